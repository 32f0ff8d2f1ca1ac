/*
 * Shows the verify_email_message string filled with the email extra that SignUpActivity passes,
 * and closes when the OK button is tapped.
 */
package com.welriria.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class VerifyEmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_email_layout);
        ((TextView) findViewById(R.id.textVerifyEmail)).setText(getString(R.string.verify_email_message, getIntent().getStringExtra("email")));
        findViewById(R.id.verifyEmailOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
