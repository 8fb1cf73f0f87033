/*
 * Stand-in for the Firebase Realtime Database (not served): one in-memory JSON tree per process.
 * Values go in and come out through Gson; listeners hear on the main thread.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final JsonElement value;

    DataSnapshot(FirebaseDatabase database, JsonElement value) {
        this.database = database;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : database.gson.fromJson(value, valueType);
    }
}
