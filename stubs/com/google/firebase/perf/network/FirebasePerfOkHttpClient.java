/*
 * Stand-in for Firebase Performance Monitoring
 * (com.google.firebase.perf.network.FirebasePerfOkHttpClient).
 * Why: firebase-perf is served only as 22.0.5, which drags in a large dependency tree (appcompat
 * 1.7.1, firebase-common 22, Kotlin) that this build cannot use. Pass-through written from the
 * project's calls: nothing is measured.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
