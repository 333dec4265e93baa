/*
 * Stand-in for Firebase Performance Monitoring
 * (com.google.firebase.perf.network.FirebasePerfHttpClient).
 * Why: firebase-perf is served only as 22.0.5, which drags in a large dependency tree (appcompat
 * 1.7.1, firebase-common 22, Kotlin) that this build cannot use. Pass-through written from the
 * project's calls: nothing is measured.
 */
package com.google.firebase.perf.network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public final class FirebasePerfHttpClient {

    private FirebasePerfHttpClient() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
