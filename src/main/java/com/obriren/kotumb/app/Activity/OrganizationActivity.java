/*
 * Shows one profile with its details, like button, comments list, a likers bottom sheet and a
 * gallery tab. The profile arrives either as a Gson JSON "data" extra or, for a link intent, as an
 * id taken from the URI's last path segment and then fetched. Requests go out through
 * API.sendRequestToServerGET or API.sendRequestToServerPOST_PARAM with this activity, and results
 * come back through getResponse, which picks a handler by an integer code. Those handlers share
 * userObject, commentObjects, likedUsers, postComment, the two paging offsets and one
 * flag_loading. setupCommentList, setupLikersList and setupLikestView must run before anything
 * touches commentAdapter, likesAdapter or slideUp.
 */
package com.obriren.kotumb.app.Activity;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.obriren.kotumb.app.Adapter.GalleryAdapter;
import com.obriren.kotumb.app.Adapter.MyListAdapter;
import com.obriren.kotumb.app.Interface.OnGetViewListener;
import com.obriren.kotumb.app.Model.DisplayUserObject;
import com.obriren.kotumb.app.Model.GalleryData;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.SkillDevLikeUserObject;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the like row, the comment row, the add-comment text and the
 * phone number, all routed through the single onClick below.
 */
public class OrganizationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivSkillDevImage;
    private TextView tvSkillDevName, tvSkillDevAddComment;
    private TextView tvSkillDevAddress;
    private TextView tvSkillDevNumber, tvSkillDevEmail;
    private ListView listView;
    /**
     * The profile being shown. It is replaced wholesale when a profile response arrives and is
     * returned to the caller as JSON in onBackPressed, so like and comment changes made here
     * travel back with it.
     */
    private DisplayUserObject userObject;
    /**
     * Flipped as soon as the like row is tapped, before the server answers.
     * onGetResponseLikeUnLike flips it back if the request does not report success.
     */
    private boolean isLiked;

    /**
     * The viewer's own comment on this profile. It is parsed from the first isCommented entry or
     * built from an add-comment response, and it is kept pinned at index 0 of commentObjects.
     */
    private PostComments postComment;
    /**
     * Selects edit mode or add mode when the comment dialog opens.
     */
    private boolean isCommented;

    @BindView(R.id.llLike)
    LinearLayout llLike;

    @BindView(R.id.llComment)
    LinearLayout llComment;

    @BindView(R.id.slideView)
    View slideView;

    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;

    @BindView(R.id.tvLike)
    TextView tvLike;

    @BindView(R.id.tvSkillDevLikesCount)
    TextView tvSkillDevLikesCount;

    @BindView(R.id.tvSkillDevCommentsCount)
    TextView tvSkillDevCommentsCount;

    @BindView(R.id.llLoading)
    LinearLayout llLoading;

    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    @BindView(R.id.llCommentsLoading)
    LinearLayout llCommentsLoading;

    @BindView(R.id.llNotFoundLikes)
    TextView llNotFoundLikes;

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;

    @BindView(R.id.back)
    LinearLayout back;

    @BindView(R.id.tvAbout)
    TextView tvAbout;


    /**
     * The most recently shown comment dialog. The post and cancel listeners dismiss it through
     * this field.
     */
    private AlertDialog dialog;
    /**
     * Belongs to the latest dialog. onGerResponseCommented still reads its text after the dialog
     * has been dismissed.
     */
    private EditText etTitle;
    private TextInputLayout etTitleLayout;
    /**
     * Set only when the dialog opens in add mode. When the response arrives it chooses between
     * inserting a new row and replacing row 0, and it picks the success message. It is cleared
     * after the insert.
     */
    private boolean isAddingNewComment;
    private MyListAdapter commentAdapter;
    private MyListAdapter likesAdapter;
    /**
     * Offset sent in the comments URL. It is 0 on a fresh load and grows by 8 on each load-more,
     * so requests go out as 0, 8, 16 and so on.
     */
    private int pagination;
    /**
     * The same kind of offset for the likers list, reset to 0 each time the sheet opens.
     */
    private int likesPagination;
    private ListView likersListView;
    /**
     * Holds the last loading footer created, whichever list it belongs to. The update handlers
     * remove it from their own list.
     */
    private View footerView;
    /**
     * A load-more guard shared by both lists. While it is true neither scroll listener starts
     * another page. After a page arrives it is set again: true if the page was empty, false
     * otherwise.
     */
    private boolean flag_loading;
    /**
     * Bottom sheet holding the likers list. It is built in setupLikestView and checked by
     * onBackPressed.
     */
    private SlideUp slideUp;

    @BindView(R.id.content_slide_up_view)
    View sliderView;

    @BindView(R.id.dim)
    View dim;

    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.ivUser)
    ImageView ivUser;

    @BindView(R.id.layout_group_chat_chatbox)
    View layout_group_chat_chatbox;


    @BindView(R.id.activity_part)
    TextView activity_part;

    @BindView(R.id.gallery_part)
    TextView gallery_part;

    @BindView(R.id.cvProfession)
    CardView cvProfession;

    @BindView(R.id.cvGallery)
    CardView cvGallery;

    /**
     * Becomes true only after a gallery response containing at least one item. A true value stops
     * repeat gallery taps from reloading; the activity tab clears it.
     */
    private boolean activityClick = false;

    /**
     * Backing list of commentAdapter. The row callback reads it by position, so every change must
     * be followed by notifyDataSetChanged.
     */
    private ArrayList<PostComments> commentObjects = new ArrayList<>();
    /**
     * Backing list of likesAdapter, read by position in the same way.
     */
    private ArrayList<SkillDevLikeUserObject> likedUsers = new ArrayList<>();

    String getLikedUserId = "";

    /**
     * Shared with GalleryAdapter, which is constructed over this same list.
     */
    List<GalleryData> galleryData = new ArrayList<>();


    @BindView(R.id.gallery_loader)
    ProgressBar gallery_loader;

    GalleryAdapter galleryAdapter;
    /**
     * Created on the first gallery load, reused by later loads and stopped in onDestroy.
     */
    private RequestQueue galleryQueue;
    @BindView(R.id.galleryRecyclerview)
    RecyclerView galleryRecyclerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come after setContentView so the bound ids exist. findViews comes
        // after bind because it uses llLike and swipelayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_page_layout);
        ButterKnife.bind(this);

        Intent appLinkIntent = getIntent();
        appLinkIntent.getAction();
        // Non-null when the activity is opened from a link rather than with a "data" extra.
        Uri appLinkData = appLinkIntent.getData();

        findViews();

        if (appLinkData != null) {
            String userId = String.valueOf(appLinkData);
            // Keeps only the text after the last slash, so a URI ending in /abc123 yields the id
            // abc123.
            userId = userId.substring(userId.lastIndexOf("/") + 1, userId.length());
            swipelayout.setRefreshing(false);

            // A minimal object holding only the id. comments_count is seeded with "0" because
            // getResponse parses that count as an integer before handling any response.
            userObject = new DisplayUserObject();
            userObject.setUserId(userId);
            userObject.setComments_count("0");
            // The profile response later replaces this placeholder, fills the views and calls
            // initToolbar again. Until then the toolbar is drawn from the placeholder's fields.
            fetchProfile();
            initToolbar();
            setupCommentList();
            fetchComments();
            setupLikestView();
            setupLikersList();
            // On this path setPartView is not called, so the activity and gallery tabs get no
            // click listeners.
            slideUp.hideImmediately();
        } else {
            // This call may call finish() and leave userObject null. finish() does not end
            // onCreate, so the check below returns early before any view is filled.
            getDataFromIntent();
            if (userObject == null) {
                return;
            }
            fillValues();
            initToolbar();
            setupCommentList();
            fetchComments();
            setupLikestView();
            setupLikersList();
            setPartView();
        }


    }


    private void setPartView() {
        // Starts with the activity card shown and its tab highlighted, and the gallery card
        // hidden.
        cvProfession.setVisibility(View.VISIBLE);
        cvGallery.setVisibility(View.GONE);

        activity_part.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        gallery_part.setBackgroundColor(getResources().getColor(R.color.white));
        gallery_part.setTextColor(getResources().getColor(R.color.black));

        gallery_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cvProfession.setVisibility(View.GONE);
                cvGallery.setVisibility(View.VISIBLE);
                gallery_part.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                activity_part.setBackgroundColor(getResources().getColor(R.color.white));
                activity_part.setTextColor(getResources().getColor(R.color.black));
                gallery_part.setTextColor(getResources().getColor(R.color.white));
                // Fetches only when no gallery has been loaded since the last activity-tab tap.
                if (!activityClick) {
                    LoadGallery();
                }

            }
        });

        activity_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the items so a reload does not append duplicates.
                galleryData.clear();
                // The emptied gallery is loaded again on the next gallery tap.
                activityClick = false;
                cvProfession.setVisibility(View.VISIBLE);
                cvGallery.setVisibility(View.GONE);
                activity_part.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                gallery_part.setBackgroundColor(getResources().getColor(R.color.white));
                gallery_part.setTextColor(getResources().getColor(R.color.black));
                activity_part.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }


    /**
     * Sends a GET for this profile's id. Each entry of the response's "gallery" array supplies id,
     * userId, media, createdAt and updatedAt, and is appended to galleryData.
     */
    private void LoadGallery() {
        gallery_loader.setVisibility(View.VISIBLE);
        galleryRecyclerview.setVisibility(View.GONE);

        String gallery_url = API.LOAD_GALLERY + userObject.getUserId();
        // The String cast selects the constructor overload that takes a request body; the body is
        // null for this GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, gallery_url, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Gallery Response   " + response);
                        gallery_loader.setVisibility(View.GONE);
                        galleryRecyclerview.setVisibility(View.VISIBLE);
                        try {
                            // The "gallery" array is looked up again on every pass. A missing key
                            // throws into the catch below, and nothing is shown.
                            for (int i = 0; i < response.getJSONArray("gallery").length(); i++) {
                                JSONObject jsonObject = response.getJSONArray("gallery").getJSONObject(i);

                                GalleryData data = new GalleryData();
                                data.setGalleryId(jsonObject.getString("id"));
                                data.setGalleryUserId(jsonObject.getString("userId"));
                                data.setGalleryMedia(jsonObject.getString("media"));
                                data.setGalleryMediaCreated(jsonObject.getString("createdAt"));
                                data.setGalleryMediaUpdated(jsonObject.getString("updatedAt"));
                                galleryData.add(data);

                                // The layout manager and adapter are created inside the loop, so
                                // they are rebuilt once per item. An empty array leaves them, and
                                // activityClick, as they were, so the next gallery tap fetches
                                // again.
                                GridLayoutManager layoutManager = new GridLayoutManager(OrganizationActivity.this, 2);

                                galleryRecyclerview.setLayoutManager(layoutManager);
                                galleryAdapter = new GalleryAdapter(OrganizationActivity.this, galleryData);
                                galleryRecyclerview.setAdapter(galleryAdapter);

                                activityClick = true;

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Gallery Response Error  " + error.toString());
                // On error the loader is hidden and the list is shown with whatever it already
                // held.
                gallery_loader.setVisibility(View.GONE);
                galleryRecyclerview.setVisibility(View.VISIBLE);
            }
        });
        if (galleryQueue == null) {
            galleryQueue = Volley.newRequestQueue(this);
        }
        galleryQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed, so no further queued
        // gallery requests are sent.
        if (galleryQueue != null) {
            galleryQueue.stop();
        }
        super.onDestroy();
    }


    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void fetchComments() {
        // Needs commentAdapter from setupCommentList. Without it, notifyDataSetChanged throws into
        // the catch below and no request is sent.
        try {
            if (Utility.isConnectingToInternet(this)) {
                // A fresh load always starts from offset 0 and reopens paging. The URL is
                // SKILL_DEV_COMMENTS followed by 0, the viewer id and the profile id, separated by
                // slashes.
                pagination = 0;
                flag_loading = false;
                commentObjects.clear();
                // The adapter is told at once because rows are read from commentObjects by
                // position. Otherwise the list could ask for positions that were just cleared.
                commentAdapter.notifyDataSetChanged();
                llLoading.setVisibility(View.VISIBLE);
                llNotFound.setVisibility(View.GONE);
                API.sendRequestToServerGET(OrganizationActivity.this, API.SKILL_DEV_COMMENTS + pagination + "/" + SharedPreferencesMethod.getUserId(this) + "/" + userObject.getUserId(),
                        API.SKILL_DEV_COMMENTS);
            } else {
                // When offline, the popup's button closes the whole activity instead of retrying.
                Utils.showPopup(this, getString(R.string.app_no_internet_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // Safe to dereference only because setSupportActionBar was called on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("");

        setImageText();

        // Uses the imageUrl_displayUsers base, unlike setImageText, which builds its URL from
        // imageUrl. If the image cannot be loaded, the factory drawable is shown.
        String url = API.imageUrl_displayUsers + userObject.getAvatar();
        AQuery brandedAQuery = new AQuery(this);
        brandedAQuery.id(ivSkillDevImage).image(url, true, true, 300, R.drawable.factory);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void setImageText() {
        String name = userObject.getFirstName() + " " + userObject.getMiddleName() + " " + userObject.getLastName();
        // Removes the double space an empty middle name leaves. "Ann" + " " + "" + " " + "Lee"
        // becomes "Ann  Lee", which is collapsed to "Ann Lee".
        header.setText(name.replaceAll("  ", " "));

        String url = API.imageUrl + userObject.getAvatar();
        AQuery brandedAQuery = new AQuery(this);
        // AQuery loads the avatar with memory and file caching at a target width of 300, falling
        // back to ic_user.
        brandedAQuery.id(ivUser).image(url, true, true, 300, R.drawable.ic_user);

    }

    private void fillValues() {
        // Every step shares one try, so the first exception skips all later steps. Views further
        // down then keep their earlier values, and isLiked and postComment are not refreshed.
        try {

            Log.e("tag", "Fillvalues");


            String name = userObject.getFirstName() + " " + userObject.getMiddleName() + " " + userObject.getLastName();
            tvSkillDevName.setText(name.replaceAll("  ", " "));


            String address;
            // The address falls back step by step. With address A, city B and zip C it shows three
            // lines, A, B and C. With a blank address it shows B and C. With only a zip it shows
            // C. A city with no zip gives an empty string.
            if (!userObject.getAddress().trim().isEmpty() && !userObject.getCity().trim().isEmpty() && !userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getAddress() + ",\n" + userObject.getCity() + ",\n" + userObject.getZipcode();
            } else if (!userObject.getCity().trim().isEmpty() && !userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getCity() + ",\n" + userObject.getZipcode();
            } else if (!userObject.getZipcode().trim().isEmpty()) {
                address = userObject.getZipcode();
            } else {
                address = "";
            }
            // Commas are removed before the blank check, so text made of nothing but separators
            // also hides the view.
            if (!address.replace(",", "").trim().isEmpty()) {
                tvSkillDevAddress.setText(address);
            } else {
                tvSkillDevAddress.setVisibility(View.GONE);
            }

            if (!userObject.getEmail().trim().isEmpty()) {
                tvSkillDevEmail.setText("" + userObject.getEmail());
            } else {
                tvSkillDevEmail.setVisibility(View.GONE);
            }

            String like_btn_text = getString(R.string.like_btn_text);
            String comment_btn_text = getString(R.string.comment_btn_text);
            // The text is the count, a space and the label, for example "5 " followed by the like
            // label.
            tvSkillDevLikesCount.setText(userObject.getLikes_count() + " " + like_btn_text);
            tvSkillDevCommentsCount.setText(userObject.getComments_count() + " " + comment_btn_text);

            if (!userObject.getMobileNumber().trim().isEmpty()) {
                tvSkillDevNumber.setText("" + userObject.getMobileNumber());
            } else {
                tvSkillDevNumber.setVisibility(View.GONE);
            }
            tvSkillDevAddComment.setOnClickListener(this);

            // Recomputes isLiked from the server value ("true" in any case). Calling fillValues
            // after a like response therefore puts the flag and icon back in line with userObject.
            if (userObject.getIsLiked().equalsIgnoreCase("true")) {
                isLiked = true;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            } else {
                isLiked = false;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            // A non-empty isCommented means the viewer has already commented. Its first element is
            // turned into JSON text by string concatenation and parsed by Gson into postComment.
            if (userObject.getIsCommented().size() == 0) {
                isCommented = false;

            } else {
                isCommented = true;
                String Response0 = "" + userObject.getIsCommented().get(0);
                Gson gson = new Gson();
                postComment = gson.fromJson(Response0, PostComments.class);
                System.out.println("Get User Comment  " + postComment.id);

            }


            // Both null and empty summaries hide the about text.
            if (userObject.getProfileSummary() != null && !userObject.getProfileSummary().isEmpty()) {
                tvAbout.setVisibility(View.VISIBLE);
                tvAbout.setText(userObject.getProfileSummary());
            } else {
                tvAbout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void findViews() {
        // These lookups run after ButterKnife.bind and reassign some fields that ButterKnife
        // already bound, such as the two count views.
        ivSkillDevImage = (ImageView) findViewById(R.id.ivSkillDevImage);
        tvSkillDevName = (TextView) findViewById(R.id.tvSkillDevName);

        tvSkillDevAddress = (TextView) findViewById(R.id.tvSkillDevAddress);
        tvSkillDevNumber = (TextView) findViewById(R.id.tvSkillDevNumber);
        tvSkillDevEmail = (TextView) findViewById(R.id.tvSkillDevEmail);
        tvSkillDevLikesCount = (TextView) findViewById(R.id.tvSkillDevLikesCount);
        tvSkillDevCommentsCount = (TextView) findViewById(R.id.tvSkillDevCommentsCount);

        tvSkillDevAddComment = (TextView) findViewById(R.id.tvSkillDevAddComment);
        llLike.setOnClickListener(this);
        llComment.setOnClickListener(this);
        tvSkillDevNumber.setOnClickListener(this);
        // Tapping the likes count opens the likers sheet and loads its first page.
        tvSkillDevLikesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikesView();
            }
        });

        tvSkillDevCommentsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comments count reloads the comments from offset 0.
                fetchComments();
            }
        });
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off at once rather than on response. The profile response
                // then calls fetchComments itself, so comments reload too.
                swipelayout.setRefreshing(false);
                fetchProfile();
            }
        });
    }

    public void fetchProfile() {
        try {
            if (Utility.isConnectingToInternet(this)) {
                // The URL is SKILL_DEV followed by 0, a slash, the viewer id and a displayuser
                // query holding the profile id. The tag is SKILL_DEV with "2" appended.
                pagination = 0;

                llNotFound.setVisibility(View.GONE);
                String url = API.SKILL_DEV + pagination + "/" + SharedPreferencesMethod.getUserId(this) + "?displayuser=" + userObject.getUserId();
                System.out.println("Display URL   " + url);
                Log.e("Display URL ****", "" + url);
                API.sendRequestToServerGET(OrganizationActivity.this, url,
                        API.SKILL_DEV + "2");
            } else {
                // When offline, the not-found view is shown and the loading view hidden in place
                // of a request.
                Snackbar.make(llNotFound, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLikesView() {
        // Clears the old likers before the sheet opens, so the previous list does not flash while
        // the first page loads.
        likedUsers.clear();
        likesAdapter.notifyDataSetChanged();
        // The toolbar stays hidden while the sheet is up. onBackPressed shows it again when it
        // closes the sheet.
        mToolbar.setVisibility(View.GONE);
        llNotFoundLikes.setVisibility(View.GONE);
        slideUp.show();
        likesPagination = 0;
        // Resets the shared paging guard as well, so a stop reached earlier on the comments list
        // does not block paging here.
        flag_loading = false;
        llCommentsLoading.setVisibility(View.VISIBLE);
        slideView.setVisibility(View.GONE);
        layout_group_chat_chatbox.setVisibility(View.GONE);
        String userid = SharedPreferencesMethod.getUserId(this);
        // The URL is SKILL_DEV_LIKES followed by offset 0, the viewer id and the profile id,
        // separated by slashes.
        String url = API.SKILL_DEV_LIKES + likesPagination + "/" + userid + "/" + userObject.getUserId();
        System.out.println("URL SKILL" + url);
        API.sendRequestToServerGET(this, url,
                API.SKILL_DEV_LIKES);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open likers sheet. Leaving the screen takes a second
        // press.
        if (slideUp.isVisible()) {
            slideUp.hide();
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            Gson gson = new Gson();
            // Returns the current profile as a JSON "data" extra with RESULT_OK, the same key and
            // format getDataFromIntent reads, so the caller gets the updated like and comment
            // state.
            String data = gson.toJson(userObject);
            Intent data1 = new Intent();
            data1.putExtra("data", data);
            setResult(RESULT_OK, data1);
            super.onBackPressed();
        }

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Expects Gson JSON of a DisplayUserObject under "data". Without it the activity shows
            // a toast and finishes.
            String userObjectString = intent.getStringExtra("data");
            if (userObjectString != null) {
                Gson gson = new Gson();
                userObject = gson.fromJson(userObjectString, DisplayUserObject.class);
                System.out.println("User Obejct Data " + userObject.getUsername());
            } else {
                Toast.makeText(this, "Data not provided", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {

            Toast.makeText(this, "No intent provided", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupCommentList() {

        listView = (ListView) findViewById(R.id.listView);
        // The viewer id is read once here and captured by both the row and load-more callbacks.
        final String userId = SharedPreferencesMethod.getUserId(this);
        commentAdapter = new MyListAdapter(commentObjects, new OnGetViewListener() {
            @Override
            public View onGetView(final int position1, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.post_comment_item, parent, false);

                ImageView userImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView userName = (TextView) view.findViewById(R.id.tvUserName);
                TextView time = (TextView) view.findViewById(R.id.tvTime);
                TextView postContent = (TextView) view.findViewById(R.id.tvPostContent);
                LinearLayout editPost = (LinearLayout) view.findViewById(R.id.llEditPost);
                final PostComments commentObj = commentObjects.get(position1);
                // Comments are stored encoded; Utils.decode undoes the Utils.encode applied when
                // posting.
                postContent.setText(Utils.decode(commentObj.comment));
                time.setText("" + commentObj.updatedAt);
                userName.setText(commentObj.firstName + " " + commentObj.lastName);
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The author's name opens that user's profile, using the id in
                        // userCommentedBy.
                        API.openOtherUserProfile(commentObj.userCommentedBy, OrganizationActivity.this);
                    }
                });
                String url = API.imageUrl + commentObj.avatar;

                AQuery baseAqueryImage = new AQuery(OrganizationActivity.this);
                baseAqueryImage.id(userImage).image(url, true, true, 300, R.drawable.ic_user);


                // The row belongs to the viewer when its userId matches the stored user id,
                // ignoring case.
                boolean userCommented = commentObj.userId.equalsIgnoreCase(userId);
                boolean userCommentedFirst = false;
                // When the viewer has their own comment, row 0 is treated as theirs, because the
                // comment handlers pin postComment at index 0.
                if (postComment != null && position1 == 0) {
                    userCommentedFirst = true;
                }

                // Only the viewer's own rows open the comment dialog when tapped; in that case it
                // opens in edit mode.
                if (userCommented || userCommentedFirst) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAddCommentUI();
                        }
                    });
                }
                editPost.setVisibility(View.GONE);

                return view;
            }
        });
        listView.setAdapter(commentAdapter);
        // The callback is only a trigger. setOnLoadMoreListener passes 0 and nulls and ignores the
        // null it returns.
        setOnLoadMoreListener(listView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                // parent is null here, so the footer is inflated without layout params from a
                // parent.
                footerView = inflater.inflate(R.layout.item_loading, parent, false);
                listView.addFooterView(footerView);
                // Each load-more moves the offset on by 8: 0, then 8, then 16.
                pagination = pagination + 8;
                String url = API.SKILL_DEV_COMMENTS + pagination + "/" + userId + "/" + userObject.getUserId();
                System.out.println("URL New " + url);
                // The "1" suffix on the tag marks this as an appended page rather than a fresh
                // load.
                API.sendRequestToServerGET(OrganizationActivity.this, url,
                        API.SKILL_DEV_COMMENTS + "1");
                return null;
            }
        });
    }

    private void setOnLoadMoreListener(ListView listView, final OnGetViewListener onGetViewListener) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row reaches the total. With firstVisibleItem 0, 6
                // rows visible and 6 in total, 0 + 6 == 6 and a page is requested. A first page
                // short enough to fit on screen therefore triggers the next load straight away.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0)
                        && (flag_loading == false)) {
                    // Set before the request goes out so that further scroll callbacks do not send
                    // the same page again. The update handlers set it again from the page size.
                    flag_loading = true;
                    onGetViewListener.onGetView(0, null, null);
                }
                // enable pull-to-refresh only while the list is scrolled all the way up
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Both lists share this listener, so whichever list last scrolled decides whether
                // pull-to-refresh is enabled.
                swipelayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }


    private void setupLikersList() {
        // The likers list lives in the view with id rvCommentList inside the slide-up sheet.
        likersListView = (ListView) findViewById(R.id.rvCommentList);
        likesAdapter = new MyListAdapter(likedUsers, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.user_list_item2, parent, false);

                ImageView userImage = (ImageView) view.findViewById(R.id.ivUserImage);
                TextView userName = (TextView) view.findViewById(R.id.tvUserName);
                // Reads the user by position from likedUsers; the row shows that user's name and
                // avatar.
                SkillDevLikeUserObject object = likedUsers.get(position);

                System.out.println("User Like Bye " + object.getUserLikedBy());
                userName.setText(object.getFirstName() + " " + object.getLastName());
                String url = API.imageUrl + object.getAvatar();
                AQuery baseAqueryImage = new AQuery(OrganizationActivity.this);
                baseAqueryImage.id(userImage).image(url, true, true, 300, R.drawable.ic_user);
                return view;
            }
        });
        likersListView.setAdapter(likesAdapter);
        setOnLoadMoreListener(likersListView, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = getLayoutInflater();
                footerView = inflater.inflate(R.layout.item_loading, parent, false);
                likersListView.addFooterView(footerView);
                // The likers offset also moves on by 8 on each load-more.
                likesPagination = likesPagination + 8;
                String userid = SharedPreferencesMethod.getUserId(OrganizationActivity.this);

                String url = API.SKILL_DEV_LIKES + likesPagination + "/" + userid + "/" + userObject.getUserId();
                API.sendRequestToServerGET(OrganizationActivity.this, url,
                        API.SKILL_DEV_LIKES + "1");
                return null;
            }
        });

        likersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading footer sits at a position equal to likedUsers.size(), so this check
                // ignores taps on it.
                if (position < likedUsers.size())
                    API.openOtherUserProfile(likedUsers.get(position).getUserLikedBy(), OrganizationActivity.this);
            }
        });
    }

    private View.OnClickListener getClickListener(final LinearLayout editPost, final PostComments commentObj) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(OrganizationActivity.this, editPost);
                popupMenu.getMenuInflater().inflate(R.menu.menu_comments, popupMenu.getMenu());
                if (commentObj.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(OrganizationActivity.this))) {
                    popupMenu.getMenu().findItem(R.id.action_edit).setVisible(true);
                    popupMenu.getMenu().findItem(R.id.action_delete).setVisible(true);
                }
                popupMenu.getMenu().findItem(R.id.action_report).setVisible(true);


                popupMenu.setOnMenuItemClickListener(getPopupMenuListener(commentObj));
                popupMenu.show();
            }
        };
    }

    private PopupMenu.OnMenuItemClickListener getPopupMenuListener(final PostComments commentObj) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        showAddCommentUI();
                        break;
                    case R.id.action_delete:
                        String url = API.GROUP_POST_COMMENT_DELETE + commentObj.comment_id + "/" + SharedPreferencesMethod.getUserId(OrganizationActivity.this);
                        Log.e("TAG", "" + url);
                        break;
                    case R.id.action_report:
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("userid", "" + SharedPreferencesMethod.getUserId(OrganizationActivity.this));
                        break;
                }
                return false;
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLike:
                // Updates the UI before the server answers. The last URL segment is 1 when liking
                // and 0 when unliking, after the viewer id and the profile id.
                if (!isLiked) {
                    isLiked = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    API.sendRequestToServerGET(this, API.SKILL_DEV_LIKE_UNLIKE +
                                    SharedPreferencesMethod.getUserId(this) + "/" + userObject.getUserId() + "/" + 1,
                            API.SKILL_DEV_LIKE_UNLIKE);
                    // The row stays disabled until onGetResponseLikeUnLike enables it again, so
                    // only one like or unlike request is in flight at a time.
                    llLike.setEnabled(false);
                    tvLike.setText(getString(R.string.liking_text));
                } else {
                    isLiked = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_thumb_up);
                    tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    API.sendRequestToServerGET(this, API.SKILL_DEV_LIKE_UNLIKE +
                                    SharedPreferencesMethod.getUserId(this) + "/" + userObject.getUserId() + "/" + 0,
                            API.SKILL_DEV_LIKE_UNLIKE);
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
            case R.id.tvSkillDevNumber:
                String number = tvSkillDevNumber.getText().toString();
                // ACTION_DIAL with a tel URI opens the dialer with the shown number filled in but
                // does not place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
                break;
        }
    }

    private void showAddCommentUI() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the builder then supplies the dialog as its container.
        View dialogView = inflater.inflate(R.layout.add_comment_dialog, null);
        builder.setView(dialogView);


        etTitle = (EditText) dialogView.findViewById(R.id.etTitle);
        etTitle.setSelection(etTitle.getText().toString().trim().length());
        etTitleLayout = (TextInputLayout) dialogView.findViewById(R.id.etTitleLayout);

        LinearLayout yes = (LinearLayout) dialogView.findViewById(R.id.llYes);
        LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);

        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.Pop_title);

        // In edit mode the field is filled with the decoded text of postComment.
        // isAddingNewComment is left as it was.
        if (isCommented) {
            dialogTitle.setText(getResources().getString(R.string.skill_dev_edit_comment));
            etTitle.setText(Utils.decode(postComment.comment));
        } else {
            dialogTitle.setText(getResources().getString(R.string.skill_dev_add_comment));
            // Stays true until a successful add response is handled. Cancelling the dialog does
            // not clear it.
            isAddingNewComment = true;
        }

        yes.setOnClickListener(getPostClickListener());
        cancel.setOnClickListener(getCancelClickListener());


        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private View.OnClickListener getCancelClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the text field's window token before dismissing the
                // dialog.
                InputMethodManager imm = (InputMethodManager) OrganizationActivity.this.getSystemService(OrganizationActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
    }

    private View.OnClickListener getPostClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etTitle.getText().toString().trim();
                // Blank or whitespace-only text shows an error on the input and sends nothing.
                if (!comment.trim().isEmpty()) {
                    String url = API.SKILL_DEV_ADD_COMMENT;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("userId", SharedPreferencesMethod.getUserId(OrganizationActivity.this));
                    params.put("dpuUserId", userObject.getUserId());
                    // Sends the viewer id, the profile id as dpuUserId, and the comment encoded
                    // with Utils.encode.
                    params.put("comment", Utils.encode(comment));
                    API.sendRequestToServerPOST_PARAM(OrganizationActivity.this,
                            url, params);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The loading indicator stays up until getResponse calls Utility.hideLoading,
                    // which it does first for every response.
                    Utility.showLoading(OrganizationActivity.this, null);

                } else {
                    etTitleLayout.setError(getString(R.string.cannot_be_empty));
                }
            }
        };
    }

    /**
     * Called back with each response and an integer code. Codes 0 to 5 go to the like, comments,
     * add-comment, comments-page, likers and likers-page handlers, and 6 loads the profile.
     */
    public void getResponse(JSONObject response, int responseCode) {
        Utility.hideLoading();
        Log.d("Response", response + " " + responseCode);
        // Parsed before the switch for every code, so comments_count must always hold an integer
        // string; otherwise a NumberFormatException escapes this method.
        int commentsCount = Integer.parseInt(userObject.getComments_count());
        switch (responseCode) {
            case 0:
                onGetResponseLikeUnLike(response);
                break;
            case 1:
                onGetResponseComments(response);
                break;
            case 2:
                onGerResponseCommented(response, commentsCount);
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
                // Acts only when the response has a "skill_devs" array, and takes its first entry
                // as the new profile.
                if (response.has("skill_devs")) {

                    try {
                        userObject = (DisplayUserObject) Utility.getDisplayUserObjects(response.getJSONArray("skill_devs")).get(0);

                        // fillValues runs first so that postComment and isCommented reflect the
                        // new profile before the comments response arrives. initToolbar then
                        // redraws the header with the real name and avatar.
                        fillValues();
                        fetchComments();
                        initToolbar();
                        Bundle bundle = new Bundle();
                        bundle.putString("UserId", SharedPreferencesMethod.getUserId(this));
                        bundle.putString("DisplayUserId", userObject.getUserId());
                        Utils.logEvent("Skill_Dev_profile_view", bundle, OrganizationActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    private void onGetResponseLikersUpdate(JSONObject response) {
        // The footer added by the load-more callback is removed before parsing, so it goes even
        // when the request fails.
        likersListView.removeFooterView(footerView);
        // The check looks for "success" anywhere in the JSON text, not in one particular field.
        if (response.toString().contains("success")) {
            try {

                JSONArray jsonArray = response.getJSONArray("skill_devs_likes");
                // Appends rather than replaces, because this is a later page of the same list.
                likedUsers.addAll(Utility.getLikedUserObjects(jsonArray));
                // An empty page is the end of the list, so paging stops there.
                flag_loading = jsonArray.length() == 0;
                likesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onGetResponseLikers(JSONObject response) {
        llCommentsLoading.setVisibility(View.GONE);
        if (response.toString().contains("success")) {
            try {
                // A first page replaces the list completely.
                likedUsers.clear();
                JSONArray jsonArray = response.getJSONArray("skill_devs_likes");
                likedUsers.addAll(Utility.getLikedUserObjects(jsonArray));
                likesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A successful but empty result also shows the not-found text.
            if (likedUsers.size() == 0) {
                llNotFoundLikes.setVisibility(View.VISIBLE);
            }

        } else {
            llNotFoundLikes.setVisibility(View.VISIBLE);
        }
    }

    private void onGetResponsecommentsUpdate(JSONObject response) {

        // Removes the comments list's loading footer before parsing.
        listView.removeFooterView(footerView);
        if (response.toString().contains("success")) {
            logEventCommented(true);
            try {
                JSONArray jsonArray = response.getJSONArray("skill_devs_comments");
                commentObjects.addAll(Utility.getPostCommentsObjects(jsonArray));
                // An empty page leaves paging stopped; any other page lets the next scroll to the
                // end load again.
                flag_loading = jsonArray.length() == 0;
                if (postComment != null) {
                    // The search starts at index 1 so the pinned copy at index 0 is skipped. If
                    // the page repeats the viewer's comment, say at index 4 of [mine, a, b, c,
                    // mine], that copy is removed.
                    int pos = contains(postComment.d_comment_id, 1);
                    if (pos > 0) {
                        commentObjects.remove(pos);
                    }
                }
                commentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void logEventCommented(boolean postUpdated) {

        // Logs the profile id, the viewer id and whether the comment was updated.
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(this));
        bundle.putString("DisplayUserId", userObject.getUserId());
        bundle.putBoolean("CommentUpdated", postUpdated);
        Utils.logEvent("Skill_comment", bundle, OrganizationActivity.this);

    }

    private void onGerResponseCommented(JSONObject response, int commentsCount) {
        if (response.toString().contains("success")) {
            logEventCommented(false);
            // The message is chosen before isAddingNewComment is cleared below, so it still tells
            // an add from an update.
            Utils.showPopup(this, getSuccesMsgString());
            // The first comment builds postComment from the response. Any later one only stores
            // the returned array on userObject.
            if (postComment == null) {
                try {
                    postComment = getPostCommentObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showPopup(this, getString(R.string.something_wrong));
                }
            } else {
                updateUserObjectwithNewCommentObject(response);
            }

            // Still reads the dismissed dialog's field, which keeps its text, and stores it
            // encoded in the same form the server was sent.
            String comment = etTitle.getText().toString();
            postComment.comment=Utils.encode(comment);
            if (isAddingNewComment) {
                // A new comment goes on top of the list, and the count moves up by one, for
                // example from "3" to "4".
                commentObjects.add(0, postComment);
                llNotFound.setVisibility(View.GONE);
                isAddingNewComment = false;
                userObject.setComments_count("" + (commentsCount + 1));
                // fillValues sets isCommented to true, so the next dialog opens in edit mode. It
                // also parses postComment again from the isCommented array stored above, and the
                // set at index 0 then puts that parsed object in the row.
                fillValues();
            }
            // In edit mode this replaces row 0, relying on the viewer's comment being pinned
            // there.
            commentObjects.set(0, postComment);
            commentAdapter.notifyDataSetChanged();
        } else {
            Utils.showPopup(this, getString(R.string.something_wrong));
        }
    }

    private void updateUserObjectwithNewCommentObject(JSONObject response) {
        try {
            JSONArray Response = response.getJSONArray("skill_devs_comments");
            // Throws on an empty array, which leaves isCommented unchanged.
            Response.getJSONObject(0);
            // Converts the org.json array to a Gson JsonArray by parsing its text again.
            JsonArray newCommentArray = new JsonParser().parse(String.valueOf(Response)).getAsJsonArray();
            userObject.setIsCommented(newCommentArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSuccesMsgString() {
        return isAddingNewComment ? getString(R.string.skill_dev_comment_success) :
                getString(R.string.skill_dev_comment_update_success);
    }

    /**
     * Stores the whole returned array on userObject, then copies name, avatar, d_comment_id,
     * userCommentedBy and userId from its first element. An empty array or a missing key throws
     * JSONException, and the caller shows an error popup.
     */
    private PostComments getPostCommentObject(JSONObject response) throws JSONException {
        PostComments object = new PostComments();
        JSONArray Response = response.getJSONArray("skill_devs_comments");
        JSONObject firstValue = Response.getJSONObject(0);
        JsonArray newCommentArray = new JsonParser().parse(String.valueOf(Response)).getAsJsonArray();
        userObject.setIsCommented(newCommentArray);
        System.out.println("Get Post Comment Json  " + newCommentArray.toString());
        object.firstName = firstValue.getString("firstName");
        object.lastName = firstValue.getString("lastName");
        object.avatar = firstValue.getString("avatar");
        object.d_comment_id = firstValue.getString("d_comment_id");
        object.userCommentedBy = firstValue.getString("userCommentedBy");
        object.userId = firstValue.getString("userId");
        return object;
    }

    private void onGetResponseComments(JSONObject response) {

        llLoading.setVisibility(View.GONE);
        if (response.toString().contains("success")) {
            try {
                // Handles a first page, so the list is replaced rather than appended to.
                commentObjects.clear();
                JSONArray jsonArray = response.getJSONArray("skill_devs_comments");
                commentObjects.addAll(Utility.getPostCommentsObjects(jsonArray));
                if (postComment != null) {
                    // Removes the server's copy of the viewer's comment wherever it appears, then
                    // puts postComment back on top. A page [a, mine, b] becomes [a, b] and then
                    // [mine, a, b].
                    int pos = contains(postComment.d_comment_id, 0);
                    if (pos >= 0) {
                        commentObjects.remove(pos);
                    }
                }
                if (postComment != null)
                    commentObjects.add(0, postComment);
                commentAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Only a response without "success" shows not-found; an empty success page just leaves
            // the list empty.
            llNotFound.setVisibility(View.VISIBLE);
        }
    }

    private void onGetResponseLikeUnLike(JSONObject response) {
        try {
            if (response.toString().contains("success")) {
                // On success the label and the count follow the optimistic flag. Liking adds 1 to
                // the count and unliking subtracts 1; fillValues then redraws the counts and the
                // icon.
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
                fillValues();

            } else {
                // On failure the label is chosen before the flag is flipped back. A failed like,
                // where isLiked was true, shows "Like", and the flag and icon return to not liked.
                tvLike.setText(isLiked ? "Like" : "Liked");
                llLike.setEnabled(true);
                isLiked = !isLiked ? true : false;
                Drawable drawable = getResources().getDrawable(isLiked ? R.drawable.ic_thumb_up_liked : R.drawable.ic_thumb_up);
                tvLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void logLikeEvent(boolean liked) {
        // Logs the profile id, the viewer id and whether the action was a like.
        Bundle bundle = new Bundle();
        bundle.putString("UserId", SharedPreferencesMethod.getUserId(this));
        bundle.putString("DisplayUserId", userObject.getUserId());
        bundle.putBoolean("Liked", liked);
        Utils.logEvent("Skill_like", bundle, OrganizationActivity.this);
    }

    public void setupLikestView() {
        slideUp = new SlideUpBuilder(sliderView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Maps the library's percent onto the dim view's alpha: 0 gives 1, 50
                        // gives 0.5 and 100 gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // Switches the status bar colour along with the sheet, dark primary when
                        // hidden and the dim colour when shown. This runs only on API 21 and
                        // above, where setStatusBarColor exists.
                        if (visibility == View.GONE) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                            }
                        } else if (visibility == View.VISIBLE) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                Window window = getWindow();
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
                .withTouchableAreaDp(1000f)
                .withAutoSlideDuration(500)
                .build();
    }

    // index of the comment with the given id at or after the given position, or -1
    private int contains(String comment_id, int index) {
        // Compares ids ignoring case and counts positions from 0. For ids [x, y, x], contains("x",
        // 1) returns 2 and contains("x", 0) returns 0.
        try {
            int i = 0;
            for (PostComments object : commentObjects) {
                if (object.d_comment_id.equalsIgnoreCase(comment_id) && i >= index) {
                    return i;
                }
                i++;
            }
        } catch (Exception e) {
            // A null d_comment_id throws here, the search stops, and the method returns -1 as if
            // nothing matched.
            e.printStackTrace();
        }
        return -1;
    }

}
