/*
 * Drives the app end to end in a test runner against a backend to check that each section of the
 * profile tab edits and saves the user's own profile. Each test registers a fresh user with the
 * wizard test's helpers and starts the app as that user. It opens the profile tab with openMe,
 * taps a section with openSection, then fills and saves the editor. It then checks the backend's
 * stored profile through profileOf, and what the tab and a reopened editor show once backToMe has
 * waited for the tab to reload. The refusal tests check that nothing reached the backend, and the
 * uploaded avatar name is reset after each test.
 */
package com.obriren.kotumb.app.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.EducationActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.ProfessionActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.MeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static com.obriren.kotumb.app.jobs.ProfileWizardTest.error;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.newUser;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.okPopup;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.pick;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.profileOf;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.startAs;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one's own profile from the profile tab: each section opens the profile editor, a save
 * reaches the backend, and the change shows when the tab and the section load again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Taps the profile tab and waits for its profile to load; returns the tab. */
    static MeFragment openMe(AppRunner app) {
        // The runner's current activity must be the home screen here, so this is called right
        // after startAs; any other screen fails the cast.
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        TabLayout tabs = home.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(HomeScreenActivity.TAB_PROFILE).select();
        // Gives the tab selection time to attach its fragment before the fragment manager is
        // searched.
        app.pump(200);
        MeFragment me = null;
        // If several fragments match, the last one in the manager's list wins; if none matches,
        // the assertion below fails.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        assertNotNull(me);
        View view = me.getView();
        // The strength label gets its percentage from the profile reply.
        assertTrue(app.pump(5000, () -> ((TextView) view.findViewById(R.id.tvProfileComplete)).getText().toString().endsWith("%")));
        return me;
    }

    /** Taps a section of the profile tab; returns the editor it opens. */
    static CompleteProfileActivity openSection(AppRunner app, MeFragment me, int sectionId) {
        // The click must start the editor within the wait, or the assertion fails instead of
        // returning the wrong screen.
        me.getView().findViewById(sectionId).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CompleteProfileActivity));
        return (CompleteProfileActivity) app.current;
    }

    /** Counts the profile replies the tab shows from now on (each sets the strength label). */
    static AtomicInteger profileLoads(MeFragment me) {
        // A mutable holder that the anonymous watcher can bump, since a local int could not be
        // changed from inside it.
        AtomicInteger loads = new AtomicInteger();
        ((TextView) me.getView().findViewById(R.id.tvProfileComplete)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counted on every change, so a reload that writes the same percentage again still
                // counts, as setText notifies watchers each time.
                loads.incrementAndGet();
            }
        });
        // Each call adds another watcher that stays on the label, so callers read only the counter
        // this call returned.
        return loads;
    }

    /** Goes back from the editor to the profile tab and waits until it has loaded the profile again. */
    static void backToMe(AppRunner app, MeFragment me) {
        // The counter is attached before going back, so a reload fired while the home screen
        // resumes is not missed.
        AtomicInteger loads = profileLoads(me);
        app.back();
        assertTrue(app.current instanceof HomeScreenActivity);
        // Waits for at least one new reply; the tab's earlier load does not count because this
        // counter starts at zero.
        assertTrue(app.pump(5000, () -> loads.get() > 0));
    }

    /**
     * Reads a screen's view as a plain string; a view that is not a TextView fails the cast.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup, but in the tab fragment's view, which must already be created.
     */
    static String text(MeFragment me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    /** Each test stands for a new run of the app; the uploaded picture's name is process state. */
    @After
    public void endProcess() {
        // Reset after each test, so a later test in the same process does not see an earlier
        // upload's picture name.
        Constants.avatar = "";
    }

    @Test
    public void personalDetailsSaveAndShowOnReload() throws Exception {
        // Index 0 of the account is the user id used with profileOf; the whole array is what
        // startAs signs in with.
        String[] account = newUser("Tara", "Sen");
        String id = account[0];
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        assertEquals("Tara Sen", text(me, R.id.tvUserName));

        CompleteProfileActivity edit = openSection(app, me, R.id.ll_personal_details);
        assertEquals("Tara", text(edit, R.id.etFirstName));
        type(edit, R.id.etFirstName, "Tarini");
        type(edit, R.id.etHeadline, "Nurse");
        // Types the partial code 4110 into the zip field and picks 411001 from the suggestions it
        // offers.
        pick(app, edit.findViewById(R.id.etZipCode), "4110", "411001");
        // The city is filled from the zip pick rather than typed, hence the wait until it reads
        // Pune.
        assertTrue(app.pump(3000, () -> text(edit, R.id.etCity).equals("Pune")));
        edit.findViewById(R.id.cvSavePersonal).performClick();
        // The loading spinner returns to GONE once the save's reply has been handled, which marks
        // the end of the request.
        assertTrue(app.pump(5000, () -> edit.findViewById(R.id.pbPersonalLoading).getVisibility() == View.GONE));
        assertEquals(edit.getString(R.string.success_text), okPopup(app));

        // Checked on the backend directly, so the save is proven before any screen reloads.
        JSONObject info = profileOf(id).getJSONObject("personal_info");
        assertEquals("Tarini", info.getString("firstName"));
        assertEquals("411001", info.getString("zipcode"));

        backToMe(app, me);
        // The header joins first and last name with a space, and the city line joins the city with
        // the state the zip pick supplied, giving "Pune Maharashtra".
        assertEquals("Tarini Sen", text(me, R.id.tvUserName));
        assertEquals("Pune Maharashtra", text(me, R.id.tvCity));
        // The reopened editor must fill the headline and zip code from the saved profile.
        CompleteProfileActivity again = openSection(app, me, R.id.ll_personal_details);
        assertEquals("Nurse", text(again, R.id.etHeadline));
        assertEquals("411001", text(again, R.id.etZipCode));
    }

    @Test
    public void profileWithoutABirthDateOpens() throws Exception {
        // Registers and posts the personal info straight to the backend with no birth date field,
        // so the stored profile lacks one.
        String[] account = ProfileWizardTest.register("nodob");
        ProfileWizardTest.post("personalinfo", "userid", account[0], "firstname", "Nila", "lastname", "Roy",
                "gender", "Female", "city", "Mysuru", "state", "Karnataka");
        MeFragment me = openMe(startAs(account));
        // Seeing the name shows the tab loaded and read the reply despite the missing date; openMe
        // had already waited for the strength percentage.
        assertEquals("Nila Roy", text(me, R.id.tvUserName));
    }

    @Test
    public void aadhaarIsVerifiedAndShownOnReload() throws Exception {
        String[] account = newUser("Ravi", "Das");
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        // A new user starts unverified, so the badge is hidden before the save.
        assertEquals(View.GONE, me.getView().findViewById(R.id.tvAdharVerified).getVisibility());

        CompleteProfileActivity edit = openSection(app, me, R.id.ll_aadhar);
        type(edit, R.id.etAdharCardNumber, "123412341234");
        type(edit, R.id.etConfirmAdharCardNumber, "123412341234");
        type(edit, R.id.etAdharName, "Ravi Das");
        edit.findViewById(R.id.cvAdharSave).performClick();
        assertTrue(app.pump(5000, () -> edit.findViewById(R.id.pbAdharLoading).getVisibility() == View.GONE));
        assertEquals("Aadhaar details saved", okPopup(app));
        // After a successful save the number field is locked; further changes go through the edit
        // card checked on reload.
        assertFalse(edit.findViewById(R.id.etAdharCardNumber).isEnabled());

        backToMe(app, me);
        // The badge now shows, set by the reloaded profile rather than by the editor.
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.tvAdharVerified).getVisibility());
        CompleteProfileActivity again = openSection(app, me, R.id.ll_aadhar);
        assertEquals("123412341234", text(again, R.id.etAdharCardNumber));
        assertEquals(View.VISIBLE, again.findViewById(R.id.cvEdit).getVisibility());
    }

    @Test
    public void aadhaarNumbersThatDifferAreRefused() throws Exception {
        String[] account = newUser("Mala", "Iyer");
        AppRunner app = startAs(account);
        CompleteProfileActivity edit = openSection(app, openMe(app), R.id.ll_aadhar);
        type(edit, R.id.etAdharCardNumber, "123412341234");
        // The confirmation differs from the number only in its last digit, which is enough to be
        // refused.
        type(edit, R.id.etConfirmAdharCardNumber, "123412341235");
        type(edit, R.id.etAdharName, "Mala Iyer");
        edit.findViewById(R.id.cvAdharSave).performClick();
        // A fixed pump rather than a wait, since no reply is expected from the backend.
        app.pump(500);

        assertEquals(edit.getString(R.string.scr_a_aadhaar_number_mismatch), String.valueOf(error(edit, R.id.etConfirmAdharCardNumberLayout)));
        // The spinner stays hidden, so no request was sent, and the backend's verification status
        // stays "0".
        assertEquals(View.GONE, edit.findViewById(R.id.pbAdharLoading).getVisibility());
        assertEquals("0", profileOf(account[0]).getJSONObject("adhaar_info").getString("verificationStatus"));
    }

    @Test
    public void mobileNumberChangesAfterTheOtp() throws Exception {
        String[] account = newUser("Uma", "Rao");
        // The new number is the registered one plus 500, so it cannot equal it; a registered
        // 9000000000 would give 9000000500.
        String newMobile = String.valueOf(Long.parseLong(account[2]) + 500);
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        CompleteProfileActivity edit = openSection(app, me, R.id.ll_personal_details);
        // account[2] is the number the user registered with, and the editor shows it.
        assertEquals(account[2], text(edit, R.id.tvMobile));

        edit.findViewById(R.id.tvUpdatePhone).performClick();
        // Gives the number dialog time to appear before it is read as the latest dialog.
        app.pump(100);
        // The latest dialog is the one that asks for the new number; it must be an AppCompat
        // AlertDialog for the cast.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etMobile)).setText(newMobile);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code dialog counts as open once the latest dialog is a different one that holds the
        // code field; the code is then read from the backend's record for the new number.
        assertTrue(app.pump(5000, () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etOtp)).setText(BackendServer.lastOtp(newMobile));
        // No button is pressed after the code is set, so entering it is enough to submit it; the
        // shown number changing marks success.
        assertTrue(app.pump(5000, () -> text(edit, R.id.tvMobile).equals(newMobile)));
        assertEquals(edit.getString(R.string.scr_a_mobile_changed), okPopup(app));

        backToMe(app, me);
        CompleteProfileActivity again = openSection(app, me, R.id.ll_personal_details);
        assertEquals(newMobile, text(again, R.id.tvMobile));
    }

    @Test
    public void wrongOtpLeavesTheMobileNumber() throws Exception {
        String[] account = newUser("Hari", "Pal");
        // As above, the new number is the registered one plus an offset, here 600.
        String newMobile = String.valueOf(Long.parseLong(account[2]) + 600);
        AppRunner app = startAs(account);
        CompleteProfileActivity edit = openSection(app, openMe(app), R.id.ll_personal_details);
        edit.findViewById(R.id.tvUpdatePhone).performClick();
        app.pump(100);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etMobile)).setText(newMobile);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.pump(5000, () -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null));
        // Chooses a code that cannot match: 222222 when the real code is 111111, otherwise 111111.
        String otp = BackendServer.lastOtp(newMobile);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etOtp)).setText(otp.equals("111111") ? "222222" : "111111");
        // A fixed pump, since a refused code changes no state to wait on apart from the popup.
        app.pump(500);

        assertEquals(edit.getString(R.string.otp_incorrect_input), okPopup(app));
        assertEquals(account[2], text(edit, R.id.tvMobile));
        // Both the editor and the backend still hold the registered number.
        assertEquals(account[2], profileOf(account[0]).getJSONObject("userdata").getString("mobileNumber"));
    }

    @Test
    public void skillsAndDesiredSkillsSaveAndShowOnReload() throws Exception {
        String[] account = newUser("Asif", "Khan");
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        // The skills radio starts unchecked for a new user and is expected to be checked once
        // skills are saved.
        assertFalse(((RadioButton) me.getView().findViewById(R.id.rbSkillDetails)).isChecked());
        CompleteProfileActivity edit = openSection(app, me, R.id.ll_skill);
        // Skills are typed as comma-separated tokens with a trailing separator, and the same
        // string is expected back on reload.
        type(edit, R.id.maSkills, "Java, Welding, ");
        type(edit, R.id.etSkillsDes, "Ten years of fabrication");
        edit.findViewById(R.id.cvSaveSkills).performClick();
        // The save label is disabled while the request runs and enabled again when its reply is
        // handled, which is what the wait checks.
        assertTrue(app.pump(5000, () -> edit.findViewById(R.id.tvSaveSkills).isEnabled()));
        assertEquals(edit.getString(R.string.success_text), okPopup(app));
        // Desired skills have their own field and save button and go out as a second, separate
        // request.
        type(edit, R.id.maDSkills, "Kotlin, ");
        edit.findViewById(R.id.cvSaveDSkills).performClick();
        assertTrue(app.pump(5000, () -> edit.findViewById(R.id.tvSaveDSkills).isEnabled()));
        assertEquals(edit.getString(R.string.success_text), okPopup(app));

        backToMe(app, me);
        assertTrue(((RadioButton) me.getView().findViewById(R.id.rbSkillDetails)).isChecked());
        CompleteProfileActivity again = openSection(app, me, R.id.ll_skill);
        assertEquals("Java, Welding, ", text(again, R.id.maSkills));
        assertEquals("Kotlin, ", text(again, R.id.maDSkills));
        assertEquals("Ten years of fabrication", text(again, R.id.etSkillsDes));
    }

    @Test
    public void emptySkillsAreRefused() throws Exception {
        String[] account = newUser("Lata", "Bose");
        AppRunner app = startAs(account);
        CompleteProfileActivity edit = openSection(app, openMe(app), R.id.ll_skill);
        // The input holds only a separator and spaces, with no skill text, and is refused before
        // any request.
        type(edit, R.id.maSkills, " , ");
        edit.findViewById(R.id.cvSaveSkills).performClick();
        app.pump(500);

        assertEquals(edit.getString(R.string.scr_a_skills_empty_input), String.valueOf(error(edit, R.id.maSkillsLayout)));
        // The save label stays enabled, so no request started, and the backend's skill list stays
        // empty.
        assertTrue(edit.findViewById(R.id.tvSaveSkills).isEnabled());
        assertEquals(0, profileOf(account[0]).getJSONArray("user_cskills").length());
    }

    /** The rows of a profile list, as the row texts. */
    static boolean rowShows(Activity a, int listId, String text) {
        // Delegates to the wizard test's list check: true when any row of the list with that id
        // shows the text.
        return ProfileWizardTest.listShows(a.findViewById(listId), text);
    }

    /** The list row (its card) that shows the text. */
    static View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        // Only rows currently attached as children are searched, so a row outside the laid-out
        // range is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ProfileWizardTest.findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        // Fails the test instead of returning null, so callers can chain findViewById on the
        // result.
        throw new AssertionError("no row " + text);
    }

    /** Opens a row's option menu and chooses an item. */
    static void rowMenu(Activity a, int listId, String text, int itemId) {
        // Clicks the row's own option button, then reads the menu it opened as the latest popup
        // menu.
        row(a, listId, text).findViewById(R.id.tvOptionMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is chosen by calling the click listener that the shadow exposes, with the item
        // looked up by its id.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** Confirms the date shown by a spinner date picker, moved the given number of years back. */
    static void pickDate(AppRunner app, View field, int yearsBack) {
        field.performClick();
        app.pump(100);
        // This picker is a framework AlertDialog, not the AppCompat one used by the number dialog,
        // hence the full class name.
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(d.getWindow().getDecorView(), pickers);
        // The third picker found is taken as the year; fewer than three pickers throws.
        NumberPicker year = pickers.get(2);
        int old = year.getValue();
        // Example: a year picker showing Y with yearsBack 3 is set to Y minus 3.
        year.setValue(old - yearsBack);
        // setValue does not notify listeners, so the change callback is fired by hand for the date
        // picker to take up the new year.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old - yearsBack);
        // Confirming writes the chosen date into the field, and the short pump lets the screen
        // handle it.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(100);
    }

    private static void collect(View v, List<NumberPicker> out) {
        // Adds a view before its children, so pickers come out in a pre-order walk of the
        // hierarchy.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Saves the education screen's form and closes it through the success popup. */
    static void saveEducation(AppRunner app, Activity edu) {
        edu.findViewById(R.id.cvEduSave).performClick();
        // Waits for the reply to be handled, then dismisses the success popup, after which the
        // education screen must be finishing.
        assertTrue(app.pump(5000, () -> edu.findViewById(R.id.pbEduLoading).getVisibility() == View.GONE));
        okPopup(app);
        assertTrue(edu.isFinishing());
    }

    @Test
    public void educationIsAddedEditedAndDeleted() throws Exception {
        String[] account = newUser("Gita", "Roy");
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        CompleteProfileActivity edit = openSection(app, me, R.id.ll_education);

        edit.findViewById(R.id.cvAddEducation).performClick();
        // The wizard test's helper fills in and saves an MBA at Commerce College on the screen
        // that the add card opened.
        ProfileWizardTest.addEducation(app, "MBA", "Commerce College");
        // Going back must land on the same editor instance, whose list is then waited on for the
        // new row.
        assertEquals(edit, app.back());
        assertTrue(app.pump(5000, () -> rowShows(edit, R.id.rvEducationList, "Commerce College")));

        // Tapping a row opens the education screen for that entry, filled with its degree.
        row(edit, R.id.rvEducationList, "MBA").performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof EducationActivity));
        Activity update = app.current;
        assertEquals("MBA", text(update, R.id.etDegree));
        type(update, R.id.etEduDes, "Finance major");
        saveEducation(app, update);
        app.back();
        assertTrue(app.pump(5000, () -> rowShows(edit, R.id.rvEducationList, "Finance major")));
        // The edit updated the entry in place: the backend still holds exactly one education
        // entry.
        assertEquals(1, profileOf(account[0]).getJSONArray("education_details").length());

        // Delete goes through the row's menu; the first popup confirms it, and the second reports
        // the deletion.
        rowMenu(edit, R.id.rvEducationList, "MBA", R.id.itemDelete);
        okPopup(app);
        assertTrue(app.pump(5000, () -> "Education deleted".equals(ProfileWizardTest.popupText())));
        okPopup(app);
        assertFalse(rowShows(edit, R.id.rvEducationList, "MBA"));
        assertEquals(0, profileOf(account[0]).getJSONArray("education_details").length());
        backToMe(app, me);
        // With no education left, the tab's education radio is unchecked after the reload.
        assertFalse(((RadioButton) me.getView().findViewById(R.id.rbEducationDetail)).isChecked());
    }

    @Test
    public void failedEducationSaveLeavesTheFormUsable() throws Exception {
        AppRunner app = startAs(newUser("Lata", "Iyer"));
        CompleteProfileActivity edit = openSection(app, openMe(app), R.id.ll_education);
        edit.findViewById(R.id.cvAddEducation).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof EducationActivity));
        EducationActivity edu = (EducationActivity) app.current;
        // Degree and college come from suggestion picks; the year of passing is set by tapping its
        // field and the dialog's yes option.
        pick(app, edu.findViewById(R.id.etDegree), "MBA");
        pick(app, edu.findViewById(R.id.etCollege), "Com", "Commerce College");
        edu.findViewById(R.id.etYearOfPassing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        edu.findViewById(R.id.cvEduSave).performClick();
        // Right after the tap, the save card stops taking clicks while the request is pending.
        assertFalse(edu.findViewById(R.id.cvEduSave).isClickable());

        // The save fails: the screen gets the reply API hands over for a failed request.
        edu.getResponse(new JSONObject().put("RP_MESSAGE", "ERROR"), 0);
        // Handing a failure reply to the screen makes the save card clickable again and leaves the
        // degree and college fields enabled for a retry.
        assertTrue(edu.findViewById(R.id.cvEduSave).isClickable());
        assertTrue(edu.findViewById(R.id.etDegree).isEnabled());
        assertTrue(edu.findViewById(R.id.etCollege).isEnabled());
    }

    @Test
    public void workIsAddedEditedAndDeleted() throws Exception {
        String[] account = newUser("Joel", "Dsouza");
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        CompleteProfileActivity edit = openSection(app, me, R.id.ll_organisation);

        edit.findViewById(R.id.cvAddProfession).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ProfessionActivity));
        Activity work = app.current;
        // Organisation and role are picked from suggestions after typing a prefix; the dates are
        // set 3 and 1 years back.
        pick(app, work.findViewById(R.id.etNameOrg), "Sun", "Sunrise Traders");
        pick(app, work.findViewById(R.id.etRoleOrg), "Acc", "Accountant");
        pickDate(app, work.findViewById(R.id.etDateFromOrg), 3);
        pickDate(app, work.findViewById(R.id.etDateToOrg), 1);
        // Save and continue keeps this screen open with its own success text, so a second entry
        // can be added on it.
        work.findViewById(R.id.cvEduSaveandContinue).performClick();
        // This path uses its own loading view, seEduLoading, unlike the plain save below.
        assertTrue(app.pump(5000, () -> work.findViewById(R.id.seEduLoading).getVisibility() == View.GONE));
        assertEquals(work.getString(R.string.success_text_and_add_profession), okPopup(app));

        pick(app, work.findViewById(R.id.etNameOrg), "Acm", "Acme Technologies");
        pick(app, work.findViewById(R.id.etRoleOrg), "Soft", "Software Engineer");
        // The second entry gets only a start date and is marked current with the checkbox that
        // follows.
        pickDate(app, work.findViewById(R.id.etDateFromOrg), 1);
        ((CheckBox) work.findViewById(R.id.cbCurrentOrg)).performClick();
        // The plain save closes the screen after its success popup.
        work.findViewById(R.id.cvOrgSave).performClick();
        assertTrue(app.pump(5000, () -> work.findViewById(R.id.pbOrgLoading).getVisibility() == View.GONE));
        assertEquals(work.getString(R.string.success_text), okPopup(app));
        assertTrue(work.isFinishing());
        app.back();
        // Both entries, saved by two separate requests, must show in the editor's list.
        assertTrue(app.pump(5000, () -> rowShows(edit, R.id.rvOrganisationList, "Sunrise Traders")
                && rowShows(edit, R.id.rvOrganisationList, "Acme Technologies")));

        row(edit, R.id.rvOrganisationList, "Acme Technologies").performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ProfessionActivity));
        Activity update = app.current;
        // Only the work details are changed; the rest of the entry stays as it was loaded.
        type(update, R.id.etWorkDetailsOrg, "Payments team");
        update.findViewById(R.id.cvOrgSave).performClick();
        assertTrue(app.pump(5000, () -> update.findViewById(R.id.pbOrgLoading).getVisibility() == View.GONE));
        assertEquals(update.getString(R.string.success_text), okPopup(app));
        app.back();
        assertTrue(app.pump(5000, () -> rowShows(edit, R.id.rvOrganisationList, "Payments team")));

        // Deleting the older entry must leave the current one, both on screen and on the backend.
        rowMenu(edit, R.id.rvOrganisationList, "Sunrise Traders", R.id.itemDelete);
        okPopup(app);
        assertTrue(app.pump(5000, () -> "Experience deleted".equals(ProfileWizardTest.popupText())));
        okPopup(app);
        assertFalse(rowShows(edit, R.id.rvOrganisationList, "Sunrise Traders"));
        assertTrue(rowShows(edit, R.id.rvOrganisationList, "Acme Technologies"));
        // With one entry left, index 0 is the edited, current one, whose flag is stored as the
        // string "1".
        JSONObject saved = profileOf(account[0]).getJSONArray("work_experience").getJSONObject(0);
        assertEquals(1, profileOf(account[0]).getJSONArray("work_experience").length());
        assertEquals("Payments team", saved.getString("description"));
        assertEquals("1", saved.getString("isCurrent"));
        backToMe(app, me);
        // Work experience remains, so the tab's organisation radio stays checked after the reload.
        assertTrue(((RadioButton) me.getView().findViewById(R.id.rbOrganisationDetails)).isChecked());
    }

    @Test
    public void photoIsUploadedAndShownOnReload() throws Exception {
        String[] account = newUser("Nina", "Paul");
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        // The permissions are granted before the avatar tap, so the editor can go straight to its
        // picture options.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        me.getView().findViewById(R.id.ivUser).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CompleteProfileActivity));
        CompleteProfileActivity edit = (CompleteProfileActivity) app.current;
        // Opening through the avatar shows the editor's picture section.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.llPictureSection).getVisibility());

        edit.findViewById(R.id.rlChangeImage).performClick();
        app.pump(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The gallery option is found in the picker dialog by its button text.
        ProfileWizardTest.findText(picker.getWindow().getDecorView(), edit.getString(R.string.app_gallery_btn_text)).performClick();
        // The shadow records the gallery request instead of running it, and its action must be
        // GET_CONTENT.
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(edit.getCacheDir(), "portrait.jpg");
        // A plain blue 60 by 40 picture, wider than tall, is written as a JPEG to the cache dir
        // and returned as the gallery's result.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the gallery result starts the crop, which writes the file checked next.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop writes the square picture, then hands it back through createPendingResult,
        // which the host (Robolectric) does not implement: its part is played here.
        File cropped = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kotumb_profile.jpeg");
        // Waits until the crop has written a non-empty file, then gives the screen a little more
        // time before the result is sent.
        assertTrue(app.pump(5000, () -> cropped.length() > 0));
        app.pump(200);
        shadowOf(edit).callOnActivityResult(CompleteProfileActivity.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        // The upload's reply brings up the success popup, which is then dismissed.
        assertTrue(app.pump(5000, () -> edit.getString(R.string.success_text).equals(ProfileWizardTest.popupText())));
        okPopup(app);

        String avatar = profileOf(account[0]).getJSONObject("personal_info").getString("avatar");
        // The backend now holds a non-empty picture name for the user.
        assertFalse(avatar.isEmpty());
        backToMe(app, me);
        // After the tab reloads, the user info stored on the device carries the same picture name
        // as the backend.
        assertEquals(avatar, SharedPreferencesMethod.getUserInfo(app.current).getAvatar());
    }
}
