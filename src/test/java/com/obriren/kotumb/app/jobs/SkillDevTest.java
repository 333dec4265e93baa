/*
 * Tests the skill development list on the home screen and the posts tab of an organisation's
 * details screen. They cover liking and unliking, the list of likers, one comment per user that a
 * second comment edits, refusal of a blank comment, and paging of the organisation list. The
 * static helpers are also called from other tests: openOrganisation goes from home to the details
 * screen, postsTab selects the posts tab and waits for it, and orgIndex, leadingNumber and
 * hasLiker read adapter items and counters. Every wait re-runs its lookup inside the pump
 * condition because fragments and adapters fill in asynchronously.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.SkillDetailsActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.Model.SkillDevLikeUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.SkillDevFragment;
import com.obriren.kotumb.app.fragments.SkillOrganizationPostsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static com.obriren.kotumb.app.jobs.JobsTest.count;
import static com.obriren.kotumb.app.jobs.JobsTest.fragment;
import static com.obriren.kotumb.app.jobs.JobsTest.latestDialog;
import static com.obriren.kotumb.app.jobs.JobsTest.login;
import static com.obriren.kotumb.app.jobs.JobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkillDevTest {

    /**
     * Returns null while SkillDevFragment is not attached or has no view yet, so callers can poll
     * it inside pump conditions without null checks of their own.
     */
    static ListView orgList(HomeScreenActivity home) {
        SkillDevFragment f = fragment(home, SkillDevFragment.class);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listView);
    }

    /**
     * Scans adapter items in order and returns the first position where the first name, a space
     * and the last name equal the given name, or -1 if none do. The paging test adds organisations
     * as "Training Hub" plus a number and finds them this way, for example "Training Hub 8".
     */
    static int orgIndex(ListView list, String name) {
        for (int i = 0; i < count(list); i++) {
            DisplayUserObject o = (DisplayUserObject) list.getAdapter().getItem(i);
            if (name.equals(o.getFirstName() + " " + o.getLastName())) return i;
        }
        return -1;
    }

    /** From home: the skill development list, then the organisation's details screen. */
    static SkillDetailsActivity openOrganisation(AppRunner app, String name) {
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.llSkillDev).performClick();
        // Tapping the skill development tile loads the list. The wait lasts until the named
        // organisation is present, and orgList is re-read each time because the fragment may be
        // created after the tap.
        assertTrue(app.pump(4000, () -> orgIndex(orgList(home), name) >= 0));
        ListView list = orgList(home);
        // Tapping the matching row is what opens SkillDetailsActivity. The next wait confirms it
        // has become the current activity before it is returned.
        row(list, orgIndex(list, name)).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof SkillDetailsActivity));
        return (SkillDetailsActivity) app.current;
    }

    /** The posts tab of the details screen: likes and comments of the organisation. */
    static View postsTab(AppRunner app, SkillDetailsActivity details) {
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab index 2 is the posts tab. Waiting for both the fragment and its view means callers
        // can call findViewById on the result without a null check.
        assertTrue(app.pump(3000, () -> fragment(details, SkillOrganizationPostsFragment.class) != null
                && fragment(details, SkillOrganizationPostsFragment.class).getView() != null));
        // The tab loads the organisation's profile as it opens.
        app.pump(1000);
        return fragment(details, SkillOrganizationPostsFragment.class).getView();
    }

    /**
     * Takes the text before the first space and parses it, so a label like "12 likes" gives 12. A
     * label that does not start with digits throws NumberFormatException and fails the test.
     */
    static int leadingNumber(TextView t) {
        return Integer.parseInt(t.getText().toString().split(" ")[0]);
    }

    /**
     * Compares only first names against each SkillDevLikeUserObject, so two likers with the same
     * first name cannot be told apart.
     */
    static boolean hasLiker(ListView likers, String first) {
        for (int i = 0; i < count(likers); i++) {
            if (first.equals(((SkillDevLikeUserObject) likers.getAdapter().getItem(i)).getFirstName())) return true;
        }
        return false;
    }

    @Test
    public void likeAndUnlikeAnOrganisationAndSeeWhoLikedIt() {
        AppRunner app = login("meena@example.com");
        SkillDetailsActivity details = openOrganisation(app, "Bright Future Skill Centre");
        View posts = postsTab(app, details);
        TextView likes = posts.findViewById(R.id.tvSkillDevLikesCount);
        TextView likeLabel = posts.findViewById(R.id.tvLike);
        // The starting count is read first so that every later check is relative to it and holds
        // whatever likes the seed data already has.
        int before = leadingNumber(likes);

        // The first tap likes. It is complete when the label reads Liked, and the count must then
        // be exactly one higher.
        posts.findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(3000, () -> likeLabel.getText().toString().equals("Liked")));
        assertEquals(before + 1, leadingNumber(likes));
        // Tapping the count loads the likers into rvCommentList. The logged-in user must appear,
        // and so must a liker who was already there.
        likes.performClick();
        ListView likers = posts.findViewById(R.id.rvCommentList);
        assertTrue(app.pump(3000, () -> hasLiker(likers, "Meena")));
        assertTrue(hasLiker(likers, "Ravi"));

        // The second tap unlikes, which restores both the label and the original count. The
        // reloaded liker list keeps the earlier liker and drops the logged-in user.
        posts.findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(3000, () -> likeLabel.getText().toString().equals("Like")));
        assertEquals(before, leadingNumber(likes));
        likes.performClick();
        assertTrue(app.pump(3000, () -> hasLiker(likers, "Ravi")));
        assertTrue(!hasLiker(likers, "Meena"));
    }

    @Test
    public void aUserHasOneCommentPerOrganisationWhichASecondCommentEdits() {
        AppRunner app = login("ravi@example.com");
        SkillDetailsActivity details = openOrganisation(app, "Bright Future Skill Centre");
        View posts = postsTab(app, details);
        TextView comments = posts.findViewById(R.id.tvSkillDevCommentsCount);
        ListView list = posts.findViewById(R.id.listView);
        // This waits for the loading indicator to go away before the baseline count is read. Its
        // result is not asserted.
        app.pump(3000, () -> posts.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE);
        int before = leadingNumber(comments);

        // The add-comment dialog is the latest dialog shown. Confirming with text sends the
        // comment, and the count must rise by one.
        posts.findViewById(R.id.tvSkillDevAddComment).performClick();
        Dialog add = latestDialog();
        ((EditText) add.findViewById(R.id.etTitle)).setText("Helpful trainers");
        add.findViewById(R.id.llYes).performClick();
        assertTrue(app.pump(3000, () -> leadingNumber(comments) == before + 1));
        latestDialog().findViewById(R.id.llYes).performClick();   // "Comment added"

        // Opening the dialog again prefills the user's existing comment. Submitting changed text
        // must then leave the count at before plus one, not before plus two.
        posts.findViewById(R.id.tvSkillDevAddComment).performClick();
        Dialog edit = latestDialog();
        EditText field = edit.findViewById(R.id.etTitle);
        assertEquals("Helpful trainers", field.getText().toString());
        field.setText("Helpful trainers, good labs");
        edit.findViewById(R.id.llYes).performClick();
        app.pump(2000);
        latestDialog().findViewById(R.id.llYes).performClick();
        assertEquals(before + 1, leadingNumber(comments));

        // Reloaded from the server: one comment by this user, with the edited text.
        comments.performClick();
        // The wait needs rows and no loading indicator, so the rows read below come from the
        // reload and not from an earlier state.
        assertTrue(app.pump(3000, () -> count(list) > 0
                && posts.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE));
        // Counts rows whose content starts with the original text. Both versions share that
        // prefix, so exactly one match with the edited text shows that the second submission
        // replaced the first comment instead of adding another.
        int mine = 0;
        for (int i = 0; i < count(list); i++) {
            String text = ((TextView) row(list, i).findViewById(R.id.tvPostContent)).getText().toString();
            if (text.startsWith("Helpful trainers")) {
                mine++;
                assertEquals("Helpful trainers, good labs", text);
            }
        }
        assertEquals(1, mine);
    }

    @Test
    public void anEmptyCommentIsRefusedAndNothingIsSent() {
        AppRunner app = login("hr@example.com");
        SkillDetailsActivity details = openOrganisation(app, "Bright Future Skill Centre");
        View posts = postsTab(app, details);
        TextView comments = posts.findViewById(R.id.tvSkillDevCommentsCount);
        app.pump(3000, () -> posts.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE);
        // The whole label is kept, so any change to it, not only to its number, fails the final
        // comparison.
        String before = comments.getText().toString();

        posts.findViewById(R.id.tvSkillDevAddComment).performClick();
        Dialog add = latestDialog();
        ((EditText) add.findViewById(R.id.etTitle)).setText("   ");
        add.findViewById(R.id.llYes).performClick();
        app.pump(1000);
        // The dialog must still be showing with an error on etTitleLayout, and the comments label
        // must be unchanged.
        assertTrue(add.isShowing());
        assertNotNull(((TextInputLayout) add.findViewById(R.id.etTitleLayout)).getError());
        assertEquals(before, comments.getText().toString());
    }

    @Test
    public void scrollingToTheEndOfTheOrganisationsLoadsTheNextPage() {
        // Eight organisations are added on the backend before login. The first load must show
        // exactly eight rows without "Training Hub 8", so at least one organisation lies beyond
        // the first page.
        for (int i = 1; i <= 8; i++) {
            AppRunner.backend().addOrganization("Training Hub", String.valueOf(i), "Pune", "Short courses.");
        }
        AppRunner app = login("asha@example.com");
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        home.findViewById(R.id.llSkillDev).performClick();
        assertTrue(app.pump(4000, () -> count(orgList(home)) == 8));
        ListView list = orgList(home);
        assertEquals(-1, orgIndex(list, "Training Hub 8"));

        // Selecting the last row scrolls the list to its end. The wait lasts until "Training Hub
        // 8" appears, which means the next page was loaded.
        list.setSelection(count(list) - 1);
        assertTrue(app.pump(4000, () -> orgIndex(orgList(home), "Training Hub 8") >= 0));
        // The user ids go into a set. Its size equals the row count only if every id is different,
        // so the appended page repeats no organisation.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < count(list); i++) ids.add(((DisplayUserObject) list.getAdapter().getItem(i)).getUserId());
        assertEquals(count(list), ids.size());
    }
}
