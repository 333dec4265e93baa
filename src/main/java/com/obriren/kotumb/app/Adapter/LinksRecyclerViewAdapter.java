/*
 * Shows a paged list of Link rows in a RecyclerView, drawing a null entry as a spinner row. Paging
 * state lives in isLoading. The scroll listener added in the constructor calls the
 * OnLoadMoreListener once the visible rows reach the end, then blocks further calls until the
 * owner calls setLoaded(). The adapter only reads the list it was given, except when it removes a
 * row after a confirmed delete. Taps go through openLink, which adds a missing scheme before
 * opening a custom tab. With setUpDeleteLayout(true), rows that have an id get a delete icon that
 * asks for confirmation, tells the server and drops the row.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Link;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.FavrtLinksFragment;

import java.util.List;

/**
 * Lists links with paging. A null entry is the loading row. Tapping a link opens it in a custom
 * tab. The user's own favourites list turns on a delete control per row.
 */
public class LinksRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    Activity activity;
    List<Link> links;
    /**
     * The fragment that owns the list, set only by ListLinkFragment. It is told when the last row
     * is deleted.
     */
    Fragment fragment;
    /**
     * Shows the delete control on each row. Off unless setUpDeleteLayout(true) is called.
     */
    boolean showDelete = false;
    /**
     * Holds the confirm dialog currently on screen so its buttons can dismiss it.
     */
    AlertDialog confirmAlert;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set when a load-more fires and cleared only by setLoaded(), so one run of scroll events
     * requests one page.
     */
    private boolean isLoading;
    /**
     * Snapshots taken from the layout manager on each scroll event.
     */
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    /**
     * The RecyclerView must already have a LinearLayoutManager; its scroll position drives paging.
     */
    public LinksRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<Link> links) {
        this.activity = activity;
        this.links = links;
        // Taken once. A layout manager of another kind makes this cast throw, and with none at all
        // the listener below never acts.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    // Example: with 20 items, 6 rows on screen and the last visible at position
                    // 14, 20 <= 14 + 6 triggers a load; with the last visible at 13 it does not.
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Same trigger as the other list adapters: the visible rows reach the end.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // This is set even when no listener is registered, so paging stays blocked
                        // until setLoaded() is called.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Nothing is redrawn here, so call it before rows are bound or notify afterwards.
     */
    public void setUpDeleteLayout(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Only a FavrtLinksFragment.ListLinkFragment is acted on later; any other fragment is stored
     * but never used.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to the loading row; every real Link maps to an item row.
        return links.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.link_list_item, viewGroup, false);
            return new LinkViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // This is null for the loading row; only the LinkViewHolder branch reads from it.
            final Link link = links.get(position);
            if (holder instanceof LinkViewHolder) {
                LinkViewHolder linkViewHolder = (LinkViewHolder) holder;
                linkViewHolder.tvLinkName.setText(link.getLinkName());
                linkViewHolder.tvLink.setText(link.getLink());
                // Listeners are set again on every bind because holders are recycled; each one
                // captures the Link bound now, not the position.
                linkViewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(link.getLink());
                    }
                });
                // Only links with an id (the user's saved favourites) can be deleted. RSS items
                // have none.
                if (showDelete && link.getLinkId() != null && !link.getLinkId().isEmpty()) {
                    linkViewHolder.ivDelete.setVisibility(View.VISIBLE);
                    linkViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDeletePopUp(link);
                        }
                    });
                } else {
                    // Hiding the icon matters for recycled rows that showed it for an earlier
                    // link.
                    linkViewHolder.ivDelete.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links saved without a scheme get "http://" so the custom tab can open them.
     */
    private void openLink(String url) {
        // Null or blank links are ignored.
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        String target = url.trim();
        if (!target.toLowerCase().startsWith("http://") && !target.toLowerCase().startsWith("https://")) {
            target = "http://" + target;
        }
        // If the tab cannot be opened, the failure is printed and the tap has no other effect.
        try {
            Utils.openCustomTab(target, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeletePopUp(final Link link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        // Inflated with a null parent because the dialog provides its own container.
        View dialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);
        LinearLayout llYes = dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = dialogView.findViewById(R.id.llCancel);
        TextView tvTitle = dialogView.findViewById(R.id.title);
        tvTitle.setText(activity.getResources().getString(R.string.delete_link_dialog_msg));

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the dialog closes without touching the server or the list.
                if (!Utility.isConnectingToInternet(activity)) {
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    confirmAlert.dismiss();
                    return;
                }
                // GET delete_fav/{linkId}/{userId}. The reply has no routing branch and is
                // dropped; the row goes at once.
                String url = API.DELETE_FAV + link.getLinkId() + "/" + SharedPreferencesMethod.getUserId(activity);
                API.sendRequestToServerGET(activity, url, API.DELETE_FAV);
                // The position is looked up now, since rows may have moved since the bind.
                int index = links.indexOf(link);
                if (index >= 0) {
                    links.remove(index);
                    notifyItemRemoved(index);
                    // notifyItemRemoved animates the removal; the range change then rebinds the
                    // rows that remain.
                    notifyItemRangeChanged(0, links.size());
                }
                // When the list ends up empty, the owning ListLinkFragment shows its not-found
                // state; with any other fragment, or none, nothing is signalled.
                if (links.size() <= 0 && fragment instanceof FavrtLinksFragment.ListLinkFragment) {
                    ((FavrtLinksFragment.ListLinkFragment) fragment).showNotFound();
                }
                confirmAlert.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        // create() runs after the listeners are attached, which works because they read
        // confirmAlert only when clicked.
        confirmAlert = builder.create();
        // The back button closes the dialog without deleting.
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Finds the row views once per inflation so that binds reuse them.
     */
    public static class LinkViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer;
        TextView tvLinkName, tvLink;
        ImageView ivDelete;

        LinkViewHolder(View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvLinkName = itemView.findViewById(R.id.tvLinkName);
            tvLink = itemView.findViewById(R.id.tvLink);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Spinner row for a null entry; onBindViewHolder only switches its bar to indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
