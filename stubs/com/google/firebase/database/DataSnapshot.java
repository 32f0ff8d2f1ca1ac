// Stand-in for Firebase Realtime Database's snapshot (not served): a value read from the in-memory tree,
// turned into a class through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
