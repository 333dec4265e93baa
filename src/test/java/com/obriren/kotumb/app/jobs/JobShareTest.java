/*
 * Robolectric test that shares a job from the jobs list into a group through the app's own share
 * flow, then opens that job again from the group's post list. The rows of the group and post
 * screens sit in RecyclerViews, so findText locates a row by its shown text and rowOf climbs from
 * that text to the row it belongs to. Inside that row, the test then clicks a view found by id.
 */
package com.obriren.kotumb.app.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobsShareDetailsActivity;
import com.obriren.kotumb.app.Activity.JoinedGroupListActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.obriren.kotumb.app.jobs.JobsTest.jobIndex;
import static com.obriren.kotumb.app.jobs.JobsTest.jobsList;
import static com.obriren.kotumb.app.jobs.JobsTest.latestDialog;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.row;
import static com.obriren.kotumb.app.jobs.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobShareTest {

    /** The shown TextView under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        // Hidden subtrees are skipped, so text under an invisible or gone parent is never matched.
        // The search runs depth first, and the first match in child order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contains, not equals, so a fragment of a longer text, such as "jobId=" inside a post
        // body, is enough.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row of a RecyclerView that holds the view. */
    static View rowOf(View v) {
        View child = v;
        ViewParent p = v.getParent();
        // The climb stops at the first RecyclerView ancestor, leaving child as the direct child of
        // that RecyclerView, which is the row.
        while (p != null && !(p instanceof RecyclerView)) {
            child = (View) p;
            p = p.getParent();
        }
        // If no RecyclerView encloses v, the climb runs out at the top and returns the topmost
        // view of the tree.
        return child;
    }

    @Test
    public void jobSharedIntoAGroupOpensFromTheGroupsPosts() {
        AppRunner app = login("meena@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.layout_jobs).performClick();
        // While the fragment or its list is missing, jobIndex sees a count of 0 and returns -1, so
        // the wait keeps going.
        app.pump(4000, () -> jobIndex(jobsList(home), "Android Developer") >= 0);
        ListView jobs = jobsList(home);
        row(jobs, jobIndex(jobs, "Android Developer")).findViewById(R.id.share_option).performClick();

        // The latest popup is the one opened by the share tap on the line above.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        menu.getMenu().performIdentifierAction(0, 0);   // share in the app
        assertTrue(app.pump(2000, () -> app.current instanceof JoinedGroupListActivity));
        JoinedGroupListActivity groups = (JoinedGroupListActivity) app.current;
        // The group list loads after the activity opens, so the test waits for the group's row to
        // appear.
        assertTrue(app.pump(3000, () -> findText(groups.findViewById(R.id.rvUserList), "Career Guidance") != null));
        rowOf(findText(groups.findViewById(R.id.rvUserList), "Career Guidance")).findViewById(R.id.rlContainer).performClick();
        // A confirmation dialog comes first; its positive button sends the share, and a second
        // dialog follows.
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump(1000);
        // The second dialog's yes button closes the group picker, which the next line checks
        // straight after the click.
        latestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(groups.isFinishing());

        // In the group, the shared job is a post whose "read more" opens the job.
        TabLayout tabs = home.findViewById(R.id.bottom_tab_layout);
        // Selecting the groups tab swaps the home screen's container to the groups list, where the
        // same group is then found.
        tabs.getTabAt(HomeScreenActivity.TAB_GROUPS).select();
        assertTrue(app.pump(4000, () -> findText(home.findViewById(R.id.container), "Career Guidance") != null));
        rowOf(findText(home.findViewById(R.id.container), "Career Guidance")).findViewById(R.id.rlContainer).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof GroupPostActivity));
        GroupPostActivity posts = (GroupPostActivity) app.current;
        // The post whose text holds "jobId=" is the shared job.
        assertTrue(app.pump(4000, () -> findText(posts.findViewById(R.id.rvPostList), "jobId=") != null));
        TextView content = findText(posts.findViewById(R.id.rvPostList), "jobId=");
        // The post text starts with the job's title, place and salary, in this exact form
        // including the double space after the first comma.
        assertTrue(content.getText().toString().startsWith("Android Developer,  Location: Bengaluru, Salary: 6-9 LPA"));
        rowOf(content).findViewById(R.id.tvreadmore).performClick();
        // The wait covers both the activity type and the title, because the title fills in only
        // after the job's details load.
        assertTrue(app.pump(3000, () -> app.current instanceof JobsShareDetailsActivity
                && text(app.current, R.id.tvJobProfileName).equals("Android Developer")));
        assertEquals("Acme Technologies", text(app.current, R.id.tvOrganization));
    }
}
