/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.AuthResult).
 * Why: firebase-auth is not served by Maven. The project only receives it as the result of
 * FirebaseAuth.signInAnonymously() and reads nothing from it.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
