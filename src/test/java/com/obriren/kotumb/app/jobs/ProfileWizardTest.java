/*
 * Tests the first-login profile wizard and supplies the backend and view helpers the other profile
 * tests import. Set-up helpers call backend services directly: register makes a confirmed account
 * with a fresh username and mobile, newUser adds personal details so login goes straight home, and
 * startAs logs in, waits for home and runs the preload service by hand. View helpers find text in
 * visible view trees, type into fields, pick suggestions and answer the app's popups. The two
 * tests run the wizard from a bare registered account, once filled fully with the saved profile
 * checked, once saved with fields missing.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.EducationActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.MyProfileActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Services.GetPreLoadDataService;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first-login profile wizard: a new user logs in for the first time, fills the personal
 * details (with the pincode lookup, languages and an education entry) and lands on the home
 * screen with the profile saved. Also holds the set-up shared by the other profile tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileWizardTest {

    // ------------------------------------------------------------ set-up through the backend

    private static final AtomicInteger SEQ = new AtomicInteger();

    static JSONObject call(String method, String service, String... form) {
        // Delegates to GroupListTest, so all profile tests reach the test backend through one
        // helper.
        return GroupListTest.call(method, service, form);
    }

    static JSONObject post(String service, String... form) {
        return call("POST", service, form);
    }

    /** A user's own profile as the backend holds it. */
    static JSONObject profileOf(String userId) {
        try {
            // The user is also the viewer here, so the reply is the owner's own view; a failing
            // JSON read is rethrown unchecked so callers need no throws clause.
            return post("profile", "userid", userId, "viewerid", userId).getJSONObject("profile");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers and confirms an account (no profile yet); returns {userId, username, mobile}. */
    static String[] register(String prefix) {
        // The counter keeps accounts made in one run apart even when nanoTime repeats its low
        // digits.
        int n = SEQ.incrementAndGet();
        // Worked example: with nanoTime % 100000 = 12345 and n = 7 the mobile is 8100000000 +
        // 12345000 + 7 = 8112345007; with non-negative parts it stays between 8100000000 and
        // 8199999999, ten digits.
        String mobile = String.valueOf(8100000000L + (System.nanoTime() % 100000L) * 1000 + n % 1000);
        // The username is an email made of the prefix, the counter and a time suffix, so each call
        // gets a new one.
        String mail = prefix + "." + n + "." + System.nanoTime() % 100000 + "@example.com";
        try {
            // Every account gets the same password, which logIn types.
            JSONObject reg = post("register", "username", mail, "mobile", mobile, "password", "Demo@123",
                    "password_confirm", "Demo@123", "terms", "1");
            String id = reg.getString("userId");
            // The OTP comes back in the registration reply, so the account is verified without any
            // message being read.
            post("verify", "userid", id, "otp", reg.getString("otp"));
            return new String[]{id, mail, mobile};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A confirmed user who has been through the wizard (on another device); returns
     * {userId, username, mobile}.
     */
    static String[] newUser(String firstName, String lastName) {
        String[] account = register(firstName.toLowerCase());
        // Personal info posted to the backend makes the account look as if the wizard had been
        // done elsewhere, so logging in with it goes straight to home, as startAs expects.
        post("personalinfo", "userid", account[0], "firstname", firstName, "lastname", lastName,
                "dateofbirth", "1990-04-02", "gender", "Male", "city", "Mysuru", "state", "Karnataka");
        return account;
    }

    /** Starts the app and logs the user in; waits for the home screen and the lookup lists. */
    static AppRunner startAs(String[] account) {
        AppRunner app = new AppRunner();
        // Each start gets a new AppRunner and begins at the splash screen, from which logIn waits
        // for the login screen.
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        logIn(app, account[1]);
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity));
        // runPreload is called once home is current, and it handles only services already started
        // by then.
        runPreload(app);
        return app;
    }

    /**
     * The system's part for the preload service a stored login starts: each started intent is
     * handled, and the lookup lists it fetches are cached.
     */
    static void runPreload(AppRunner app) {
        Intent started;
        // Robolectric records started services without running them; each call takes the next
        // recorded intent, so the loop drains them all. Only GetPreLoadDataService intents are
        // run, through a built IntentService and handleIntent; other intents are taken and
        // dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(GetPreLoadDataService.class.getName())) {
                Robolectric.buildIntentService(GetPreLoadDataService.class, started).create().handleIntent();
            }
        }
        // The wait needs all seven preference keys non-empty, so any one list that never gets
        // cached makes startAs fail at the pump limit.
        String[] keys = {"ORGANISATIONS", "SCHOOLS", "COURSES", "JOBROLES", "SKILLS", "INDUSTRIES", SharedPreferencesMethod.ALL_LANGUAGES};
        assertTrue(app.pump(5000, () -> {
            for (String key : keys) {
                if (SharedPreferencesMethod.getString(RuntimeEnvironment.getApplication(), key).isEmpty()) return false;
            }
            return true;
        }));
    }

    // ------------------------------------------------------------ acting on views

    static View findText(View root, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text on hidden views
        // never matches; contentEquals compares the characters of any CharSequence, so styled text
        // still matches.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * The search starts at the decor view, so it covers the whole window, toolbar included.
     */
    static boolean shows(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text) != null;
    }

    static boolean listShows(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return true;
        }
        return false;
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        // Focus comes first so the field is the focused one when its text changes, as when a user
        // types.
        e.requestFocus();
        e.setText(text);
    }

    /** Types into a suggestion field and taps the suggestion equal to the text. */
    static void pick(AppRunner app, AutoCompleteTextView field, String text) {
        pick(app, field, text, text);
    }

    /** Types the start of a choice into a suggestion field, then taps the suggested choice. */
    static void pick(AppRunner app, AutoCompleteTextView field, String typed, String text) {
        field.requestFocus();
        field.setText(typed);
        // The matching suggestion must be in the adapter before the drop-down is handled; the
        // drop-down is opened by hand when typing alone left it closed, and the looper is idled so
        // it can lay out.
        assertTrue("suggestion " + text, app.pump(3000, () -> indexOf(field, text) >= 0));
        if (!field.isPopupShowing()) field.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("drop-down of " + text, field.isPopupShowing());
        // The selection is set to the matching index and completion is performed, which puts that
        // item's text in the field as choosing the row would.
        field.setListSelection(indexOf(field, text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        field.performCompletion();
        // A trailing comma and spaces are removed before comparing, so fields that add a separator
        // after a completion still pass.
        assertEquals(text, field.getText().toString().replaceAll(",\\s*$", "").trim());
    }

    private static int indexOf(AutoCompleteTextView field, String text) {
        // -1 both when no adapter is set and when no item's string form equals the text, which
        // keeps the caller's poll going.
        if (field.getAdapter() == null) return -1;
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(field.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** Taps the OK row of the app's one-button popup (Utils.showPopup) and returns its text. */
    static String okPopup(AppRunner app) {
        // The latest dialog must exist; its title is read before the yes row is clicked, and the
        // pump lets the dismissal and whatever follows it run.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        String title = ((TextView) d.findViewById(R.id.title)).getText().toString();
        d.findViewById(R.id.llYes).performClick();
        app.pump(300);
        return title;
    }

    /** The text of the app's popup on top, or null when none shows. */
    static String popupText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Also null when the latest dialog has no title view, as with a dialog other than the
        // app's popup.
        if (d == null || !d.isShowing() || d.findViewById(R.id.title) == null) return null;
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }

    static CharSequence error(Activity a, int layoutId) {
        return ((TextInputLayout) a.findViewById(layoutId)).getError();
    }

    /** Logs in on the login screen the app starts with. */
    static void logIn(AppRunner app, String username) {
        assertTrue(app.pump(3000, () -> app.current instanceof LoginActivity));
        type(app.current, R.id.etUserName, username);
        type(app.current, R.id.etPassword, "Demo@123");
        app.current.findViewById(R.id.cv_login).performClick();
    }

    /** Adds an education entry on the education screen, which then closes. */
    static void addEducation(AppRunner app, String course, String school) {
        assertTrue(app.pump(3000, () -> app.current instanceof EducationActivity));
        Activity edu = app.current;
        // Only the first three characters are typed, so course and school names need at least
        // three; for "B.Sc" the typed text is "B.S".
        pick(app, edu.findViewById(R.id.etDegree), course.substring(0, 3), course);
        pick(app, edu.findViewById(R.id.etCollege), school.substring(0, 3), school);
        edu.findViewById(R.id.etYearOfPassing).performClick();
        // The year dialog's yes row accepts whatever year it offers first.
        Dialog years = ShadowDialog.getLatestDialog();
        years.findViewById(R.id.llYes).performClick();
        edu.findViewById(R.id.cvEduSave).performClick();
        // The wait needs a dialog newer than the year picker and showing; that is the save
        // confirmation, which okPopup answers before the screen must be finishing.
        assertTrue(app.pump(5000, () -> ShadowDialog.getLatestDialog() != years && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        okPopup(app);
        assertTrue(edu.isFinishing());
    }

    // ------------------------------------------------------------ tests

    @Test
    public void firstLoginWizardSavesProfileAndOpensHome() throws Exception {
        String[] account = register("wizard");
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        logIn(app, account[1]);
        assertTrue(app.pump(5000, () -> app.current instanceof MyProfileActivity));
        MyProfileActivity wizard = (MyProfileActivity) app.current;

        type(wizard, R.id.etFirstName, "Nila");
        type(wizard, R.id.etLastName, "Varma");
        wizard.findViewById(R.id.etDOB).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 7 is August and the saved date later reads
        // 1995-08-15.
        date.updateDate(1995, 7, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        wizard.findViewById(R.id.rbFemale).performClick();
        // Two checkboxes are ticked once each; the saved personal info is later expected with
        // dobVisibility and isChallenged "1" and genderVisibility "0".
        wizard.findViewById(R.id.cbDOB).performClick();
        wizard.findViewById(R.id.cbChallenged).performClick();
        type(wizard, R.id.etAddress, "4 Lake View");
        // Picking 560001 after typing 560 should fill city and state from the pincode lookup,
        // which the next wait and assertion check.
        pick(app, wizard.findViewById(R.id.etZipCode), "560", "560001");
        assertTrue(app.pump(3000, () -> "Bengaluru".equals(((TextView) wizard.findViewById(R.id.etCity)).getText().toString())));
        assertEquals("Karnataka", ((TextView) wizard.findViewById(R.id.etState)).getText().toString());
        // Two names, each followed by a comma, later come back as two languages.
        type(wizard, R.id.maLanguage, "English, Hindi, ");

        wizard.findViewById(R.id.cvAddEducation).performClick();
        app.pump(200);
        addEducation(app, "B.Sc", "State University");
        // After the education screen finishes, back must return to the wizard, whose list then has
        // to show the new course.
        assertEquals(wizard, app.back());
        RecyclerView list = wizard.findViewById(R.id.rvEducationList);
        assertTrue(app.pump(2000, () -> listShows(list, "B.Sc")));

        wizard.findViewById(R.id.cvSave).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity));
        // The stored user id and last name show the login completed on this device after the save.
        assertEquals(account[0], SharedPreferencesMethod.getUserId(app.current));
        assertEquals("Varma", SharedPreferencesMethod.getUserInfo(app.current).getLastName());

        JSONObject saved = profileOf(account[0]);
        JSONObject info = saved.getJSONObject("personal_info");
        assertEquals("Nila", info.getString("firstName"));
        assertEquals("1995-08-15", info.getString("dateOfBirth"));
        assertEquals("Female", info.getString("gender"));
        assertEquals("1", info.getString("dobVisibility"));
        assertEquals("0", info.getString("genderVisibility"));
        assertEquals("1", info.getString("isChallenged"));
        assertEquals("560001", info.getString("zipcode"));
        assertEquals("Bengaluru", info.getString("city"));
        assertEquals("State University", saved.getJSONArray("education_details").getJSONObject(0).getString("school"));
        // Languages come in the full profile reply, outside the profile object that profileOf
        // returns, so the service is called directly.
        JSONObject full = post("profile", "userid", account[0], "viewerid", account[0]);
        assertEquals(2, full.getJSONArray("languages").length());
    }

    @Test
    public void missingRequiredFieldsShowErrorsAndNothingIsSaved() throws Exception {
        String[] account = register("wizardempty");
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        logIn(app, account[1]);
        assertTrue(app.pump(5000, () -> app.current instanceof MyProfileActivity));
        Activity wizard = app.current;
        // Only the first name is given, so saving must flag last name, date of birth and gender
        // and stay on the wizard.
        type(wizard, R.id.etFirstName, "Only");

        wizard.findViewById(R.id.cvSave).performClick();
        app.pump(500);

        assertEquals(wizard.getString(R.string.lastname_empty_input), String.valueOf(error(wizard, R.id.etLastNameLayout)));
        assertEquals(wizard.getString(R.string.scr_a_dob_empty_input), String.valueOf(error(wizard, R.id.etDOBLayout)));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.tvGenderError).getVisibility());
        assertTrue(app.current instanceof MyProfileActivity);
        // An empty firstName on the backend and a stored user id other than this account's show
        // that nothing was saved and the login did not complete.
        assertEquals("", profileOf(account[0]).getJSONObject("personal_info").getString("firstName"));
        assertFalse(SharedPreferencesMethod.getUserId(wizard).equals(account[0]));
    }
}
