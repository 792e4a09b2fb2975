/*
 * Reads the "referrer" extra of an incoming broadcast, URL-decodes it as UTF-8 and splits it into
 * query parameters. When both utm_source and utm_medium are present, it hands those two values to
 * TrackingReferrerService. A failure in decoding or parsing is caught and logged, and the service
 * is then not started.
 */
package com.cymetec.pointcenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cymetec.pointcenter.service.TrackingReferrerService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TrackingReferrerReceiver extends BroadcastReceiver {

    /**
     * These keys are used both to look up the parsed parameters and as extra names on the service
     * intent.
     */
    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";

    private static final String LOGTAG = TrackingReferrerReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(LOGTAG + "_demo", "TrackingReferrerReceiver = "
                + intent.getStringExtra("referrer"));
        Map<String, String> getParam = null;
        try {
            // Decoding comes before splitting, so an encoded referrer such as
            // "utm_source%3Da%26utm_medium%3Db" is split on its decoded '&' and '='.
            getParam = getQueryMap(URLDecoder.decode(intent.getStringExtra("referrer"),"UTF-8"));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // getParam stays null when decoding or parsing threw, and then nothing is sent.
        if(getParam!=null){
            // Both parameters must be present. An empty value such as "utm_medium=" still counts,
            // since it maps to "" and not to null.
            if(getParam.get(UTM_SOURCE)!=null&&getParam.get(UTM_MEDIUM)!=null){
                Intent sendDataIntent = new Intent(context, TrackingReferrerService.class);
                sendDataIntent.putExtra(UTM_SOURCE, getParam.get(UTM_SOURCE));
                sendDataIntent.putExtra(UTM_MEDIUM, getParam.get(UTM_MEDIUM));
                context.startService(sendDataIntent);
            }
        }
    }

    /**
     * "utm_source=a&utm_medium=b" maps to {utm_source=a, utm_medium=b}. A later duplicate key
     * overwrites an earlier one. An empty value, as in "utm_term=", maps to "". A pair without '='
     * throws here, and onReceive catches that.
     */
    private static Map<String, String> getQueryMap(String query){
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params){
            String name = param.split("=")[0];
            // The value uses limit -1 so a trailing empty string is kept: "utm_term=" splits to
            // ["utm_term", ""], while a plain split gives one element and [1] throws. "a=b=c"
            // yields the value "b" only.
            String value = param.split("=", -1)[1];
            map.put(name, value);
        }
        return map;
    }
}
