/*
 * Sends one HTTP request over HttpURLConnection and returns the response body as a string, turning
 * every failure into an HttpRequestToolException that carries a code and any error body. Each send
 * overload fills in defaults and reaches getHttpResponse. That method sets the method, JSON
 * headers, optional Authorization and timeouts, writes the body, and then branches on the status
 * code. initialize must be called with a Context before any request that uses the auth token,
 * since addAuthorization reads that static context to build the header.
 */
package com.cymetec.pointcenter.request;

import android.content.Context;
import android.util.Log;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.lib.SharedPreferencesManger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpRequestTool {
    /**
     * 30,000 ms, used for both the connect and read timeouts unless a caller passes msec.
     */
    private static final int DEFAULT_TIME_OUT = 1000 * 30;
    /**
     * Shared by all instances. It is set through initialize and read only by addAuthorization.
     */
    private static Context context;
    
    public enum HTTPMethod {
        METHOD_GET, METHOD_POST, METHOD_PUT
    }

    public static void initialize(Context context) {
        HttpRequestTool.context = context;
    }

    /**
     * Each overload only fills in missing arguments. A null params means no body, a missing msec
     * becomes DEFAULT_TIME_OUT, and a null exception means a new one is made on failure.
     */
    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, null, DEFAULT_TIME_OUT, null);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, int msec) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, null, msec, null);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, String params) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, params, DEFAULT_TIME_OUT, null);
    }

    /**
     * A caller-supplied exception is filled in and thrown instead of a new one. It can therefore
     * arrive already holding the context and async task that switchException needs.
     */
    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, HttpRequestToolException exception) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, null, DEFAULT_TIME_OUT, exception);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, String params, int msec) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, params, msec, null);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, String params, HttpRequestToolException exception) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, params, DEFAULT_TIME_OUT, exception);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, int msec, HttpRequestToolException exception) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, null, msec, exception);
    }

    public String send(String url, HTTPMethod httpMethod, boolean isUseAuthToken, String params, int msec, HttpRequestToolException exception) throws HttpRequestToolException {
        return getHttpResponse(url, httpMethod, isUseAuthToken, params, msec, exception);
    }
    
    /**
     * Returns the body only for 200. Any other status throws with the code and the error body. A
     * timeout throws with TIME_OUT. Other failures, such as an unknown host or a refused
     * connection, throw with -1, the code HttpURLConnection gives when there is no valid one.
     */
    private String getHttpResponse(String url, HTTPMethod httpMethod, boolean isUseAuthToken, String params, int msec, HttpRequestToolException exception) throws HttpRequestToolException {
        String httpResponse = "";
        try { 
            URL connUrl = new URL(url);
            HttpURLConnection httpConn = (HttpURLConnection) connUrl.openConnection();
            addHttpMethod(httpMethod, httpConn);
            httpConn.setUseCaches(false);
            // Redirects are not followed, so a 302 reaches the default branch as a failure code.
            // HttpRequestToolException.switchException then treats it as an expired login.
            httpConn.setInstanceFollowRedirects(false);
            httpConn.setRequestProperty("Content-type", "application/json");
            httpConn.setRequestProperty("Accept", "application/json");
            // Headers and timeouts must be set before addParam: opening the output stream to write
            // the body connects, and request properties can no longer be set after that.
            if (isUseAuthToken) addAuthorization(httpConn);
            httpConn.setReadTimeout(msec);
            httpConn.setConnectTimeout(msec);
            // A body is written only for POST and PUT. For GET, params is ignored.
            if (null != params) addParam(httpMethod, httpConn, params);
            // connect does nothing more when writing the body has already opened the connection.
            httpConn.connect();
            Log.i("httpConn ResponseCode ", "code :" + httpConn.getResponseCode());
            switch (httpConn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    httpResponse = readBuffered(new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8")));
                    Log.i("httpConn ResponseContent ", "content :" + httpResponse);
                    break;
                default:
                    if (null == exception) exception = new HttpRequestToolException("HttpRequestToolException");
                    String responseContent = null;
                    // The error stream is null when the server sent no error body, which leaves
                    // responseContent null on the exception.
                    if(httpConn.getErrorStream() != null) responseContent = readBuffered(new BufferedReader(new InputStreamReader(httpConn.getErrorStream(), "UTF-8")));
                    Log.i("httpConn ResponseContent ", "content :" + responseContent);
                    exception.setHttpCode(httpConn.getResponseCode());
                    exception.setResultContent(responseContent);
                    throw exception;
            }
            // Only the 200 path reaches disconnect, because every other status leaves by throwing.
            httpConn.disconnect();
        } catch (HttpRequestToolException e) {
            throw e;
        } catch(SocketTimeoutException e) {
            if (null == exception) exception = new HttpRequestToolException("HttpRequestToolException");
            exception.setHttpCode(HttpRequestToolException.TIME_OUT);
            throw exception;
        } catch (Exception e) {
            e.printStackTrace();
            if (null == exception) exception = new HttpRequestToolException("HttpRequestToolException");
            exception.setHttpCode(-1);
            throw exception;
        }
        
        return httpResponse;
    }
    
    /**
     * setDoOutput must come before getOutputStream, which opens the connection. writeBytes keeps
     * only the low eight bits of each char, so params arrives unchanged only if it is plain ASCII.
     */
    private void addParam(HTTPMethod httpMethod, HttpURLConnection httpConn, String params) throws IOException {
        switch (httpMethod) {
            case METHOD_GET:
                break;
            case METHOD_POST :
            case METHOD_PUT:
                httpConn.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(httpConn.getOutputStream());
                outputStream.writeBytes(params);
                outputStream.flush();
                outputStream.close();
                break;
            default:
                break;
        }
    }
    
    /**
     * Uses the api_authtoken string resource as a format pattern filled with the stored token. It
     * needs initialize to have set context, and it must run before the connection opens.
     */
    private void addAuthorization(HttpURLConnection httpURLConnection) {
        httpURLConnection.setRequestProperty("Authorization", String.format(context.getString(R.string.api_authtoken), new SharedPreferencesManger(context).getPointCenterAuthToken()));
    }
    
    /**
     * Joins lines with their line breaks dropped, so a multi-line body comes back as one line.
     * Closing the reader also closes the stream beneath it.
     */
    private String readBuffered(BufferedReader bufferedReader) throws IOException {
        String resultString = null;
        StringBuilder responseContent = new StringBuilder();
        String readline = bufferedReader.readLine();
        while (readline != null) {
            responseContent.append(readline);
            readline = bufferedReader.readLine();
        }
        resultString = responseContent.toString();
        bufferedReader.close();
        return resultString;
    }
    
    /**
     * Maps each enum value to its method name. setRequestMethod must run before the connection
     * opens, so this is the first step in getHttpResponse.
     */
    private void addHttpMethod(HTTPMethod httpMethod, HttpURLConnection httpConn) throws ProtocolException {
        switch (httpMethod) {
            case METHOD_GET:
                httpConn.setRequestMethod("GET");
                break;
            case METHOD_POST:
                httpConn.setRequestMethod("POST");
                break;
            case METHOD_PUT:
                httpConn.setRequestMethod("PUT");
                break;
            default:
                break;
        }
    }
}
