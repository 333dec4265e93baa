/*
 * Shows a paged list of group members in a RecyclerView, where a null entry in the list draws as a
 * loading row, and offers member actions through chains of dialogs. The scroll listener added in
 * the constructor calls the load-more listener and sets isLoading, which stays true until the
 * owner calls setLoaded. Tapping a row opens an action menu (showPopUp(int)) whose entries depend
 * on the host group's role, the mode flags and the member's blocked flag. Most entries open a
 * confirmation or report dialog, which sends a request through API and then updates or removes the
 * item. The menu dialog is kept in alert and the follow-up dialogs in confirmAlert, and hideLayout
 * asks the host GroupInfoActivity to hide a section once it is empty.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.GroupInfoActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Interface.OnResponseListener;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type ids that getItemViewType returns; onCreateViewHolder picks a layout and holder
     * from them.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Value of GroupMembers.isBlocked that marks a blocked member; the action menu then offers
     * only Remove.
     */
    public static final String BLOCK_CODE = "1";
    /**
     * Holds the dialog most recently built by showPopUp(String), reportUser or the confirmation
     * showPopUp; each build overwrites it, so every button handler dismisses whichever of these
     * was created last.
     */
    AlertDialog confirmAlert;
    /**
     * Holds the action menu from showPopUp(int); each menu entry dismisses it after starting its
     * follow-up step.
     */
    AlertDialog alert;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Mode flags set by the owner; they decide which menu entries are hidden and which host
     * section hideLayout may hide, and isMember also controls the role label container. More than
     * one may be true, and then their hiding rules add up.
     */
    public boolean isMember = false;
    public boolean isRequest = false;
    public boolean isInvited = false;
    public boolean isBlocked = false;
    /**
     * Zero makes a row's container open the action menu; any other value leaves the container
     * without a click handler.
     */
    private int type = 0;
    /**
     * Scroll metrics, refreshed on every scroll event and read only by the load-more test.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Guards against repeat load-more calls; set true when a page is requested and cleared only by
     * setLoaded.
     */
    public boolean isLoading;
    /**
     * Role written into the local model when a role change is confirmed: "0" from Make Admin and
     * "1" from Remove Admin, matching onBindViewHolder, which labels "1" or an empty role as
     * member and anything else as admin.
     */
    private String newRoleToAssign = "0";
    /**
     * Prefix joined to each member's trimmed avatar path to form the image URL; empty until
     * setImageBaseUrl is called.
     */
    String base_url = "";

    List<GroupMembers> groupMembers;

    Activity activity;

    /**
     * The viewing user's role, read when Report is chosen; "1" sends the group report endpoint. It
     * must be set before a report is tapped, since equalsIgnoreCase is called on it.
     */
    public String myRole;


    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is cast here and used
     * by the scroll listener.
     */
    public MemberListRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<GroupMembers> posts) {
        this.groupMembers = posts;
        this.activity = activity;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Requests the next page once the end of the list comes into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position plus the visible child count reaches the
                // total; for example 20 items, last visible 14 and 6 on screen gives 20 <= 20, so
                // the next page is requested.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so later scrolls cannot fire until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setImageBaseUrl(String url)
    {
        this.base_url = url;
    }

    /**
     * Call once the new page has been added (and any loading placeholder removed) so that
     * scrolling can request the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The owner marks a pending page by adding a null entry; it draws as a spinner row rather
        // than a member.
        return groupMembers.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return groupMembers.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false);
            return new GroupViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // getItemViewType only returns the two types handled above.
        return null;
    }

    public void setType(int type)
    {
        this.type = type;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // This local shadows the list field of the same name, so the listeners below capture
            // this one member.
            GroupMembers groupMembers = this.groupMembers.get(position);
            if (holder instanceof GroupViewHolder) {
                GroupViewHolder holder1 = (GroupViewHolder) holder;
                // Empty name parts leave double spaces that the next line collapses: "Ann", "",
                // "Lee" gives "Ann  Lee", which becomes "Ann Lee".
                String name = groupMembers.firstName.trim() + " " + groupMembers.middleName.trim() + " " + groupMembers.lastName.trim();
                holder1.tvUserName.setText(name.replaceAll("  ", " "));
                // A role of "1" or blank is labelled as member; any other value, such as "0", is
                // labelled as admin.
                if(groupMembers.role.trim().equalsIgnoreCase("1") || groupMembers.role.trim().isEmpty()) {
                    holder1.tvAdminText.setText(activity.getResources().getString(R.string.group_info_member_btn_text));
                } else {
                    holder1.tvAdminText.setText(activity.getResources().getString(R.string.group_info_admin_btn_text));
                }

                AQuery aQuery = new AQuery(activity);
                // AQuery loads the avatar with memory and file caching on, scaled to a target
                // width of 300, with ic_user as the fallback image.
                aQuery.id(holder1.ivGroupImage).image(base_url + groupMembers.avatar.trim(), true, true, 300, R.drawable.ic_user);
                if(type == 0) {
                    // Only type 0 wires the container; the listener keeps this bind's position and
                    // reads the list at that position when tapped.
                    setOnClickListener(holder1, groupMembers, position);
                }

                // The blocked note is shown or hidden on every bind because holders are reused
                // across members.
                if(groupMembers.isBlocked.equalsIgnoreCase("1")) {
                    holder1.tvdesc.setVisibility(View.VISIBLE);
                } else {
                    holder1.tvdesc.setVisibility(View.GONE);
                }

                // This only hides the container; when isMember is true the view is left as the
                // layout or an earlier bind set it.
                if(isMember != true) {
                    holder1.llAdminTextContainer.setVisibility(View.GONE);
                }

                // Tapping the name opens the member's profile whatever the type is, including for
                // the current user.
                holder1.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        API.openOtherUserProfile(groupMembers.userId, activity);
                    }
                });

            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's child views once so that binding does not search the layout again.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tvCount, tvAdminText, tvdesc;
        RelativeLayout rlContainer;
        ImageView ivGroupImage;
        LinearLayout llAdminTextContainer;
        GroupViewHolder(View itemView) {
            super(itemView);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            ivGroupImage = (ImageView) itemView.findViewById(R.id.ivGroupImage);
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
            tvCount = (TextView) itemView.findViewById(R.id.tvCount);
            llAdminTextContainer = (LinearLayout) itemView.findViewById(R.id.llAdminTextContainer);
            tvAdminText = (TextView) itemView.findViewById(R.id.tvAdminText);
            tvdesc = itemView.findViewById(R.id.tvdesc);
        }
    }

    /**
     * Holds the spinner for a null placeholder entry; onBindViewHolder sets it to indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Called from onBindViewHolder for type 0; the tap handler compares the user at the stored
     * position with the signed-in user id and opens the menu only for other users.
     */
    public void setOnClickListener(GroupViewHolder holder, final GroupMembers members, final int position)
    {
        holder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String thisUserId = SharedPreferencesMethod.getUserId(activity);
                    // No actions for the current user's own entry
                    if(!groupMembers.get(position).userId.equalsIgnoreCase(thisUserId)) {
                        showPopUp(position);
                    }
                } catch (Exception e) {
                    // Exceptions from the tap, such as an index that is no longer in the list, are
                    // ignored and no menu opens.
                    e.getMessage();
                }
            }
        });
    }

    /**
     * Single-button message dialog used to show server errors and responses; storing it in
     * confirmAlert lets its OK button dismiss it.
     */
    private void showPopUp(String title) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_normal, null);
            alertDialogBuilder.setView(dialogView);

            LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);

            TextView bodyTv = (TextView) dialogView.findViewById(R.id.title);
            TextView headerTv = (TextView) dialogView.findViewById(R.id.tvYes);

            bodyTv.setText(title);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlert.dismiss();
                }
            });
            confirmAlert = alertDialogBuilder.create();
            confirmAlert.setCancelable(true);
            confirmAlert.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the action menu for one member: first it decides which entries are visible, then it
     * wires each entry, then it applies the blocked override, and only then shows the dialog.
     */
    private void showPopUp(final int position)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_view_for_group_members, null);
            alertDialogBuilder.setView(dialogView);

            LinearLayout llMakeAdmin = (LinearLayout) dialogView.findViewById(R.id.llMakeAdmin);
            LinearLayout llRemoveUser = (LinearLayout) dialogView.findViewById(R.id.llRemoveUser);
            LinearLayout llBlockUser = (LinearLayout) dialogView.findViewById(R.id.llBlockUser);
            LinearLayout llUnBlockUser = (LinearLayout) dialogView.findViewById(R.id.llUnBlockUser);
            LinearLayout llAcceptRequest = (LinearLayout) dialogView.findViewById(R.id.llAcceptRequest);
            LinearLayout llReportUser = (LinearLayout) dialogView.findViewById(R.id.llReportUser);
            LinearLayout llRemoveAdmin = (LinearLayout) dialogView.findViewById(R.id.llRemoveAdmin);
            final GroupMembers groupMembers = this.groupMembers.get(position);
            // When the host group's role is "0", the admin menu is built from the mode flags; any
            // other role takes the reduced path in the else branch.
            if(((GroupInfoActivity) activity).group.role.trim().equalsIgnoreCase("0")) {
                if(isMember == true) {
                    llAcceptRequest.setVisibility(View.GONE);
                    llUnBlockUser.setVisibility(View.GONE);
                    // A member whose role is "0" (already admin) gets Remove Admin; anyone else
                    // gets Report and Make Admin.
                    if(groupMembers.role.equalsIgnoreCase("0")) {
                        llMakeAdmin.setVisibility(View.GONE);
                        llRemoveAdmin.setVisibility(View.VISIBLE);
                    } else {
                        llReportUser.setVisibility(View.VISIBLE);
                        llMakeAdmin.setVisibility(View.VISIBLE);
                        llRemoveAdmin.setVisibility(View.GONE);
                    }
                }
                if(isInvited == true) {
                    llAcceptRequest.setVisibility(View.GONE);
                    llUnBlockUser.setVisibility(View.GONE);
                    llMakeAdmin.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }
                if(isRequest == true) {
                    llUnBlockUser.setVisibility(View.GONE);
                    llMakeAdmin.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }
                if(isBlocked == true) {
                    llAcceptRequest.setVisibility(View.GONE);
                    llMakeAdmin.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }
            } else {
                // Non-admin path: every management entry is hidden, and the menu is shown only
                // with Report for a non-admin member of the member list; otherwise the method
                // returns without showing any dialog.
                llMakeAdmin.setVisibility(View.GONE);
                llRemoveUser.setVisibility(View.GONE);
                llBlockUser.setVisibility(View.GONE);
                llUnBlockUser.setVisibility(View.GONE);
                llAcceptRequest.setVisibility(View.GONE);
                if(isMember==true && !groupMembers.role.equalsIgnoreCase("0"))
                    llReportUser.setVisibility(View.VISIBLE);
                else
                    return;
            }

            llMakeAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adminUserId = SharedPreferencesMethod.getUserId(activity);
                    // Role change URL: group id, user id, then the new role "0", with the acting
                    // user passed as adminid.
                    String url = API.GROUP_CHANGE_MEMBER + groupMembers.groupId + "/" + groupMembers.userId + "/" + "0?adminid="+adminUserId;
                    // Set before the confirmation opens, because its Yes handler copies this field
                    // into the member's role.
                    newRoleToAssign = "0";
                    showPopUp(activity.getResources().getString(R.string.make_admin_user_dialog_msg), url, API.GROUP_CHANGE_MEMBER, position, null);
                    alert.dismiss();
                }
            });

            llRemoveUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete URL; on Yes the confirmation dialog removes the row because this
                    // endpoint is not the role-change or report one.
                    String url = API.GROUP_DELETE_MEMBER + groupMembers.groupId + "/" + groupMembers.userId;
                    showPopUp(activity.getResources().getString(R.string.delete_user_dialog_msg), url, API.GROUP_DELETE_MEMBER, position, null);
                    Log.e("TAG","" + url);
                    alert.dismiss();
                }
            });

            llBlockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Block goes through the same removal branch as delete once confirmed.
                    String url = API.GROUP_BLOCK_MEMBER + groupMembers.groupId + "/" + groupMembers.userId;
                    showPopUp(activity.getResources().getString(R.string.block_user_dialog_msg), url, API.GROUP_BLOCK_MEMBER, position, null);
                    alert.dismiss();
                }
            });

            // Unblock sends the accept-member URL at once without a confirmation step, and the row
            // is removed only after a reply without an "errors" key.
            llUnBlockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utility.isConnectingToInternet(activity))
                    {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        alert.dismiss();
                    }
                    else
                    {
                        API.setResponseListener(new OnResponseListener() {
                            @Override
                            public void onGotResponse(JSONObject response) {
                                if (response == null) {
                                    return;
                                }
                                if (response.has("errors")) {
                                    try {
                                        // The server's errors value is shown as given; if it
                                        // cannot be read as a string, a fixed limit message is
                                        // shown instead.
                                        showPopUp(response.getString("errors"));
                                    } catch (JSONException e) {
                                        showPopUp("Group user limit exceeded");
                                        e.printStackTrace();
                                    }
                                } else {
                                    // After the removal, every remaining row is rebound, so the
                                    // positions stored by setOnClickListener match the shortened
                                    // list again.
                                    notifyItemRemoved(position);
                                    MemberListRecyclerViewAdapter.this.groupMembers.remove((int) position);
                                    notifyItemRangeChanged(0, MemberListRecyclerViewAdapter.this.groupMembers.size());
                                }
                            }
                        });
                        String url = API.GROUP_ACCEPT_MEMBER + groupMembers.groupId + "/" + groupMembers.userId + "/" + SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity, url, API.GROUP_ACCEPT_MEMBER);
                        alert.dismiss();
                        hideLayout();
                    }
                }
            });

            // Accepting a request removes the row right after the request is sent, without waiting
            // for a reply.
            llAcceptRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utility.isConnectingToInternet(activity))
                    {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        alert.dismiss();
                    }
                    else
                    {
                        String url = API.GROUP_ACCEPT_MEMBER + groupMembers.groupId + "/" + groupMembers.userId + "/" + SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity, url, API.GROUP_ACCEPT_MEMBER);
                        notifyItemRemoved(position);
                        MemberListRecyclerViewAdapter.this.groupMembers.remove((int)position);
                        notifyItemRangeChanged(0, MemberListRecyclerViewAdapter.this.groupMembers.size());
                        alert.dismiss();
                        hideLayout();
                    }
                }
            });

            llReportUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(!Utility.isConnectingToInternet(activity))
                    {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        alert.dismiss();
                    }
                    else
                    {
                        // Report payload: reporter id, host group id and reported user id;
                        // reportUser adds the typed reason before posting.
                        final HashMap<String, Object> input = new HashMap<String, Object>();
                        input.put("fromUserId", ""+SharedPreferencesMethod.getUserId(activity));
                        input.put("groupid", ""+((GroupInfoActivity)activity).group.groupId);
                        input.put("toUserId", ""+groupMembers.userId);
                        String title = activity.getResources().getString(R.string.user_report_btn_text);

                        // A role of "1" reports through the group endpoint; any other role uses
                        // the general user report endpoint with a different title.
                        if(myRole.equalsIgnoreCase("1"))
                            reportUser(title, API.GROUP_USER_REPORT, input);
                        else
                        {
                            title = activity.getResources().getString(R.string.report_user_title);
                            reportUser(title, API.USER_REPORT, input);
                        }

                        alert.dismiss();
                    }
                }
            });

            llRemoveAdmin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adminUserId = SharedPreferencesMethod.getUserId(activity);
                    String url = API.GROUP_CHANGE_MEMBER+ groupMembers.groupId + "/" + groupMembers.userId + "/" + "1?adminid="+adminUserId;
                    newRoleToAssign = "1";
                    showPopUp(activity.getResources().getString(R.string.remove_admin_user_dialog_msg), url, API.GROUP_CHANGE_MEMBER, position, null);
                    alert.dismiss();
                }
            });

            // Applied last, so for a blocked member it overrides all the visibility choices above
            // and leaves only Remove.
            if(groupMembers.isBlocked.equalsIgnoreCase(BLOCK_CODE)) {
                llAcceptRequest.setVisibility(View.GONE);
                llBlockUser.setVisibility(View.GONE);
                llMakeAdmin.setVisibility(View.GONE);
                llRemoveAdmin.setVisibility(View.GONE);
                llUnBlockUser.setVisibility(View.GONE);
                llReportUser.setVisibility(View.GONE);
                llRemoveUser.setVisibility(View.VISIBLE);
            }

            // The menu is created after the entries are wired; their handlers read the alert field
            // only when tapped, and by then it holds this dialog.
            alert = alertDialogBuilder.create();
            alert.setCancelable(true);
            alert.show();
        }
        catch (Exception e)
        {
            // Any failure while building the menu is swallowed and no dialog appears.
            String s = e.getMessage();
        }
    }

    /**
     * Reason dialog for reporting; it shares confirmAlert, and Yes posts the input map to the
     * given url once a reason is typed and the device is online.
     */
    private void reportUser(final String title, final String url, final HashMap<String, Object> input)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.report_popup, null);
            alertDialogBuilder.setView(dialogView);


            final EditText etTitle = (EditText) dialogView.findViewById(R.id.etTitle);
            TextView title_pop_up = (TextView) dialogView.findViewById(R.id.Pop_title);
            title_pop_up.setText(title);
            final TextInputLayout etTitleLayout = (TextInputLayout) dialogView.findViewById(R.id.etTitleLayout);

            final LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
            LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    etTitleLayout.setErrorEnabled(false);
                    // A blank or whitespace-only reason shows an error on the field and keeps the
                    // dialog open.
                    if(etTitle.getText().toString().trim().isEmpty())
                    {
                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(activity.getResources().getString(R.string.reason_empty_input));

                    }
                    else
                    {
                        if(Utility.isConnectingToInternet(activity))
                        {
                            // The trimmed reason is added to the caller's map, and the map is then
                            // sent as the POST parameters.
                            input.put("reason", ""+etTitle.getText().toString().trim());
                            Log.e("input", ""+String.valueOf(input));
                            API.sendRequestToServerPOST_PARAM(activity, url, input);
                            Utils.showPopup(activity, activity.getResources().getString(R.string.user_has_been_reported_msg));

                            // The keyboard is hidden before dismissing, because the reason field
                            // may still hold focus.
                            InputMethodManager imm =  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                            confirmAlert.dismiss();
                        }
                        else
                        {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        }
                    }
                }
            });

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager imm =  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                    confirmAlert.dismiss();
                }
            });

            confirmAlert  = alertDialogBuilder.create();
            confirmAlert.setCancelable(true);
            confirmAlert.show();
        }
        catch (Exception e)
        {
            String message  = e.getMessage();
        }
    }


    /**
     * Confirmation dialog for the menu actions: on Yes it registers a response listener, sends the
     * request, refreshes the blocked members list, and then applies a local change chosen by
     * apiUrl.
     */
    private void showPopUp(String title, final String url, final String apiUrl, final int position, final HashMap<String, Object> input)
    {
        try
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
            alertDialogBuilder.setView(dialogView);

            final LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
            LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);


            TextView bodyTv = (TextView) dialogView.findViewById(R.id.title);
            bodyTv.setText(title);
            llYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if(Utility.isConnectingToInternet(activity))
                    {
                        API.setResponseListener(new OnResponseListener() {
                            @Override
                            public void onGotResponse(JSONObject response) {
                               // Any non-null reply is shown as its raw JSON text in a message
                               // dialog.
                               if (response == null) {
                                   return;
                               }
                               showPopUp(""+response);
                            }
                        });
                        // A null input sends a GET to url; otherwise input is posted. Every caller
                        // in this class passes null.
                        if(input == null) {
                            API.sendRequestToServerGET(activity, url, apiUrl);
                            GroupInfoActivity.groupInfoActivity.blockedMembersFragment.refresh();
                        }
                        else {
                            API.sendRequestToServerPOST_PARAM(activity, url, input);
                            GroupInfoActivity.groupInfoActivity.blockedMembersFragment.refresh();
                        }
                        // A role change rewrites the member's role and rebinds that row, a group
                        // report only shows a message, and any other endpoint (delete or block)
                        // removes the row.
                        if(apiUrl.equalsIgnoreCase(API.GROUP_CHANGE_MEMBER)) {
                            MemberListRecyclerViewAdapter.this.groupMembers.get(position).role = newRoleToAssign;
                            notifyItemChanged(position);
                        } else if(apiUrl.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.user_has_been_reported_msg));
                        } else {
                            notifyItemRemoved(position);
                            MemberListRecyclerViewAdapter.this.groupMembers.remove( (int) position);
                            notifyItemRangeChanged(0, MemberListRecyclerViewAdapter.this.groupMembers.size());
                            // Called after the removal, so an empty list is seen here and its
                            // section can be hidden.
                            hideLayout();
                        }
                        confirmAlert.dismiss();
                    }
                    else
                    {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        // Offline: the message is shown and the confirmation closes with no
                        // request and no change to the list.
                        confirmAlert.dismiss();
                    }

                }
            });

            llCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAlert.dismiss();
                }
            });
            confirmAlert   = alertDialogBuilder.create();
            confirmAlert.setCancelable(true);
            confirmAlert.show();
        }
        catch (Exception e)
        {
            String s = e.getMessage();
        }
    }

    /**
     * Asks the host activity to hide the invite, request or blocked section once its list is
     * empty; each flag is checked on its own, so every true flag with an empty list hides its
     * section.
     */
    void hideLayout() {
        if(isInvited && groupMembers.size() <= 0) {
            ((GroupInfoActivity)activity).hideInviteLayout();
        }
        if(isRequest && groupMembers.size() <= 0) {
            ((GroupInfoActivity)activity).hideRequestLayout();
        }
        if(isBlocked && groupMembers.size() <= 0) {
            ((GroupInfoActivity)activity).hideBlockLayout();
        }
    }

}
