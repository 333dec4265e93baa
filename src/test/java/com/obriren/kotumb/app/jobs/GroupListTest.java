/*
 * Static helpers build test data on the backend through HTTP service calls, such as users,
 * connections and groups, and read back JSON to check the server's state. Other helpers find views
 * in the running app by their visible text, scrolling lists where needed. A typical test sets up
 * data on the backend, signs in with startAs, opens a groups page, acts on a row, then polls both
 * the backend and the row's label. The SEQ counter and the AppRunner server are shared by every
 * caller. Each backend helper wraps any failure in IllegalStateException, so a bad set-up fails
 * the test at once.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.GroupFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group lists from the groups tab: the public page lists a group the user may join, and the join
 * button asks to join and withdraws the request, the replies reaching the list's own screen.
 * Also holds the backend set-up shared by the group, post and report tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    // ------------------------------------------------------------ set-up through the backend

    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A unique text for names, so tests sharing the backend never meet each other's data. */
    static String unique(String prefix) {
        // Appends nanoTime modulo 100000000 in base 36, then the counter, so two calls in the same
        // nanosecond still differ. Example: a time part of 100 is "2s" in base 36, so "Chess" with
        // counter 7 gives "Chess 2s7".
        return prefix + " " + Long.toString(System.nanoTime() % 100000000L, 36) + SEQ.incrementAndGet();
    }

    /**
     * Sends a request to baseUrl + "services/" + service, with form given as alternating name and
     * value strings. Only the values are URL-encoded. An odd-length form throws
     * ArrayIndexOutOfBoundsException, which is wrapped like every other failure. The response body
     * must be a JSON object.
     */
    static JSONObject call(String method, String service, String... form) {
        try {
            // Called before AppRunner.server is read on the next line, so whatever it prepares is
            // ready before the URL is built.
            AppRunner.backend();
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server.baseUrl() + "services/" + service).openConnection();
            c.setRequestMethod(method);
            // Calls with no pairs, such as every GET here, send no body.
            if (form.length > 0) {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < form.length; i += 2) {
                    if (body.length() > 0) body.append('&');
                    // Example: ("a", "x y", "b", "1") becomes "a=x+y&b=1".
                    body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                // setDoOutput must be set before getOutputStream, otherwise HttpURLConnection
                // refuses to open a request body.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an HTTP error status, getInputStream throws IOException, which also ends up as
            // IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads the whole body before parsing, decoding it as UTF-8.
                in.transferTo(out);
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Path parameters go into the path itself, as in "group_info/<groupId>/<viewer>".
     */
    static JSONObject get(String path) {
        return call("GET", path);
    }

    static JSONObject post(String service, String... form) {
        return call("POST", service, form);
    }

    /** Registers and confirms a user with the given first name; returns the user id. */
    static String newUser(String firstName) {
        int n = SEQ.incrementAndGet();
        // Example: a time part of 123456 and n = 42 give 7000000000 + 123456000 + 42 = 7123456042,
        // so the number is always ten digits starting with 7.
        String mobile = String.valueOf(7000000000L + (System.nanoTime() % 1000000L) * 1000 + n % 1000);
        // Lowercases the name, turns spaces into dots and adds the counter and a time part, so
        // "Friend" with n = 5 gives "friend.5.<digits>@example.com".
        String mail = firstName.toLowerCase().replace(' ', '.') + "." + n + "." + System.nanoTime() % 100000 + "@example.com";
        try {
            JSONObject reg = post("register", "username", mail, "mobile", mobile, "password", "Demo@123",
                    "password_confirm", "Demo@123", "terms", "1");
            // The register response carries both the new id and the OTP, which is passed straight
            // to verify.
            String id = reg.getString("userId");
            post("verify", "userid", id, "otp", reg.getString("otp"));
            // The last name "Tester" is why the app shows users as "<first name> Tester".
            post("update_personalinfo", "userid", id, "firstName", firstName, "lastName", "Tester");
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes two users connections of each other. */
    static void connect(String a, String b) {
        // Two posts on the same pair, kept in this order: first by a with status 0, then by b with
        // status 1.
        post("connect", "user_id_1", a, "user_id_2", b, "action_user_id", a, "status", "0");
        post("connect", "user_id_1", a, "user_id_2", b, "action_user_id", b, "status", "1");
    }

    /** Creates a group owned (and administered) by the owner; returns the group id. */
    static String newGroup(String owner, String name, boolean isPublic) {
        try {
            // isPublic maps to privacy "1" for public and "0" for private; the id is read from the
            // response's "group" object.
            return post("create_group", "userid", owner, "groupName", name, "groupSummary", "About " + name,
                    "category", "1", "privacy", isPublic ? "1" : "0").getJSONObject("group").getString("groupId");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user to a group as a member (invited by the owner, then accepted). */
    static void join(String groupId, String owner, String user) {
        // The owner invites the user, then a GET accepts the request for that user.
        post("invite_member", "groupid", groupId, "userid", owner, "members", user);
        get("accept_group_member_request/" + groupId + "/" + user);
    }

    static JSONObject groupInfo(String groupId, String viewer) {
        // The response holds "groupInfo" and member lists such as "group_members_invited" and
        // "group_members_requested", as seen from the viewer.
        return get("group_info/" + groupId + "/" + viewer);
    }

    /** A field of the user's entry in one of the group page's member lists, or null. */
    static String memberField(JSONObject info, String key, String userId, String field) {
        // A missing list key throws, wrapped as IllegalStateException; null means only that the
        // list lacks this user.
        try {
            JSONArray a = info.getJSONArray(key);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getString("userId").equals(userId)) return a.getJSONObject(i).getString(field);
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used as a polling condition, so every call fetches group_info again from the server.
     */
    static boolean listHasUser(JSONObject info, String key, String userId) {
        try {
            JSONArray a = info.getJSONArray(key);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getString("userId").equals(userId)) return true;
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the user in the way the app stores a session, then starts the app as its launcher. */
    static AppRunner startAs(String userId) {
        // Stores the session id in preferences before launch, so the splash screen finds a
        // signed-in user and the assert expects the home screen within 5000 ms.
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", userId);
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity));
        return app;
    }

    // ------------------------------------------------------------ finding views

    static View findText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree. Matching needs the entire text to be
        // equal, and the first match found depth-first is returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View findText(Activity a, String text) {
        // Searching from the decor view covers the whole window, including the toolbar and any
        // banner text.
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The list row (RecyclerView child) that shows the text, scrolling the list to it as a user would. */
    static View rowWith(RecyclerView list, String text) {
        // Checks the rows already attached first. Otherwise it scrolls to each position in turn
        // and measures and lays the list out at its current size, so the rows for that position
        // are attached before searching again. With no adapter the count is 0, so nothing scrolls
        // and the result is null.
        View row = shownRowWith(list, text);
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int p = 0; row == null && p < count; p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            row = shownRowWith(list, text);
        }
        return row;
    }

    private static View shownRowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the row, the list's direct child, rather than the matching TextView, so
            // callers can look up the row's other views.
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    // ------------------------------------------------------------ tests

    private static GroupFragment.PlaceholderFragment page(Activity home, int section) {
        // Finds the GroupFragment among the activity's fragments, then the child page whose
        // "section_number" argument matches. Returns null while the groups tab has not created it
        // yet.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof GroupFragment.PlaceholderFragment
                            && c.getArguments().getInt("section_number") == section) {
                        return (GroupFragment.PlaceholderFragment) c;
                    }
                }
            }
        }
        return null;
    }

    /** Opens the groups tab and waits for a row with the text on the page (0 joined, 1 public). */
    static RecyclerView openGroupPage(AppRunner app, int section, String text) {
        Activity home = app.current;
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_GROUPS).select();
        // A one-element array carries the list out of the lambda, which can only capture
        // effectively final locals; it holds the list from the last poll.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(app.pump(5000, () -> {
            GroupFragment.PlaceholderFragment p = page(home, section);
            // The page and its view may not exist yet right after the tab is selected, so the poll
            // returns false and tries again.
            if (p == null || p.getView() == null) return false;
            list[0] = p.getView().findViewById(R.id.rvGroupList);
            return rowWith(list[0], text) != null;
        }));
        return list[0];
    }

    /** From the groups tab, opens a group's post feed and waits until the group page has loaded. */
    static GroupPostActivity openGroupPosts(AppRunner app, int section, String name) {
        RecyclerView list = openGroupPage(app, section, name);
        // Clicking the row container opens the feed, which is ready once its loading view is GONE.
        rowWith(list, name).findViewById(R.id.rlContainer).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof GroupPostActivity
                && app.current.findViewById(R.id.llLoading).getVisibility() == View.GONE));
        return (GroupPostActivity) app.current;
    }

    /** From the groups tab, opens a joined group's info screen through its feed's header. */
    static GroupInfoActivity openGroupInfo(AppRunner app, String name) {
        // Section 0 is the joined page; the feed's header opens the info screen.
        openGroupPosts(app, 0, name).findViewById(R.id.llProfile).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof GroupInfoActivity));
        // A further fixed 500 ms passes before the info screen is returned.
        app.pump(500);
        return (GroupInfoActivity) app.current;
    }

    @Test
    public void askToJoinPublicGroupAndWithdraw() {
        String owner = newUser("Owner");
        String me = newUser("Joiner");
        String name = unique("Open circle");
        String groupId = newGroup(owner, name, true);

        AppRunner app = startAs(me);
        Activity home = app.current;
        // Section 1 is the public page, where the owner's public group appears for another user.
        RecyclerView list = openGroupPage(app, 1, name);

        View row = rowWith(list, name);
        row.findViewById(R.id.llJoinContainer).performClick();
        // The owner's view of the group must list the join request before the row's label is
        // checked.
        assertTrue(app.pump(5000, () -> listHasUser(groupInfo(groupId, owner), "group_members_requested", me)));
        // A short pump lets the row's label update after the reply.
        app.pump(300);
        assertEquals(home.getString(R.string.group_requested_text),
                ((TextView) rowWith(list, name).findViewById(R.id.tvJoin)).getText().toString());

        // Withdrawing: the button asks first, then the request is deleted.
        rowWith(list, name).findViewById(R.id.llJoinContainer).performClick();
        // The second tap opens a confirmation dialog, the latest dialog shown; its yes button
        // performs the withdrawal.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.llYes).performClick();
        assertTrue(app.pump(5000, () -> !listHasUser(groupInfo(groupId, owner), "group_members_requested", me)));
        app.pump(300);
        // Withdrawing leaves the home screen current, with no other screen opened.
        assertEquals(HomeScreenActivity.class, app.current.getClass());
        assertEquals(home.getString(R.string.group_join_text),
                ((TextView) rowWith(list, name).findViewById(R.id.tvJoin)).getText().toString());
    }

    @Test
    public void joinRefusedByServerIsShownOnTheListScreen() {
        String owner = newUser("Owner");
        String me = newUser("Late");
        String name = unique("Closing circle");
        String groupId = newGroup(owner, name, true);

        AppRunner app = startAs(me);
        RecyclerView list = openGroupPage(app, 1, name);
        get("delete_group/" + groupId + "/" + owner);

        rowWith(list, name).findViewById(R.id.llJoinContainer).performClick();
        // The refusal text must appear somewhere in the current window.
        assertTrue(app.pump(5000, () -> findText(app.current, "Group not found") != null));
        assertEquals(HomeScreenActivity.class, app.current.getClass());
    }

    @Test
    public void joinedPageShowsOwnGroupWithCategoryPrivacyAndAdminMark() {
        String me = newUser("Keeper");
        String name = unique("Study circle");
        // Category "2" is expected to display as "Education", and privacy "0" as the exact text "
        // |  Private", spaces and bar included.
        post("create_group", "userid", me, "groupName", name, "groupSummary", "Exams", "category", "2", "privacy", "0");

        AppRunner app = startAs(me);
        View row = rowWith(openGroupPage(app, 0, name), name);
        assertEquals("Education", ((TextView) row.findViewById(R.id.tvGroupSummery)).getText().toString());
        assertEquals("  |  Private", ((TextView) row.findViewById(R.id.tvGroupPrivacy)).getText().toString());
        // For the owner's own group, the admin mark is visible and the join button is gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvGroupType).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llJoinContainer).getVisibility());
    }

    @Test
    public void askToJoinFromTheGroupScreenAndWithdraw() {
        String owner = newUser("Owner");
        String me = newUser("Visitor");
        String name = unique("Open studio");
        String groupId = newGroup(owner, name, true);

        AppRunner app = startAs(me);
        GroupPostActivity feed = openGroupPosts(app, 1, name);
        // A visitor who has not joined sees no create-post bar.
        assertEquals(View.GONE, feed.findViewById(R.id.llCreatePost).getVisibility());
        feed.findViewById(R.id.llProfile).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof GroupInfoActivity));
        GroupInfoActivity info = (GroupInfoActivity) app.current;
        TextView title = info.findViewById(R.id.join_title);
        assertEquals(info.getString(R.string.group_join_text_long), title.getText().toString());

        info.findViewById(R.id.llJoinGroup).performClick();
        // The title view is captured once; each poll compares its current text with the requested
        // label.
        assertTrue(app.pump(5000, () -> info.getString(R.string.group_requested_text).contentEquals(title.getText())));
        assertTrue(listHasUser(groupInfo(groupId, owner), "group_members_requested", me));

        // On this screen, the leave button withdraws the pending request.
        info.findViewById(R.id.leave_group_btn).performClick();
        assertTrue(app.pump(5000, () -> info.getString(R.string.group_join_text_long).contentEquals(title.getText())));
        assertFalse(listHasUser(groupInfo(groupId, owner), "group_members_requested", me));
    }

    @Test
    public void searchAfterTheHomeScreenIsRecreatedFiltersTheList() {
        String me = newUser("Turner");
        String wanted = unique("Tulip circle");
        String other = unique("Daisy circle");
        newGroup(me, wanted, false);
        newGroup(me, other, false);

        AppRunner app = startAs(me);
        openGroupPage(app, 0, other);
        // The system recreates the screen (a rotation, say); the group pages come back from its saved state.
        Activity[] created = new Activity[1];
        // app.current still points to the old instance after recreate, so this callback captures
        // the new activity as it is created.
        Application.ActivityLifecycleCallbacks watch = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { created[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watch);
        app.current.recreate();
        assertTrue(app.pump(5000, () -> created[0] instanceof HomeScreenActivity));
        // Unregistering stops later activities from overwriting created[0].
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(watch);
        // Points the runner at the recreated home screen so later helpers act on it.
        app.current = created[0];
        // The groups tab is shown again as it was (tapping it now would open a fresh one).
        assertTrue(app.pump(5000, () -> page(created[0], 0) != null && page(created[0], 0).getView() != null
                && rowWith(page(created[0], 0).getView().findViewById(R.id.rvGroupList), other) != null));
        RecyclerView list = page(created[0], 0).getView().findViewById(R.id.rvGroupList);

        Social.clickMenu(app.current, R.id.toolbar_actionbar, R.id.search);
        Social.frame();
        MessageTest.searchField(app.current).setText(wanted);
        // The search runs once typing has paused; the user waits a second.
        app.pump(600);
        // idleFor advances the main looper's clock by 1000 ms, running delayed tasks such as the
        // search that waits for typing to pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Both conditions must hold: the searched group is shown and the other group is filtered
        // out.
        assertTrue(app.pump(5000, () -> rowWith(list, wanted) != null && rowWith(list, other) == null));
    }
}
