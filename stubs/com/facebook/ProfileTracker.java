// Stand-in for the Facebook SDK's profile tracker (not rebuilt: it needs Facebook's app and server): told
// when the current profile changes, until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    public ProfileTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        trackers.remove(this);
    }

    static void notifyAll(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
