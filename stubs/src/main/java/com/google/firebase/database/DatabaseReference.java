package com.google.firebase.database;

/**
 * Part of the in-memory Realtime Database replacement: a path that can be read and written.
 */
public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Stores the value at this path, as the console would, and delivers it to this path's
     * listeners.
     */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
