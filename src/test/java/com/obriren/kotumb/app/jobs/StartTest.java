/*
 * Checks where the splash screen leads: to the login screen when no user id is stored in shared
 * preferences, and to the home screen on its home tab when one is. The id is written before launch
 * so that it is already in place when the splash screen starts.
 */
package com.obriren.kotumb.app.jobs;

import android.content.Intent;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withoutStoredUserOpensLogin() {
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // No user id is written, so after a short pump the login screen must be the current
        // activity.
        app.pump(500);
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void withStoredUserOpensHome() {
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", "101"); // asha, the first seeded user
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The stored-user case pumps longer, 1500 against 500, before checking the current
        // activity and the fragment in the container.
        app.pump(1500);
        assertEquals(HomeScreenActivity.class, app.current.getClass());
        // On the home tab.
        assertEquals(HomeFragment.class, ((HomeScreenActivity) app.current).getSupportFragmentManager()
                .findFragmentById(R.id.container).getClass());
    }
}
