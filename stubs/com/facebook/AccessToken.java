// Stand-in for the Facebook SDK's access token (not rebuilt: it needs Facebook's app and server). It keeps
// the profile fields that the login returned, which the Graph "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token, applicationId, userId;
    final JSONObject me;

    public AccessToken(String token, String applicationId, String userId, JSONObject me) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        AccessTokenTracker.notifyAll(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
