/*
 * Wraps one private preferences file with named setters and getters for login state, profile and
 * settings. Every instance opens the same file, so a value written through one instance is read by
 * any other.
 */
package com.welriria.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welriria.models.User;

public class SharedPreferencesManager {
    private final SharedPreferences pref;

    public SharedPreferencesManager(Context context) {
        pref = context.getSharedPreferences("playpass_pref", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // later read sees the value before it is saved.
        pref.edit().putString(key, value).apply();
    }

    public void setUserLogIn(String loginType) {
        put("user_login", loginType);
    }

    public String getUserLogIn() {
        // An empty string, not null, means nothing has been stored.
        return pref.getString("user_login", "");
    }

    public void setUserEmail(String email) {
        put("user_email", email);
    }

    public void setUserPassword(String password) {
        put("user_password", password);
    }

    public void setEmailWaittingForVerify(String email) {
        put("email_waitting_for_verify", email);
    }

    public void removeEmailWaittingForVerify() {
        pref.edit().remove("email_waitting_for_verify").apply();
    }

    public void setProfile(User user) {
        put("profile", new Gson().toJson(user));
    }

    public void setLinkAcount(String loginType) {
        put("link_account", loginType);
    }

    public void setGameMobileID(String mobileID) {
        put("game_mobile_id", mobileID);
    }

    public void setCountrySelectedID(String countryID) {
        put("country_selected_id", countryID);
    }

    public String getCountrySelectedID() {
        return pref.getString("country_selected_id", "");
    }
}
