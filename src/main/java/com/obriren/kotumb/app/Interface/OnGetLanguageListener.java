package com.obriren.kotumb.app.Interface;

import com.obriren.kotumb.app.Model.AppLanguage;

import java.util.ArrayList;

/**
 * Receives the app languages loaded from the server.
 */
public interface OnGetLanguageListener {
    void onGotLanguage(ArrayList<AppLanguage> languages);
}
