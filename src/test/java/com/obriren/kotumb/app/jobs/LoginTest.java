/*
 * Robolectric tests that drive the login screen through its widgets against the backend server and
 * check which screen the app reaches and what it stores. Each test builds a fresh AppRunner,
 * reaches the login screen with openLogin, fills and submits the form with logIn, and then pumps
 * the runner until the expected screen or message appears. Outcomes are read from the current
 * activity, from stored preferences, from view visibility and field errors, and from the OTPs the
 * server records per mobile number. The temporary-login test starts a second runner afterwards, so
 * the changed credentials must still be on the server.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.MyProfileActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.Activity.UpdateLoginInfoActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts the app with nobody stored, which shows the login screen. */
    static LoginActivity openLogin(AppRunner app) {
        // With no user stored, the splash screen routes to LoginActivity. The pump result is not
        // checked, so if that screen is not reached within 500 ms, the cast below throws
        // ClassCastException instead of failing an assertion.
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pump(500, () -> app.current instanceof LoginActivity);
        return (LoginActivity) app.current;
    }

    /**
     * Both fields are set before the click so the login handler reads the new text. Any activity
     * whose layout has etUserName, etPassword and cv_login can be passed.
     */
    static void logIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.cv_login).performClick();
    }

    static boolean shows(Activity a, String text) {
        // Compares the text against whatever AppRunner.visibleTexts reports for the activity's
        // visible views.
        return AppRunner.visibleTexts(a).contains(text);
    }

    @Test
    public void logInStoresTheUserAndOpensHome() {
        AppRunner app = new AppRunner();
        logIn(openLogin(app), "ravi@example.com", "Demo@123");
        // The 10000 ms limit leaves room for the login request and the preload that follows it
        // before home is shown.
        assertTrue(app.pump(10000, () -> app.current instanceof HomeScreenActivity));
        assertEquals("ravi@example.com", SharedPreferencesMethod.getString(app.current, "userName"));
        // The mobile number is never typed, so finding it stored shows the app saved the server's
        // reply and not only the form input.
        assertEquals("9876500002", SharedPreferencesMethod.getString(app.current, "mobileNumber"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() {
        AppRunner app = new AppRunner();
        LoginActivity login = openLogin(app);
        logIn(login, "ravi@example.com", "Wrong@123");
        // The error comes from the server's reply, so this waits for that exact text to appear on
        // the same login activity.
        assertTrue(app.pump(10000, () -> shows(login, "Invalid username or password")));
        assertEquals(login, app.current);
        // An empty stored user id means the failed reply left no session behind.
        assertEquals("", SharedPreferencesMethod.getUserId(login));
        // Sending disables the fields, so an enabled password field shows the screen restored them
        // after the error.
        assertTrue(login.findViewById(R.id.etPassword).isEnabled());
    }

    @Test
    public void emptyPasswordShowsItsFieldErrorAndSendsNothing() {
        AppRunner app = new AppRunner();
        LoginActivity login = openLogin(app);
        // The password is only whitespace, and the field error expected below shows validation
        // treats it as empty.
        logIn(login, "ravi@example.com", "  ");
        TextInputLayout passwordLayout = login.findViewById(R.id.etPasswordLayout);
        assertEquals(login.getString(R.string.password_empty_input), String.valueOf(passwordLayout.getError()));
        // Sending disables the fields and shows the progress; neither happened.
        assertTrue(login.findViewById(R.id.etUserName).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.pbLoading).getVisibility());
        // Gives any request that had been started 300 ms to move on; staying on login shows none
        // was sent.
        app.pump(300);
        assertEquals(login, app.current);
    }

    @Test
    public void unconfirmedAccountEntersTheResentOtpAndOpensTheFirstLoginProfile() {
        AppRunner app = new AppRunner();
        LoginActivity login = openLogin(app);
        logIn(login, "tarun@example.com", "Demo@123");
        // An unconfirmed account does not leave the screen; it reveals the OTP container on the
        // login activity.
        assertTrue(app.pump(10000, () -> login.findViewById(R.id.rlOtpContainer).getVisibility() == View.VISIBLE));
        // Keeps the code first issued for the account's mobile number, so the test can later show
        // it stops working after a resend.
        String first = BackendServer.lastOtp("9876500009");

        login.findViewById(R.id.tv_resend).performClick();
        // Waits until the server has issued a different code for the same number, which proves the
        // resend reached it.
        assertTrue(app.pump(10000, () -> !first.equals(BackendServer.lastOtp("9876500009"))));
        app.pump(1000); // the reply reaches the screen
        EditText otp = login.findViewById(R.id.etOtp);
        // No submit button is pressed; the code is checked as text is set, and the superseded code
        // must leave the user on login.
        otp.setText(first);
        assertEquals(login, app.current);

        // Only the newest code completes verification, which moves on to the first-login profile
        // screen.
        otp.setText(BackendServer.lastOtp("9876500009"));
        assertTrue(app.pump(10000, () -> app.current instanceof MyProfileActivity));
        User user = app.current.getIntent().getParcelableExtra("userdata");
        // The profile screen gets the user as the Parcelable "userdata" extra, and "1" there shows
        // the confirmation took effect.
        assertEquals("1", user.getIsConfirmed());
        assertEquals("tarun@example.com", user.getUserName());
    }

    @Test
    public void temporaryLoginMustBeReplacedBeforeGoingOn() {
        AppRunner app = new AppRunner();
        logIn(openLogin(app), "sanjay.temp@example.com", "Demo@123");
        // A temporary account is sent to UpdateLoginInfoActivity instead of home, with its current
        // login prefilled.
        assertTrue(app.pump(10000, () -> app.current instanceof UpdateLoginInfoActivity));
        Activity change = app.current;
        EditText name = change.findViewById(R.id.etUserName);
        assertEquals("sanjay.temp@example.com", name.getText().toString());

        name.setText("asha@example.com");
        TextInputLayout nameLayout = change.findViewById(R.id.etUserNameLayout);
        // Availability is checked as the name is typed; ivWrong appears for a taken name and the
        // layout error names it.
        assertTrue(app.pump(10000, () -> change.findViewById(R.id.ivWrong).getVisibility() == View.VISIBLE));
        assertEquals("asha@example.com is already taken", String.valueOf(nameLayout.getError()));

        name.setText("sanjay@example.com");
        // A free name shows ivCorrect instead, which the register step needs before it goes on.
        assertTrue(app.pump(10000, () -> change.findViewById(R.id.ivCorrect).getVisibility() == View.VISIBLE));
        ((EditText) change.findViewById(R.id.etPassword)).setText("Sanjay@99");
        ((EditText) change.findViewById(R.id.etCPassword)).setText("Sanjay@99");
        // cv_register sends the new name and password; success opens the profile screen with the
        // updated user.
        change.findViewById(R.id.cv_register).performClick();
        assertTrue(app.pump(10000, () -> app.current instanceof MyProfileActivity));
        User user = app.current.getIntent().getParcelableExtra("userdata");
        assertEquals("sanjay@example.com", user.getUserName());

        // The stand-in now knows the new login only.
        AppRunner again = new AppRunner();
        // A fresh runner logs in against the same server: the old login is now refused and the new
        // pair is accepted, so the credentials were replaced.
        LoginActivity login = openLogin(again);
        logIn(login, "sanjay.temp@example.com", "Demo@123");
        assertTrue(again.pump(10000, () -> shows(login, "Invalid username or password")));
        // The same login activity accepts a second attempt after showing the error.
        logIn(login, "sanjay@example.com", "Sanjay@99");
        assertTrue(again.pump(10000, () -> again.current instanceof MyProfileActivity));
    }
}
