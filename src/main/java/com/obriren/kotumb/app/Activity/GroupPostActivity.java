/*
 * Shows one group's post feed with a slide-up comment sheet, and keeps both in step with server
 * replies and app broadcasts. Most requests go out through API.sendRequestToServerGET and their
 * replies come back through getResponse as numbered codes, each routed to one handler. The feed
 * list, its pagination offset, the comment list and the open post are shared mutable state,
 * touched by those handlers, by the broadcast receiver and by onResume. onCreate must find the
 * views, read the extras, and set up the toolbar, the sheet and the receiver before getGroupInfo
 * sends the first request.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.CommentListRecyclerViewAdapter;
import com.obriren.kotumb.app.Adapter.PostListRecyclerViewAdapter;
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
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * A group's post feed. GROUP_INFO loads the group, its member lists and the first page of posts;
 * further pages come from GROUP_POSTS in steps of PAGE_SIZE. Likes, shares, deletes and reports
 * are handled by PostListRecyclerViewAdapter, which reads group, USER_IMAGE_BASE_URL and the
 * "group_img_base_url" launch extra from this screen and opens the comment sheet through
 * showCommentView. Posts announced by the group_post_add / group_shared_post broadcasts are
 * fetched with GROUP_LATEST_POST and put at the top.
 * <p>
 * Started with "group" (Group), "type" (int; 1 opens the feed read-only, as for a public group
 * the user has not joined) and "group_img_base_url".
 */
public class GroupPostActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by CreatePostActivity after a post was saved. onResume puts it at the top of the feed,
     * or replaces the post with the same id, and clears it.
     */
    public static Post postToAppend;
    /**
     * Set by CreatePostActivity when a save succeeded but the reply carried no post; onResume then
     * reloads the feed.
     */
    public static boolean reloadPosts = false;

    /**
     * Page size for feed paging: each load-more asks for the offset pagination + PAGE_SIZE, and a
     * full page of this many posts is needed before more is asked for.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Same role as PAGE_SIZE, but for the comment sheet and its commentsPagination offset.
     */
    private static final int COMMENTS_PAGE_SIZE = 10;

    /**
     * Item ids for the options menu, added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected; MENU_LEFT_GROUP and MENU_DELETE_GROUP also serve as finishAction
     * values.
     */
    private static final int MENU_LEFT_GROUP = 1;
    private static final int MENU_REPORTED_POST = 2;
    private static final int MENU_REPORTED_COMMENTS = 3;
    private static final int MENU_REPORTED_USERS = 4;
    private static final int MENU_ADD_MEMBER = 5;
    private static final int MENU_DELETE_GROUP = 6;

    /**
     * Views bound once in findViews; the fields below are the feed screen, and the next block
     * belongs to the comment sheet.
     */
    Toolbar mToolbar;
    CoordinatorLayout container;
    TextView new_notifications;
    TextView header;
    ImageView ivUser;
    LinearLayout llProfile;
    LinearLayout llCreatePost;
    ImageView ivCreatePostUser;
    LinearLayout llLoading;
    LinearLayout llNotFound;
    RecyclerView rvPostList;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * dim fades with the sheet's slide in onSlide; sliderView is the view SlideUp moves.
     */
    View dim;
    View sliderView;
    LinearLayout llLikePost;
    ImageView ivLike;
    TextView tvLike;
    RecyclerView rvCommentList;
    LinearLayout llCommentsLoading;
    LinearLayout llCommentInput;
    EditText etComment;
    ImageButton ivAddComment;

    /**
     * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can toggle visibility without looking
     * items up again; they stay null until the menu is first created.
     */
    MenuItem leftGroup;
    MenuItem reportedPost;
    MenuItem reportedComments;
    MenuItem reportedUsers;
    MenuItem addMember;
    MenuItem deleteGroup;

    /**
     * Replaced by the groupInfo object of a successful GROUP_INFO reply when that object carries
     * an id; otherwise it stays the launch extra.
     */
    public Group group;
    /**
     * Starts as API.imageUrl and is replaced by a non-blank img_base_url from the group page
     * reply; it is also handed to the feed and comment adapters and to PostLikesActivity.
     */
    public String USER_IMAGE_BASE_URL = API.imageUrl;
    /**
     * Default group media base; a non-blank launch extra overrides it in init, and a non-blank
     * group_img_base_url in the group page reply overrides it again.
     */
    String groupImageBaseUrl = API.group_media;
    /**
     * 0 = opened from the joined-groups list, 1 = opened from the public list (read-only).
     */
    int type = 0;
    /**
     * Logged-in user from SharedPreferencesMethod, used for the create-post avatar and passed to
     * the report screens.
     */
    User user;
    Context context;

    /**
     * Feed data shared with the adapter by reference, so it is mutated in place and never
     * reassigned; a null entry at the end is the load-more footer.
     */
    List<Post> posts = new ArrayList<>();
    PostListRecyclerViewAdapter postListRecyclerViewAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Offset of the last page of posts that arrived with items.
     */
    int pagination = 0;

    /**
     * Member lists, replaced on each group page load (empty when the reply lacks their key) and
     * handed to GroupInfoActivity when the header is tapped.
     */
    ArrayList<GroupMembers> members = new ArrayList<>();
    ArrayList<GroupMembers> member_invited = new ArrayList<>();
    ArrayList<GroupMembers> member_requested = new ArrayList<>();
    ArrayList<GroupMembers> member_blocked = new ArrayList<>();

    /**
     * Reassigned to a fresh list each time the sheet opens, together with a new adapter over it; a
     * trailing null is the comment load-more footer.
     */
    List<PostComments> group_post_comments = new ArrayList<>();
    CommentListRecyclerViewAdapter commentListRecyclerViewAdapter;
    /**
     * Offset of the last comment page loaded through code 5; reset to 0 when the sheet opens.
     */
    int commentsPagination = 0;
    /**
     * The post whose comments the sheet shows, and its row in the feed.
     */
    Post commentPost;
    /**
     * -1 until a sheet has been opened; after that it holds the feed row the sheet was opened
     * from.
     */
    int commentPosition = -1;
    /**
     * Built once in setupCommentView; showCommentView, onBackPressed and the comment broadcasts
     * depend on it being non-null.
     */
    private SlideUp slideUp;

    /**
     * Registered in setBroadCast and released in onDestroy, so feed updates arrive for as long as
     * the activity exists, even while it is paused.
     */
    private BroadcastReceiver receiver;
    /**
     * Holds the last confirm dialog so its Yes and Cancel listeners can dismiss it; it is assigned
     * before the dialog is shown, so it is set by the time either is clicked.
     */
    AlertDialog confirmAlert;
    /**
     * Tells code 4 which request was sent: MENU_LEFT_GROUP or MENU_DELETE_GROUP.
     */
    int finishAction = 0;
    /**
     * Created fresh for each confirmed leave or delete request and dismissed by handleFinish.
     */
    com.obriren.kotumb.app.View.ProgressBar progressBar = null;

    /**
     * Order matters: init needs the views, initToolbar's header needs the group read by init, and
     * the receiver is registered before the first request so no broadcast is missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup must come before setContentView and the view lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_post);
        // All view fields are filled here before any of them is touched.
        findViews();
        init();
        initToolbar();
        setupCommentView();
        setBroadCast();
        getGroupInfo();
    }

    private void findViews() {
        mToolbar = findViewById(R.id.toolbar_actionbar);
        container = findViewById(R.id.container);
        new_notifications = findViewById(R.id.new_notifications);
        header = findViewById(R.id.header);
        ivUser = findViewById(R.id.ivUser);
        llProfile = findViewById(R.id.llProfile);
        llCreatePost = findViewById(R.id.llCreatePost);
        ivCreatePostUser = findViewById(R.id.ivCreatePostUser);
        llLoading = findViewById(R.id.llLoading);
        llNotFound = findViewById(R.id.llNotFound);
        rvPostList = findViewById(R.id.rvPostList);
        swipeRefreshLayout = findViewById(R.id.swipelayout);

        dim = findViewById(R.id.dim);
        sliderView = findViewById(R.id.content_slide_up_view);
        llLikePost = findViewById(R.id.llLikePost);
        ivLike = findViewById(R.id.ivLike);
        tvLike = findViewById(R.id.tvLike);
        rvCommentList = findViewById(R.id.rvCommentList);
        llCommentsLoading = findViewById(R.id.llCommentsLoading);
        llCommentInput = findViewById(R.id.llCommentInput);
        etComment = findViewById(R.id.etComment);
        ivAddComment = findViewById(R.id.ivAddComment);
    }

    /**
     * Reads the launch extras and builds the feed adapter once; later loads refill the same list.
     * The adapter reads group.groupId here, so the "group" extra is required.
     */
    private void init() {
        // Stored so callbacks and anonymous listeners can pass a Context to API and Utility.
        context = this;
        user = SharedPreferencesMethod.getUserInfo(this);
        // A missing extra leaves group null, and init fails at group.groupId below.
        group = (Group) getIntent().getSerializableExtra("group");
        type = getIntent().getIntExtra("type", 0);
        // A null or blank extra keeps the API.group_media default.
        String baseUrl = getIntent().getStringExtra("group_img_base_url");
        if (baseUrl != null && !baseUrl.trim().isEmpty()) {
            groupImageBaseUrl = baseUrl;
        }

        // Colours cycled by the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark,
                R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Pull-to-refresh reloads the whole group page, which clears and refills the feed
                // in handleGroupInfo.
                getGroupInfo();
            }
        });

        // The adapter casts the layout manager in its constructor, so it must be set first.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPostList.setLayoutManager(linearLayoutManager);
        postListRecyclerViewAdapter = new PostListRecyclerViewAdapter(rvPostList, this, posts, group.groupId);
        // type 1 is passed on so the rows can act read-only as well.
        postListRecyclerViewAdapter.setType(type);
        postListRecyclerViewAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
        postListRecyclerViewAdapter.setGroupImageBaseUrl(groupImageBaseUrl);
        // The options menu of each post dereferences role, so it must never stay null.
        postListRecyclerViewAdapter.role = group.role == null ? "" : group.role;
        rvPostList.setAdapter(postListRecyclerViewAdapter);
        // Fired by the adapter when the list scrolls near its end.
        postListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More is asked for only after a full page, and never twice at once (the null
                // footer is the in-flight marker).
                if (posts.size() >= PAGE_SIZE && !posts.contains(null)) {
                    // The footer is added in a posted Runnable because RecyclerView does not allow
                    // adapter changes from inside a scroll callback.
                    rvPostList.post(new Runnable() {
                        @Override
                        public void run() {
                            posts.add(null);
                            postListRecyclerViewAdapter.notifyItemInserted(posts.size() - 1);
                        }
                    });
                    // Example: after a first page of 10 posts, pagination is 0, so the request
                    // asks for offset 10; the reply arrives as code 1 and advances pagination to
                    // 10, so the next request asks for 20.
                    API.sendRequestToServerGET(GroupPostActivity.this,
                            API.GROUP_POSTS + group.groupId + "/" + SharedPreferencesMethod.getUserId(GroupPostActivity.this) + "/" + (pagination + PAGE_SIZE),
                            API.GROUP_POSTS);
                }
            }
        });

        // All three clicks are routed through onClick below.
        llProfile.setOnClickListener(this);
        llCreatePost.setOnClickListener(this);
        new_notifications.setOnClickListener(this);
        // A group opened from the public list is read-only until the user joins it.
        if (type == 1) {
            llCreatePost.setVisibility(View.GONE);
            llCommentInput.setVisibility(View.GONE);
        }
        // The create-post avatar uses API.imageUrl directly, not the base URL a later group page
        // reply may supply.
        new AQuery(this).id(ivCreatePostUser).image(API.imageUrl + user.getAvatar(), true, true, 300, R.drawable.ic_user);
    }

    /**
     * The toolbar acts as the action bar with an empty title; the group name is shown in the
     * header view instead.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The up arrow goes through onBackPressed, so it closes an open comment sheet before
        // leaving the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows the launch group right away; handleGroupInfo calls this again when the server
        // sends fresher data.
        showGroupHeader();
    }

    /**
     * Fills the header name and logo from group; any failure is printed and the header is left as
     * it was.
     */
    private void showGroupHeader() {
        try {
            header.setText(group.groupName);
            // Group logos always live under API.group_media, as in the group lists.
            new AQuery(this).id(ivUser).image(API.group_media + group.logo, true, true, 300, R.drawable.ic_user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the whole group page. The reply arrives as code 0.
     */
    private void getGroupInfo() {
        // Offline: spinners stop and the not-found view appears only when nothing is shown yet, so
        // a filled feed stays visible.
        if (!Utility.isConnectingToInternet(context)) {
            Snackbar.make(container, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            llLoading.setVisibility(View.GONE);
            if (posts.isEmpty()) {
                llNotFound.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The full-screen loader is used only for an empty feed; a refresh of a filled feed relies
        // on the swipe spinner instead.
        if (posts.isEmpty()) {
            llLoading.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);
        }
        // URL shape is GROUP_INFO + groupId + "/" + userId, keyed GROUP_INFO so the reply comes
        // back as code 0.
        API.sendRequestToServerGET(context, API.GROUP_INFO + group.groupId + "/" + SharedPreferencesMethod.getUserId(context), API.GROUP_INFO);
    }

    /**
     * Asks for the posts newer than the one at the top. The reply arrives as code 3.
     */
    private void getLatestPosts() {
        // Offline, this returns quietly, since it runs from a broadcast and not from a user
        // action.
        if (!Utility.isConnectingToInternet(context)) {
            return;
        }
        // "0" is sent when the feed is empty, the footer sits at the top, or the top post has no
        // id.
        String newestId = "0";
        if (!posts.isEmpty() && posts.get(0) != null && posts.get(0).post_id != null) {
            newestId = posts.get(0).post_id;
        }
        // The reply is keyed GROUP_LATEST_POST and handled as code 3 by handleLatestPosts.
        API.sendRequestToServerGET(context, API.GROUP_LATEST_POST + group.groupId + "/" + SharedPreferencesMethod.getUserId(context) + "/" + newestId, API.GROUP_LATEST_POST);
    }

    @Override
    protected void onResume() {
        // Runs on return from CreatePostActivity, which communicates only through the two static
        // fields.
        super.onResume();
        try {
            if (postToAppend != null) {
                // The static is cleared before use so a saved post is applied once, even if an
                // exception follows.
                Post saved = postToAppend;
                postToAppend = null;
                // A post from another group is dropped; a post with no group id is treated as
                // belonging here.
                if (saved.group_id == null || saved.group_id.trim().equalsIgnoreCase(group.groupId.trim())) {
                    int index = indexOfPost(saved.post_id);
                    if (index >= 0) {
                        // An edited post replaces its row in place; a new one goes to the top.
                        posts.set(index, saved);
                        postListRecyclerViewAdapter.notifyItemChanged(index);
                    } else {
                        posts.add(0, saved);
                        postListRecyclerViewAdapter.notifyItemInserted(0);
                        // Every row is rebound so that rows moved down by one refresh their
                        // bindings.
                        postListRecyclerViewAdapter.notifyItemRangeChanged(0, posts.size());
                        rvPostList.scrollToPosition(0);
                    }
                    llNotFound.setVisibility(View.GONE);
                }
            }
            // Cleared before reloading so a later resume does not reload again.
            if (reloadPosts) {
                reloadPosts = false;
                getGroupInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose post_id matches after trimming and ignoring case, skipping the
     * null footer, or -1 when there is no match or the id is null.
     */
    private int indexOfPost(String postId) {
        if (postId == null) {
            return -1;
        }
        for (int i = 0; i < posts.size(); i++) {
            Post p = posts.get(i);
            if (p != null && p.post_id != null && p.post_id.trim().equalsIgnoreCase(postId.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Admin means role "0" after trimming; a null group or role counts as not admin.
     */
    private boolean isAdmin() {
        return group != null && group.role != null && group.role.trim().equalsIgnoreCase("0");
    }

    /**
     * Any screen opened from the joined list (type 0) counts as a member; with type 1, only
     * isMember "1" does.
     */
    private boolean isMember() {
        return type != 1 || (group.isMember != null && group.isMember.trim().equalsIgnoreCase("1"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The third argument is the display order, so the report entries come first (1 to 3), then
        // add member (4), delete (5) and leave last (6).
        leftGroup = menu.add(0, MENU_LEFT_GROUP, 6, getResources().getString(R.string.group_post_leave_menu));
        reportedPost = menu.add(0, MENU_REPORTED_POST, 1, getResources().getString(R.string.reported_post_list_title));
        reportedComments = menu.add(0, MENU_REPORTED_COMMENTS, 2, getResources().getString(R.string.reported_comments_btn_text));
        reportedUsers = menu.add(0, MENU_REPORTED_USERS, 3, getResources().getString(R.string.reported_users_list_title));
        addMember = menu.add(0, MENU_ADD_MEMBER, 4, getResources().getString(R.string.group_post_add_members_menu));
        deleteGroup = menu.add(0, MENU_DELETE_GROUP, 5, getResources().getString(R.string.group_post_delete_group_menu));
        // true makes the menu show; item visibility is decided in onPrepareOptionsMenu.
        return true;
    }

    /**
     * Report lists, inviting and deleting are for admins (role "0"); leaving is for members.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated each time invalidateOptionsMenu runs, as after a group page load or a role
        // change broadcast.
        boolean admin = isAdmin();
        boolean member = isMember();
        leftGroup.setVisible(member);
        reportedPost.setVisible(admin);
        reportedComments.setVisible(admin);
        reportedUsers.setVisible(admin);
        addMember.setVisible(admin);
        deleteGroup.setVisible(admin);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case MENU_LEFT_GROUP:
                // GROUP_DELETE_MEMBER replies are routed to GroupInfoActivity, so this request is
                // keyed "FINISH", which reaches code 4 here.
                showConfirmPopUp(getResources().getString(R.string.group_post_leave_dialog_msg), MENU_LEFT_GROUP,
                        API.GROUP_DELETE_MEMBER + group.groupId + "/" + SharedPreferencesMethod.getUserId(context), "FINISH");
                return true;
            // DELETE_GROUP is its own key, which code 4 already maps to, so no rerouting is
            // needed.
            case MENU_DELETE_GROUP:
                showConfirmPopUp(getResources().getString(R.string.group_post_delete_group_dialog_msg), MENU_DELETE_GROUP,
                        API.DELETE_GROUP + group.groupId + "/" + SharedPreferencesMethod.getUserId(context), API.DELETE_GROUP);
                return true;
            case MENU_REPORTED_POST:
                // Report screens get the group and user; only the reported-posts screen also gets
                // the image base and type.
                intent = new Intent(this, ReportedPostActivity.class);
                intent.putExtra("group", group);
                intent.putExtra("group_img_base_url", groupImageBaseUrl);
                intent.putExtra("type", type);
                intent.putExtra("USER", user);
                startActivity(intent);
                return true;
            case MENU_REPORTED_COMMENTS:
                intent = new Intent(this, ReportedCommentActivity.class);
                intent.putExtra("group", group);
                intent.putExtra("USER", user);
                startActivity(intent);
                return true;
            case MENU_REPORTED_USERS:
                intent = new Intent(this, ReportedUserActivity.class);
                intent.putExtra("group", group);
                intent.putExtra("USER", user);
                startActivity(intent);
                return true;
            case MENU_ADD_MEMBER:
                // Invites need only the group; its member lists are not passed.
                intent = new Intent(this, GroupInviteActivity.class);
                intent.putExtra("group", group);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in init reach this switch.
        switch (view.getId()) {
            case R.id.llProfile:
                openGroupInfo();
                break;
            // The new post comes back through postToAppend or reloadPosts, read in onResume.
            case R.id.llCreatePost:
                Intent intent = new Intent(this, CreatePostActivity.class);
                intent.putExtra("group", group);
                intent.putExtra("group_img_base_url", groupImageBaseUrl);
                startActivity(intent);
                break;
            case R.id.new_notifications:
                // Tapping the new-posts banner hides it and scrolls to where handleLatestPosts
                // inserted the posts.
                new_notifications.setVisibility(View.GONE);
                rvPostList.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * GroupInfoActivity reads the four member lists from the bundle (and keeps them in its static
     * fields) together with the group, the type and both image base URLs.
     */
    private void openGroupInfo() {
        // The member lists go through both the static fields and the bundle; failures are printed
        // and the screen is not opened.
        try {
            Intent intent = new Intent(this, GroupInfoActivity.class);
            Bundle bundle = new Bundle();
            GroupInfoActivity.members = members;
            GroupInfoActivity.member_invited = member_invited;
            GroupInfoActivity.member_requested = member_requested;
            GroupInfoActivity.member_blocked = member_blocked;
            bundle.putSerializable("group_members", members);
            bundle.putSerializable("group_members_invited", member_invited);
            bundle.putSerializable("group_members_blocked", member_blocked);
            bundle.putSerializable("group_members_requested", member_requested);
            bundle.putSerializable("group", group);
            bundle.putInt("type", type);
            bundle.putString("group_img_base_url", groupImageBaseUrl);
            bundle.putString("img_base_url", USER_IMAGE_BASE_URL);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes sends the GET keyed by requestKey; the reply arrives as code 4.
     */
    private void showConfirmPopUp(String title, final int action, final String url, final String requestKey) {
        // Builds a two-button confirm dialog; Cancel only dismisses, while Yes sends the request
        // when online.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(v);
        LinearLayout llYes = v.findViewById(R.id.llYes);
        LinearLayout llCancel = v.findViewById(R.id.llCancel);
        TextView titleTextView = v.findViewById(R.id.title);
        titleTextView.setText(title);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, so an offline tap shows the popup with no dialog behind
                // it.
                confirmAlert.dismiss();
                if (!Utility.isConnectingToInternet(context)) {
                    Utils.showPopup(GroupPostActivity.this, getResources().getString(R.string.app_no_internet_error));
                    return;
                }
                // Stored before sending so handleFinish can choose between the deleted and left
                // messages.
                finishAction = action;
                progressBar = new com.obriren.kotumb.app.View.ProgressBar(GroupPostActivity.this);
                progressBar.show(getResources().getString(R.string.app_please_wait_text));
                // requestKey decides the reply code: "FINISH" for leaving and DELETE_GROUP for
                // deleting, and both map to code 4.
                API.sendRequestToServerGET(context, url, requestKey);
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlert.dismiss();
            }
        });
        // Assigned before show, so the listeners above find it set by the time they run.
        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    private void setupCommentView() {
        // The sheet starts hidden at the bottom and can be dragged; the large touchable area lets
        // a drag start almost anywhere on it.
        slideUp = new SlideUpBuilder(sliderView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // percent runs from 0 to 100: at 100 the dim is transparent, at 0 it is
                        // opaque, and 50 gives an alpha of 0.5.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // Status bar colouring needs API 21; below that the bar keeps its colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = GroupPostActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            // Dim colour while the sheet is visible, the primary dark colour
                            // otherwise.
                            window.setStatusBarColor(getResources().getColor(visibility == View.VISIBLE ? R.color.dimBg : R.color.colorPrimaryDark));
                        }
                    }
                })
                .withStartGravity(Gravity.BOTTOM)
                .withLoggingEnabled(true)
                .withGesturesEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .withTouchableAreaDp(1000)
                .withAutoSlideDuration(500)
                .build();

        // Send starts disabled; the watcher enables it only while the trimmed text is non-empty,
        // so a whitespace-only comment cannot be sent.
        ivAddComment.setEnabled(false);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivAddComment.setEnabled(!s.toString().trim().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sending goes through addComment, which checks the text and the open post again.
        ivAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        // The like row toggles the like of the post the sheet shows.
        llLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCommentPostLike();
            }
        });
        // With likes, the count opens the likers list; with none, tapping it likes the post
        // instead.
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentPost != null && commentPost.total_likes > 0) {
                    Intent intent = new Intent(GroupPostActivity.this, PostLikesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", commentPost);
                    bundle.putString("img_base_url", USER_IMAGE_BASE_URL);
                    intent.putExtra("BUNDLE", bundle);
                    startActivity(intent);
                } else {
                    toggleCommentPostLike();
                }
            }
        });
    }

    /**
     * Opens the comment sheet for a feed row and loads its first page of comments (code 2).
     * Called by PostListRecyclerViewAdapter.
     */
    public void showCommentView(Post post, int position) {
        try {
            commentPost = post;
            commentPosition = position;
            slideUp.show();
            // Resets paging so the first request below asks for offset 0.
            commentsPagination = 0;
            llCommentsLoading.setVisibility(View.VISIBLE);

            group_post_comments = new ArrayList<>();
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Newest comments come first; the reversed layout keeps them next to the input box.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            rvCommentList.setLayoutManager(layoutManager);
            commentListRecyclerViewAdapter = new CommentListRecyclerViewAdapter(rvCommentList, this, group_post_comments);
            commentListRecyclerViewAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
            commentListRecyclerViewAdapter.setGroupImageBaseUrl(groupImageBaseUrl);
            rvCommentList.setAdapter(commentListRecyclerViewAdapter);
            // Load-more for comments follows the same rules as the feed: a full page is needed,
            // and the null footer blocks a second request.
            commentListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (group_post_comments.size() >= COMMENTS_PAGE_SIZE && !group_post_comments.contains(null)) {
                        rvCommentList.post(new Runnable() {
                            @Override
                            public void run() {
                                group_post_comments.add(null);
                                commentListRecyclerViewAdapter.notifyItemInserted(group_post_comments.size() - 1);
                            }
                        });
                        // URL order here is post id, offset, then user id; the UPDATE key makes
                        // the reply code 5, so the footer is removed and the offset advances.
                        API.sendRequestToServerGET(context, API.GROUP_POST_COMMENTS + commentPost.post_id + "/" + (commentsPagination + COMMENTS_PAGE_SIZE) + "/" + SharedPreferencesMethod.getUserId(context), API.GROUP_POST_COMMENTS_UPDATE);
                    }
                }
            });
            // The like row is drawn from commentPost before the comments arrive.
            showCommentPostLikes();
            // First comment page at offset 0, keyed GROUP_POST_COMMENTS, so the reply arrives as
            // code 2.
            API.sendRequestToServerGET(this, API.GROUP_POST_COMMENTS + post.post_id + "/" + commentsPagination + "/" + SharedPreferencesMethod.getUserId(this), API.GROUP_POST_COMMENTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the sheet's like icon and label from commentPost; it does nothing when no sheet has
     * been opened.
     */
    private void showCommentPostLikes() {
        if (commentPost == null) {
            return;
        }
        // Only self_like 1 counts as liked; any other value shows the plain icon.
        ivLike.setImageResource(commentPost.self_like == 1 ? R.drawable.ic_thumb_up_liked : R.drawable.ic_thumb_up);
        // Example labels: 0 gives the be-the-first prompt, 1 gives "1" plus the singular text, 5
        // gives "5" plus the plural text.
        if (commentPost.total_likes == 0) {
            tvLike.setText(getResources().getString(R.string.be_the_first_to_like_this_post_msg));
        } else if (commentPost.total_likes == 1) {
            tvLike.setText(commentPost.total_likes + " " + getResources().getString(R.string.like_btn_text));
        } else {
            tvLike.setText(commentPost.total_likes + " " + getResources().getString(R.string.likes_btn_text));
        }
    }

    /**
     * Same optimistic toggle as the feed row: the request's reply is not routed anywhere.
     */
    private void toggleCommentPostLike() {
        // Read-only screens (type 1) cannot like.
        if (commentPost == null || type == 1) {
            return;
        }
        if (!Utility.isConnectingToInternet(context)) {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error));
            return;
        }
        // Example: with self_like 0 and 3 likes, a like request goes out and the post becomes 1
        // and 4; a second tap sends an unlike and returns it to 0 and 3.
        if (commentPost.self_like == 0) {
            API.sendRequestToServerGET(context, API.GROUP_LIKE_POST + commentPost.post_id + "/" + commentPost.group_id + "/" + SharedPreferencesMethod.getUserId(context), API.GROUP_LIKE_POST);
            // Only likes are logged as an event; unlikes are not.
            Utils.logEventGroupLike(this, group.groupId);
            commentPost.self_like = 1;
            commentPost.total_likes = commentPost.total_likes + 1;
        } else {
            API.sendRequestToServerGET(context, API.GROUP_UNLIKE_POST + commentPost.post_id + "/" + commentPost.group_id + "/" + SharedPreferencesMethod.getUserId(context), API.GROUP_UNLIKE_POST);
            commentPost.self_like = 0;
            commentPost.total_likes = commentPost.total_likes - 1;
        }
        // The icon animates and the label is redrawn from the updated counts.
        ivLike.startAnimation(Utility.showAnimtion(this));
        showCommentPostLikes();
        // The feed row is given the same Post object, so the list and the sheet show the same
        // counts.
        refreshFeedRow(commentPost);
    }

    /**
     * The comment reply is not routed anywhere; the new comment reaches the sheet through the
     * group_comment_created broadcast.
     */
    private void addComment() {
        // Guards against a tap with no open sheet or blank text, since the button state is set
        // only by the watcher.
        if (commentPost == null || etComment.getText().toString().trim().isEmpty()) {
            return;
        }
        if (!Utility.isConnectingToInternet(context)) {
            Utils.showPopup(this, getResources().getString(R.string.app_no_internet_error));
            return;
        }
        // Each value is concatenated with "" so every parameter is sent as a string.
        HashMap<String, Object> input = new HashMap<>();
        input.put("userid", "" + SharedPreferencesMethod.getUserId(context));
        input.put("groupid", "" + group.groupId);
        input.put("post_id", "" + commentPost.post_id);
        input.put("comment", "" + Utils.encode(etComment.getText().toString().trim()));
        // Sent as a POST with form parameters to GROUP_ADD_COMMENT.
        API.sendRequestToServerPOST_PARAM(context, API.GROUP_ADD_COMMENT, input);
        Utils.logEventGroupCommented(this, group.groupId);
        // Clearing the box also disables send again through the text watcher.
        etComment.setText("");
    }

    /**
     * Replaces the row with the same post id and rebinds it; posts that are not in the feed are
     * ignored.
     */
    private void refreshFeedRow(Post post) {
        int index = indexOfPost(post.post_id);
        if (index >= 0) {
            posts.set(index, post);
            postListRecyclerViewAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open comment sheet first and leaves the screen only on a second press.
        if (slideUp != null && slideUp.isVisible()) {
            slideUp.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void setBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A missing action throws here and is caught below, so such an intent is
                    // ignored.
                    String action = Objects.requireNonNull(intent.getAction()).trim();
                    switch (action) {
                        case "group_post_add":
                        case "group_shared_post": {
                            String groupId = intent.getStringExtra("groupid");
                            // Only broadcasts for this group trigger a fetch; the new posts
                            // themselves come from the code 3 reply.
                            if (groupId != null && groupId.trim().equalsIgnoreCase(group.groupId.trim())) {
                                getLatestPosts();
                            }
                            break;
                        }
                        case "group_edit_post":
                        case "group_post_like":
                        case "group_post_unlike": {
                            // Edit, like and unlike carry the updated post; both the feed row and,
                            // when it is the same post, the sheet's like row follow it.
                            Post post = (Post) intent.getSerializableExtra("post");
                            if (post != null) {
                                refreshFeedRow(post);
                                if (commentPost != null && post.post_id != null && post.post_id.trim().equalsIgnoreCase(commentPost.post_id.trim())) {
                                    commentPost = post;
                                    showCommentPostLikes();
                                }
                            }
                            break;
                        }
                        case "group_delete_post": {
                            Post post = (Post) intent.getSerializableExtra("post");
                            if (post != null) {
                                int index = indexOfPost(post.post_id);
                                if (index >= 0) {
                                    // The row is removed and the remaining rows rebound; the
                                    // not-found view appears once the last post is gone.
                                    posts.remove(index);
                                    postListRecyclerViewAdapter.notifyItemRemoved(index);
                                    postListRecyclerViewAdapter.notifyItemRangeChanged(0, posts.size());
                                    if (posts.isEmpty()) {
                                        llNotFound.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            break;
                        }
                        case "group_comment_created":
                        case "group_comment_deleted": {
                            Post post = (Post) intent.getSerializableExtra("post");
                            PostComments comment = (PostComments) intent.getSerializableExtra("group_post_comments");
                            // Without a post the broadcast is ignored; with one, the feed row is
                            // updated even when the sheet is closed.
                            if (post == null) {
                                break;
                            }
                            refreshFeedRow(post);
                            // The comment list changes only when the sheet is open on the same
                            // post and the comment is present.
                            if (commentPost != null && slideUp.isVisible() && post.post_id != null
                                    && post.post_id.trim().equalsIgnoreCase(commentPost.post_id.trim()) && comment != null) {
                                commentPost = post;
                                if (action.equals("group_comment_created")) {
                                    // New comments go to index 0, which the reversed layout places
                                    // next to the input box.
                                    group_post_comments.add(0, comment);
                                    commentListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                                    commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
                                } else {
                                    // Only the first comment with a matching id is removed; the
                                    // footer and comments without an id are skipped.
                                    for (int i = 0; i < group_post_comments.size(); i++) {
                                        PostComments c = group_post_comments.get(i);
                                        if (c != null && c.comment_id != null && c.comment_id.trim().equalsIgnoreCase(comment.comment_id.trim())) {
                                            group_post_comments.remove(i);
                                            commentListRecyclerViewAdapter.notifyItemRemoved(i);
                                            commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case "group_member_role_update": {
                            Group group1 = (Group) intent.getSerializableExtra("group");
                            List<GroupMembers> list = (List<GroupMembers>) intent.getSerializableExtra("group_members");
                            // Applies the role of the entry matching the current user; the loop
                            // does not stop, so with several matches the last one wins.
                            if (group1 != null && list != null && group.groupId.trim().equalsIgnoreCase(group1.groupId.trim())) {
                                for (GroupMembers m : list) {
                                    if (m.userId != null && m.userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(GroupPostActivity.this))) {
                                        group.role = m.role;
                                        postListRecyclerViewAdapter.role = m.role == null ? "" : m.role;
                                        // Every row is rebound because each row's options depend
                                        // on the role, and the menu is rebuilt for the new admin
                                        // state.
                                        postListRecyclerViewAdapter.notifyDataSetChanged();
                                        invalidateOptionsMenu();
                                    }
                                }
                            }
                            break;
                        }
                        case "group_member_delete": {
                            Group group1 = (Group) intent.getSerializableExtra("group");
                            String userId = intent.getStringExtra("userId");
                            // The screen closes only when the removed member is the current user
                            // in this group.
                            if (group1 != null && group.groupId.trim().equalsIgnoreCase(group1.groupId.trim())
                                    && userId != null && userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(GroupPostActivity.this))) {
                                finish();
                            }
                            break;
                        }
                        case "group_deleted": {
                            Group group1 = (Group) intent.getSerializableExtra("group");
                            // The popup's button finishes the screen, so the user sees why it
                            // closed.
                            if (group1 != null && group1.groupId != null && group.groupId.trim().equalsIgnoreCase(group1.groupId.trim())) {
                                Utils.showPopup(GroupPostActivity.this, getResources().getString(R.string.this_group_was_deleted), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Each action listed here has a case in the switch above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("group_post_add");
        intentFilter.addAction("group_shared_post");
        intentFilter.addAction("group_edit_post");
        intentFilter.addAction("group_delete_post");
        intentFilter.addAction("group_post_like");
        intentFilter.addAction("group_post_unlike");
        intentFilter.addAction("group_comment_created");
        intentFilter.addAction("group_comment_deleted");
        intentFilter.addAction("group_member_role_update");
        intentFilter.addAction("group_member_delete");
        intentFilter.addAction("group_deleted");
        // The FCM service sends these with setPackage, so the receiver need not be exported.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Unregistered once and nulled so a second call cannot unregister it again.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the group_posts array with Gson; callers check that the key exists, since getString
     * throws when it is missing, and a null result becomes an empty list.
     */
    private List<Post> parsePosts(JSONObject response) throws Exception {
        Type listType = new TypeToken<List<Post>>() {
        }.getType();
        List<Post> list = new Gson().fromJson(response.getString("group_posts"), listType);
        return list == null ? new ArrayList<Post>() : list;
    }

    /**
     * Returns an empty list when the key is missing or the array parses to null, so a reply
     * without a list clears it.
     */
    private ArrayList<GroupMembers> parseMembers(JSONObject response, String key) throws Exception {
        if (!response.has(key)) {
            return new ArrayList<>();
        }
        Type listType = new TypeToken<ArrayList<GroupMembers>>() {
        }.getType();
        ArrayList<GroupMembers> list = new Gson().fromJson(response.getString(key), listType);
        return list == null ? new ArrayList<GroupMembers>() : list;
    }

    /**
     * Codes from API.callApiCallback:
     * 0 = GROUP_INFO (group page), 1 = GROUP_POSTS (next page), 2 = GROUP_POST_COMMENTS (first
     * comment page), 3 = GROUP_LATEST_POST (new posts for the top), 4 = DELETE_GROUP or "FINISH"
     * (deleting or leaving the group), 5 = GROUP_POST_COMMENTS_UPDATE (next comment page).
     * The response may be null.
     */
    public void getResponse(JSONObject response, int requestCode) {
        // Every reply is logged at error level, including null ones.
        Log.e("GroupPostActivity", requestCode + " " + response);
        try {
            // Any exception in a handler, such as a missing RP_MESSAGE key, is printed and the
            // reply is dropped.
            switch (requestCode) {
                case 0:
                    handleGroupInfo(response);
                    break;
                case 1:
                    handleNextPage(response);
                    break;
                case 2:
                case 5:
                    handleComments(response, requestCode);
                    break;
                case 3:
                    handleLatestPosts(response);
                    break;
                case 4:
                    handleFinish(response);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles code 0: it checks the reply, refreshes the group, the members and the image bases,
     * then replaces the feed with the first page or requests that page on its own.
     */
    private void handleGroupInfo(JSONObject response) throws Exception {
        // Both spinners stop before any check, so a failed load does not leave them running.
        llLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        // Anything but RP_MESSAGE "ALL_OKAY" is a failure; the existing feed stays and a snackbar
        // reports it.
        if (response == null || !response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            if (posts.isEmpty()) {
                llNotFound.setVisibility(View.VISIBLE);
            }
            Snackbar.make(container, getResources().getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
            return;
        }
        // A reply with errors shows the server's message in a popup and leaves the feed as it was.
        if (response.has("errors")) {
            if (posts.isEmpty()) {
                llNotFound.setVisibility(View.VISIBLE);
            }
            Utils.showPopup(this, Utils.getErrorMessage(response));
            return;
        }
        if (response.has("groupInfo")) {
            // A groupInfo without an id leaves the current group untouched.
            Group info = new Gson().fromJson(response.getString("groupInfo"), Group.class);
            if (info != null && info.groupId != null) {
                group = info;
                // The adapter's role is refreshed with the group, and a null role becomes "".
                postListRecyclerViewAdapter.role = group.role == null ? "" : group.role;
                showGroupHeader();
            }
        }
        members = parseMembers(response, "group_members");
        member_invited = parseMembers(response, "group_members_invited");
        member_requested = parseMembers(response, "group_members_requested");
        member_blocked = parseMembers(response, "group_members_blocked");
        // A blank value keeps the current base, so one missing field does not break images.
        if (response.has("img_base_url") && !response.getString("img_base_url").trim().isEmpty()) {
            USER_IMAGE_BASE_URL = response.getString("img_base_url");
            postListRecyclerViewAdapter.setUserImageBaseUrl(USER_IMAGE_BASE_URL);
        }
        if (response.has("group_img_base_url") && !response.getString("group_img_base_url").trim().isEmpty()) {
            groupImageBaseUrl = response.getString("group_img_base_url");
            postListRecyclerViewAdapter.setGroupImageBaseUrl(groupImageBaseUrl);
        }
        // Menu visibility is recomputed from the new role and membership.
        invalidateOptionsMenu();

        // A refresh replaces the whole feed and restarts paging at offset 0; the new-posts banner
        // no longer applies.
        posts.clear();
        pagination = 0;
        new_notifications.setVisibility(View.GONE);
        if (response.has("group_posts")) {
            posts.addAll(parsePosts(response));
            postListRecyclerViewAdapter.notifyDataSetChanged();
            // Clears the adapter's loading state so scrolling can trigger the next page.
            postListRecyclerViewAdapter.setLoaded();
            llNotFound.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            // The group page came without posts: the first page is fetched on its own.
            postListRecyclerViewAdapter.notifyDataSetChanged();
            // The feed is empty at this point, so the full-screen loader stands in until code 1
            // arrives.
            llLoading.setVisibility(View.VISIBLE);
            API.sendRequestToServerGET(context, API.GROUP_POSTS + group.groupId + "/" + SharedPreferencesMethod.getUserId(context) + "/0", API.GROUP_POSTS);
        }
    }

    /**
     * Handles code 1, which is both the separate first page and every later page.
     */
    private void handleNextPage(JSONObject response) throws Exception {
        llLoading.setVisibility(View.GONE);
        // Drop the loading footer first, whatever the outcome.
        if (!posts.isEmpty() && posts.get(posts.size() - 1) == null) {
            posts.remove(posts.size() - 1);
            // After the footer is removed, the size equals its old index: with 10 posts and the
            // footer at 10, the size drops to 10 and row 10 is reported removed.
            postListRecyclerViewAdapter.notifyItemRemoved(posts.size());
        }
        if (response != null && response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                && !response.has("errors") && response.has("group_posts")) {
            List<Post> page = parsePosts(response);
            // A reply into an empty feed is the first page (offset 0), so pagination only moves
            // for later pages.
            boolean firstPage = posts.isEmpty();
            if (!page.isEmpty()) {
                int start = posts.size();
                for (Post p : page) {
                    // Posts already shown, such as ones inserted at the top by code 3, are
                    // skipped, so nothing appears twice.
                    if (p != null && indexOfPost(p.post_id) < 0) {
                        posts.add(p);
                    }
                }
                // Example: pagination 0 with a later page of 10 posts gives 10; an empty page
                // leaves the offset unchanged.
                if (!firstPage) {
                    pagination = pagination + PAGE_SIZE;
                }
                // The count can be 0 when every post in the page was a duplicate.
                postListRecyclerViewAdapter.notifyItemRangeInserted(start, posts.size() - start);
                postListRecyclerViewAdapter.setLoaded();
            }
        }
        llNotFound.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * New posts are put at the top in the order the server lists them; posts already shown are
     * skipped.
     */
    private void handleLatestPosts(JSONObject response) throws Exception {
        // Failures are ignored without notice, since this fetch is started by a broadcast.
        if (response == null || !response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                || response.has("errors") || !response.has("group_posts")) {
            return;
        }
        List<Post> latest = parsePosts(response);
        int added = 0;
        // Walking backwards while inserting at 0 keeps the server order: for [A, B, C], C goes in
        // first, then B, then A, leaving A, B, C at the top.
        for (int i = latest.size() - 1; i >= 0; i--) {
            Post p = latest.get(i);
            if (p != null && indexOfPost(p.post_id) < 0) {
                posts.add(0, p);
                added++;
            }
        }
        if (added > 0) {
            postListRecyclerViewAdapter.notifyItemRangeInserted(0, added);
            // All rows are rebound because every existing row has moved down by the number added.
            postListRecyclerViewAdapter.notifyItemRangeChanged(0, posts.size());
            llNotFound.setVisibility(View.GONE);
            // At the top (0, or -1 when nothing is laid out) the list jumps to the new posts;
            // further down the banner appears instead, so the reader's place is kept.
            if (linearLayoutManager.findFirstVisibleItemPosition() <= 0) {
                rvPostList.scrollToPosition(0);
            } else {
                new_notifications.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles code 4 for both leaving and deleting; the screen closes only after a successful
     * reply and a tap on the popup.
     */
    private void handleFinish(JSONObject response) throws Exception {
        if (progressBar != null) {
            progressBar.dismiss();
        }
        if (response == null || !response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
            Utils.showPopup(this, getResources().getString(R.string.error_text));
            return;
        }
        if (response.has("errors")) {
            Utils.showPopup(this, Utils.getErrorMessage(response));
            return;
        }
        // finishAction set by the confirm dialog decides the message; anything other than
        // MENU_DELETE_GROUP is treated as leaving.
        String message = finishAction == MENU_DELETE_GROUP
                ? getResources().getString(R.string.this_group_was_deleted)
                : getResources().getString(R.string.group_post_left_msg);
        Utils.showPopup(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles code 2 (first comment page) and code 5 (later pages) for the sheet's current
     * adapter.
     */
    private void handleComments(JSONObject response, int requestCode) throws Exception {
        llCommentsLoading.setVisibility(View.GONE);
        // No adapter means no sheet was ever opened, so the reply has nowhere to go.
        if (commentListRecyclerViewAdapter == null) {
            return;
        }
        // Only code 5 adds a footer, so only code 5 removes one; removing it before the checks
        // keeps a failed reply from leaving it behind.
        if (requestCode == 5 && !group_post_comments.isEmpty() && group_post_comments.get(group_post_comments.size() - 1) == null) {
            group_post_comments.remove(group_post_comments.size() - 1);
            commentListRecyclerViewAdapter.notifyItemRemoved(group_post_comments.size());
        }
        // Failures end quietly with the loader already hidden.
        if (response == null || !response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")
                || response.has("errors") || !response.has("group_post_comments")) {
            return;
        }
        Type listType = new TypeToken<List<PostComments>>() {
        }.getType();
        List<PostComments> commentsList = new Gson().fromJson(response.getString("group_post_comments"), listType);
        if (commentsList != null && commentsList.size() > 0) {
            group_post_comments.addAll(commentsList);
            if (requestCode == 5) {
                // The first page stays at offset 0, and each later page adds COMMENTS_PAGE_SIZE:
                // 0, then 10, then 20.
                commentsPagination = commentsPagination + COMMENTS_PAGE_SIZE;
            }
            // The new comments are appended, so the inserted range starts at the new size minus
            // the page size: 10 existing plus 10 new gives a start of 10 and a count of 10.
            commentListRecyclerViewAdapter.notifyItemRangeInserted(group_post_comments.size() - commentsList.size(), commentsList.size());
            commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
            commentListRecyclerViewAdapter.setLoaded();
        }
    }
}
