/*
 * Shows a pull-to-refresh, paginated list of skill posts for groupId. onCreate binds the views,
 * wires the swipe gesture to getAllPost and calls getGroupInfo, which sends a GET for the first
 * page. getResponse parses the group_posts array from a reply with i of 0 into posts and rebuilds
 * the adapter and layout manager around it. When the adapter asks for more, a null placeholder row
 * is appended and a request with an offset raised by 5 is sent; the next reply removes that row
 * and appends the new page. posts, pagination and postListRecyclerViewAdapter are the state these
 * paths share.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Adapter.CommentListRecyclerViewAdapter;
import com.obriren.kotumb.app.Adapter.SkillPostListRecyclerViewAdapter;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.GroupMembers;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mancj.slideup.SlideUp;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Screen that lists skill posts fetched from API.SKILL_POSTS for groupId. Server replies are
 * handled in getResponse, which rebuilds the list and its adapter for a first page or refresh and
 * appends a load-more page to them.
 */
public class SkillPostActivity extends AppCompatActivity implements View.OnClickListener {

    public static Post postToAppend;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    MenuItem leftGroup;
    @BindView(R.id.container)
    CoordinatorLayout container;
    @BindView(R.id.new_notifications)
    TextView new_notifications;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.ivUser)
    ImageView ivUser;

    @BindView(R.id.llProfile)
    LinearLayout llProfile;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    MenuItem reportedPost;
    MenuItem reportedComments;
    MenuItem reportedUsers;
    MenuItem addMember;
    MenuItem deleteGroup;
    LinearLayoutManager layoutManager;
    @BindView(R.id.rvPostList)
    RecyclerView rvPostList;

    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private BroadcastReceiver receiver;
    List<PostComments> group_post_comments = new ArrayList<>();

    private Menu menu;
    private User user;

    Context context;
    Post post = new Post();
    List<GroupMembers> members = new ArrayList<>();
    List<GroupMembers> member_requested = new ArrayList<>();
    List<GroupMembers> member_invited = new ArrayList<>();
    List<GroupMembers> member_blocked = new ArrayList<>();
    public Group group;

    AlertDialog confirmAlert;
    AlertDialog finishAlert;
    /**
     * Backing list of the adapter; a trailing null means a load-more request is in flight. A first
     * page or refresh replaces it with a new list, and only single elements are ever removed from
     * it in place.
     */
    List<Post> posts = new ArrayList<>();
    SkillPostListRecyclerViewAdapter postListRecyclerViewAdapter;


    public String USER_IMAGE_BASE_URL = "";

    CommentListRecyclerViewAdapter commentListRecyclerViewAdapter;
    /**
     * Offset of the last page requested. getGroupInfo resets it to 0, and each load-more adds 5
     * before building the URL, giving offsets 5, 10, 15 and so on.
     */
    int pagination = 0;
    int commentsPagination = 0;
    private LinearLayoutManager linearLayoutManager = null;
    boolean isLeft = false;
    ProgressBar progressBar = null;
    private SlideUp slideUp;
    int type = 0;
    /**
     * Group id used in every request path: /groupId for the first page and /groupId/offset for
     * later pages.
     */
    String groupId = String.valueOf(500);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_post);
        // Views must be bound before init and initToolbar run, because those methods use
        // swipeRefreshLayout, header and mToolbar.
        ButterKnife.bind(this);

        // init also assigns context, which getGroupInfo passes to the connectivity check and to
        // the request, so init has to run first.
        init();
        initToolbar();

        getGroupInfo();

    }

    private void getGroupInfo() {
        try {

            // When offline, no request is sent: the spinner stops, the loading panel is hidden and
            // the not-found panel is shown.
            if (!Utility.isConnectingToInternet(context)) {
                Snackbar.make(llProfile, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                swipeRefreshLayout.setRefreshing(false);
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);

            } else {
                // Resetting the offset means that, after a refresh, the next load-more starts
                // again at 5 instead of continuing from the old page.
                pagination = 0;
                Log.e("GROUP_INFO ****", API.SKILL_POSTS + "/" + groupId );
                // The first-page path has no offset segment, unlike the load-more requests built
                // in getResponse.
                API.sendRequestToServerGET(context, API.SKILL_POSTS + "/" + groupId, API.SKILL_POSTS);
            }


        } catch (Exception e) {
            // Failures here and in the other methods are caught and shown as a short toast
            // prefixed with the method name.
            Toast.makeText(this, "getGroupInfo : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void init() {
        try {
            context = this;
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimaryDark,
                    R.color.colorAccent);
            // A swipe goes through getAllPost, which checks connectivity again before refetching
            // the first page.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    getAllPost();

                }
            });


        } catch (Exception e) {
            Toast.makeText(this, "init : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Refetches the first page. If posts are already shown, they stay visible under the refresh
     * spinner; if there are none, the loading panel replaces the not-found panel until getResponse
     * hides it.
     */
    private void getAllPost() {
        try {


            if (!Utility.isConnectingToInternet(context)) {
                // Only the spinner started by the swipe is stopped; the current list stays on
                // screen.
                swipeRefreshLayout.setRefreshing(false);
                Snackbar.make(llProfile, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            } else {
                if (posts.size() > 0) {
                    getGroupInfo();
                } else {
                    llLoading.setVisibility(View.VISIBLE);
                    llNotFound.setVisibility(View.GONE);
                    getGroupInfo();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "getAllPost : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Returning to the screen hides the not-found panel when posts exist; it does not
            // refetch anything.
            if (posts.size() > 0) {
                llNotFound.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Toast.makeText(this, "onResume : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        try {
            SharedPreferencesMethod.getUserInfo(this);
            setSupportActionBar(mToolbar);
            // requireNonNull turns a missing action bar into a NullPointerException, which the
            // catch below reports as a toast.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
            // The toolbar's own title is blanked, and the screen title is shown in the header view
            // instead.
            getSupportActionBar().setTitle("");

            header.setText("Skill Posts");
        } catch (Exception e) {
            Toast.makeText(this, "initToolbar : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Handles a server reply. Only i of 0 is processed; any other value just stops the spinners. A
     * reply with status ALL_OKAY, no errors key, a success key and a group_posts key fills the
     * list. Other ERROR or NO NETWORK outcomes show the not-found panel, while an unknown
     * RP_MESSAGE leaves that panel as it was.
     */
    public void getResponse(JSONObject response, int i) {
        Log.e("response %%%%%", "" + response);
        try {
            if (progressBar!=null)
            progressBar.dismiss();
            swipeRefreshLayout.setRefreshing(false);


            if (i == 0) {
                // The loading panel is hidden for every i of 0 reply, whether it succeeds or
                // fails, before any parsing.
                llLoading.setVisibility(View.GONE);
                // The trailing placeholder marks this reply as a load-more page.
                boolean loadMore = !posts.isEmpty() && posts.get(posts.size() - 1) == null;
                if (loadMore) {
                    // The placeholder is dropped before the status is checked, so a failed page
                    // also clears the loading row. After removal, size equals the placeholder's
                    // old index: with 5 posts plus the null at index 5, size becomes 5 and item 5
                    // is reported removed.
                    posts.remove(posts.size() - 1);
                    postListRecyclerViewAdapter.notifyItemRemoved(posts.size());
                }
                // getString throws a JSONException when RP_MESSAGE is absent; the catch then shows
                // a toast.
                if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (!response.has("errors")) {
                        if (response.has("success")) {

                            if (response.has("group_posts")) {

                                // The anonymous TypeToken subclass keeps the generic List<Post>
                                // type, so Gson builds Post objects for each array element.
                                Type type = new TypeToken<List<Post>>() {
                                }.getType();
                                // A load-more page is added after the posts shown, in the same
                                // adapter, which may then load again.
                                if (loadMore) {
                                    // The page is parsed into its own list and appended. setLoaded
                                    // lets the adapter fire onLoadMore again, and the return skips
                                    // the rebuild and empty check below so the existing adapter
                                    // and its listener are kept.
                                    posts.addAll(new Gson().fromJson(response.getString("group_posts"), type));
                                    postListRecyclerViewAdapter.notifyDataSetChanged();
                                    postListRecyclerViewAdapter.setLoaded();
                                    return;
                                }
                                // A first page or refresh replaces the list wholesale with the
                                // parsed array. The adapter below is built on this new list
                                // reference, so both must be recreated together.
                                posts = new Gson().fromJson(response.getString("group_posts"), type);
                                Log.e("posts $$$$$$","" + posts.toString() );

                                // A new vertical layout manager is attached on every first page or
                                // refresh, together with the new adapter.
                                linearLayoutManager = new LinearLayoutManager(this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvPostList.setLayoutManager(linearLayoutManager);

                                postListRecyclerViewAdapter = new SkillPostListRecyclerViewAdapter(rvPostList, SkillPostActivity.this, posts, groupId);
                                postListRecyclerViewAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
                                postListRecyclerViewAdapter.setGroupImageBaseUrl(USER_IMAGE_BASE_URL);
                                rvPostList.setAdapter(postListRecyclerViewAdapter);


                                // The listener reads the posts field when it fires, so after a
                                // refresh it sees the new list; it is attached again to each new
                                // adapter.
                                postListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        Log.e("load more", "load moe");
                                        // More is requested only once at least 5 posts are loaded.
                                        // Each request advances pagination by 5, so the first one,
                                        // with groupId "500", ends in "/500/5".
                                        if (posts.size() >= 5) {
                                            // Placeholder row for the loading indicator
                                            rvPostList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The null is added through rvPostList.post, so it
                                                    // runs after onLoadMore returns rather than while
                                                    // the adapter is still calling it. getResponse later
                                                    // finds this null and removes it.
                                                    posts.add(null);
                                                    postListRecyclerViewAdapter.notifyItemInserted(posts.size() - 1);
                                                }
                                            });
                                            // Because the increment is written inside the URL
                                            // expression, pagination already holds this request's
                                            // offset when it is sent. A refresh through
                                            // getGroupInfo sets it back to 0.
                                            API.sendRequestToServerGET(SkillPostActivity.this, API.SKILL_POSTS + "/" + groupId + "/" + (pagination += 5), API.SKILL_POSTS);
                                        }
                                    }
                                });


                                // An empty group_posts array still builds the adapter but also
                                // shows the not-found panel.
                                if (posts.size() <= 0) {
                                    llNotFound.setVisibility(View.VISIBLE);
                                }

                            } else {
                                llNotFound.setVisibility(View.VISIBLE);
                            }

                        } else {
                            llNotFound.setVisibility(View.VISIBLE);
                        }


                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {

                    llNotFound.setVisibility(View.VISIBLE);

                } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }

                if (getIntent().getBooleanExtra("groupInfo", false)) {
                    posts.size();
                }
            }
        } catch (Exception e) {
            // Any JSON or view error in a reply ends here as a toast; the spinners were already
            // stopped at the top.
            Toast.makeText(this, "i==0 : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.llProfile:
                if (!USER_IMAGE_BASE_URL.trim().isEmpty())
                    break;


        }

    }

    /**
     * Opens GroupInfoActivity for group. The four member lists are handed over through
     * GroupInfoActivity's static fields, while the bundle entries with matching keys all carry the
     * same empty list. type and group_img_base_url are copied from this screen's intent, with type
     * defaulting to 0.
     */
    private void openGroupInfo() {

        try {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            Bundle bundle = new Bundle();
            Log.e("members list", "" + members.size());
            ArrayList<GroupMembers> arrayList = new ArrayList<>();
            GroupInfoActivity.members = members;
            GroupInfoActivity.member_invited = member_invited;
            GroupInfoActivity.member_requested = member_requested;
            GroupInfoActivity.member_blocked = member_blocked;

            bundle.putSerializable("group_members", arrayList);
            bundle.putSerializable("group_members_invited", arrayList);
            bundle.putSerializable("group_members_blocked", arrayList);
            bundle.putSerializable("group_members_requested", arrayList);
            bundle.putSerializable("group", group);
            bundle.putInt("type", getIntent().getIntExtra("type", 0));

            bundle.putString("group_img_base_url", getIntent().getStringExtra("group_img_base_url"));
            bundle.putString("img_base_url", USER_IMAGE_BASE_URL);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a dialog with the given title in which only the cancel button is visible; tapping
     * cancel dismisses it and finishes this activity. setCancelable(false) blocks back presses and
     * outside taps, so cancel is the only way to close it.
     */
    public void showPopUp(String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(v);

        LinearLayout llYes = v.findViewById(R.id.llYes);
        LinearLayout llCancel = v.findViewById(R.id.llCancel);

        TextView titleTextView = v.findViewById(R.id.title);
        TextView tvYes = v.findViewById(R.id.tvYes);
        TextView tvCancel = v.findViewById(R.id.tvCancel);
        titleTextView.setText(title);
        llYes.setVisibility(View.GONE);


        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAlert.dismiss();
                finish();
            }
        });


        // Kept in a field because the cancel listener, created before the dialog exists, reads it
        // when clicked.
        finishAlert = builder.create();
        finishAlert.setCancelable(false);
        finishAlert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setUpRecyclerView() {

    }

}
