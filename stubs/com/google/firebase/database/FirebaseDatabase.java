/*
 * Stand-in for the Firebase Realtime Database (not served): one in-memory JSON tree per process.
 * Values go in and come out through Gson; listeners hear on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all data in this process's memory and never calls onCancelled, unlike Firebase, which
 * syncs with its server and calls onCancelled when a read is refused.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void set(String path, Object value) {
        String[] keys = path.substring(1).split("/");
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                if (value == null) {
                    return;
                }
                child = new JsonObject();
                parent.add(keys[i], child);
            }
            parent = child.getAsJsonObject();
        }
        String key = keys[keys.length - 1];
        // Removing the last child leaves its parent as an empty object that still exists, unlike
        // Firebase, where a node without children is gone.
        if (value == null) {
            parent.remove(key);
        } else {
            parent.add(key, gson.toJsonTree(value));
        }
        for (Registration registration : registrations) {
            if (registration.path.startsWith(path + "/") || (path + "/").startsWith(registration.path + "/")) {
                post(registration);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        post(registration);
    }

    synchronized void listenOnce(String path, ValueEventListener listener) {
        post(new Registration(path, listener));
    }

    private void post(final Registration registration) {
        JsonElement node = root;
        for (String key : registration.path.split("/")) {
            if (!key.isEmpty() && node != null) {
                node = node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
            }
        }
        final DataSnapshot snapshot = new DataSnapshot(this, node == null ? null : node.deepCopy());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }
}
