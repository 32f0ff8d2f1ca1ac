package com.privinia.external_gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * When the instance ID token is refreshed, restarts RegistrationIntentService so a new token is
 * fetched and both topics are subscribed again.
 */
public class MyInstanceIdListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        // Obtener nuevo token
        Log.i(TAG, "onTokenRefresh() called");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
