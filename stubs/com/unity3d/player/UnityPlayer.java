// Stand-in for the Unity engine's player: UnitySendMessage logs the object, method and message it would deliver to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
