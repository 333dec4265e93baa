/*
 * Binds a list of groups into a RecyclerView and shows null entries as a progress row. When
 * scrolling nears the end it asks an OnLoadMoreListener for more data. Tapping a row opens the
 * group screen, or, once share mode is set through setSharePost or setShareJobPost, asks for
 * confirmation and sends a share request to that group. With type 1 each row shows a join control
 * whose text follows the group's status. Tapping that control sends a join request or opens a
 * dialog to withdraw a request or answer an invitation, then edits the shared list and notifies
 * the adapter. After each load-more call, setLoaded must be called before another one can fire.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.GroupFragment;

import java.util.HashMap;
import java.util.List;

public class GroupListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Set to true when the scroll listener fires and cleared only by setLoaded, so no second
     * load-more call fires while it stays true.
     */
    private boolean isLoading;
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Holds the dialog most recently built by showPopUp; its yes and cancel handlers dismiss it
     * through this field, so it is replaced on every popup.
     */
    AlertDialog alert;
    /**
     * Passed to GroupPostActivity as an extra; when it is still empty at bind time it is filled
     * from Utils.base_url_group.
     */
    String base_url = "";
    /**
     * Value 1 shows the join control in place of the privacy and role labels; the value is also
     * forwarded to GroupPostActivity.
     */
    int type = 0;
    Fragment connectionFragment;
    private OnLoadMoreListener onLoadMoreListener;
    Activity activity;
    List<Group> groups;
    Post post;
    /**
     * When true, a row tap shares the stored post or job into that group instead of opening it.
     */
    boolean share = false;
    /**
     * Only the value "job_post" (case ignored) selects the job-title share path; any other value
     * shares the fields of post.
     */
    String job_post = "emptypost";
    String job_title;
    /**
     * The RecyclerView must already use a LinearLayoutManager, because it is cast here and read on
     * every scroll event.
     */
    public GroupListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<Group> groups, Fragment connectionFragment) {

        this.groups = groups;
        this.activity = activity;
        this.connectionFragment = connectionFragment;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position plus the visible count reaches the item
                // count; for example, 20 items, last visible position 14 and 6 children on screen
                // give 20 <= 20, so loading starts.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleItemCount))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even when no listener is registered, so scrolling triggers
                    // nothing more until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setImageBaseUrl(String base_url){
        this.base_url = base_url;
    }

    /**
     * This overload also sets job_post, while the two-argument form below leaves job_post as it
     * was.
     */
    public void setSharePost(boolean share, Post post,String job_post) {
        this.share = share;
        this.post = post;
        this.job_post = job_post;
    }
    public void setSharePost(boolean share, Post post) {
        this.share = share;
        this.post = post;
    }
    /**
     * Leaves post unchanged; job_title becomes the content of the new group post.
     */
    public void setShareJobPost(boolean share, String job_post,String job_title) {
        this.share = share;
        this.job_post = job_post;
        this.job_title = job_title;
    }
    /**
     * Call this once the new page has been added, so that the next scroll near the end can trigger
     * loading again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row, so callers add null to show the spinner and
        // remove it afterwards.
        return groups.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item,parent,false);
            return new GroupViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder{
        TextView tvUserName,tvGroupSummery,tvMemberCount,tvGroupType,tvCount,tvGroupPrivacy,tvJoin;
        ImageView ivGroupImage;
        RelativeLayout rlContainer;
        LinearLayout llJoinContainer;
        GroupViewHolder(View view){
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            ivGroupImage = view.findViewById(R.id.ivGroupImage);
            tvGroupSummery = view.findViewById(R.id.tvGroupSummery);
            tvMemberCount = view.findViewById(R.id.tvMemberCount);
            rlContainer = view.findViewById(R.id.rlContainer);
            tvGroupPrivacy = view.findViewById(R.id.tvGroupPrivacy);
            tvGroupType = view.findViewById(R.id.tvGroupType);
            tvCount = view.findViewById(R.id.tvCount);
            tvJoin = view.findViewById(R.id.tvJoin);
            llJoinContainer = view.findViewById(R.id.llJoinContainer);
        }
    }
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
    public void setType(int type){
        this.type = type;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        try {
            // The whole bind runs inside a try block, so an exception such as a null group field
            // is printed and the row is left partly bound.
            Group group = groups.get(i);
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder)holder;
                groupHolder.tvUserName.setText(""+group.groupName.trim());
                // With type 1 the join text follows status: "1" shows the requested text, "4" the
                // invited text and "0" the join text.
                if(type==1){
                    if(group.status.trim().equalsIgnoreCase("1")){
                        groupHolder.tvJoin.setText(activity.getResources().getString(R.string.group_requested_text));
                    }else if(group.status.trim().equalsIgnoreCase("4")){
                        groupHolder.tvJoin.setText(activity.getResources().getString(R.string.group_invited_text));
                    }else if(groups.get(i).status.trim().equalsIgnoreCase("0")){
                        groupHolder.tvJoin.setText(activity.getResources().getString(R.string.group_join_text));
                    }
                    groupHolder.llJoinContainer.setVisibility(View.VISIBLE);
                    groupHolder.tvGroupPrivacy.setVisibility(View.GONE);
                    groupHolder.tvGroupType.setVisibility(View.GONE);
                }else{
                    groupHolder.llJoinContainer.setVisibility(View.GONE);
                    if(group.privacy.trim().equalsIgnoreCase("1")){
                        groupHolder.tvGroupPrivacy.setText("" + "  |  " + activity.getResources().getString(R.string.group_privacy_text_public));
                        groupHolder.tvGroupPrivacy.setVisibility(View.VISIBLE);
                    } else {
                        groupHolder.tvGroupPrivacy.setText("" + "  |  "+activity.getResources().getString(R.string.create_group_type_drpodown_option_private));
                        groupHolder.tvGroupPrivacy.setVisibility(View.VISIBLE);
                    }
                    if(group.role.trim().equalsIgnoreCase("0")){
                        groupHolder.tvGroupType.setText(activity.getResources().getString(R.string.group_list_group_type));
                        groupHolder.tvGroupType.setVisibility(View.VISIBLE);
                    }else{
                        groupHolder.tvGroupType.setVisibility(View.GONE);
                    }
                }

                try {
                    groupHolder.tvGroupSummery.setText(group.category_name);
                } catch (NumberFormatException e) {
                    groupHolder.tvGroupSummery.setText(group.category);
                    e.printStackTrace();
                }
                groupHolder.tvMemberCount.setText("" + group.members_count+" "+activity.getResources().getString(R.string.group_member_text));
                // The fallback is stored in the field and is used only for the extra sent to
                // GroupPostActivity, since the logo URL below is built from API.group_media.
                if(base_url.isEmpty()){
                    base_url = Utils.base_url_group;
                }
                // AQuery loads the logo with memory and file caching, a target width of 300 and
                // ic_user as the fallback image.
                new AQuery(activity).id(groupHolder.ivGroupImage).image(API.group_media+group.logo.trim(), true, true, 300, R.drawable.ic_user);

                // Listeners are set again on every bind, so they capture the group and position of
                // the current binding.
                setOnClickListener(groupHolder,group,i);

            } else if (holder instanceof LoadingViewHolder) {

                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }catch (Exception xx){
            xx.printStackTrace();
        }
    }

    /**
     * The join handler reads groups.get(i) with the position captured at bind time, so the list
     * and that position must still match when the user taps.
     */
    public void setOnClickListener(GroupViewHolder holder,final Group group,final int i){
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sharing first checks connectivity, then asks for confirmation with the group
                    // name in the title.
                    if (share) {
                        if (!Utility.isConnectingToInternet(activity)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                            return;
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,
                                R.style.AlertDialogCustom);

                        alertDialogBuilder.setTitle(activity.getString(R.string.share_in)+" " + group.groupName + "?");

                        alertDialogBuilder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A job share posts job_title as content to GROUP_ADD_POST; any
                                // other share sends the post's id, group id and owner id, which
                                // requires post to have been set through setSharePost.
                                if(job_post.equalsIgnoreCase("job_post")){
                                    String url = API.GROUP_ADD_POST;
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
                                    hashMap.put("groupid", "" + group.groupId);
                                    hashMap.put("content",""+ job_title);
                                    API.sendRequestToServerPOST_PARAM(activity, url, hashMap);
                                }else{

                                    HashMap hashMap = new HashMap<>();
                                    hashMap.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
                                    hashMap.put("groupid", group.groupId);
                                    hashMap.put("sharedPostId", post.post_id);
                                    hashMap.put("sharedPostGroupId", post.group_id);
                                    hashMap.put("sharedPostUserId", post.userId);
                                    API.sendRequestToServerPOST_PARAM(activity, API.SHARE_GROUP_POST, hashMap);

                                }

                                // The confirmation popup appears right after the request call, and
                                // tapping it finishes the hosting activity.
                                Utils.showPopup(activity, activity.getResources().getString(R.string.post_has_been_shared), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.finish();
                                    }
                                });
                            }
                        });

                        alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancel_btn_text), null);
                        alertDialogBuilder.show();
                    } else {

                        // The group is passed as an Intent extra, which requires Group to be
                        // Serializable or Parcelable.
                        Intent intent = new Intent(activity, GroupPostActivity.class);
                        intent.putExtra("group_img_base_url", base_url);
                        intent.putExtra("group", group);
                        intent.putExtra("type", type);
                        activity.startActivity(intent);
                    }
                } catch (Exception xx) {
                    xx.printStackTrace();
                }
            }
        });
        holder.llJoinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Statuses "1" and "4" open a confirmation dialog, while "0" sends a join request
                // with role "1" at once and sets status to "1" locally so the rebound row shows
                // the requested text.
                if(groups.get(i).status.trim().equalsIgnoreCase("1")){
                    showPopUp(activity.getResources().getString(R.string.group_delete_request_popup_msg), i);
                }else if(groups.get(i).status.trim().equalsIgnoreCase("4")){
                    showPopUp(activity.getResources().getString(R.string.group_accept_invite_popup_msg), i);
                }else if(groups.get(i).status.trim().equalsIgnoreCase("0")){
                    String url = API.GROUP_JOIN_REQUEST;
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("groupid",""+groups.get(i).groupId);
                    hashMap.put("userid",""+ SharedPreferencesMethod.getUserId(activity));
                    hashMap.put("role","1");
                    API.sendRequestToServerPOST_PARAM(activity,url,hashMap);
                    groups.get(i).status = "1";
                    Utils.logEventGroupJoinRequest(activity, group.groupId);
                    notifyItemChanged(i);
                }
            }
        });
    }
    /**
     * What the yes and cancel buttons do depends on the status of groups.get(i) at the moment of
     * the click, not when the dialog opened.
     */
    private void showPopUp(String msg,final int i) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,
                R.style.AlertDialogCustom);
        LayoutInflater li = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.dialog_view_for_create_group_screen, null);
        alertDialogBuilder.setView(view);
        LinearLayout llYes = (LinearLayout) view.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvYes = (TextView) view.findViewById(R.id.tvYes);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        // For an invitation the buttons are relabelled accept and decline; for a pending request
        // the layout's own labels stay.
        if(groups.get(i).status.trim().equalsIgnoreCase("4")){
            tvYes.setText(activity.getResources().getString(R.string.request_accept_btn_text));
            tvCancel.setText(activity.getResources().getString(R.string.request_decline_btn_text));
        }
        tvTitle.setText(msg);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Without a connection the dialog closes and nothing changes in the list.
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        alert.dismiss();
                        return;
                    }
                    String url;
                    // Withdrawing a request resets the status to "0" and rebinds the row before
                    // the GET request, whose path ends in groupId/userId.
                    if (groups.get(i).status.trim().equalsIgnoreCase("1")) {
                        groups.get(i).status = "0";
                        notifyItemChanged(i);
                        url = API.GROUP_DELETE_MEMBER+ groups.get(i).groupId+"/"+SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity,url,API.GROUP_DELETE_MEMBER);
                        Log.e("TAG", "" + url);

                    } else if (groups.get(i).status.trim().equalsIgnoreCase("4")) {
                        // Accepting an invitation removes the row, and notifyItemRangeChanged
                        // rebinds every remaining row so their click handlers capture the shifted
                        // positions.
                        url = API.GROUP_ACCEPT_REQUEST+ groups.get(i).groupId+"/"+SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity,url,API.GROUP_ACCEPT_REQUEST);
                        Utils.logEventGroupInviteAccept(activity, groups.get(i).groupId);
                        notifyItemRemoved(i);
                        groups.remove(i);
                        notifyItemRangeChanged(0, groups.size());
                        // On an empty list, connectionFragment is cast to
                        // GroupFragment.PlaceholderFragment to show its empty state, so in this
                        // path it must be of that type.
                        if(groups.size() <= 0){
                            ((GroupFragment.PlaceholderFragment)connectionFragment).showNoUser();
                        }

                    }
                    alert.dismiss();


            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Utility.isConnectingToInternet(activity)) {
                    Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    alert.dismiss();
                    return;
                }
                String url;
                // Cancel declines an invitation through the same delete-member call and resets the
                // status to "0", so the row offers the join action again; for a pending request it
                // only closes the dialog.
                if (groups.get(i).status.trim().equalsIgnoreCase("4")) {
                    url = API.GROUP_DELETE_MEMBER+ groups.get(i).groupId+"/"+SharedPreferencesMethod.getUserId(activity);
                    API.sendRequestToServerGET(activity,url,API.GROUP_DELETE_MEMBER);
                    groups.get(i).status = "0";
                    notifyItemChanged(i);
                    Log.e("TAG", "" + url);
                }
                alert.dismiss();
            }
        });
        // create alert dialog
        alert = alertDialogBuilder.create();
        alert.setCancelable(true);
        // show it
        alert.show();
    }
}
