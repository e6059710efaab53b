// Stand-in for the Firebase Realtime Database client: a path in the in-memory FirebaseDatabase (stubs/).
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    /**
     * Returns void here, unlike Firebase's setValue, which returns a Task.
     */
    public void setValue(Object value) {
        database.set(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    // A child under a new key; keys made later sort after it.
    public DatabaseReference push() {
        return child(database.newKey());
    }
}
