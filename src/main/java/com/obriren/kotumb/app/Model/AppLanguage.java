package com.obriren.kotumb.app.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A language the app can be shown in: its code (e.g. "en") and its name.
 */
public class AppLanguage {

    private String lang_code;
    private String language;

    /**
     * Reads one item of the server's "languages" array; both keys are required.
     */
    public AppLanguage(JSONObject object) throws JSONException {
        lang_code = object.getString("lang_code");
        language = object.getString("language");
    }

    public String getLang_code() {
        return lang_code;
    }

    public String getLanguage() {
        return language;
    }
}
