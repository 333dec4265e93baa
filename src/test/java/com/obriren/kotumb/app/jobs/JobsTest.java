/*
 * Robolectric tests of the jobs screens, plus static helpers that the other job tests import.
 * login drives the splash and login screens up to the home screen. fragment and find walk the
 * fragment tree, and jobsList and appliedList pick out the ListViews of the two job fragments.
 * count, jobIndex and row read those lists through their adapters. openJobsTab reselects the Jobs
 * tab and waits until both lists have loaded, which is how the tests see changes made through
 * AppRunner.server or by an earlier screen. The tests cover applying and the recruiter's status
 * round trip, refusing an apply without the terms, paging, and opening a job from a web link.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobsDetailsActivity;
import com.obriren.kotumb.app.Activity.JobsShareDetailsActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Model.Jobs;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.AppliedJobsFragment;
import com.obriren.kotumb.app.fragments.JobsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    // ------------------------------------------------------------------ helpers shared by the job tests

    /** Starts the app and logs in through the login screen; returns with the home screen shown. */
    static AppRunner login(String email) {
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The wait is on the user-name field rather than on an activity type. If the field never
        // appears, the cast on the next line fails with a NullPointerException.
        app.pump(3000, () -> app.current.findViewById(R.id.etUserName) != null);
        ((EditText) app.current.findViewById(R.id.etUserName)).setText(email);
        ((EditText) app.current.findViewById(R.id.etPassword)).setText("Demo@123");
        app.current.findViewById(R.id.cv_login).performClick();
        // The message names the step that failed if the home screen is never reached.
        assertTrue("home reached", app.pump(5000, () -> app.current instanceof HomeScreenActivity));
        return app;
    }

    /** The first fragment of the given type shown by the activity, child fragments included. */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        return find(a.getSupportFragmentManager(), cls);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // A matching fragment is returned even when it is not added. Only added fragments are
            // searched inside, since a fragment that is not attached has no usable child manager.
            if (cls.isInstance(f)) return cls.cast(f);
            if (f.isAdded()) {
                // The search is depth first, so a match nested in an earlier fragment wins over a
                // later top-level one.
                T inner = find(f.getChildFragmentManager(), cls);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** A list row as the user sees it: the shown child when on screen, else the adapter's view. */
    static View row(ListView list, int position) {
        // Example: with the first visible position at 5, position 7 gives shown 2, which is child
        // 2 if at least 3 children exist. Position 3 gives -2, so the adapter builds a fresh,
        // unattached view.
        int shown = position - list.getFirstVisiblePosition();
        if (shown >= 0 && shown < list.getChildCount()) return list.getChildAt(shown);
        // With a null convertView the adapter builds a new view, so clicks on it act only on that
        // view and its listeners, not on a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static int count(ListView list) {
        // Footer views are subtracted so that only jobs are counted; for example, 10 jobs plus one
        // footer read as 10. A null list or adapter counts as 0, so wait conditions can poll
        // before the fragment exists.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    static int jobIndex(ListView list, String title) {
        for (int i = 0; i < count(list); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items that are not Jobs are skipped, the first title match wins, and -1 means no
            // match, including for a null list.
            if (o instanceof Jobs && title.equals(((Jobs) o).getTitle())) return i;
        }
        return -1;
    }

    static ListView jobsList(HomeScreenActivity home) {
        JobsFragment f = fragment(home, JobsFragment.class);
        // Null while the fragment is missing or its view is not yet created, which callers treat
        // as not loaded.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listView);
    }

    static ListView appliedList(HomeScreenActivity home) {
        AppliedJobsFragment f = fragment(home, AppliedJobsFragment.class);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listView);
    }

    /** Taps the Jobs tab of the bottom bar (again), which opens a fresh jobs screen. */
    static void openJobsTab(AppRunner app, HomeScreenActivity home) {
        TabLayout tabs = home.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(HomeScreenActivity.TAB_JOBS).select();
        // The wait ends when the jobs list has rows, the applied fragment has a view and its
        // progress circle is not visible. The && order matters: appliedList is non-null only when
        // the fragment and its view exist, so the chained fragment(...).getView() call cannot hit
        // null.
        app.pump(4000, () -> count(jobsList(home)) > 0 && appliedList(home) != null
                && fragment(home, AppliedJobsFragment.class).getView().findViewById(R.id.progress_circular).getVisibility() != View.VISIBLE);
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // This only checks that some dialog has been shown. The caller's next findViewById decides
        // whether it is the expected one.
        assertNotNull("a dialog is shown", d);
        return d;
    }

    static String text(android.app.Activity a, int id) {
        // This cast fails if the view with that id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void appliedJobShowsAmongAppliedJobsWithItsStatus() {
        AppRunner app = login("meena@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        // The badge count arrives after login and is stored under "job_count". Waiting until it is
        // non-empty keeps parseInt on the next line from failing.
        app.pump(3000, () -> !SharedPreferencesMethod.getString(home, "job_count").isEmpty());
        int badgeBefore = Integer.parseInt(text(home, R.id.tvJobCount));

        home.findViewById(R.id.layout_jobs).performClick();
        app.pump(4000, () -> jobIndex(jobsList(home), "Accounts Assistant") >= 0);
        ListView jobs = jobsList(home);
        int at = jobIndex(jobs, "Accounts Assistant");
        // The job id is kept for the recruiter's status change later in the test.
        String jobId = ((Jobs) jobs.getAdapter().getItem(at)).getJob_id();
        row(jobs, at).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof JobsDetailsActivity));
        JobsDetailsActivity details = (JobsDetailsActivity) app.current;
        assertEquals("Accounts Assistant", text(details, R.id.tvJobProfileName));
        assertEquals("Sunrise Traders", text(details, R.id.tvOrganization));

        details.findViewById(R.id.apply_btn).performClick();
        Dialog terms = latestDialog();
        // The terms box is ticked before confirming. The next test covers skipping it.
        terms.findViewById(R.id.cb_terms_conditions).performClick();
        terms.findViewById(R.id.llYes).performClick();
        // The button turning to "Applied" is the sign that the application was sent.
        assertTrue(app.pump(3000, () -> text(details, R.id.apply_btn).equals("Applied")));
        // Confirming the success dialog finishes the details screen, as the next line checks.
        latestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(details.isFinishing());

        // Back on the jobs screen: the job has moved from "jobs to apply" to the applied jobs.
        openJobsTab(app, home);
        // After the reload, the job has left the list of jobs to apply for.
        assertEquals(-1, jobIndex(jobsList(home), "Accounts Assistant"));
        ListView applied = appliedList(home);
        int a = jobIndex(applied, "Accounts Assistant");
        assertTrue(a >= 0);
        // In the applied list, the row's button shows the application status instead of a generic
        // label.
        assertEquals("Applied", ((Button) row(applied, a).findViewById(R.id.view_more_btn)).getText().toString());

        // The recruiter invites the applicant; the applied list shows the status and the details
        // screen asks for an answer, which the app sends back.
        String me = SharedPreferencesMethod.getUserId(home);
        // The status, remark and place set here come back in the applied row and on the details
        // screen below.
        AppRunner.server.setApplicationStatus(jobId, me, "Invite to Interview", "Bring your resume",
                "Mumbai office", "2030-01-10", "10:30 AM");
        openJobsTab(app, home);
        applied = appliedList(home);
        a = jobIndex(applied, "Accounts Assistant");
        Button status = row(applied, a).findViewById(R.id.view_more_btn);
        assertEquals("Invite to Interview", status.getText().toString());
        status.performClick();
        // The second condition makes sure this is a new details screen, not the earlier one that
        // was finishing.
        assertTrue(app.pump(2000, () -> app.current instanceof JobsDetailsActivity && app.current != details));
        JobsDetailsActivity invited = (JobsDetailsActivity) app.current;
        // endsWith is used because a label precedes the value on these fields.
        assertTrue(text(invited, R.id.tvJobStatus).endsWith(": Invite to Interview"));
        assertTrue(text(invited, R.id.tvremarks).endsWith(": Bring your resume"));
        // For an interview invite, the details screen opens the answer dialog on its own.
        Dialog answer = latestDialog();
        assertTrue(((TextView) answer.findViewById(R.id.tv_place)).getText().toString().endsWith(": Mumbai office"));
        answer.findViewById(R.id.rb_accept).performClick();
        answer.findViewById(R.id.llYes).performClick();
        app.pump(1000);

        // Opened again, the screen knows the answer was recorded: the choice is no longer offered.
        openJobsTab(app, home);
        applied = appliedList(home);
        row(applied, jobIndex(applied, "Accounts Assistant")).findViewById(R.id.view_more_btn).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof JobsDetailsActivity && app.current != invited));
        // Once an answer is recorded, the accept and decline choice is hidden.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.rdGroup).getVisibility());

        // Started again, the home screen counts one job fewer to apply for.
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // With the session kept, the splash screen leads straight to a new home screen without
        // showing the login form.
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity && app.current != home));
        HomeScreenActivity again = (HomeScreenActivity) app.current;
        // The badge is one below its count from before the application.
        assertTrue(app.pump(3000, () -> String.valueOf(badgeBefore - 1).equals(text(again, R.id.tvJobCount))));
    }

    @Test
    public void applyingWithoutAcceptingTheTermsSendsNothing() {
        AppRunner app = login("ravi@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.layout_jobs).performClick();
        app.pump(4000, () -> jobIndex(jobsList(home), "Data Analyst") >= 0);
        ListView jobs = jobsList(home);
        row(jobs, jobIndex(jobs, "Data Analyst")).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof JobsDetailsActivity));
        JobsDetailsActivity details = (JobsDetailsActivity) app.current;

        details.findViewById(R.id.apply_btn).performClick();
        Dialog terms = latestDialog();
        // The confirm button is pressed without ticking the terms box.
        terms.findViewById(R.id.llYes).performClick();
        app.pump(1000);
        // The terms error shows and the button still reads "Apply", so nothing was sent.
        assertEquals(View.VISIBLE, terms.findViewById(R.id.tv_terms_errror).getVisibility());
        assertEquals("Apply", text(details, R.id.apply_btn));

        openJobsTab(app, home);
        assertTrue(jobIndex(jobsList(home), "Data Analyst") >= 0);
        // The job stays among the jobs to apply for and is absent from the applied list.
        assertEquals(-1, jobIndex(appliedList(home), "Data Analyst"));
    }

    @Test
    public void scrollingToTheEndOfTheJobsLoadsTheNextPage() {
        String hr = null;
        AppRunner app = login("hr@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        hr = SharedPreferencesMethod.getUserId(home);
        // The 70 new jobs make more than one page, together with the jobs already there.
        for (int i = 1; i <= 70; i++) {
            AppRunner.server.postJob(hr, "Warehouse Associate " + i, "Metro Logistics", "Chennai", 30 + i);
        }
        home.findViewById(R.id.layout_jobs).performClick();
        app.pump(4000, () -> count(jobsList(home)) >= 70);
        ListView jobs = jobsList(home);
        assertEquals(70, count(jobs));
        // The first page holds exactly 70 rows, and the 70th posted job is not among them.
        assertEquals(-1, jobIndex(jobs, "Warehouse Associate 70"));

        // Selecting the last row scrolls to the end, which asks for the next page.
        jobs.setSelection(count(jobs) - 1);
        assertTrue(app.pump(4000, () -> jobIndex(jobsList(home), "Warehouse Associate 70") >= 0));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < count(jobs); i++) ids.add(((Jobs) jobs.getAdapter().getItem(i)).getJob_id());
        // Every job id is distinct, so no page was added twice. The cast assumes that every
        // counted item is a Jobs.
        assertEquals(count(jobs), ids.size());
    }

    @Test
    public void jobLinkOpensThatJob() {
        AppRunner app = login("asha@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.layout_jobs).performClick();
        app.pump(4000, () -> jobIndex(jobsList(home), "Customer Support Executive") >= 0);
        ListView jobs = jobsList(home);
        String jobId = ((Jobs) jobs.getAdapter().getItem(jobIndex(jobs, "Customer Support Executive"))).getJob_id();

        // A view intent carrying the job id in its path, as a link from a browser would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/jobs/" + jobId));
        // The link is launched at JobsDetailsActivity, but the screen that ends up showing the job
        // is JobsShareDetailsActivity.
        app.launch(JobsDetailsActivity.class, link);
        assertTrue(app.pump(3000, () -> app.current instanceof JobsShareDetailsActivity
                && text(app.current, R.id.tvJobProfileName).equals("Customer Support Executive")));
        assertEquals("Bright Services", text(app.current, R.id.tvOrganization));
        // The user has not applied for this job, so the apply button is still offered.
        assertEquals("Apply", text(app.current, R.id.apply_btn));
    }
}
