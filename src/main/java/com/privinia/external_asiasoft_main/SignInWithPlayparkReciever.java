/*
 * Handles a sign-in broadcast. When the extra keyed by this package's name names the expected
 * source app, it brings MainActivity to the front and passes the broadcast intent to PlayPass's
 * gameSignInWithCredential.
 */
package com.privinia.external_asiasoft_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriria.android.PlayPass;

public class SignInWithPlayparkReciever extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String sourceApp = intent.getStringExtra("com.privinia.external_asiasoft_main");
        PlayPass.getInstance();

        // The constant comes first, so a missing extra (null) simply fails the check.
        if("com.playpark.mobileapp".equals(sourceApp))
        {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.privinia.external_asiasoft_main");
            launchIntent.setClassName("com.privinia.external_asiasoft_main", "com.privinia.external_asiasoft_main.MainActivity");
            // SINGLE_TOP and REORDER_TO_FRONT reuse a running MainActivity instead of stacking a
            // new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(launchIntent);
            PlayPass.getInstance().gameSignInWithCredential(intent, context);
        }

    }
}
