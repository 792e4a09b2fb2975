/*
 * Carries the outcome of a failed HttpRequestTool request and turns it into user feedback. It
 * holds the HTTP code, or TIME_OUT, or -1 when no response came, together with any error body.
 * Before switchException is called, the caller must set a Context, and for timeouts an async task,
 * since the handlers build dialogs in that context and the retry button runs that task.
 * httpMovedTemp is the one handler that also changes app state: it clears the stored auth token
 * and, inside MainActivity, switches to the account screen, clears the mission_list table and
 * shows a re-login toast.
 */
package com.cymetec.pointcenter.request;

import android.content.Context;
import android.widget.Toast;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.AccountFragment;
import com.cymetec.pointcenter.MainActivity;
import com.cymetec.pointcenter.dialog.DialogButtonListener;
import com.cymetec.pointcenter.dialog.OneButtonDialog;
import com.cymetec.pointcenter.lib.AuthTokenManger;
import com.cymetec.pointcenter.lib.FragmentChangeManger;
import com.cymetec.pointcenter.lib.SQLiteManger;

import java.net.HttpURLConnection;

public class HttpRequestToolException extends Exception {
    /**
     * 0 is not a real HTTP status, so here it marks a socket timeout. Because httpCode starts at
     * 0, an exception whose code was never set is also handled as a timeout.
     */
    public static final int TIME_OUT = 0;
    private static final long serialVersionUID = -90132007606006009L;
    private int httpCode;
    private String resultContent;
    /**
     * Read only by timeOut, whose retry button calls execute on it.
     */
    private HttpRequestToolAsyncTask asyncTask;
    /**
     * Every handler uses this context for strings and dialogs, and httpMovedTemp also checks
     * whether it is a MainActivity.
     */
    private Context context;

    public HttpRequestToolException() {
        super();
    }

    public HttpRequestToolException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpRequestToolException(String detailMessage) {
        super(detailMessage);
    }

    public HttpRequestToolException(Throwable throwable) {
        super(throwable);
    }
    
    public int getHttpCode() {
        return httpCode;
    }
    
    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
    
    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public HttpRequestToolAsyncTask getAsyncTask() {
        return asyncTask;
    }

    public void setAsyncTask(HttpRequestToolAsyncTask asyncTask) {
        this.asyncTask = asyncTask;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 302 and 401 are both handled as an expired login. Every code not listed, such as 404, 500 or
     * -1 for no response, gets the generic error dialog.
     */
    public void switchException(){
        switch (httpCode) {
            case TIME_OUT:
                timeOut(asyncTask);
                break;

            case HttpURLConnection.HTTP_MOVED_TEMP:
                httpMovedTemp();
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                httpMovedTemp();
                break;
            case HttpURLConnection.HTTP_FORBIDDEN:
                httpForbidden();
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST :
                httpBadRequest(resultContent);
                break;
            default:
                httpInternalError();
                break;
        }
    }
    /**
     * The token is cleared for any context. The screen change, table clear and toast happen only
     * when the context is a MainActivity.
     */
    protected void httpMovedTemp() {
        new AuthTokenManger().clearAuthToken(context);
        if(context instanceof MainActivity){
            FragmentChangeManger.getInstance().changeFragment(new AccountFragment(),null);
            ((MainActivity)context).setCurrentTab(3);
            SQLiteManger.getInstance().clearTable("mission_list");
            Toast.makeText(context, context.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The retry button takes its text from dialog_retry_button_text, and pressing it calls execute
     * on the task passed in from setAsyncTask.
     */
    protected void timeOut(final HttpRequestToolAsyncTask asyncTask) {
        DialogButtonListener dialogButtonListener = new DialogButtonListener() {
            @Override
            public void onClick() {
                asyncTask.execute();
            }
            @Override
            public String getButtonText() {
                return context.getString(R.string.dialog_retry_button_text);
            }
        };
        new OneButtonDialog().getDialog(context, context.getString(R.string.http_time_out), false, dialogButtonListener).show();
    }
    
    protected void httpForbidden() {
        new OneButtonDialog().getDialog(context, context.getString(R.string.http_hack), false, null).show();
    }
    
    /**
     * Shows the server's error body as the dialog message. That body is null if the 400 response
     * came with no error stream.
     */
    protected void httpBadRequest(String resultContent) {
        new OneButtonDialog().getDialog(context, resultContent, false, null).show();
    }
    
    /**
     * Reached for every code switchException does not list, including -1 for a failed connection
     * and any 5xx status.
     */
    protected void httpInternalError() {
        new OneButtonDialog().getDialog(context, context.getString(R.string.http_error), false, null).show();
    }
}
