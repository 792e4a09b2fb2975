/*
 * Relays package install and removal broadcasts to InstallService as a bare package name plus a
 * numeric action code, and also starts PlayGameTimerService on each install. The broadcast data
 * has the form "package:name", and the receiver strips the scheme before passing the name on.
 */
package com.cymetec.pointcenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymetec.pointcenter.service.InstallService;
import com.cymetec.pointcenter.service.PlayGameTimerService;

public class InstallReceiver extends BroadcastReceiver {

    /**
     * Extra keys and values put on the intent sent to InstallService. The action code is 1 for an
     * added package and 2 for a removed one.
     */
    public static final String INTENT_PACKAGENAME = "packageName";
    public static final int INTENT_ACTION_ADDED_KEY = 1;
    public static final int INTENT_ACTION_REMOVED_KEY = 2;
    public static final String INTENT_ACTION = "action";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();
        // Keeps what follows the first ':', so "package:com.example.app" becomes
        // "com.example.app". With no ':', indexOf gives -1 and the whole string is kept.
        packageName = packageName.substring(packageName.indexOf(':')+1);
        Intent actionIntent;
        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
            actionIntent = new Intent(context, InstallService.class);
            actionIntent.putExtra(INTENT_PACKAGENAME, packageName);
            actionIntent.putExtra(INTENT_ACTION,INTENT_ACTION_ADDED_KEY);
            context.startService(actionIntent);
            // Only an install also starts PlayGameTimerService, and that intent carries no extras.
            Intent startIntent = new Intent(context, PlayGameTimerService.class);
            context.startService(startIntent);
        }
        if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
            actionIntent = new Intent(context, InstallService.class);
            actionIntent.putExtra(INTENT_PACKAGENAME,packageName);
            actionIntent.putExtra(INTENT_ACTION,INTENT_ACTION_REMOVED_KEY);
            context.startService(actionIntent);
        }
        if(Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())){
        }
        if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
        }
    }
}
