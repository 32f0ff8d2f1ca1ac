/*
 * A plain data holder for a user record, with a nested ProfileBean for the linked account details.
 * SharedPreferencesManager.setProfile stores it as JSON through Gson. Gson reads the private
 * fields directly, so online and photoURL are written even though they have no accessors, and
 * fields left null are omitted by default.
 */
package com.welriria.models;

import java.util.Map;

/** A user node in the Firebase database: users/<uid>. */
public class User {
    private Map<String, String> onesignalId;
    private boolean online;
    private String photoURL;
    private ProfileBean profile;

    public Map<String, String> getOnesignalId() {
        return onesignalId;
    }

    public void setOnesignalId(Map<String, String> onesignalId) {
        this.onesignalId = onesignalId;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    /**
     * Has setters only. Its values leave the object only through field-based serialization such as
     * Gson's.
     */
    public static class ProfileBean {
        private String name;
        private String playpark_masterID;
        private String facebookEmail;
        private String googleEmail;
        private String playIDEmail;

        public void setPlaypark_masterID(String playpark_masterID) {
            this.playpark_masterID = playpark_masterID;
        }

        public void setFacebookEmail(String facebookEmail) {
            this.facebookEmail = facebookEmail;
        }

        public void setGoogleEmail(String googleEmail) {
            this.googleEmail = googleEmail;
        }

        public void setPlayIDEmail(String playIDEmail) {
            this.playIDEmail = playIDEmail;
        }
    }
}
