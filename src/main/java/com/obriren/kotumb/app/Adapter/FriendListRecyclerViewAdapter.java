/*
 * Shows a pageable list of users in which a null entry stands for the loading row, and binds each
 * real row with profile details and a connection button whose meaning is read from the user's
 * userInfo JSON. A scroll listener set up in the constructor calls the OnLoadMoreListener near the
 * end of the list and then stays blocked until the caller invokes setLoaded(). Button clicks go
 * through sendConnect(), which has connectInput() rewrite userInfo, posts CONNECT, broadcasts the
 * change and redraws the row. Later binds and clicks read that rewritten state, so the button
 * changes meaning without a reload.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.ChatActivity;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.ConnectionFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists connections (and, in the search screens, pending invitations) with paging. A null entry
 * is the loading row. The button of each row follows the connection state in the user's
 * userInfo JSON (connection_flag, connect_info{status, actionUserId}), like UserRecyclerViewAdapter:
 * remove a connection, cancel or accept a request, decline it, or connect. Connected users also
 * get a message button.
 */
public class FriendListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType() for a non-null entry and matched in onCreateViewHolder().
     */
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Returned for a null entry, which the caller adds while a page is loading.
     */
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    private List<User> users;
    /**
     * The ConnectionFragment that owns the list, or null in the search screens. Only with it are
     * removed connections dropped from the list.
     */
    Fragment connectionFragment;
    /**
     * May stay null; the scroll listener then only sets isLoading.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a page is requested until setLoaded(). It is set even when no listener
     * is registered, so paging stays blocked until setLoaded() is called.
     */
    private boolean isLoading;
    /**
     * Written only by the scroll listener on each scroll event and read straight after.
     */
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager; its scroll position drives paging.
     */
    public FriendListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<User> users, Fragment connectionFragment) {
        this.users = users;
        this.activity = activity;
        this.connectionFragment = connectionFragment;
        // The cast fails at once if the RecyclerView has a layout manager of another kind. With no
        // layout manager at all, the listener below does nothing.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires once the last visible position plus the visible count reaches the
                    // total. For example, with 20 items, 8 children on screen and the last visible
                    // at position 12, 20 <= 20 triggers a load; at position 11 it does not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Blocks further requests until setLoaded().
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * The caller must call this after each page has been appended, or no further page will ever be
     * requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Rebinds every row after the caller inserted or removed entries, so the rows and the
     * listeners they hold match the list again. notifyDataSetChanged() itself is final and
     * cannot be overridden, hence the separate name.
     */
    public void notifyDataSetChanged2() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading row, so the caller shows the spinner by adding null and
        // hides it by removing that entry.
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_list_item, viewGroup, false);
            return new FriendViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // Unreachable in practice, since getItemViewType() only yields the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            // The entry is read first; for the loading row it is null but unused, since only the
            // spinner is bound.
            final User user = users.get(position);
            if (holder instanceof FriendViewHolder) {
                FriendViewHolder friendViewHolder = (FriendViewHolder) holder;
                bindUser(activity, user, friendViewHolder.tvUserName, friendViewHolder.tvProfession, friendViewHolder.tvAadharVerified, friendViewHolder.tvLocation, friendViewHolder.ivUserImage);
                bindConnectionState(friendViewHolder, user);
                // Listeners are rebound on every bind so they capture this row's current User
                // object rather than one from a recycled holder.
                setOnClickListener(friendViewHolder, user);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name, headline, Aadhaar badge, place and picture of a user row; shared with
     * RequestsRecyclerViewAdapter.
     */
    static void bindUser(Activity activity, User user, TextView tvUserName, TextView tvProfession, TextView tvAadharVerified, TextView tvLocation, ImageView ivUserImage) {
        // The name is shown even when a part is null, which concatenation turns into the text
        // "null".
        tvUserName.setText(user.getFirstName() + " " + user.getLastName());
        if (isShown(user.getProfileHeadline())) {
            tvProfession.setText(user.getProfileHeadline().trim());
            tvProfession.setVisibility(View.VISIBLE);
        } else {
            tvProfession.setVisibility(View.GONE);
        }
        // The verified badge appears only for the text "true", in any letter case; any other
        // value, including null, hides it.
        if ("true".equalsIgnoreCase(user.getAadhaarInfo())) {
            tvAadharVerified.setVisibility(View.VISIBLE);
        } else {
            tvAadharVerified.setVisibility(View.GONE);
        }
        tvLocation.setText(location(user));
        // The avatar is loaded with memory and file caching at a target width of 300, with ic_user
        // as the fallback image.
        new AQuery(activity).id(ivUserImage).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.ic_user);
    }

    /**
     * Sets the button labels from the stored connection state. The viewer's own row and rows
     * without a connection_flag get no buttons.
     */
    private void bindConnectionState(FriendViewHolder holder, User user) {
        // Decline and message are hidden first so a recycled holder never keeps them from an
        // earlier row; the branches below switch them on only where needed.
        holder.llDecline.setVisibility(View.GONE);
        holder.llMessage.setVisibility(View.GONE);
        try {
            String me = SharedPreferencesMethod.getUserId(activity).trim();
            JSONObject info = new JSONObject(user.getUserInfo());
            // Rows without connection_flag and the viewer's own row get no buttons, since one
            // cannot connect to oneself.
            if (!info.has("connection_flag") || me.equalsIgnoreCase(user.getUserId().trim())) {
                holder.btnContainer.setVisibility(View.GONE);
                return;
            }
            holder.btnContainer.setVisibility(View.VISIBLE);
            // connectStatus() yields "" unless connection_flag is true, so a removed or declined
            // connection falls through to the connect label.
            String status = connectStatus(info);
            if (status.equals("1")) {
                holder.tvConnectAccept.setText(activity.getResources().getString(R.string.unfriend_btn_text).trim());
                holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                holder.llMessage.setVisibility(View.VISIBLE);
            } else if (status.equals("0")) {
                // A pending request shows cancel to whoever sent it, as recorded in actionUserId,
                // and accept plus decline to the receiver. For example, if the viewer has id 7 and
                // actionUserId is "7", the row reads cancel.
                if (me.equalsIgnoreCase(info.getJSONObject("connect_info").getString("actionUserId").trim())) {
                    holder.tvConnectAccept.setText(activity.getResources().getString(R.string.request_cancel_btn_text).trim());
                    holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                } else {
                    holder.tvConnectAccept.setText(activity.getResources().getString(R.string.request_accept_btn_text).trim());
                    holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                    holder.llDecline.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvConnectAccept.setText(activity.getResources().getString(R.string.connect_btn_text).trim());
                holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
            }
        } catch (Exception e) {
            holder.btnContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public void setOnClickListener(final FriendViewHolder holder, final User user) {
        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the viewer's own row opens their profile editor on the personal details
                // section instead of the public profile view.
                if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                    Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                    intent.putExtra("USER", user);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CompleteProfileActivity.class);
                    intent.putExtra("id", R.id.ll_personal_details);
                    activity.startActivity(intent);
                }
            }
        });
        holder.llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("USER", user);
                activity.startActivity(intent);
            }
        });
        holder.llAcceptConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utility.isConnectingToInternet(activity)) {
                    Snackbar.make(holder.llAcceptConnect, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The state is read again at click time, not taken from the label, so it reflects
                // any change sendConnect() has stored since the row was bound.
                try {
                    String me = SharedPreferencesMethod.getUserId(activity).trim();
                    JSONObject info = new JSONObject(user.getUserInfo());
                    String status = connectStatus(info);
                    if (status.equals("1")) {
                        // Removal asks for confirmation first; on yes the server is told with
                        // status 4 and, in the connections screen, the row is dropped.
                        confirm(activity, activity.getResources().getString(R.string.confirm_unfriend_message), new Runnable() {
                            @Override
                            public void run() {
                                sendConnect(user, "4");
                                removeConnection(user);
                            }
                        });
                    } else if (status.equals("0")) {
                        if (me.equalsIgnoreCase(info.getJSONObject("connect_info").getString("actionUserId").trim())) {
                            confirm(activity, activity.getResources().getString(R.string.confirm_cancel_request_message), new Runnable() {
                                @Override
                                public void run() {
                                    sendConnect(user, "2");
                                }
                            });
                        } else {
                            // Accepting a received request and sending a new one happen without a
                            // confirmation dialog, and both are logged as events.
                            sendConnect(user, "1");
                            Utils.logEventUserConnectAccept(activity, user.getUserId());
                        }
                    } else {
                        sendConnect(user, "0");
                        Utils.logEventUserConnectRequest(activity, user.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Decline sends status 2, the same status used to cancel one's own request.
        holder.llDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm(activity, activity.getResources().getString(R.string.confirm_decline_request_message), new Runnable() {
                    @Override
                    public void run() {
                        sendConnect(user, "2");
                    }
                });
            }
        });
    }

    /**
     * Posts CONNECT with the new status (0 request, 1 accept, 2 cancel or decline, 4 remove),
     * stores the resulting state in the user's userInfo, redraws the row and tells the other
     * lists. The reply has no routing branch; the UI changes at once, as in
     * UserRecyclerViewAdapter.
     */
    private void sendConnect(User user, String status) {
        try {
            // A null result means the device is offline and the user has already seen the message,
            // so nothing is sent or broadcast.
            HashMap input = connectInput(activity, user, status);
            if (input == null) {
                return;
            }
            API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
            broadcastConnect(activity, user, status);

            // The row is found again by indexOf, because positions may have shifted since the
            // click was bound; a user no longer in the list is skipped.
            int index = users.indexOf(user);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The CONNECT params for the new status, once the resulting state is stored in the user's
     * userInfo; null, after the offline message, without a connection. Shared with
     * RequestsRecyclerViewAdapter.
     */
    static HashMap connectInput(Activity activity, User user, String status) throws JSONException {
        // Checked here as well as in the click handler, so callers in other adapters get the same
        // offline handling.
        if (!Utility.isConnectingToInternet(activity)) {
            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
            return null;
        }
        String me = SharedPreferencesMethod.getUserId(activity);
        HashMap input = new HashMap();
        // The viewer is both user_id_1 and action_user_id; the other user is always user_id_2.
        input.put("user_id_1", "" + me);
        input.put("user_id_2", "" + user.getUserId());
        input.put("action_user_id", "" + me);
        input.put("status", status);
        Log.e("request", "" + input);

        // The new state is written into userInfo before any reply arrives, so the UI reflects it
        // even if the request fails.
        JSONObject info = new JSONObject(user.getUserInfo());
        // A missing or JSON null connect_info is replaced by an empty object so the status can be
        // stored into it.
        if (!info.has("connect_info") || info.isNull("connect_info")) {
            info.put("connect_info", new JSONObject());
        }
        info.getJSONObject("connect_info").put("status", status);
        // Only a new request records who acted, which later decides between the cancel and accept
        // labels. Accept, cancel and removal keep the earlier actionUserId.
        if (status.equals("0")) {
            info.getJSONObject("connect_info").put("actionUserId", "" + me);
        }
        // A pending or accepted row exists only after a request or an accept.
        info.put("connection_flag", status.equals("0") || status.equals("1"));
        user.setUserInfo(info.toString());
        return input;
    }

    /**
     * A new request goes to the sent-invitations list; every other change updates the user
     * wherever it is listed. An accepted user is also added to the connections.
     */
    static void broadcastConnect(Activity activity, User user, String status) {
        Intent intent = new Intent();
        // Receivers match on the action; the empty UPDATE_USER extra and the USER extra travel
        // with both actions.
        intent.setAction(status.equals("0") ? "REQUEST_SEND" : "UPDATE_USER");
        intent.putExtra("UPDATE_USER", "");
        intent.putExtra("USER", user);
        activity.sendBroadcast(intent);
        // An accept sends a second broadcast so the connections list can add the user, on top of
        // the update to every list holding them.
        if (status.equals("1")) {
            Intent accepted = new Intent();
            accepted.setAction("REQUEST_ACCEPTED");
            accepted.putExtra("USER", user);
            activity.sendBroadcast(accepted);
        }
    }

    /**
     * In the connections screen a removed connection leaves the list, and the empty view shows
     * once none is left. The search screens keep the row, now offering to connect again.
     */
    private void removeConnection(User user) {
        // Only a ConnectionFragment owner shrinks the list; with null or another fragment the row
        // stays and shows connect after sendConnect() has redrawn it.
        if (!(connectionFragment instanceof ConnectionFragment)) {
            return;
        }
        int index = users.indexOf(user);
        if (index >= 0) {
            users.remove(index);
            notifyItemRemoved(index);
            // Every remaining row is rebound, not just those after the removed one.
            notifyItemRangeChanged(0, users.size());
        }
        // Checked even when the user was not found, so an already empty list also shows the empty
        // view.
        if (users.size() <= 0) {
            ((ConnectionFragment) connectionFragment).showNoUser();
        }
    }

    /**
     * Shows a cancelable yes/no dialog; onYes runs only from the positive button, while no, back
     * or an outside tap dismiss it without running anything.
     */
    static void confirm(Activity activity, String message, final Runnable onYes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(activity.getResources().getString(R.string.app_alert_text));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(activity.getResources().getString(R.string.primary_number_yes_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The action runs before the dialog is dismissed.
                onYes.run();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(activity.getResources().getString(R.string.primary_number_no_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * "1" connected, "0" pending, "" when no pending or accepted connection exists.
     */
    private static String connectStatus(JSONObject info) throws JSONException {
        // Both connection_flag true and a connect_info entry are required; a flag that is false or
        // missing yields "" even if connect_info holds an old status.
        if (info.optBoolean("connection_flag", false) && info.has("connect_info")) {
            return info.getJSONObject("connect_info").optString("status", "").trim();
        }
        return "";
    }

    private static boolean isShown(String text) {
        // Rejects null, blank text and the literal text "null" in any letter case, so such a
        // headline is hidden.
        return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("null");
    }

    private static String location(User user) {
        // Null parts become empty before they are joined.
        String city = user.getCity() == null ? "" : user.getCity().trim();
        String state = user.getState() == null ? "" : user.getState().trim();
        // The comma appears only when both parts exist: city "X" with state "Y" gives "X, Y", city
        // "X" alone gives "X", and neither gives "".
        if (city.isEmpty() || state.isEmpty()) {
            return city + state;
        }
        return city + ", " + state;
    }

    /**
     * Holds every view of a user row; btnContainer wraps the connect, decline and message buttons
     * that bindConnectionState() shows or hides.
     */
    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        CardView cvContainer;
        ImageView ivUserImage;
        TextView tvUserName, tvProfession, tvLocation, tvAadharVerified, tvConnectAccept;
        LinearLayout btnContainer, llAcceptConnect, llDecline, llMessage;

        FriendViewHolder(View view) {
            super(view);
            cvContainer = view.findViewById(R.id.cvContainer);
            ivUserImage = view.findViewById(R.id.ivUserImage);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvProfession = view.findViewById(R.id.tvProfession);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvAadharVerified = view.findViewById(R.id.tvAadharVerified);
            tvConnectAccept = view.findViewById(R.id.tvConnectAccept);
            btnContainer = view.findViewById(R.id.btnContainer);
            llAcceptConnect = view.findViewById(R.id.llAcceptConnect);
            llDecline = view.findViewById(R.id.llDecline);
            llMessage = view.findViewById(R.id.llMessage);
        }
    }

    /**
     * The spinner row, bound only with an indeterminate progress bar.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
