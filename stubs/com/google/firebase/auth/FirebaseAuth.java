/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth).
 * Why: firebase-auth is not served by Maven. Written from the project's calls:
 * getInstance(), signInAnonymously() -> Task<AuthResult>, getCurrentUser(). There is no Firebase
 * server here: an anonymous sign-in creates a local user with a random uid that stays signed in
 * for the life of the process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Signs in anonymously; a user already signed in is kept. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** The signed-in user, or null before any sign-in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
