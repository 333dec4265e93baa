/*
 * Stand-in for the android-query library (com.androidquery.callback.AjaxStatus).
 * Why: android-query is replaced by a stand-in because the served jar lacks
 * AQuery.post(String, JSONObject, Class, AjaxCallback) (API differs). Written from the project's
 * calls: getCode() and NETWORK_ERROR (the project also compares getCode() with -101).
 */
package com.androidquery.callback;

public class AjaxStatus {

    /** Code reported when no HTTP response was received (connection or I/O failure). */
    public static final int NETWORK_ERROR = -101;

    private final int code;

    AjaxStatus(int code) {
        this.code = code;
    }

    /** The HTTP status code of the response, or NETWORK_ERROR. */
    public int getCode() {
        return code;
    }
}
