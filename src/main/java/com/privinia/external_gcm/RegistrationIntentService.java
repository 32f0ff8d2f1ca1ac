/*
 * Runs on the IntentService worker thread. It fetches a GCM registration token for the sender ID
 * and subscribes that token to the notice-for-all and news topics, which the listener service
 * later routes by. It is started by Main.Initialize and again on each token refresh.
 */
package com.privinia.external_gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService
{
    private static final String TAG = "afw.gcm.RegistrationIntentService";

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static final String GCM_TOPIC_FOR_NOTICE = "/topics/notice-for-all";
    private static final String GCM_TOPIC_FOR_NEWS = "/topics/news";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override @SuppressLint("LongLogTag")
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);

        try
        {
            // GCM 등록 토큰을 생성.
            String token = instanceID.getToken(GCM_SENDER_ID, "GCM", null);

            Log.i(TAG, "GCM Registration Token received");

            // 토픽 구독.
            subscribeTopics(token);
        }
        catch (Exception e)
        {
            // Any failure, in the token fetch or in either subscription, is only logged, and
            // nothing retries until the service is started again.
            Log.d(TAG, "Failed to complete token refresh", e);
            //실패
        }
    }

    @SuppressLint("LongLogTag")
    private void subscribeTopics(String token) throws IOException
    {
        Log.i(TAG, "subscribeTopics : " + GCM_TOPIC_FOR_NOTICE);
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        pubSub.subscribe(token, GCM_TOPIC_FOR_NOTICE, null);
        pubSub.subscribe(token, GCM_TOPIC_FOR_NEWS, null);
    }
}
