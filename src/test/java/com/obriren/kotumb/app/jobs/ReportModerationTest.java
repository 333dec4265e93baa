/*
 * Robolectric tests of group moderation. Each test sets up its users, group, memberships, posts
 * and reports through direct server calls, then signs in as the admin or a member and acts through
 * the screens. Outcomes are read back from the server through the GroupListTest and PostFeedTest
 * helpers, not only from the screen. openFromFeedMenu reaches a report screen from the group
 * feed's toolbar menu, and reportRow waits for a row with the given text to load in that screen's
 * list.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.ReportedCommentActivity;
import com.obriren.kotumb.app.Activity.ReportedPostActivity;
import com.obriren.kotumb.app.Activity.ReportedUserActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obriren.kotumb.app.jobs.GroupListTest.get;
import static com.obriren.kotumb.app.jobs.GroupListTest.groupInfo;
import static com.obriren.kotumb.app.jobs.GroupListTest.join;
import static com.obriren.kotumb.app.jobs.GroupListTest.listHasUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.newGroup;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.post;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static com.obriren.kotumb.app.jobs.PostDetailsTest.comment;
import static com.obriren.kotumb.app.jobs.PostDetailsTest.commentBy;
import static com.obriren.kotumb.app.jobs.PostFeedTest.newPost;
import static com.obriren.kotumb.app.jobs.PostFeedTest.postSeenBy;
import static com.obriren.kotumb.app.jobs.PostFeedTest.sendReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group admin's moderation screens (reported posts, comments and users, reached from the
 * feed's menu) and their actions, and a member reporting another member.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportModerationTest {

    /** Opens one of the admin's report screens from the group feed's menu. */
    static Activity openFromFeedMenu(AppRunner app, String group, int item, Class<? extends Activity> screen) {
        // Opens the group by name at list position 0, then requires the menu item to be visible
        // for the signed-in user before clicking it.
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, group);
        Menu menu = ((Toolbar) feed.findViewById(R.id.toolbar_actionbar)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        shadowOf(feed).clickMenuItem(item);
        // Succeeds only once the current activity is an instance of the requested screen class,
        // which is then returned.
        assertTrue(app.pump(5000, () -> screen.isInstance(app.current)));
        return app.current;
    }

    /** Waits for the row with the text in the screen's list. */
    static View reportRow(AppRunner app, Activity screen, int list, String text) {
        // The lambda can only capture effectively final locals, so a one-element array carries the
        // found row out; the last non-null rowWith result is returned.
        final View[] row = new View[1];
        assertTrue(app.pump(5000, () -> (row[0] = rowWith((RecyclerView) screen.findViewById(list), text)) != null));
        return row[0];
    }

    @Test
    public void adminDeletesOneReportedPostAndIgnoresAnother() {
        String me = newUser("Admin");
        String member = newUser("Member");
        String name = unique("Runners");
        String groupId = newGroup(me, name, true);
        join(groupId, me, member);
        String spam = unique("Cheap watches");
        String spamId = newPost(groupId, member, spam);
        String fine = unique("Race on Sunday");
        String fineId = newPost(groupId, member, fine);
        // Both posts are reported so the screen has two rows: one to delete and one to ignore.
        post("group_post_report", "userid", me, "post_id", spamId, "description", "Spam");
        post("group_post_report", "userid", me, "post_id", fineId, "description", "Off topic");

        AppRunner app = startAs(me);
        Activity reported = openFromFeedMenu(app, name, 2, ReportedPostActivity.class);
        View row = reportRow(app, reported, R.id.rvPostList, spam);
        // Edit opens an options dialog, delete opens a confirmation, and its yes runs the
        // deletion; each step is found as the latest shown dialog.
        row.findViewById(R.id.llEditPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llDeletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        // postSeenBy returning null means the admin can no longer see the post.
        assertTrue(app.pump(5000, () -> postSeenBy(spamId, me) == null));

        reportRow(app, reported, R.id.rvPostList, fine).findViewById(R.id.llEditPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llIgnore).performClick();
        // The test treats an errors answer for page 0 of reported posts as no reports left; the
        // ignored post must still be visible, and its row must leave the list.
        assertTrue(app.pump(5000, () -> get("reported_group_posts/" + groupId + "/0").has("errors")));
        assertNotNull(postSeenBy(fineId, me));
        assertNull(rowWith((RecyclerView) reported.findViewById(R.id.rvPostList), fine));
    }

    @Test
    public void adminRemovesAReportedComment() {
        String me = newUser("Admin");
        String member = newUser("Member");
        String name = unique("Poets");
        String groupId = newGroup(me, name, true);
        join(groupId, me, member);
        String postId = newPost(groupId, me, unique("Haiku day"));
        comment(postId, member, "Nasty words");
        // The comment's id is looked up through the admin's view of the post, then reported by the
        // admin.
        String commentId = commentBy(postId, me, member).optString("comment_id");
        post("group_post_comment_report", "userid", me, "commentid", commentId, "description", "Abusive");

        AppRunner app = startAs(me);
        Activity reported = openFromFeedMenu(app, name, 3, ReportedCommentActivity.class);
        reportRow(app, reported, R.id.rvUserList, "Nasty words").findViewById(R.id.llEditPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();

        assertTrue(app.pump(5000, () -> commentBy(postId, me, member) == null));
        // No pump here, because the pump above already waited for the deletion; the
        // reported-comments endpoint then answers with errors.
        assertTrue(get("reported_group_post_comments/" + groupId + "/0/").has("errors"));
    }

    @Test
    public void adminBlocksAReportedUser() {
        String me = newUser("Admin");
        String reporter = newUser("Uma");
        String troll = newUser("Tom");
        String name = unique("Cyclists");
        String groupId = newGroup(me, name, true);
        join(groupId, me, reporter);
        join(groupId, me, troll);
        post("report_group_user", "fromUserId", reporter, "toUserId", troll, "groupid", groupId, "reason", "Insults people");

        AppRunner app = startAs(me);
        Activity reported = openFromFeedMenu(app, name, 4, ReportedUserActivity.class);
        // Rows are matched by display name, and the reason given in the report must appear in the
        // same row.
        View row = reportRow(app, reported, R.id.rvUserList, "Tom Tester");
        assertNotNull(GroupListTest.findText(row, "Insults people"));
        row.findViewById(R.id.llEditPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();

        // Blocking moves the reported user into group_members_blocked and out of group_members,
        // and the server is checked for both.
        assertTrue(app.pump(5000, () -> listHasUser(groupInfo(groupId, me), "group_members_blocked", troll)));
        assertFalse(listHasUser(groupInfo(groupId, me), "group_members", troll));
    }

    @Test
    public void memberReportsAnotherMemberFromGroupInfo() {
        String owner = newUser("Owner");
        String me = newUser("Uma");
        String troll = newUser("Tom");
        String name = unique("Swimmers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, troll);

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        // The member list's options dialog for the other member offers the report action.
        Dialog options = GroupMembersTest.memberOptions(app, info.membersFragment, "Tom Tester");
        options.findViewById(R.id.llReportUser).performClick();

        // An empty reason is refused and nothing is sent.
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.llYes).performClick();
        assertTrue(report.isShowing());
        sendReport("Spams the group");
        // The report shows up in the owner's user reports for the group, page 0; exactly one entry
        // proves the refused empty attempt sent nothing.
        assertTrue(app.pump(5000, () -> get("group_user_reports/" + groupId + "/" + owner + "/0/").toString().contains("Spams the group")));
        assertEquals(1, get("group_user_reports/" + groupId + "/" + owner + "/0/").optJSONArray("reported_users").length());
    }
}
