package com.obriren.kotumb.app.jobs;

import android.app.AlarmManager;
import android.content.Context;

import com.obriren.kotumb.app.Activity.ProfessionActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.BroadcastReciever.NotifyReminder;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lookup lists (organizations, schools, courses, job roles) preloaded for the profile screens. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    @Test
    public void theDailyReloadBringsANewOrganizationToTheWorkScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The login preloads the lists.
        AppRunner app = ProfileWizardTest.startAs(ProfileWizardTest.newUser("Lata", "Nair"));
        // Someone else names a new organization in their work history; the stand-in lists it.
        String other = ProfileWizardTest.newUser("Omar", "Khan")[0];
        ProfileWizardTest.post("workexperience", "userid", other, "organization", "Riverbend Mills", "role", "Accountant");

        // A day later the alarm the login set reloads the lists.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && NotifyReminder.SERVICE_CALL.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                a.operation.send();
            }
        }
        app.pump(100);
        ProfileWizardTest.runPreload(app);
        assertTrue(app.pump(5000, () -> SharedPreferencesMethod.getString(context, "ORGANISATIONS").contains("Riverbend Mills")));

        // The work screen offers it from the stored list.
        ProfileEditTest.openSection(app, ProfileEditTest.openMe(app), R.id.ll_organisation).findViewById(R.id.cvAddProfession).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ProfessionActivity));
        ProfileWizardTest.pick(app, app.current.findViewById(R.id.etNameOrg), "Riv", "Riverbend Mills");
    }
}
