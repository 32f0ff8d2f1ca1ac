// Stand-in for OneSignal push (its IDs come from its server): one player ID made for the app, and the
// subscription switch kept.
package com.onesignal;

import java.util.UUID;

public class OneSignal {
    private static final String playerId = UUID.randomUUID().toString();
    private static boolean subscribed = true;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(playerId, null);
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }
}
