/*
 * Opens the account API's forgot-password page in a WebView. It chooses the live or test base URL
 * by the same flag that SignUpActivity uses.
 */
package com.welriria.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.welriria.playpasssdkinternal.PlaypassConstant;

public class WebForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_forgot_password_layout);
        ((WebView) findViewById(R.id.webForgotPassword)).loadUrl((PlaypassConstant.MIS_API_LIVE_ZONE ? PlaypassConstant.MIS_API_LOGIN_LIVE_URL : PlaypassConstant.MIS_API_LOGIN_TEST_URL) + PlaypassConstant.MIS_API_FORGOT_PASSWORD_API);
    }
}
