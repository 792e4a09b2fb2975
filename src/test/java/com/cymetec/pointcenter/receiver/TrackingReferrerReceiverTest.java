/*
 * Drives the install-referrer receiver with URL-encoded referrer strings and checks which service
 * start it queues. A complete referrer starts the tracking service, and running that service must
 * produce one tracking request whose query carries the app id, both referrer values, the device
 * id, the model and the carrier. An incomplete referrer starts nothing.
 */
package com.cymetec.pointcenter.receiver;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cymetec.TestSupport;
import com.cymetec.pointcenter.service.TrackingReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingReferrerReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent receive(String referrer) {
        // Calls onReceive directly with the Play Store install-referrer action, then takes the
        // next service start the app recorded, so a referrer that starts nothing yields null.
        new TrackingReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void referrerIsSentToTheTrackingUrlWithTheDevice() throws Exception {
        ApiServer server = TestSupport.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Chunghwa Telecom");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM G900");

        // The referrer is URL-encoded once and decodes to utm_source=a&utm_medium=b; the expected
        // query below has source=a and uid=b, so utm_medium travels as uid.
        Intent started = receive("utm_source%3Da%26utm_medium%3Db");
        assertEquals(TrackingReferrerService.class.getName(), started.getComponent().getClassName());
        // Runs the started intent through a real service instance once; the wait below lets the
        // tracking request arrive before its query is read.
        Robolectric.buildService(TrackingReferrerService.class, started).create().startCommand(0, 1);
        waitFor(() -> server.trackingHits.size() == 1);
        // The manufacturer samsung is expected capitalised and joined to the model, and spaces
        // become + as in form encoding.
        assertEquals("appid=com.cymetec.bonusgift.en&source=a&uid=b&devid=abc123&model=Samsung+SM+G900&telecom=Chunghwa+Telecom",
                server.trackingHits.get(0));
    }

    @Test
    public void incompleteReferrerStartsNothingAndAnEmptyValueDoesNotMatter() {
        // utm_source alone, or utm_medium with no '=', gives no service start, while an empty
        // utm_term between the two still lets utm_medium=b reach the intent extra.
        assertNull(receive("utm_source%3Da"));
        assertNull(receive("utm_source%3Da%26utm_medium"));
        assertEquals("b", receive("utm_source%3Da%26utm_term%3D%26utm_medium%3Db").getStringExtra(TrackingReferrerReceiver.UTM_MEDIUM));
    }
}
