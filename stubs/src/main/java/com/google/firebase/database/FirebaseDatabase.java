package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the Firebase Realtime Database, whose server can't be had here: an in-memory
 * database held by the process. Values are kept by path; listeners are called back on the main
 * looper, never inside the call that caused them.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Object process;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<String, List<ValueEventListener>>();

    public static synchronized FirebaseDatabase getInstance() {
        // One database per process; a new Application marks a new process.
        Object application = ActivityThread.currentApplication();
        if (instance == null || process != application) {
            instance = new FirebaseDatabase();
            process = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        if (!listeners.containsKey(path)) {
            listeners.put(path, new ArrayList<ValueEventListener>());
        }
        listeners.get(path).add(listener);
        deliver(path, listener, values.get(path));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        if (listeners.containsKey(path)) {
            listeners.get(path).remove(listener);
        }
    }

    synchronized void setValue(String path, Object value) {
        values.put(path, value);
        if (listeners.containsKey(path)) {
            for (ValueEventListener listener : listeners.get(path)) {
                deliver(path, listener, value);
            }
        }
    }

    private void deliver(final String path, final ValueEventListener listener, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!listeners.get(path).contains(listener)) {
                        return;
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
