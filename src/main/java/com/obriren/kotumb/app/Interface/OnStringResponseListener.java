package com.obriren.kotumb.app.Interface;

/**
 * Receives a server response as text.
 */
public interface OnStringResponseListener {
    void onGotResponse(String response);
}
