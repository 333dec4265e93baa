/*
 * Tests the connections lists: paging on scroll, search, removing a connection, and connecting
 * from a connection's profile. The final class, Social, sets up the world on the server through
 * form-encoded POSTs and GETs under AppRunner.backend().baseUrl() plus "services/". It can make
 * users, send and accept requests, and send messages. start stores a user as signed in and
 * launches the app from its splash screen. The remaining helpers lay out lists, read their rows,
 * tap toolbar menu items, press dialog buttons and read snackbars. rows and fragment find the
 * ConnectionFragment's list inside the activity's container.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.SearchConnectionActivtiy;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.ConnectionFragment;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void connectionsListPagesOnScroll() {
        String tag = Social.tag();
        String me = Social.newUser("Owner", tag);
        // 27 connections fill more than the first page of 25, so the last two come only after
        // paging.
        for (int i = 1; i <= 27; i++) {
            Social.connect(Social.newUser("Friend" + i, tag), me);
        }
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.llconnections).performClick();
        // rows gives null until a ConnectionFragment with a view is in the container, so the pump
        // waits for both the list and its adapter.
        app.pump(3000, () -> rows(app) != null && rows(app).getAdapter() != null);
        RecyclerView rv = rows(app);
        assertEquals(25, rv.getAdapter().getItemCount());

        Social.scrollToEnd(rv);
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 27
                && rv.getAdapter().getItemViewType(26) == 0));
        List<String> names = Social.texts(rv, R.id.tvUserName);
        assertTrue(names.contains("Friend27 " + tag));
    }

    @Test
    public void searchFindsOnlyMatchingConnections() {
        String tag = Social.tag();
        String me = Social.newUser("Seeker", tag);
        Social.connect(Social.newUser("Priya", tag), me);
        Social.connect(Social.newUser("Rahul", tag), me);
        // This user has the same tag and a matching prefix but is not connected, so leaving it out
        // shows the search covers connections only.
        Social.newUser("Pritam", tag); // not a connection
        AppRunner app = Social.start(me);
        SearchView search = openSearch(app);
        // With submit set to false, setQuery only changes the text, so the search has to run from
        // text changes.
        search.setQuery("pri", false);
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        // The list fills only after the server replies, so the test waits for at least one row.
        assertTrue(app.pump(3000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
        assertEquals(List.of("Priya " + tag), Social.texts(rv, R.id.tvUserName));
    }

    /** Opens the connections list, then its search. */
    private static SearchView openSearch(AppRunner app) {
        app.current.findViewById(R.id.llconnections).performClick();
        app.pump(3000, () -> rows(app) != null && rows(app).getAdapter() != null);
        // The search item is in the toolbar's own menu, so it is tapped through that toolbar.
        Social.clickMenu(app.current, R.id.toolbar_actionbar, R.id.search);
        app.pump(1000, () -> app.current instanceof SearchConnectionActivtiy);
        return app.current.findViewById(R.id.searchview);
    }

    @Test
    public void clearingTheSearchBeforeItsReplyLeavesTheListEmpty() {
        String tag = Social.tag();
        String me = Social.newUser("Clearer", tag);
        Social.connect(Social.newUser("Priya", tag), me);
        AppRunner app = Social.start(me);
        SearchView search = openSearch(app);
        // The box is cleared before the reply to "pri" comes.
        search.setQuery("pri", false);
        search.setQuery("", false);
        // The pump gives the reply to "pri" time to arrive. It must not fill the list once the box
        // is empty.
        app.pump(2000);
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        // An adapter that was never set counts as an empty list.
        assertEquals(0, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());
        assertEquals(View.GONE, app.current.findViewById(R.id.llLoading).getVisibility());
    }

    @Test
    public void removingAConnectionDropsItHereAndOnTheServer() {
        String tag = Social.tag();
        String me = Social.newUser("Keeper", tag);
        String other = Social.newUser("Leaver", tag);
        Social.connect(other, me);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.llconnections).performClick();
        app.pump(3000, () -> rows(app) != null && rows(app).getAdapter() != null);
        RecyclerView rv = rows(app);
        Social.layout(rv);
        // findViewHolderForAdapterPosition needs the layout done just above. On an existing
        // connection, llAcceptConnect removes it after the confirming dialog.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llAcceptConnect).performClick();
        Social.yes();
        app.pump(200);
        // The row leaves the list as soon as the removal is confirmed, before the server is
        // checked.
        assertEquals(0, rv.getAdapter().getItemCount());
        // The removal must reach the server for both sides: first the viewer's list, then the
        // other user's.
        assertTrue(app.pump(3000, () -> Social.connectionIds(me).isEmpty()));
        assertTrue(Social.connectionIds(other).isEmpty());
    }

    @Test
    public void aConnectionsProfileListsTheirConnectionsToConnectWith() {
        String tag = Social.tag();
        String me = Social.newUser("Visitor", tag);
        String friend = Social.newUser("Gauri", tag);
        String theirs = Social.newUser("Harsh", tag);
        // friend is connected to both me and theirs, so friend's profile shows a connection count
        // of 2.
        Social.connect(friend, me);
        Social.connect(theirs, friend);
        AppRunner app = Social.start(me);
        app.current.findViewById(R.id.llconnections).performClick();
        app.pump(3000, () -> rows(app) != null && rows(app).getAdapter() != null);
        RecyclerView mine = rows(app);
        Social.layout(mine);
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvContainer).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof OtherUserProfileActivity));
        TextView count = app.current.findViewById(R.id.tvConnectionCount);
        // The count is loaded from the server, so the test waits for its text.
        assertTrue(app.pump(3000, () -> count.getText().toString().equals("2")));

        app.current.findViewById(R.id.llConnections).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ConnectionsActivity));
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        assertTrue(app.pump(3000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        List<String> names = Social.texts(rv, R.id.tvUserName);
        // The row is found by its shown name instead of a fixed position.
        int harsh = names.indexOf("Harsh " + tag);
        assertTrue(names.contains("Visitor " + tag));
        Social.layout(rv);
        View row = rv.findViewHolderForAdapterPosition(harsh).itemView;
        // "Connect" shows that the signed-in user has no link with theirs yet.
        assertEquals("Connect", ((TextView) row.findViewById(R.id.tvConnectAccept)).getText().toString());
        row.findViewById(R.id.llAcceptConnect).performClick();
        // The tap sends a request from me to theirs, which must show in theirs' pending
        // invitations.
        assertTrue(app.pump(3000, () -> InvitationTest.pending(theirs, false).contains(me)));
    }

    static RecyclerView rows(AppRunner app) {
        Fragment f = fragment(app);
        // The result is null unless the container holds a ConnectionFragment whose view exists.
        // Callers poll it through pump.
        return f instanceof ConnectionFragment && f.getView() != null ? f.getView().findViewById(R.id.rvUserList) : null;
    }

    static Fragment fragment(AppRunner app) {
        return ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

/** Test side of the backend stand-in: other users acting on their own devices, and the app's start. */
final class Social {
    /**
     * The Random is not seeded, so tags and mobile numbers change on every run.
     */
    private static final Random RANDOM = new Random();

    private Social() {
    }

    /** A word no other test uses, to tell this test's users apart in shared lists. */
    static String tag() {
        // The tag is "Q" plus six random lower-case letters, one of 26^6 = 308,915,776 possible
        // words, so two tests rarely share one.
        StringBuilder b = new StringBuilder("Q");
        for (int i = 0; i < 6; i++) b.append((char) ('a' + RANDOM.nextInt(26)));
        return b.toString();
    }

    /** Registers, verifies and names a user the way the app's sign-up does; returns the id. */
    static String newUser(String first, String last) {
        return newUser(first, last, "");
    }

    /** The same, signing up with someone's referral code. */
    static String newUser(String first, String last, String referredBy) {
        while (true) {
            // The mobile has ten digits starting with 6. nextInt is padded to nine digits, so 4217
            // becomes 6000004217, and the username is made from it.
            String mobile = "6" + String.format("%09d", RANDOM.nextInt(1_000_000_000));
            JSONObject reg = post("register", "username", "u" + mobile + "@example.com", "mobile", mobile,
                    "password", "Demo@123", "password_confirm", "Demo@123", "terms", "1", "referredBy", referredBy);
            // A reply that holds errors is retried with a new random mobile.
            if (reg.has("errors")) continue;
            String id = reg.optString("userId");
            // The otp comes back in the registration reply, so the account can be verified at
            // once.
            post("verify", "userid", id, "otp", reg.optString("otp"));
            post("update_personalinfo", "userid", id, "firstname", first, "lastname", last, "city", "Pune",
                    "state", "Maharashtra", "dateofbirth", "1995-03-14", "gender", "Female");
            return id;
        }
    }

    static void request(String from, String to) {
        // Status 0, acted on by from, records a request from that user that is still waiting.
        post("connect", "user_id_1", from, "user_id_2", to, "action_user_id", from, "status", "0");
    }

    static void connect(String from, String to) {
        request(from, to);
        // The second post, acted on by to with status 1, accepts the request made just before. The
        // request has to come first.
        post("connect", "user_id_1", to, "user_id_2", from, "action_user_id", to, "status", "1");
    }

    static void send(String from, String to, String text) {
        post("send_message", "from_user", from, "to_user", to, "message", text);
    }

    static List<String> connectionIds(String user) {
        // The user id fills both path segments, and only the page at offset 0 is read.
        return ids(get("connections/" + user + "/" + user + "/?offset=0").optJSONArray("connections"));
    }

    static List<String> ids(JSONArray a) {
        List<String> out = new ArrayList<>();
        // A missing array gives an empty list.
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i).optString("userId"));
        return out;
    }

    static JSONObject post(String service, String... kv) {
        try {
            return postChecked(service, kv);
        } catch (Exception e) {
            // Checked network and JSON exceptions are wrapped so setup code and lambdas can call
            // post without throws clauses.
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject postChecked(String service, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv holds names and values in turn, so it needs an even length.
        for (int i = 0; i < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.backend().baseUrl() + "services/" + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // try-with-resources closes the body stream before the reply is read.
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    static JSONObject get(String pathAndQuery) {
        try {
            return read((HttpURLConnection) new URL(AppRunner.backend().baseUrl() + "services/" + pathAndQuery).openConnection());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject read(HttpURLConnection c) throws Exception {
        // For a status of 400 or more, getInputStream would throw, so the error stream is read
        // instead and an error reply is still parsed.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            // Every reply must be a JSON object, or the JSONObject constructor throws.
            return new JSONObject(b.toString("UTF-8"));
        }
    }

    /** Starts the app as the system would, with this user stored as signed in, and waits for home. */
    static AppRunner start(String userId) {
        // What the login stores: the id and the profile's personal fields.
        JSONObject info = get("home/" + userId).optJSONObject("personal_info");
        // These are the keys the app reads as the signed-in user, filled from the profile's
        // personal_info.
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", userId);
        for (String key : new String[]{"firstName", "lastName", "dateOfBirth", "gender", "city", "state"}) {
            SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), key, info.optString(key));
        }
        AppRunner app = new AppRunner();
        // Starting at the splash screen with ACTION_MAIN runs the app's usual start. The pump's
        // result is not asserted, so a missing Home shows up in later steps.
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pump(5000, () -> app.current instanceof HomeScreenActivity);
        // One frame lets Home finish its layout and posted work before the test uses it.
        frame();
        return app;
    }

    /** Lets a frame pass (layout, posted animation callbacks). */
    static void frame() {
        // 50 ms of main-looper time runs the layout passes and callbacks posted for the next
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void layout(View v) {
        // An exact 1080 by 1920 size gives a list that is not attached to a window real bounds, so
        // view holders exist for its visible positions.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static void scrollToEnd(RecyclerView rv) {
        // The list needs a size first. scrollToPosition takes effect at the next layout, and the
        // 10 px scrollBy then makes the list report a scroll to its listeners.
        layout(rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        layout(rv);
        rv.scrollBy(0, 10);
        frame();
    }

    /** The text of the given view in every bound row of the list, in order. */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Unlike ChatTest.bubbles, each row is built with its own view type. Rows without the
            // view are skipped, so the result can be shorter than the item count.
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Taps an item of the options menu shown in the given toolbar. */
    static void clickMenu(Activity a, int toolbar, int item) {
        frame();
        Toolbar t = a.findViewById(toolbar);
        assertTrue("menu item shown", t.getMenu().findItem(item) != null);
        // performIdentifierAction runs the item as a tap would, without opening the menu.
        t.getMenu().performIdentifierAction(item, 0);
    }

    /** Presses the positive button of the dialog on screen. */
    static void yes() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing. One dismissed earlier fails here.
        assertTrue("a dialog is shown", d != null && d.isShowing());
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One frame lets the button's work and any dialog dismissal go through.
        frame();
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(Activity a) {
        View v = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The result is null when the window has no snackbar text view or that view is not shown.
        return v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : null;
    }

}
