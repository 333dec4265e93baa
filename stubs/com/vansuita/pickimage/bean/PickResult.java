/*
 * Stand-in for the vansuita PickImage library (com.vansuita.pickimage.bean.PickResult).
 * Why: not served by Maven (JitPack only). Written from the project's calls: getError() (null on
 * success) and getUri() of the picked image.
 */
package com.vansuita.pickimage.bean;

import android.net.Uri;

public class PickResult {

    private final Uri uri;
    private final Exception error;

    public PickResult(Uri uri, Exception error) {
        this.uri = uri;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    public Exception getError() {
        return error;
    }
}
