// Stand-in for GCM's topic subscriptions (play-services-gcm is not served, and topics live on Google's server):
// checks the topic name and records which token subscribed to it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GcmPubSub {
    private static final GcmPubSub instance = new GcmPubSub();
    private final Map<String, String> subscriptions = new HashMap<>();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token");
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        subscriptions.put(topic, registrationToken);
        Log.i("GcmPubSub", "subscribed " + topic);
    }

    /** The token that subscribed to topic, or null. */
    public synchronized String getSubscriber(String topic) {
        return subscriptions.get(topic);
    }
}
