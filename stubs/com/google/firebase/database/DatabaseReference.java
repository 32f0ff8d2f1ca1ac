// Stand-in for Firebase Realtime Database's reference (not served): a path in the in-memory tree; paths are
// split on "/" and empty parts are ignored. Writes and reads answer at once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        write(path, value);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            write(path + "/" + entry.getKey(), entry.getValue());
        }
        listener.onComplete(null, this);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = database.root;
            for (String part : parts(path)) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
            }
        }
        // Called on the calling thread before this method returns; the public class calls back
        // later on the main thread.
        listener.onDataChange(new DataSnapshot(value));
    }

    @SuppressWarnings("unchecked")
    private void write(String fullPath, Object value) {
        String[] parts = parts(fullPath);
        synchronized (database) {
            Map<String, Object> node = database.root;
            for (int i = 0; i < parts.length - 1; i++) {
                if (!(node.get(parts[i]) instanceof Map)) {
                    node.put(parts[i], new LinkedHashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(parts[i]);
            }
            if (value == null) {
                node.remove(parts[parts.length - 1]);
            } else {
                // The object itself is stored, so later changes to it show up in reads; the public
                // class turns it into plain data when it is written.
                node.put(parts[parts.length - 1], value);
            }
        }
    }

    private static String[] parts(String fullPath) {
        return fullPath.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
    }
}
