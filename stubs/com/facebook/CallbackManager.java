// Stand-in for the Facebook SDK's callback manager (not rebuilt: it needs Facebook's app): hands the result
// of the login activity to the registered login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        LoginManager.getInstance().onLoginResult(resultCode, data, loginCallback);
        return true;
    }
}
