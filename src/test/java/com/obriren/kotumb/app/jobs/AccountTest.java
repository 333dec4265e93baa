/*
 * Robolectric tests that drive the whole app through AppRunner, covering logout, account deletion
 * with the password typed again, and switching the language from Home's menu or from the login
 * screen. app.current always names the activity in front, and app.pump advances the app until a
 * condition holds or a time limit passes. The helpers log in through LoginTest, find the last
 * alert dialog, and press its buttons only after a short pump. After each flow the tests read
 * SharedPreferencesMethod to check what the app stored.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.ForgetPasswordActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * These are item ids of Home's options menu, not positions. They go to clickMenuItem and to
     * getOptionsMenu().findItem, so each one must match the id the menu gives that entry.
     */
    private static final int MENU_LANGUAGE = 2, MENU_DELETE_ACCOUNT = 6, MENU_LOGOUT = 7;

    /** Logs in through the login screen. */
    private static HomeScreenActivity openHome(AppRunner app, String username) {
        // Every account made for these tests uses the same password. pump returns whether its
        // condition came true within the limit, so the assertTrue below fails the test if Home
        // never shows up.
        LoginTest.logIn(LoginTest.openLogin(app), username, "Demo@123");
        assertTrue(app.pump(10000, () -> app.current instanceof HomeScreenActivity));
        return (HomeScreenActivity) app.current;
    }

    /** The dialog shown last, when it is an alert (not a progress dialog). */
    private static AlertDialog latestAlert() {
        // Any other kind of latest dialog, such as a progress dialog, gives null. A caller that
        // expected an alert then fails on its first call on that null.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Taps a button of a dialog once its show listeners have run. */
    private static void tap(AppRunner app, AlertDialog dialog, int button) {
        // The pump lets the dialog's show listeners run before the click. Without it the button
        // could be pressed before those listeners have set what it does.
        app.pump(100);
        dialog.getButton(button).performClick();
    }

    @Test
    public void logoutClearsTheStoredUserAndReturnsToLogin() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = openHome(app, "hr@example.com");
        // Logout asks for confirmation first, and the positive button of that alert confirms it.
        shadowOf(home).clickMenuItem(MENU_LOGOUT);
        tap(app, latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.pump(10000, () -> app.current instanceof LoginActivity));
        // The new login activity reads the same shared preferences. An empty user id there means
        // logout removed the stored user.
        assertEquals("", SharedPreferencesMethod.getUserId(app.current));
    }

    /** Asks to delete the account from Home's menu, giving a reason; the login screen asks the password. */
    private static HomeScreenActivity deletionAsked(AppRunner app, String username) {
        // The reason dialog carries an EditText. Its positive button sends the request, and the
        // app then opens the login screen as a confirmation step.
        HomeScreenActivity home = openHome(app, username);
        shadowOf(home).clickMenuItem(MENU_DELETE_ACCOUNT);
        AlertDialog reason = latestAlert();
        ((EditText) reason.findViewById(R.id.etReason)).setText("Found a job");
        tap(app, reason, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.pump(5000, () -> app.current instanceof LoginActivity));
        // The stored user's name is sent with the password typed now.
        assertEquals(username, ((EditText) app.current.findViewById(R.id.etUserName)).getText().toString());
        // The password box starts empty, so the password has to be typed again before the account
        // is deleted.
        assertEquals("", ((EditText) app.current.findViewById(R.id.etPassword)).getText().toString());
        return home;
    }

    @Test
    public void accountIsDeletedAfterThePasswordIsReenteredAndCannotLogInAgain() {
        AppRunner app = new AppRunner();
        // Home is kept because the confirming login screen reports back to it through an activity
        // result, which the test delivers by hand below.
        HomeScreenActivity home = deletionAsked(app, "pooja@example.com");
        Activity confirm = app.current;
        ((EditText) confirm.findViewById(R.id.etPassword)).setText("Demo@123");
        confirm.findViewById(R.id.cv_login).performClick();
        // A correct password makes the confirming screen finish itself with a result.
        assertTrue(app.pump(10000, confirm::isFinishing));
        // The system hands the login screen's result back to Home.
        shadowOf(home).receiveResult(confirm.getIntent(), shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // Home reacts to that result by logging out. The check asks for a LoginActivity that is
        // not the finishing confirm screen.
        assertTrue(app.pump(10000, () -> app.current instanceof LoginActivity && app.current != confirm));
        LoginActivity login = (LoginActivity) app.current;
        assertEquals("", SharedPreferencesMethod.getUserId(login));

        // Logging in again with the same details now shows the deleted-account message and stays
        // on this screen.
        LoginTest.logIn(login, "pooja@example.com", "Demo@123");
        assertTrue(app.pump(10000, () -> LoginTest.shows(login, "User Account is deleted")));
        assertEquals(login, app.current);
    }

    @Test
    public void wrongPasswordKeepsTheAccount() {
        AppRunner app = new AppRunner();
        deletionAsked(app, "ravi@example.com");
        Activity confirm = app.current;
        ((EditText) confirm.findViewById(R.id.etPassword)).setText("Guess@123");
        confirm.findViewById(R.id.cv_login).performClick();
        // A wrong password shows the error on the confirming screen and leaves it open, so Home
        // gets no result and keeps the account.
        assertTrue(app.pump(10000, () -> LoginTest.shows(confirm, "Invalid username or password")));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void chosenLanguageIsStoredAndTheAppRestartsInIt() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = openHome(app, "meena@example.com");
        // The tile reads English before the switch, so the later Kannada check shows a real
        // change.
        assertEquals("Job Fair", tileText(home, R.id.lljobfair));
        shadowOf(home).clickMenuItem(MENU_LANGUAGE);
        // Position 2 of the picker's list is the one whose stored code and name are checked just
        // below.
        pickLanguage(app, 2);
        // The app restarts by opening a new Home and finishing the old one, so the test waits for
        // a Home that is not the original.
        assertTrue(app.pump(10000, () -> app.current instanceof HomeScreenActivity && app.current != home));
        assertEquals("kn", SharedPreferencesMethod.getDefaultLanguage(app.current));
        assertEquals("kannada", SharedPreferencesMethod.getDefaultLanguageName(app.current));
        // Locale.setDefault is global to the whole JVM, so the change also holds for any code that
        // runs later in this process.
        assertEquals("kn", Locale.getDefault().getLanguage());
        assertTrue(home.isFinishing());
        // Home is set up again in Kannada: its tabs and its menu.
        TabLayout tabs = app.current.findViewById(R.id.bottom_tab_layout);
        // The tabs are found through Home's TAB_ index constants, and the expected strings are the
        // Kannada resources.
        assertEquals("ಮುಖಪುಟ", String.valueOf(tabs.getTabAt(HomeScreenActivity.TAB_HOME).getText()));
        assertEquals("ಗುಂಪುಗಳು", String.valueOf(tabs.getTabAt(HomeScreenActivity.TAB_GROUPS).getText()));
        assertEquals("ಭಾಷೆ ಆಯ್ಕೆಮಾಡಿ", String.valueOf(shadowOf(app.current).getOptionsMenu().findItem(MENU_LANGUAGE).getTitle()));
        // And the tiles written in Home's layout.
        assertTrue(app.pump(10000, () -> app.current.findViewById(R.id.lljobfair) != null));
        assertEquals("ಉದ್ಯೋಗ ಮೇಳ", tileText(app.current, R.id.lljobfair));
    }

    @Test
    public void languageChosenBeforeLoginIsAppliedWithoutTheServer() {
        AppRunner app = new AppRunner();
        LoginActivity login = LoginTest.openLogin(app);
        assertEquals("Forgot Password?", text(login, R.id.tvForgetPwd));
        // Tapping the hsv view on the login screen opens the picker that pickLanguage works with.
        login.findViewById(R.id.hsv).performClick();
        // Position 1 is the entry that stores the "hi" code checked below.
        pickLanguage(app, 1);
        assertTrue(app.pump(10000, () -> app.current instanceof LoginActivity && app.current != login));
        assertEquals("hi", SharedPreferencesMethod.getDefaultLanguage(app.current));
        assertEquals("हिंदी", text(app.current, R.id.set_language));
        // The login screen now reads in Hindi.
        assertEquals("लॉगिन", text(app.current, R.id.tvText));
        assertEquals("पासवर्ड भूल गए?", text(app.current, R.id.tvForgetPwd));
        assertEquals("रजिस्टर करें", text(app.current, R.id.tvRegistration));
        // So does the forgot-password screen opened from it.
        app.current.findViewById(R.id.tvForgetPwd).performClick();
        // The forgot-password screen opened afterwards also shows the stored language, not only
        // the restarted login screen.
        assertTrue(app.pump(5000, () -> app.current instanceof ForgetPasswordActivity));
        assertEquals("जमा करें", text(app.current, R.id.tvSubmit));
    }

    /** Picks the language at the position in the picker that was just asked for, and confirms. */
    private static void pickLanguage(AppRunner app, int position) {
        // The picker can take a moment to appear, so the test waits until the latest dialog is an
        // alert that holds the listView.
        assertTrue(app.pump(10000, () -> latestAlert() != null && latestAlert().findViewById(R.id.listView) != null));
        AlertDialog picker = latestAlert();
        ListView list = picker.findViewById(R.id.listView);
        // The row is built straight from the adapter without a recycled view. performClick on that
        // new view runs whatever click handler the adapter gave it.
        list.getAdapter().getView(position, null, list).performClick();
        tap(app, picker, AlertDialog.BUTTON_POSITIVE);
    }

    private static String tileText(Activity a, int id) {
        // The tile is a ViewGroup whose first child is its TextView. A layout that puts another
        // view first would break this lookup.
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
