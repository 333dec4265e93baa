/*
 * Robolectric tests of the invitations tab and the referral screens. Each test seeds users through
 * the Social helpers, with a shared tag added to their display names. A test starts the app as one
 * user and opens InviteFragment through openTab. page then finds the section's PlaceholderFragment
 * by its section_number argument, and the test taps buttons on its rows. Results are checked on
 * screen through row counts and tab badges, and on the server through pending and
 * Social.connectionIds. tabBadge reads InviteFragment.tabLayout, a static field, as the state of
 * the open invitations screen.
 */
package com.obriren.kotumb.app.jobs;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.InvitationDetails;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.InviteFragment;
import com.obriren.kotumb.app.fragments.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    /**
     * Values stored in each page's section_number argument, for the received, sent, share and
     * suggestions pages.
     */
    private static final int RECEIVED = 0, SENT = 1, SHARE = 2, SUGGESTIONS = 3;

    @Test
    public void acceptingAReceivedInvitationConnectsBothAndLowersTheBadges() {
        String tag = Social.tag();
        String me = Social.newUser("Host", tag);
        String asker = Social.newUser("Asker", tag);
        Social.request(asker, me);
        AppRunner app = Social.start(me);
        TextView homeBadge = app.current.findViewById(R.id.tvInviteCount);
        // Before the tab is opened, the home badge shows the one pending invite.
        assertTrue(app.pump(3000, () -> "1".equals(homeBadge.getText().toString())));

        RecyclerView rv = openTab(app, RECEIVED);
        assertEquals(List.of("Asker " + tag), Social.texts(rv, R.id.tvUserName));
        // The received count is read from the badge on tab 1.
        assertEquals("1", tabBadge(1).getText().toString());
        // Accept works without a confirm dialog, unlike decline, which is followed by
        // Social.yes().
        row(rv, 0).findViewById(R.id.llAccept).performClick();
        // Once no invites are left, the badge is hidden rather than showing "0".
        assertTrue(app.pump(3000, () -> tabBadge(1).getVisibility() == View.GONE));
        app.pump(500); // the page is refilled from the server
        assertEquals(0, rv.getAdapter().getItemCount());
        // The new connection is checked from both sides on the server.
        assertTrue(Social.connectionIds(me).contains(asker));
        assertTrue(Social.connectionIds(asker).contains(me));

        // A fresh launch as the same user shows the home badge hidden, since the server now holds
        // no invite for this user.
        AppRunner again = Social.start(me);
        TextView badge = again.current.findViewById(R.id.tvInviteCount);
        assertTrue(again.pump(3000, () -> badge.getVisibility() == View.GONE));
    }

    @Test
    public void decliningAReceivedInvitationDropsTheRequest() {
        String tag = Social.tag();
        String me = Social.newUser("Decliner", tag);
        String asker = Social.newUser("Hopeful", tag);
        Social.request(asker, me);
        AppRunner app = Social.start(me);
        RecyclerView rv = openTab(app, RECEIVED);
        row(rv, 0).findViewById(R.id.llDecline).performClick();
        Social.yes();
        assertTrue(app.pump(3000, () -> tabBadge(1).getVisibility() == View.GONE));
        app.pump(500); // the page is refilled from the server
        assertEquals(0, rv.getAdapter().getItemCount());
        // Declining removes the request from the asker's sent list and from my received list, and
        // makes no connection.
        assertTrue(pending(asker, true).isEmpty());
        assertTrue(pending(me, false).isEmpty());
        assertTrue(Social.connectionIds(me).isEmpty());
    }

    @Test
    public void withdrawingASentInvitation() {
        String tag = Social.tag();
        String me = Social.newUser("Sender", tag);
        String target = Social.newUser("Target", tag);
        Social.request(me, target);
        AppRunner app = Social.start(me);
        RecyclerView rv = openTab(app, SENT);
        assertEquals(List.of("Target " + tag), Social.texts(rv, R.id.tvUserName));
        row(rv, 0).findViewById(R.id.llDecline).performClick();
        Social.yes();
        // The sent row leaves the list at once. Only after that is the server polled until the
        // target's received list is empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(app.pump(3000, () -> pending(target, false).isEmpty()));
    }

    @Test
    public void connectingToASuggestionSendsARequest() {
        String tag = Social.tag();
        String me = Social.newUser("Joiner", tag);
        String friend = Social.newUser("Mutual", tag);
        String suggested = Social.newUser("Stranger", tag);
        Social.connect(friend, me);
        Social.connect(suggested, friend);
        AppRunner app = Social.start(me);
        RecyclerView rv = openTab(app, SUGGESTIONS);
        // The one with a shared connection comes first.
        assertEquals("Stranger " + tag, Social.texts(rv, R.id.tvUserName).get(0));
        row(rv, 0).findViewById(R.id.llAcceptConnect).performClick();
        // Social.frame lets the click's work run before the server is polled for the new request.
        Social.frame();
        assertTrue(app.pump(3000, () -> pending(suggested, false).contains(me)));
        // The same request then appears on the sent page.
        RecyclerView sent = list(page(app, SENT));
        assertEquals(List.of("Stranger " + tag), Social.texts(sent, R.id.tvUserName));
    }

    @Test
    public void invitationDetailsListsPeopleWhoJoinedWithMyCode() {
        String tag = Social.tag();
        String me = Social.newUser("Referrer", tag);
        // The referral code is read from the server and passed when the referred user is created.
        String code = Social.get("referral_profile/" + me).optString("referral_code");
        Social.newUser("Referred", tag, code);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.llProfile).performClick();
        // Waits until the profile tab's MeFragment is in the container with its view built, since
        // inviteLayout lives in that view.
        app.pump(3000, () -> fragment(app) instanceof MeFragment && fragment(app).getView() != null);
        fragment(app).getView().findViewById(R.id.inviteLayout).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof InvitationDetails));
        ListView list = app.current.findViewById(R.id.listView);
        // The list fills asynchronously; the single referred user gives a count of 1.
        assertTrue(app.pump(3000, () -> list.getAdapter().getCount() == 1));
        // The row view is built straight from the adapter, so no layout pass is needed to read it.
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Referred " + tag, ((TextView) item.findViewById(R.id.name)).getText().toString());
        assertEquals(code, ((TextView) app.current.findViewById(R.id.tvReferralCode)).getText().toString());
        assertEquals("1", ((TextView) app.current.findViewById(R.id.tvReferralCount)).getText().toString());
    }

    @Test
    public void theShareTabSendsMyReferralLink() {
        String me = Social.newUser("Sharer", Social.tag());
        String code = Social.get("referral_profile/" + me).optString("referral_code");
        AppRunner app = Social.start(me);
        // Utils.referralCode is static state that the app fills after start. The test waits until
        // it equals the server's code before sharing.
        assertTrue(app.pump(5000, () -> code.equals(Utils.referralCode)));
        app.current.findViewById(R.id.llInvite).performClick();
        Social.frame();
        assertTrue(app.pump(3000, () -> page(app, SHARE) != null && page(app, SHARE).getView() != null));
        page(app, SHARE).getView().findViewById(R.id.cvShare).performClick();
        // Idling the main looper lets the click start the share intent before it is read from the
        // application's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must contain the referral link built from my id and my code.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("userID=" + me + "/?referralCode=" + code));
    }

    /** Pending requests a user has received (or sent), as the server holds them. */
    static List<String> pending(String user, boolean sent) {
        // Both lists are read at offset 0 only, so only the first page of invitations returned by
        // the server is seen.
        return Social.ids(Social.get((sent ? "invitations_sent/" : "invitations_received/") + user + "/?offset=0")
                .optJSONArray("invitations"));
    }

    /** Opens the invitations tab from home and waits for the given section's list. */
    static RecyclerView openTab(AppRunner app, int section) {
        app.current.findViewById(R.id.llInvite).performClick();
        Social.frame();
        // Waits until the invite fragment, its page for this section, that page's list and the
        // list's adapter all exist. If any one is missing the check returns false and the poll
        // repeats.
        app.pump(3000, () -> {
            Fragment p = page(app, section);
            return p != null && list(p) != null && list(p).getAdapter() != null;
        });
        // Another frame and a layout pass bind the adapter's rows, so row can find their view
        // holders.
        Social.frame();
        RecyclerView rv = list(page(app, section));
        Social.layout(rv);
        return rv;
    }

    static Fragment fragment(AppRunner app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static Fragment page(AppRunner app, int section) {
        Fragment f = fragment(app);
        // Returns null while the container holds a different fragment or the invite fragment is
        // not yet attached, so callers that poll simply try again.
        if (!(f instanceof InviteFragment) || !f.isAdded()) return null;
        for (Fragment p : f.getChildFragmentManager().getFragments()) {
            // Pages are told apart only by their section_number argument, not by their order in
            // the child fragment manager.
            if (p instanceof InviteFragment.PlaceholderFragment && p.getArguments().getInt("section_number") == section) {
                return p;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment page) {
        return page.getView() == null ? null : page.getView().findViewById(R.id.rvUserList);
    }

    static View row(RecyclerView rv, int position) {
        // Laying out first makes sure a view holder exists for the position. A position past the
        // last row gives a null holder, and reading itemView then throws NullPointerException.
        Social.layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static TextView tabBadge(int tab) {
        // Reads the tab layout from a static field of InviteFragment, so it reflects the
        // invitations screen created most recently.
        TabLayout.Tab t = InviteFragment.tabLayout.getTabAt(tab);
        return t.getCustomView().findViewById(R.id.tvCount);
    }
}
