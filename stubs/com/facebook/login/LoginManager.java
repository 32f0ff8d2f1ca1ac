// Stand-in for the Facebook SDK's login manager (not rebuilt: it needs Facebook's app and server). The login
// intent goes out for result; the intent that comes back is read as Facebook's app would answer: extras
// access_token, user_id, app_id, name, first_name, last_name, email on success, or error; no intent is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    /**
     * Here this only starts an activity with the ACTION_LOGIN intent and a permissions extra; the
     * public method opens the Facebook SDK's own login screen, which signs in through the Facebook
     * app or a web dialog.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            callback.onCancel();
        } else {
            try {
                JSONObject me = new JSONObject().put("id", data.getStringExtra("user_id"));
                for (String field : new String[] {"name", "first_name", "last_name", "email"}) {
                    if (data.getStringExtra(field) != null) me.put(field, data.getStringExtra(field));
                }
                AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("app_id"), data.getStringExtra("user_id"), me);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(data.getStringExtra("first_name")));
                callback.onSuccess(new LoginResult(token));
            } catch (JSONException e) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
