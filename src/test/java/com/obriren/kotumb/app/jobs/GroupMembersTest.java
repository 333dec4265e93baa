/*
 * Robolectric tests that drive the group info screen as different users and check both the screen
 * and the server's group data. Each test seeds users and a group through GroupListTest's helpers,
 * starts the app as one user and opens group info. It then taps a row on a member page to get that
 * member's options dialog, and memberOptions and chooseAndConfirm carry this tap-and-confirm path.
 * Server state is polled through groupInfo inside app.pump until the change shows or the wait runs
 * out. Tab counts and which options are visible show what an admin and a plain member may each do.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obriren.kotumb.app.jobs.GroupListTest.groupInfo;
import static com.obriren.kotumb.app.jobs.GroupListTest.join;
import static com.obriren.kotumb.app.jobs.GroupListTest.listHasUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.memberField;
import static com.obriren.kotumb.app.jobs.GroupListTest.newGroup;
import static com.obriren.kotumb.app.jobs.GroupListTest.newUser;
import static com.obriren.kotumb.app.jobs.GroupListTest.post;
import static com.obriren.kotumb.app.jobs.GroupListTest.rowWith;
import static com.obriren.kotumb.app.jobs.GroupListTest.startAs;
import static com.obriren.kotumb.app.jobs.GroupListTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Group info with its member pages (members, invited, requests, blocked) and an admin's actions
 * on members: make admin, block, remove and accept a request.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    /** Waits for the page's row with the text and taps it, which opens the member's options. */
    static Dialog memberOptions(AppRunner app, Fragment page, String text) {
        // A one-slot array lets the pump lambda keep the row it finds, because a lambda can only
        // capture effectively final locals. The search repeats on each poll until the page has a
        // view and a row holding the text, or until the 5000 ms wait ends.
        final View[] row = new View[1];
        assertTrue(app.pump(5000, () -> page.getView() != null
                && (row[0] = rowWith((RecyclerView) page.getView().findViewById(R.id.recyclerView), text)) != null));
        // The click goes to the row's rlContainer, not to the row view itself. The dialog it opens
        // is taken as the latest dialog shown, so nothing else may open a dialog in between.
        row[0].findViewById(R.id.rlContainer).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps an option of the member's options dialog and confirms it. */
    static void chooseAndConfirm(Dialog options, int option) {
        View v = options.findViewById(option);
        // Fails early if this option is hidden for the viewer, which is how the tests tell what a
        // role may do.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Makes sure the option really opened a new confirmation dialog; otherwise the latest
        // dialog would still be the options one, and llYes would be looked up on the wrong dialog.
        assertFalse(confirm == options);
        confirm.findViewById(R.id.llYes).performClick();
    }

    @Test
    public void adminMakesAdminBlocksAndRemovesMembers() {
        String me = newUser("Owner");
        String mina = newUser("Mina");
        String bala = newUser("Bala");
        String name = unique("Runners");
        String groupId = newGroup(me, name, true);
        join(groupId, me, mina);
        join(groupId, me, bala);

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        // The owner sees all four member pages, while the plain member in the last test sees only
        // one.
        assertEquals(4, ((TabLayout) info.findViewById(R.id.tab)).getTabCount());

        chooseAndConfirm(memberOptions(app, info.membersFragment, "Mina Tester"), R.id.llMakeAdmin);
        // After make admin, the server holds role "0" for Mina. The value is polled because the
        // change reaches the server asynchronously.
        assertTrue(app.pump(5000, () -> "0".equals(memberField(groupInfo(groupId, me), "group_members", mina, "role"))));

        chooseAndConfirm(memberOptions(app, info.membersFragment, "Bala Tester"), R.id.llBlockUser);
        assertTrue(app.pump(5000, () -> listHasUser(groupInfo(groupId, me), "group_members_blocked", bala)));

        // A blocked member can only be removed, from the blocked page.
        ((TabLayout) info.findViewById(R.id.tab)).getTabAt(3).select();
        // Tab index 3 is the blocked page, and its rows are only waited for once that tab is
        // selected.
        Dialog options = memberOptions(app, info.blockedMembersFragment, "Bala Tester");
        assertEquals(View.GONE, options.findViewById(R.id.llUnBlockUser).getVisibility());
        chooseAndConfirm(options, R.id.llRemoveUser);
        // Removal first clears Bala from the blocked list. Once that has happened, the member list
        // is checked a single time to confirm Bala is gone from there too.
        assertTrue(app.pump(5000, () -> !listHasUser(groupInfo(groupId, me), "group_members_blocked", bala)));
        assertFalse(listHasUser(groupInfo(groupId, me), "group_members", bala));
    }

    @Test
    public void adminAcceptsJoinRequest() {
        String me = newUser("Owner");
        String reva = newUser("Reva");
        String name = unique("Painters");
        String groupId = newGroup(me, name, false);
        // The join request is posted straight to the server with role "1", so it appears on the
        // owner's requested page without Reva using the app.
        post("request_group_to_join", "groupid", groupId, "userid", reva, "role", "1");

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        Dialog options = memberOptions(app, info.requestedMembersFragment, "Reva Tester");
        // Accepting a request needs no confirm dialog, unlike the options handled by
        // chooseAndConfirm.
        options.findViewById(R.id.llAcceptRequest).performClick();

        // Accepting moves Reva into group_members and out of group_members_requested.
        assertTrue(app.pump(5000, () -> listHasUser(groupInfo(groupId, me), "group_members", reva)));
        assertFalse(listHasUser(groupInfo(groupId, me), "group_members_requested", reva));
    }

    @Test
    public void plainMemberSeesOnlyMembersAndCanOnlyReport() {
        String owner = newUser("Owner");
        String me = newUser("Plain");
        String other = newUser("Tara");
        String name = unique("Readers");
        String groupId = newGroup(owner, name, true);
        join(groupId, owner, me);
        join(groupId, owner, other);

        AppRunner app = startAs(me);
        GroupInfoActivity info = GroupListTest.openGroupInfo(app, name);
        // A plain member sees a single tab and no add-members control.
        assertEquals(1, ((TabLayout) info.findViewById(R.id.tab)).getTabCount());
        assertEquals(View.GONE, info.findViewById(R.id.lladdMembers).getVisibility());

        Dialog options = memberOptions(app, info.membersFragment, "Tara Tester");
        assertNotNull(options);
        // Of the four options checked here, only report stays visible for a plain member.
        assertEquals(View.VISIBLE, options.findViewById(R.id.llReportUser).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.llMakeAdmin).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.llRemoveUser).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.llBlockUser).getVisibility());
    }
}
