// Stand-in for the Facebook SDK's token tracker (not rebuilt: it needs Facebook's app and server): told
// when the current access token changes, until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        trackers.remove(this);
    }

    static void notifyAll(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
