/*
 * Binds a list of group posts, where a null entry stands for a loading row, into a RecyclerView
 * and turns taps on each post into navigation, network requests and dialogs. The constructor
 * installs a scroll listener that asks the load-more listener for the next page as the end of the
 * list comes into view, and the host must call setLoaded after appending rows so that the next
 * trigger can fire. onBindViewHolder fills each row and then hands the holder to
 * setOnClickListener, whose handlers open the options menu, the report and confirmation dialogs,
 * inline comment previews fetched through Volley, and link routing. The posts list belongs to the
 * caller and is changed in place by the like toggle and by post deletion; the two dialog fields,
 * the passcode fields and the static request queue are the other shared state.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.CreatePostActivity;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.ImagesShowActivity;
import com.obriren.kotumb.app.Activity.JobsShareDetailsActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.PostLikesActivity;
import com.obriren.kotumb.app.Activity.WebViewActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    /**
     * Base context of the host activity; it is used to build intents, check connectivity and read
     * the user id, while every start of an activity goes through the activity field.
     */
    Context context;

    /**
     * Called at most once per loading cycle; it may be null, in which case the scroll trigger
     * still marks the adapter as loading.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private HashMap<Integer, Integer> mViewPageStates = new HashMap<Integer, Integer>();

    /**
     * Keyed by post_id; each bind of a post with likes or comments stores the combined count line
     * built in countText, so a later bind of the same post overwrites the entry.
     */
    private HashMap<String, String> countTexts = new HashMap<String, String>();

    /**
     * Guards the load-more trigger: set by the scroll listener when it fires and cleared only by
     * setLoaded, so scrolling during a fetch does not request the same page twice.
     */
    private boolean isLoading;

    /**
     * Snapshot of the layout manager, refreshed on each onScrolled call and read only by the
     * load-more test in the constructor.
     */
    private int visibleItemCount;
    private int totalItemCount;

    private int lastVisibleItem;
    /**
     * The two values getItemViewType can return; VIEW_TYPE_LOADING marks a null slot in posts.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The same list object the caller passed in, not a copy; index positions in it are the adapter
     * positions used by the click handlers.
     */
    List<Post> posts;
    Activity activity;
    /**
     * When 1, rows hide the bottom controls and the edit button; the value is also passed on to
     * PostDetailsActivity under "type".
     */
    int type = 0;
    /**
     * Compared with "0" in the options menu to decide whether report options appear on posts whose
     * role is "1"; it has to be set before that menu opens.
     */
    public String role;
    /**
     * Passed unchanged to the share menu; the constructor overwrites the "0" default with the
     * caller's value.
     */
    private String group_id = "0";
    private int commentsPagination = 0;
    /**
     * Both hold the values from the latest passcode response.
     */
    String pass_code = "";
    String suffix = "";
    /**
     * Options dialog built by showPopUp(int); each option handler that opens a follow-up dialog
     * dismisses it through this field.
     */
    AlertDialog alert;
    /**
     * Confirmation or report dialog; both showPopUp(String, ...) and reportPopup assign it, and
     * their button handlers read the field at click time, so they dismiss whichever of those
     * dialogs was created last.
     */
    AlertDialog confirmAlert;
    /**
     * Prefix for avatar file names of posters and commenters; with the empty default the raw name
     * is used until setUserImageBaseUrl is called.
     */
    String userImageBaseUrl = "";
    /**
     * Prefix for post image file names in every image slot and in the intents for the image viewer
     * and post details.
     */
    String groupImageBaseUrl = "";

    /**
     * The RecyclerView must already have a LinearLayoutManager attached, because the constructor
     * casts it and keeps that one instance for all later scroll checks.
     */
    public PostListRecyclerViewAdapter(RecyclerView recyclerView,
                                       Activity activity,
                                       List<Post> posts, String group_id) {
        this.posts = posts;
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.group_id = group_id;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the last visible position plus the visible child count reaches the
                // item count: with 20 items, 6 children on screen and item 14 as the last visible
                // one, 20 <= 14 + 6 holds and more are requested, while at item 13 it does not
                // yet.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleItemCount))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set after the callback, so the flag is raised even when no listener is
                    // registered and stays up until setLoaded.
                    isLoading = true;
                }
            }
        });
    }


    /**
     * Read at bind time, so rows already on screen keep their old controls until they are rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUserImageBaseUrl(String userBaseUrl) {
        userImageBaseUrl = userBaseUrl;
    }

    public void setGroupImageBaseUrl(String groupBaseUrl) {
        groupImageBaseUrl = groupBaseUrl;
    }


    /**
     * Must be called by the host once the requested page has been appended; until then the scroll
     * listener will not ask for more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * May be replaced at any time; the scroll listener reads the field on each trigger.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder entry, which the caller adds while a page loads, is drawn as the
        // spinner row instead of a post.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Post rows are inflated with the parent's context and loading rows with the activity;
        // both attach to the parent only through RecyclerView, hence the false flag.
        if (viewType == VIEW_TYPE_ITEM) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_post_item, parent, false);
            return new GroupViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, final int position) {
        try {
            // A one-element array so that the count text is a mutable holder that the final local
            // can carry; it collects the like and comment counts for countTexts.
            final String[] countText = {""};
            final Post post = posts.get(position);
            if (rawHolder instanceof GroupViewHolder) {
                ArrayList<String> imageUrlList = new ArrayList<>();
                final GroupViewHolder holder = (GroupViewHolder) rawHolder;

                // The middle name is not trimmed and the pieces are joined with single spaces, so
                // an empty middle name leaves a double space: "Ann", "" and "Lee" give "Ann  Lee
                // ", and the replaceAll below turns it into "Ann Lee ".
                String user_name = post.firstName.trim() + " " + post.middleName + " " + post.lastName.trim() + " ";
                SpannableString ss1 = new SpannableString(user_name.replaceAll("  ", " "));
                ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The inline comment preview opened by llComment is closed on every bind, so a
                // reused holder never shows another post's comments.
                holder.mainCommmentContainer.setVisibility(View.GONE);
                System.out.println("Group Post Media    " + post.image);

                // A shared post gets a header of the bold poster name, a 70% size shared label,
                // the bold original poster's name and a 70% size post label, all in one TextView.
                if (!post.sharedPostUserName.trim().isEmpty()) {
                    SpannableString shared_text = new SpannableString(activity.getResources().getString(R.string.shared_btn_text));
                    shared_text.setSpan(new RelativeSizeSpan(0.7f), 0, shared_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString ss2 = new SpannableString(" " + post.sharedPostUserName.trim());
                    ss2.setSpan(new StyleSpan(Typeface.BOLD), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString post_title = new SpannableString(" " + activity.getResources().getString(R.string.post_btn_text) );
                    post_title.setSpan(new RelativeSizeSpan(0.7f), 0, post_title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tvUserName.setText(TextUtils.concat(ss1, shared_text, ss2, post_title));
                } else {
                    holder.tvUserName.setText(TextUtils.concat(ss1));
                }

                holder.tvUserName.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light));

                // post details

                if (!post.content.trim().isEmpty()) {
                    holder.tvPostContent.setVisibility(View.VISIBLE);
                    // Content that carries a "jobId=" marker is clipped to three lines and always
                    // offers read more, which then opens the job details instead of expanding.
                    if (post.content.contains("jobId=")) {
                        holder.tvPostContent.setMaxLines(3);
                        holder.tvPostContent.setText(post.content.trim());
                    } else {
                        holder.tvPostContent.setMaxLines(5);
                        holder.tvPostContent.setText(post.content.trim());
                    }
                    // The line count is known only after layout, so the check runs as a message
                    // posted to the view rather than right after setText.
                    holder.tvPostContent.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = holder.tvPostContent.getLineCount();
                            int contentLength = post.content.length();
                            // Read more appears when the laid-out text reports more than five
                            // lines or when the content is a job post; otherwise it is hidden.
                            if (lineCount > 5 && contentLength > 0) {
                                holder.tvreadmore.setVisibility(View.VISIBLE);
                            } else {
                                if (post.content.contains("jobId=")) {
                                    holder.tvreadmore.setVisibility(View.VISIBLE);
                                } else {
                                    holder.tvreadmore.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                } else {
                    holder.tvPostContent.setVisibility(View.GONE);
                }

                Log.e("tomboy", "onBindViewHolder: "+position );
                 // Only ACTION_UP is inspected. The listener always returns false, so the touch
                 // still reaches the TextView's own click and link handling.
                 holder.tvPostContent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        try {
                            // Any action other than ACTION_UP disables link clicks and is passed
                            // on untouched, so only the finger lift is examined below.
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                holder.tvPostContent.setLinksClickable(false);
                                return false;
                            }

                            // Converts the touch point into a character offset within the text,
                            // and the helper picks the word at that offset.
                            int offset = holder.tvPostContent.getOffsetForPosition(event.getX(), event.getY());

                            String data = Utility.findWordForRightHanded(holder.tvPostContent.getText().toString(), offset);

                            // Line separators and spaces are removed so that a link split across
                            // lines or padded with spaces is passed on as one string.
                            data = data.replaceAll(System.getProperty("line.separator"), "");
                            data = data.replaceAll(" ","");

                            // Text for this meeting host only turns link clicks off; no navigation
                            // starts from here.
                            if (data.contains("meet.jit.si/")) {
                                holder.tvPostContent.setLinksClickable(false);
                                post.content.split("meet.jit.si/");
                            } else if ((data.toLowerCase().contains("https") || data.toLowerCase().contains("http") || data.toLowerCase().contains("www"))) {
                                // Links are allowed for this touch, then turned off again after
                                // the branch, so the TextView's own link handling only acts on
                                // this one lift.
                                holder.tvPostContent.setLinksClickable(true);

                                // The https test comes before http because every https string also
                                // contains "http"; both lead to navigateToActivity when the device
                                // is online, and offline a snackbar is shown instead.
                                if (data.toLowerCase().contains("https")) {

                                    if (!Utility.isConnectingToInternet(context))
                                    {
                                        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                                                .show();
                                    }else
                                        navigateToActivity(data);

                                } else if (data.toLowerCase().contains("http")) {

                                    if (!Utility.isConnectingToInternet(context))
                                    {
                                        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                                                .show();
                                    }else
                                        navigateToActivity(data);

                                } else if (data.toLowerCase().contains("www")) {
                                    if (!Utility.isConnectingToInternet(context))
                                    {
                                        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT)
                                                .show();
                                    }else
                                        navigateActivity("http://"+data);


                                }else{
                                    Log.e("postdetailsacxxx", "onTouch3: some url"+data );

                                    Intent intent = new Intent(context, PostDetailsActivity.class);
                                    System.out.println("Send Data    " + post + "    " + ((PostDetailsActivity) context).group + "    " + groupImageBaseUrl + "     " + type);
                                    intent.putExtra("post", post);
                                    intent.putExtra("group", ((PostDetailsActivity) context).group);
                                    intent.putExtra("group_img_base_url", groupImageBaseUrl);
                                    intent.putExtra("type", type);
                                    activity.startActivity(intent);



                                }


                            }
                            // Restores the non-clickable state after any lift, whichever branch
                            // ran.
                            holder.tvPostContent.setLinksClickable(false);
                        }catch (Exception e){
                            // Any failure while resolving the touched word is swallowed, and the
                            // touch is still passed on.
                            e.getMessage();
                        }


                        // Returning false leaves the event to the TextView, so its own click
                        // listener and scrolling still work.
                        return false;
                    }
                });
                holder.tvreadmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // For a job post the button stays visible and opens the job details
                            // screen; for other posts it expands the text and hides itself.
                            if (post.content.contains("jobId=")) {
                                holder.tvreadmore.setVisibility(View.VISIBLE);
                                if (post.content != null) {
                                    if (post.content.contains("jobId=")) {
                                        // The lookbehind takes only the digits right after the
                                        // marker: content "…jobId=42&x" gives "42". The loop
                                        // breaks after the first match, so only the first job id
                                        // in the text is used.
                                        Pattern p = Pattern.compile("(?<=jobId=)\\d+");
                                        Matcher m = p.matcher(post.content);
                                        while (m.find()) {
                                            System.out.println(m.group());
                                            String jobID = m.group();
                                            Intent intent = new Intent(activity, JobsShareDetailsActivity.class);
                                            intent.putExtra("jobId", jobID);
                                            activity.startActivity(intent);
                                            break;
                                        }
                                    }
                                }

                            } else {
                                // Raising the line limit to the current line count lets the view
                                // show every line; the button is then hidden until the next bind
                                // resets the limit.
                                int i = holder.tvPostContent.getLineCount();
                                holder.tvPostContent.setMaxLines(i);
                                holder.tvreadmore.setVisibility(View.GONE);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                holder.layout_user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(activity, OtherUserProfileActivity.class);
                        // Only the user id carries real data; the other two fields get fixed
                        // placeholder strings before the User is handed to the profile screen.
                        User user = new User();
                        user.setUserdata("userdata");
                        user.setUserId(post.userId);
                        user.setUserName("userName");
                        intent.putExtra("USER", user);
                        activity.startActivity(intent);

                    }
                });

                // Only the zero case sets the like button label; one like or more adds "1 Like" or
                // "N Likes" to countText instead.
                if(post.total_likes == 0){
                    holder.tvLike.setText(activity.getResources().getString(R.string.like_btn_text));
                }else if(post.total_likes == 1){
                    countText[0] += "1" + " Like";
                } else {
                    countText[0] += post.total_likes + " Likes";
                }

                // Comment counts are appended after the like part, with five spaces as a separator
                // when a like part exists: 2 likes and 1 comment give "2 Likes     1 Comment".
                if(post.total_comments == 0){
                    holder.tvComments.setText(activity.getResources().getString(R.string.comment_btn_text));
                }else  if(post.total_comments == 1){
                    if (countText[0].isEmpty()) {
                        countText[0] += "";
                    } else {
                        countText[0] += "     ";
                    }
                    countText[0] += "1" + " Comment";
                } else {
                    if (countText[0].isEmpty()) {
                        countText[0] += "";
                    } else {
                        countText[0] += "     ";
                    }
                    countText[0] += post.total_comments + " Comments";
                }

                // The like count view pluralizes on its own: 1 gives "1 Like", 3 gives "3 Likes",
                // and zero hides the view.
                if (post.total_likes > 0) {

                    String s = "";
                    if (post.total_likes > 1) {
                        s = " Likes";
                    } else {
                        s = " Like";
                    }
                    holder.tvCountLike.setText(post.total_likes + s);
                    holder.tvCountLike.setVisibility(View.VISIBLE);
                    // Stores the combined line for this post; when comments are also present the
                    // same value is stored again below.
                    countTexts.put(post.post_id, countText[0]);

                    holder.tvCountLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PostLikesActivity.class);
                            Bundle args = new Bundle();
                            // Reads the post by its bind-time position when clicked, so that
                            // position must still index this post; after a deletion the range
                            // rebind in showPopUp(String, ...) refreshes it.
                            args.putSerializable("post", posts.get(position));
                            // The host activity must be a GroupPostActivity, since its user image
                            // base URL is passed to the likes screen.
                            args.putString("img_base_url", ((GroupPostActivity)activity).USER_IMAGE_BASE_URL);
                            intent.putExtra("BUNDLE", args);
                            activity.startActivity(intent);
                        }
                    });


                } else {
                    holder.tvCountLike.setVisibility(View.GONE);
                }

                if (post.total_comments > 0) {
                    String s = "";
                    if (post.total_comments > 1) {
                        s = " Comments";
                    } else {
                        s = " Comment";
                    }
                    holder.tvCountComment.setText(post.total_comments + s);
                    holder.tvCountComment.setVisibility(View.VISIBLE);
                    countTexts.put(post.post_id, countText[0]);

                    holder.tvCountComment.setOnClickListener(new View.OnClickListener() {
                        // Opens the host's comment view for this post and position; like the line
                        // above, this needs a GroupPostActivity host.
                        @Override
                        public void onClick(View v) {
                            ((GroupPostActivity) activity).showCommentView(post, position);
                        }
                    });

                } else {
                    holder.tvCountComment.setVisibility(View.GONE);
                }

                // The duration text is shown as supplied by the post, only trimmed.
                holder.tvTime.setText(post.duration.trim());

                AQuery aQuery = new AQuery(activity);
                // AQuery loads the avatar with memory and file caching on, a target width of 300
                // and the default user drawable as fallback.
                aQuery.id(holder.ivUserImage).image(userImageBaseUrl + post.avatar.trim(), true, true, 300, R.drawable.ic_user);

                Log.e("TAG", "image" + " " + post.image);
                if (!post.image.trim().isEmpty()) {
                    // Images arrive as one string joined by "|": "a.jpg|b.jpg|c.jpg" gives three
                    // names. A whitespace-only string is skipped here, so the list stays empty and
                    // the image container is hidden below.
                    imageUrlList = new ArrayList<>(Arrays.asList(post.image.split("\\|")));
                }

                // user like

                if (post.self_like == 1) {
                    // The icon follows the post's self_like flag only; the like handler in
                    // setOnClickListener swaps it again on tap.
                    Drawable imgLike = activity.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(imgLike, null, null, null);
                } else {
                    Drawable imgLike = activity.getResources().getDrawable(R.drawable.ic_thumb_up);
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(imgLike, null, null, null);
                }

                // All image slots, the overflow badge and the PDF icon are hidden first so that a
                // recycled holder shows only what this post needs.
                holder.ivImageOne.setVisibility(View.GONE);
                holder.ivImageTwo.setVisibility(View.GONE);
                holder.ivImageThree.setVisibility(View.GONE);
                holder.ivImageFour.setVisibility(View.GONE);
                holder.ivImageFive.setVisibility(View.GONE);
                holder.llSquareContainer.setVisibility(View.GONE);
                holder.ivImageSingle.setVisibility(View.GONE);
                holder.pdf_image.setVisibility(View.GONE);

                if (!post.image.isEmpty()) {
                    // The extension is taken from the whole image string, so a single PDF shows
                    // only the PDF icon and no thumbnails.
                    if (Utils.getExtension(post.image).equalsIgnoreCase("pdf")) {
                        holder.pdf_image.setVisibility(View.VISIBLE);

                    } else {
                        holder.pdf_image.setVisibility(View.GONE);
                        // Reached when the image string is non-empty but only whitespace, since
                        // the split above was skipped.
                        if (imageUrlList.size() == 0) {
                            holder.llImageContainer.setVisibility(View.GONE);
                        } else {
                            holder.llImageContainer.setVisibility(View.VISIBLE);
                            if (imageUrlList.size() == 1) {
                                AQuery aQuery_1 = new AQuery(activity);
                                // One image uses the large single slot instead of the grid.
                                aQuery_1.id(holder.ivImageSingle).image(groupImageBaseUrl + imageUrlList.get(0), true, true, 300, R.drawable.no_image);
                                holder.ivImageSingle.setVisibility(View.VISIBLE);
                                System.out.println("Imagess    " + imageUrlList.get(0));
                            } else if (imageUrlList.size() == 3) {
                                AQuery aQuery_2 = new AQuery(activity);
                                // Exactly three images fill the last three grid slots, Three, Four
                                // and Five, instead of the first three.
                                aQuery_2.id(holder.ivImageThree).image(groupImageBaseUrl + imageUrlList.get(0), true, true, 300, R.drawable.no_image);
                                holder.ivImageThree.setVisibility(View.VISIBLE);

                                AQuery aQuery_3 = new AQuery(activity);
                                aQuery_3.id(holder.ivImageFour).image(groupImageBaseUrl + imageUrlList.get(1), true, true, 300, R.drawable.no_image);
                                holder.ivImageFour.setVisibility(View.VISIBLE);

                                AQuery aQuery_4 = new AQuery(activity);
                                aQuery_4.id(holder.ivImageFive).image(groupImageBaseUrl + imageUrlList.get(2), true, true, 300, R.drawable.no_image);
                                holder.ivImageFive.setVisibility(View.VISIBLE);
                            } else {
                                // Two, four or five or more images fill slots One through Five in
                                // order; names past the fifth get no slot.
                                for (int i = 0; i < imageUrlList.size(); i++) {
                                    switch (i) {
                                        case 0:
                                            AQuery aQuery_0 = new AQuery(activity);
                                            aQuery_0.id(holder.ivImageOne).image(groupImageBaseUrl + imageUrlList.get(i), true, true, 300, R.drawable.no_image);
                                            holder.ivImageOne.setVisibility(View.VISIBLE);
                                            break;
                                        case 1:
                                            AQuery aQuery_1 = new AQuery(activity);
                                            aQuery_1.id(holder.ivImageTwo).image(groupImageBaseUrl + imageUrlList.get(i), true, true, 300, R.drawable.no_image);
                                            holder.ivImageTwo.setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            AQuery aQuery_2 = new AQuery(activity);
                                            aQuery_2.id(holder.ivImageThree).image(groupImageBaseUrl + imageUrlList.get(i), true, true, 300, R.drawable.no_image);
                                            holder.ivImageThree.setVisibility(View.VISIBLE);
                                            break;
                                        case 3:
                                            AQuery aQuery_3 = new AQuery(activity);
                                            aQuery_3.id(holder.ivImageFour).image(groupImageBaseUrl + imageUrlList.get(i), true, true, 300, R.drawable.no_image);
                                            holder.ivImageFour.setVisibility(View.VISIBLE);
                                            break;
                                        case 4:
                                            AQuery aQuery_4 = new AQuery(activity);
                                            aQuery_4.id(holder.ivImageFive).image(groupImageBaseUrl + imageUrlList.get(i), true, true, 300, R.drawable.no_image);
                                            holder.ivImageFive.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }

                            // More than five images show a badge with the hidden count: eight
                            // images give "3+".
                            if (imageUrlList.size() > 5) {
                                holder.llSquareContainer.setVisibility(View.VISIBLE);
                                holder.tvPhotoNumber.setText((imageUrlList.size() - 5) + "+");
                            }
                        }
                    }
                }

                // Type 1 rows are read-only: both the bottom actions and the edit button are
                // hidden whatever the user's rights.
                if (type == 1) {
                    holder.llBottomControl.setVisibility(View.GONE);
                    holder.llEditPost.setVisibility(View.GONE);
                } else {
                    holder.llBottomControl.setVisibility(View.VISIBLE);
                    // The edit button appears for the poster, when the host group's role is "0",
                    // or when the post's role is "1". This cast requires a GroupPostActivity host;
                    // otherwise it throws, and the outer catch ends binding of the row here.
                    if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity)) ||
                            ((GroupPostActivity) activity).group.role.equalsIgnoreCase("0") ||
                            post.role.trim().equalsIgnoreCase("1")) {
                        holder.llEditPost.setVisibility(View.VISIBLE);
                    } else {
                        holder.llEditPost.setVisibility(View.GONE);
                    }
                }

                // Listeners are set after the views are filled, using the image list built above
                // so that the viewer gets the same names.
                setOnClickListener(holder, post, position, imageUrlList);

                holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the name opens the poster's profile through the API helper,
                        // while taps on the surrounding layout use the intent built above.
                        API.openOtherUserProfile(post.userId, activity);

                    }
                });


            } else if (rawHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) rawHolder;
                // The loading row only needs its bar switched to indeterminate.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Routes a tapped link by keyword: one meeting keyword goes to the passcode lookup, three
     * others to the system viewer through ACTION_VIEW, and everything else to the in-app web view
     * under "WEB_MEET".
     */
    private void navigateToActivity(String prefix_url){
        String send_url = prefix_url;
        Log.e("hover", "navigateToActivityx: requested url: "+send_url );

        try {
            // The keyword tests run in this order and look for the bare keyword anywhere in the
            // string, so any URL that merely contains "meet" takes the external route of the
            // second branch.
            if(send_url.matches(".*(bluejeans|bluejeans.com).*")){

                getBlueJeansPrefixRequest(send_url);

            }else if(send_url.matches(".*(meet|meet.google).*")) {
                // Hands the link to whichever app handles ACTION_VIEW for that URI; if none does,
                // the exception lands in the catch below.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(send_url));
                activity.startActivity(intent);
            }else if(send_url.matches(".*(zoom|zoom.us).*")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(send_url));
                activity.startActivity(intent);
            }else if(send_url.matches(".*(vidphone|vidphone.me).*")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(send_url));
                activity.startActivity(intent);
            }
            else{
                // Links without a known meeting keyword open inside the app.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("WEB_MEET",send_url);
                activity.startActivity(intent);
            }
        }catch (Exception e){
            // Any failure, such as no app for the intent or a malformed URI, is logged and shown
            // to the user as a short toast.
            Log.e("hover", "navigateToActivityx: please check the link.. its invalid.. there shouldnt be any space or newline or capital letter in https etc "+send_url);
            Toast.makeText(activity, "Invalid link", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Opens the given URL in the in-app web view with no keyword routing; it is used for "www"
     * words that only got a scheme prefixed.
     */
    private void navigateActivity(String prefix_url) {
        String send_url = prefix_url;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("WEB_MEET", send_url);
        activity.startActivity(intent);
    }

    /**
     * Each call downloads the whole comment list for the post and shows only the entry at the
     * given index. An index past the end of the array throws, is logged, and leaves that slot with
     * its earlier text and image. All calls share one RequestQueue.
     */
    private void groupCommentRequest(LinearLayout comment_layout, ProgressBar progressBar, Post post,
                                     TextView userNameTextView, TextView commentTextView, int position,
                                     ImageView userImage) {

        // Requests the post's comments starting at "0" for the current user; each preview slot
        // sends this same request.
        String url = API.GROUP_POST_COMMENTS + post.post_id + "/" + "0" + "/" + SharedPreferencesMethod.getUserId(context);

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("Three Comment Response  " + response);

                            // The first response to arrive hides the shared progress bar and
                            // reveals the comment area for all slots.
                            progressBar.setVisibility(View.GONE);
                            comment_layout.setVisibility(View.VISIBLE);

                            JSONObject mainObject = new JSONObject(response);
                            JSONArray array = mainObject.getJSONArray("group_post_comments");
                            // The slot index from commentValidation picks the entry; index 2 needs
                            // at least three comments in the response.
                            JSONObject object = array.getJSONObject(position);

                            userNameTextView.setText(object.getString("firstName") + " " + object.getString("lastName"));
                            commentTextView.setText(object.getString("comment"));

                            AQuery aQuery = new AQuery(activity);
                            // Commenter avatars use the user image base URL with the default
                            // profile drawable as fallback.
                            aQuery.id(userImage).image(userImageBaseUrl + object.getString("avatar"), true, true, 300, R.drawable.default_profile);

                        } catch (Exception e) {
                            System.out.println("Comment JSON Error   " + e);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Comment Error  " + error.toString());
            }
        });


        // Requests go through the static queue, which lives on the application context, so a
        // response can still arrive and touch these views after the row has been rebound to
        // another post.
        final RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(strRequest);
    }

    /**
     * Fills up to three preview slots from the post's comment count: 3 or more shows three slots
     * with three requests, 2 and 1 hide the unused slots and divider lines, and 0 shows the empty
     * message with the add-comment button.
     */
    private void commentValidation(final GroupViewHolder holder, final Post post) {
        holder.progressBar.setVisibility(View.VISIBLE);

        try {
            // Exactly three shows every slot; counts above three fall to the final else, which
            // sends the same three requests.
            if (post.total_comments == 3) {
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer.setVisibility(View.VISIBLE);
                holder.commentContainer_1.setVisibility(View.VISIBLE);
                holder.commentContainer_2.setVisibility(View.VISIBLE);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username,
                        holder.user_comments, 0, holder.user_comment_img);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1,
                        holder.user_comments_1, 1, holder.user_comment_img_1);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_2,
                        holder.user_comments_2, 2, holder.user_comment_img_2);

            } else if (post.total_comments == 2) {
                // Two comments hide the third slot and its divider before requesting indices 0 and
                // 1.
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer_2.setVisibility(View.GONE);
                holder.viewLine_2.setVisibility(View.GONE);
                holder.commentContainer_1.setVisibility(View.VISIBLE);
                holder.commentContainer.setVisibility(View.VISIBLE);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username,
                        holder.user_comments, 0, holder.user_comment_img);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1,
                        holder.user_comments_1, 1, holder.user_comment_img_1);
            } else if (post.total_comments == 1) {
                // One comment hides the second and third slots and both of their dividers.
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer_2.setVisibility(View.GONE);
                holder.commentContainer_1.setVisibility(View.GONE);
                holder.viewLine_2.setVisibility(View.GONE);
                holder.viewLine_1.setVisibility(View.GONE);
                holder.commentContainer.setVisibility(View.VISIBLE);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username,
                        holder.user_comments, 0, holder.user_comment_img);
            } else if (post.total_comments == 0) {
                // No request is sent for zero comments, so the progress bar is hidden here and the
                // more-comments button becomes an add-comment prompt.
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.no_comments_found.setVisibility(View.VISIBLE);
                holder.mainCommmentContainer_2.setVisibility(View.GONE);
                holder.more_comments.setVisibility(View.VISIBLE);
                holder.more_comments.setText(context.getResources().getString(R.string.add_comment_btn_txt));
                holder.viewLine.setVisibility(View.GONE);
                holder.viewLine_1.setVisibility(View.GONE);
                holder.viewLine_2.setVisibility(View.GONE);

            } else {
                // Counts above three, and any negative count, request the first three comments
                // without changing slot visibility, so slots keep what an earlier call left.
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username,
                        holder.user_comments, 0, holder.user_comment_img);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1,
                        holder.user_comments_1, 1, holder.user_comment_img_1);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_2,
                        holder.user_comments_2, 2, holder.user_comment_img_2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the laid-out text has five or more lines, and false when the view has not
     * been laid out yet and has no Layout.
     */
    private boolean isEllipsized(TextView textView) {
        Layout l = textView.getLayout();
        if (l != null) {
            int lines = l.getLineCount();
            if (lines >= 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the options menu for the post at position; which options are visible comes from the
     * layout defaults, the checks below and the adapter's role field. Any exception, including a
     * failed cast to GroupPostActivity, is printed and no dialog is shown.
     */
    private void showPopUp(final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            final View dialogView = ((LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_view_for_group_post, null);
            builder.setView(dialogView);
            LinearLayout llRemoveUser = (LinearLayout) dialogView.findViewById(R.id.llRemoveUser);
            LinearLayout llBlockUser = (LinearLayout) dialogView.findViewById(R.id.llBlockUser);
            LinearLayout llDeletePost = (LinearLayout) dialogView.findViewById(R.id.llDeletePost);
            LinearLayout llEditPost = (LinearLayout) dialogView.findViewById(R.id.llEditPost);
            LinearLayout llReportPost = (LinearLayout) dialogView.findViewById(R.id.llReportPost);
            LinearLayout llReportUser = (LinearLayout) dialogView.findViewById(R.id.llReportUser);
            LinearLayout llIgnore = (LinearLayout) dialogView.findViewById(R.id.llIgnore);
            // Read once when the menu opens, so every option acts on the post at that position at
            // that moment.
            final Post post = posts.get(position);


            // Posters can always edit and delete their own posts.
            if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                llEditPost.setVisibility(View.VISIBLE);
                llDeletePost.setVisibility(View.VISIBLE);
            }

            // A group role of "0" adds remove, block and delete for any post, but remove and block
            // are hidden again on the user's own post.
            if (((GroupPostActivity) activity).group.role.equalsIgnoreCase("0")) {
                llRemoveUser.setVisibility(View.VISIBLE);
                llBlockUser.setVisibility(View.VISIBLE);
                llDeletePost.setVisibility(View.VISIBLE);
                if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                    llRemoveUser.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }
            }

            // Applies only to another user's post whose role is "1": report options are hidden
            // when the adapter's role is "0" and shown otherwise. Other posts keep the layout's
            // default visibility for them.
            if (post.role.trim().equalsIgnoreCase("1") && !post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                if (role.equalsIgnoreCase("0")) {
                    llReportPost.setVisibility(View.GONE);
                    llReportUser.setVisibility(View.GONE);
                } else {
                    llReportPost.setVisibility(View.VISIBLE);
                    llReportUser.setVisibility(View.VISIBLE);
                }
            }


            llRemoveUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal passes an empty service key and no position, so confirming sends the
                    // request but leaves the list unchanged.
                    String url = API.GROUP_DELETE_MEMBER + post.group_id + "/" + post.userId;
                    Log.e("TAG", "" + url);
                    System.out.println("Group Delete Member  " + url);
                    showPopUp(activity.getResources().getString(R.string.delete_user_dialog_msg), url, "", 0, null);
                    alert.dismiss();
                }
            });


            llBlockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The block URL is the constant plus the group id and the poster's user id;
                    // confirming sends a GET request with no change to the list.
                    String url = API.GROUP_BLOCK_MEMBER + post.group_id + "/" + post.userId;
                    System.out.println("Group Block Member   " + url);
                    showPopUp(activity.getResources().getString(R.string.block_user_dialog_msg), url, API.GROUP_BLOCK_MEMBER, 0, null);
                    alert.dismiss();
                }
            });


            llDeletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion passes the position and the delete key, so confirming also removes
                    // the row from posts and the adapter.
                    String url = API.GROUP_POST_DELETE + post.post_id + "/" + SharedPreferencesMethod.getUserId(activity);
                    showPopUp(activity.getResources().getString(R.string.delete_post_dialog_msg), url, API.GROUP_POST_DELETE, position, null);
                    Log.e("TAG", "" + url);
                    System.out.println("Group Post Delete  " + url);
                    alert.dismiss();
                }
            });

            llIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignoring a reported post sends its GET request at once without a
                    // confirmation dialog, and the options dialog is left open.
                    String url = API.REPORTED_GROUP_POST_ACTION + post.post_id + "/" + SharedPreferencesMethod.getUserId(activity);
                    API.sendRequestToServerGET(activity, url, API.REPORTED_GROUP_POST_ACTION);
                    System.out.println("Group Reported Post Action   " + url);
                }
            });

            llEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen receives the post, the group image base URL from the host's
                    // own intent and the host's group object.
                    Intent editIntent = new Intent(activity, CreatePostActivity.class);
                    editIntent.putExtra("post", post);
                    editIntent.putExtra("group_img_base_url", activity.getIntent().getStringExtra("group_img_base_url"));
                    editIntent.putExtra("group", ((GroupPostActivity) activity).group);
                    activity.startActivity(editIntent);
                    alert.dismiss();
                }
            });

            llReportPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = API.GROUP_POST_REPORT;
                    Log.e("TAG", "" + url);
                    System.out.println("Group Post Report  " + url);
                    // Post reports carry user, group and post ids; reportPopup adds the typed text
                    // as "description" before sending.
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
                    values.put("groupid", "" + ((GroupPostActivity) activity).group.groupId);
                    values.put("post_id", "" + post.post_id);
                    Log.e("INPUT", "" + values);
                    System.out.println("Group Post Report  " + values);
                    reportPopup(activity.getResources().getString(R.string.post_report_btn_text), url, API.GROUP_POST_REPORT, position, values);
                    alert.dismiss();
                }
            });

            llReportUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // User reports carry sender, group and target user ids; reportPopup adds the
                    // typed text as "reason".
                    HashMap<String, Object> values = new HashMap<>();
                    values.put("fromUserId", "" + SharedPreferencesMethod.getUserId(activity));
                    values.put("groupid", "" + ((GroupPostActivity) activity).group.groupId);
                    values.put("toUserId", "" + post.userId);
                    Log.e("input", "" + values.toString());
                    System.out.println("Group User Report  " + values);
                    reportPopup(activity.getResources().getString(R.string.user_report_btn_text), API.GROUP_USER_REPORT, API.GROUP_USER_REPORT, position, values);
                    alert.dismiss();
                }
            });
            // The dialog is assigned to alert only here, after all handlers are wired; each
            // handler reads alert when clicked, by which time it refers to this dialog.
            alert = builder.create();
            alert.setCancelable(true);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the post's file through a web document viewer URL with the group media base URL and
     * the image name appended, declared as HTML so a browser handles the intent.
     */
    private void showFullPDF(Post post) {

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + API.group_media + post.image), "text/html");
        activity.startActivity(target);
    }

    /**
     * Looks up every row view once at inflation so binds only reuse the references; several views
     * are shared by the post body and the inline comment preview.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        LinearLayout username_ll;
        TextView tvUserName;
        ImageView ivUserImage;
        CardView cvContainer;
        TextView tvTime;
        TextView tvPostContent;
        LinearLayout llEditPost;
        LinearLayout llLike;
        LinearLayout llComment;
        LinearLayout llShare;
        TextView tvCountLike;
        TextView tvCountComment;
        TextView tvreadmore;
        TextView more_comments;
        View viewLine;
        View viewLine_1;
        View viewLine_2;
        TextView tvLike;
        TextView tvComments;
        ImageView ivImageOne;
        ImageView ivImageTwo;
        ImageView ivImageThree;
        ImageView ivImageFour;
        ImageView ivImageFive;
        ImageView ivImageSingle;
        ImageView pdf_image;
        LinearLayout llSquareContainer;
        LinearLayout llImageContainer;
        LinearLayout llBottomControl;
        TextView tvPhotoNumber;

        TextView no_comments_found;
        ProgressBar progressBar;
        LinearLayout commentContainer;
        LinearLayout commentContainer_1;
        LinearLayout commentContainer_2;
        TextView user_comments;
        LinearLayout mainCommmentContainer;
        LinearLayout mainCommmentContainer_2;
        TextView comment_username;
        ImageView user_comment_img;
        TextView user_comments_1;
        TextView comment_username_1;
        ImageView user_comment_img_1;
        TextView user_comments_2;
        TextView comment_username_2;
        ImageView user_comment_img_2;
        LinearLayout layout_user_name;

        /**
         * Each id must exist in the post row layout; a missing one leaves its field null, and
         * using it during bind throws into the outer catch.
         */
        GroupViewHolder(final View v) {
            super(v);

            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            ivUserImage = (ImageView) v.findViewById(R.id.ivUserImage);
            cvContainer = (CardView) v.findViewById(R.id.cvContainer);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvPostContent = (TextView) v.findViewById(R.id.tvPostContent);
            llEditPost = (LinearLayout) v.findViewById(R.id.llEditPost);
            llLike = (LinearLayout) v.findViewById(R.id.llLike);
            llComment = (LinearLayout) v.findViewById(R.id.llComment);
            llShare = (LinearLayout) v.findViewById(R.id.llShare);
            tvCountLike = (TextView) v.findViewById(R.id.count_text_like);
            tvCountComment = (TextView) v.findViewById(R.id.count_text_comment);
            tvreadmore = (TextView) v.findViewById(R.id.tvreadmore);
            more_comments = (TextView) v.findViewById(R.id.more_comments);
            viewLine = (View) v.findViewById(R.id.viewLine);
            viewLine_1 = (View) v.findViewById(R.id.viewLine_1);
            viewLine_2 = (View) v.findViewById(R.id.viewLine_2);
            tvLike = (TextView) v.findViewById(R.id.tvLike);
            tvComments = (TextView) v.findViewById(R.id.tvComments);
            ivImageOne = (ImageView) v.findViewById(R.id.ivImageOne);
            ivImageTwo = (ImageView) v.findViewById(R.id.ivImageTwo);
            ivImageThree = (ImageView) v.findViewById(R.id.ivImageThree);
            ivImageFour = (ImageView) v.findViewById(R.id.ivImageFour);
            ivImageFive = (ImageView) v.findViewById(R.id.ivImageFive);
            ivImageSingle = (ImageView) v.findViewById(R.id.ivImageSingle);
            pdf_image = (ImageView) v.findViewById(R.id.pdf_image);
            llSquareContainer = (LinearLayout) v.findViewById(R.id.llSquareContainer);
            llImageContainer = (LinearLayout) v.findViewById(R.id.llImageContainer);
            llBottomControl = (LinearLayout) v.findViewById(R.id.llBottomControl);
            tvPhotoNumber = (TextView) v.findViewById(R.id.tvPhotoNumber);

            no_comments_found = (TextView) v.findViewById(R.id.no_comment_found);
            progressBar = (ProgressBar) v.findViewById(R.id.comment_loader);
            commentContainer = (LinearLayout) v.findViewById(R.id.user_comment_container);
            commentContainer_1 = (LinearLayout) v.findViewById(R.id.user_comment_container_1);
            commentContainer_2 = (LinearLayout) v.findViewById(R.id.user_comment_container_2);
            user_comments = (TextView) v.findViewById(R.id.user_comments);
            mainCommmentContainer = (LinearLayout) v.findViewById(R.id.comment_main_container);
            mainCommmentContainer_2 = (LinearLayout) v.findViewById(R.id.comment_main_container_2);
            comment_username = (TextView) v.findViewById(R.id.user_comment_name);
            user_comment_img = (ImageView) v.findViewById(R.id.user_comment_img);
            user_comments_1 = (TextView) v.findViewById(R.id.user_comments_1);
            comment_username_1 = (TextView) v.findViewById(R.id.user_comment_name_1);
            user_comment_img_1 = (ImageView) v.findViewById(R.id.user_comment_img_1);
            user_comments_2 = (TextView) v.findViewById(R.id.user_comments_2);
            comment_username_2 = (TextView) v.findViewById(R.id.user_comment_name_2);
            user_comment_img_2 = (ImageView) v.findViewById(R.id.user_comment_img_2);
            layout_user_name = (LinearLayout) v.findViewById(R.id.username_ll);
        }
    }

    /**
     * Holds only the spinner of the loading row; it is an inner class, so each instance keeps a
     * reference to the adapter.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Wires the row's tap handlers for the current bind; post, position and the image list are
     * captured, so the handlers act on what was bound even if the list changes later.
     */
    public void setOnClickListener(final GroupViewHolder holder, final Post post,
                                   final int position, final ArrayList<String> imageUrlList) {

        // A PDF post opens the document viewer; otherwise the image viewer gets the bound name
        // list, the post, an empty URI list, the group base URL and a flag that hides its clear
        // option.
        holder.llImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getExtension(post.image).equalsIgnoreCase("pdf")) {
                    showFullPDF(post);
                } else {
                    Intent intent = new Intent(activity, ImagesShowActivity.class);
                    intent.putExtra("image", imageUrlList);
                    intent.putExtra("post", post);
                    intent.putExtra("IMAGE_URI_LIST", new ArrayList<Uri>());
                    intent.putExtra("group_img_base_url", groupImageBaseUrl);
                    intent.putExtra("show_clear", false);
                    activity.startActivity(intent);
                }
            }
        });

        // The edit button opens the options menu for this position after playing the shared tap
        // animation.
        holder.llEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.llEditPost.startAnimation(Utility.showAnimtion(activity));

                showPopUp(position);
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "onClick inside post recyclerview : "+post.content );
                if (post.content.contains("meet.jit.si/")) {
                } else if (containsURL(post.content)) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(post.content));
                    activity.startActivity(browse);
                } else {
                    Intent intent = new Intent(activity, PostDetailsActivity.class);
                    System.out.println("Send Data    " + post + "    " + ((GroupPostActivity) activity).group + "    " + groupImageBaseUrl + "     " + type);
                    intent.putExtra("post", post);
                    intent.putExtra("group", ((GroupPostActivity) activity).group);
                    intent.putExtra("group_img_base_url", groupImageBaseUrl);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                }
            }
        };

        // Toggles the like on the model and the icon right after sending the request, without
        // waiting for the server's reply; when the device is offline a popup is shown and nothing
        // changes.
        holder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post.self_like == 0) {
                        if (!Utility.isConnectingToInternet(activity)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                            return;
                        } else {
                            // The URL is the constant plus post id, group id and user id, read
                            // from posts at the captured position.
                            String url = API.GROUP_LIKE_POST + posts.get(position).post_id + "/" + "" + posts.get(position).group_id + "/" + SharedPreferencesMethod.getUserId(activity);
                            API.sendRequestToServerGET(activity, url, API.GROUP_LIKE_POST);
                            Utils.logEventGroupLike(activity, post.group_id);
                            System.out.println("Group Like Post  " + url);

                            Drawable imgLike = activity.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(imgLike, null, null, null);
                            holder.tvLike.startAnimation(Utility.showAnimtion(activity));
                            // self_like is set to 1 first and then added, so total_likes grows by
                            // exactly one: 4 becomes 5.
                            posts.get(position).self_like = 1;
                            posts.get(position).total_likes = (posts.get(position).total_likes + posts.get(position).self_like);
                        }
                    } else {
                        if (!Utility.isConnectingToInternet(activity)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                            return;
                        } else {
                            String url = API.GROUP_UNLIKE_POST + posts.get(position).post_id + "/" + "" + posts.get(position).group_id + "/" + SharedPreferencesMethod.getUserId(activity);
                            API.sendRequestToServerGET(activity, url, API.GROUP_UNLIKE_POST);
                            System.out.println("Group UnLike Post  " + url);

                            Drawable imgLike = activity.getResources().getDrawable(R.drawable.ic_thumb_up);
                            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(imgLike, null, null, null);
                            holder.tvLike.startAnimation(Utility.showAnimtion(activity));
                            posts.get(position).self_like = 0;
                            // Unliking takes one off the count: 5 becomes 4.
                            posts.get(position).total_likes = (posts.get(position).total_likes - 1);
                        }
                    }

                    // Only a count that reaches zero resets the button text; a nonzero count
                    // leaves the label as it was.
                    if ( posts.get(position).total_likes == 0) {
                        holder.tvLike.setText(activity.getResources().getString(R.string.like_btn_text));
                    } else {
                        int news_likes_count = posts.get(position).total_likes;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inline preview of up to three comments for this post.
                commentValidation(holder, post);
            }
        });

        holder.more_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GroupPostActivity) activity).showCommentView(post, position);
                holder.mainCommmentContainer.setVisibility(View.GONE);
            }
        });

        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.llShare.startAnimation(Utility.showAnimtion(activity));
                // The share menu receives the post from posts at the captured position, but the
                // content from the bound post.
                Utils.showSharePopUpMenu_post(holder.llShare, posts.get(position), group_id, post.content, activity);
            }
        });
    }

    /**
     * True when the text contains a scheme of http, https, ftp or file followed by "://" and URL
     * characters, case-insensitively; the match may not end on punctuation such as a period or
     * comma, so a trailing dot is left out.
     */
    private boolean containsURL(String text) {
        Pattern pattern = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }


    /**
     * reportKind chooses the field for the typed text: "reason" for a
     * user report, "description" for a post report. The input map is changed in place. A blank
     * reason shows an inline error and keeps the dialog open. The confirmation message is shown
     * before the request is sent.
     */
    private void reportPopup(String pop_title, final String requestUrl, final String reportKind, final int position, final HashMap<String, Object> input) {
        // Builds the report dialog; the title comes from the caller and the typed text becomes the
        // field chosen by reportKind.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        final View dialogView = ((LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_popup, null);
        builder.setView(dialogView);
        final EditText etTitle = (EditText) dialogView.findViewById(R.id.etTitle);
        TextView Poptitle = dialogView.findViewById(R.id.Pop_title);
        Poptitle.setText(pop_title);
        final TextInputLayout etTitleLayout = (TextInputLayout) dialogView.findViewById(R.id.etTitleLayout);
        LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error is cleared on each tap, so a corrected reason drops the old message
                // before the check.
                etTitleLayout.setErrorEnabled(false);
                if (etTitle.getText().toString().trim().isEmpty()) {
                    etTitleLayout.setErrorEnabled(true);
                    etTitleLayout.setError(activity.getResources().getString(R.string.reason_empty_input));
                } else {
                    // Offline, only a popup is shown and the report dialog stays open with the
                    // typed text.
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    } else {
                        // A reportKind matching neither constant adds no text field, but the
                        // request is still sent with the given ids.
                        if (reportKind.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.user_has_been_reported_msg));
                            input.put("reason", "" + etTitle.getText().toString().trim());
                        } else if (reportKind.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.post_has_been_reported_msg));
                            input.put("description", "" + etTitle.getText().toString().trim());
                        }
                        Log.e("input", "" + String.valueOf(input));
                        API.sendRequestToServerPOST_PARAM(activity, requestUrl, input);
                        // The keyboard is hidden before dismissal so it does not remain over the
                        // screen after the dialog closes.
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                        confirmAlert.dismiss();
                    }
                }
            }
        });

        // Cancel sends nothing and leaves the input map untouched.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                confirmAlert.dismiss();
            }
        });
        // Assigned after the handlers are set; they read confirmAlert at click time and so dismiss
        // this dialog unless another one was created since.
        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }


    /**
     * Offline it returns at once; online it sends the home request for the current user and then
     * calls getJsonData.
     */
    private void serViceCall() {
        if (!Utility.isConnectingToInternet(context)) {
            return;
        } else {
            API.sendRequestToServerGET(context, API.HOME + SharedPreferencesMethod.getUserId(context), API.HOME);
            System.out.println("Home Service Call In Group   " + API.HOME + SharedPreferencesMethod.getUserId(context));
        }
        getJsonData();
    }

    public void getJsonData() {
    }

    /**
     * Confirmation dialog for member removal, blocking and post deletion: Yes sends a GET request
     * when input is null and a POST with the map otherwise, then performs any list change tied to
     * serviceUrl.
     */
    private void showPopUp(String title, final String url, final String serviceUrl, final int position, final HashMap<String, Object> input) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        final View dialogView = ((LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_view_for_create_group_screen, null);
        builder.setView(dialogView);
        LinearLayout llYes = (LinearLayout) dialogView.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) dialogView.findViewById(R.id.llCancel);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.title);
        TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);

        tvTitle.setText(title);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Offline, the popup is shown and the dialog closes without sending anything.
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        confirmAlert.dismiss();
                    } else {
                        if (input == null) {
                            API.sendRequestToServerGET(activity, url, serviceUrl);
                        } else {
                            API.sendRequestToServerPOST_PARAM(activity, url, input);
                        }

                        // Listeners capture their bind-time position, so the range change over the
                        // whole remaining list rebinds every row and refreshes those positions:
                        // deleting row 2 of 6 leaves 5 rows, all rebound.
                        if (serviceUrl.equalsIgnoreCase(API.GROUP_POST_DELETE)) {
                            notifyItemRemoved(position);
                            posts.remove(position);
                            notifyItemRangeChanged(0, posts.size());
                            Utils.showPopup(activity, activity.getString(R.string.post_delete_success_msg));
                        } else if (serviceUrl.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        } else if (serviceUrl.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        }
                        // The dialog closes once the request is queued, without waiting for the
                        // server's answer.
                        confirmAlert.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });


        confirmAlert = builder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();
    }

    /**
     * Fetches the current passcode and suffix, stores them in pass_code and suffix, and then
     * builds the meeting URL from the tapped link; each failure path ends in an error snackbar,
     * and no web view opens unless the suffix is non-empty or the link matched and contains
     * "webrtc".
     */
    private void getBlueJeansPrefixRequest(final String url) {
        final String url_final = API.bluejeans_passcode_Url;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url_final,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // The JSON must carry "success" equal to "success", ignoring case;
                            // otherwise, or when a key is missing, the error snackbar is shown.
                            if (jsonObject.getString("success").equalsIgnoreCase("success")) {
                                pass_code = jsonObject.getString("passcode");
                                suffix = jsonObject.getString("suffix");

                                if (!pass_code.isEmpty()) {

                                    // Looks for two digit runs split by non-digits and captures
                                    // the second: a link ending "/123/456" captures "456", while
                                    // one with a single digit run such as "/room/12" finds no
                                    // match.
                                    Pattern pattern = Pattern.compile("[^\\d]*[\\d]+[^\\d]+([\\d]+)");
                                    Matcher matcher = pattern.matcher(url);
                                    if (matcher.find()) {
                                        System.out.println(matcher.group(1));

                                        // A matched link containing "webrtc" opens exactly as
                                        // tapped; no suffix or passcode is added.
                                        if (url.matches(".*(webrtc).*")) {

                                            Intent intent = new Intent(context, WebViewActivity.class);
                                            intent.putExtra("WEB_MEET", url);
                                            activity.startActivity(intent);
                                        } else {

                                            if (!suffix.isEmpty()) {
                                                // A matched link without "webrtc" gets "/" and the
                                                // suffix appended, so "…/123/456" becomes
                                                // "…/123/456/S" for suffix S.
                                                String final_url = url + "/" + suffix;
                                                Intent intent = new Intent(context, WebViewActivity.class);
                                                intent.putExtra("WEB_MEET", final_url);
                                                activity.startActivity(intent);
                                            } else {
                                                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }

                                    } else {
                                        if (url.matches(".*(webrtc).*")) {

                                            if (!suffix.isEmpty()) {
                                                // Replaces only the first "webrtc" with the passcode
                                                // and suffix: with passcode P and suffix S,
                                                // "…/webrtc" becomes "…/P/S".
                                                String final_url = url.replaceFirst("webrtc", pass_code + "/" + suffix);
                                                Intent intent = new Intent(context, WebViewActivity.class);
                                                intent.putExtra("WEB_MEET", final_url);
                                                activity.startActivity(intent);
                                            } else {
                                                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                                        .show();
                                            }
                                        } else {
                                            if (!suffix.isEmpty()) {
                                                // With neither a match nor "webrtc", both values are
                                                // appended: "…/room/12" becomes "…/room/12/P/S".
                                                String final_url = url + "/" + pass_code + "/" + suffix;
                                                Intent intent = new Intent(context, WebViewActivity.class);
                                                intent.putExtra("WEB_MEET", final_url);
                                                activity.startActivity(intent);
                                            } else {
                                                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    }

                                } else {
                                    // An empty passcode is treated as a failed lookup.
                                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                        .show();
                            }

                        } catch (Exception e) {
                            System.out.println("Comment JSON Error   " + e);
                            Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                                    .show();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Comment Error  " + error.toString());
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.error_text), Snackbar.LENGTH_SHORT)
                        .show();
            }
        });


        final RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(strRequest);
    }

    /**
     * One Volley queue for all adapter instances, created lazily by getRequestQueue.
     */
    private static RequestQueue sharedRequestQueue;

    /**
     * Synchronized so that two first calls cannot create two queues; the queue is built on the
     * application context so it does not hold on to an activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    /**
     * Extracts the id from the video URL forms in the pattern, such as the short host, watch?v=,
     * v/, embed/ and user/ paths, case-insensitively; the id runs up to the first &, #, ? or
     * newline, so "…watch?v=abc123&t=5" gives "abc123".
     */
    public String getVideoId(String videoUrl) {
        String pattern = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:" +
                "watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        // find searches anywhere in the string, so a video link inside longer text still yields
        // its id; no match returns null.
        if (matcher.find()) {
            return matcher.group(1);
        } else
            return null;
    }
}
