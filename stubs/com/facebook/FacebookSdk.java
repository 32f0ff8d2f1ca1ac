// Stand-in for the Facebook SDK's set-up (login and Graph need Facebook's app and server).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
