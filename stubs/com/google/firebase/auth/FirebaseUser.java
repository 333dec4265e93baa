/*
 * Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseUser).
 * Why: firebase-auth is not served by Maven. Written from the project's calls: getUid() (and
 * toString(), which the project logs and shows).
 */
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + "}";
    }
}
