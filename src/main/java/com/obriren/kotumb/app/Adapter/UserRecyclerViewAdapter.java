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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.CompleteProfileActivity;
import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    Activity activity;
    private List<User> users;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private boolean suggestion=false;
    private int visibleItemCount, lastVisibleItem, totalItemCount;

    public UserRecyclerViewAdapter(RecyclerView recyclerView, Activity activity, List<User> users) {
        this.users = users;
        this.activity = activity;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (linearLayoutManager != null) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            }
        });
    }

    public void setSuggestion(boolean suggestion) {
        this.suggestion = suggestion;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_list_item, viewGroup, false);
            viewHolder = new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            if (suggestion == true) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_view_all, viewGroup, false);
                viewHolder = new ViewAllViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, viewGroup, false);
                viewHolder = new LoadingViewHolder(view);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AQuery aq;
        final User user = users.get(position);
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.tvUserName.setText(user.getFirstName() + " " + user.getLastName());
            System.out.println("The Name  " + user.getFirstName() + " " + user.getLastName());
            if (user.getProfileHeadline() != null&&!user.getProfileHeadline().trim().equalsIgnoreCase("null")&&!user.getProfileHeadline().trim().isEmpty()) {
                userViewHolder.tvProfession.setText("" + user.getProfileHeadline().trim());
                userViewHolder.tvProfession.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.tvProfession.setVisibility(View.GONE);
            }
            if (user.getProfileSummary() != null&&!user.getProfileSummary().trim().equalsIgnoreCase("null")&&!user.getProfileSummary().trim().isEmpty()) {
                userViewHolder.tvAbout.setText("" + user.getProfileSummary().trim());
                userViewHolder.tvAbout.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.tvAbout.setText("");
            }
            if (user.getAadhaarInfo().equalsIgnoreCase("true")) {
                userViewHolder.tvAadharVerified.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.tvAadharVerified.setVisibility(View.GONE);
            }
            userViewHolder.tvLocation.setText(user.getCity().trim() + ", " + user.getState().trim());
            aq = new AQuery(activity);
            aq.id(userViewHolder.ivUserImage).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.ic_user);
            setOnClickListener(userViewHolder, user, position);
            try {
                JSONObject jsonObject = new JSONObject(user.getUserInfo());
                if (jsonObject.has("connection_flag") && !SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                    userViewHolder.btnContainer.setVisibility(View.VISIBLE);
                    userViewHolder.llAcceptConnect.setVisibility(View.VISIBLE);
                    if (jsonObject.getBoolean("connection_flag")) {
                        if (jsonObject.has("connect_info")) {
                            JSONObject connectInfoObject = jsonObject.getJSONObject("connect_info");
                            String connectStatus = connectInfoObject.getString("status");
                            String actionUserId = connectInfoObject.getString("actionUserId");
                            if (connectStatus.trim().equalsIgnoreCase("0")) {
                                if (SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(actionUserId.trim())) {
                                    userViewHolder.tvConnectAccept.setText(activity.getResources().getString(R.string.request_cancel_btn_text).trim());
                                    userViewHolder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                                } else {
                                        userViewHolder.tvConnectAccept.setText(activity.getResources().getString(R.string.request_accept_btn_text).trim());
                                        userViewHolder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                                        userViewHolder.llDecline.setVisibility(View.VISIBLE);
                                    if(user.getIsBlocked().equalsIgnoreCase("0")){
                                        userViewHolder.tvConnectAccept.setVisibility(View.GONE);
                                    }
                                }
                            } else if (connectStatus.trim().equalsIgnoreCase("1")) {
                                userViewHolder.tvConnectAccept.setText(activity.getResources().getString(R.string.unfriend_btn_text).trim());
                                userViewHolder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                                userViewHolder.llDecline.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        userViewHolder.llDecline.setVisibility(View.GONE);
                            userViewHolder.tvConnectAccept.setText(activity.getResources().getString(R.string.connect_btn_text).trim());
                            userViewHolder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                    }
                } else {
                    userViewHolder.btnContainer.setVisibility(View.GONE);
                }
            }catch (Exception e){e.printStackTrace();}
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof ViewAllViewHolder) {
            ViewAllViewHolder viewAllViewHolder = (ViewAllViewHolder) holder;
            viewAllViewHolder.cvViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ConnectionsActivity.class);
                    intent.putExtra("SUGGESTION", true);
                    activity.startActivity(intent);
                }
            });
        }
    }

    public void setOnClickListener(final UserViewHolder holder, final User user, final int position) {
        holder.cvContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                    Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                    intent.putExtra("USER", user);
                    OtherUserProfileActivity.setHolder(holder);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CompleteProfileActivity.class);
                    intent.putExtra("id", R.id.ll_personal_details);
                    activity.startActivity(intent);
                }
            }
        });
        holder.tvDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(user.getUserId().trim())) {
                    Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                    intent.putExtra("USER", user);
                    OtherUserProfileActivity.setHolder(holder);
                    activity.startActivity(intent);
                }
            }
        });
        holder.llAcceptConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!Utility.isConnectingToInternet(activity)) {
                        Snackbar.make(holder.llAcceptConnect, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_LONG).show();
                        return;
                    }
                    final HashMap input = new HashMap();
                    input.put("user_id_1", "" + SharedPreferencesMethod.getUserId(activity));
                    input.put("user_id_2", "" + user.getUserId());
                    input.put("action_user_id", "" + SharedPreferencesMethod.getUserId(activity));
                    final JSONObject jsonObject = new JSONObject(users.get(position).getUserInfo());
                    if (jsonObject.getBoolean("connection_flag")) {
                        if (jsonObject.getJSONObject("connect_info").getString("status").trim().equalsIgnoreCase("0")) {
                            if (SharedPreferencesMethod.getUserId(activity).trim().equalsIgnoreCase(jsonObject.getJSONObject("connect_info").getString("actionUserId").trim())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                                builder.setTitle(activity.getResources().getString(R.string.app_alert_text));
                                builder.setMessage(activity.getResources().getString(R.string.confirm_cancel_request_message));
                                builder.setCancelable(true);
                                builder.setPositiveButton(activity.getResources().getString(R.string.done_btn_text), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            if (!Utility.isConnectingToInternet(activity)) {
                                                Snackbar.make(holder.llDecline, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                                return;
                                            }
                                            input.put("status", "2");
                                            jsonObject.getJSONObject("connect_info").put("status", "2");
                                            jsonObject.put("connection_flag", false);
                                            holder.tvConnectAccept.setText(activity.getResources().getString(R.string.connect_btn_text));
                                            holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                                            holder.llDecline.setVisibility(View.GONE);
                                            users.get(position).setUserInfo(jsonObject.toString());
                                            Log.e("request", "" + input);

                                            Intent intent = new Intent();
                                            intent.setAction("UPDATE_USER");
                                            intent.putExtra("UPDATE_USER", "");
                                            intent.putExtra("USER", user);
                                            activity.sendBroadcast(intent);
                                            API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton(activity.getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();

                            } else {
                                jsonObject.put("connection_flag", false);
                                jsonObject.getJSONObject("connect_info").put("status", "1");
                                input.put("status", "1");
                                holder.llDecline.setVisibility(View.GONE);
                                holder.tvConnectAccept.setText(activity.getResources().getString(R.string.unfriend_btn_text));
                                holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                                users.get(position).setUserInfo(jsonObject.toString());

                                Log.e("request", "" + input);

                                Intent intent = new Intent();
                                intent.setAction("UPDATE_USER");
                                intent.putExtra("UPDATE_USER", "");
                                intent.putExtra("USER", user);
                                activity.sendBroadcast(intent);
                                API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
                            }
                        } else if (jsonObject.getJSONObject("connect_info").getString("status").trim().equalsIgnoreCase("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                            builder.setTitle(activity.getResources().getString(R.string.app_alert_text));
                            builder.setMessage(activity.getResources().getString(R.string.confirm_unfriend_message));
                            builder.setCancelable(true);
                            builder.setPositiveButton(activity.getResources().getString(R.string.done_btn_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (!Utility.isConnectingToInternet(activity)) {
                                            Snackbar.make(holder.llDecline, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                            return;
                                        }
                                        input.put("status", "4");
                                        jsonObject.getJSONObject("connect_info").put("status", "4");
                                        jsonObject.put("connection_flag", false);
                                        holder.tvConnectAccept.setText(activity.getResources().getString(R.string.connect_btn_text));
                                        holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                                        holder.llDecline.setVisibility(View.GONE);
                                        users.get(position).setUserInfo(jsonObject.toString());
                                        Log.e("request", "" + input);

                                        Intent intent = new Intent();
                                        intent.setAction("UPDATE_USER");
                                        intent.putExtra("UPDATE_USER", "");
                                        intent.putExtra("USER", user);
                                        activity.sendBroadcast(intent);
                                        API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(activity.getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        input.put("status", "0");
                        if (!jsonObject.has("connect_info")) {
                            jsonObject.put("connect_info", new JSONObject());
                        }
                        jsonObject.getJSONObject("connect_info").put("status", "0");
                        jsonObject.getJSONObject("connect_info").put("actionUserId", "" + SharedPreferencesMethod.getUserId(activity));
                        jsonObject.put("connection_flag", true);
                        holder.llDecline.setVisibility(View.GONE);
                        holder.tvConnectAccept.setText(activity.getResources().getString(R.string.request_cancel_btn_text));
                        holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_decline_request, 0, 0, 0);
                        users.get(position).setUserInfo(jsonObject.toString());
                        Log.e("request", "" + input);

                        Intent intent = new Intent();
                        intent.setAction("REQUEST_SEND");
                        intent.putExtra("UPDATE_USER", "");
                        intent.putExtra("USER", user);
                        activity.sendBroadcast(intent);
                        API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
                        users.remove(user);
                        notifyDataSetChanged();
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        holder.llDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                    builder.setTitle(activity.getResources().getString(R.string.app_alert_text));
                    builder.setMessage(activity.getResources().getString(R.string.confirm_decline_request_message));
                    builder.setCancelable(true);
                    builder.setPositiveButton(activity.getResources().getString(R.string.primary_number_yes_btn_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (!Utility.isConnectingToInternet(activity)) {
                                    Snackbar.make(holder.llDecline, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                    return;
                                }
                                HashMap input = new HashMap();
                                input.put("user_id_1", "" + SharedPreferencesMethod.getUserId(activity));
                                input.put("user_id_2", "" + user.getUserId());
                                input.put("action_user_id", "" + SharedPreferencesMethod.getUserId(activity));
                                input.put("status", "2");
                                Log.e("input", "" + input);
                                JSONObject jsonObject = new JSONObject(users.get(position).getUserInfo());
                                jsonObject.put("connection_flag", false);
                                users.get(position).setUserInfo(jsonObject.toString());
                                holder.tvConnectAccept.setText(activity.getResources().getString(R.string.connect_btn_text));
                                holder.tvConnectAccept.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box, 0, 0, 0);
                                holder.llDecline.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.setAction("UPDATE_USER");
                                intent.putExtra("UPDATE_USER", "");
                                intent.putExtra("USER", user);
                                activity.sendBroadcast(intent);
                                API.sendRequestToServerPOST_PARAM(activity, API.CONNECT, input);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(activity.getResources().getString(R.string.primary_number_no_btn_text), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    private class ViewAllViewHolder extends RecyclerView.ViewHolder {
        public CardView cvViewAll;

        public ViewAllViewHolder(View view) {
            super(view);
            cvViewAll = view.findViewById(R.id.cvViewAll);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName, tvConnectAccept, tvProfession, tvAadharVerified, tvLocation, tvDetails;
        public ImageView ivUserImage;
        public CardView cvContainer;
        public LinearLayout llAcceptConnect,llDecline,btnContainer;
        public TextView tvAbout;

        UserViewHolder(View view) {
            super(view);
            tvUserName = view.findViewById(R.id.tvUserName);
            tvConnectAccept =  view.findViewById(R.id.tvConnectAccept);
            ivUserImage =  view.findViewById(R.id.ivUserImage);
            tvProfession =  view.findViewById(R.id.tvProfession);
            tvAadharVerified =  view.findViewById(R.id.tvAadharVerified);
            tvLocation =  view.findViewById(R.id.tvLocation);
            cvContainer =  view.findViewById(R.id.cvContainer);
            llAcceptConnect =  view.findViewById(R.id.llAcceptConnect);
            llDecline =  view.findViewById(R.id.llDecline);
            btnContainer =  view.findViewById(R.id.btnContainer);
            tvAbout =  view.findViewById(R.id.tvAbout);
            tvDetails = view.findViewById(R.id.tvDetails);
        }
    }
}
