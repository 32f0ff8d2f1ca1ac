package com.privinia.external_gcm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

public class Main
{
    static final String TAG = "afw.external_gcm.Main";

    public static WeakReference<Activity> mainActivity = null;

    public void Initialize(Activity _activity) {
        Log.i(TAG, "initialize()");
        // The activity is held weakly so these static fields never keep it alive. The GCM listener
        // reads it back through get().
        mainActivity = new WeakReference<Activity>(_activity);

        // 구글 플레이 서비스 등록을 위해서 (Registration)
        Intent intent = new Intent(mainActivity.get(), RegistrationIntentService.class);
        mainActivity.get().startService(intent);
    }

}
