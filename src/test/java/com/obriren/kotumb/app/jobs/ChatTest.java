/*
 * Tests the chat screen against real server data: each test makes new users sharing a random tag,
 * posts messages straight to the server through Social, starts the app signed in as one user, and
 * opens a chat from the conversation list. bubbles reads the list by binding every position into a
 * new view holder, so rows that are off screen count too. The tests cover history and sending seen
 * from both sides, loading older pages on scroll, marking messages read, a push refreshing the
 * open chat, and refusing blank text.
 */
package com.obriren.kotumb.app.jobs;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Firebase.MyFirebaseMessagingService;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void historyAndSendReachTheOtherSide() {
        // Both users take the tag as their last name, so rows in shared lists can be matched to
        // this test.
        String tag = Social.tag();
        String me = Social.newUser("Anil", tag);
        String other = Social.newUser("Bala", tag);
        // The message goes straight to the server before the app starts, so it must show up as
        // history.
        Social.send(other, me, "Hi Anil");
        AppRunner app = Social.start(me);
        ChatActivity chat = openChat(app, 0);
        RecyclerView rv = chat.findViewById(R.id.rvChatList);
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 1));
        // bubbles keeps only rows whose received bubble is visible, so the sent message is checked
        // separately.
        assertEquals(List.of("Hi Anil"), bubbles(rv, R.id.tvReceivedMessage));

        ((EditText) chat.findViewById(R.id.etMessage)).setText("Hello Bala");
        chat.findViewById(R.id.cvSend).performClick();
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 2));
        assertEquals(List.of("Hello Bala"), bubbles(rv, R.id.tvSentMessage));
        // The message box is emptied after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());

        // The other user, on their own phone: the conversation is on top, unread, and the chat has it.
        AppRunner theirs = Social.start(other);
        RecyclerView list = MessageTest.openMessages(theirs);
        // The row shows the full name, which is the first name, a space, then the tag.
        assertEquals("Anil " + tag, Social.texts(list, R.id.tvUserName).get(0));
        assertEquals("Hello Bala", Social.texts(list, R.id.tvMessage).get(0));
        assertEquals("1", Social.texts(list, R.id.tvCount).get(0));
        MessageTest.row(list, 0).performClick();
        // This pump's result is not asserted. If the chat did not open, the lookups that follow
        // fail instead.
        theirs.pump(2000, () -> theirs.current instanceof ChatActivity);
        RecyclerView theirChat = theirs.current.findViewById(R.id.rvChatList);
        assertTrue(theirs.pump(3000, () -> theirChat.getAdapter().getItemCount() == 2));
        assertEquals(List.of("Hello Bala"), bubbles(theirChat, R.id.tvReceivedMessage));
    }

    @Test
    public void olderMessagesLoadWhenScrollingUp() {
        String tag = Social.tag();
        String me = Social.newUser("Ravi", tag);
        String other = Social.newUser("Sara", tag);
        // Odd i goes from other to me and even i from me to other, so the odd-numbered notes, Note
        // 1 up to Note 23, are the received ones.
        for (int i = 1; i <= 23; i++) Social.send(i % 2 == 0 ? me : other, i % 2 == 0 ? other : me, "Note " + i);
        AppRunner app = Social.start(me);
        ChatActivity chat = openChat(app, 0);
        RecyclerView rv = chat.findViewById(R.id.rvChatList);
        // The first load shows 20 of the 23 messages.
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 20));
        // The list needs a size before it can scroll. The large upward scroll reaches the top and
        // brings in the three older messages.
        Social.layout(rv);
        rv.scrollBy(0, -100000);
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 23));
        List<String> received = bubbles(rv, R.id.tvReceivedMessage);
        // The received texts run from Note 1 to Note 23, so the older page was put in front and
        // time order was kept.
        assertEquals("Note 1", received.get(0));
        assertEquals("Note 23", received.get(received.size() - 1));
    }

    @Test
    public void openingAChatMarksItsMessagesRead() {
        String tag = Social.tag();
        String me = Social.newUser("Kavya", tag);
        String other = Social.newUser("Lalit", tag);
        Social.send(other, me, "First");
        Social.send(other, me, "Second");
        // Before the app opens the chat, the server counts both messages as unread.
        assertEquals(2, unread(me, other));
        AppRunner app = Social.start(me);
        openChat(app, 0);
        // Only opening the chat happens here, and that alone must clear the count on the server.
        assertTrue(app.pump(3000, () -> unread(me, other) == 0));
    }

    @Test
    public void aPushedMessageRefreshesTheOpenChat() throws Exception {
        String tag = Social.tag();
        String me = Social.newUser("Mohan", tag);
        String other = Social.newUser("Nisha", tag);
        Social.send(other, me, "Are you free?");
        AppRunner app = Social.start(me);
        ChatActivity chat = openChat(app, 0);
        RecyclerView rv = chat.findViewById(R.id.rvChatList);
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 1));

        Social.send(other, me, "Call me back");
        // The push carries this pair's conversation row as the server returns it, marked with
        // activityType message_received. It is nested as JSON text under data.notification.
        JSONObject data = conversationWith(me, other).put("activityType", "message_received");
        RemoteMessage push = new RemoteMessage.Builder("kotumb@fcm.googleapis.com")
                .addData("data", new JSONObject().put("notification", data).toString()).build();
        // The messaging service is built and called directly, the way the platform would deliver a
        // push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
        // The open chat reloads on the push and shows both received messages in order.
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 2));
        assertEquals(List.of("Are you free?", "Call me back"), bubbles(rv, R.id.tvReceivedMessage));
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        String tag = Social.tag();
        String me = Social.newUser("Om", tag);
        String other = Social.newUser("Pia", tag);
        Social.send(other, me, "Ping");
        AppRunner app = Social.start(me);
        ChatActivity chat = openChat(app, 0);
        RecyclerView rv = chat.findViewById(R.id.rvChatList);
        assertTrue(app.pump(3000, () -> rv.getAdapter().getItemCount() == 1));
        ((EditText) chat.findViewById(R.id.etMessage)).setText("   ");
        chat.findViewById(R.id.cvSend).performClick();
        // The short pump gives a send, if one were started, time to show up.
        app.pump(500);
        // Text made only of spaces is not sent. The list keeps one row, and the server's last
        // message is still the earlier one.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ping", MessageTest.lastMessage(other, me));
    }

    /** From home: the conversation list, then the chat of the given row. */
    static ChatActivity openChat(AppRunner app, int row) {
        RecyclerView list = MessageTest.openMessages(app);
        MessageTest.row(list, row).performClick();
        app.pump(2000, () -> app.current instanceof ChatActivity);
        return (ChatActivity) app.current;
    }

    /** The texts of the shown bubbles of one kind (sent or received), top to bottom. */
    static List<String> bubbles(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Every position is bound with view type 0, so this fits only an adapter whose rows
            // all use that one type.
            RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
            rv.getAdapter().bindViewHolder(h, i);
            TextView t = h.itemView.findViewById(id);
            // Each row holds both a sent and a received bubble, and the visible one tells which
            // kind the row is.
            int bubble = id == R.id.tvSentMessage ? R.id.llSent : R.id.llReceived;
            if (h.itemView.findViewById(bubble).getVisibility() == android.view.View.VISIBLE) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The row for other in user's conversation list, as the server sends it. */
    static JSONObject conversationWith(String user, String other) throws Exception {
        // When the server lists no row for the other user, this throws AssertionError, so the
        // calling test fails at once.
        JSONArray rows = MessageTest.conversations(user);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("userId").equals(other)) return rows.getJSONObject(i);
        }
        throw new AssertionError("no conversation with " + other);
    }

    static int unread(String user, String other) {
        // The checked exception is wrapped so unread can be called inside pump's lambda.
        try {
            return conversationWith(user, other).getInt("un_read_msg_count");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
