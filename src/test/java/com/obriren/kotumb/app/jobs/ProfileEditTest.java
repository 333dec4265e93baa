package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.MeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static com.obriren.kotumb.app.jobs.ProfileWizardTest.error;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.newUser;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.okPopup;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.pick;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.profileOf;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.startAs;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Editing one's own profile from the profile tab: each section opens the profile editor, a save
 * reaches the backend, and the change shows when the tab and the section load again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /** Taps the profile tab and waits for its profile to load; returns the tab. */
    static MeFragment openMe(AppRunner app) {
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        TabLayout tabs = home.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(HomeScreenActivity.TAB_PROFILE).select();
        app.pump(200);
        MeFragment me = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        assertNotNull(me);
        View view = me.getView();
        assertTrue(app.pump(5000, () -> view.findViewById(R.id.loadingLayout).getVisibility() == View.GONE
                && !((TextView) view.findViewById(R.id.tvProfileComplete)).getText().toString().isEmpty()));
        return me;
    }

    /** Taps a section of the profile tab; returns the editor it opens. */
    static CompleteProfileActivity openSection(AppRunner app, MeFragment me, int sectionId) {
        me.getView().findViewById(sectionId).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CompleteProfileActivity));
        return (CompleteProfileActivity) app.current;
    }

    /** Counts the profile replies the tab shows from now on (each sets the strength label). */
    static AtomicInteger profileLoads(MeFragment me) {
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
                loads.incrementAndGet();
            }
        });
        return loads;
    }

    /** Goes back from the editor to the profile tab and waits until it has loaded the profile again. */
    static void backToMe(AppRunner app, MeFragment me) {
        AtomicInteger loads = profileLoads(me);
        app.back();
        assertTrue(app.current instanceof HomeScreenActivity);
        assertTrue(app.pump(5000, () -> loads.get() > 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(MeFragment me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void personalDetailsSaveAndShowOnReload() throws Exception {
        String[] account = newUser("Tara", "Sen");
        String id = account[0];
        AppRunner app = startAs(account);
        MeFragment me = openMe(app);
        assertEquals("Tara Sen", text(me, R.id.tvUserName));

        CompleteProfileActivity edit = openSection(app, me, R.id.ll_personal_details);
        assertEquals("Tara", text(edit, R.id.etFirstName));
        type(edit, R.id.etFirstName, "Tarini");
        type(edit, R.id.etHeadline, "Nurse");
        pick(app, edit.findViewById(R.id.etZipCode), "4110", "411001");
        assertTrue(app.pump(3000, () -> text(edit, R.id.etCity).equals("Pune")));
        edit.findViewById(R.id.cvSavePersonal).performClick();
        assertTrue(app.pump(5000, () -> edit.findViewById(R.id.pbPersonalLoading).getVisibility() == View.GONE));
        assertEquals(edit.getString(R.string.success_text), okPopup(app));

        JSONObject info = profileOf(id).getJSONObject("personal_info");
        assertEquals("Tarini", info.getString("firstName"));
        assertEquals("411001", info.getString("zipcode"));

        backToMe(app, me);
        assertEquals("Tarini Sen", text(me, R.id.tvUserName));
        assertEquals("Pune Maharashtra", text(me, R.id.tvCity));
        CompleteProfileActivity again = openSection(app, me, R.id.ll_personal_details);
        assertEquals("Nurse", text(again, R.id.etHeadline));
        assertEquals("411001", text(again, R.id.etZipCode));
    }
}
