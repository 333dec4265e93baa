/*
 * Robolectric test that logs in a seeded user, opens the job fair screen from home and walks its
 * three tabs: the about page text, an empty courses page and the posts page. On the posts page it
 * likes the post and checks the count against its earlier value, then opens the likers list. It
 * then adds a comment through a dialog and checks both the comment count and the first comment
 * row. The helpers come from the other job tests; fragment finds a tab's fragment by its class.
 * Every check polls with app.pump because loading is asynchronous.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JobFairActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.JobAboutUsFragment;
import com.obriren.kotumb.app.fragments.JobCoursesFragment;
import com.obriren.kotumb.app.fragments.JobFairPostsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.JobShareTest.findText;
import static com.obriren.kotumb.app.jobs.JobsTest.fragment;
import static com.obriren.kotumb.app.jobs.JobsTest.latestDialog;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.row;
import static com.obriren.kotumb.app.jobs.SkillDevTest.hasLiker;
import static com.obriren.kotumb.app.jobs.SkillDevTest.leadingNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JobFairTest {

    @Test
    public void jobFairShowsItsPagesAndTakesLikesAndComments() {
        AppRunner app = login("ravi@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.lljobfair).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof JobFairActivity));
        JobFairActivity fair = (JobFairActivity) app.current;
        TabLayout tabs = fair.findViewById(R.id.tabLayout);

        // The about tab is shown first. The wait covers both the fragment being created and its
        // text arriving from the server.
        assertTrue(app.pump(4000, () -> fragment(fair, JobAboutUsFragment.class) != null
                && findText(fragment(fair, JobAboutUsFragment.class).getView(), "Held every quarter") != null));

        tabs.getTabAt(1).select();
        // The courses page has finished loading once loadingLayout is no longer visible. For this
        // seeded fair it ends on the not-found view.
        assertTrue(app.pump(3000, () -> fragment(fair, JobCoursesFragment.class) != null
                && fragment(fair, JobCoursesFragment.class).getView().findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE));
        assertEquals(View.VISIBLE, fragment(fair, JobCoursesFragment.class).getView().findViewById(R.id.llNotFound).getVisibility());

        tabs.getTabAt(2).select();
        assertTrue(app.pump(3000, () -> fragment(fair, JobFairPostsFragment.class) != null
                && fragment(fair, JobFairPostsFragment.class).getView() != null));
        // The activity must still be open after the tab changes.
        assertTrue(!fair.isFinishing());
        View posts = fragment(fair, JobFairPostsFragment.class).getView();
        TextView likes = posts.findViewById(R.id.tvSkillDevLikesCount);
        // leadingNumber reads the count from the label's text, so likes are compared as numbers
        // before and after.
        int likesBefore = leadingNumber(likes);
        posts.findViewById(R.id.llLike).performClick();
        // The label changes to "Liked" once the like is done, and the count must then be exactly
        // one higher.
        assertTrue(app.pump(3000, () -> ((TextView) posts.findViewById(R.id.tvLike)).getText().toString().equals("Liked")));
        assertEquals(likesBefore + 1, leadingNumber(likes));
        // Tapping the likes count opens the likers list, which should name the logged-in user.
        likes.performClick();
        ListView likers = posts.findViewById(R.id.rvCommentList);
        assertTrue(app.pump(3000, () -> hasLiker(likers, "Ravi")));

        TextView comments = posts.findViewById(R.id.tvSkillDevCommentsCount);
        int commentsBefore = leadingNumber(comments);
        posts.findViewById(R.id.tvSkillDevAddComment).performClick();
        // The add-comment dialog is taken as the latest dialog shown.
        Dialog add = latestDialog();
        ((EditText) add.findViewById(R.id.etTitle)).setText("See you at the fair");
        add.findViewById(R.id.llYes).performClick();
        // The comment count is polled because the comment is posted to the server. After that, the
        // new comment is expected in the first row of the list.
        assertTrue(app.pump(3000, () -> leadingNumber(comments) == commentsBefore + 1));
        ListView list = posts.findViewById(R.id.listView);
        assertEquals("See you at the fair", ((TextView) row(list, 0).findViewById(R.id.tvPostContent)).getText().toString());
    }
}
