/*
 * Tests another user's profile as a viewer reaches it from a group feed, and holds helpers the
 * other profile tests share. Set-up goes straight to the backend: groupWithPost makes a public
 * group with one member and one post, connect records a two-step connection, and seenBy and
 * viewedBy read back what the app has sent. In the app, openGroupFeed finds the joined-groups list
 * inside the groups tab's fragments, openAuthorFromGroupFeed taps a post's author, and
 * openedProfile waits until the profile has loaded. The tests then check the shown fields, the
 * counted view, connecting, recommending, asking for a recommendation, reporting and messaging.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.GroupFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obriren.kotumb.app.jobs.ProfileEditTest.openMe;
import static com.obriren.kotumb.app.jobs.ProfileEditTest.openSection;
import static com.obriren.kotumb.app.jobs.ProfileEditTest.text;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.call;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.findText;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.newUser;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.okPopup;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.post;
import static com.obriren.kotumb.app.jobs.ProfileWizardTest.startAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile, opened from a list: it shows what the owner shares, counts the view,
 * and lets the viewer connect, recommend, ask for a recommendation, report and message.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileOtherUserTest {

    /** A public group of the owner's with the member in it and one post of the owner's; returns its name. */
    static String groupWithPost(String owner, String member, String content) throws Exception {
        // nanoTime modulo a million gives a suffix of up to six digits, so repeated runs on one
        // backend do not produce the same group name.
        String name = "Circle " + System.nanoTime() % 1000000;
        // The group id from the reply is needed by every later call, which run in order: the
        // owner's invite, then acceptance under the member's id, then the owner's post.
        String groupId = post("create_group", "userid", owner, "groupName", name, "groupSummary", "About " + name,
                "category", "1", "privacy", "1").getJSONObject("group").getString("groupId");
        post("invite_member", "groupid", groupId, "userid", owner, "members", member);
        call("GET", "accept_group_member_request/" + groupId + "/" + member);
        post("add_group_post", "userid", owner, "groupid", groupId, "content", content);
        return name;
    }

    static void connect(String a, String b) {
        // The first call is made by a with status 0, the same status a freshly sent request shows
        // in openedFromAGroupFeedItCountsTheViewAndConnects; the second, acted on by b with status
        // 1, completes it, after which the profile offers unfriend instead of connect.
        post("connect", "user_id_1", a, "user_id_2", b, "action_user_id", a, "status", "0");
        post("connect", "user_id_1", a, "user_id_2", b, "action_user_id", b, "status", "1");
    }

    /**
     * Looks only at the RecyclerView's laid-out children, so an item scrolled out of view is not
     * found; returning null lets callers keep polling inside pump.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static RecyclerView joinedGroups(Activity home) {
        // The list sits two fragment levels down: the GroupFragment on the home activity, then its
        // PlaceholderFragment whose section_number argument is 0. A child whose view is not
        // created yet is skipped, and null comes back until one exists, which the caller treats as
        // not ready.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof GroupFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof GroupFragment.PlaceholderFragment && c.getView() != null
                        && c.getArguments().getInt("section_number") == 0) {
                    return c.getView().findViewById(R.id.rvGroupList);
                }
            }
        }
        return null;
    }

    /** From the groups tab, opens a joined group's feed. */
    static GroupPostActivity openGroupFeed(AppRunner app, String group) {
        Activity home = app.current;
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_GROUPS).select();
        // A one-slot array lets the pump lambda keep the list it found, since a lambda cannot
        // assign a local variable; the same list is then used for the click.
        RecyclerView[] groups = new RecyclerView[1];
        assertTrue(app.pump(5000, () -> (groups[0] = joinedGroups(home)) != null && row(groups[0], group) != null));
        // The click goes to the row's rlContainer view, and the group's feed activity must follow
        // within the wait.
        row(groups[0], group).findViewById(R.id.rlContainer).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof GroupPostActivity));
        return (GroupPostActivity) app.current;
    }

    /** Groups tab, the group's feed, then the post author's name: the author's profile. */
    static OtherUserProfileActivity openAuthorFromGroupFeed(AppRunner app, String group, String content) {
        RecyclerView posts = openGroupFeed(app, group).findViewById(R.id.rvPostList);
        assertTrue(app.pump(5000, () -> row(posts, content) != null));
        // The click targets the author's name inside the post row, and the screen that follows is
        // expected to be the author's profile.
        row(posts, content).findViewById(R.id.tvUserName).performClick();
        return openedProfile(app);
    }

    /** Waits for the profile screen a list opened and for its profile to load. */
    static OtherUserProfileActivity openedProfile(AppRunner app) {
        // Both must hold in the same poll: the profile activity is current and its pbLoading view
        // is GONE, so the caller's checks of the shown fields run after loading has ended.
        assertTrue(app.pump(5000, () -> app.current instanceof OtherUserProfileActivity
                && app.current.findViewById(R.id.pbLoading).getVisibility() == View.GONE));
        return (OtherUserProfileActivity) app.current;
    }

    static boolean viewedBy(String owner, String viewer) throws Exception {
        // Only page 0 of the owner's viewer list is read, so a viewer who appears on a later page
        // gives false.
        JSONArray rows = call("GET", "profileviewers/" + owner + "/0").getJSONArray("results");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("userId").equals(viewer)) return true;
        }
        return false;
    }

    /** The owner's profile as the viewer receives it. */
    static JSONObject seenBy(String owner, String viewer) {
        // The reply carries fields tied to this pair, such as connection_flag, connect_info and
        // the recommendations, which the tests poll inside pump so the check repeats until the
        // app's requests show up on the backend.
        return post("profile", "userid", owner, "viewerid", viewer);
    }

    /** Opens a dialog of the profile's menu, types the text and sends it. */
    static void sendFromMenu(AppRunner app, Activity profile, int item, String text) {
        // The shadow clicks the menu item straight through the activity's menu handling, with no
        // overflow menu opened; the short pump lets the dialog appear before it is taken as the
        // latest one.
        shadowOf(profile).clickMenuItem(item);
        app.pump(100);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etRecommend)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.pump(300);
    }

    @Test
    public void openedFromAGroupFeedItCountsTheViewAndConnects() throws Exception {
        String[] owner = newUser("Omar", "Ali");
        // Headline and skills are set on the backend before the viewer logs in, so they must show
        // the first time the profile loads.
        post("update_personalinfo", "userid", owner[0], "profile_headline", "Welder");
        post("add_skill_info", "userid", owner[0], "current_skills", "Excel, SQL");
        String[] me = newUser("Vera", "Lobo");
        String group = groupWithPost(owner[0], me[0], "Workshop on Saturday");

        AppRunner app = startAs(me);
        OtherUserProfileActivity profile = openAuthorFromGroupFeed(app, group, "Workshop on Saturday");
        assertEquals("Omar Ali", text(profile, R.id.tvUserName));
        assertEquals("Welder", text(profile, R.id.tvProfession));
        assertEquals("Excel, SQL", text(profile, R.id.tvSkills));
        assertEquals(profile.getString(R.string.connect_btn_text), text(profile, R.id.tvConnectAccept));
        // viewedBy is asserted once, without polling, right after the profile has finished
        // loading.
        assertTrue(viewedBy(owner[0], me[0]));

        profile.findViewById(R.id.cvConnectAccept).performClick();
        // The label changes right after the click, before anything is polled, while the saved
        // request is waited for separately through connection_flag and then checked for status
        // "0".
        assertEquals(profile.getString(R.string.request_cancel_btn_text), text(profile, R.id.tvConnectAccept));
        assertTrue(app.pump(5000, () -> seenBy(owner[0], me[0]).optBoolean("connection_flag")));
        assertEquals("0", seenBy(owner[0], me[0]).getJSONObject("connect_info").getString("status"));
    }

    @Test
    public void aConnectionIsRecommendedAskedAndMessaged() throws Exception {
        String[] owner = newUser("Kavya", "Nair");
        String[] me = newUser("Dev", "Shah");
        connect(me[0], owner[0]);
        String group = groupWithPost(owner[0], me[0], "Hiring two interns");

        AppRunner app = startAs(me);
        OtherUserProfileActivity profile = openAuthorFromGroupFeed(app, group, "Hiring two interns");
        // Because connect ran before login, the button offers unfriend and both recommendation
        // menu items are expected to be visible.
        assertEquals(profile.getString(R.string.unfriend_btn_text), text(profile, R.id.tvConnectAccept));
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.recom).isVisible() && menu.findItem(R.id.ask_recom).isVisible());

        sendFromMenu(app, profile, R.id.recom, "Reliable and kind");
        sendFromMenu(app, profile, R.id.ask_recom, "Please write about our project");
        // The ask request is checked through the owner's notifications, polled until the JSON text
        // of the whole array contains asked_recommend anywhere.
        assertTrue(app.pump(5000, () -> {
            JSONArray notes = call("GET", "notifications/" + owner[0] + "/0").optJSONArray("notifications");
            return notes != null && notes.toString().contains("asked_recommend");
        }));
        // Given, but not shown on the profile until its owner turns it on.
        JSONObject given = seenBy(owner[0], me[0]).getJSONArray("recommendations").getJSONObject(0);
        // Index 0 is the recommendation just given, since the owner is a new user with none
        // before; its status is "0" until the owner switches it on.
        assertEquals("Reliable and kind", given.getString("description"));
        assertEquals("0", given.getString("status"));

        // isShown needs the message card and all its ancestors visible; the chat screen it opens
        // must carry the owner as a parcelable User under the "USER" extra.
        assertTrue(profile.findViewById(R.id.cvMessage).isShown());
        profile.findViewById(R.id.cvMessage).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ChatActivity));
        User with = app.current.getIntent().getParcelableExtra("USER");
        assertEquals(owner[0], with.getUserId());
    }

    @Test
    public void aReceivedRecommendationShowsOnceTheOwnerTurnsItOn() throws Exception {
        String[] me = newUser("Irfan", "Mir");
        String[] friend = newUser("Sara", "Lal");
        connect(me[0], friend[0]);
        // The recommendation is written straight to the backend from the friend to this user, so
        // it is there the first time the recommendations section loads.
        post("recommend", "from_user", friend[0], "to_user", me[0], "description", "Great team lead");

        AppRunner app = startAs(me);
        CompleteProfileActivity edit = openSection(app, openMe(app), R.id.ll_recom);
        RecyclerView list = edit.findViewById(R.id.rvRecommendations);
        assertTrue(app.pump(3000, () -> row(list, "Great team lead") != null));
        Switch visible = row(list, "Great team lead").findViewById(R.id.sVisible);
        // A new recommendation arrives with its switch unchecked; clicking toggles it, and the
        // poll then reads the status as the friend sees it until it becomes "1".
        assertFalse(visible.isChecked());
        visible.performClick();

        assertTrue(app.pump(5000, () -> "1".equals(seenBy(me[0], friend[0]).optJSONArray("recommendations").optJSONObject(0).optString("status"))));
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        String[] owner = newUser("Bela", "Roy");
        String[] me = newUser("Neel", "Das");
        String group = groupWithPost(owner[0], me[0], "Selling old books");

        AppRunner app = startAs(me);
        OtherUserProfileActivity profile = openAuthorFromGroupFeed(app, group, "Selling old books");
        shadowOf(profile).clickMenuItem(R.id.report);
        // The report dialog is taken as the latest dialog straight after the click, with no pump
        // in between.
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the reason still empty, yes must only set the error on the layout and leave the
        // dialog showing; the second click, after a reason is typed, leads to the confirmation
        // popup.
        report.findViewById(R.id.llYes).performClick();
        assertEquals(profile.getString(R.string.reason_empty_input),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) report.findViewById(R.id.etTitleLayout)).getError()));
        assertTrue(report.isShowing());

        ((EditText) report.findViewById(R.id.etTitle)).setText("Spam messages");
        report.findViewById(R.id.llYes).performClick();
        assertEquals(profile.getString(R.string.user_has_been_reported_msg), okPopup(app));
        // The server keeps each report as "viewerId: reason", so the entry is matched on both the
        // reporter and the typed text.
        assertTrue(app.pump(5000, () -> AppRunner.server.userReports(owner[0]).contains(me[0] + ": Spam messages")));
    }
}
