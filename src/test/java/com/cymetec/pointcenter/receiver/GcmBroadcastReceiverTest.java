/*
 * Robolectric tests of the push path, from the GCM broadcast through GcmIntentService to the
 * posted notification. push() sends a message with fixed title, content, task data and link plus
 * chosen ID, kind and image. It checks that the receiver hands the message to GcmIntentService,
 * runs that service by hand and returns the first posted notification, or null. The tests check
 * the text and picture styles, the extras the tap passes to LoadingPageActivity for each kind,
 * that a repeated push ID posts nothing, and that the wake lock is released.
 */
package com.cymetec.pointcenter.receiver;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cymetec.TestSupport;
import com.cymetec.pointcenter.LoadingPageActivity;
import com.cymetec.pointcenter.service.GcmIntentService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Delivers a push as GCM does, runs the service the receiver hands it to, and returns what it posted. */
    private Notification push(String pushid, String pkind, String pimg) {
        // Clearing first means the returned notification can only come from this push.
        notifications.cancelAll();
        // Shaped like a GCM delivery: the receive action with the app's package as category. The
        // extras carry task 501 of type 2 and a link, and the test checks these in the tap intent.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("pushid", pushid).putExtra("pkind", pkind).putExtra("ptitle", "標題").putExtra("pcontent", "內容")
                .putExtra("taskdata", "501").putExtra("tasktype", "2").putExtra("plinkurl", "http://pointcenter.example/news");
        if (pimg != null) {
            message.putExtra("pimg", pimg);
        }
        // The receiver only starts the service, and the shadow records that start without running
        // it, so the service is built and started by hand with the handed intent.
        app.sendOrderedBroadcast(message, null);
        waitFor(() -> true);
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, handed).create().startCommand(0, 1).get();
        // A non-blank image is fetched before posting, so the wait also needs a notification.
        // Without one, the service stopping itself is enough, and nothing may have been posted.
        boolean image = pimg != null && pimg.trim().length() > 0;
        waitFor(() -> shadowOf(service).isStoppedBySelf() && (!image || !shadowOf(notifications).getAllNotifications().isEmpty()));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String template(Notification notification) {
        // The template extra holds the style's class name, so callers check its ending.
        return notification.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    private static Bundle tapExtras(Notification notification) {
        // The content intent must open LoadingPageActivity, and its extras say what to do there.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoadingPageActivity.class.getName(), tap.getComponent().getClassName());
        return tap.getExtras();
    }

    @Test
    public void newPushIdPostsOneNotificationThatOpensTheApp() {
        Notification notification = push("p1", "1", null);
        assertEquals("標題", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("內容", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(template(notification).endsWith("BigTextStyle"));
        Bundle extras = tapExtras(notification);
        // Kind 1 maps to Mission, and the task ID and type arrive as ints parsed from the string
        // extras.
        assertEquals(GcmIntentService.GCMPushType.Mission, extras.getSerializable("gcm_bundle_key"));
        assertEquals(501, extras.getInt("BUNDLE_TASKID_KEY"));
        assertEquals(2, extras.getInt("BUNDLE_TASKTYPE_KEY"));
        // Sending the same push ID again posts nothing.
        assertEquals(null, push("p1", "1", null));
    }

    @Test
    public void kindPicksWhatTheTapOpens() {
        // Kind 2 maps to Exchange, kind 3 to Url with the link passed on, and kind 7 to Open.
        assertEquals(GcmIntentService.GCMPushType.Exchange, tapExtras(push("k2", "2", null)).getSerializable("gcm_bundle_key"));
        Bundle url = tapExtras(push("k3", "3", null));
        assertEquals(GcmIntentService.GCMPushType.Url, url.getSerializable("gcm_bundle_key"));
        assertEquals("http://pointcenter.example/news", url.getString("url_address"));
        assertEquals(GcmIntentService.GCMPushType.Open, tapExtras(push("k7", "7", null)).getSerializable("gcm_bundle_key"));
        // a kind that is no number posts nothing, and the receiver's wake lock is let go
        assertNull(push("k0", "", null));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void blankImageGivesTextAndAServedImageGivesThePicture() {
        // A one-space image trims to blank, so the notification uses the text style.
        assertTrue(template(push("i1", "9", " ")).endsWith("BigTextStyle"));
        Notification picture = push("i2", "9", "http://gstoreapi.example/img/push/1.png");
        assertTrue(template(picture).endsWith("BigPictureStyle"));
        // The picture is the image the server returns, 64 pixels wide.
        assertEquals(64, ((android.graphics.Bitmap) picture.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }
}
