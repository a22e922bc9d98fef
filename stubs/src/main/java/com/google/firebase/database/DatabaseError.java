package com.google.firebase.database;

/**
 * Part of the in-memory Realtime Database replacement: a failed read, which it never reports.
 */
public class DatabaseError {
}
