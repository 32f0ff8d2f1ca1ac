// Stand-in for the Facebook SDK's profile (not rebuilt: it needs Facebook's app and server).
package com.facebook;

public class Profile {
    private static Profile currentProfile;
    private final String firstName;

    public Profile(String firstName) {
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        ProfileTracker.notifyAll(old, profile);
    }

    public String getFirstName() {
        return firstName;
    }
}
