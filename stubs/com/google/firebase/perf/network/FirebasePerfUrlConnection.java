/*
 * Stand-in for Firebase Performance Monitoring
 * (com.google.firebase.perf.network.FirebasePerfUrlConnection).
 * Why: firebase-perf is served only as 22.0.5, which drags in a large dependency tree (appcompat
 * 1.7.1, firebase-common 22, Kotlin) that this build cannot use. Pass-through written from the
 * project's calls: nothing is measured.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
