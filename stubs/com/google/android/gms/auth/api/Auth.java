// Stand-in for Google Sign-In's entry point (it needs the Google Play services app): the sign-in intent goes
// out for result to the account picker, and the intent that comes back is read as the signed-in account.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        private GoogleSignInAccount signedInAccount;

        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getOptions(GOOGLE_SIGN_IN_API);
            return new Intent(ACTION_SIGN_IN)
                    .putExtra("serverClientId", options.getServerClientId())
                    .putExtra("requestEmail", options.isEmailRequested());
        }

        /** Extras id, idToken, email, displayName, givenName, familyName, photoUrl; no intent or no id is a cancel. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled"));
            }
            String photo = data.getStringExtra("photoUrl");
            signedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                    data.getStringExtra("email"), data.getStringExtra("displayName"), data.getStringExtra("givenName"),
                    data.getStringExtra("familyName"), photo == null ? null : Uri.parse(photo));
            return new GoogleSignInResult(signedInAccount, new Status(CommonStatusCodes.SUCCESS));
        }

        public Status signOut(GoogleApiClient client) {
            signedInAccount = null;
            return new Status(CommonStatusCodes.SUCCESS);
        }

        public GoogleSignInAccount getSignedInAccount() {
            return signedInAccount;
        }
    }
}
