/*
 * Registers a new account from an ID and password form. The click handler rejects empty fields.
 * register then builds the signed parameter list from the form and the launching Intent's extras
 * and posts it to the register endpoint. On error_code 0 it records the ID as waiting for
 * verification and replaces itself with VerifyEmailActivity. Any other code, and any transport or
 * parse failure, shows the message in a toast.
 */
package com.welriria.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.welriria.playpasssdkinternal.PlayparkHttpRequest;
import com.welriria.playpasssdkinternal.PlaypassConstant;
import com.welriria.playpasssdkinternal.WelriRiaInternal;

import java.util.LinkedHashMap;

public class SignUpActivity extends AppCompatActivity {
    private EditText mTextID;
    private EditText mTextPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_layout);
        mTextID = (EditText) findViewById(R.id.txtSignUpID);
        mTextPass = (EditText) findViewById(R.id.txtSignUpPass);
        findViewById(R.id.signUpBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textID = mTextID.getText().toString();
                String textPass = mTextPass.getText().toString();
                // Only fields that are completely empty are rejected; input made only of spaces is
                // sent unchanged.
                if (textID.equals("") || textPass.equals("")) {
                    Toast.makeText(SignUpActivity.this, "Please fill required area.", Toast.LENGTH_SHORT).show();
                } else {
                    register(textID, textPass);
                }
            }
        });
    }

    private void register(final String id, String password) {
        Intent intent = getIntent();
        WelriRiaInternal internal = WelriRiaInternal.getInstance();
        // A LinkedHashMap keeps insertion order, and createPlayparkAPIKey joins the values in that
        // order, so the key parameter depends on the order of these puts.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(PlaypassConstant.ID_PARAMNAME, id);
        params.put(PlaypassConstant.TOKEN_PARAMNAME, internal.playpark_MD5(password));
        params.put(PlaypassConstant.PARTNERCODE_PARAMNAME, intent.getStringExtra("partnerCode"));
        params.put(PlaypassConstant.SERVICEID_PARAMNAME, intent.getStringExtra("serviceID"));
        params.put(PlaypassConstant.APPKEY_PARAMNAME, intent.getStringExtra("uid"));
        // A missing referrer is sent as an empty string. Otherwise StringBuilder would append the
        // word "null" to the key text.
        params.put(PlaypassConstant.REFERRER_PARAMNAME, intent.getStringExtra("referrer") == null ? "" : intent.getStringExtra("referrer"));
        // Put last, so its own value is not part of the text it is computed from: the MD5 covers
        // the six values above followed by the API secret.
        params.put(PlaypassConstant.KEY_PARAMNAME, internal.playpark_MD5(internal.createPlayparkAPIKey(params)));

        // Chooses the live or test base URL by the constant flag, then appends the register path.
        String url = (PlaypassConstant.MIS_API_LIVE_ZONE ? PlaypassConstant.MIS_API_LOGIN_LIVE_URL : PlaypassConstant.MIS_API_LOGIN_TEST_URL) + PlaypassConstant.MIS_API_REGISTER_API;
        internal.getPlayparkHttpRequest().sendRequest(url, internal.convertHashmapToListNameValuePair(params), new PlayparkHttpRequest.HttpRequestCallback() {
            @Override
            public void onSuccess(JsonObject jsonResult) {
                // PlayparkHttpRequest posts this callback to the main thread, which is why it can
                // start activities and show toasts directly.
                if (jsonResult.get("error_code").getAsInt() == 0) {
                    new SharedPreferencesManager(SignUpActivity.this).setEmailWaittingForVerify(id);
                    Intent verify = new Intent(SignUpActivity.this, VerifyEmailActivity.class);
                    verify.putExtra("email", id);
                    startActivity(verify);
                    finish();
                } else {
                    // Sends a server-side error through the same toast path that transport
                    // failures use.
                    onFailure(jsonResult.get("message").getAsString());
                }
            }

            @Override
            public void onFailure(String message) {
                // The base implementation logs the message before the toast is shown.
                super.onFailure(message);
                Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
