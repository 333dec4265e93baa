package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.MessageActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.EmojiMapUtil;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists chat partners or connections. A null entry in users stands for a loading row, and
 * scrolling near the end asks the listener for the next page.
 */
public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<User> users;
    Activity activity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    private int lastVisibleItem, totalItemCount, visibleItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private boolean fromShareResume = false;
    private boolean videoShare = false;

    private boolean connections = false;

    public MessageRecyclerViewAdapter(RecyclerView recyclerView,
                                      Activity activity,
                                      List<User> users) {

        this.users = users;
        this.activity = activity;

        // The RecyclerView must already have a LinearLayoutManager when this adapter is built. Any
        // other manager fails this cast, and a missing manager fails on the first scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Fires once the last visible position plus the visible child count reaches the
                // item count. For example, with 20 items, 8 children and last visible 12, 12 + 8 =
                // 20 triggers it. isLoading then blocks further calls until setLoaded.
                if (!isLoading &&
                        totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();
                    // Set even when no listener is registered, so a listener added later gets
                    // nothing until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }


    public void setConnections(boolean connections) {
        this.connections = connections;
    }

    /**
     * Call after each page arrives, or load-more never fires again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Callers append null to show the spinner row and remove it before adding the next page.
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_list_item, parent, false);
            vh = new UserViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        } else {
            // Not reached, since getItemViewType returns only the two types above.
            vh = null;
        }
        return vh;
    }


    public void setFromShareResume(boolean fromShareResume) {
        this.fromShareResume = fromShareResume;
    }


    public void setVideoShare(boolean videoShare) {
        this.videoShare = videoShare;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Null for loading rows; it is only dereferenced inside the UserViewHolder branch.
        final User user = users.get(position);
        // Bad userInfo JSON or a missing key is caught here and printed, so the row keeps whatever
        // was set before the failure.
        try {
            if (holder instanceof UserViewHolder) {

                final UserViewHolder userHolder = (UserViewHolder) holder;
                String name = user.getFirstName();
                userHolder.tvUserName.setText(name + " " + user.getLastName());
                if (connections) {
                    // A summary that is the literal text "null", in any case, counts as empty.
                    if (user.getProfileSummary() != null && !user.getProfileSummary().trim().equalsIgnoreCase("null") && !user.getProfileSummary().trim().isEmpty()) {
                        userHolder.tvMessage.setText("" + user.getProfileSummary().trim());
                        userHolder.tvMessage.setTextSize(16);
                        userHolder.tvMessage.setMaxLines(3);
                    } else {
                        userHolder.tvMessage.setText("");
                    }
                    userHolder.tvTime.setVisibility(View.GONE);
                } else {
                    // userInfo is a JSON string that may hold last_msg_flag, last_msg_info,
                    // un_read_msg_count and a nested userInfo object.
                    JSONObject jsonObject = new JSONObject(user.getUserInfo());
                    if (jsonObject.has("last_msg_flag")) {
                        if (jsonObject.getBoolean("last_msg_flag")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("last_msg_info");
                            userHolder.tvTime.setText(jsonObject1.getString("messagedAT"));
                            String msgReply = EmojiMapUtil.replaceCheatSheetEmojis("" + jsonObject1.getString("reply"));

                            if (jsonObject1.getString("user_id").equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                                userHolder.tvMessage.setText("" + msgReply);
                            } else {
                                userHolder.tvMessage.setText("" + msgReply);
                            }
                        } else {
                            userHolder.tvTime.setText("");
                            userHolder.tvMessage.setText("");
                        }

                    }

                    // A count above zero shows the badge and tints the preview with colorPrimary.
                    // Zero or no key hides the badge.
                    if (jsonObject.has("un_read_msg_count")) {
                        if (jsonObject.getInt("un_read_msg_count") > 0) {
                            userHolder.tvCount.setVisibility(View.VISIBLE);
                            userHolder.tvCount.setText("" + jsonObject.getInt("un_read_msg_count"));
                            userHolder.tvMessage.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                            userHolder.tvMessage.setTypeface(userHolder.tvMessage.getTypeface(), Typeface.NORMAL);
                        } else {
                            userHolder.tvMessage.setTextColor(activity.getResources().getColor(R.color.textColor));
                            userHolder.tvMessage.setTypeface(userHolder.tvMessage.getTypeface(), Typeface.NORMAL);
                            userHolder.tvCount.setVisibility(View.GONE);
                        }
                    } else {
                        userHolder.tvMessage.setTypeface(userHolder.tvMessage.getTypeface(), Typeface.NORMAL);
                        userHolder.tvMessage.setTextColor(activity.getResources().getColor(R.color.textColor));
                        userHolder.tvCount.setVisibility(View.GONE);
                    }
                }
                // AQuery caches in memory and on file, targets a width of 300 px and falls back to
                // default_profile.
                new AQuery(activity).id(userHolder.ivUserImage).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.default_profile);

                // Must run after the name and avatar are set, because it overwrites both for
                // deleted accounts.
                userDisable(userHolder, position, activity);
                // Rebound on every bind so the listener captures this row's user and position.
                setOnClickListener(userHolder, user, position);

                JSONObject jsonObject = new JSONObject(users.get(position).getUserInfo());
                System.out.println("All Users  " + jsonObject.toString());
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps in the given list object and redraws everything. Later changes to the previous list
     * are not shown.
     */
    public void setFilter(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    public static class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        ImageView ivUserImage;
        CardView cvContainer;
        TextView tvTime;
        TextView tvCount;
        EmojiconTextView tvMessage;

        UserViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            cvContainer = itemView.findViewById(R.id.cvContainer);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }


    /**
     * Shows a note dialog. Unless the button label is "Send Via Email" (ignoring case), pressing
     * it returns the user id and trimmed note with result code 1 and finishes the activity. Cancel
     * only dismisses.
     */
    public void NotePopup(final User user, String shareText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.dialog_resume_note, null);
        builder.setView(alertLayout);

        final EditText resume_note = alertLayout.findViewById(R.id.resume_note);
        TextView cancel = alertLayout.findViewById(R.id.cancel);
        TextView shareNote = alertLayout.findViewById(R.id.share_note);
        shareNote.setText(shareText);


        // With the "Send Via Email" label the share button gets no listener here.
        if (!shareNote.getText().toString().equalsIgnoreCase("Send Via Email")) {
            shareNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userId", user.getUserId().trim());
                    intent.putExtra("note", resume_note.getText().toString().trim());
                    activity.setResult(1, intent);
                    activity.finish();
                }
            });
        }
        final AlertDialog confirmAlert = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        confirmAlert.show();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view)
        {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Tap behaviour has three modes, and fromShareResume takes precedence over videoShare. Tapping
     * your own entry opens profile completion instead of a chat.
     */
    public void setOnClickListener(final UserViewHolder userHolder, final User user, final int position) {
        userHolder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fromShareResume) {
                    NotePopup(user, activity.getResources().getString(R.string.home_share_resume_link));
                } else if (videoShare) {

                    if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                        try {
                            final Intent intent = new Intent(activity, ChatActivity.class);
                            JSONObject jsonObject = new JSONObject(users.get(position).getUserInfo());
                            // Clears the unread count locally so notifyItemChanged rebinds the row
                            // without the badge.
                            jsonObject.put("un_read_msg_count", 0);
                            users.get(position).setUserInfo(jsonObject.toString());
                            // One-element array so the anonymous callback can assign to it.
                            final String[] finalMess = {""};
                            // Video share mode requires the host to be a MessageActivity.
                            // Otherwise the cast throws and the catch below skips the chat.
                            String id = ((MessageActivity) activity).videoId;
                            // The request is asynchronous, so the chat opens only when the
                            // response arrives.
                            String url = API.base_api + "services/upload_video_limits/" + SharedPreferencesMethod.getUserInfo(activity).getUserId();
                            // Fetch the share message text before opening the chat with the video link
                            new AQuery(activity).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                                @Override
                                public void callback(String url, JSONObject json, AjaxStatus status) {
                                    super.callback(url, json, status);
                                    System.out.println("Response== " + json);
                                    try {
                                        // If the key or response is missing, the message stays
                                        // empty and only the link is sent.
                                        finalMess[0] = json.getString("inside_message_on_video_approved_and_published");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The message is the server text, a blank line, then the video
                                    // link.
                                    finalMess[0] += "\n\n" + API.share_post_link + "KotumbVideo/video/" + id + "\n";
                                    intent.putExtra("USER", user);
                                    intent.putExtra("videoData", finalMess[0]);
                                    System.out.println("Chat Profile  " + user.getUserInfo());
                                    activity.startActivity(intent);
                                    notifyItemChanged(position);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(activity, CompleteProfileActivity.class);
                        // Passes a view id so the profile screen can open at the personal details
                        // section.
                        intent.putExtra("id", R.id.ll_personal_details);
                        activity.startActivity(intent);
                    }

                } else {

                    if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {

                        try {
                            Intent intent = new Intent(activity, ChatActivity.class);
                            JSONObject jsonObject = new JSONObject(users.get(position).getUserInfo());
                            jsonObject.put("un_read_msg_count", 0);
                            users.get(position).setUserInfo(jsonObject.toString());
                            intent.putExtra("USER", user);
                            System.out.println("Chat Profile  " + user.getUserInfo());
                            activity.startActivity(intent);
                            notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(activity, CompleteProfileActivity.class);
                        intent.putExtra("id", R.id.ll_personal_details);
                        activity.startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Replaces the name and avatar when the nested userInfo has isDeleted equal to "1". A missing
     * key or a non-string value throws and is only logged, leaving the row as bound.
     */
    public void userDisable(UserViewHolder userHolder, int position, Activity activity) {
        {
            try {
                JSONObject userInfo = new JSONObject(users.get(position).getUserInfo()).getJSONObject("userInfo");
                String isDeleted = (String) userInfo.get("isDeleted");

                if (isDeleted.equalsIgnoreCase("1")) {
                    userHolder.tvUserName.setText("Kotumb User");
                    new AQuery(activity).id(userHolder.ivUserImage)
                            .image(API.imageUrl + "user_removed" + ".png", true, true, 300, R.drawable.default_profile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error Name   " + e);
            }
        }
    }
}
