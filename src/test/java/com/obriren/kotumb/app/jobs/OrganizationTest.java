/*
 * Drives the app under Robolectric as a logged-in user who opens the skill development list,
 * searches for an organisation, opens it, likes it and adds a comment, checking counts and lists
 * after each step. Helpers from JobsTest and SkillDevTest log in, find rows, read texts and parse
 * the number at the start of a label. Each wait is an app.pump call given a time limit and a
 * condition, and its boolean result is asserted where the step must succeed.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.OrganizationActivity;
import com.obriren.kotumb.app.Activity.SearchActivityDisplayUser;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obriren.kotumb.app.jobs.JobsTest.count;
import static com.obriren.kotumb.app.jobs.JobsTest.latestDialog;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.row;
import static com.obriren.kotumb.app.jobs.JobsTest.text;
import static com.obriren.kotumb.app.jobs.SkillDevTest.hasLiker;
import static com.obriren.kotumb.app.jobs.SkillDevTest.leadingNumber;
import static com.obriren.kotumb.app.jobs.SkillDevTest.orgIndex;
import static com.obriren.kotumb.app.jobs.SkillDevTest.orgList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    @Test
    public void organisationFoundBySearchTakesALikeAndAComment() {
        AppRunner app = login("asha@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.llSkillDev).performClick();
        // Search is started only after the organisation list has rows, so the toolbar action runs
        // on a loaded screen; this pump's result is not asserted.
        app.pump(4000, () -> count(orgList(home)) > 0);
        ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertTrue(app.pump(2000, () -> app.current instanceof SearchActivityDisplayUser));
        SearchActivityDisplayUser search = (SearchActivityDisplayUser) app.current;
        ListView results = search.findViewById(R.id.rvUserList);
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("Bright", false);
        // The query "Bright" must put the organisation at index 0, and the next line rules out any
        // further match.
        assertTrue(app.pump(3000, () -> orgIndex(results, "Bright Future Skill Centre") == 0));
        assertEquals(1, count(results));
        row(results, 0).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof OrganizationActivity));
        OrganizationActivity org = (OrganizationActivity) app.current;
        assertEquals("Bright Future Skill Centre", text(org, R.id.tvSkillDevName));

        TextView likes = org.findViewById(R.id.tvSkillDevLikesCount);
        // The like count is read before the click so the check below can expect exactly one more,
        // for example 4 before gives 5 after.
        int likesBefore = leadingNumber(likes);
        org.findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(3000, () -> text(org, R.id.tvLike).equals("Liked")));
        assertEquals(likesBefore + 1, leadingNumber(likes));
        // Clicking the count fills rvCommentList with the likers, where the current user's name
        // must now appear.
        likes.performClick();
        ListView likers = org.findViewById(R.id.rvCommentList);
        assertTrue(app.pump(3000, () -> hasLiker(likers, "Asha")));

        TextView comments = org.findViewById(R.id.tvSkillDevCommentsCount);
        int commentsBefore = leadingNumber(comments);
        org.findViewById(R.id.tvSkillDevAddComment).performClick();
        Dialog add = latestDialog();
        ((EditText) add.findViewById(R.id.etTitle)).setText("Good weekend batches");
        add.findViewById(R.id.llYes).performClick();
        // Waits on the comment counter rather than the list, then expects the new comment's text
        // in the first row of listView.
        assertTrue(app.pump(3000, () -> leadingNumber(comments) == commentsBefore + 1));
        ListView list = org.findViewById(R.id.listView);
        assertEquals("Good weekend batches", ((TextView) row(list, 0).findViewById(R.id.tvPostContent)).getText().toString());
    }
}
