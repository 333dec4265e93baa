/*
 * Robolectric tests that create and edit groups and invite connections, using the GroupListTest
 * helpers to set up users, connections and groups directly on the backend. Each test then drives
 * the screens and reads the backend again to confirm what was stored. The create flow goes from
 * the groups tab to the create screen, then to the invite screen, whose result is handed back by
 * hand, then to save and the success dialog. Edits and invitations to existing groups start from a
 * group's info screen. Refused input must keep the screen open and store nothing, and the invite
 * list must show each connection exactly once over its paged loads.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.CreateGroupActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.Activity.GroupInviteActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.obriren.kotumb.app.jobs.GroupListTest.get;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a group from the groups tab, with a connection picked on the invite screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    /**
     * Fetches only the joined-groups page at offset 0 for the user and returns the first entry
     * whose groupName equals the name exactly. Returns null when no entry matches or when the
     * response has no "groups" array. Any network or JSON failure becomes an
     * IllegalStateException.
     */
    static JSONObject joinedGroupNamed(String userId, String name) {
        try {
            JSONObject r = get("joined_groups/" + userId + "/0/");
            JSONArray a = r.optJSONArray("groups");
            for (int i = 0; a != null && i < a.length(); i++) {
                if (a.getJSONObject(i).getString("groupName").equals(name)) return a.getJSONObject(i);
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the create screen from the groups tab and waits for the categories. */
    private static CreateGroupActivity openCreate(AppRunner app) {
        ((TabLayout) app.current.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_GROUPS).select();
        // The create button is looked up only once it exists in the current activity, since
        // performClick on a missing view would throw NullPointerException.
        assertTrue(app.pump(5000, () -> app.current.findViewById(R.id.faCreateGroup) != null));
        app.current.findViewById(R.id.faCreateGroup).performClick();
        // The wait also requires the category spinner to have an adapter, because the tests later
        // call setSelection on it and need its entries loaded.
        assertTrue(app.pump(5000, () -> app.current instanceof CreateGroupActivity
                && ((Spinner) app.current.findViewById(R.id.spGroupCategory)).getAdapter() != null));
        return (CreateGroupActivity) app.current;
    }

    @Test
    public void createGroupWithAnInvitedConnection() {
        String me = newUser("Creator");
        String friend = newUser("Friend");
        GroupListTest.connect(me, friend);
        String name = unique("Book club");

        AppRunner app = startAs(me);
        CreateGroupActivity create = openCreate(app);

        // Add members: pick the connection on the invite screen, which hands the pick back.
        create.findViewById(R.id.lladdMembers).performClick();
        // Rows show the first name followed by "Tester", the last name that newUser stores, so
        // "Friend" appears as "Friend Tester".
        assertTrue(app.pump(5000, () -> app.current instanceof GroupInviteActivity
                && rowWith((RecyclerView) app.current.findViewById(R.id.rvUserList), "Friend Tester") != null));
        Activity invite = app.current;
        // Clicking the row's container picks the connection as a plain member; the tvSetAsAdmin
        // label on the same row picks it as an admin instead.
        rowWith((RecyclerView) invite.findViewById(R.id.rvUserList), "Friend Tester").findViewById(R.id.cvContainer).performClick();
        invite.findViewById(R.id.fabAddConnections).performClick();
        // The add button finishes the invite screen during the click, so no wait is needed before
        // this check.
        assertTrue(invite.isFinishing());
        // Robolectric's receiveResult passes the invite screen's result code and intent to the
        // create screen, completing the hand-back that lladdMembers started.
        shadowOf(create).receiveResult(invite.getIntent(), shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());

        ((EditText) create.findViewById(R.id.etGroupName)).setText(name);
        ((EditText) create.findViewById(R.id.etGroupSum)).setText("We read a book a month.");
        ((Spinner) create.findViewById(R.id.spGroupType)).setSelection(1);
        ((Spinner) create.findViewById(R.id.spGroupCategory)).setSelection(1);
        // A short pump lets the spinner selection callbacks run before save reads them.
        app.pump(200);
        create.findViewById(R.id.llSave).performClick();
        // dialogTitle returns null until a dialog with a title view is showing, so this poll is
        // safe to run before any dialog exists.
        assertTrue(app.pump(5000, () -> "Success".equals(dialogTitle())));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(create.isFinishing());

        JSONObject group = joinedGroupNamed(me, name);
        assertNotNull(group);
        // Type index 1 on the spinner is stored as privacy "1", and category index 1 is stored as
        // "Education".
        assertEquals("1", group.optString("privacy"));
        assertEquals("Education", group.optString("category_name"));
        // The creator's role is "0", the same value an admin invitation carries in
        // inviteAConnectionFromGroupInfo.
        assertEquals("0", group.optString("role"));
        // The friend appears under invited members, not as a member, because an invitation is only
        // pending until accepted.
        assertTrue(GroupListTest.listHasUser(GroupListTest.groupInfo(group.optString("groupId"), me), "group_members_invited", friend));
    }

    @Test
    public void groupWithoutSummaryIsRefusedAndNothingSent() {
        String me = newUser("Hasty");
        String name = unique("Nameless");
        AppRunner app = startAs(me);
        CreateGroupActivity create = openCreate(app);

        ((EditText) create.findViewById(R.id.etGroupName)).setText(name);
        ((Spinner) create.findViewById(R.id.spGroupType)).setSelection(0);
        ((Spinner) create.findViewById(R.id.spGroupCategory)).setSelection(0);
        app.pump(200);
        create.findViewById(R.id.llSave).performClick();
        // No summary was typed, so the check runs after a fixed wait instead of a condition that
        // should never become true.
        app.pump(1000);

        assertFalse(create.isFinishing());
        // String.valueOf turns a null error into the text "null", so a missing error fails the
        // assert with a readable value rather than a NullPointerException.
        assertEquals(create.getString(R.string.select_group_summary_error_text),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) create.findViewById(R.id.etGroupSumLayout)).getError()));
        // Confirms on the backend that the refused group was never created for this user.
        assertEquals(null, joinedGroupNamed(me, name));
    }

    @Test
    public void editGroupFromItsInfoScreen() {
        String me = newUser("Editor");
        String name = unique("Chess");
        String renamed = unique("Chess club");
        // The group starts public (privacy "1") so that selecting type 0 below visibly changes it.
        String groupId = GroupListTest.newGroup(me, name, true);

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        // The edit menu item opens the same create screen, prefilled; the assert below checks the
        // current name.
        shadowOf(info).clickMenuItem(R.id.action_edit);
        assertTrue(app.pump(5000, () -> app.current instanceof CreateGroupActivity
                && ((Spinner) app.current.findViewById(R.id.spGroupCategory)).getAdapter() != null));
        CreateGroupActivity edit = (CreateGroupActivity) app.current;
        assertEquals(name, ((EditText) edit.findViewById(R.id.etGroupName)).getText().toString());

        ((EditText) edit.findViewById(R.id.etGroupName)).setText(renamed);
        ((Spinner) edit.findViewById(R.id.spGroupType)).setSelection(0);
        app.pump(200);
        edit.findViewById(R.id.llSave).performClick();
        assertTrue(app.pump(5000, () -> "Success".equals(dialogTitle())));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(edit.isFinishing());

        // The group's fields sit under "groupInfo" in the group_info response.
        JSONObject group = GroupListTest.groupInfo(groupId, me).optJSONObject("groupInfo");
        assertEquals(renamed, group.optString("groupName"));
        assertEquals("0", group.optString("privacy"));
    }

    @Test
    public void inviteAConnectionFromGroupInfo() {
        String me = newUser("Host");
        String friend = newUser("Guest");
        GroupListTest.connect(me, friend);
        String name = unique("Walkers");
        String groupId = GroupListTest.newGroup(me, name, false);

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        info.findViewById(R.id.lladdMembers).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof GroupInviteActivity
                && rowWith((RecyclerView) app.current.findViewById(R.id.rvUserList), "Guest Tester") != null));
        Activity invite = app.current;
        // Tapping the set-as-admin label both picks the row and marks it for an admin invitation.
        rowWith((RecyclerView) invite.findViewById(R.id.rvUserList), "Guest Tester").findViewById(R.id.tvSetAsAdmin).performClick();
        invite.findViewById(R.id.fabAddConnections).performClick();

        // Here the invite screen sends the invitation itself, which the backend check below
        // confirms, so the test waits for it to finish.
        assertTrue(app.pump(5000, invite::isFinishing));
        JSONObject after = GroupListTest.groupInfo(groupId, me);
        // Picked with "set as admin", so invited to become an admin.
        assertEquals("0", GroupListTest.memberField(after, "group_members_invited", friend, "role"));
    }

    @Test
    public void inviteScreenListsEachConnectionOnceAcrossPages() {
        String me = newUser("Inviter");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            GroupListTest.connect(me, newUser("Pal" + i));
            expected.add("Pal" + i + " Tester");
        }

        AppRunner app = startAs(me);
        openCreate(app).findViewById(R.id.lladdMembers).performClick();
        // At least 10 rows, one full page, must be shown before scrolling starts.
        assertTrue(app.pump(5000, () -> app.current instanceof GroupInviteActivity
                && ((RecyclerView) app.current.findViewById(R.id.rvUserList)).getAdapter() != null
                && ((RecyclerView) app.current.findViewById(R.id.rvUserList)).getAdapter().getItemCount() >= 10));
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        // Scrolls to the end until a page brings no more rows (three pages of ten hold 25).
        int shown = 0;
        // A pass stops the loop when it adds no rows, or after six passes. For 25 connections: 10
        // becomes 20, then 25, then a third scroll adds nothing, so its 3000 ms wait times out and
        // the check 25 > 25 ends the loop.
        for (int i = 0; i < 6 && rv.getAdapter().getItemCount() > shown; i++) {
            int before = shown = rv.getAdapter().getItemCount();
            Social.scrollToEnd(rv);
            // Besides growth, the last row's view type must be 0 before the next pass begins.
            app.pump(3000, () -> rv.getAdapter().getItemCount() > before
                    && rv.getAdapter().getItemViewType(rv.getAdapter().getItemCount() - 1) == 0);
        }
        List<String> names = Social.texts(rv, R.id.tvUserName);
        // Sorting both lists ignores order, while list equality still fails on a duplicated or
        // missing name.
        Collections.sort(names);
        Collections.sort(expected);
        assertEquals(expected, names);
    }

    /**
     * Returns null when there is no dialog, when it is not showing or when it has no title view,
     * so callers can poll it repeatedly.
     */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.title) == null) return null;
        return ((TextView) d.findViewById(R.id.title)).getText().toString();
    }
}
