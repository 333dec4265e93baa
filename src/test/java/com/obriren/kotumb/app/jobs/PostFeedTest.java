/*
 * Tests a group's post feed in GroupPostActivity. Data is prepared through backend helpers, and
 * the feed is opened with GroupListTest.openGroupPosts after startAs. The static helpers here add
 * and read posts on the backend, find feed rows, open a row's options dialog, send a report and
 * return to an earlier screen; PostDetailsTest reuses several of them. Each test acts on the
 * screen and then checks the backend, polling with app.pump where the result may arrive later.
 * When a screen has opened on top, the test calls backTo before it checks the feed again.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.obriren.kotumb.app.Activity.CreatePostActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.JoinedGroupListActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.obriren.kotumb.app.jobs.GroupListTest.get;
import static com.obriren.kotumb.app.jobs.GroupListTest.join;
import static com.obriren.kotumb.app.jobs.GroupListTest.newGroup;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.post;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's post feed: paging, like and unlike, sharing into another group, reporting and
 * deleting, and writing and editing a post, which then shows at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFeedTest {

    /** Adds a post through the backend; returns its id. */
    static String newPost(String groupId, String userId, String content) {
        // Returns the post_id of the first item in the response's group_posts; any failure becomes
        // an IllegalStateException.
        try {
            return post("add_group_post", "userid", userId, "groupid", groupId, "content", content)
                    .getJSONArray("group_posts").getJSONObject(0).getString("post_id");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The post as the backend shows it to the viewer, or null once it is gone. */
    static JSONObject postSeenBy(String postId, String viewer) {
        // group_info filtered by post_id returns a list holding just this post. When the list is
        // missing, the post is gone and the method returns null.
        JSONArray a = get("group_info/0/" + viewer + "?post_id=" + postId).optJSONArray("group_posts");
        return a == null ? null : a.optJSONObject(0);
    }

    static JSONArray posts(String groupId, String viewer) {
        // Offset 0 gives the first page, and the tests expect the newest post at index 0.
        return get("group_posts/" + groupId + "/" + viewer + "/0").optJSONArray("group_posts");
    }

    static RecyclerView feedList(Activity feed) {
        return feed.findViewById(R.id.rvPostList);
    }

    /** Waits for the feed row showing the text. */
    static View feedRow(AppRunner app, Activity feed, String text) {
        final View[] row = new View[1];
        // Assigning inside the condition keeps the row found on the poll that passed.
        assertTrue(app.pump(5000, () -> (row[0] = rowWith(feedList(feed), text)) != null));
        return row[0];
    }

    /** Opens a row's options ("...") and returns the options dialog. */
    static Dialog postOptions(View row) {
        // On a feed row, llEditPost opens an options dialog, while on a post's comment row the
        // same id opens a popup menu.
        row.findViewById(R.id.llEditPost).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the reason of the report dialog last shown and sends it. */
    static void sendReport(String reason) {
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.etTitle)).setText(reason);
        report.findViewById(R.id.llYes).performClick();
    }

    /** The user returns to an earlier screen once the one on top has finished. */
    static void backTo(AppRunner app, Activity previous) {
        // Pauses and then resumes the earlier activity through the instrumentation so its resume
        // code runs; it then becomes current, and a short pump lets any reload settle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(previous);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(previous);
        app.current = previous;
        app.pump(300);
    }

    @Test
    public void aCommentWrittenInTheOpenSheetShowsThere() {
        String owner = newUser("Host");
        String me = newUser("Talker");
        String name = unique("Walkers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        String text = unique("Sunday walk at six");
        newPost(groupId, owner, text);

        AppRunner app = startAs(me);
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, name);
        // more_comments opens the comment sheet, and the one-second pump lets it appear before the
        // text is typed.
        feedRow(app, feed, text).findViewById(R.id.more_comments).performClick();
        app.pump(1000);
        ((EditText) feed.findViewById(R.id.etComment)).setText("I will bring water");
        feed.findViewById(R.id.ivAddComment).performClick();
        // The sheet learns of the comment from the server's push to the group's members.
        assertTrue(app.pump(5000, () -> rowWith(feed.findViewById(R.id.rvCommentList), "I will bring water") != null));
    }

    @Test
    public void likeUnlikeAndShareIntoAnotherGroup() {
        String owner = newUser("Owner");
        String me = newUser("Liker");
        String name = unique("Cooks");
        String other = unique("Bakers");
        String groupId = newGroup(owner, name, true);
        String otherId = newGroup(owner, other, true);
        join(groupId, owner, me);
        join(otherId, owner, me);
        String text = unique("Try the lemon rice");
        String postId = newPost(groupId, owner, text);

        AppRunner app = startAs(me);
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, name);
        feedRow(app, feed, text).findViewById(R.id.llLike).performClick();
        // self_like of 1 marks the viewer's own like, and since no one else liked the post,
        // total_likes is 1.
        assertTrue(app.pump(5000, () -> postSeenBy(postId, me).optInt("self_like") == 1));
        assertEquals(1, postSeenBy(postId, me).optInt("total_likes"));
        // A second tap on the same control removes the like, bringing total_likes back to 0.
        feedRow(app, feed, text).findViewById(R.id.llLike).performClick();
        assertTrue(app.pump(5000, () -> postSeenBy(postId, me).optInt("total_likes") == 0));

        // Share in the app: pick the other joined group and confirm.
        feedRow(app, feed, text).findViewById(R.id.llShare).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The share popup's item with id 0 must lead to the list of joined groups, as the next
        // wait checks.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        assertTrue(app.pump(5000, () -> app.current instanceof JoinedGroupListActivity
                && rowWith((RecyclerView) app.current.findViewById(R.id.rvUserList), other) != null));
        Activity groups = app.current;
        rowWith((RecyclerView) groups.findViewById(R.id.rvUserList), other).findViewById(R.id.rlContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The other group had no posts, so one post whose sharedPostId equals the original post_id
        // shows that the share went through.
        assertTrue(app.pump(5000, () -> posts(otherId, me).length() == 1));
        assertEquals(postId, posts(otherId, me).optJSONObject(0).optString("sharedPostId"));
        // A further dialog is dismissed with llYes, after which the group list screen must have
        // finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(groups.isFinishing());
    }

    @Test
    public void newPostWithLinkAndPhotoShowsOnTopAndCanBeEdited() throws Exception {
        String me = newUser("Writer");
        String name = unique("Travellers");
        String groupId = newGroup(me, name, false);
        newPost(groupId, me, unique("Older post"));
        String text = unique("Trip video https://www.youtube.com/watch?v=abc123");

        AppRunner app = startAs(me);
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, name);
        feed.findViewById(R.id.llCreatePost).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof CreatePostActivity));
        CreatePostActivity create = (CreatePostActivity) app.current;
        ((EditText) create.findViewById(R.id.etPost)).setText(text);

        // A photo picked from the gallery.
        create.findViewById(R.id.llUploadPhoto).performClick();
        // The photo button starts an activity for a result. The test writes a real 8x8 PNG into
        // the cache directory and returns its file Uri as the result data.
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The single-image preview shows once the picked photo is handled.
        assertEquals(View.VISIBLE, create.findViewById(R.id.ivImageSingle).getVisibility());

        // Submits through the options menu item with id 1; success is judged by the title of the
        // latest dialog, read by dialogTitle.
        shadowOf(create).clickMenuItem(1);
        assertTrue(app.pump(5000, () -> create.getString(R.string.create_post_success).equals(dialogTitle())));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(create.isFinishing());

        // The saved post must come first, keep the whole text, have the link copied into url and
        // have postType "image".
        JSONObject saved = posts(groupId, me).optJSONObject(0);
        assertEquals(text, saved.optString("content"));
        assertEquals("https://www.youtube.com/watch?v=abc123", saved.optString("url"));
        assertEquals("image", saved.optString("postType"));
        backTo(app, feed);
        RecyclerView list = feedList(feed);
        // After backTo, the feed's first child must show the new post, above the older one.
        assertNotNull(GroupListTest.findText(list.getChildAt(0), text));

        // Edit the new post from its options; the photo is kept.
        postOptions(list.getChildAt(0)).findViewById(R.id.llEditPost).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof CreatePostActivity && app.current != create));
        CreatePostActivity edit = (CreatePostActivity) app.current;
        assertEquals(text, ((EditText) edit.findViewById(R.id.etPost)).getText().toString());
        String changed = unique("Trip photos");
        ((EditText) edit.findViewById(R.id.etPost)).setText(changed);
        shadowOf(edit).clickMenuItem(1);
        assertTrue(app.pump(5000, () -> edit.getString(R.string.edit_post_success).equals(dialogTitle())));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();

        JSONObject edited = postSeenBy(saved.optString("post_id"), me);
        assertEquals(changed, edited.optString("content"));
        // The edited post must keep the same image value, though no photo was picked again.
        assertEquals(saved.optString("image"), edited.optString("image"));
        backTo(app, feed);
        assertNotNull(GroupListTest.findText(feedList(feed).getChildAt(0), changed));
    }

    @Test
    public void reportAnotherMembersPostAndDeleteOwn() {
        String owner = newUser("Owner");
        String me = newUser("Member");
        String name = unique("Gardeners");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        String theirs = unique("Buy cheap seeds here");
        String theirId = newPost(groupId, owner, theirs);
        String mine = unique("My tomatoes");
        String mineId = newPost(groupId, me, mine);

        AppRunner app = startAs(me);
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, name);

        // Someone else's post offers report, not delete.
        Dialog options = postOptions(feedRow(app, feed, theirs));
        // Options on another member's post hide delete, and report is used instead.
        assertEquals(View.GONE, options.findViewById(R.id.llDeletePost).getVisibility());
        options.findViewById(R.id.llReportPost).performClick();
        sendReport("Spam");
        // Passes once the group's reported posts contain that post_id as a JSON field.
        assertTrue(app.pump(5000, () -> get("reported_group_posts/" + groupId + "/0").toString().contains("\"post_id\":\"" + theirId + "\"")));

        // One's own post can be deleted.
        options = postOptions(feedRow(app, feed, mine));
        assertEquals(View.GONE, options.findViewById(R.id.llReportPost).getVisibility());
        options.findViewById(R.id.llDeletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        // The post must be gone from the backend, and the next line requires its row to be gone
        // from the feed.
        assertTrue(app.pump(5000, () -> postSeenBy(mineId, me) == null));
        assertNull(rowWith(feedList(feed), mine));
    }

    @Test
    public void feedLoadsTheNextPageAtTheEnd() {
        String me = newUser("Reader");
        String name = unique("Diary");
        String groupId = newGroup(me, name, false);
        String first = unique("Entry one");
        newPost(groupId, me, first);
        // Eleven more posts make 12 in all, with the first one the oldest.
        for (int i = 2; i <= 12; i++) newPost(groupId, me, "Entry " + i);

        AppRunner app = startAs(me);
        GroupPostActivity feed = GroupListTest.openGroupPosts(app, 0, name);
        RecyclerView list = feedList(feed);
        // Only the first page of 10 is loaded when the feed opens.
        assertEquals(10, list.getAdapter().getItemCount());
        // The oldest entry is on the second page, reached by scrolling down.
        assertNotNull(feedRow(app, feed, first));
        // The second page brings the remaining 2 posts, so the adapter holds all 12.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Returns the latest dialog's title text, or null when no dialog is showing or it has no title
     * view, so pump conditions stay false until the success dialog appears.
     */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.title) == null) return null;
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }
}
