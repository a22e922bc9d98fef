package com.google.firebase.database;

/**
 * Part of the in-memory Realtime Database replacement: the value of a path at one delivery.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * What was set, unchanged; null for a path never set.
     */
    public Object getValue() {
        return value;
    }
}
