/*
 * Robolectric tests of the notification list. userWithComments sets up the server: a new user
 * posts in a group of their own and a seeded account comments n times, giving the user n
 * notifications. Each test stores that user's id in preferences and opens the home screen through
 * home, either through the splash screen or with a given intent. The tests then check paging with
 * ad rows, opening a post and marking it read, marking all as seen, deletion, a refresh during
 * scrolling, a member-removed push, and loading after a start offline. The server's state is read
 * through stored without marking anything seen, and the list length through rows.
 */
package com.obriren.kotumb.app.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.NotificationActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Firebase.MyFirebaseMessagingService;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.NotificationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /** Home menu item id (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_NOTIFICATIONS = 11;

    /**
     * A new user who posted in a group of their own, on which Ravi then commented n times: n
     * notifications for the user. Returns the user's id.
     */
    static String userWithComments(String name, String mobile, int n) throws Exception {
        // The email is built from the lowercased name, so each test passes its own name and mobile
        // number.
        String me = PushTest.newUser(name.toLowerCase() + "@example.com", mobile, name, "Rao");
        // Request bodies are form-encoded, so "+" stands for a space in the group name and the
        // post content.
        String group = LinkTest.call("create_group", "userid=" + me + "&groupName=" + name + "+club&privacy=1")
                .getJSONObject("group").getString("groupId");
        String post = LinkTest.call("add_group_post", "userid=" + me + "&groupid=" + group + "&content=Hello+from+" + name)
                .getJSONArray("group_posts").getJSONObject(0).getString("post_id");
        String ravi = LinkTest.userId("ravi@example.com");
        // Runs from 1 to n, so n comments are posted, numbered "Comment+1" to "Comment+n".
        for (int i = 1; i <= n; i++) {
            LinkTest.call("group_post_comment", "userid=" + ravi + "&post_id=" + post + "&comment=Comment+" + i);
        }
        return me;
    }

    /** The user's notifications as the stand-in holds them, without marking them seen. */
    static JSONArray stored(String userId) throws Exception {
        // Reads page 0 with clear=false, so checking the server does not change the read state the
        // tests assert on.
        return LinkTest.call("notifications/" + userId + "/0?clear=false", null).getJSONArray("notifications");
    }

    /** Notification rows (not ad or loading rows) of the list. */
    static int rows(RecyclerView rv) {
        int n = 0;
        // Only view type 0 counts; the test below shows type 2 at position 5 for an ad row. A null
        // adapter gives 0.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == 0) n++;
        }
        return n;
    }

    static HomeScreenActivity home(AppRunner app, String userId, Intent intent) {
        // The user id is stored before launching, so the splash screen routes straight to home
        // instead of login.
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", userId);
        if (intent == null) {
            app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            // The pump result is not checked, so a home screen that fails to appear shows up as a
            // ClassCastException below.
            app.pump(3000, () -> app.current instanceof HomeScreenActivity);
        } else {
            // An explicit intent skips the splash screen and carries its extras to the home
            // screen.
            app.launch(HomeScreenActivity.class, intent);
        }
        return (HomeScreenActivity) app.current;
    }

    @Test
    public void theNotificationListPages() throws Exception {
        // 27 notifications: the first page shows 25, and the remaining 2 load only after scrolling
        // to the end.
        String me = userWithComments("Priya", "9811100011", 27);
        // A tapped group notification opens the home screen on the notification list.
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class);
        // The "open_fragment" extra with "notifications" makes home show the notification list in
        // its container.
        tapped.putExtra("open_fragment", "notifications");
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, tapped);
        app.pump(3000, () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvUserList);
        app.pump(3000, () -> rows(list) > 0);
        assertEquals(home.getString(R.string.home_notification_title), ((android.widget.TextView) home.findViewById(R.id.header)).getText().toString());
        assertEquals(25, rows(list));
        // Every fifth row is followed by an ad from the stand-in.
        assertEquals(2, list.getAdapter().getItemViewType(5));
        // Scrolling to position 6 brings the first ad row on screen so its content can load;
        // either of two ad texts is accepted.
        list.scrollToPosition(6);
        app.pump(3000, () -> LinkTest.withText(list, "Learn to code") != null || LinkTest.withText(list, "Job fair this month") != null);
        assertTrue(LinkTest.withText(list, "Learn to code") != null || LinkTest.withText(list, "Job fair this month") != null);

        // Scrolling to the last adapter position asks for the next page, which brings the count
        // from 25 to 27.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.pump(3000, () -> rows(list) == 27);
        assertEquals(27, rows(list));
    }

    @Test
    public void tappingANotificationOpensItsPostAndMarksItRead() throws Exception {
        String me = userWithComments("Farah", "9811100012", 2);
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, null);
        app.pump(3000, () -> LinkTest.withText(home.getWindow().getDecorView(), "Ravi Kumar") != null);
        // Element 0 of the stored list is taken as the newest, and the test expects the row tapped
        // below to be that one.
        String newest = stored(me).getJSONObject(0).getString("id");

        // withText returns the first view with the commenter's name, so the top row is the one
        // tapped.
        LinkTest.tap(LinkTest.withText(home.getWindow().getDecorView(), "Ravi Kumar"));
        app.pump(3000, () -> app.current instanceof PostDetailsActivity);
        assertTrue(app.current instanceof PostDetailsActivity);
        app.pump(2000, () -> LinkTest.withText(app.current.getWindow().getDecorView(), "Hello from Farah") != null);
        assertTrue(LinkTest.withText(app.current.getWindow().getDecorView(), "Hello from Farah") != null);

        // Leaves time for the mark-read request to finish before the server is checked.
        app.pump(2000);
        JSONArray after = stored(me);
        for (int i = 0; i < after.length(); i++) {
            JSONObject n = after.getJSONObject(i);
            // Only the tapped notification becomes "1"; the other stays "0", so opening one does
            // not mark the rest.
            assertEquals(n.getString("id").equals(newest) ? "1" : "0", n.getString("status"));
        }
    }

    @Test
    public void theStandaloneListOpensFromTheMenuAndMarksAllSeen() throws Exception {
        String me = userWithComments("Hema", "9811100014", 2);
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, null);
        // Opens the standalone list through home's menu item 11.
        shadowOf(home).clickMenuItem(MENU_NOTIFICATIONS);
        app.pump(3000, () -> app.current instanceof NotificationActivity
                && LinkTest.withText(app.current.getWindow().getDecorView(), "Ravi Kumar") != null);
        RecyclerView list = app.current.findViewById(R.id.rvUserList);
        assertEquals(2, rows(list));
        JSONArray after = stored(me);
        // Unlike the home list, opening the standalone list marks every notification "1".
        for (int i = 0; i < after.length(); i++) assertEquals("1", after.getJSONObject(i).getString("status"));
    }

    @Test
    public void aNotificationCanBeDeleted() throws Exception {
        String me = userWithComments("Gita", "9811100013", 2);
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, null);
        app.pump(3000, () -> LinkTest.withText(home.getWindow().getDecorView(), "Ravi Kumar") != null);
        View row = LinkTest.withText(home.getWindow().getDecorView(), "Ravi Kumar");
        while (!row.isLongClickable()) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        row.performLongClick();

        // The long click shows a confirmation dialog, and its llYes view confirms the delete.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.llYes).performClick();
        app.pump(2000, () -> {
            try {
                // stored declares a checked exception, so the condition wraps it in an unchecked
                // one.
                return stored(me).length() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, stored(me).length());
        // The server and the screen both keep one of the two notifications.
        assertEquals(1, rows(list));
    }

    @Test
    public void scrollingRightAfterARefreshKeepsTheList() throws Exception {
        String me = userWithComments("Mala", "9811100016", 12);
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, null);
        app.pump(3000, () -> LinkTest.withText(home.getWindow().getDecorView(), "Ravi Kumar") != null);
        RecyclerView list = home.findViewById(R.id.rvUserList);

        // The user pulls to refresh and scrolls on before the first page comes back.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(home.findViewById(R.id.swipelayout))).onRefresh();
        // Scrolls at once, before the refreshed first page comes back; the list must end with all
        // 12 rows and no duplicates or gaps.
        list.scrollBy(0, 2000);
        app.pump(3000, () -> rows(list) == 12);
        assertEquals(12, rows(list));
    }

    @Test
    public void aRemovedMemberBeyondAnAdSlotLeavesTheListAsItIs() throws Exception {
        String me = userWithComments("Lata", "9811100017", 8);
        AppRunner app = new AppRunner();
        HomeScreenActivity home = home(app, me, null);
        RecyclerView list = home.findViewById(R.id.rvUserList);
        // With 8 notifications the list holds rows at positions 0 to 4, an ad at 5 and the last
        // three below it.
        assertTrue(app.pump(3000, () -> rows(list) == 8));

        // The push names the oldest notification, listed below the first ad slot.
        String oldest = stored(me).getJSONObject(7).getString("id");
        // Builds the messaging service and hands it a push whose "data" JSON names activityType
        // "groupmemberdeleted" and the oldest notification's id.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("device-of-lata")
                .setData(java.util.Map.of("data", "{\"notification\":{\"activityType\":\"groupmemberdeleted\",\"id\":\"" + oldest + "\"}}")).build());
        app.pump(500);
        // The count stays at 8, so this push does not remove that row.
        assertEquals(8, rows(list));
    }

    @Test
    public void likingOwnVideoAfterHomeOpenedOfflineLoadsTheNotifications() throws Exception {
        VideoUploadTest.Kit.Account owner = VideoUploadTest.Kit.register("Odile", "Offline");
        VideoUploadTest.Kit.publishedVideo(owner, "Harbour at dawn");
        AppRunner app = new AppRunner();
        HomeScreenActivity home = VideoUploadTest.Kit.login(app, owner);

        // The connection drops and the user taps Home: its notification list cannot load.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_HOME).select();
        app.pump(1000);
        shadowOf(cm).setActiveNetworkInfo(online);

        // Back online, the user likes their own video, which tells the notification list to refresh.
        ShowVideos videos = VideoUploadTest.Kit.openVideos(app);
        assertTrue(app.pump(5000, () -> VideoWatchTest.row(videos, "Harbour at dawn") != null));
        // Liking one's own video is what tells the notification list to refresh.
        VideoWatchTest.row(videos, "Harbour at dawn").findViewById(R.id.video_like).performClick();
        app.pump(2000);
        app.back();
        RecyclerView list = home.findViewById(R.id.rvUserList);
        // Back on home, the list that failed offline now has rows.
        assertTrue(app.pump(3000, () -> rows(list) > 0));
    }
}
