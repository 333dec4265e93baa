/*
 * Robolectric tests that drive the app's video screens through AppRunner and then check the
 * server's records through Kit. Each test follows the same order. It registers accounts and
 * publishes a video with Kit, logs in, and launches or navigates to a screen. It then clicks views
 * and calls app.pump with a time budget and a condition, asserting the result true. Finally it
 * reads likes or chat messages back as JSON. The helpers find list rows by their text, gather the
 * texts under a view, and build a like push that is fed to the messaging service.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.Activity.PublishVideosActivity;
import com.obriren.kotumb.app.Activity.ShowVideoActivity;
import com.obriren.kotumb.app.Activity.ShowVideoFromLink;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.VideoDetailsActivity;
import com.obriren.kotumb.app.Activity.VideoLikesListActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Firebase.MyFirebaseMessagingService;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.PublishedVideosFragment;
import com.obriren.kotumb.app.jobs.VideoUploadTest.Kit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching published videos: like and unlike, who liked, a push, a shared link, sharing in the app. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchTest {
    /** Home menu item id (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_PUBLISHED_VIDEOS = 9;

    /**
     * Counts on this list screen read "N Likes", while the details and show screens read "Likes:
     * N". After the second click, which unlikes, the count view is hidden instead of showing zero.
     */
    @Test
    public void likeAndUnlikeInThePublishedListAndSeeWhoLiked() throws Exception {
        Kit.Account owner = Kit.register("Omar", "Owner");
        String id = Kit.publishedVideo(owner, "Kite festival");
        AppRunner app = new AppRunner();
        Kit.login(app, Kit.register("Wen", "Watcher"));
        ShowVideos videos = Kit.openVideos(app);
        // Rows only exist once the list has loaded and bound them, so the lookup waits inside pump
        // before taking the row.
        assertTrue(app.pump(5000, () -> row(videos, "Kite festival") != null));
        // The row is looked up once, and this same view is clicked and read later, which assumes
        // the list does not rebind it to another video meanwhile.
        View row = row(videos, "Kite festival");

        row.findViewById(R.id.video_like).performClick();
        TextView count = row.findViewById(R.id.tv_likes_count);
        assertTrue(app.pump(5000, () -> count.getText().toString().equals("1 Likes")));
        assertEquals("Unlike", ((TextView) row.findViewById(R.id.tvLike)).getText().toString());
        assertEquals(1, likers(id).size());

        count.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's liker list fills in after it opens, so its contents are polled instead of
        // read at once.
        assertTrue(app.pump(5000, () -> texts(dialog.findViewById(R.id.rv_user_like_list)).contains("Wen Watcher")));
        dialog.findViewById(R.id.dismiss_dialog).performClick();

        row.findViewById(R.id.video_like).performClick();
        // With no likes left, the count is hidden rather than set to "0 Likes".
        assertTrue(app.pump(5000, () -> count.getVisibility() == View.GONE));
        assertEquals(0, likers(id).size());
    }

    /**
     * The fan's like is recorded on the server before the app starts, so the push reports one like
     * and the owner's own like raises it to two.
     */
    @Test
    public void likePushOpensTheVideoWhereLikesCountAndListWhoLiked() throws Exception {
        Kit.Account owner = Kit.register("Pia", "Pusher");
        String id = Kit.publishedVideo(owner, "Rooftop garden");
        Kit.Account fan = Kit.register("Fay", "Fan");
        // A request path ending in 1 adds this user's like to the video, leaving one liker before
        // any screen opens.
        Kit.get("like_unlike_video/" + id + "/" + fan.id + "/1");
        AppRunner app = new AppRunner();
        Kit.login(app, owner);

        // The push is delivered before HomeScreenActivity is launched with the notification's
        // intent, and that intent routes on to VideoDetailsActivity.
        Intent open = deliverLikePush(id, fan);
        app.launch(HomeScreenActivity.class, open);
        assertTrue(app.pump(5000, () -> app.current instanceof VideoDetailsActivity));
        VideoDetailsActivity details = (VideoDetailsActivity) app.current;
        assertEquals("Rooftop garden", ((TextView) details.findViewById(R.id.ls_video_title)).getText().toString());
        TextView count = details.findViewById(R.id.tv_likes_count);
        // Read without pumping, because the count on this screen is shown as soon as the details
        // activity is current.
        assertEquals("Likes: 1", count.getText().toString());

        details.findViewById(R.id.video_like).performClick();
        assertTrue(app.pump(5000, () -> count.getText().toString().equals("Likes: 2")));
        assertEquals(2, likers(id).size());

        count.performClick();
        // On this screen, tapping the count opens a separate VideoLikesListActivity instead of a
        // dialog.
        assertTrue(app.pump(5000, () -> app.current instanceof VideoLikesListActivity
                && texts(app.current.findViewById(R.id.rvUserList)).contains("Fay Fan")));
        // The list holds both likers: the fan from before, plus the owner who just liked.
        assertTrue(texts(app.current.findViewById(R.id.rvUserList)).contains("Pia Pusher"));
    }

    @Test
    public void likeNoticeOpensTheVideoWhereTheOwnerSeesWhoLikedAndLikesToo() throws Exception {
        Kit.Account owner = Kit.register("Nora", "Notice");
        String id = Kit.publishedVideo(owner, "Lake at noon");
        Kit.Account fan = Kit.register("Fin", "Follower");
        Kit.get("like_unlike_video/" + id + "/" + fan.id + "/1");
        AppRunner app = new AppRunner();
        Kit.login(app, owner);
        // The notification list, as a tap on a notification opens it.
        HomeScreenActivity home = app.launch(HomeScreenActivity.class, new Intent().putExtra("open_fragment", "notifications"));
        // The row is matched by text, so any notification whose texts contain these words counts.
        assertTrue(app.pump(5000, () -> noticeRow(home, "liked your video") != null));

        noticeRow(home, "liked your video").findViewById(R.id.cvContainer).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ShowVideoActivity));
        Activity show = app.current;
        show.findViewById(R.id.tv_likes_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(app.pump(5000, () -> texts(dialog.findViewById(R.id.rv_user_like_list)).contains("Fin Follower")));
        dialog.findViewById(R.id.dismiss_dialog).performClick();

        show.findViewById(R.id.video_like).performClick();
        // Two likers means the fan's earlier like plus the owner's tap on this screen.
        assertTrue(app.pump(5000, () -> likers(id).size() == 2));
        assertEquals("Unlike", ((TextView) show.findViewById(R.id.tvLike)).getText().toString());
    }

    /**
     * The owner's like on their own video is set before login, and the show screen must report it
     * as exactly one like by exactly the owner.
     */
    @Test
    public void publishedNoticeOpensTheVideoAndKeepsTheOwnersOwnLike() throws Exception {
        Kit.Account owner = Kit.register("Kim", "Keeper");
        String id = Kit.publishedVideo(owner, "Pier at dusk");
        Kit.get("like_unlike_video/" + id + "/" + owner.id + "/1");
        AppRunner app = new AppRunner();
        Kit.login(app, owner);
        HomeScreenActivity home = app.launch(HomeScreenActivity.class, new Intent().putExtra("open_fragment", "notifications"));
        assertTrue(app.pump(5000, () -> noticeRow(home, "Your video has been published") != null));

        noticeRow(home, "Your video has been published").findViewById(R.id.cvContainer).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ShowVideoActivity));
        TextView count = app.current.findViewById(R.id.tv_likes_count);
        // Waiting only for the prefix and then checking the exact text makes a wrong count fail as
        // a value mismatch rather than as a timeout.
        assertTrue(app.pump(5000, () -> count.getText().toString().startsWith("Likes: ")));
        assertEquals("Likes: 1", count.getText().toString());
        assertEquals(List.of(owner.id), likers(id));
    }

    @Test
    public void sharedLinkOpensTheVideoAndLikesIt() throws Exception {
        String id = Kit.publishedVideo(Kit.register("Lena", "Linked"), "Street food tour");
        AppRunner app = new AppRunner();
        Kit.Account viewer = Kit.register("Raj", "Reader");
        Kit.login(app, viewer);

        app.launch(ShowVideoFromLink.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.portal.example/KotumbVideo/video/" + id)));
        // Taken straight after launch, since the link screen is the current activity while its
        // data still loads.
        Activity link = app.current;
        TextView title = link.findViewById(R.id.ls_video_title);
        // The title arrives asynchronously, with a "Title: " prefix on this screen.
        assertTrue(app.pump(5000, () -> title.getText().toString().equals("Title: Street food tour")));
        assertEquals("Lena Linked", ((TextView) link.findViewById(R.id.tvUserName)).getText().toString());

        link.findViewById(R.id.video_like).performClick();
        assertTrue(app.pump(5000, () -> likers(id).size() == 1));
        // Checks that the single like stored on the server belongs to the viewer.
        assertEquals(viewer.id, Kit.get("video_likes/" + id).getJSONArray("likes").getJSONObject(0).getString("userId"));
        assertEquals("Unlike", ((TextView) link.findViewById(R.id.tvLike)).getText().toString());
    }

    /**
     * The video is deleted on the server before the link is opened. The screen must then say so in
     * a dialog and hide the like button, and confirming the dialog goes to the home screen.
     */
    @Test
    public void linkToAVideoNoLongerShownSaysSoAndGoesHome() throws Exception {
        Kit.Account owner = Kit.register("Gus", "Gone");
        String id = Kit.publishedVideo(owner, "Withdrawn clip");
        Kit.get("delete_video//" + owner.id + "/" + id);
        AppRunner app = new AppRunner();
        Kit.login(app, Kit.register("Ida", "Idle"));

        app.launch(ShowVideoFromLink.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.portal.example/KotumbVideo/video/" + id)));
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals("This video is no longer available")));
        assertEquals(View.GONE, app.current.findViewById(R.id.video_like).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity));
    }

    @Test
    public void sharingInTheAppSendsTheVideoLinkToAConnection() throws Exception {
        String id = Kit.publishedVideo(Kit.register("Sam", "Shot"), "Monsoon rain");
        Kit.Account sharer = Kit.register("Ana", "Sharer");
        Kit.Account friend = Kit.register("Ben", "Friend");
        // The sharer first records the connection with status 0, acting as the sharer. The
        // friend's call with status 1 then makes the two a connection, so the friend is listed on
        // the share screen.
        Kit.post("connect", "user_id_1", sharer.id, "user_id_2", friend.id, "action_user_id", sharer.id, "status", "0");
        Kit.post("connect", "user_id_1", sharer.id, "user_id_2", friend.id, "action_user_id", friend.id, "status", "1");
        AppRunner app = new AppRunner();
        Kit.login(app, sharer);
        ShowVideos videos = Kit.openVideos(app);
        assertTrue(app.pump(5000, () -> row(videos, "Monsoon rain") != null));

        row(videos, "Monsoon rain").findViewById(R.id.video_share).performClick();
        // The popup menu is taken from the shadow, and its first item must be the in-app share.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Share in app", menu.getMenu().getItem(0).getTitle().toString());
        // Calls the registered item listener directly with the first item, instead of clicking a
        // shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertTrue(app.pump(5000, () -> app.current instanceof MessageActivity
                && texts(app.current.findViewById(R.id.rvUserList)).contains("Ben Friend")));
        RecyclerView people = app.current.findViewById(R.id.rvUserList);
        // The friend is the sharer's only connection, so the first list row is expected to be
        // theirs.
        people.getChildAt(0).findViewById(R.id.cvContainer).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof ChatActivity));
        EditText message = app.current.findViewById(R.id.etMessage);
        // The chat box is prefilled with text ending in the video link's path and a newline.
        assertTrue(message.getText().toString().endsWith("KotumbVideo/video/" + id + "\n"));

        app.current.findViewById(R.id.cvSend).performClick();
        // Polls the server for the sent message, since sending completes asynchronously.
        assertTrue(app.pump(5000, () -> lastMessage(sharer, friend).contains("KotumbVideo/video/" + id)));
        assertTrue(lastMessage(sharer, friend).startsWith("Watch my video:"));
    }

    @Test
    public void publishedVideosScreenFromTheMenuLikesAVideo() throws Exception {
        String id = Kit.publishedVideo(Kit.register("Pat", "Poster"), "Harvest dance");
        AppRunner app = new AppRunner();
        Kit.Account viewer = Kit.register("Liv", "Liker");
        HomeScreenActivity home = Kit.login(app, viewer);
        // The home screen's options menu item with this id opens the published videos screen.
        shadowOf(home).clickMenuItem(MENU_PUBLISHED_VIDEOS);
        assertTrue(app.pump(3000, () -> app.current instanceof PublishVideosActivity));
        View list = app.current.findViewById(R.id.rv_video_list);
        // Rows on this screen carry the "Title: " prefix, and rowIn matches by substring, so the
        // prefix is part of the search text.
        assertTrue(app.pump(5000, () -> rowIn(list, "Title: Harvest dance") != null));
        View row = rowIn(list, "Title: Harvest dance");

        row.findViewById(R.id.video_like).performClick();
        TextView count = row.findViewById(R.id.tv_likes_count);
        assertTrue(app.pump(5000, () -> count.getText().toString().equals("1 Likes")));
        assertEquals("Unlike", ((TextView) row.findViewById(R.id.tvLike)).getText().toString());
        assertEquals(List.of(viewer.id), likers(id));
    }

    // ---------------------------------------------------------------- helpers

    static View row(ShowVideos videos, String title) {
        // Only children that are currently attached are scanned, so rows scrolled off or not yet
        // bound return null.
        RecyclerView list = Kit.page(videos, PublishedVideosFragment.class).getView().findViewById(R.id.rv_video_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.ls_video_title);
            // Matching on the end of the text accepts any label prefix. For example, "Title: Kite
            // festival" ends with ": Kite festival".
            if (t != null && t.getText().toString().endsWith(": " + title)) return list.getChildAt(i);
        }
        return null;
    }

    /** The row of the home page's notification list whose text contains the given words. */
    static View noticeRow(HomeScreenActivity home, String words) {
        // Searches the whole window from the decor view, so the first list row anywhere on the
        // page that contains the words is returned, not only rows of the notification list.
        return rowIn(home.getWindow().getDecorView(), words);
    }

    /**
     * Depth-first and first match in child order. A RecyclerView is searched only through its
     * direct children's texts, and when none match, its branch returns null without looking inside
     * nested lists.
     */
    private static View rowIn(View v, String words) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match runs against the list's toString form, such as "[Fin, liked your
                // video]". Words that span two separate texts would include the ", " separator and
                // so would not match.
                if (texts(list.getChildAt(i)).toString().contains(words)) return list.getChildAt(i);
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowIn(g.getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns a fresh list each call. Callers test membership with contains, so a full name like
     * "Wen Watcher" must sit in a single entry.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        Kit.collect(root, out);
        return out;
    }

    /**
     * Keeps the order of the server's likes array. Checked exceptions are wrapped unchecked so
     * this can be called inside pump condition lambdas.
     */
    static List<String> likers(String videoId) {
        try {
            JSONArray likes = Kit.get("video_likes/" + videoId).getJSONArray("likes");
            List<String> out = new ArrayList<>();
            for (int i = 0; i < likes.length(); i++) out.add(likes.getJSONObject(i).getString("userId"));
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The messages are fetched with the recipient's id first and the sender's second. An empty
     * array gives "", and otherwise the final entry's text is returned.
     */
    static String lastMessage(Kit.Account from, Kit.Account to) {
        try {
            JSONArray msgs = Kit.get("get_messages/" + to.id + "/" + from.id).getJSONArray("messages");
            return msgs.length() == 0 ? "" : msgs.getJSONObject(msgs.length() - 1).getString("message");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The push the server sends the owner when someone likes their video, built from the
     * stand-in's records (no push service here), handed to the app's messaging service; returns
     * the intent of the notification it posts.
     */
    static Intent deliverLikePush(String videoId, Kit.Account liker) throws Exception {
        // The liker's name and avatar below come from the first entry of the likes list, while the
        // liker argument is only used in the status request.
        JSONObject likes = Kit.get("video_likes/" + videoId);
        JSONObject status = Kit.get("approved_video_status/" + videoId + "/" + liker.id);
        JSONObject video = status.getJSONArray("videoInfo").getJSONObject(0);
        JSONObject who = likes.getJSONArray("likes").getJSONObject(0);
        // The payload mirrors a like notice. The message starts with the liker's first name,
        // like_status is "0", and like_count is copied from the status record.
        JSONObject data = new JSONObject()
                .put("activityType", "videolikes")
                .put("message", who.getString("firstName") + " liked your video")
                .put("user", new JSONObject().put("name", who.getString("firstName") + " " + who.getString("lastName"))
                        .put("avatar", who.getString("avatar")).put("userId", who.getString("userId"))
                        .put("city", "").put("state", ""))
                .put("videos", video)
                .put("video_user", new JSONObject().put("name", video.getString("firstName") + " " + video.getString("lastName"))
                        .put("avatar", video.getString("avatar")))
                .put("like_status", "0")
                .put("like_count", status.getString("like_count"));
        // The notice is wrapped as {"notification": data}, serialised to a string, and placed
        // under the single data key "data".
        RemoteMessage push = new RemoteMessage.Builder("kotumb@fcm.googleapis.com")
                .addData("data", new JSONObject().put("notification", data).toString()).build();
        // Creates the service through Robolectric and calls onMessageReceived directly, so any
        // notification posted lands in the shadow NotificationManager.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertTrue(posted.size() > 0);
        // Takes the most recently posted notification, on the assumption that it is the one this
        // push produced.
        Notification n = posted.get(posted.size() - 1);
        // Extracts the intent saved in the notification's content PendingIntent, which the caller
        // launches to act as a tap.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertNotNull(open);
        return open;
    }
}
