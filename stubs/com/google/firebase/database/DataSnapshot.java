// Stand-in for the Firebase Realtime Database client: the value at a path when it was read (stubs/).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.find(value, path));
    }

    public Object getValue() {
        return value;
    }
}
