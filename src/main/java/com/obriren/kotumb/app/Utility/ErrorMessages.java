package com.obriren.kotumb.app.Utility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Client-side texts for the server's "errorKey" codes, per app language. The language is the
 * default locale's, which the login and language screens set from the chosen app language; a key
 * missing in that language falls back to English.
 */
public class ErrorMessages {

    private static final String DEFAULT_LANGUAGE = "en";

    private static ErrorMessages instance;

    /**
     * Language code -> (errorKey -> message). No errorKey values are known to the app yet, so the
     * tables start empty and every lookup falls back to the server's "errors" text.
     */
    private final Map<String, Map<String, String>> messages = new HashMap<>();

    private ErrorMessages() {
        messages.put(DEFAULT_LANGUAGE, new HashMap<String, String>());
    }

    public static synchronized ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    /**
     * The message for errorKey in the current language, else in English, else null.
     */
    public String getMessageFor(String errorKey) {
        if (errorKey == null) {
            return null;
        }
        String message = lookup(Locale.getDefault().getLanguage(), errorKey);
        if (message == null) {
            message = lookup(DEFAULT_LANGUAGE, errorKey);
        }
        return message;
    }

    private String lookup(String language, String errorKey) {
        Map<String, String> table = messages.get(language);
        if (table == null) {
            return null;
        }
        return table.get(errorKey);
    }
}
