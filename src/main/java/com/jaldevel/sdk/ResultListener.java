/*
 * A single-method callback that delivers one string result, named locationApiUrl.
 */
package com.jaldevel.sdk;

public interface ResultListener {

    public void onResult(String locationApiUrl);

}
