/*
 * Robolectric tests of the conversation list, the chat screen and the connection picker, driven
 * through the UI while users, connections and messages are created on the server through the
 * Social helper. Every test names its users with a shared tag, starts the app as one of them, and
 * opens the list from the home menu with openMessages. From there it clicks rows, menu items and
 * the search bar. Results are checked on screen through row texts and on the server through
 * conversations and lastMessage.
 */
package com.obriren.kotumb.app.jobs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.ConnectionsMessageActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /** The home screen's "Messages" menu entry. */
    private static final int MENU_MESSAGES = 1;

    @Test
    public void conversationListNewestFirstAndSearch() {
        // Each name gets the tag appended, so expected row texts are built as name + " " + tag.
        String tag = Social.tag();
        String me = Social.newUser("Reader", tag);
        String bina = Social.newUser("Bina", tag);
        String chetan = Social.newUser("Chetan", tag);
        String dev = Social.newUser("Dev", tag);
        Social.connect(dev, me);
        Social.send(bina, me, "Lunch today?");
        Social.send(me, chetan, "See you at nine");
        AppRunner app = Social.start(me);
        RecyclerView rv = openMessages(app);
        // Newest activity comes first: the message to the third user was sent last, the second
        // user's message before it, and the connection with no messages still appears, last.
        assertEquals(List.of("Chetan " + tag, "Bina " + tag, "Dev " + tag), Social.texts(rv, R.id.tvUserName));
        List<String> previews = Social.texts(rv, R.id.tvMessage);
        assertEquals("See you at nine", previews.get(0));
        assertEquals("Lunch today?", previews.get(1));
        // Row 1 belongs to the user who wrote to me; their one incoming message shows as a visible
        // count of 1.
        assertEquals("1", ((TextView) row(rv, 1).findViewById(R.id.tvCount)).getText().toString());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.tvCount).getVisibility());

        MessageActivity list = (MessageActivity) app.current;
        // The search view is opened from the toolbar's search item, and Social.frame runs before
        // searchField looks for it among window roots.
        Social.clickMenu(list, R.id.toolbar, R.id.search);
        Social.frame();
        EditText query = searchField(list);
        // A lowercase query matches a capitalised name, so filtering ignores case.
        query.setText("bina");
        // Waits for the adapter to shrink to exactly the one matching row, not merely to include
        // it.
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 1
                && Social.texts(rv, R.id.tvUserName).equals(List.of("Bina " + tag))));
    }

    @Test
    public void deletingAConversationRemovesItForMeOnly() {
        String tag = Social.tag();
        String me = Social.newUser("Tidy", tag);
        String other = Social.newUser("Chatty", tag);
        Social.send(other, me, "Remember the keys");
        AppRunner app = Social.start(me);
        RecyclerView rv = openMessages(app);
        MessageActivity list = (MessageActivity) app.current;
        assertEquals(1, rv.getAdapter().getItemCount());
        // Clicking the row's container opens the chat, whose single message must load before the
        // menu is used.
        row(rv, 0).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ChatActivity));
        ChatActivity chat = (ChatActivity) app.current;
        RecyclerView messages = chat.findViewById(R.id.rvChatList);
        assertTrue(app.pump(3000, () -> messages.getAdapter().getItemCount() == 1));

        // Menu item 1 on the chat screen starts the delete, and Social.yes answers the
        // confirmation.
        shadowOf(chat).clickMenuItem(1);
        Social.yes();
        assertTrue(app.pump(3000, () -> messages.getAdapter().getItemCount() == 0));
        // The conversation list behind the chat empties as well, with no manual refresh.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(Social.ids(conversations(me)).isEmpty());
        // The other user's list still holds the conversation, so deletion only affects the side
        // that asked for it.
        assertEquals(List.of(me), Social.ids(conversations(other)));
    }

    @Test
    public void startAConversationWithAConnection() {
        String tag = Social.tag();
        String me = Social.newUser("Starter", tag);
        String friend = Social.newUser("Esha", tag);
        Social.connect(friend, me);
        AppRunner app = Social.start(me);
        RecyclerView rv = openMessages(app);
        MessageActivity list = (MessageActivity) app.current;
        // The floating button opens the connection picker.
        list.findViewById(R.id.fab).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ConnectionsMessageActivity));
        RecyclerView connections = app.current.findViewById(R.id.rvUserList);
        // The adapter may still be null until the first reply arrives, so it is checked before its
        // count.
        assertTrue(app.pump(3000, () -> connections.getAdapter() != null && connections.getAdapter().getItemCount() == 1));
        assertEquals(List.of("Esha " + tag), Social.texts(connections, R.id.tvUserName));
        row(connections, 0).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ChatActivity));

        ChatActivity chat = (ChatActivity) app.current;
        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hello Esha");
        chat.findViewById(R.id.cvSend).performClick();
        // rv is the conversation list still alive behind the chat; sending adds the new
        // conversation there with this text as its preview.
        assertTrue(app.pump(3000, () -> Social.texts(rv, R.id.tvMessage).equals(List.of("Hello Esha"))));
        assertEquals(List.of("Esha " + tag), Social.texts(rv, R.id.tvUserName));
        // Read from the other user's side on the server, the newest message is the one just sent.
        assertEquals("Hello Esha", lastMessage(friend, me));
    }

    @Test
    public void searchConnectionsToWriteTo() {
        String tag = Social.tag();
        String me = Social.newUser("Picker", tag);
        Social.connect(Social.newUser("Farah", tag), me);
        Social.connect(Social.newUser("Gagan", tag), me);
        AppRunner app = Social.start(me);
        openMessages(app);
        app.current.findViewById(R.id.fab).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ConnectionsMessageActivity));
        ConnectionsMessageActivity picker = (ConnectionsMessageActivity) app.current;
        RecyclerView rv = picker.findViewById(R.id.rvUserList);
        // Waits for both connections before searching, so the filter below is seen to remove one.
        assertTrue(app.pump(3000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        Social.clickMenu(picker, R.id.toolbar, R.id.search);
        Social.frame();
        searchField(picker).setText("gag");
        // "gag" matches only one of the two names.
        assertTrue(app.pump(3000, () -> Social.texts(rv, R.id.tvUserName).equals(List.of("Gagan " + tag))));
    }

    /** Home's menu entry to the conversation list; waits for its first page. */
    static RecyclerView openMessages(AppRunner app) {
        // None of the pump results here are asserted; callers assert on what follows. With an
        // empty list the second wait just runs its 3000 ms and rv is returned anyway.
        Social.clickMenu(app.current, R.id.toolbar_actionbar, MENU_MESSAGES);
        app.pump(2000, () -> app.current instanceof MessageActivity);
        RecyclerView rv = app.current.findViewById(R.id.rvUserList);
        app.pump(3000, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int position) {
        // Social.layout creates the view holders; for a position that is not laid out,
        // findViewHolderForAdapterPosition returns null and the call throws NullPointerException.
        Social.layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cvContainer);
    }

    /** The search bar's text field, laid over the screen by the search menu item. */
    static EditText searchField(android.app.Activity a) {
        Object global;
        try {
            // The search bar is attached as its own window rather than inside the activity's view
            // tree, so it is found among the root views WindowManagerGlobal holds, read through
            // reflection.
            global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (View root : roots) {
            // Matching on the context keeps a search bar from another activity's window from being
            // picked.
            if (root instanceof com.shahroz.svlibrary.widgets.MaterialSearchView && root.getContext() == a) {
                return (EditText) ((com.shahroz.svlibrary.widgets.MaterialSearchView) root).getSearchView();
            }
        }
        throw new AssertionError("no search bar on screen");
    }

    static JSONArray conversations(String user) {
        // Reads the first page from the server; the result is null when the reply has no "results"
        // array.
        return Social.get("conversations/" + user + "//?offset=0").optJSONArray("results");
    }

    /** Text of the newest message of a chat, as the server gives it to the first user. */
    static String lastMessage(String user, String other) {
        JSONArray m = Social.get("get_messages/" + user + "/" + other + "/?offset=0").optJSONArray("messages");
        // Returns "" when there are no messages, and otherwise the text of the last element, which
        // is treated as the newest.
        return m == null || m.length() == 0 ? "" : m.optJSONObject(m.length() - 1).optString("message");
    }
}
