/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase).
 * Why: firebase-database is not served by Maven. Written from the project's calls:
 * getInstance().getReference(). There is no Firebase server here: values are kept in an
 * in-process tree.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // Values by path ("users/<uid>/userID"); written through DatabaseReference.setValue.
    final Map<String, Object> values = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
