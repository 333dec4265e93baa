package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.EmojiMapUtil;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One-to-one chat with the user passed as "USER" (optional "videoData": text to prefill, from a
 * video share). Messages come in pages of PAGE_SIZE, newest page first; scrolling to the top loads
 * the next older page. While the chat is in front, Constants.openChatUser is its partner, so the
 * messaging service forwards that partner's messages here (UPDATE_CHAT) instead of notifying.
 * getResponse codes: 0 = CHAT_LIST, 1 = CHAT_LIST_UPDATE (older page), 2 = SEND_MESSAGE,
 * 3 = DELETE_CONVERSATION, 6 = DELETE_CONVERSATION + "2" (one message deleted). Once the newest
 * page shows the partner's messages they are marked read (MARK_AS_READ; its reply is not routed).
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PAGE_SIZE = 20;
    private static final int MENU_DELETE_CONVERSATION = 1;

    private Toolbar mToolbar;
    private TextView header;
    private ImageView ivUser;
    private RecyclerView rvChatList;
    private LinearLayout llLoading;
    private TextView tvNoMessage;
    private LinearLayout llInput;
    private EditText etMessage;
    private CardView cvSend;
    private TextView tvBlocked;

    private User user;
    private String myId = "";
    private final List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Offset (counted from the newest message) of the next older page.
     */
    private int pagination = 0;
    private boolean loadingOlder = false;
    private boolean hasOlder = false;
    private int deletingPosition = -1;
    private String pendingText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        user = getIntent().getParcelableExtra("USER");
        myId = SharedPreferencesMethod.getUserId(this);
        if (user == null || user.getUserId() == null) {
            finish();
            return;
        }
        initView();
        initToolbar();
        if (getIntent().hasExtra("videoData")) {
            etMessage.setText(getIntent().getStringExtra("videoData"));
            etMessage.setSelection(etMessage.getText().length());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("UPDATE_CHAT");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        loadMessages();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        ivUser = findViewById(R.id.ivUser);
        rvChatList = findViewById(R.id.rvChatList);
        llLoading = findViewById(R.id.llLoading);
        tvNoMessage = findViewById(R.id.tvNoMessage);
        llInput = findViewById(R.id.llInput);
        etMessage = findViewById(R.id.etMessage);
        cvSend = findViewById(R.id.cvSend);
        tvBlocked = findViewById(R.id.tvBlocked);
        cvSend.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        rvChatList.setLayoutManager(layoutManager);
        adapter = new ChatAdapter();
        rvChatList.setAdapter(adapter);
        rvChatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && hasOlder && !loadingOlder && layoutManager.findFirstVisibleItemPosition() == 0) {
                    loadOlderMessages();
                }
            }
        });

        if (isBlocked()) {
            llInput.setVisibility(View.GONE);
            tvBlocked.setVisibility(View.VISIBLE);
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText((user.getFirstName() + " " + (user.getLastName() == null ? "" : user.getLastName())).trim());
        new AQuery(this).id(ivUser).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.default_profile);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A partner who blocked or was blocked, or deleted the account, cannot be written to. The flags
     * come from the conversation row (userInfo.isBlocked / isDeleted).
     */
    private boolean isBlocked() {
        if ("1".equals(user.getIsBlocked()) || "1".equals(user.getIsDeleted())) {
            return true;
        }
        try {
            if (user.getUserInfo() != null) {
                JSONObject info = new JSONObject(user.getUserInfo());
                if (info.has("userInfo")) {
                    JSONObject inner = info.getJSONObject("userInfo");
                    return "1".equals(inner.optString("isBlocked")) || "1".equals(inner.optString("isDeleted"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constants.openChatUser = user;
        // Opening a chat clears the stored chat-notification payloads, as the message list does.
        SharedPreferencesMethod.setString(this, "notifications", "");
    }

    @Override
    protected void onPause() {
        // The messaging service calls openChatUser.getUserId() on every message, so it gets the
        // empty user back rather than null.
        Constants.openChatUser = noChatUser();
        super.onPause();
    }

    private static User noChatUser() {
        User none = new User();
        none.setUserId("");
        return none;
    }

    private String chatUrl(int offset) {
        return API.CHAT_LIST + myId + "/" + user.getUserId() + "/?offset=" + offset;
    }

    private void loadMessages() {
        if (!Utility.isConnectingToInternet(this)) {
            llLoading.setVisibility(View.GONE);
            tvNoMessage.setText(getResources().getString(R.string.app_no_internet_error));
            tvNoMessage.setVisibility(View.VISIBLE);
            return;
        }
        if (messages.isEmpty()) {
            llLoading.setVisibility(View.VISIBLE);
        }
        API.sendRequestToServerGET(this, chatUrl(0), API.CHAT_LIST);
    }

    private void loadOlderMessages() {
        if (!Utility.isConnectingToInternet(this)) {
            return;
        }
        loadingOlder = true;
        API.sendRequestToServerGET(this, chatUrl(messages.size()), API.CHAT_LIST_UPDATE);
    }

    private void sendMessage() {
        String text = etMessage.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (!Utility.isConnectingToInternet(this)) {
            Snackbar.make(cvSend, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("from_user", "" + myId);
        params.put("to_user", "" + user.getUserId());
        params.put("message", text);
        cvSend.setClickable(false);
        pendingText = text;
        API.sendRequestToServerPOST_PARAM(this, API.SEND_MESSAGE, params);
    }

    private void markAsRead() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", "" + myId);
        params.put("to_user", "" + user.getUserId());
        API.sendRequestToServerPOST_PARAM(this, API.MARK_AS_READ, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cvSend) {
            sendMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE_CONVERSATION, Menu.NONE, getResources().getString(R.string.scr_a_delete_conversation));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE_CONVERSATION) {
            confirm(getResources().getString(R.string.scr_a_delete_conversation_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Utility.isConnectingToInternet(ChatActivity.this)) {
                        API.sendRequestToServerGET(ChatActivity.this, API.DELETE_CONVERSATION + myId + "/" + user.getUserId(), API.DELETE_CONVERSATION);
                    } else {
                        Snackbar.make(rvChatList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes one of the user's own messages; the reply comes back under the routing-only key
     * DELETE_CONVERSATION + "2".
     */
    private void deleteMessage(final int position) {
        confirm(getResources().getString(R.string.scr_a_delete_message_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!Utility.isConnectingToInternet(ChatActivity.this)) {
                    Snackbar.make(rvChatList, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    return;
                }
                deletingPosition = position;
                API.sendRequestToServerGET(ChatActivity.this,
                        API.DELETE_CONVERSATION + myId + "/" + user.getUserId() + "/" + messages.get(position).id,
                        API.DELETE_CONVERSATION + "2");
            }
        });
    }

    private void confirm(String message, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.primary_number_yes_btn_text), onYes)
                .setNegativeButton(getResources().getString(R.string.cancel_btn_text), null)
                .show();
    }

    /**
     * Request codes as in the class comment. The output may be null when the request helper
     * failed.
     */
    public void getResponse(JSONObject response, int code) {
        llLoading.setVisibility(View.GONE);
        try {
            if (code == 2) {
                cvSend.setClickable(true);
            }
            if (code == 1) {
                loadingOlder = false;
            }
            if (response == null) {
                if (code != 0 && code != 1) {
                    Snackbar.make(rvChatList, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            String rp = response.getString("RP_MESSAGE");
            if (!rp.equalsIgnoreCase("ALL_OKAY")) {
                if (code == 0 && messages.isEmpty()) {
                    tvNoMessage.setText(getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text));
                    tvNoMessage.setVisibility(View.VISIBLE);
                } else if (code != 1) {
                    Snackbar.make(rvChatList, getResources().getString(rp.equalsIgnoreCase("NO NETWORK") ? R.string.app_no_internet_error : R.string.error_text), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            if (response.has("errors")) {
                if (code == 0) {
                    showEmptyState();
                } else if (code != 1) {
                    Snackbar.make(rvChatList, Utils.getErrorMessage(response), Snackbar.LENGTH_SHORT).show();
                }
                return;
            }
            switch (code) {
                case 0: {
                    List<ChatMessage> page = parseMessages(response);
                    messages.clear();
                    messages.addAll(page);
                    pagination = 0;
                    hasOlder = page.size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    scrollToBottom();
                    showEmptyState();
                    for (ChatMessage m : page) {
                        if (user.getUserId().equalsIgnoreCase(m.senderId)) {
                            markAsRead();
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    List<ChatMessage> page = parseMessages(response);
                    hasOlder = page.size() >= PAGE_SIZE;
                    if (!page.isEmpty()) {
                        pagination = pagination + PAGE_SIZE;
                        messages.addAll(0, page);
                        if (deletingPosition >= 0) {
                            deletingPosition += page.size();
                        }
                        adapter.notifyItemRangeInserted(0, page.size());
                    }
                    break;
                }
                case 2: {
                    if (response.has("success")) {
                        ChatMessage sent;
                        if (response.has("message_info")) {
                            sent = ChatMessage.from(response.getJSONObject("message_info"));
                        } else {
                            sent = new ChatMessage("", myId, pendingText, "");
                        }
                        if (etMessage.getText().toString().trim().equals(pendingText)) {
                            etMessage.setText("");
                        }
                        messages.add(sent);
                        adapter.notifyItemInserted(messages.size() - 1);
                        scrollToBottom();
                        showEmptyState();
                        notifyConversationChanged(sent);
                    }
                    break;
                }
                case 3: {
                    if (response.has("success")) {
                        messages.clear();
                        pagination = 0;
                        hasOlder = false;
                        adapter.notifyDataSetChanged();
                        showEmptyState();
                        notifyConversationChanged(null);
                    }
                    break;
                }
                case 6: {
                    if (response.has("success") && deletingPosition >= 0 && deletingPosition < messages.size()) {
                        messages.remove(deletingPosition);
                        adapter.notifyItemRemoved(deletingPosition);
                        showEmptyState();
                        notifyConversationChanged(messages.isEmpty() ? null : messages.get(messages.size() - 1));
                    }
                    deletingPosition = -1;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "messages", ordered oldest to newest. Each item is shaped like a conversation's
     * last_msg_info (id, user_id = sender, reply = text, messagedAT = time).
     */
    private List<ChatMessage> parseMessages(JSONObject response) throws Exception {
        List<ChatMessage> page = new ArrayList<>();
        if (response.has("messages")) {
            JSONArray array = response.getJSONArray("messages");
            for (int i = 0; i < array.length(); i++) {
                page.add(ChatMessage.from(array.getJSONObject(i)));
            }
        }
        return page;
    }

    /**
     * Tells the conversation list (MessageActivity) that this chat changed: its last message, or no
     * message at all after a delete, which removes the row there.
     */
    private void notifyConversationChanged(ChatMessage last) {
        try {
            JSONObject info = new JSONObject(user.getUserInfo() == null || user.getUserInfo().isEmpty() ? "{}" : user.getUserInfo());
            if (!info.has("userId")) {
                info.put("userId", user.getUserId());
            }
            info.put("un_read_msg_count", 0);
            if (last == null) {
                info.put("last_msg_flag", false);
            } else {
                JSONObject lastInfo = new JSONObject();
                lastInfo.put("reply", last.text);
                lastInfo.put("messagedAT", last.time);
                lastInfo.put("user_id", last.senderId);
                info.put("last_msg_flag", true);
                info.put("last_msg_info", lastInfo);
            }
            user.setUserInfo(info.toString());
            Intent intent = new Intent("UPDATE_CHAT");
            intent.setPackage(getPackageName());
            intent.putExtra("USER", user);
            intent.putExtra("from_chat", true);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyState() {
        if (messages.isEmpty()) {
            tvNoMessage.setText(getResources().getString(R.string.scr_a_no_chat_messages));
            tvNoMessage.setVisibility(View.VISIBLE);
        } else {
            tvNoMessage.setVisibility(View.GONE);
        }
    }

    private void scrollToBottom() {
        if (!messages.isEmpty()) {
            rvChatList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * UPDATE_CHAT from the messaging service: a message from or to this partner, or a read
     * receipt, reloads the newest page. The screen's own broadcasts ("from_chat") are skipped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("from_chat")) {
                    return;
                }
                if (intent.getBooleanExtra("message_read", false)) {
                    loadMessages();
                    return;
                }
                User other = intent.getParcelableExtra("USER");
                if (other != null && other.getUserId() != null && other.getUserId().equalsIgnoreCase(user.getUserId())) {
                    loadMessages();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (receiver != null && user != null && user.getUserId() != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        super.onDestroy();
    }

    static class ChatMessage {
        final String id;
        final String senderId;
        final String text;
        final String time;

        ChatMessage(String id, String senderId, String text, String time) {
            this.id = id;
            this.senderId = senderId;
            this.text = text;
            this.time = time;
        }

        static ChatMessage from(JSONObject object) {
            String text = object.has("reply") ? object.optString("reply") : object.optString("message");
            String sender = object.has("user_id") ? object.optString("user_id") : object.optString("from_user");
            return new ChatMessage(object.optString("id"), sender, text, object.optString("messagedAT"));
        }
    }

    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scr_a_item_chat_message, parent, false);
            return new MessageHolder(view);
        }

        @Override
        public void onBindViewHolder(final MessageHolder holder, int position) {
            ChatMessage message = messages.get(position);
            String text = EmojiMapUtil.replaceCheatSheetEmojis("" + message.text);
            boolean mine = message.senderId != null && message.senderId.equalsIgnoreCase(myId);
            holder.llSent.setVisibility(mine ? View.VISIBLE : View.GONE);
            holder.llReceived.setVisibility(mine ? View.GONE : View.VISIBLE);
            if (mine) {
                holder.tvSentMessage.setText(text);
                holder.tvSentTime.setText(message.time);
                holder.llSent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION && !messages.get(pos).id.isEmpty()) {
                            deleteMessage(pos);
                        }
                        return true;
                    }
                });
            } else {
                holder.tvReceivedMessage.setText(text);
                holder.tvReceivedTime.setText(message.time);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        class MessageHolder extends RecyclerView.ViewHolder {
            LinearLayout llSent, llReceived;
            TextView tvSentMessage, tvSentTime, tvReceivedMessage, tvReceivedTime;

            MessageHolder(View itemView) {
                super(itemView);
                llSent = itemView.findViewById(R.id.llSent);
                llReceived = itemView.findViewById(R.id.llReceived);
                tvSentMessage = itemView.findViewById(R.id.tvSentMessage);
                tvSentTime = itemView.findViewById(R.id.tvSentTime);
                tvReceivedMessage = itemView.findViewById(R.id.tvReceivedMessage);
                tvReceivedTime = itemView.findViewById(R.id.tvReceivedTime);
            }
        }
    }
}
