package com.obriren.kotumb.app.Interface;

/**
 * Implemented by fragments that want to handle the back key themselves. Returns true when the
 * fragment consumed the press.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
