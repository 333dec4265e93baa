/*
 * Shows one group post with its author, text, images or PDF, like and comment counts, and a
 * slide-up comment sheet, and lets the viewer like, comment, share, report or moderate it. The
 * post arrives in one of two ways: as a serialized "post" extra, which init reads, or as a link
 * carrying only ids, which onCreate parses. Either way fetchPostById asks the server for a fresh
 * copy, and getResponse turns the answer into the post and group fields before showView renders
 * them. The post, group, comment list and pagination offset are shared by the renderer, the click
 * handlers, the comment sheet and a broadcast receiver. That receiver replaces the post or group
 * and re-renders when a matching group event arrives. Comment pages are requested in steps of ten,
 * with a null placeholder row at the end of the list while a further page loads.
 */
package com.obriren.kotumb.app.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Adapter.CommentListRecyclerViewAdapter;
import com.obriren.kotumb.app.Animation.BounceInterpolator;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Group;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.PostComments;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PostDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_actionbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;

    @BindView(R.id.llBottomControl)
    LinearLayout llBottomControl;
    @BindView(R.id.tvLike)
    TextView tvLike;
    @BindView(R.id.tvComments)
    TextView tvComments;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.content_slide_up_view)
    View sliderView;
    /**
     * Built fresh by each showCommentView call around group_post_comments. It stays null until the
     * sheet is first opened, which is why the broadcast and response paths check it before
     * notifying.
     */
    CommentListRecyclerViewAdapter commentListRecyclerViewAdapter;
    /**
     * Passcode and suffix returned by the meeting lookup in getBlueJeansPrefixRequest. Both start
     * empty and are overwritten on each lookup.
     */
    String pass_code = "";
    String suffix = "";
    @BindView(R.id.rvCommentList)
    RecyclerView rvCommentList;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.ivAddComment)
    ImageButton ivAddComment;
    /**
     * Set to this activity by init, by the link path in onCreate and by initForDeepLink. It is the
     * Context used for intents, dialogs and API calls.
     */
    Activity context;
    /**
     * The post being shown. The fetched copy in getResponse and matching broadcasts replace it
     * wholesale, so listeners read this field at click time instead of keeping their own copy.
     */
    Post post;
    /**
     * The same list object is handed to the comment adapter, so every add or remove here must be
     * followed by the matching notify call. While a further page loads, it may end with one null
     * entry.
     */
    List<PostComments> group_post_comments = new ArrayList<>();
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.llLike)
    LinearLayout llLike;
    @BindView(R.id.llComment)
    LinearLayout llComment;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(R.id.count_text_like)
    TextView count_text_like;
    @BindView(R.id.count_text_comment)
    TextView count_text_comment;
    @BindView(R.id.llImageContainer)
    LinearLayout llImageContainer;
    /**
     * File names from post.image, split on '|'. The whole list is also passed to
     * ImagesShowActivity when the image area is tapped.
     */
    ArrayList<String> imageNameList = new ArrayList<>();
    @BindView(R.id.ivImageSingle)
    ImageView ivImageSingle;
    @BindView(R.id.ivImageTwo)
    ImageView ivImageTwo;
    @BindView(R.id.ivImageThree)
    ImageView ivImageThree;
    @BindView(R.id.ivImageFour)
    ImageView ivImageFour;

    @BindView(R.id.backtogroup)
    TextView backtogroup;
    @BindView(R.id.backtogrouplayout)
    LinearLayout backtogrouplayout;

    @BindView(R.id.ivImageFive)
    ImageView ivImageFive;
    @BindView(R.id.tvPhotoNumber)
    TextView tvPhotoNumber;
    @BindView(R.id.llSquareContainer)
    LinearLayout llSquareContainer;
    @BindView(R.id.llLikePost)
    LinearLayout llLikePost;
    @BindView(R.id.tvLikePost)
    TextView tvLikePost;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvPostContent)
    TextView tvPostContent;
    @BindView(R.id.ivImageOne)
    ImageView ivImageOne;
    @BindView(R.id.ivUserImage)
    ImageView ivUserImage;
    @BindView(R.id.llEditPost)
    LinearLayout llEditPost;
    /**
     * The confirmation and report dialogs share this one field, so a click handler dismisses
     * whichever of them was created last.
     */
    AlertDialog confirmAlert;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.pdfImage)
    ImageView pdfImage;
    /**
     * Group of the post, read for its id, its name and the viewer's role; role "0" unlocks the
     * remove, block and delete options. Many handlers dereference it without a null check.
     */
    public Group group;
    /**
     * Stays 0 unless a "type" extra is present. showView treats 1 as a read-only view that hides
     * the bottom controls and the edit menu.
     */
    int type = 0;
    /**
     * Prefix for post image file names. It comes from the "group_img_base_url" extra or, after a
     * fetch, from the server reply.
     */
    String groupImageBaseUrl = "";
    LinearLayoutManager layoutManager;
    /**
     * Offset of the last comment page loaded. It is reset to 0 when the sheet opens and raised by
     * 10 for each non-empty further page in getResponse.
     */
    int commentsPagination = 0;
    @BindView(R.id.tvreadmore)
    TextView tvreadmore;
    @BindView(R.id.llCommentsLoading)
    LinearLayout llCommentsLoading;
    /**
     * Root content, hidden in onCreate and shown on the first server answer in getResponse.
     */
    @BindView(R.id.content)
    LinearLayout content;

    private BroadcastReceiver receiver;
    /**
     * The options dialog built by showPopUp(); its item handlers dismiss it.
     */
    AlertDialog alert;
    private User user;
    private SlideUp slideUp;
    /**
     * Page-0 comments URL, built on the first showCommentView call and reused on later openings.
     */
    private String url;
    private RequestQueue requestQueue;

    /**
     * Order matters here. ButterKnife must bind before any view is touched, and setupCommentView
     * must run before anything uses slideUp: hideImmediately, showView's handlers and
     * onBackPressed all do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        ButterKnife.bind(this);
        // Kept hidden until getResponse receives a server answer, so a partly filled screen is not
        // shown.
        content.setVisibility(View.GONE);

        Log.e("postdetailsactivity", "onCreate: we have entered");


        Intent intent = getIntent();
        String Action = intent.getAction();
        Uri linkUri = intent.getData();
        System.out.println("URI DATA   " + linkUri);

        // A data URI means the activity was opened from a link and carries only ids, not a
        // serialized post.
        if (linkUri != null) {
            try {
                // deep link of the form .../singlePost/<groupId>/<postId>
                String PostId = linkUri.toString().substring(linkUri.toString().lastIndexOf("/") + 1, linkUri.toString().length());
                // Trace for a path ending in /singlePost/45/123. PostId is the text after the last
                // slash, "123". The group id starts 12 characters after "/singlePost" (its 11
                // characters plus the following slash) and ends at the last slash, giving "45".
                int singlePostAt = linkUri.toString().indexOf("/singlePost");
                String GroupId = linkUri.toString().substring(singlePostAt + 12, linkUri.toString().lastIndexOf("/"));
                System.out.println("Index Of Post    " + PostId);
                context = this;
                // The post is not known yet, so nothing is rendered here; showView runs once the
                // fetch answer arrives.
                fetchPostById(PostId, GroupId);
                initToolbar();
                setupCommentView();
                slideUp.hideImmediately();
                setOnClickListener();
                setBroadCast();
                // This branch returns before init(), so a link launch reads no extras. The
                // receiver is registered above and released in onDestroy.
                return;
            } catch (Exception e) {
                // A malformed link lands here, for example one without "/singlePost", which can
                // make the substring bounds invalid. The error popup finishes the activity when
                // tapped, and control then falls through into the normal start-up below.
                e.printStackTrace();
                initToolbar();
                setupCommentView();
                slideUp.hideImmediately();
                Utils.showPopup(this, getString(R.string.something_wrong), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostDetailsActivity.this.finish();
                    }
                });
            }
        }
        // Normal launch. Extras are read first, because showView and the listeners depend on post,
        // group and type.
        init();
        initToolbar();
        setupCommentView();
        // Renders the post from the extras straight away. With no "post" extra, showView does
        // nothing and the screen waits for a fetch.
        showView();
        setOnClickListener();
        setBroadCast();
        // A launch that carries a post is refreshed from the server afterwards. This reads
        // group.groupId, so such a launch must also carry a "group" extra, or onCreate throws.
        // "openCommentView" opens the comment sheet once that answer is in (getResponse, code
        // 10): the sheet's adapter keeps the group it is built with, and the launching group may
        // lack the viewer's role.
        if (post != null) {
            fetchPostById(post.post_id, group.groupId);
        }
    }

    /**
     * Builds the group-info URL from the group id, the viewer's id and the post id as a query. For
     * example, group 45, user 7 and post 123 give GROUP_INFO + "45/7?post_id=123". The URL is sent
     * as a GET tagged GROUP_POSTS + "2", and the answer is processed in getResponse. Any exception
     * while building or sending is printed and swallowed, which leaves the screen waiting.
     */
    public void fetchPostById(String PostId, String GroupId) {
        try {
            String userId = SharedPreferencesMethod.getUserId(this);
            String url = API.GROUP_INFO + GroupId + "/" + userId + "?post_id=" + PostId;
            System.out.println("Post URL  " + url);
            API.sendRequestToServerGET(this, url, API.GROUP_POSTS + "2");
            Log.e("API.GROUP_INFO &&&", "" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the post by id with AQuery. When the JSON reply contains an "errors" key, it shows
     * a "Post Deleted" popup whose button finishes the activity. A null reply or a reply without
     * errors does nothing. post must be non-null when this is called.
     */
    private void fetchPostObject() {
        String url = API.base_api + "services/post/" + post.post_id;
        new AQuery(this).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                try {
                    if (jsonObject != null && jsonObject.has("errors")) {
                        Utils.showPopup(PostDetailsActivity.this, "Post Deleted", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PostDetailsActivity.this.finish();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.method(AQuery.METHOD_GET).header("Auth-Key", "YOUR_AUTH_KEY"));
    }

    /**
     * Builds the comment sheet around sliderView. It starts hidden at the bottom, takes gestures
     * on a 1000 dp touch area and auto-slides in 500 ms. Each call replaces slideUp with a new
     * instance.
     */
    public void setupCommentView() {

        slideUp = new SlideUpBuilder(sliderView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Fades the dim layer linearly with the slide percentage: 0 gives alpha 1,
                        // 50 gives 0.5 and 100 gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }

                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // The status bar colour follows the sheet: primary dark when the sheet is
                        // gone, the dim colour while it is visible. setStatusBarColor exists only
                        // from Lollipop, hence the version checks.
                        if (visibility == View.GONE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = PostDetailsActivity.this.getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(PostDetailsActivity.this.getResources().getColor(R.color.colorPrimaryDark));
                            }
                        } else if (visibility == View.VISIBLE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = PostDetailsActivity.this.getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(PostDetailsActivity.this.getResources().getColor(R.color.dimBg));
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

    private void initToolbar() {
        try {
            // getSupportActionBar can return null, and the NullPointerException catch absorbs that
            // case. The title is cleared so only the custom header text shows.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            header.setText(getResources().getString(R.string.share_post_btn_text));
            // The toolbar's up arrow goes through onBackPressed. It therefore first closes an open
            // comment sheet, and handles the task-root case the same way as the back key.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras into fields. Any failure is printed and ignored, so later code must
     * cope with post, group, user or groupImageBaseUrl being null.
     */
    private void init() {
        try {
            context = this;
            // The default 1 applies only when a "type" extra exists but is not stored as an int.
            // With no extra at all, type keeps 0.
            if (getIntent().hasExtra("type")) {
                type = getIntent().getIntExtra("type", 1);

            }
            // post is replaced only when the extra is present. Otherwise it stays null and
            // showView renders nothing.
            if (getIntent().getSerializableExtra("post") != null)
                post = (Post) getIntent().getSerializableExtra("post");
            group = (Group) getIntent().getSerializableExtra("group");
            groupImageBaseUrl = getIntent().getStringExtra("group_img_base_url");
            user = getIntent().getParcelableExtra("USER");
            // A shared-post launch carries only ids, in "post_id" and "group_id". The post is
            // fetched here and rendered when the answer arrives.
            if (getIntent().getStringExtra("share_post") != null) {
                fetchPostById(getIntent().getStringExtra("post_id"), getIntent().getStringExtra("group_id"));
            }
            // With "back" set and a known group, a "Go to <group name>" bar is shown that opens
            // the group. Without a group, the home screen is started on top instead, and this
            // activity stays in the back stack.
            if (getIntent().getBooleanExtra("back", false)) {
                if (group != null) {
                    backtogroup.setText("Go to " + group.groupName);
                    backtogrouplayout.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(PostDetailsActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                }
            } else {
                backtogrouplayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a link-launched post has been fetched, once group has been filled from the reply.
     * The "back" flag defaults to true here, so the bar shows unless the intent turns it off. If
     * group is still null, the exception is printed and the bar keeps its current visibility.
     */
    private void initForDeepLink() {
        try {
            context = this;
            if (getIntent().hasExtra("type")) {
                type = getIntent().getIntExtra("type", 1);
                System.out.println("Links Type   " + type);
            }

            boolean backShow = getIntent().getBooleanExtra("back", true);
            System.out.println("Back Links  " + type);
            if (backShow) {
                backtogroup.setText("Go to " + group.groupName);
                backtogrouplayout.setVisibility(View.VISIBLE);
            } else {
                backtogrouplayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the PDF in an online document viewer. The group media address plus post.image is
     * appended to the viewer address as its url parameter and sent in an ACTION_VIEW intent typed
     * text/html, which a browser can handle.
     */
    private void showFullPDF(Post post) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + API.group_media + post.image), "text/html");
        startActivity(intent);
    }

    /**
     * Renders the whole post from the post and group fields. It runs at start, after each fetch
     * and after each matching broadcast, so every view is set explicitly shown or hidden instead
     * of relying on a fresh layout. Any exception stops rendering at that point and is only
     * printed.
     */
    private void showView() {
        try {

            if (post != null) {
                // The middle name is not trimmed, so an empty one leaves two spaces, which the
                // replaceAll below collapses. For example, "Ann", "" and "Lee" give "Ann  Lee "
                // and then "Ann Lee ".
                String nameSet = post.firstName.trim() + " " + post.middleName + " " + post.lastName.trim() + " ";
                SpannableString str1 = new SpannableString(nameSet.replaceAll("  ", " "));
                str1.setSpan(new StyleSpan(Typeface.BOLD), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A shared post reads as: bold poster name, a smaller shared label, bold sharer
                // name, then a smaller post label. Both labels are at 70% size.
                if (post.sharedPostUserName.trim().isEmpty()) {
                    tvUserName.setText(TextUtils.concat(str1));
                } else {
                    SpannableString str2 = new SpannableString(getResources().getString(R.string.shared_btn_text));
                    str2.setSpan(new RelativeSizeSpan(0.7f), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString str3 = new SpannableString(" " + post.sharedPostUserName.trim());
                    str3.setSpan(new StyleSpan(Typeface.BOLD), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString str4 = new SpannableString(" " + getResources().getString(R.string.post_btn_text));
                    str4.setSpan(new RelativeSizeSpan(0.7f), 0, str4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvUserName.setText(TextUtils.concat(str1, str2, str3, str4));
                }
                tvUserName.setTextColor(getResources().getColor(android.R.color.secondary_text_light));
                tvPostContent.setVisibility(View.VISIBLE);
                if (!post.content.trim().isEmpty()) {

                    // Job-share posts are cut to three lines, with a read-more link that opens the
                    // job. Other posts show up to 500 lines and hide the link.
                    if (post.content.trim().contains("jobId=")) {
                        tvPostContent.setMaxLines(3);
                        tvPostContent.setText(post.content);
                        tvreadmore.setVisibility(View.VISIBLE);
                    } else {
                        tvreadmore.setVisibility(View.GONE);
                        tvPostContent.setMaxLines(500);
                        tvPostContent.setText(post.content);
                    }
                    tvreadmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Checks the current post again at click time, because a broadcast
                                // may have replaced it since the listener was set.
                                if (post.content.contains("jobId=")) {
                                    tvreadmore.setVisibility(View.VISIBLE);
                                    if (post.content != null && post.content.contains("jobId=")) {
                                        String id = "";
                                        // The lookbehind keeps only the digits after "jobId=".
                                        // Content "apply here jobId=42&src=feed" yields "42",
                                        // which is passed on as the string extra "jobId". With no
                                        // digits after it there is no match, and nothing opens.
                                        Pattern p = Pattern.compile("(?<=jobId=)\\d+");
                                        Matcher matcher = p.matcher(post.content);
                                        if (matcher.find()) {
                                            System.out.println(matcher.group());
                                            id = matcher.group();
                                            Intent intent = new Intent(PostDetailsActivity.this, JobsShareDetailsActivity.class);
                                            intent.putExtra("jobId", id);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    // Expands the text to its current line count and hides the
                                    // link.
                                    int ln = tvPostContent.getLineCount();
                                    tvPostContent.setMaxLines(ln);

                                    tvreadmore.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Makes web addresses in the plain text tappable without link spans. On a
                    // finger-down, the character under the touch is mapped to its surrounding
                    // word, which is then routed by its scheme.
                    tvPostContent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            try {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int offset = tvPostContent.getOffsetForPosition(event.getX(), event.getY());

                                    // Maps the touch to a character offset, then to the word
                                    // around it through Utility.findWordForRightHanded.
                                    String word = Utility.findWordForRightHanded(tvPostContent.getText().toString(), offset);

                                    // strip line separators from the touched word
                                    word = word.replaceAll(System.getProperty("line.separator"), "");
                                    // also strip spaces
                                    word = word.replaceAll(" ", "");

                                    if (!word.contains("meet.jit.si/") && (word.toLowerCase().contains("https") || word.toLowerCase().contains("http") || word.toLowerCase().contains("www"))) {
                                        tvPostContent.setLinksClickable(true);
                                        if (word.toLowerCase().contains("https")) {
                                            if (!Utility.isConnectingToInternet(context))
                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                            else {
                                                navigateToActivity(word);
                                            }
                                        } else if (word.toLowerCase().contains("http")) {
                                            if (!Utility.isConnectingToInternet(context))
                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                            else {
                                                navigateToActivity(word);
                                            }
                                        } else if (word.toLowerCase().contains("www")) {
                                            if (!Utility.isConnectingToInternet(context))
                                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                            else {
                                                navigateActivity("http://" + word);
                                            }
                                        } else {
                                            Log.e("postdetailsacxxx", "onTouch3: some url" + word);
                                            Intent intent = new Intent(context, PostDetailsActivity.class);
                                            System.out.println("Send Data    " + post + "    " + group + "    " + groupImageBaseUrl + "     " + type);
                                            intent.putExtra("post", post);
                                            intent.putExtra("group", group);
                                            intent.putExtra("group_img_base_url", groupImageBaseUrl);
                                            intent.putExtra("type", type);
                                            startActivity(intent);
                                        }
                                    }
                                }
                                // Links are switched off again after every touch. false is
                                // returned so the TextView still processes the event itself.
                                tvPostContent.setLinksClickable(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return false;
                        }
                    });

                } else
                    tvPostContent.setVisibility(View.GONE);
                String likesCommentString = "";

                // With no likes, the like button shows its plain label.
                if (post.total_likes == 0) {

                    tvLikePost.setText(getResources().getString(R.string.like_btn_text));

                } else if (post.total_likes == 1) {
                    likesCommentString = "1 Like";
                } else {
                    likesCommentString = post.total_likes + " Likes";
                }
                if (post.total_comments == 0) {
                    tvComments.setText(getResources().getString(R.string.comment_btn_text));
                } else if (post.total_comments == 0) {
                    if (!likesCommentString.isEmpty())
                        likesCommentString = likesCommentString + "     ";
                } else {
                    if (!likesCommentString.isEmpty())
                        likesCommentString = likesCommentString + "     ";
                }
                // The like count line reads "1 Like" or, for example, "3 Likes". Tapping it opens
                // the likers list with the post and the user image base URL in a "BUNDLE" extra.
                // With zero likes the line is hidden.
                if (post.total_likes > 0) {
                    String text = " Likes";
                    if (post.total_likes <= 1)
                        text = " Like";
                    count_text_like.setText(post.total_likes + text);
                    count_text_like.setVisibility(View.VISIBLE);
                    count_text_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostDetailsActivity.this.context, PostLikesActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("post", post);
                            bundle.putString("img_base_url", API.imageUrl);
                            intent.putExtra("BUNDLE", bundle);
                            PostDetailsActivity.this.startActivity(intent);
                        }
                    });

                } else
                    count_text_like.setVisibility(View.GONE);

                // Comment count: 1 gives "1 Comment" and 4 gives "4 Comments", and tapping it
                // opens the comment sheet. It is hidden at zero.
                if (post.total_comments > 0) {
                    String text = " Comment";
                    if (post.total_comments > 1)
                        text = " Comments";
                    count_text_comment.setText(post.total_comments + text);
                    count_text_comment.setVisibility(View.VISIBLE);

                    count_text_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCommentView();
                        }
                    });

                } else
                    count_text_comment.setVisibility(View.GONE);
                tvTime.setText(post.duration.trim());

                // The avatar is loaded through AQuery with memory and file caching, a target width
                // of 300 and the default profile drawable as fallback. The post images below use
                // the same options.
                String imageUrl = API.imageUrl + post.avatar.trim();

                ((AQuery) new AQuery(this).id(ivUserImage)).image(imageUrl, true, true, 300, R.drawable.default_profile);
                Log.e("TAG", "image " + post.image);
                // Image names are joined with '|', which must be escaped because split takes a
                // regex; "a.jpg|b.jpg" gives two names. When post.image is blank, the list is not
                // reassigned.
                if (!post.image.trim().isEmpty()) {
                    String[] strings = post.image.split("\\|");
                    imageNameList = new ArrayList<>(Arrays.asList(strings));
                }
                // The like button's icon shows whether the viewer has liked the post.
                if (post.self_like == 1) {
                    Drawable top = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    tvLikePost.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                } else {

                    Drawable top = getResources().getDrawable(R.drawable.ic_thumb_up);
                    tvLikePost.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                }
                // Every image slot is hidden first, so a re-render after a broadcast cannot leave
                // slots visible from an earlier, larger image set.
                ivImageOne.setVisibility(View.GONE);
                ivImageTwo.setVisibility(View.GONE);
                ivImageThree.setVisibility(View.GONE);
                ivImageFour.setVisibility(View.GONE);
                ivImageFive.setVisibility(View.GONE);
                llSquareContainer.setVisibility(View.GONE);
                ivImageSingle.setVisibility(View.GONE);

                // A PDF attachment shows only the PDF icon, which opens showFullPDF. The image
                // slots stay hidden, as set above.
                if (Utils.getExtension(post.image).equalsIgnoreCase("pdf")) {
                    pdfImage.setVisibility(View.VISIBLE);
                    pdfImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFullPDF(post);
                        }
                    });
                } else {
                    pdfImage.setVisibility(View.GONE);
                    if (imageNameList.size() == 0) {
                        llImageContainer.setVisibility(View.GONE);
                    } else {
                        llImageContainer.setVisibility(View.VISIBLE);
                        // Layout by count. One image fills the single large slot, and exactly
                        // three use slots three to five. Any other count (two, four, five or more)
                        // fills slots one to five in order, and images beyond the fifth are not
                        // placed.
                        if (imageNameList.size() == 1) {
                            ((AQuery) new AQuery(this).id(ivImageSingle)).image(groupImageBaseUrl + imageNameList.get(0), true, true, 300, R.drawable.no_image);
                            ivImageSingle.setVisibility(View.VISIBLE);
                        } else if (imageNameList.size() == 3) {
                            ((AQuery) new AQuery(this).id(ivImageThree)).image(groupImageBaseUrl + imageNameList.get(0), true, true, 300, R.drawable.no_image);
                            ivImageThree.setVisibility(View.VISIBLE);
                            ((AQuery) new AQuery(this).id(ivImageFour)).image(groupImageBaseUrl + imageNameList.get(1), true, true, 300, R.drawable.no_image);
                            ivImageFour.setVisibility(View.VISIBLE);
                            ((AQuery) new AQuery(this).id(ivImageFive)).image(groupImageBaseUrl + imageNameList.get(2), true, true, 300, R.drawable.no_image);
                            ivImageFive.setVisibility(View.VISIBLE);
                        } else {

                            for (int index = 0; index < imageNameList.size(); index++) {
                                switch (index) {
                                    case 0:
                                        ((AQuery) new AQuery(this).id(ivImageOne)).image(groupImageBaseUrl + imageNameList.get(index), true, true, 300, R.drawable.no_image);
                                        ivImageOne.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        ((AQuery) new AQuery(this).id(ivImageTwo)).image(groupImageBaseUrl + imageNameList.get(index), true, true, 300, R.drawable.no_image);
                                        ivImageTwo.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        ((AQuery) new AQuery(this).id(ivImageThree)).image(groupImageBaseUrl + imageNameList.get(index), true, true, 300, R.drawable.no_image);
                                        ivImageThree.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        ((AQuery) new AQuery(this).id(ivImageFour)).image(groupImageBaseUrl + imageNameList.get(index), true, true, 300, R.drawable.no_image);
                                        ivImageFour.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        ((AQuery) new AQuery(this).id(ivImageFive)).image(groupImageBaseUrl + imageNameList.get(index), true, true, 300, R.drawable.no_image);
                                        ivImageFive.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                        // More than five images adds an overlay with the remaining count; eight
                        // images show "3+".
                        if (imageNameList.size() > 5) {
                            llSquareContainer.setVisibility(View.VISIBLE);
                            tvPhotoNumber.setText((imageNameList.size() - 5) + "+");
                        }
                    }
                }
                // type 1 is a read-only view. Otherwise the edit menu appears for the post's
                // author, for a viewer whose group role is "0", or for a post whose role is "1".
                // group must be set here, or the exception ends rendering before the name click is
                // wired.
                if (type == 1) {
                    llBottomControl.setVisibility(View.GONE);
                    llEditPost.setVisibility(View.GONE);
                } else {
                    llBottomControl.setVisibility(View.VISIBLE);
                    if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(this)) || group.role.equalsIgnoreCase("0") || post.role.trim().equalsIgnoreCase("1"))
                        llEditPost.setVisibility(View.VISIBLE);
                    else
                        llEditPost.setVisibility(View.GONE);
                }
                // Opens the profile with the "USER" value read from the launch intent. On a link
                // launch init does not run, so user is null when passed.
                tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostDetailsActivity.this, OtherUserProfileActivity.class);
                        intent.putExtra("USER", user);
                        startActivity(intent);
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes a tapped web address. String.matches needs the whole string to match, hence the
     * surrounding .* in each pattern. In each pattern the first alternative is contained in the
     * second, so each test amounts to a case-sensitive "contains this word", checked in order. The
     * first pattern asks the server for meeting details. The next three hand the address to
     * whatever app handles ACTION_VIEW. Anything else opens inside WebViewActivity under
     * "WEB_MEET".
     */
    private void navigateToActivity(String chatModel_link) {
        Log.e("hover", "navigateToActivityx: requested url: " + chatModel_link);
        try {
            if (chatModel_link.matches(".*(bluejeans|bluejeans.com).*")) {
                getBlueJeansPrefixRequest(chatModel_link);
            } else if (chatModel_link.matches(".*(meet|meet.google).*")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatModel_link));
                startActivity(browserIntent);

            } else if (chatModel_link.matches(".*(zoom|zoom.us).*")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatModel_link));
                startActivity(browserIntent);
            } else if (chatModel_link.matches(".*(vidphon|vidphone.me).*")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatModel_link));
                startActivity(browserIntent);
            } else {
                // webview
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("WEB_MEET", chatModel_link);
                startActivity(intent);

            }
        } catch (Exception e) {
            // Reached when, for example, no app can handle the view intent; the exception message
            // is shown in a short toast.
            Log.e("hover", "navigateToActivityx: please check the link.. its invalid.. there shouldnt be any space or newline or capital letter in https etc " + chatModel_link);
            Toast.makeText(this, "Invalid link" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the address in WebViewActivity without any host routing. It is used for words that
     * started with "www" and were given an http prefix.
     */
    private void navigateActivity(String chatModel_link1) {

        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("WEB_MEET", chatModel_link1);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches a passcode and suffix from the server and uses them to build the address opened in
     * WebViewActivity. The reply must be JSON whose "success" value equals "success" in any case
     * and whose "passcode" is non-empty. Any other reply, a parse error or a network error ends in
     * an error snackbar.
     */
    private void getBlueJeansPrefixRequest(final String link) {

        // Request a string response from the provided URL.
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                API.bluejeans_passcode_Url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equalsIgnoreCase("success")) {
                                pass_code = jsonObject.getString("passcode");
                                suffix = jsonObject.getString("suffix");

                                if (!pass_code.isEmpty()) {

                                    // Matches when the link holds at least two separate digit
                                    // runs. In "room/12345/6789", the first run is 12345 and group
                                    // 1 captures 6789.
                                    Pattern p = Pattern.compile("[^\\d]*[\\d]+[^\\d]+([\\d]+)");
                                    Matcher m = p.matcher(link);
                                    if (m.find()) {
                                        System.out.println(m.group(1));
                                        // With two digit runs, a link containing "webrtc" opens as
                                        // it is. Otherwise the suffix is appended after a slash,
                                        // so "room/12345/6789" with suffix "s" becomes
                                        // "room/12345/6789/s". An empty suffix shows the error
                                        // snackbar.
                                        if (link.matches(".*(webrtc).*")) {

                                            // webview
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            intent.putExtra("WEB_MEET", link);
                                            startActivity(intent);
                                        } else if (!suffix.isEmpty()) {
                                            String joinUrl = link + "/" + suffix;
                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            intent.putExtra("WEB_MEET", joinUrl);
                                            startActivity(intent);
                                        } else {
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                                        }

                                    } else {

                                        // webview
                                        Intent intent = new Intent(context, WebViewActivity.class);


                                        // With fewer digit runs, a "webrtc" link has its first
                                        // "webrtc" replaced by passcode/suffix, and any other link
                                        // gets "/passcode/suffix" appended. For example,
                                        // "room/555" with passcode "p" and suffix "s" gives
                                        // "room/555/p/s". An empty suffix shows the error
                                        // snackbar.
                                        if (!suffix.isEmpty()) {

                                            if (link.matches(".*(webrtc).*")) {
                                                String joinUrl = link.replaceFirst("webrtc", pass_code + "/" + suffix);
                                                intent.putExtra("WEB_MEET", joinUrl);
                                                startActivity(intent);
                                            } else {
                                                String joinUrl = link + "/" + pass_code + "/" + suffix;
                                                intent.putExtra("WEB_MEET", joinUrl);
                                                startActivity(intent);

                                            }


                                        } else {
                                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                                        }
                                    }
                                } else
                                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                            } else
                                Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            System.out.println("Comment JSON Error   " + ex);
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        System.out.println("Comment Error  " + volleyError.toString());
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_text), Snackbar.LENGTH_SHORT).show();
                    }
                });

        // One Volley queue is created on the first lookup and reused until destroy. Its listeners
        // run on the main thread, so they can touch views directly.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonObjReq);

    }

    public String getVideoId(String videoUrl) {
        String pattern = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);

        String id = null;
        if (matcher.find()) {
            return matcher.group(1);
        }
        return id;
    }


    /**
     * Wires the fixed controls once per creation. Handlers read post and group when clicked, so
     * they act on whatever copies fetches or broadcasts have set by that moment.
     */
    public void setOnClickListener() {

        llImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image viewer with the file names, an empty URI list, the image base
                // URL and the clear option off.
                Intent intent = new Intent(context, ImagesShowActivity.class);
                intent.putExtra("image", imageNameList);
                intent.putExtra("IMAGE_URI_LIST", new ArrayList<>());
                intent.putExtra("group_img_base_url", groupImageBaseUrl);
                intent.putExtra("show_clear", false);
                startActivity(intent);
            }
        });

        llEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llEditPost.startAnimation(Utility.showAnimtion(context));
                showPopUp();
            }
        });

        // Likes or unlikes optimistically: the request is sent and the icon and count change at
        // once, without waiting for the server. For example, 4 likes becomes 5 on like and 3 on
        // unlike. When offline, a popup is shown and nothing changes. The count line is not
        // redrawn here; only a zero count resets the label text.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post.self_like == 0) {
                        if (!Utility.isConnectingToInternet(context)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        String groupUrl = API.GROUP_LIKE_POST + post.post_id + "/" + post.group_id + "/" + SharedPreferencesMethod.getUserId(context);

                        API.sendRequestToServerGET(context, groupUrl, API.GROUP_LIKE_POST);
                        Utils.logEventGroupLike(PostDetailsActivity.this, group.groupId);
                        Drawable top = getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                        tvLikePost.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                        tvLikePost.startAnimation(Utility.showAnimtion(context));
                        post.self_like = 1;
                        // self_like has just been set to 1, so this adds exactly one.
                        post.total_likes = post.total_likes + post.self_like;
                    } else {
                        if (!Utility.isConnectingToInternet(context)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        String groupUrl = API.GROUP_UNLIKE_POST + post.post_id + "/" + post.group_id + "/" + SharedPreferencesMethod.getUserId(context);
                        API.sendRequestToServerGET(context, groupUrl, API.GROUP_UNLIKE_POST);
                        Drawable top = getResources().getDrawable(R.drawable.ic_thumb_up);
                        tvLikePost.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                        tvLikePost.startAnimation(Utility.showAnimtion(context));
                        post.self_like = 0;
                        post.total_likes = post.total_likes - 1;
                    }
                    if (post.total_likes == 0) {

                        tvLikePost.setText(getResources().getString(R.string.like_btn_text));

                    } else if (post.total_likes == 1) {

                    } else {

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llComment.startAnimation(Utility.showAnimtion(context));
                showCommentView();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llShare.startAnimation(Utility.showAnimtion(context));
                // The share menu gets the post, its group id and its text, so group must be set.
                Utils.showSharePopUpMenuPostDetails(llShare, post, group.groupId, post.content, PostDetailsActivity.this);
            }
        });
        // Returns to the group's post list with type 0, and finishes this screen so back does not
        // lead here again.
        backtogrouplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostDetailsActivity.this, GroupPostActivity.class);
                intent.putExtra("group_img_base_url", groupImageBaseUrl);
                intent.putExtra("group", group);
                intent.putExtra("type", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds the options menu for the current post, with items depending on the viewer. The author
     * may edit and delete. A viewer with group role "0" may remove or block the author and delete.
     * A post of role "1" by someone else offers the report items only to viewers whose role is not
     * "0". Items not switched on here keep the visibility set in the dialog layout.
     */
    private void showPopUp() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(R.layout.dialog_view_for_group_post, null);
            builder.setView(convertView);
            LinearLayout llRemoveUser = (LinearLayout) convertView.findViewById(R.id.llRemoveUser);
            LinearLayout llBlockUser = (LinearLayout) convertView.findViewById(R.id.llBlockUser);
            LinearLayout llDeletePost = (LinearLayout) convertView.findViewById(R.id.llDeletePost);
            LinearLayout llEditPost = (LinearLayout) convertView.findViewById(R.id.llEditPost);
            LinearLayout llReportPost = (LinearLayout) convertView.findViewById(R.id.llReportPost);
            LinearLayout llReportUser = (LinearLayout) convertView.findViewById(R.id.llReportUser);
            LinearLayout llIgnore = (LinearLayout) convertView.findViewById(R.id.llIgnore);
            try {
                // This check has its own catch, so a null userId skips only the author items.
                if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                    llEditPost.setVisibility(View.VISIBLE);
                    llDeletePost.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (group.role.equalsIgnoreCase("0")) {
                llRemoveUser.setVisibility(View.VISIBLE);
                llBlockUser.setVisibility(View.VISIBLE);
                llDeletePost.setVisibility(View.VISIBLE);
                // On their own posts, role "0" viewers have remove and block hidden again.
                if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                    llRemoveUser.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }
            }
            if (post.role.trim().equalsIgnoreCase("1") && !post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(context))) {
                if (group.role.equalsIgnoreCase("0")) {
                    llReportPost.setVisibility(View.GONE);
                    llReportUser.setVisibility(View.GONE);
                } else {
                    llReportPost.setVisibility(View.VISIBLE);
                    llReportUser.setVisibility(View.VISIBLE);
                }

            }

            // Removal goes through the confirmation dialog with an empty request key, so it is
            // sent as a plain GET.
            llRemoveUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = API.GROUP_DELETE_MEMBER + post.group_id + "/" + post.userId;
                    Log.e("TAG", "" + url);
                    showPopUp(getResources().getString(R.string.delete_user_dialog_msg), url, "", null);
                    alert.dismiss();
                }
            });

            llBlockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = API.GROUP_BLOCK_MEMBER + post.group_id + "/" + post.userId;
                    showPopUp(getResources().getString(R.string.block_user_dialog_msg), url, API.GROUP_BLOCK_MEMBER, null);
                    alert.dismiss();
                }
            });
            llDeletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String url = API.GROUP_POST_DELETE + post.post_id + "/" + SharedPreferencesMethod.getUserId(context);
                    showPopUp(getResources().getString(R.string.delete_post_dialog_msg), url, API.GROUP_POST_DELETE, null);
                    Log.e("TAG", "" + url);
                    alert.dismiss();
                }
            });
            // Ignore sends its request at once, without confirmation, and leaves the menu open.
            llIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = API.REPORTED_GROUP_POST_ACTION + post.post_id + "/" + SharedPreferencesMethod.getUserId(context);
                    API.sendRequestToServerGET(context, url, API.REPORTED_GROUP_POST_ACTION);
                }
            });

            // Edit opens the post editor with the post and the group. The image base URL comes
            // from the launch intent rather than the field, so on a link launch that extra is
            // null.
            llEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CreatePostActivity.class);
                    intent.putExtra("post", post);
                    intent.putExtra("group_img_base_url", getIntent().getStringExtra("group_img_base_url"));
                    intent.putExtra("group", group);
                    startActivity(intent);
                    alert.dismiss();
                }
            });

            // Post report body holds the viewer id, group id and post id; reportPopup adds the
            // typed reason as "description".
            llReportPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = API.GROUP_POST_REPORT;
                    Log.e("TAG", "" + url);
                    HashMap<String, Object> input = new HashMap<>();
                    input.put("userid", "" + SharedPreferencesMethod.getUserId(context));
                    input.put("groupid", "" + group.groupId);
                    input.put("post_id", "" + post.post_id);

                    Log.e("INPUT", "" + input);
                    reportPopup(getResources().getString(R.string.post_report_btn_text), url, API.GROUP_POST_REPORT, input);
                    alert.dismiss();
                }
            });

            // User report body holds the viewer as sender, the group id and the post author as
            // target; reportPopup adds the typed reason as "reason".
            llReportUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, Object> input = new HashMap<>();
                    input.put("fromUserId", "" + SharedPreferencesMethod.getUserId(context));
                    input.put("groupid", "" + group.groupId);
                    input.put("toUserId", "" + post.userId);
                    Log.e("input", "" + input.toString());
                    reportPopup(getResources().getString(R.string.user_report_btn_text), API.GROUP_USER_REPORT, API.GROUP_USER_REPORT, input);
                    alert.dismiss();
                }
            });

            // alert is assigned here, after the item handlers are set but before any can be
            // clicked, so their alert.dismiss calls find it.
            alert = builder.create();
            alert.setCancelable(true);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog asking for a reason. Yes rejects a blank reason with an error on the field.
     * When online, it adds the reason to input under a key chosen by requestKey, shows the
     * "reported" popup before the POST is sent, posts the map to url, hides the keyboard and
     * closes. When offline it only shows a popup and keeps the dialog open. input must be
     * non-null.
     */
    private void reportPopup(String name, String url, String requestKey, HashMap<String, Object> input) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.report_popup, null);
        builder.setView(convertView);
        final EditText etTitle = (EditText) convertView.findViewById(R.id.etTitle);
        TextView Pop_title = convertView.findViewById(R.id.Pop_title);
        Pop_title.setText(name);
        final TextInputLayout etTitleLayout = (TextInputLayout) convertView.findViewById(R.id.etTitleLayout);
        LinearLayout llYes = (LinearLayout) convertView.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) convertView.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clears any earlier error before validating again.
                    etTitleLayout.setErrorEnabled(false);
                    if (etTitle.getText().toString().trim().isEmpty()) {
                        etTitleLayout.setErrorEnabled(true);
                        etTitleLayout.setError(getResources().getString(R.string.reason_empty_input));
                    } else if (Utility.isConnectingToInternet(context)) {
                        if (requestKey.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.user_has_been_reported_msg));
                            input.put("reason", "" + etTitle.getText().toString().trim());
                        } else if (requestKey.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.user_has_been_reported_msg));
                            input.put("description", "" + etTitle.getText().toString().trim());
                        }
                        Log.e("input", "" + String.valueOf(input));
                        API.sendRequestToServerPOST_PARAM(context, url, input);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                        confirmAlert.dismiss();
                    } else {
                        Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel hides the keyboard before closing, so it does not stay up over the
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                confirmAlert.dismiss();
            }
        });


        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Confirmation dialog titled with name. Yes sends url as a GET tagged requestKey when input is
     * null, or as a POST of input otherwise. It then shows the reported popup for the two report
     * keys and closes. When offline it shows a popup and closes without sending.
     */
    private void showPopUp(String name, String url, String requestKey, HashMap<String, Object> input) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(convertView);
        LinearLayout llYes = (LinearLayout) convertView.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) convertView.findViewById(R.id.llCancel);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        TextView tvYes = (TextView) convertView.findViewById(R.id.tvYes);
        TextView tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
        title.setText(name);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isConnectingToInternet(context)) {
                    Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                    confirmAlert.dismiss();
                    return;
                }
                if (input == null)
                    API.sendRequestToServerGET(context, url, requestKey);
                else
                    API.sendRequestToServerPOST_PARAM(context, url, input);

                if (requestKey.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                    Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.user_has_been_reported_msg));
                } else if (requestKey.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                    Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.user_has_been_reported_msg));
                }
                confirmAlert.dismiss();

            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmAlert.dismiss();
            }
        });


        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Opens the comment sheet and starts over. Pagination goes back to 0, a new list, layout
     * manager and adapter are created, and the first page is requested. The sheet's like row, the
     * comment box and load-more paging are also wired on every opening.
     */
    public void showCommentView() {
        try {
            slideUp.show();
            commentsPagination = 0;
            llCommentsLoading.setVisibility(View.VISIBLE);

            group_post_comments = new ArrayList<>();
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Reverse layout with stack-from-end puts list index 0 at the bottom, next to the
            // input box. That is why new comments are inserted at index 0, and why scrolling to
            // position 0 shows them.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            rvCommentList.setLayoutManager(layoutManager);
            commentListRecyclerViewAdapter = new CommentListRecyclerViewAdapter(rvCommentList, this, group_post_comments);
            commentListRecyclerViewAdapter.setUserImageBaseUrl(API.imageUrl);
            // The group image base URL is again taken from the launch intent extra.
            commentListRecyclerViewAdapter.setGroupImageBaseUrl(getIntent().getStringExtra("group_img_base_url"));
            rvCommentList.setHasFixedSize(true);
            rvCommentList.setAdapter(commentListRecyclerViewAdapter);
            rvCommentList.smoothScrollToPosition(0);
            // Cached after the first opening. Pagination was reset to 0 above, so the cached
            // page-0 URL still matches. The reply is handled in getResponse.
            if (url == null)
                url = API.GROUP_POST_COMMENTS + post.post_id + "/" + commentsPagination + "/" + SharedPreferencesMethod.getUserId(this);
            API.sendRequestToServerGET(this, url, API.GROUP_POST_COMMENTS);

            if (post.self_like == 1) {
                ivLike.setImageResource(R.drawable.ic_thumb_up_liked);
            } else {
                ivLike.setImageResource(R.drawable.ic_thumb_up);
            }

            // Like summary: 0 gives the be-the-first message, 1 gives "1" plus the singular label,
            // and more use the plural label. Tapping it opens the likers list only when there are
            // likes.
            if (post.total_likes == 0) {
                tvLike.setText(getResources().getString(R.string.be_the_first_to_like_this_post_msg));

            } else if (post.total_likes == 1) {
                tvLike.setText(post.total_likes + " " + getResources().getString(R.string.like_btn_text));
            } else {
                tvLike.setText(post.total_likes + " " + getResources().getString(R.string.likes_btn_text));
            }

            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.total_likes > 0) {
                        Intent intent = new Intent(PostDetailsActivity.this.context, PostLikesActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post", post);
                        bundle.putString("img_base_url", API.imageUrl);
                        intent.putExtra("BUNDLE", bundle);
                        PostDetailsActivity.this.startActivity(intent);
                    }
                }
            });
            // Send starts disabled and is enabled only while the box holds non-blank text; "  "
            // keeps it off.
            ivAddComment.setEnabled(false);
            etComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    if (!s.toString().trim().isEmpty()) {
                        ivAddComment.setEnabled(true);
                    } else {
                        ivAddComment.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The comment is encoded by Utils.encode and posted, and the box is cleared at once.
            // The list is not changed here; a "group_comment_created" broadcast for this post
            // inserts the comment when it arrives.
            ivAddComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!etComment.getText().toString().trim().isEmpty()) {
                        if (!Utility.isConnectingToInternet(context)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        HashMap<String, Object> input = new HashMap<>();
                        input.put("userid", "" + SharedPreferencesMethod.getUserId(context));
                        input.put("groupid", "" + group.groupId);
                        input.put("post_id", "" + post.post_id);
                        input.put("comment", "" + Utils.encode(etComment.getText().toString().trim()));
                        Log.e("input", "" + input);
                        API.sendRequestToServerPOST_PARAM(context, API.GROUP_ADD_COMMENT, input);
                        Utils.logEventGroupCommented(PostDetailsActivity.this, group.groupId);

                        etComment.setText("");
                    }

                }
            });
            // Sheet-side like toggle, with the same optimistic update and requests as the main
            // like button, plus an update to the sheet's summary text. Liking a post with 0 likes
            // shows "1" with the singular label.
            llLikePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (post.self_like == 0) {

                        if (!Utility.isConnectingToInternet(context)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        ivLike.setImageResource(R.drawable.ic_thumb_up_liked);
                        Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                        zoomInAnimation.setInterpolator(interpolator);
                        ivLike.startAnimation(zoomInAnimation);


                        post.self_like = 1;
                        post.total_likes = post.total_likes + post.self_like;

                        if (post.total_likes == 0) {
                            tvLike.setText(getResources().getString(R.string.be_the_first_to_like_this_post_msg));

                        } else if (post.total_likes == 1) {
                            tvLike.setText(post.total_likes + " " + getResources().getString(R.string.like_btn_text));
                        } else {
                            tvLike.setText(post.total_likes + " " + getResources().getString(R.string.likes_btn_text));
                        }
                        String groupUrl = API.GROUP_LIKE_POST + post.post_id + "/" + post.group_id + "/" + SharedPreferencesMethod.getUserId(context);
                        API.sendRequestToServerGET(context, groupUrl, API.GROUP_LIKE_POST);

                        Utils.logEventGroupLike(PostDetailsActivity.this, group.groupId);
                    } else {
                        if (!Utility.isConnectingToInternet(context)) {
                            Utils.showPopup(PostDetailsActivity.this, getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        ivLike.setImageResource(R.drawable.ic_thumb_up);
                        Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                        zoomInAnimation.setInterpolator(interpolator);
                        ivLike.startAnimation(zoomInAnimation);
                        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        post.self_like = 0;
                        post.total_likes = post.total_likes - 1;

                        if (post.total_likes == 0) {
                            tvLike.setText(getResources().getString(R.string.be_the_first_to_like_this_post_msg));

                        } else if (post.total_likes == 1) {
                            tvLike.setText(post.total_likes + " " + getResources().getString(R.string.like_btn_text));
                        } else {
                            tvLike.setText(post.total_likes + " " + getResources().getString(R.string.likes_btn_text));
                        }
                        String groupUrl = API.GROUP_UNLIKE_POST + post.post_id + "/" + post.group_id + "/" + SharedPreferencesMethod.getUserId(context);
                        API.sendRequestToServerGET(context, groupUrl, API.GROUP_UNLIKE_POST);
                    }
                }
            });

            // Loads more only when at least ten comments are loaded, a full first page. The null
            // placeholder is added on the next frame through post, because RecyclerView rejects
            // adapter changes made inside its scroll callbacks. The request asks for offset
            // commentsPagination + 10 under the update tag; its reply removes the placeholder and
            // raises the offset.
            commentListRecyclerViewAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    Log.e("load more", "load moe");
                    //add null , so the adapter will check view_type and show progress bar at bottom
                    if (group_post_comments.size() >= 10) {
                        rvCommentList.post(new Runnable() {
                            @Override
                            public void run() {
                                group_post_comments.add(null);
                                Log.e("load more", "load more " + group_post_comments.size());
                                commentListRecyclerViewAdapter.notifyItemInserted(group_post_comments.size() - 1);

                            }
                        });

                        Log.e("URL", API.GROUP_POST_COMMENTS + post.post_id + "/" + (commentsPagination + 10) + "/" + SharedPreferencesMethod.getUserId(context));
                        API.sendRequestToServerGET(context, API.GROUP_POST_COMMENTS + post.post_id + "/" + (commentsPagination + 10) + "/" + SharedPreferencesMethod.getUserId(context), API.GROUP_POST_COMMENTS_UPDATE);
                    }


                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Keeps this screen in step with group events. A matching event either closes the activity,
     * replaces the group or post and re-renders, or patches the open comment list. Each case
     * compares ids after trimming and ignoring case; events for other groups or posts are ignored.
     */
    private void setBroadCast() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A null action makes requireNonNull throw, and the outer catch prints it.
                    switch (Objects.requireNonNull(intent.getAction()).trim()) {
                        case "group_member_delete":
                            try {
                                Group group1 = (Group) intent.getSerializableExtra("group");
                                // Closes the screen only when the member removed from this group
                                // is the viewer.
                                if (group1 != null && group.groupId.trim().equalsIgnoreCase(group1.groupId.trim())) {
                                    String userId = intent.getStringExtra("userId");

                                    if (userId != null && userId.trim().equalsIgnoreCase(SharedPreferencesMethod.getUserId(PostDetailsActivity.this))) {
                                        finish();
                                        return;
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }


                            break;
                        case "group_member_role_update":

                            try {
                                Group group1 = (Group) intent.getSerializableExtra("group");
                                if (group1 != null && group.groupId.trim().equalsIgnoreCase(group1.groupId.trim())) {
                                    // Role changes affect which edit controls showView offers,
                                    // hence the re-render.
                                    group = group1;
                                    showView();

                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }


                            break;
                        case "group_edit_post":
                            try {
                                Post post1 = (Post) intent.getSerializableExtra("post");
                                if (post1 != null && post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                    post = post1;
                                    showView();

                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }


                            break;
                        // These three events are all matched by their "post" extra, so they close
                        // the screen only when they name this post. One without a post extra does
                        // nothing here.
                        case "group_delete_post":
                        case "group_deleted":
                        case "group_member_block":
                            try {
                                Post post1 = (Post) intent.getSerializableExtra("post");
                                if (post1 != null && post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                    finish();
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }


                            break;
                        case "group_post_like":
                        case "group_post_unlike":
                            try {
                                Post post1 = (Post) intent.getSerializableExtra("post");
                                if (post1 != null && post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                    post = post1;
                                    showView();
                                    // When the sheet is open, its like summary and icon are
                                    // refreshed too, with the same 0 / 1 / many wording as
                                    // showCommentView.
                                    if (slideUp.isVisible()) {
                                        if (post1.total_likes == 0) {
                                            tvLike.setText(getResources().getString(R.string.be_the_first_to_like_this_post_msg));
                                        } else if (post1.total_likes == 1) {
                                            tvLike.setText(post1.total_likes + " " + getResources().getString(R.string.like_btn_text));
                                        } else {
                                            tvLike.setText(post1.total_likes + " " + getResources().getString(R.string.likes_btn_text));
                                        }
                                        if (post1.self_like == 1) {
                                            ivLike.setImageResource(R.drawable.ic_thumb_up_liked);
                                        } else {
                                            ivLike.setImageResource(R.drawable.ic_thumb_up);
                                        }
                                    }
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                            }


                            break;
                        case "group_comment_created":
                        case "group_comment_deleted":

                            PostComments postComments = (PostComments) intent.getSerializableExtra("group_post_comments");
                            Post post1 = (Post) intent.getSerializableExtra("post");
                            // The sent post replaces the current one so the counts stay in step.
                            // If the sheet is open, the list gets the new comment at index 0 (the
                            // bottom), or loses the first entry with the same comment id.
                            if (post.post_id != null && post1 != null) {
                                try {
                                    if (post.post_id.trim().equalsIgnoreCase(post1.post_id.trim())) {
                                        post = post1;
                                        showView();
                                        if (slideUp.isVisible()) {
                                            if (intent.getAction().trim().equalsIgnoreCase("group_comment_created")) {
                                                group_post_comments.add(0, postComments);
                                                if (commentListRecyclerViewAdapter != null) {
                                                    // Index 0 is inserted, then every row is re-bound.
                                                    commentListRecyclerViewAdapter.notifyItemRangeInserted(0, 1);
                                                    commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
                                                }
                                            } else if (intent.getAction().trim().equalsIgnoreCase("group_comment_deleted")) {
                                                try {
                                                    for (int cnt = 0; cnt < group_post_comments.size(); cnt++) {
                                                        if (postComments != null && group_post_comments.get(cnt).comment_id.trim().equalsIgnoreCase(postComments.comment_id.trim())) {
                                                            group_post_comments.remove(cnt);
                                                            if (commentListRecyclerViewAdapter != null) {
                                                                commentListRecyclerViewAdapter.notifyItemRemoved(cnt);
                                                                commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
                                                            }
                                                            break;
                                                        }
                                                    }
                                                } catch (NullPointerException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    }

                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }


                            }
                            break;


                    }
                    Log.e("test", "test");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Only these ten actions are delivered to the receiver, and each has a case above.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("group_member_delete");
        intentFilter.addAction("group_member_role_update");
        intentFilter.addAction("group_member_block");
        intentFilter.addAction("group_deleted");
        intentFilter.addAction("group_edit_post");
        intentFilter.addAction("group_delete_post");
        intentFilter.addAction("group_post_like");
        intentFilter.addAction("group_post_unlike");
        intentFilter.addAction("group_comment_created");
        intentFilter.addAction("group_comment_deleted");
        // Registration happens on both the normal and the link launch paths.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Unregisters the receiver and clears it, so a second call cannot unregister twice. Also stops
     * the Volley queue created for meeting lookups.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Back first closes an open comment sheet, and otherwise behaves normally. When this is the
     * task's root activity, for example when it was started alone from a link, the splash screen
     * is started and this one finishes, so back leads into the app instead of out of it.
     */
    @Override
    public void onBackPressed() {

        if (slideUp.isVisible()) {
            slideUp.hide();
        } else if (!isTaskRoot()) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(PostDetailsActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Receives parsed server replies keyed by request code. The content is shown first, so even an
     * error reply reveals the screen. A missing key raises a JSONException, which the outer catch
     * reports in a popup with its message.
     */
    public void getResponse(JSONObject response, int requestKey) {


        content.setVisibility(View.VISIBLE);

        Log.e("response", "" + response);
        System.out.println("Post Detail Response  " + response.toString());

        try {

            switch (requestKey) {
                // 2: first page of comments, 5: next page of comments
                case 5:
                case 2:
                    Log.e("output", "" + response);
                    llCommentsLoading.setVisibility(View.GONE);
                    // A further page: the trailing null placeholder is dropped and the adapter is
                    // told its old index. With ten comments plus the placeholder, index 10 is
                    // removed.
                    if (requestKey == 5) {
                        group_post_comments.remove(group_post_comments.size() - 1);
                        commentListRecyclerViewAdapter.notifyItemRemoved(group_post_comments.size());
                    }
                    if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                        try {
                            if (!response.has("errors")) {

                                if (response.has("group_post_comments")) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the element type that erasure would
                                    // lose, so Gson builds PostComments objects rather than maps.
                                    Type listType = new TypeToken<List<PostComments>>() {
                                    }.getType();
                                    List<PostComments> commentsList = gson.fromJson(response.getString("group_post_comments"), listType);
                                    // New comments go to the end of the list, which the reversed
                                    // layout shows at the top.
                                    group_post_comments.addAll(commentsList);
                                    if (commentsList.size() > 0) {
                                        // Only a non-empty further page advances the offset: 0,
                                        // then 10, then 20. First-page replies leave it at 0.
                                        if (requestKey == 5)
                                            commentsPagination = commentsPagination + 10;
                                        if (commentListRecyclerViewAdapter != null) {
                                            // For example, 10 existing and 10 new comments give an
                                            // insert at 10 of 10 items, after which all rows are
                                            // re-bound.
                                            commentListRecyclerViewAdapter.notifyItemRangeInserted(group_post_comments.size() - commentsList.size(), commentsList.size());
                                            commentListRecyclerViewAdapter.notifyItemRangeChanged(0, group_post_comments.size());
                                        }
                                        if (commentListRecyclerViewAdapter != null)
                                            commentListRecyclerViewAdapter.setLoaded();
                                    }

                                }


                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();

                        }
                    }
                    break;
                // post fetched by id
                case 10:

                    Log.e("output", "" + response);
                    // Any occurrence of "success" in the reply's text counts, including inside
                    // values.
                    if (response.toString().contains("success")) {
                        if (response.has("group_posts")) {

                            // Only the first entry of group_posts is used.
                            JSONObject postJson = response.getJSONArray("group_posts").getJSONObject(0);
                            post = new Gson().fromJson("" + postJson, Post.class);
                            // self_like is read again with JSONObject.getInt, which also accepts a
                            // numeric string, and overrides what Gson set.
                            post.self_like = postJson.getInt("self_like");
                            // The reply must carry group_img_base_url; otherwise getString throws
                            // and the outer popup path runs.
                            groupImageBaseUrl = response.getString("group_img_base_url");

                            // groupInfo replaces the group from the extras. It carries the
                            // viewer's role, which showView and the menus read.
                            if (response.has("groupInfo")) {
                                JSONObject info = response.getJSONObject("groupInfo");
                                group = new Gson().fromJson("" + info, Group.class);
                            }
                            showView();
                            // Link launches set up the back-to-group bar only now, once group is
                            // known.
                            if (getIntent().getData() != null)
                                initForDeepLink();
                            if (getIntent().getBooleanExtra("openCommentView", false) && !slideUp.isVisible()) {
                                showCommentView();
                            }
                        }

                    } else {
                        // Any other reply shows "Post Deleted" and finishes the screen when the
                        // popup is tapped.
                        content.setVisibility(View.VISIBLE);
                        Utils.showPopup(context, "Post Deleted", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PostDetailsActivity.this.finish();
                            }
                        });
                    }

                    break;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.showPopup(this, ex.getMessage());
        }

    }
}
