/*
 * Shows pending requests from a list the caller passes in and also fills with pages. The adapter
 * removes handled rows from that same list. Scrolling near the end calls the load-more listener
 * once, then waits until setLoaded is called, so the caller must call setLoaded after every page,
 * failed ones included, or paging stops for good. Row filling, the confirm dialog, the request
 * body and the broadcasts come from static helpers of FriendListRecyclerViewAdapter. The owning
 * fragment is told through updateCount when the server answers and through showNoUser when the
 * list runs empty.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.InviteFragment;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Pending connection requests of one invitations tab, with paging. A null entry is the loading
 * row. Tab 0 (received) offers accept and decline; tab 1 (sent) offers cancel. A handled request
 * leaves the list, the tab badge goes down by one and the other lists hear about the change.
 */
public class RequestsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns only these two values, so onCreateViewHolder handles every type it
     * is asked for.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    private List<User> users;
    /**
     * May be null; every use checks for null first, so without a fragment the badge and the empty
     * state are left alone.
     */
    InviteFragment.PlaceholderFragment fragment;
    /**
     * 0 received, 1 sent.
     */
    int tab = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /**
     * Scroll metrics are refreshed on each scroll event and read only inside the scroll listener.
     */
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager; its scroll position drives paging.
     */
    public RequestsRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<User> users, InviteFragment.PlaceholderFragment fragment) {
        this.users = users;
        this.activity = activity;
        this.fragment = fragment;
        // If the RecyclerView has no layout manager this is null, and the listener below then
        // never requests a page.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Loads when the last visible position plus the visible count reaches the
                    // total; e.g. 20 items, last visible 14 and 6 on screen gives 20 <= 20, so a
                    // page is requested.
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
     * Only rows bound after this call change; the tab is also read again when decline is tapped
     * and when the server answers.
     */
    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The null entry the caller adds for a loading page gets the spinner row.
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_list_item, viewGroup, false);
            return new RequestViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An exception while binding is only printed, and the recycled holder keeps what it showed
        // before.
        try {
            final User user = users.get(position);
            if (holder instanceof RequestViewHolder) {
                RequestViewHolder requestViewHolder = (RequestViewHolder) holder;
                FriendListRecyclerViewAdapter.bindUser(activity, user, requestViewHolder.tvUserName, requestViewHolder.tvProfession, requestViewHolder.tvAadharVerified, requestViewHolder.tvLocation, requestViewHolder.ivUserImage);

                // Both branches set visibility and text because a recycled holder keeps the state
                // of the row it showed last.
                if (tab == 0) {
                    requestViewHolder.llAccept.setVisibility(View.VISIBLE);
                    requestViewHolder.tvDecline.setText(activity.getResources().getString(R.string.request_decline_btn_text));
                } else {
                    requestViewHolder.llAccept.setVisibility(View.GONE);
                    requestViewHolder.tvDecline.setText(activity.getResources().getString(R.string.request_cancel_btn_text));
                }
                // Listeners are attached again on every bind so they capture this row's user, not
                // the user of an earlier row in the recycled holder.
                setOnClickListener(requestViewHolder, user);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnClickListener(RequestViewHolder holder, final User user) {
        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                intent.putExtra("USER", user);
                activity.startActivity(intent);
            }
        });
        holder.llAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept posts at once; only decline and cancel go through a confirmation.
                sendConnect(user, "1");
                // The event is logged as soon as the request is queued, whatever the server
                // answers.
                Utils.logEventUserConnectAccept(activity, user.getUserId());
            }
        });
        holder.llDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wording is chosen at tap time from the current tab.
                String message = tab == 0
                        ? activity.getResources().getString(R.string.confirm_decline_request_message)
                        : activity.getResources().getString(R.string.confirm_cancel_request_message);
                // sendConnect with status 2 is handed to confirm as the action to run.
                FriendListRecyclerViewAdapter.confirm(activity, message, new Runnable() {
                    @Override
                    public void run() {
                        sendConnect(user, "2");
                    }
                });
            }
        });
    }

    /**
     * Posts CONNECT with status 1 (accept) or 2 (decline, or cancel a sent request). The row is
     * removed here and, once the server has answered, the fragment lowers its badge and refills the
     * page; UPDATE_USER then reaches the other lists, and an accept also sends REQUEST_ACCEPTED so
     * the connections list gains the user. UPDATE_USER goes first: the connections list drops a
     * user it gets UPDATE_USER for.
     */
    private void sendConnect(User user, String status) {
        try {
            HashMap input = FriendListRecyclerViewAdapter.connectInput(activity, user, status);
            // When no request body can be built nothing happens: the row stays and nothing is
            // broadcast.
            if (input == null) {
                return;
            }
            // Found by equals before removal; -1 means the user is no longer in the list.
            final int index = users.indexOf(user);
            // The badge goes down and the page is refilled (updateCount) once the server has the
            // change: a refill sent alongside it could still list this request and bring the row
            // back.
            new AQuery(activity).ajax(API.CONNECT, input, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    // A badge that cannot be parsed is only logged.
                    try {
                        // With index -1, for example a second tap on a row already removed, the
                        // badge is not lowered again.
                        if (index >= 0 && fragment != null) {
                            fragment.updateCount(tab);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.header("Auth-Key", "YOUR_AUTH_KEY"));

            // The row leaves the list straight away without waiting for the server's answer.
            if (index >= 0) {
                users.remove(index);
                notifyItemRemoved(index);
                // Rebinds every row that remains; e.g. removing index 2 from 5 rows rebinds
                // positions 0 to 3.
                notifyItemRangeChanged(0, users.size());
            }
            // A loading entry still counts as an item, so the empty state shows only when the list
            // holds nothing.
            if (users.size() <= 0 && fragment != null) {
                fragment.showNoUser();
            }

            // Sent whether or not the row was found and before the server has answered.
            FriendListRecyclerViewAdapter.broadcastConnect(activity, user, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public static class RequestViewHolder extends RecyclerView.ViewHolder {
        CardView cvContainer;
        ImageView ivUserImage;
        TextView tvUserName, tvProfession, tvLocation, tvAadharVerified, tvAccept, tvDecline;
        LinearLayout llAccept, llDecline;

        RequestViewHolder(View view) {
            super(view);
            cvContainer = view.findViewById(R.id.cvContainer);
            ivUserImage = view.findViewById(R.id.ivUserImage);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvProfession = view.findViewById(R.id.tvProfession);
            tvLocation = view.findViewById(R.id.tvLocation);
            tvAadharVerified = view.findViewById(R.id.tvAadharVerified);
            tvAccept = view.findViewById(R.id.tvAccept);
            tvDecline = view.findViewById(R.id.tvDecline);
            llAccept = view.findViewById(R.id.llAccept);
            llDecline = view.findViewById(R.id.llDecline);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
