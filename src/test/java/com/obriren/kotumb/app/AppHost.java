package com.obriren.kotumb.app;

import android.content.Intent;

import com.obriren.kotumb.app.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric is the app's host here. Starts the backend stand-in,
 * opens the launcher activity as the system would, lets it run, and prints the activity reached
 * and its visible texts. Not a test (its name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pump(Long.getLong("kotumb.run_ms", 4000));
        System.out.println("Activity: " + app.current.getClass().getName());
        for (String t : AppRunner.visibleTexts(app.current)) System.out.println("  " + t);
    }
}
