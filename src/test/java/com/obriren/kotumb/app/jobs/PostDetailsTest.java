/*
 * Builds each scenario through backend helpers from GroupListTest and PostFeedTest (users, a
 * group, memberships, a post, comments), then starts the app as the post's author and opens
 * PostDetailsActivity by tapping the notification "Ravi Tester commented on your post". For that
 * reason each test adds a comment by Ravi through the backend before the app starts. Actions go
 * through a comment row's popup menu (commentAction) and the shared text dialog (answerDialog).
 * Results are checked by asking the backend again through comments and commentBy, or by finding
 * rows in the screen's lists.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.PostLikesActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.NotificationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.obriren.kotumb.app.jobs.GroupListTest.get;
import static com.obriren.kotumb.app.jobs.GroupListTest.join;
import static com.obriren.kotumb.app.jobs.GroupListTest.newGroup;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.post;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static com.obriren.kotumb.app.jobs.PostFeedTest.newPost;
import static com.obriren.kotumb.app.jobs.PostFeedTest.postSeenBy;
import static com.obriren.kotumb.app.jobs.PostFeedTest.sendReport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post's own screen, opened from the notification that someone commented on it: comments
 * (add, edit, reply, show replies, delete, report) and the list of likes.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

    /**
     * Posts a comment as userId and returns the comment_id of the first entry in the response's
     * group_post_comments. Any JSON failure becomes an IllegalStateException, so callers need no
     * checked-exception handling.
     */
    static String comment(String postId, String userId, String text) {
        try {
            return post("group_post_comment", "userid", userId, "post_id", postId, "comment", text)
                    .getJSONArray("group_post_comments").getJSONObject(0).getString("comment_id");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Top-level comments of the post as the backend lists them, newest first. */
    static JSONArray comments(String postId, String viewer) {
        // optJSONArray gives null when the response has no group_post_comments key, and commentBy
        // allows for that.
        return get("group_post_comments/" + postId + "/0/" + viewer).optJSONArray("group_post_comments");
    }

    /**
     * Returns the first comment whose userId matches, or null when there is none or no list at
     * all; tests use null to confirm a deletion.
     */
    static JSONObject commentBy(String postId, String viewer, String userId) {
        JSONArray a = comments(postId, viewer);
        // The a != null test in the loop condition ends the loop at once when comments returned
        // null.
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optString("userId").equals(userId)) return a.optJSONObject(i);
        }
        return null;
    }

    /** From the home screen, opens the post the notification with the text is about. */
    static PostDetailsActivity openFromNotification(AppRunner app, String text) {
        Activity home = app.current;
        // A one-element array lets the lambda hand back the row it found, since a lambda may only
        // use effectively final locals.
        final View[] row = new View[1];
        assertTrue(app.pump(5000, () -> {
            // The NotificationFragment sits inside another fragment, so the child fragments of
            // each top-level fragment are searched, and rvUserList is read from any of them that
            // already has a view.
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof NotificationFragment && c.getView() != null) {
                        row[0] = rowWith((RecyclerView) c.getView().findViewById(R.id.rvUserList), text);
                    }
                }
            }
            return row[0] != null;
        }));
        // The click goes to cvContainer inside the row rather than to the row itself.
        row[0].findViewById(R.id.cvContainer).performClick();
        // The post counts as loaded only once PostDetailsActivity is current and its content view
        // is visible.
        assertTrue(app.pump(5000, () -> app.current instanceof PostDetailsActivity
                && app.current.findViewById(R.id.content).getVisibility() == View.VISIBLE));
        return (PostDetailsActivity) app.current;
    }

    /** Waits for the comment row with the text in the post's comment sheet. */
    static View commentRow(AppRunner app, Activity details, String text) {
        final View[] row = new View[1];
        // Assigns and tests in one expression, so the row found on the passing poll is the one
        // returned.
        assertTrue(app.pump(5000, () -> (row[0] = rowWith((RecyclerView) details.findViewById(R.id.rvCommentList), text)) != null));
        return row[0];
    }

    /** Picks an action of a comment's "..." menu. */
    static void commentAction(View row, int action) {
        row.findViewById(R.id.llEditPost).performClick();
        // The latest popup is taken to be the one the llEditPost click just opened.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Asserts that the action is visible before calling it, because invoking the listener
        // directly would otherwise skip the app's own rule on which actions show.
        assertTrue(menu.getMenu().findItem(action).isVisible());
        // The listener from Robolectric's shadow is called with the item, as if the user tapped
        // it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
    }

    /** Types into the text dialog last shown and confirms it. */
    static void answerDialog(String text) {
        // The last dialog shown must have etTitle and llYes views, or this throws.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etTitle)).setText(text);
        d.findViewById(R.id.llYes).performClick();
    }

    @Test
    public void addEditAndDeleteCommentsOnPostDetails() {
        String owner = newUser("Owner");
        String me = newUser("Author");
        String ravi = newUser("Ravi");
        String name = unique("Hikers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, ravi);
        String postId = newPost(groupId, me, unique("Sunday trail"));
        // Ravi's comment is the one entry in the list until the author adds hers, and the check
        // after deletion relies on that.
        comment(postId, ravi, "Count me in");

        AppRunner app = startAs(me);
        PostDetailsActivity details = openFromNotification(app, "Ravi Tester commented on your post");
        commentRow(app, details, "Count me in");

        ((EditText) details.findViewById(R.id.etComment)).setText("See you at eight");
        details.findViewById(R.id.ivAddComment).performClick();
        // Waits on the backend, not the screen, for a comment by the author.
        assertTrue(app.pump(5000, () -> commentBy(postId, me, me) != null));
        assertEquals("See you at eight", commentBy(postId, me, me).optString("comment"));

        // Opening the comments again shows the new one, which its author may edit.
        details.findViewById(R.id.llComment).performClick();
        commentAction(commentRow(app, details, "See you at eight"), R.id.action_edit);
        // The text is sent escaped, and the row shows it as typed.
        answerDialog("Slides in D:\\trips");
        // Worked example: the typed text "Slides in D:\trips" has one backslash, the stored
        // comment must have two, and the row keeps one, as the lookup on the next line requires.
        assertTrue(app.pump(5000, () -> "Slides in D:\\\\trips".equals(commentBy(postId, me, me).optString("comment"))));

        commentAction(commentRow(app, details, "Slides in D:\\trips"), R.id.action_delete);
        // llYes on the confirmation dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(app.pump(5000, () -> commentBy(postId, me, me) == null));
        // After the deletion only Ravi's comment is left, so the count is 1.
        assertEquals(1, comments(postId, me).length());
    }

    @Test
    public void replyToACommentAndShowTheReplies() {
        String owner = newUser("Owner");
        String me = newUser("Author");
        String ravi = newUser("Ravi");
        String name = unique("Anglers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, ravi);
        String postId = newPost(groupId, me, unique("Lake trip"));
        String ravis = comment(postId, ravi, "Which lake?");
        comment(postId, me, "The big one");

        AppRunner app = startAs(me);
        PostDetailsActivity details = openFromNotification(app, "Ravi Tester commented on your post");
        // The reply goes on the author's own comment, found by its text.
        commentAction(commentRow(app, details, "The big one"), R.id.action_reply);
        answerDialog("North shore");
        // Reads the author's comment_id from the backend each poll and asks load_comments_replies
        // for that comment until the reply text appears anywhere in the response.
        assertTrue(app.pump(5000, () -> get("load_comments_replies/" + postId + "/" + commentBy(postId, me, me).optString("comment_id") + "/0")
                .toString().contains("North shore")));

        // Replies already on Ravi's comment are shown under it.
        post("group_post_comment", "userid", ravi, "post_id", postId, "comment", "Bring a rod", "reply_id", ravis);
        View row = commentRow(app, details, "Which lake?");
        // comment_reply must show the replies inside the row's own comment_reply_recyclerview,
        // where the backend reply is expected.
        row.findViewById(R.id.comment_reply).performClick();
        assertTrue(app.pump(5000, () -> rowWith((RecyclerView) row.findViewById(R.id.comment_reply_recyclerview), "Bring a rod") != null));
    }

    @Test
    public void memberReportsAnotherMembersComment() {
        String owner = newUser("Owner");
        String me = newUser("Author");
        String ravi = newUser("Ravi");
        String name = unique("Chess");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, ravi);
        String postId = newPost(groupId, me, unique("Opening ideas"));
        String ravis = comment(postId, ravi, "Rude words here");

        AppRunner app = startAs(me);
        PostDetailsActivity details = openFromNotification(app, "Ravi Tester commented on your post");
        View row = commentRow(app, details, "Rude words here");
        row.findViewById(R.id.llEditPost).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // On another member's comment, edit and delete are hidden, so report is invoked here
        // without commentAction's visibility check.
        assertFalse(menu.getMenu().findItem(R.id.action_edit).isVisible());
        assertFalse(menu.getMenu().findItem(R.id.action_delete).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_report));
        sendReport("Insulting");
        // Passes once the group's reported comments contain Ravi's comment_id as a JSON field.
        assertTrue(app.pump(5000, () -> get("reported_group_post_comments/" + groupId + "/0/").toString()
                .contains("\"comment_id\":\"" + ravis + "\"")));
    }

    @Test
    public void likePostAndSeeWhoLikedIt() {
        String owner = newUser("Owner");
        String me = newUser("Author");
        String ravi = newUser("Ravi");
        String name = unique("Singers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, ravi);
        String postId = newPost(groupId, me, unique("Choir practice"));
        get("group_post_like/" + postId + "/" + groupId + "/" + ravi);
        comment(postId, ravi, "Lovely");

        AppRunner app = startAs(me);
        PostDetailsActivity details = openFromNotification(app, "Ravi Tester commented on your post");
        details.findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(5000, () -> postSeenBy(postId, me).optInt("total_likes") == 2));

        details.findViewById(R.id.count_text_like).performClick();
        // The likes screen counts as ready only when its adapter exists and holds two items, one
        // for each liker.
        assertTrue(app.pump(5000, () -> app.current instanceof PostLikesActivity
                && ((RecyclerView) app.current.findViewById(R.id.rvUserList)).getAdapter() != null
                && ((RecyclerView) app.current.findViewById(R.id.rvUserList)).getAdapter().getItemCount() == 2));
        RecyclerView likes = app.current.findViewById(R.id.rvUserList);
        assertNotNull(rowWith(likes, "Ravi Tester"));
        assertNotNull(rowWith(likes, "Author Tester"));
    }
}
