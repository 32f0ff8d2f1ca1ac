/*
 * Connects a game to the account side through a lazily created singleton that holds the Firebase
 * authentication handle. It tells the account app apart from games by package name, records the
 * current device under the signed-in user in the Firebase database, and passes a sign-in result
 * that arrives as an Intent to the callback the game registered in WelriRiaInternal. recordDevice
 * reads mAuth, which the first getInstance call fills.
 */
package com.welriria.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welriria.playpasssdkinternal.PlaypassConstant;
import com.welriria.playpasssdkinternal.WelriRiaInternal;

import java.util.HashMap;
import java.util.Map;

public class PlayPass {
    public static final String GAMEPACKAGENAME_KEY = "gamePackageName";
    private static final String ACCOUNT_APP_PACKAGE = "com.playpark.mobileapp";

    /**
     * Static and shared by every caller; only getInstance sets it, and only while it is still
     * null, so nothing here resets it.
     */
    public static FirebaseAuth mAuth;
    private static PlayPass instance;

    public interface OnRecordDeviceListener {
        void onSuccess();
        void onFailure(String msg);
    }

    public static synchronized PlayPass getInstance() {
        if (instance == null) {
            instance = new PlayPass();
        }
        if (mAuth == null) {
            mAuth = FirebaseAuth.getInstance();
        }
        return instance;
    }

    /** Every app but the account app itself is a game. */
    public boolean isGame(Context context) {
        return !ACCOUNT_APP_PACKAGE.equals(context.getPackageName());
    }

    /** Writes this device under the signed-in user: users/<uid>/devices/<device UID> = model. */
    public void recordDevice(Context context, final OnRecordDeviceListener listener) {
        FirebaseUser user = mAuth.getCurrentUser();
        if (user == null) {
            listener.onFailure("Null User");
            return;
        }
        Map<String, Object> device = new HashMap<>();
        // A single map entry whose key is a slash-separated path makes updateChildren write only
        // that leaf and leave the user's other children alone. For example, uid abc and device UID
        // d1 give users/abc/devices/d1 set to the phone model.
        device.put("users/" + user.getUid() + "/devices/" + WelriRiaInternal.getInstance().getDeviceUID(context), Build.MODEL);
        // The listener is told the result once the write completes. A missing user is reported
        // earlier, synchronously, with no database call.
        FirebaseDatabase.getInstance().getReference().updateChildren(device, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    listener.onFailure(databaseError.getMessage());
                } else {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Reports the result that the account app handed over (the extras of SignInActivity's result broadcast) to the game. */
    public void gameSignInWithCredential(Intent intent, Context context) {
        WelriRiaInternal.PlaypassSignInCallback callback = WelriRiaInternal.getInstance().getPlaypassSignInCallback();
        Log.d(PlaypassConstant.WELRIRIA_LOGTAG, "gameSignInWithCredential : " + intent.getStringExtra("playpassLoginGameResult"));
        // With no registered callback, the result is only logged and then dropped.
        if (callback == null) {
            return;
        }
        // Success requires the exact string "true"; a missing extra or any other value counts as
        // failure. On success the callback gets an empty mobile ID.
        if ("true".equals(intent.getStringExtra("playpassLoginGameResult"))) {
            callback.onSuccess("", "Login Success");
        } else {
            callback.onFailure("Login Failure");
        }
    }
}
