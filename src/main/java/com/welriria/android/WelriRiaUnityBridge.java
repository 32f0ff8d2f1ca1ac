/*
 * Gives the Unity game activity a signIn entry point. It stores the game's callback in the
 * WelriRiaInternal singleton, then opens SignInActivity with the game's package name as an extra.
 */
package com.welriria.android;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.welriria.playpasssdkinternal.WelriRiaInternal;

/** The game's activity base; the game signs in through it. */
public class WelriRiaUnityBridge extends UnityPlayerActivity {

    public void signIn(WelriRiaInternal.PlaypassSignInCallback callback) {
        WelriRiaInternal.getInstance().setPlaypassSignInCallback(callback);
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra(PlayPass.GAMEPACKAGENAME_KEY, getPackageName());
        startActivity(intent);
    }
}
