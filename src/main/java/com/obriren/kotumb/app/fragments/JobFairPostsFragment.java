/*
 * Shows another user's profile card with a like toggle, a paged comment list and a slide-up panel
 * of paged likers. The displayed user comes either from the last path segment of a deep-link URI
 * or from a JSON "data" intent extra. Each request goes through API with this fragment as the
 * target, and replies return through getResponse(json, actionType), which picks a handler by
 * number. Those handlers update userObject, commentObjects and likedUsers and refresh the
 * adapters. The viewer's own comment, held in postComment, is kept at index 0 of the comment list,
 * and one flag_loading guards paging for both lists.
 */
package com.obriren.kotumb.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.SkillDevLikeUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that llLike, llComment and tvSkillDevAddComment all share the
 * onClick switch further down.
 */
public class JobFairPostsFragment extends BaseFragment implements View.OnClickListener {

    SwipeRefreshLayout swipelayout;
    View sliderView;
    View slideView;
    View layout_group_chat_chatbox;
    View dim;
    CardView cvProfession;
    CardView cvGallery;
    RecyclerView recyclerView;
    RecyclerView galleryRecyclerview;
    LinearLayout llCommentsLoading;
    ProgressBar gallery_loader;
    TextView tvLike;
    TextView tvSkillDevLikesCount;
    TextView tvSkillDevCommentsCount;
    TextView llNotFoundLikes;
    LinearLayout llLike;
    LinearLayout llLoading;
    LinearLayout llComment;
    LinearLayout llNotFound;
    private ListView listView;
    private TextView tvSkillDevAddComment;
    /**
     * Set to this in onAttach so that the anonymous post listener can name the fragment as the
     * target of the POST reply.
     */
    BaseFragment fragment;
    /**
     * The profile being shown; replaced wholesale when the profile reply (case 6) arrives, and its
     * ids build every request URL.
     */
    private DisplayUserObject userObject;
    /**
     * Only the most recently added loading footer is kept here, and the update handlers remove
     * that same view when a page arrives.
     */
    private View footerView;
    /**
     * Shared by the comments and likers lists: true while a next-page request is in flight, and
     * left true after an empty page so paging stops.
     */
    private boolean flag_loading;
    private ArrayList<PostComments> commentObjects = new ArrayList<>();
    private ArrayList<SkillDevLikeUserObject> likedUsers = new ArrayList<>();
    private boolean isLiked;
    private MyListAdapter commentAdapter;
    private MyListAdapter likesAdapter;
    /**
     * Offset of the comments page; starts at 0 and grows by 8 per load-more.
     */
    private int pagination;
    /**
     * Offset of the likers page, kept separately from pagination and stepped the same way.
     */
    private int likesPagination;
    private boolean activityClick = false;
    private EditText etTitle;
    private TextInputLayout etTitleLayout;
    /**
     * True when userObject's isCommented array is non-empty; switches the dialog between edit and
     * add.
     */
    private boolean isCommented;
    /**
     * The viewer's own comment on this profile, pinned at list index 0; null until one is known.
     */
    private PostComments postComment;
    private AlertDialog dialog;
    /**
     * Set when the add dialog opens, and read and cleared by the commented reply to choose the
     * message and insert the new row.
     */
    private boolean isAddingNewComment;
    /**
     * Captured in onAttach; getDataFromIntent reads the launching intent through it.
     */
    Activity activity;
    private ListView likersListView;

    /**
     * Stores the host activity and a self reference before onCreateView runs, since both are read
     * later from code that has no direct fragment reference.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.fragment = this;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_job_fair_posts, container, false);

        // Every view must be looked up before findViews() runs, because it attaches listeners to
        // these views.
        swipelayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipelayout_post);

        // The data URI on the launching intent decides between the deep-link path and the
        // extra-based path below.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        tvSkillDevLikesCount = (TextView) rootView.findViewById(R.id.tvSkillDevLikesCount);
        tvSkillDevCommentsCount = (TextView) rootView.findViewById(R.id.tvSkillDevCommentsCount);
        tvSkillDevAddComment = (TextView) rootView.findViewById(R.id.tvSkillDevAddComment);
        likersListView = (ListView) rootView.findViewById(R.id.rvCommentList);
        listView = (ListView) rootView.findViewById(R.id.listView);
        sliderView = rootView.findViewById(R.id.content_slide_up_view);
        slideView = rootView.findViewById(R.id.slideView);
        cvProfession = (CardView) rootView.findViewById(R.id.cvProfession);
        galleryRecyclerview = (RecyclerView) rootView.findViewById(R.id.galleryRecyclerview);
        cvGallery = (CardView) rootView.findViewById(R.id.cvGallery);
        gallery_loader = (ProgressBar) rootView.findViewById(R.id.gallery_loader);
        llLike = (LinearLayout) rootView.findViewById(R.id.llLike);
        llComment = (LinearLayout) rootView.findViewById(R.id.llComment);
        tvLike = (TextView) rootView.findViewById(R.id.tvLike);
        llLoading = (LinearLayout) rootView.findViewById(R.id.llLoading);
        llNotFound = (LinearLayout) rootView.findViewById(R.id.llNotFound);
        llNotFoundLikes = (TextView) rootView.findViewById(R.id.llNotFoundLikes);
        dim = rootView.findViewById(R.id.dim);
        llCommentsLoading = (LinearLayout) rootView.findViewById(R.id.llCommentsLoading);
        layout_group_chat_chatbox = rootView.findViewById(R.id.layout_group_chat_chatbox);


        findViews();

        if (data != null) {

            String tempData = data.toString();

            // Keeps everything after the last slash, so a URI ending in "/users/42" yields "42"; a
            // string with no slash is kept whole because lastIndexOf returns -1.
            String userIdFromDeepLink = tempData.substring(tempData.lastIndexOf("/") + 1, tempData.length());

            swipelayout.setRefreshing(false);

            userObject = new DisplayUserObject();
            userObject.setUserId(userIdFromDeepLink);
            // A numeric count is needed because getResponse parses it on every reply, and
            // fillValues is not run here until the profile reply arrives.
            userObject.setComments_count("0");





            // setupCommentList has to run before fetchComments, which calls
            // commentAdapter.notifyDataSetChanged, and setupLikestView has to run before slideUp
            // is hidden.
            fetchProfile();
            setupCommentList();
            fetchComments();
            setupLikestView();
            setupLikersList();

            // Constants.slideUp was just rebuilt by setupLikestView, so the panel starts closed
            // with no animation.
            Constants.slideUp.hideImmediately();

            setPartView();
            return rootView;
        }

        // The deep-link block returns, so this path runs only without a URI. It sets userObject from
        // the "data" extra, or finishes the activity when the extra is missing.
        getDataFromIntent();
        fetchProfile();
        // Unlike the deep-link path, the intent object already carries counts and like state, so
        // the card can be filled before the profile reply.
        fillValues();
        setupCommentList();
        fetchComments();
        setupLikestView();
        setupLikersList();
        setPartView();
        return rootView;
    }

    /**
     * Always shows the profession card and hides the gallery card.
     */
    private void setPartView() {
        {
            cvProfession.setVisibility(View.VISIBLE);
            cvGallery.setVisibility(View.GONE);

        }
    }

    /**
     * Reloads the first comment page from scratch, dropping any rows and paging state already
     * held.
     */
    private void fetchComments() {
        try {

            if (!(Utility.isConnectingToInternet(getActivity()))) {
                // With no connection the popup's button closes the whole activity rather than just
                // this list.
                Utils.showPopup(getActivity(), getString(R.string.app_no_internet_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                return;
            }

            // Resetting offset, flag and rows first keeps a later load-more from appending onto
            // stale pages.
            pagination = 0;
            flag_loading = false;
            commentObjects.clear();
            commentAdapter.notifyDataSetChanged();

            llLoading.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);


            // Path is offset, viewer id, then displayed user id, for example offset 0, viewer "7",
            // shown user "42" gives ...0/7/42.
            String requestUrl = API.SKILL_DEV_COMMENTS + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId();

            Log.e("SKILL_DEV_COMMENTS ##", "" + requestUrl);


            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, requestUrl, API.SKILL_DEV_COMMENTS);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders counts and like state from userObject and derives isLiked, isCommented and
     * postComment from it; called again after each like or new-comment reply.
     */
    private void fillValues() {
        try {

            Log.e("tag", "Fillvalues");


            String likeText = getString(R.string.like_btn_text);
            String commentText = getString(R.string.comment_btn_text);

            // Text is the raw count string followed by the like_btn_text resource, so a count of
            // "3" shows as "3 " plus that label.
            tvSkillDevLikesCount.setText("" + userObject.getLikes_count() + " " + likeText);
            tvSkillDevCommentsCount.setText("" + userObject.getComments_count() + " " + commentText);


            tvSkillDevAddComment.setOnClickListener(this);

            // Compared case-insensitively against "true"; any other value is treated as not liked.
            if (userObject.getIsLiked().equalsIgnoreCase("true")) {
                isLiked = true;
                Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            } else {
                isLiked = false;
                Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }

            if (userObject.getIsCommented().size() == 0) {
                isCommented = false;
            } else {
                isCommented = true;
                // The first element of the isCommented array is turned back into JSON text and
                // parsed by Gson into a fresh PostComments, replacing any earlier postComment
                // object.
                String commentJson = userObject.getIsCommented().get(0) + "";
                postComment = new Gson().fromJson(commentJson, PostComments.class);
                System.out.println("Get User Comment  " + postComment.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Wires listeners onto views that onCreateView has already looked up, so it must run after
     * those lookups.
     */
    private void findViews() {
        llLike.setOnClickListener(this);
        llComment.setOnClickListener(this);
        tvSkillDevLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikesView();
            }
        });
        tvSkillDevCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment count reloads the comment list from offset 0.
                fetchComments();
            }
        });


        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once; the profile reply (case 6) then refreshes the card
                // and reloads comments.
                swipelayout.setRefreshing(false);

                fetchProfile();
            }
        });

    }

    /**
     * Requests the displayed user's profile; its reply is handled in case 6, which replaces
     * userObject and chains fillValues and fetchComments.
     */
    public void fetchProfile() {
        try {
            //if an internet is off
            if (!(Utility.isConnectingToInternet(getActivity()))) {
                // Offline, the not-found view replaces the loader and a short snackbar is anchored
                // on it.
                Snackbar snackbar = Snackbar.make(llNotFound, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT);
                snackbar.show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                return;
            }
            //else , feed the data
            pagination = 0;

            llNotFound.setVisibility(View.GONE);

            // Unlike the comment URL, the displayed user travels as the displayuser query
            // parameter after the viewer id.
            String requestUrl = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "?displayuser=" + userObject.getUserId();

            System.out.println("Display URL   " + requestUrl);

            Log.e("Display URL ****", "" + requestUrl);


            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, requestUrl, API.SKILL_DEV + "2");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the likers panel and requests the first likers page; the reply is handled by
     * onGetResponseLikers.
     */
    private void showLikesView() {
        likedUsers.clear();
        likesAdapter.notifyDataSetChanged();

        llNotFoundLikes.setVisibility(View.GONE);

        Constants.slideUp.show();

        likesPagination = 0;
        // flag_loading is shared with the comment list, so it is cleared here or the likers list
        // could never page after comments stopped.
        flag_loading = false;
        llCommentsLoading.setVisibility(View.VISIBLE);
        // Hides slideView and the chat box so that only the likers list and its loader show inside
        // the panel.
        slideView.setVisibility(View.GONE);

        layout_group_chat_chatbox.setVisibility(View.GONE);

        String userId = SharedPreferencesMethod.getUserId(getActivity());
        String apiLink = API.SKILL_DEV_LIKES + likesPagination + "/" + userId + "/" + userObject.getUserId();

        System.out.println("URL SKILL" + apiLink);


        Log.e("SKILL_DEV_LIKES ##", "" + apiLink);

        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, apiLink, API.SKILL_DEV_LIKES);

    }

    /**
     * Fills userObject from the "data" extra as JSON; a missing extra or intent shows a toast and
     * finishes the activity.
     */
    private void getDataFromIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                userObject = new Gson().fromJson(data, DisplayUserObject.class);
                System.out.println("User Obejct Data " + userObject.getUsername());
            } else {
                Toast.makeText(getActivity(), "Data not provided", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getActivity(), "No intent provided", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Builds the comment adapter over commentObjects and attaches load-more paging; the adapter
     * must exist before fetchComments runs.
     */
    private void setupCommentList() {

        final String userId = SharedPreferencesMethod.getUserId(getActivity());

        commentAdapter = new MyListAdapter(commentObjects, new OnGetViewListener() {
            @Override
            public View onGetView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is not reused, so each row's
                // listeners are bound fresh.
                View view = getLayoutInflater().inflate(R.layout.post_comment_item, parent, false);

                ImageView ivImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView tvPostUserName = (TextView) view.findViewById(R.id.tvUserName);
                TextView tvPostTime = (TextView) view.findViewById(R.id.tvTime);
                TextView tvPostContent = (TextView) view.findViewById(R.id.tvPostContent);
                final LinearLayout llEditPost = (LinearLayout) view.findViewById(R.id.llEditPost);

                final PostComments commentObj = commentObjects.get(position);

                tvPostContent.setText(Utils.decode(commentObj.comment));
                tvPostTime.setText("" + commentObj.updatedAt);
                tvPostUserName.setText(commentObj.firstName + " " + commentObj.lastName);

                tvPostUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        API.openOtherUserProfile(commentObj.userCommentedBy, getActivity());
                    }
                });

                String imageUrl = API.imageUrl + commentObj.avatar;
                AQuery aQuery = new AQuery(getActivity());
                // AQuery loads the avatar with memory and file caching, a target width of 300 and
                // ic_user as the fallback image.
                aQuery.id(ivImage).image(imageUrl, true, true, 300, R.drawable.ic_user);

                boolean isPinned = (postComment != null);
                boolean isCommentedByMe = commentObj.userId.equalsIgnoreCase(userId);

                // Only row 0 counts as pinned, and only when the viewer has a comment, matching
                // where onGetResponseComments inserts postComment.
                isPinned = isPinned && position == 0;


                // Tapping the viewer's own row or the pinned row opens the dialog, which edits
                // when isCommented is true.
                if (isCommentedByMe || isPinned) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddCommentUI();
                        }
                    });
                }
                llEditPost.setVisibility(View.GONE);

                return view;
            }
        });

        listView.setAdapter(commentAdapter);

        // Runs when the list is scrolled to its end: adds a loading footer, advances the offset
        // and requests the next page.
        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, final View convertView, ViewGroup parent) {
                LayoutInflater li = getLayoutInflater();
                footerView = li.inflate(R.layout.item_loading, parent, false);
                listView.addFooterView(footerView);
                // Pages are 8 rows, so offsets go 0, 8, 16 and so on.
                pagination = pagination + 8;

                String newUrl = API.SKILL_DEV_COMMENTS + pagination + "/" + userId + "/" + userObject.getUserId();

                System.out.println("URL New " + newUrl);


                Log.e("SKILL_DEV_COMMENTS ##", "" + newUrl);

                // The "1" suffix on the tag separates an appended page from the first-page request
                // sent by fetchComments.
                API.sendRequestToServerGET_FRAGMENT(getActivity(), JobFairPostsFragment.this, newUrl, API.SKILL_DEV_COMMENTS + "1");

                // The listener is used only as a callback here; setOnLoadMoreListener ignores the
                // returned view.
                return null;
            }
        });

    }

    /**
     * Shared by both lists: triggers load-more at the bottom and enables swipe-to-refresh only at
     * the top.
     */
    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener listener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last row is visible. For example, first visible 3 plus 5 visible
                // equals a total of 8. The flag is set before calling so that repeated scroll
                // events send only one request.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && (totalItemCount != 0) && !flag_loading) {
                    flag_loading = true;
                    listener.onGetView(0, null, null);
                }

                // The first child's top is 0 when flush with the list top and negative once
                // scrolled; an empty list counts as 0.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();

                // Refresh is allowed only when row 0 is fully visible, so pulling down mid-list
                // scrolls the list instead.
                swipelayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * Builds the likers adapter over likedUsers, with the same load-more paging and
     * tap-to-open-profile.
     */
    private void setupLikersList() {
        likesAdapter = new MyListAdapter(likedUsers, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.user_list_item2, parent, false);

                ImageView ivImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView tvPostUserName = (TextView) view.findViewById(R.id.tvUserName);
                SkillDevLikeUserObject likeObj = likedUsers.get(position);

                System.out.println("User Like Bye " + likeObj.getUserLikedBy());

                tvPostUserName.setText(likeObj.getFirstName() + " " + likeObj.getLastName());

                String imageUrl = API.imageUrl + likeObj.getAvatar();
                AQuery aQuery = new AQuery(getActivity());
                aQuery.id(ivImage).image(imageUrl, true, true, 300, R.drawable.ic_user);
                return view;
            }

        });
        likersListView.setAdapter(likesAdapter);

        setOnLoadMoreListener(likersListView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, final View convertView, ViewGroup parent) {
                LayoutInflater li = getLayoutInflater();
                footerView = li.inflate(R.layout.item_loading, parent, false);
                likersListView.addFooterView(footerView);
                // Likers page by 8 just like comments, for example 0 then 8.
                likesPagination = likesPagination + 8;

                String userId = SharedPreferencesMethod.getUserId(getActivity());
                String apiLink = API.SKILL_DEV_LIKES + likesPagination + "/" + userId + "/" + userObject.getUserId();
                API.sendRequestToServerGET_FRAGMENT(getActivity(), JobFairPostsFragment.this, apiLink, API.SKILL_DEV_LIKES + "1");

                return null;
            }
        });

        likersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at index likedUsers.size(), so this check keeps a tap on it
                // from reaching get().
                if (position < likedUsers.size())
                    API.openOtherUserProfile(likedUsers.get(position).getUserLikedBy(), getActivity());
            }
        });
    }

    /**
     * Builds a popup for a comment's overflow button that shows edit and delete only when the
     * viewer wrote the comment; report is always shown.
     */
    private View.OnClickListener getClickListener(final LinearLayout llEditPost, final PostComments commentObj) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu menu = new PopupMenu(getActivity(), llEditPost);
                menu.getMenuInflater().inflate(R.menu.menu_comments, menu.getMenu());
                if (commentObj.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(getActivity()))) {
                    menu.getMenu().findItem(R.id.action_edit).setVisible(true);
                    menu.getMenu().findItem(R.id.action_delete).setVisible(true);
                }
                menu.getMenu().findItem(R.id.action_report).setVisible(true);
                menu.setOnMenuItemClickListener(getPopupMenuListener(commentObj));
                menu.show();
            }
        };
    }

    private PopupMenu.OnMenuItemClickListener getPopupMenuListener(final PostComments commentObj) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    // Edit reuses the same dialog as adding, which prefills postComment's text
                    // when isCommented is true.
                    case R.id.action_edit:
                        showAddCommentUI();
                        break;

                    case R.id.action_delete:
                        String url = API.GROUP_POST_COMMENT_DELETE;
                        String commentId = commentObj.comment_id;
                        String userId = SharedPreferencesMethod.getUserId(getActivity());
                        break;

                    case R.id.action_report:
                        HashMap<String, String> params = new HashMap<>();
                        String userId1 = SharedPreferencesMethod.getUserId(getActivity());
                        params.put("userid", userId1 + "");
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Handles the like toggle and the two add-comment entry points that findViews and fillValues
     * register.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLike:
                // The icon and isLiked change before the request is sent; onGetResponseLikeUnLike
                // keeps that state on success or reverts it on failure.
                if (!isLiked) {
                    isLiked = true;
                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                    String url = API.SKILL_DEV_LIKE_UNLIKE + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId() + "/1";

                    API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV_LIKE_UNLIKE);

                    // The button stays disabled until the like reply re-enables it, so one toggle
                    // cannot overlap another.
                    llLike.setEnabled(false);
                    tvLike.setText(getString(R.string.liking_text));
                } else {
                    isLiked = false;
                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

                    String url = API.SKILL_DEV_LIKE_UNLIKE + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId() + "/0";
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV_LIKE_UNLIKE);
                    llLike.setEnabled(false);
                    tvLike.setText(getString(R.string.unlike_btn_text));
                }
                break;

            case R.id.llComment:
                showAddCommentUI();
                break;
            case R.id.tvSkillDevAddComment:
                showAddCommentUI();
                break;
        }

    }

    /**
     * Builds the comment dialog fresh each time; etTitle and dialog are stored so that the button
     * listeners and the commented reply can reach them.
     */
    private void showAddCommentUI() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.add_comment_dialog, null);

        alertDialog.setView(dialogView);
        etTitle = (EditText) dialogView.findViewById(R.id.etTitle);
        etTitle.setSelection(etTitle.getText().toString().trim().length());
        etTitleLayout = (TextInputLayout) dialogView.findViewById(R.id.etTitleLayout);
        LinearLayout llYesButton = (LinearLayout) dialogView.findViewById(R.id.llYes);
        LinearLayout llCancelButton = (LinearLayout) dialogView.findViewById(R.id.llCancel);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.Pop_title);

        // isCommented comes from fillValues, so the dialog edits whenever the user object lists a
        // comment by the viewer.
        if (isCommented) {
            tvTitle.setText(getResources().getString(R.string.skill_dev_edit_comment));
            etTitle.setText(Utils.decode(postComment.comment));
        } else {
            tvTitle.setText(getResources().getString(R.string.skill_dev_add_comment));
            // Only the add path sets this flag, and onGerResponseCommented clears it after
            // inserting the new row.
            isAddingNewComment = true;
        }

        llYesButton.setOnClickListener(getPostClickListener());

        llCancelButton.setOnClickListener(getCancelClickListener());

        dialog = alertDialog.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed using etTitle's window token before dismissing, while the
                // field is still attached.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                if (dialog != null)
                    dialog.dismiss();
            }
        };
    }

    private View.OnClickListener getPostClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etTitle.getText().toString().trim();
                // An empty or blank entry shows an error on the input layout and leaves the dialog
                // open.
                if (!comment.trim().isEmpty()) {

                    String url = API.SKILL_DEV_ADD_COMMENT;
                    HashMap<String, Object> mParams = new HashMap<String, Object>();
                    mParams.put("userId", SharedPreferencesMethod.getUserId(getActivity()));
                    mParams.put("dpuUserId", userObject.getUserId());
                    // The comment is encoded before sending; rows decode it for display.
                    mParams.put("comment", Utils.encode(comment));

                    // Uses the fragment field because this runs inside an anonymous listener,
                    // where this would not be the fragment.
                    API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), fragment, url, mParams);

                    if (dialog != null)
                        dialog.dismiss();

                    // The loader shown here is cleared at the start of getResponse.
                    Utility.showLoading(getActivity(), null);
                } else
                    etTitleLayout.setError(getString(R.string.cannot_be_empty));

            }
        };

    }

    /**
     * Single entry point for replies: clears the loader, then passes the JSON to the handler
     * chosen by actionType.
     */
    public void getResponse(JSONObject jsonObject, int actionType) {
        Utility.hideLoading();
        Log.d("Response", "" + jsonObject + " " + actionType);

        // Parsed before the switch for every reply, so comments_count must hold an integer string;
        // the deep-link path seeds "0" for this.
        int com_count = Integer.parseInt(userObject.getComments_count());

        switch (actionType) {
            case 0:
                onGetResponseLikeUnLike(jsonObject);
                break;

            case 1:
                onGetResponseComments(jsonObject);
                break;

            case 2:
                onGerResponseCommented(jsonObject, com_count);
                break;

            case 6:

                if (jsonObject.has("skill_devs")) {

                    try {
                        // Only the first parsed profile is kept, and it replaces userObject
                        // entirely.
                        userObject = Utility.getDisplayUserObjects(jsonObject.getJSONArray("skill_devs")).get(0);

                        fillValues();
                        // Comments are reloaded after the new user object so the pinned comment
                        // reflects its isCommented data.
                        fetchComments();

                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
                        bundle.putString("DisplayUserId", userObject.getUserId());

                        Utils.logEvent("Skill_Dev_profile_view", bundle, getActivity());


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3:
                onGetResponsecommentsUpdate(jsonObject);
                break;

            case 4:
                onGetResponseLikers(jsonObject);
                break;

            case 5:
                onGetResponseLikersUpdate(jsonObject);
                break;

        }
    }

    /**
     * Appends a further likers page; an empty page leaves flag_loading true so no more pages are
     * requested.
     */
    private void onGetResponseLikersUpdate(JSONObject jsonObject) {
        // Removes the footer added by the load-more callback before any rows are added.
        likersListView.removeFooterView(footerView);
        if (jsonObject.toString().contains("success")) {
            try {
                JSONArray jsonarray = jsonObject.getJSONArray("skill_devs_likes");
                likedUsers.addAll(Utility.getLikedUserObjects(jsonarray));
                // An empty page is the end of the list, so paging stops there.
                flag_loading = jsonarray.length() == 0;
                likesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First likers page: replaces the list and shows the not-found label when it is empty or the
     * reply lacks "success".
     */
    private void onGetResponseLikers(JSONObject jsonObject) {
        llCommentsLoading.setVisibility(View.GONE);


        // Success is detected by the text "success" appearing anywhere in the serialised reply.
        if (jsonObject.toString().contains("success")) {
            try {
                likedUsers.clear();
                JSONArray jsonarray = jsonObject.getJSONArray("skill_devs_likes");
                likedUsers.addAll(Utility.getLikedUserObjects(jsonarray));
                likesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (likedUsers.size() == 0) {
                llNotFoundLikes.setVisibility(View.VISIBLE);
            }
        } else {
            llNotFoundLikes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a further comment page after removing its loading footer and logs a comment event
     * marked as updated.
     */
    private void onGetResponsecommentsUpdate(JSONObject jsonObject) {
        listView.removeFooterView(footerView);
        if (jsonObject.toString().contains("success")) {

            logEventCommented(true);

            try {
                ArrayList<PostComments> commentObj = Utility.getPostCommentsObjects(jsonObject.getJSONArray("skill_devs_comments"));
                commentObjects.addAll(commentObj);
                // A non-empty page clears the flag so the next scroll to the bottom can load
                // again.
                flag_loading = commentObj.isEmpty();

                // the user's own comment is pinned at the top, so drop its duplicate from the page
                int index = postComment != null ? contains(postComment.d_comment_id, 1) : -1;
                if (index > 0) {
                    commentObjects.remove(index);
                }
                commentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs a Skill_comment event with the viewer id, the displayed user id and the given flag.
     */
    private void logEventCommented(boolean b) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
        bundle.putString("DisplayUserId", userObject.getUserId());
        bundle.putBoolean("CommentUpdated", b);

        Utils.logEvent("Skill_comment", bundle, getActivity());
    }

    /**
     * Handles the reply to posting a comment. It sets or refreshes postComment, overwrites its
     * text with what was typed and puts it at list index 0. On the add path it also bumps the
     * comment count.
     */
    private void onGerResponseCommented(JSONObject jsonObject, int com_count) {
        if (jsonObject.toString().contains("success")) {

            logEventCommented(false);


            String msg = getSuccesMsgString();
            Utils.showPopup(getActivity(), msg);
            // With no known comment, postComment is built from the reply; a parse failure shows an
            // error and stops before the list is touched.
            if (postComment == null) {
                try {
                    postComment = getPostCommentObject(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showPopup(getActivity(), getString(R.string.something_wrong));
                    return;
                }
            } else {
                updateUserObjectwithNewCommentObject(jsonObject);
            }

            // etTitle still points at the dismissed dialog's field, so the text the user sent is
            // read back here.
            String comment = etTitle.getText().toString();
            // The local copy takes the typed text, encoded as it was sent, so the list shows the
            // change without another fetch.
            postComment.comment = Utils.encode(comment.trim());

            // Only the add path inserts a new row at 0 and raises the count, for example from 4 to
            // 5.
            if (isAddingNewComment) {
                commentObjects.add(0, postComment);
                llNotFound.setVisibility(View.GONE);

                isAddingNewComment = false;

                userObject.setComments_count("" + (com_count + 1));


                fillValues();

            }

            // On the add path this writes over the row just inserted; on the edit path it replaces
            // the pinned row that onGetResponseComments placed at 0.
            commentObjects.set(0, postComment);

            commentAdapter.notifyDataSetChanged();
        } else {
            Utils.showPopup(getActivity(), getString(R.string.something_wrong));
        }
    }

    /**
     * Stores the reply's comment array on userObject as its isCommented data.
     */
    private void updateUserObjectwithNewCommentObject(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("skill_devs_comments");
            // getJSONObject(0) throws on an empty array, so an empty reply never replaces
            // isCommented.
            jsonArray.getJSONObject(0);

            // Converts the org.json array to a Gson JsonArray by way of its JSON text, since the
            // user object holds the Gson type.
            JsonArray myArray = new JsonParser().parse(String.valueOf(jsonArray)).getAsJsonArray();

            userObject.setIsCommented(myArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the add or update success message from isAddingNewComment, which must still be set
     * when this runs.
     */
    private String getSuccesMsgString() {
        String msg;
        if (isAddingNewComment) {
            msg = getString(R.string.skill_dev_comment_success);
        } else {
            msg = getString(R.string.skill_dev_comment_update_success);
        }
        return msg;
    }

    /**
     * Builds a PostComments from the first element of skill_devs_comments and stores the whole
     * array on userObject; getString throws if any of the six keys is missing.
     */
    private PostComments getPostCommentObject(JSONObject jsonObject) throws JSONException {
        PostComments comment = new PostComments();
        JSONArray jsonarray = jsonObject.getJSONArray("skill_devs_comments");
        JSONObject jsonObject_1 = jsonarray.getJSONObject(0);

        JsonArray myArray = new JsonParser().parse(String.valueOf(jsonarray)).getAsJsonArray();

        userObject.setIsCommented(myArray);

        System.out.println("Get Post Comment Json  " + myArray.toString());

        comment.firstName = jsonObject_1.getString("firstName");
        comment.lastName = jsonObject_1.getString("lastName");
        comment.avatar = jsonObject_1.getString("avatar");
        comment.d_comment_id = jsonObject_1.getString("d_comment_id");

        comment.userCommentedBy = jsonObject_1.getString("userCommentedBy");
        comment.userId = jsonObject_1.getString("userId");

        return comment;
    }

    /**
     * First comment page: replaces the list, then moves the viewer's comment to index 0 so that it
     * appears once, at the top.
     */
    private void onGetResponseComments(JSONObject jsonObject) {
        llLoading.setVisibility(View.GONE);
        if (jsonObject.toString().contains("success")) {
            try {
                commentObjects.clear();
                JSONArray jsonarray = jsonObject.getJSONArray("skill_devs_comments");
                commentObjects.addAll(Utility.getPostCommentsObjects(jsonarray));

                // Searching from 0 finds the copy of the viewer's comment inside the page wherever
                // it is, and it is removed before the pinned copy goes in.
                int index = postComment != null ? contains(postComment.d_comment_id, 0) : -1;
                if (index >= 0) {
                    commentObjects.remove(index);
                }
                if (postComment != null) {
                    commentObjects.add(0, postComment);
                }
                commentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Settles the optimistic like toggle. On success it keeps the new state and adjusts the count
     * by one, and on failure it flips isLiked and the icon back.
     */
    private void onGetResponseLikeUnLike(JSONObject jsonObject) {
        try {
            boolean isSuccess = jsonObject.toString().contains("success");

            if (isSuccess) {

                tvLike.setText(isLiked ? "Liked" : "Like");
                llLike.setEnabled(true);
                if (isLiked) {
                    // The count is kept as a string, so "10" becomes "11" when liked and "9" when
                    // unliked; fillValues then redraws it.
                    userObject.setLikes_count("" + (Integer.parseInt(userObject.getLikes_count()) + 1));
                    userObject.setIsLiked("true");
                    logLikeEvent(true);
                } else {
                    userObject.setLikes_count("" + (Integer.parseInt(userObject.getLikes_count()) - 1));
                    userObject.setIsLiked("false");
                    logLikeEvent(false);
                }
                fillValues();
            } else {
                // The label is picked before isLiked flips back, so a failed like (isLiked still
                // true) shows "Like" and then resets to false.
                tvLike.setText(isLiked ? "Like" : "Liked");
                llLike.setEnabled(true);
                isLiked = !isLiked;
                Drawable img = getResources().getDrawable(isLiked ? R.drawable.ic_thumb_up_liked : R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs a Skill_like event with the viewer id, the displayed user id and whether it was a like.
     */
    private void logLikeEvent(boolean b) {
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
        bundle.putString("DisplayUserId", userObject.getUserId());
        bundle.putBoolean("Liked", b);

        Utils.logEvent("Skill_like", bundle, getActivity());
    }

    /**
     * Builds the likers slide-up panel into the static Constants.slideUp, which onCreateView and
     * showLikesView use, so this must run before either touches it.
     */
    public void setupLikestView() {
        Constants.slideUp = new SlideUpBuilder(sliderView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Dims the backdrop in step with the slide: percent 0 gives alpha 1, 25
                        // gives 0.75 and 100 gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (visibility == View.GONE) {
                            // Window.setStatusBarColor exists only from API 21, so older devices
                            // keep their status bar colour.
                            if (Build.VERSION.SDK_INT >= 21) {
                                Window window = getActivity().getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                            }

                        } else if (visibility == View.VISIBLE) {

                            if (Build.VERSION.SDK_INT >= 21) {
                                Window window = getActivity().getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources().getColor(R.color.dimBg));
                            }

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
    }

    /**
     * Returns the first index at or after startindex whose d_comment_id matches ignoring case, or
     * -1. For example, with ids [a, b, a] and start 1, searching "a" returns 2. Any exception
     * during the scan also yields -1.
     */
    private int contains(String id, int startindex) {
        try {
            int i = 0;
            for (PostComments user : commentObjects) {
                if (user.d_comment_id.equalsIgnoreCase(id) && i >= startindex) {
                    return i;
                }
                i++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Records "PostsFragment" in the static Constants.skill_fragment each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Constants.skill_fragment = "PostsFragment";

    }
}
