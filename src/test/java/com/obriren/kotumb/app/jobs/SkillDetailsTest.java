/*
 * Drives the app from login to an organisation's details screen and checks its name and email
 * header, the about text on the first tab and, after the second tab is selected, the course list.
 * Each wait passes a condition to pump that looks the fragment up again on every check, because
 * the fragment and its view may not exist yet when the step begins.
 */
package com.obriren.kotumb.app.jobs;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.SkillDetailsActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.AboutUsFragment;
import com.obriren.kotumb.app.fragments.CoursesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.JobShareTest.findText;
import static com.obriren.kotumb.app.jobs.JobsTest.fragment;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkillDetailsTest {

    @Test
    public void organisationDetailsShowItsAboutAndCoursePages() {
        AppRunner app = login("hr@example.com");
        SkillDetailsActivity details = SkillDevTest.openOrganisation(app, "Bright Future Skill Centre");
        assertEquals("Bright Future Skill Centre", text(details, R.id.tvSkillDevName));
        assertEquals("info@brightfuture.example", text(details, R.id.tvSkillDevEmail));

        // The first tab is shown without any tap. The condition needs both an attached
        // AboutUsFragment and the expected sentence somewhere in its view.
        assertTrue(app.pump(3000, () -> fragment(details, AboutUsFragment.class) != null
                && findText(fragment(details, AboutUsFragment.class).getView(), "trained more than 2,000 students") != null));

        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab index 1 brings up CoursesFragment, and the wait lasts until a course title
        // appears in its view.
        assertTrue(app.pump(3000, () -> fragment(details, CoursesFragment.class) != null
                && findText(fragment(details, CoursesFragment.class).getView(), "Android app development") != null));
        // Once a course is listed, the not-found view in the same fragment must be GONE.
        View notFound = fragment(details, CoursesFragment.class).getView().findViewById(R.id.llNotFound);
        assertEquals(View.GONE, notFound.getVisibility());
    }
}
