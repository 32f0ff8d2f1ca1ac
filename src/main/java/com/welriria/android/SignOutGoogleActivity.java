package com.welriria.android;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;

/** Signs the Google account that SignInActivity used out, then closes. */
public class SignOutGoogleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Auth.GoogleSignInApi.signOut(SignInActivity.mGoogleApiClient);
        finish();
    }
}
