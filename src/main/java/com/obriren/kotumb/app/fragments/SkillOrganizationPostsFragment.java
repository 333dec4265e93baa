/*
 * Shows one user's skill profile with like and comment counts, a like toggle, a paged comment list
 * and a slide-up list of likers, and keeps them in step with the server. onCreateView binds the
 * views and resolves userObject from a deep-link URI and/or the "data" intent extra. It then sends
 * the profile, comments and like requests with this fragment as the receiver. Answers come back
 * through getResponse, which dispatches on an integer request type to handlers that change
 * commentObjects, likedUsers and userObject and then redraw through fillValues and the adapters.
 * Both ListViews share one flag_loading guard, one footerView field and one swipe layout. The
 * current user's own comment is held in postComment and kept at index 0 of the comment list.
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
import android.view.MenuInflater;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillOrganizationPostsFragment extends BaseFragment implements View.OnClickListener {

    SwipeRefreshLayout swipelayout;
    /**
     * The profile being shown. It is null until the deep-link URI or the "data" extra supplies it,
     * and the case-6 profile response replaces it wholesale.
     */
    private DisplayUserObject userObject;
    TextView tvSkillDevLikesCount, tvSkillDevCommentsCount;
    private TextView tvSkillDevAddComment;
    private ListView likersListView;
    private MyListAdapter commentAdapter;
    /**
     * Backs commentAdapter. Whenever postComment is set, index 0 holds it, and the row builder and
     * the duplicate checks rely on that.
     */
    private ArrayList<PostComments> commentObjects = new ArrayList<>();
    private ListView listView;
    LinearLayout llLike, llComment, llNotFound;
    TextView tvLike, llNotFoundLikes;
    View dim, sliderView,slideView;
    private View footerView;
    Activity activity;
    private AlertDialog dialog;
    private EditText etTitle;
    private TextInputLayout etTitleLayout;
    /**
     * flag_loading blocks further load-more calls until a handler clears it. isLiked is flipped
     * before the server answers. isCommented is derived in fillValues. isAddingNewComment is set
     * when the dialog opens for a new comment and is consumed by the post response.
     */
    private boolean flag_loading, isLiked, activityClick = false, isCommented, isAddingNewComment;
    LinearLayout llLoading, llCommentsLoading;
    /**
     * The user's own comment on this profile. It is parsed from the first isCommented entry in
     * fillValues or built from the add-comment response.
     */
    private PostComments postComment;
    private ArrayList<SkillDevLikeUserObject> likedUsers = new ArrayList<>();
    private MyListAdapter likesAdapter;
    /**
     * Row offsets sent in the comment and liker URLs. They start at 0 on each fresh load and grow
     * by 8 per extra page.
     */
    private int pagination, likesPagination;
    /**
     * Holds this fragment so anonymous listeners can pass it as the request receiver.
     */
    BaseFragment fragment;
    CardView cvProfession,cvGallery;
    RecyclerView galleryRecyclerview,recyclerView;
    ProgressBar gallery_loader;
    View layout_group_chat_chatbox;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for getDataFromIntent, which reads the host activity's intent through this field.
        this.activity = activity;
        fragment = this;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_skill_organization_posts, container, false);
        swipelayout = (SwipeRefreshLayout) v.findViewById(R.id.swipelayout_post);
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();

        Uri data = intent.getData();
        tvSkillDevLikesCount = (TextView) v.findViewById(R.id.tvSkillDevLikesCount);
        tvSkillDevCommentsCount = (TextView) v.findViewById(R.id.tvSkillDevCommentsCount);
        tvSkillDevAddComment = (TextView) v.findViewById(R.id.tvSkillDevAddComment);
        likersListView = (ListView) v.findViewById(R.id.rvCommentList);
        listView = (ListView) v.findViewById(R.id.listView);
        sliderView = v.findViewById(R.id.content_slide_up_view);
        slideView = v.findViewById(R.id.slideView);
        cvProfession = (CardView) v.findViewById(R.id.cvProfession);
        galleryRecyclerview = v.findViewById(R.id.galleryRecyclerview);
        cvGallery = (CardView) v.findViewById(R.id.cvGallery);
        gallery_loader = (ProgressBar) v.findViewById(R.id.gallery_loader);
        llLike = (LinearLayout) v.findViewById(R.id.llLike);
        llComment = (LinearLayout) v.findViewById(R.id.llComment);
        tvLike = (TextView) v.findViewById(R.id.tvLike);
        llLoading = (LinearLayout) v.findViewById(R.id.llLoading);
        llNotFound = (LinearLayout) v.findViewById(R.id.llNotFound);
        llNotFoundLikes = (TextView) v.findViewById(R.id.llNotFoundLikes);
        dim = v.findViewById(R.id.dim);
        llCommentsLoading = (LinearLayout) v.findViewById(R.id.llCommentsLoading);
        layout_group_chat_chatbox = v.findViewById(R.id.layout_group_chat_chatbox);

        // Listeners are attached before any data loads, so taps on the counts can fire as soon as
        // the view exists.
        findViews();
        // A deep link names the user by the last path segment of the URI. For example
        // "…/profile/42" gives "42", and a URI with no slash gives the whole string because
        // lastIndexOf returns -1 and +1 makes the start 0.
        if (data != null) {
            String uri = data.toString();
            String userid = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
            swipelayout.setRefreshing(false);
            userObject = new DisplayUserObject();
            userObject.setUserId(userid);
            // Seeded as "0" because getResponse parses this count to an int before every dispatch.
            // Until the profile arrives, the URI-built object has no other count.
            userObject.setComments_count("0");
            setupCommentList();
            fetchComments();
            setupLikestView();
            setupLikersList();

            // Constants.slideUp was built just above by setupLikestView, so the likers panel
            // starts hidden.
            Constants.slideUp.hideImmediately();
        }


        // Runs even after a deep link. A data extra replaces the object built from the URI, and
        // without either the activity is finished.
        getDataFromIntent();
        // The order matters. fillValues needs userObject, fetchComments needs commentAdapter from
        // setupCommentList, and showLikesView needs the slide-up built by setupLikestView. The
        // profile response later runs fillValues and fetchComments again with server data.
        fetchProfile();
        fillValues();
        setupCommentList();
        fetchComments();
        setupLikestView();
        setupLikersList();
        setPartView();

        return v;
    }

    /**
     * Fixed layout choice: the profession card is shown and the gallery card is hidden.
     */
    private void setPartView() {
        cvProfession.setVisibility(View.VISIBLE);
        cvGallery.setVisibility(View.GONE);
    }

    /**
     * Reloads the comment list from offset 0. It clears the current rows first, so the list is
     * empty until onGetResponseComments fills it. Any exception, for example one thrown before the
     * adapter exists, is printed, and no request is sent.
     */
    private void fetchComments() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                // With no connection, the popup's button closes the whole activity rather than
                // just this list.
                Utils.showPopup(getActivity(), getString(R.string.app_no_internet_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                return;
            }
            pagination = 0;
            flag_loading = false;
            commentObjects.clear();
            commentAdapter.notifyDataSetChanged();
            llLoading.setVisibility(View.VISIBLE);
            llNotFound.setVisibility(View.GONE);
            // URL layout is prefix, offset, viewer id, then shown user id. For example, offset 0,
            // viewer "7" and user "42" give prefix + "0/7/42".
            String url = API.SKILL_DEV_COMMENTS + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId();
            Log.e("SKILL_DEV_COMMENTS ##", "" + url);
            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV_COMMENTS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the counts and like icon from userObject and derives isLiked, isCommented and
     * postComment from it. Any missing field throws inside the try, which leaves the flags from
     * the previous call in place.
     */
    private void fillValues() {
        try {
            Log.e("tag", "Fillvalues");
            String like = getString(R.string.like_btn_text);
            String comment = getString(R.string.comment_btn_text);
            tvSkillDevLikesCount.setText(userObject.getLikes_count() + " " + like);
            tvSkillDevCommentsCount.setText(userObject.getComments_count() + " " + comment);
            tvSkillDevAddComment.setOnClickListener(this);
            // The server's like state is a string. Only "true", in any case, counts as liked.
            if (userObject.getIsLiked().equalsIgnoreCase("true")) {

                isLiked = true;
                Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                tvLike.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
            } else {
                isLiked = false;
                Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
            }
            // isCommented holds the user's own comment(s). The first element's JSON text is parsed
            // into postComment, which then replaces whatever postComment held before.
            if (userObject.getIsCommented().size()  == 0) {
                isCommented = false;
            } else {
                isCommented = true;
                String s = ""+userObject.getIsCommented().get(0);
                postComment = new Gson().fromJson(s, PostComments.class);
                System.out.println("Get User Comment  "+postComment.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        llLike.setOnClickListener(this);
        llComment.setOnClickListener(this);
        tvSkillDevLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the likes count opens the slide-up likers panel and loads its first
                // page.
                showLikesView();
            }
        });
        tvSkillDevCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comments count reloads the comments from the first page.
                fetchComments();
            }
        });

        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once. Progress is not shown while the profile reloads,
                // and its response also triggers a fresh comment load.
                swipelayout.setRefreshing(false);
                fetchProfile();
            }
        });
    }

    /**
     * Requests the shown user's profile. The answer arrives as request type 6 in getResponse,
     * which replaces userObject. It also resets the comment offset to 0.
     */
    public void fetchProfile() {
        try {
            if (!Utility.isConnectingToInternet(getActivity())) {
                Snackbar.make(llNotFound, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
                return;
            }
            pagination = 0;
            llNotFound.setVisibility(View.GONE);
            // Unlike the other URLs, the shown user's id goes in the displayuser query parameter.
            // The request tag is the prefix plus "2".
            String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(getActivity()) + "?displayuser=" + userObject.getUserId();
            System.out.println("Display URL   "+url);
            Log.e("Display URL ****", "" + url);
            API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV + "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the likers panel and reloads it from offset 0. It clears the old list and resets the
     * shared flag_loading so paging can start again.
     */
    private void showLikesView() {
        likedUsers.clear();
        likesAdapter.notifyDataSetChanged();
        llNotFoundLikes.setVisibility(View.GONE);
        Constants.slideUp.show();
        likesPagination = 0;
        flag_loading = false;
        llCommentsLoading.setVisibility(View.VISIBLE);
        // The slide view and chat box are hidden while the likers panel is used.
        slideView.setVisibility(View.GONE);
        layout_group_chat_chatbox.setVisibility(View.GONE);
        String userID = SharedPreferencesMethod.getUserId(getActivity());
        String urlLikes = API.SKILL_DEV_LIKES + likesPagination + "/" + userID + "/" + userObject.getUserId();
        System.out.println("URL SKILL"+urlLikes);
        Log.e("SKILL_DEV_LIKES ##", "" + urlLikes);
        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, urlLikes, API.SKILL_DEV_LIKES);
    }

    private void getDataFromIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (data != null) {

                // A "data" extra holds the whole profile as JSON and wins over any object built
                // from a deep link.
                userObject = new Gson().fromJson(data, DisplayUserObject.class);
                System.out.println("User Obejct Data "+userObject.getUsername());
            } else if (userObject == null) {
                Toast.makeText(getActivity(), "Data not provided", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        } else {
            Toast.makeText(getActivity(), "No intent provided", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * Creates a new adapter on every call, so calling it twice replaces the first adapter. Rows
     * are inflated fresh each time and convertView is never reused.
     */
    private void setupCommentList() {
        final String userId = SharedPreferencesMethod.getUserId(getActivity());
        commentAdapter = new MyListAdapter(commentObjects, new OnGetViewListener() {
            @Override
            public View onGetView(int position, final View convertView, ViewGroup parent) {

                final View view = getLayoutInflater().inflate(R.layout.post_comment_item, parent, false);

                ImageView ivUserImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                TextView tvPostContent = (TextView) view.findViewById(R.id.tvPostContent);
                final LinearLayout llEditPost = (LinearLayout) view.findViewById(R.id.llEditPost);

                final PostComments commentObj = commentObjects.get(position);
                // Comment text is stored encoded and shown through Utils.decode, matching
                // Utils.encode on the posting side.
                tvPostContent.setText(Utils.decode(commentObj.comment));
                tvTime.setText(commentObj.updatedAt + "");
                tvUserName.setText(commentObj.firstName + " " + commentObj.lastName);
                tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        API.openOtherUserProfile(commentObj.userCommentedBy, getActivity());
                    }
                });

                String imageUrl = API.imageUrl + commentObj.avatar;

                AQuery aq = new AQuery(getActivity());
                // AQuery loads the avatar with memory and file caching, a target width of 300, and
                // ic_user as the fallback image.
                aq.id(ivUserImage).image(imageUrl, true, true, 300, R.drawable.ic_user);

                // The user-id check ignores case, as contains does for comment ids.
                boolean isOwnComment = commentObj.userId.equalsIgnoreCase(userId);
                boolean isEdited = false;
                if (postComment != null) {
                    // Row 0 is treated as the user's own whenever postComment exists, because the
                    // comment handlers pin it there.
                    isEdited = position == 0;
                }

                // Only the user's own or pinned row opens the comment dialog on tap. The dialog
                // edits rather than adds once isCommented is true.
                if (isOwnComment || isEdited) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddCommentUI();
                        }
                    });
                }

                // The edit-menu anchor stays hidden on every row.
                llEditPost.setVisibility(View.GONE);


                return view;
            }
        });

        listView.setAdapter(commentAdapter);

        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View contentView, ViewGroup viewGroup) {
                LayoutInflater inflater = getLayoutInflater();
                // The footer shows a spinner while the next page loads. It is stored in the shared
                // footerView field so the page handler can remove it.
                footerView = inflater.inflate(R.layout.item_loading, viewGroup, false);
                listView.addFooterView(footerView);
                // Each page advances the offset by 8, giving 0, 8, 16 and so on. The tag suffix
                // "1" routes the answer to the page-append handler rather than the full reload.
                pagination += 8;
                String urlNew = API.SKILL_DEV_COMMENTS + pagination + "/" + userId + "/" + userObject.getUserId();
                System.out.println("URL New "+urlNew);
                Log.e("SKILL_DEV_COMMENTS ##", "" + urlNew);
                API.sendRequestToServerGET_FRAGMENT(getActivity(), SkillOrganizationPostsFragment.this, urlNew, API.SKILL_DEV_COMMENTS + "1");

                // The scroll listener ignores this return value, so null is fine.
                return null;
            }
        });

    }

    /**
     * Attaches one scroll listener that does two jobs: it triggers load-more at the bottom of the
     * list and allows swipe-to-refresh only at the very top.
     */
    private void setOnLoadMoreListener(final ListView listView, final OnGetViewListener listener) {
        //Set an OnScrollListener to the ListView to load more items when its end is reached
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last item is visible and no load is pending. For example, first 3
                // plus 5 visible equals a total of 8, so it fires. totalItemCount includes the
                // footer, and a zero total never fires.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0) && !flag_loading) {
                    // Set before calling out, so further scroll events do nothing until a handler
                    // or a fresh load resets the flag.
                    flag_loading = true;
                    listener.onGetView(0, null, null);

                }

                // Without child views, the first position alone decides whether refresh is
                // allowed.
                boolean enable = firstVisibleItem == 0;
                if (listView != null && listView.getChildCount() != 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = firstVisibleItem == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() >= 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Both lists write to the same swipe layout, so scrolling the likers list also
                // enables or disables refresh.
                swipelayout.setEnabled(enable);
            }
        });
    }

    /**
     * Builds the likers adapter and its paging. Pages add 8 to likesPagination and use the tag
     * suffix "1" so the answer is appended rather than replacing the list.
     */
    private void setupLikersList() {
        likesAdapter = new MyListAdapter(likedUsers, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View contentView, ViewGroup viewGroup) {
                final View view = getLayoutInflater().inflate(R.layout.user_list_item2, viewGroup, false);

                ImageView ivUserImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);


                SkillDevLikeUserObject user = likedUsers.get(position);
                System.out.println("User Like Bye "+user.getUserLikedBy());
                tvUserName.setText(user.getFirstName() + " " + user.getLastName());

                String imageUrl = API.imageUrl + user.getAvatar();
                AQuery aq = new AQuery(getActivity());
                // Same avatar loading as the comment rows: cached, width 300, ic_user as fallback.
                aq.id(ivUserImage).image(imageUrl, true, true, 300, R.drawable.ic_user);

                return view;
            }
        });

        likersListView.setAdapter(likesAdapter);
        setOnLoadMoreListener(likersListView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View contentView, ViewGroup viewGroup) {
                LayoutInflater inflater = getLayoutInflater();
                footerView = inflater.inflate(R.layout.item_loading, viewGroup, false);
                likersListView.addFooterView(footerView);
                likesPagination += 8;
                String userID = SharedPreferencesMethod.getUserId(getActivity());
                String urlLikes = API.SKILL_DEV_LIKES + likesPagination + "/" + userID + "/" + userObject.getUserId();
                API.sendRequestToServerGET_FRAGMENT(getActivity(), SkillOrganizationPostsFragment.this, urlLikes, API.SKILL_DEV_LIKES + "1");

                return null;
            }
        });

        likersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Positions at or past the list size belong to the loading footer, so they are
                // ignored.
                if (i < likedUsers.size())
                    API.openOtherUserProfile(likedUsers.get(i).getUserLikedBy(), getActivity());

            }
        });
    }

    /**
     * Builds the comment overflow menu. Edit and delete are made visible only when the comment's
     * author matches the signed-in user, and report is always made visible.
     */
    private View.OnClickListener getClickListener(final LinearLayout llEditPost, final PostComments commentObj) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(getActivity(), llEditPost);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_comments, popup.getMenu());
                if (commentObj.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(getActivity()))) {
                    popup.getMenu().findItem(R.id.action_edit).setVisible(true);
                    popup.getMenu().findItem(R.id.action_delete).setVisible(true);
                }

                popup.getMenu().findItem(R.id.action_report).setVisible(true);
                popup.setOnMenuItemClickListener(getPopupMenuListener(commentObj));
                popup.show();
            }
        };
    }

    /**
     * Returning false reports the menu click as not consumed. Only the edit item opens the comment
     * dialog.
     */
    private PopupMenu.OnMenuItemClickListener getPopupMenuListener(final PostComments commentObj) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        String url = API.GROUP_POST_COMMENT_DELETE;
                        String commentId = commentObj.comment_id;
                        String userId = SharedPreferencesMethod.getUserId(getActivity());
                        break;
                    case R.id.action_edit:
                        showAddCommentUI();
                        break;
                    case R.id.action_report:
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userid", SharedPreferencesMethod.getUserId(getActivity()) + "");
                        break;
                }

                return false;
            }
        };
    }

    /**
     * Handles the comment buttons and the like toggle. The tvSkillDevAddComment listener is
     * attached in fillValues rather than findViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llComment:
                showAddCommentUI();
                break;
            case R.id.tvSkillDevAddComment:
                showAddCommentUI();
                break;

            case R.id.llLike:
                // The like is optimistic: the flag and icon change before the request. The button
                // stays disabled until onGetResponseLikeUnLike re-enables it. The path ends in /1
                // to like and /0 to unlike, for example prefix + "7/42/1".
                if (!isLiked) {
                    isLiked = true;
                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
                    String url = API.SKILL_DEV_LIKE_UNLIKE + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId() + "/1";
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV_LIKE_UNLIKE);
                    llLike.setEnabled(false);
                    tvLike.setText(getString(R.string.liking_text));
                } else {
                    isLiked = false;
                    Drawable img = getResources().getDrawable(R.drawable.ic_thumb_up);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
                    String url = API.SKILL_DEV_LIKE_UNLIKE + SharedPreferencesMethod.getUserId(getActivity()) + "/" + userObject.getUserId() + "/0";
                    API.sendRequestToServerGET_FRAGMENT(getActivity(), this, url, API.SKILL_DEV_LIKE_UNLIKE);
                    llLike.setEnabled(false);
                    tvLike.setText(getString(R.string.unlike_btn_text));
                }
                break;
        }
    }

    /**
     * Opens the comment dialog. etTitle, etTitleLayout and dialog are kept in fields because the
     * post, cancel and response handlers read them later.
     */
    private void showAddCommentUI() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.add_comment_dialog, null);
        builder.setView(dialogView);
        etTitle = (EditText) dialogView.findViewById(R.id.etTitle);
        etTitle.setSelection(etTitle.getText().toString().trim().length());
        etTitleLayout = (TextInputLayout) dialogView.findViewById(R.id.etTitleLayout);
        LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
        TextView popTitle = (TextView) dialogView.findViewById(R.id.Pop_title);
        // With an existing comment the dialog becomes an editor filled with the decoded text.
        // Otherwise it marks a new comment, which the post response uses to insert a row and bump
        // the count.
        if (isCommented) {
            popTitle.setText(getResources().getString(R.string.skill_dev_edit_comment));
            etTitle.setText(Utils.decode(postComment.comment));
        } else {
            popTitle.setText(getResources().getString(R.string.skill_dev_add_comment));
            isAddingNewComment = true;
        }


        llYes.setOnClickListener(getPostClickListener());
        llCancel.setOnClickListener(getCancelClickListener());
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before dismissing, using the dialog's text field as the
                // window token source.
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Sends the dialog text as a new or edited comment. The same endpoint and parameters are used
     * in both cases.
     */
    private View.OnClickListener getPostClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etTitle.getText().toString().trim();
                // Blank or whitespace-only input shows an error on the field and sends nothing.
                if (comment.trim().isEmpty()) {
                    etTitleLayout.setError(getString(R.string.cannot_be_empty));
                    return;
                }

                String url = API.SKILL_DEV_ADD_COMMENT;
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", SharedPreferencesMethod.getUserId(getActivity()));
                params.put("dpuUserId", userObject.getUserId());
                // The text is stored encoded, and rows decode it for display.
                params.put("comment", Utils.encode(comment));

                API.sendRequestToServerPOST_PARAM_FRAGMENT(getActivity(), fragment, url, params);
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The loading overlay stays until getResponse hides it, which it does for every
                // response type.
                Utility.showLoading(getActivity(), null);
            }
        };
    }

    /**
     * Receives every server answer for this fragment and routes it by request type. The comment
     * count is parsed first, so a null or non-numeric count throws here before any handler runs.
     */
    public void getResponse(JSONObject response, int requestType) {
        Utility.hideLoading();
        Log.d("Response", response + " " + requestType);
        int comments_count = Integer.parseInt(userObject.getComments_count());
        switch (requestType) {
            case 0:
                onGetResponseLikeUnLike(response);
                break;
            case 1:
                onGetResponseComments(response);
                break;
            case 2:
                onGerResponseCommented(response, comments_count);
                break;
            case 3:
                onGetResponsecommentsUpdate(response);
                break;
            case 4:
                onGetResponseLikers(response);
                break;
            case 5:
                onGetResponseLikersUpdate(response);
                break;
            case 6:
                if (response.has("skill_devs")) {
                    try {
                        // Only the first profile in "skill_devs" is used. It replaces userObject,
                        // then the counts are redrawn, the comments reloaded and a profile-view
                        // event logged.
                        userObject = Utility.getDisplayUserObjects(response.getJSONArray("skill_devs")).get(0);
                        fillValues();
                        fetchComments();
                        Bundle params = new Bundle();
                        params.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
                        params.putString("DisplayUserId", userObject.getUserId());
                        Utils.logEvent("Skill_Dev_profile_view", params, getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    private void onGetResponseLikersUpdate(JSONObject response) {
        // Removes the spinner footer added by the likers load-more listener.
        likersListView.removeFooterView(footerView);
        // Success is detected by the text "success" appearing anywhere in the serialized response.
        if (response.toString().contains("success")) {
            try {
                ArrayList<SkillDevLikeUserObject> users = new ArrayList<>();
                JSONArray likesArray = response.getJSONArray("skill_devs_likes");
                users = Utility.getLikedUserObjects(likesArray);
                likedUsers.addAll(users);
                // An empty page is the end of the list, so paging stops there.
                flag_loading = users.isEmpty();
                likesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the first likers page by replacing the list. The not-found label shows when the page
     * is empty or the response lacks "success".
     */
    private void onGetResponseLikers(JSONObject response) {
        llCommentsLoading.setVisibility(View.GONE);
        if (response.toString().contains("success")) {

            try {
                likedUsers.clear();
                JSONArray likesArray = response.getJSONArray("skill_devs_likes");
                ArrayList<SkillDevLikeUserObject> users = Utility.getLikedUserObjects(likesArray);
                likedUsers.addAll(users);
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

    private void onGetResponsecommentsUpdate(JSONObject response) {
        // Removes the spinner footer added by the comment load-more listener.
        listView.removeFooterView(footerView);
        if (response.toString().contains("success")) {

            // Every successful comment page logs the Skill_comment event with CommentUpdated set
            // to true.
            logEventCommented(true);
            try {
                ArrayList<PostComments> comments = Utility.getPostCommentsObjects(response.getJSONArray("skill_devs_comments"));
                commentObjects.addAll(comments);
                flag_loading = comments.isEmpty();
                // drop the repeated copy of the user's own comment, which is already shown first
                int index = postComment != null ? contains(postComment.d_comment_id, 1) : -1;
                if (index > 0) commentObjects.remove(index);
                commentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void logEventCommented(boolean commentUpdated) {
        Bundle params = new Bundle();
        params.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
        params.putString("DisplayUserId", userObject.getUserId());
        params.putBoolean("CommentUpdated", commentUpdated);
        Utils.logEvent("Skill_comment", params, getActivity());
    }

    /**
     * Handles the answer to a posted comment. comments_count is the value read before dispatch, so
     * an added comment raises it by one, for example "4" to "5".
     */
    private void onGerResponseCommented(JSONObject response, int comments_count) {
        if (response.toString().contains("success")) {
            logEventCommented(false);
            // Read before isAddingNewComment is cleared below, so the add or update message
            // matches the request.
            String msg = getSuccesMsgString();

            Utils.showPopup(getActivity(), msg);
            if (postComment == null) {
                try {
                    // First comment: postComment is built from the response. If that fails, the
                    // error popup shows and the list is left unchanged.
                    postComment = getPostCommentObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showPopup(getActivity(), getString(R.string.something_wrong));
                    return;
                }
            } else {
                updateUserObjectwithNewCommentObject(response);
            }

            // The text is taken from the still-held dialog field, because the response object
            // built above carries no comment text.
            String comment = etTitle.getText().toString();
            postComment.comment = Utils.encode(comment.trim());
            if (isAddingNewComment) {
                commentObjects.add(0, postComment);
                llNotFound.setVisibility(View.GONE);
                isAddingNewComment = false;
                userObject.setComments_count("" + (comments_count + 1));
                // fillValues re-reads the isCommented array just stored on userObject. That sets
                // isCommented to true and re-parses postComment, and the set below places the
                // re-parsed object at index 0.
                fillValues();
            }
            // When editing, this replaces the pinned row at index 0, which the comment handlers
            // put there.
            commentObjects.set(0, postComment);
            commentAdapter.notifyDataSetChanged();
        } else {
            Utils.showPopup(getActivity(), getString(R.string.something_wrong));
        }
    }

    /**
     * After an edit, stores the response's comment array on userObject so later fillValues calls
     * see the updated comment.
     */
    private void updateUserObjectwithNewCommentObject(JSONObject response) {
        try {
            JSONArray iscommented = response.getJSONArray("skill_devs_comments");
            JSONObject commentObject = iscommented.getJSONObject(0);
            JsonArray arr = new JsonParser().parse(String.valueOf(iscommented)).getAsJsonArray();
            userObject.setIsCommented(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSuccesMsgString() {
        return isAddingNewComment ? getString(R.string.skill_dev_comment_success) : getString(R.string.skill_dev_comment_update_success);
    }

    /**
     * Takes the first entry of "skill_devs_comments" and also stores the whole array on userObject
     * as its isCommented value. A missing key throws JSONException to the caller. The comment text
     * itself is not copied.
     */
    private PostComments getPostCommentObject(JSONObject response) throws JSONException {
        PostComments obj = new PostComments();
        JSONArray iscommented = response.getJSONArray("skill_devs_comments");
        JSONObject commentObject = iscommented.getJSONObject(0);
        JsonArray arr = new JsonParser().parse(String.valueOf(iscommented)).getAsJsonArray();
        userObject.setIsCommented(arr);
        System.out.println("Get Post Comment Json  "+arr.toString());
        obj.firstName = commentObject.getString("firstName");
        obj.lastName = commentObject.getString("lastName");
        obj.avatar = commentObject.getString("avatar");
        obj.d_comment_id = commentObject.getString("d_comment_id");
        obj.userCommentedBy = commentObject.getString("userCommentedBy");
        obj.userId = commentObject.getString("userId");

        return obj;
    }

    /**
     * Handles the first comment page by replacing the list. The not-found view is shown only when
     * the response lacks "success", not when the list is empty.
     */
    private void onGetResponseComments(JSONObject response) {
        llLoading.setVisibility(View.GONE);
        if (response.toString().contains("success")) {
            try {
                commentObjects.clear();
                JSONArray arr = response.getJSONArray("skill_devs_comments");
                commentObjects.addAll(Utility.getPostCommentsObjects(arr));
                // the user's own comment is moved to the top of the list
                int index = postComment != null ? contains(postComment.d_comment_id, 0) : -1;
                // Moves the user's comment to the top. For example, a page [a, c9, b] with pinned
                // id "c9" becomes [c9, a, b]. The pinned copy is inserted even if the page does
                // not contain it.
                if (index >= 0) commentObjects.remove(index);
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

    private void onGetResponseLikeUnLike(JSONObject response) {
        try {
            if (response.toString().contains("success")) {
                // On success the label is set from the optimistic flag, and the stored count is
                // adjusted by one, for example "3" becomes "4" on a like.
                tvLike.setText(isLiked ? "Liked" : "Like");
                llLike.setEnabled(true);

                if (isLiked) {
                    userObject.setLikes_count("" + (Integer.parseInt(userObject.getLikes_count()) + 1));
                    userObject.setIsLiked("true");
                    logLikeEvent(true);
                } else {
                    userObject.setLikes_count("" + (Integer.parseInt(userObject.getLikes_count()) - 1));
                    userObject.setIsLiked("false");
                    logLikeEvent(false);
                }
                // Redraws the count and icon from the updated userObject.
                fillValues();
            } else {
                // On failure the label text, icon and isLiked flip back to the state before the tap.
                tvLike.setText(isLiked ? "Like" : "Liked");
                llLike.setEnabled(true);
                // Flips the optimistic flag back so the next tap sends the same request again.
                isLiked = isLiked ? false : true;
                Drawable img = getResources().getDrawable(isLiked ? R.drawable.ic_thumb_up_liked : R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logLikeEvent(boolean liked) {
        Bundle params = new Bundle();
        params.putString("UserId", SharedPreferencesMethod.getUserId(getActivity()));
        params.putString("DisplayUserId", userObject.getUserId());
        params.putBoolean("Liked", liked);
        Utils.logEvent("Skill_like", params, getActivity());
    }

    /**
     * Builds the likers slide-up panel over sliderView and stores it in the static
     * Constants.slideUp. showLikesView and the deep-link branch use it, so this must run before
     * either.
     */
    public void setupLikestView() {

        Constants.slideUp = new SlideUpBuilder(sliderView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Dim alpha falls as the percent rises: 0 gives 1.0, 50 gives 0.5, and 100
                        // gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        if (visibility == View.GONE) {

                            // setStatusBarColor needs API 21, so older devices keep their status
                            // bar colour. The colour switches to dimBg while the panel is visible
                            // and back to colorPrimaryDark when it is gone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = getActivity().getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                            }
                        } else if (visibility == View.VISIBLE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
     * Returns the first position at or after start whose d_comment_id matches id, ignoring case,
     * or -1. For example, ids [c9, a, c9] with id "c9" and start 1 give 2. A null id in the list
     * throws, is caught, and also gives -1.
     */
    private int contains(String id, int start) {
        int index = 0;
        try {
            for (PostComments comment : commentObjects) {
                String d_comment_id = comment.d_comment_id;
                if (d_comment_id.equalsIgnoreCase(id) && index >= start) {
                    return index;
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewritten on every resume, not only on creation, so returning to this fragment sets the
        // static marker to this screen again.
        Constants.skill_fragment = "PostsFragment";
    }
}
