/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference).
 * Why: firebase-database is not served by Maven. Written from the project's calls:
 * child(String) and setValue(Object) -> Task<Void> (and toString(), which the project logs).
 * Values are kept in the in-process tree of FirebaseDatabase.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Stores value at this path; a null value removes it. */
    public Task<Void> setValue(Object value) {
        synchronized (database.values) {
            if (value == null) {
                database.values.remove(path);
            } else {
                database.values.put(path, value);
            }
        }
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
