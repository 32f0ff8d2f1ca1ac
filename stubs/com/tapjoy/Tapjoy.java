// Stand-in for the Tapjoy ad SDK (not served): connect answers its listener, there is no currency server,
// purchases are logged and sessions are counted by started activities.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Unlike the Tapjoy SDK, which contacts its servers and calls back later, connect here ignores its
 * context and flags and calls the listener before returning, succeeding only when the key is
 * non-null and non-empty.
 */
public class Tapjoy {
    private static final String TAG = "Tapjoy";
    private static final Map<Context, Integer> startedActivities = new WeakHashMap<>();

    public static void setGcmSender(String senderId) {
        Log.i(TAG, "GCM sender " + senderId);
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        boolean connected = sdkKey != null && !sdkKey.isEmpty();
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "debug " + enabled);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponseFailure("No currency server");
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Log.i(TAG, "trackPurchase " + productId + " " + price + " " + currencyCode + " campaign " + campaignId);
    }

    /** A session lasts while any activity of the app is started. */
    public static void onActivityStart(Activity activity) {
        if (countStarted(activity, 1) == 1) {
            Log.i(TAG, "session start");
        }
    }

    public static void onActivityStop(Activity activity) {
        if (countStarted(activity, -1) == 0) {
            Log.i(TAG, "session end");
        }
    }

    private static synchronized int countStarted(Activity activity, int change) {
        Integer started = startedActivities.get(activity.getApplicationContext());
        int now = (started == null ? 0 : started) + change;
        startedActivities.put(activity.getApplicationContext(), now);
        return now;
    }
}
