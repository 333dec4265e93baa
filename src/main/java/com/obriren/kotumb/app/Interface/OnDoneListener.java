package com.obriren.kotumb.app.Interface;

/**
 * Called once when an action has finished.
 */
public interface OnDoneListener {
    void onDone();
}
