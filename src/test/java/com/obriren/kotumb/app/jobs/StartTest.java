package com.obriren.kotumb.app.jobs;

import android.content.Intent;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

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
        app.pump(500);
        assertEquals(LoginActivity.class, app.current.getClass());
    }

    @Test
    public void withStoredUserOpensHome() {
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", "1");
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pump(1500);
        assertEquals(HomeScreenActivity.class, app.current.getClass());
    }
}
