/*
 * Exercises the app's HTTP helper against the local API server. It covers a successful authorised
 * GET and a direct POST, a 401 that logs the user out to the account tab, and the dialogs for 403,
 * 400, 500 and an unreachable host. It also covers a connect timeout on a POST and a timed-out GET
 * whose dialog retries it. Each test starts from reset server data and a set-up main activity with
 * a stored token, and get() blocks until one of the task's callbacks has fired.
 */
package com.cymetec.pointcenter.request;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.AccountFragment;
import com.cymetec.pointcenter.MainActivity;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.lib.BaseAsyncTaskListener;
import com.cymetec.pointcenter.lib.BaseGETAsyncTask;
import com.cymetec.pointcenter.lib.SQLiteManger;
import com.cymetec.pointcenter.lib.SharedPreferencesManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestToolExceptionTest {
    private ApiServer server;
    private MainActivity activity;
    /**
     * Outcome of the last get(): succeeded holds the successful body, or null while none has
     * arrived, and the failure callback sets failed. Both are cleared at the start of each get()
     * so that an earlier outcome cannot end its wait.
     */
    private String succeeded;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The success test relies on this token matching a member in the server data; the server
        // answers MemberInfo for an unknown token with 401.
        new SharedPreferencesManger(activity).setPointCenterAuthToken("token-1001");
    }

    /** Runs a GET with the stored token, as the screens do, until it has called back. */
    private void get(String url) {
        succeeded = null;
        failed = false;
        // isAuth returns true so the request goes out as an authorised one, and the first test
        // expects it to carry the stored token as a Bearer header.
        new BaseGETAsyncTask(activity, null, url, new BaseAsyncTaskListener() {
            @Override
            public boolean isAuth() {
                return true;
            }

            @Override
            public void onHttpFinish(AsyncTaskResult result) {
            }

            @Override
            public void onSuccessPostFinish(AsyncTaskResult result) {
                succeeded = result.getContent();
            }

            @Override
            public void onFailPostFinish(AsyncTaskResult result) {
                failed = true;
            }
        }).execute();
        // Blocks until either callback has fired; without the clearing above, a previous outcome
        // would end the wait at once.
        waitFor(() -> succeeded != null || failed);
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the most recent alert dialog, or gives null if none has been shown. An older
        // dialog is read again unless a newer one replaced it, which is why the unreachable-host
        // case resets the shadow first.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void successCarriesTheTokenAndAPostItsBody() throws Exception {
        get(activity.getString(R.string.api_MemberInfo));
        assertTrue(succeeded.contains("小明"));
        // The server records every request before answering, so the last entry is the one just
        // made.
        assertEquals("Bearer token-1001", server.requests.get(server.requests.size() - 1).authorization);
        // With true as the third argument, the POST sent straight through HttpRequestTool is
        // expected to carry the same stored token, with no async task involved.
        new HttpRequestTool().send("http://pointcenter.example/api/Tracking?x=1", HttpRequestTool.HTTPMethod.METHOD_POST, true, "{\"a\":1}");
        ApiServer.Request post = server.requests.get(server.requests.size() - 1);
        assertEquals("POST", post.method);
        assertEquals("{\"a\":1}", post.body);
        assertEquals("Bearer token-1001", post.authorization);
    }

    @Test
    public void unauthorizedLogsOutToTheAccountTab() {
        // A mission row is planted so that the test can see the logout remove it; the token
        // "expired" is unknown to the server, so MemberInfo answers 401.
        SQLiteManger.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO mission_list (TaskID, packagename, GameOpenTime) VALUES (?, ?, ?)", new Object[] { 501, "com.example.game7", 0 });
        new SharedPreferencesManger(activity).setPointCenterAuthToken("expired");
        get(activity.getString(R.string.api_MemberInfo));
        assertTrue(failed);
        assertNull(new SharedPreferencesManger(activity).getPointCenterAuthToken());
        // After the logout the account fragment fills the main container and the fourth tab, index
        // 3, is checked.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AccountFragment);
        assertTrue(((RadioButton) ((RadioGroup) activity.findViewById(R.id.main_tabs)).getChildAt(3)).isChecked());
        assertNull(SQLiteManger.getInstance().selectMissionListByPackagename("com.example.game7"));
        assertEquals(activity.getString(R.string.relogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherErrorsShowTheirDialogs() {
        String url = activity.getString(R.string.api_GetVerCode);
        // failNext applies only to the next non-image request, so each status is set just before
        // its get(). A 403 shows a fixed message, a 400 shows the body text, and a 500 shows the
        // generic error.
        server.failNext(403, null);
        get(url);
        assertEquals(activity.getString(R.string.http_hack), dialogMessage());
        server.failNext(400, "參數錯誤");
        get(url);
        assertEquals("參數錯誤", dialogMessage());
        server.failNext(500, null);
        get(url);
        assertEquals(activity.getString(R.string.http_error), dialogMessage());
        // succeeded is cleared on each get(), so this checks only that the 500 did not reach the
        // success callback.
        assertFalse(succeeded != null);
        // a host that cannot be reached is a failure too, not an empty answer
        ShadowAlertDialog.reset();
        get("http://unknown.example/api/GetVerCode");
        assertTrue(failed);
        assertEquals(activity.getString(R.string.http_error), dialogMessage());
    }

    @Test
    public void aPostToAHostThatDoesNotAnswerTimesOut() throws Exception {
        // a listening socket whose queue is full leaves a new connection unanswered
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The backlog is 1 and the socket never accepts, so up to three connects fill its queue.
        // Each connect waits at most 200 ms, a failing one is ignored, and every socket is kept so
        // that finally can close it.
        List<Socket> queued = new ArrayList<Socket>();
        for (int i = 0; i < 3; i++) {
            Socket socket = new Socket();
            queued.add(socket);
            try {
                socket.connect(full.getLocalSocketAddress(), 200);
            } catch (IOException e) {
                // the queue is full
            }
        }
        try {
            // The last argument, 1000, is expected to bound the wait. Since the connection is
            // never answered, the call must throw with TIME_OUT rather than return.
            new HttpRequestTool().send("http://localhost:" + full.getLocalPort() + "/", HttpRequestTool.HTTPMethod.METHOD_POST, false, "{}", 1000);
            fail();
        } catch (HttpRequestToolException e) {
            assertEquals(HttpRequestToolException.TIME_OUT, e.getHttpCode());
        } finally {
            for (Socket socket : queued) {
                socket.close();
            }
            full.close();
        }
    }

    @Test
    public void timeoutRetriesTheRequest() {
        // The server sleeps 31000 ms before its next answer, so the helper's own timeout must be
        // shorter for the timeout dialog to appear instead of a late success.
        server.delayNext(31000);
        get(activity.getString(R.string.api_GetVerCode));
        assertEquals(activity.getString(R.string.http_time_out), dialogMessage());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_retry_button_text), retry.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // failed is cleared so that the wait below ends only on the retry's success. The first
        // request used up the server's delay, so the retry is answered at once.
        failed = false;
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> succeeded != null);
        assertTrue(succeeded.contains("VersionCode"));
    }
}
