package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDebugTest {
    static void p(String s) { System.out.println("DBG " + System.currentTimeMillis() % 100000 + " " + s); }
    @Test
    public void debug() {
        AppRunner app = new AppRunner();
        LoginTest.logIn(LoginTest.openLogin(app), "pooja@example.com", "Demo@123");
        app.pump(5000, () -> app.current instanceof HomeScreenActivity);
        p("home " + app.current);
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        shadowOf(home).clickMenuItem(6);
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        p("dialog " + reason);
        ((EditText) reason.findViewById(R.id.etReason)).setText("Found a job");
        shadowOf(Looper.getMainLooper()).idle();
        p("idled");
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p("clicked");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        p("next " + next);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, next);
        c.create(); p("created");
        c.start(); p("started");
        c.postCreate(null); p("postcreated");
        c.resume(); p("resumed");
        c.visible(); p("visible");
        shadowOf(Looper.getMainLooper()).idle();
        p("idle");
    }
}
