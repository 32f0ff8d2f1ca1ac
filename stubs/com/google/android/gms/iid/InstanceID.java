// Stand-in for GCM's Instance ID (play-services-iid is not served, and tokens come from Google's server):
// issues one token per app and sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
    private static final Map<String, String> tokens = new HashMap<>();
    private final String packageName;

    private InstanceID(String packageName) {
        this.packageName = packageName;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getPackageName());
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) {
        synchronized (tokens) {
            String key = packageName + "/" + authorizedEntity + "/" + scope;
            if (!tokens.containsKey(key)) {
                tokens.put(key, UUID.randomUUID().toString());
            }
            return tokens.get(key);
        }
    }
}
