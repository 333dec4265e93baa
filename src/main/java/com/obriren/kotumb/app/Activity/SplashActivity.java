package com.obriren.kotumb.app.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;

import java.util.Calendar;

/**
 * Launcher. Applies the stored language, then opens the home screen (on its home tab) when a user
 * id is stored, or the login screen otherwise. It is also the restart target after a language
 * change (Utils.performChangeLangRitual), so the new task replaces every screen left from before.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must be applied before the first layout inflates, so every later screen
        // resolves its strings in the stored language.
        Utility.changeLocale(this, SharedPreferencesMethod.getDefaultLanguage(this));
        setContentView(R.layout.activity_splash);
        Utils.appStartTime = Calendar.getInstance();
        openNextScreen();
    }

    /**
     * getUserId returns "" when nobody is stored (also right after a logout, which clears the
     * preferences), so an empty id means the login screen.
     */
    private void openNextScreen() {
        String userId = SharedPreferencesMethod.getUserId(this);
        Intent intent;
        if (userId != null && !userId.trim().isEmpty()) {
            intent = new Intent(this, HomeScreenActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
