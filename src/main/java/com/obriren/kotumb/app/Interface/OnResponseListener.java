package com.obriren.kotumb.app.Interface;

import org.json.JSONObject;

/**
 * Receives a server response; the response may be null.
 */
public interface OnResponseListener {
    void onGotResponse(JSONObject response);
}
