/*
 * Renders a paged list of posts in a RecyclerView and wires every tap on a post card to
 * navigation, dialogs or server requests. The posts list is shared with the owning screen: a null
 * entry stands for a loading row, and every other entry is bound into a card with an author line,
 * text, like and comment counts, and up to five image slots or a PDF marker. The constructor adds
 * a scroll listener that calls the OnLoadMoreListener near the end of the list and then sets
 * isLoading, which blocks further calls until the owner calls setLoaded. The options control opens
 * an action dialog whose choices lead to a confirmation or report dialog; those send requests
 * through the API helpers and, for a delete, remove the row. Several handlers cast the activity to
 * SkillPostActivity, so the adapter must be hosted by that activity.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

import androidx.annotation.NonNull;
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
import com.obriren.kotumb.app.Activity.ImagesShowActivity;
import com.obriren.kotumb.app.Activity.PostDetailsActivity;
import com.obriren.kotumb.app.Activity.PostLikesActivity;
import com.obriren.kotumb.app.Activity.SkillPostActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillPostListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HashMap<Integer, Integer> mViewPageStates = new HashMap<>();
    /**
     * Keyed by post_id. onBindViewHolder stores the combined like and comment summary here
     * whenever a post has at least one like or at least one comment, so a post with neither gets
     * no entry.
     */
    private HashMap<String, String> countTexts = new HashMap<String, String>();

    /**
     * alert holds the action dialog built by showPopUp(int), and confirmAlert holds the most
     * recent confirmation or report dialog. Click handlers dismiss through these fields when they
     * fire, so each newly built dialog replaces the reference the older handlers will use.
     */
    AlertDialog confirmAlert, alert;
    public static final String URL_REGEX =
            "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * getItemViewType returns this for every non-null post and VIEW_TYPE_LOADING for null
     * placeholders; onCreateViewHolder switches on the same two values.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Refreshed from the layout manager on every onScrolled call and only used for the load-more
     * test inside that callback.
     */
    private int lastVisibleItem, totalItemCount, visibleItemCount;
    /**
     * Set to true after the load-more callback fires and cleared only by setLoaded, so one page
     * request is made per stretch of scrolling no matter how many scroll events follow.
     */
    private boolean isLoading;
    private int commentsPagination = 0;
    /**
     * Built lazily by the first groupCommentRequest and reused for every later comment fetch made
     * through this adapter.
     */
    private RequestQueue commentRequestQueue;
    /**
     * Replaced by the constructor argument and handed to the share menu for every post.
     */
    private String group_id = "0";
    Activity activity;
    /**
     * Set by the owner and compared with "0" in showPopUp(int) for posts whose own role is "1" and
     * that are not the user's own, so it must be non-null before such a post's dialog opens.
     */
    public String role;
    /**
     * The activity's base context, used for the comment request queue, the home request and the
     * add-comment label.
     */
    Context context;

    /**
     * Prefixed to each avatar and comment avatar name; it stays empty until setUserImageBaseUrl is
     * called, so image requests made before that use the bare file name.
     */
    String userImageBaseUrl = "";
    /**
     * Prefixed to every post image name and passed on to the image viewer and detail screens.
     */
    String groupImageBaseUrl = "";
    /**
     * The same list object the owner passes in, not a copy: the owner appends pages and null
     * placeholders, and this adapter removes deleted posts and changes like fields in place.
     */
    List<Post> posts;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Requires the RecyclerView to already have a LinearLayoutManager, because the listener below
     * reads positions through a cast to that class.
     */
    public SkillPostListRecyclerViewAdapter(RecyclerView recyclerView,
                                            Activity activity,
                                            List<Post> posts,
                                            String group) {
        this.posts = posts;
        this.activity = activity;
        context = activity.getBaseContext();
        this.group_id = group;

        // Read once here and captured by the listener, so replacing the layout manager later would
        // leave the listener reading the old one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        visibleItemCount = linearLayoutManager.getChildCount();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();


                        // Fires when the item count is no more than the last visible position plus
                        // the visible child count. For example, with 20 items, 6 visible children
                        // and last visible position 15, 20 <= 21 holds and a load starts; with 30
                        // items it does not.
                        if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleItemCount))) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so a listener added later
                            // still waits for setLoaded.
                            isLoading = true;
                        }
                    }
                });

    }

    public void setUserImageBaseUrl(String url) {
        userImageBaseUrl = url;
    }

    public void setGroupImageBaseUrl(String url) {
        groupImageBaseUrl = url;
    }

    /**
     * The owner calls this after appending a page, or after failing to load one, to let the next
     * scroll near the end trigger another load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, which the owner adds while a page is loading, becomes a spinner row
        // instead of a post card.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Stays null only for a view type other than the two that getItemViewType produces, so in
        // practice one branch always assigns it.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_post_item, parent, false);
            viewHolder = new GroupViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            // The loading row is inflated from the activity rather than from the parent's context;
            // both come from the same screen here.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_,
                                 final int position) {
        // Any exception while binding is caught at the end and shown as a short toast with its
        // message, so a malformed post leaves a partly bound card instead of crashing the list.
        try {
            final Post post = posts.get(position);
            Log.e("post &&&&", post + "");
            Log.e("posts &&&&&", posts + "");

            String countText = "";
            final ArrayList<String> imageNameList;
            if (holder_ instanceof GroupViewHolder) {
                imageNameList = new ArrayList<>();
                final GroupViewHolder holder = (GroupViewHolder) holder_;
                // Only the first and last names are trimmed. For firstName "Ana", empty middleName
                // and lastName "Lee", this builds "Ana  Lee " and the next line collapses the
                // double space to give "Ana Lee ".
                String username = post.firstName.trim() + " " + post.middleName + " " + post.lastName.trim() + " ";
                // replaceAll swaps non-overlapping pairs, so three spaces in a row become two, not
                // one.
                SpannableString Span1 = new SpannableString(username.replaceAll("  ", " "));
                Span1.setSpan(new StyleSpan(Typeface.BOLD), 0, Span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Holders are recycled, so the comment preview is hidden on every bind and only
                // shown again when the comment control on this card is tapped.
                holder.mainCommmentContainer.setVisibility(View.GONE);

                System.out.println("Group Post Media    " + post.image);

                // For a shared post the header reads the bold author name, then the smaller
                // shared_btn_text, the bold original poster name and the smaller post_btn_text,
                // with the RelativeSizeSpan of 0.7 shrinking the connecting words.
                if (post.sharedPostUserName.trim().isEmpty()) {
                    holder.tvUserName.setText(TextUtils.concat(Span1));
                } else {

                    String sharedText = activity.getResources().getString(R.string.shared_btn_text);
                    SpannableString Span2 = new SpannableString(sharedText);
                    Span2.setSpan(new RelativeSizeSpan(0.7f), 0, Span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String sharedSubText = " " + post.sharedPostUserName.trim();
                    SpannableString Span3 = new SpannableString(sharedSubText);
                    Span3.setSpan(new StyleSpan(Typeface.BOLD), 0, Span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String postText = " " + activity.getResources().getString(R.string.post_btn_text);
                    SpannableString Span4 = new SpannableString(postText);
                    Span4.setSpan(new RelativeSizeSpan(0.7f), 0, Span4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.tvUserName.setText(TextUtils.concat(Span1, Span2, Span3, Span4));
                }
                holder.tvUserName.setTextColor(activity.getResources().getColor(android.R.color.secondary_text_light));

                if (!post.content.trim().isEmpty()) {
                    holder.tvPostContent.setVisibility(View.VISIBLE);
                    holder.tvPostContent.setText(post.content);

                    // The line count is only known after the TextView has been laid out, so the
                    // check is posted to run after layout; text longer than five lines shows the
                    // read-more label.
                    holder.tvPostContent.post(new Runnable() {
                        @Override
                        public void run() {
                            int noOfLines = holder.tvPostContent.getLineCount();
                            int characters = post.content.length();
                            if (noOfLines > 5 && characters > 0) {
                                holder.tvreadmore.setVisibility(View.VISIBLE);

                            } else {
                                holder.tvreadmore.setVisibility(View.GONE);
                            }

                        }
                    });

                } else {
                    // Empty or blank content hides the text view; tvreadmore keeps whatever
                    // visibility it had from an earlier bind of this holder.
                    holder.tvPostContent.setVisibility(View.GONE);

                }
                Log.e("tomboy", "onBindViewHolder: " + position);

                // Runs on every touch of the post text and returns false, so the touch is not
                // consumed and the view still sees its normal click handling.
                holder.tvPostContent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        try {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Maps the finger position to a character offset in the laid-out
                                // text, and Utility.findWordForRightHanded expands that offset to
                                // the word under it; line separators and spaces are then stripped
                                // so a link broken across lines is rejoined.
                                int offset = holder.tvPostContent.getOffsetForPosition(event.getX(), event.getY());
                                final String word = Utility.findWordForRightHanded(holder.tvPostContent.getText().toString(), offset).replaceAll(System.getProperty("line.separator"), "").replaceAll(" ", "");

                                if (word.contains("meet.jit.si/")) {
                                    holder.tvPostContent.setLinksClickable(false);
                                    post.content.split("meet.jit.si/");

                                } else if ((word.toLowerCase().contains("https") || word.toLowerCase().contains("http"))) {
                                    holder.tvPostContent.setLinksClickable(true);
                                    if (word.toLowerCase().contains("https")) {
                                        navigateToActivity((word));
                                    } else if (word.toLowerCase().contains("http")) {
                                        navigateToActivity((word));
                                    } else {
                                        Log.e("postdetailsacxxx", "onTouch3: some url" + word);
                                        Intent intent = new Intent(context, PostDetailsActivity.class);
                                        intent.putExtra("post", post);
                                        intent.putExtra("group", ((PostDetailsActivity) context).group);
                                        intent.putExtra("group_img_base_url", groupImageBaseUrl);
                                        context.startActivity(intent);
                                    }


                                }

                            }
                            // Reset after every touch, so a link-enabled state set above never
                            // outlasts the gesture that set it.
                            holder.tvPostContent.setLinksClickable(false);
                        } catch (Exception e) {

                            e.getMessage();

                        }
                        return false;
                    }
                });

                //set up like and comment count text
                if (post.total_likes == 0)
                    holder.tvLike.setText(activity.getResources().getString(R.string.like_btn_text));
                else if (post.total_likes == 1)
                    countText = "1 Like";
                else
                    countText = post.total_likes + " Likes";
                // Worked example: 1 like and 3 comments give countText "1 Like     3 Comments"
                // with five spaces between them; 0 likes and 2 comments give just "2 Comments".
                if (post.total_comments == 0)
                    holder.tvComments.setText(activity.getResources().getString(R.string.comment_btn_text));
                else if (post.total_comments == 1)
                    countText = !countText.isEmpty() ? countText + "     " + "1 Comment" : "1 Comment";
                else
                    countText = !countText.isEmpty() ? countText + "     " + post.total_comments + " Comments" : post.total_comments + " Comments";


                // With likes present, tvCountLike shows "N Like" or "N Likes" and becomes a link
                // to the likers list; with none it is hidden.
                String likeText = "";
                if (post.total_likes > 0) {
                    likeText = post.total_likes > 1 ? " Likes" : " Like";
                    holder.tvCountLike.setText(post.total_likes + likeText);
                    holder.tvCountLike.setVisibility(View.VISIBLE);
                    countTexts.put(post.post_id, countText);
                    holder.tvCountLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PostLikesActivity.class);
                            Bundle bundle = new Bundle();
                            // position is the one captured at bind time; a delete calls
                            // notifyItemRangeChanged, which rebinds the remaining rows so these
                            // captured positions are refreshed.
                            bundle.putSerializable("post", posts.get(position));
                            // Reads the user image base URL from the hosting SkillPostActivity,
                            // not from this adapter's userImageBaseUrl field.
                            bundle.putString("img_base_url", ((SkillPostActivity) activity).USER_IMAGE_BASE_URL);
                            intent.putExtra("BUNDLE", bundle);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    holder.tvCountLike.setVisibility(View.GONE);
                }

                String commentText = "";
                if (post.total_comments > 0) {
                    commentText = post.total_comments > 1 ? " Comments" : " Comment";
                    // Shows "N Comment" or "N Comments" beside the like count; with no comments
                    // the view is hidden below.
                    holder.tvCountComment.setText(post.total_comments + commentText);
                    holder.tvCountComment.setVisibility(View.VISIBLE);
                    countTexts.put(post.post_id, countText);
                    holder.tvCountComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    holder.tvCountComment.setVisibility(View.GONE);
                }

                holder.tvTime.setText(post.duration.trim());
                // The avatar request passes true for memory and file caching, 300 as the target
                // width and ic_user as the image shown while loading or on failure.
                AQuery aQuery = new AQuery(activity);
                aQuery.id(holder.ivUserImage).image(userImageBaseUrl + post.avatar.trim(), true, true, 300,
                        R.drawable.ic_user);
                Log.e("TAG", "image " + post.image);
                if (!post.image.trim().isEmpty()) {
                    // Image names are stored as one pipe-separated string, and the pipe is escaped
                    // because split takes a regex; "a.jpg|b.jpg|c.jpg" yields three names, and
                    // trailing empty pieces are dropped.
                    String[] photoArray = post.image.split("\\|");
                    imageNameList.addAll(new ArrayList<>(Arrays.asList(photoArray)));
                }

                // Re-applied on every bind because recycled holders keep the icon of whatever post
                // they last showed.
                if (post.self_like == 1) {
                    Drawable top = activity.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                } else {
                    Drawable top = activity.getResources().getDrawable(R.drawable.ic_thumb_up);
                    holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                }

                // Every image slot and the overflow badge start hidden, so the branches below only
                // need to reveal the slots this post uses.
                holder.ivImageOne.setVisibility(View.GONE);
                holder.ivImageTwo.setVisibility(View.GONE);
                holder.ivImageThree.setVisibility(View.GONE);
                holder.ivImageFour.setVisibility(View.GONE);
                holder.ivImageFive.setVisibility(View.GONE);
                holder.llSquareContainer.setVisibility(View.GONE);
                holder.ivImageSingle.setVisibility(View.GONE);

                if (!post.image.isEmpty()) {

                    // The extension is taken from the whole image string, so a post whose image
                    // value ends in pdf shows only the PDF marker and none of the image slots.
                    if (Utils.getExtension(post.image).equalsIgnoreCase("pdf")) {
                        holder.pdf_image.setVisibility(View.VISIBLE);
                    } else {
                        holder.pdf_image.setVisibility(View.GONE);
                        if (imageNameList.size() == 0) {
                            holder.llImageContainer.setVisibility(View.GONE);
                        } else {
                            holder.llImageContainer.setVisibility(View.VISIBLE);
                        }

                        // The layout is picked by count: one image uses the large single view;
                        // three use slots three to five; every other count fills slots one upward
                        // in order.
                        if (imageNameList.size() == 1) {
                            aQuery.id(holder.ivImageSingle).image(groupImageBaseUrl +
                                            imageNameList.get(0), true, true, 300,
                                    R.drawable.no_image);
                            holder.ivImageSingle.setVisibility(View.VISIBLE);

                            System.out.println("Imagess    " + imageNameList.get(0));
                        } else if (imageNameList.size() == 3) {

                            aQuery.id(holder.ivImageThree).image(groupImageBaseUrl +
                                            imageNameList.get(0), true, true, 300,
                                    R.drawable.no_image);
                            holder.ivImageThree.setVisibility(View.VISIBLE);

                            aQuery.id(holder.ivImageFour).image(groupImageBaseUrl +
                                            imageNameList.get(1), true, true, 300,
                                    R.drawable.no_image);
                            holder.ivImageFour.setVisibility(View.VISIBLE);

                            aQuery.id(holder.ivImageFive).image(groupImageBaseUrl +
                                            imageNameList.get(2), true, true, 300,
                                    R.drawable.no_image);
                            holder.ivImageFive.setVisibility(View.VISIBLE);
                        } else {


                            // Index 0 goes to slot one, index 4 to slot five, and the default case
                            // skips any index of 5 or more, so at most five images are shown.
                            for (int i = 0; i < imageNameList.size(); i++) {
                                switch (i) {
                                    case 0:
                                        aQuery.id(holder.ivImageOne).image(groupImageBaseUrl +
                                                        imageNameList.get(i), true, true, 300,
                                                R.drawable.no_image);
                                        holder.ivImageOne.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        aQuery.id(holder.ivImageTwo).image(groupImageBaseUrl +
                                                        imageNameList.get(i), true, true, 300,
                                                R.drawable.no_image);
                                        holder.ivImageTwo.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        aQuery.id(holder.ivImageThree).image(groupImageBaseUrl +
                                                        imageNameList.get(i), true, true, 300,
                                                R.drawable.no_image);
                                        holder.ivImageThree.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        aQuery.id(holder.ivImageFour).image(groupImageBaseUrl +
                                                        imageNameList.get(i), true, true, 300,
                                                R.drawable.no_image);
                                        holder.ivImageFour.setVisibility(View.VISIBLE);
                                        break;
                                    case 4:
                                        aQuery.id(holder.ivImageFive).image(groupImageBaseUrl +
                                                        imageNameList.get(i), true, true, 300,
                                                R.drawable.no_image);
                                        holder.ivImageFive.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }
                        // Counts beyond five show a badge with the number left over; for example 8
                        // images show slots one to five and the badge reads "3+".
                        if (imageNameList.size() > 5) {
                            holder.llSquareContainer.setVisibility(View.VISIBLE);
                            holder.tvPhotoNumber.setText((imageNameList.size() - 5) + "+");
                        }
                    }
                } else {
                    holder.pdf_image.setVisibility(View.GONE);
                    holder.llImageContainer.setVisibility(View.GONE);
                }

                // Handlers are reattached on every bind so they capture this post, this position
                // and this image list rather than those of the holder's earlier post.
                setOnClickListener(holder, post, position, imageNameList);

                holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the author line opens that author's profile through
                        // API.openOtherUserProfile using the post's userId.
                        API.openOtherUserProfile(post.userId, activity);
                    }
                });


            } else if (holder_ instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder_;
                // The loading row has no data to bind and only shows an indeterminate spinner.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Adapter : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void navigateToActivity(String link) {

        Log.e("hover", "navigateToActivityx: requested url: " + link);

        try {
            // Hands the raw link to whatever app handles ACTION_VIEW for that URI, usually a
            // browser.
            Intent webActivity = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            activity.startActivity(webActivity);
        } catch (ActivityNotFoundException e) {
            Log.e("hover", "navigateToActivityx: please check the link.. its invalid.. there shouldnt be any space or newline or capital letter in https etc " + link);
            Toast.makeText(activity, "Invalid link", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This fetches the posts feed with 500 appended to the address and parses group_posts, each
     * holding group_post_comments. Only the comment at commentIndex of the matching post is
     * written to the name, text and avatar views.
     */
    private void groupCommentRequest(final LinearLayout linearLayout, final ProgressBar progressBar, final Post post, final TextView name, final TextView comment, final int commentIndex, final ImageView userImg) {
        String pagination_url = API.SKILL_POSTS + 500;
        Log.e("group_comment_url $$$", "SKILL_POSTS 7777  " + pagination_url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, pagination_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The spinner is hidden and the preview container shown as soon as any reply
                    // arrives, before parsing, so a reply that fails to parse leaves the container
                    // visible with the text it had before.
                    progressBar.setVisibility(View.GONE);

                    linearLayout.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject json = new JSONObject(response);
                    JSONArray maindata = json.getJSONArray("group_posts");
                    int called = 0;

                    int postCount = maindata.length();

                    // Linear scan for the entry whose post_id matches; optString gives an empty
                    // string for an entry without post_id, so such entries are skipped.
                    for (int i = called; i < postCount; i++) {
                        JSONObject postJson = maindata.getJSONObject(i);
                        if (!post.post_id.equals(postJson.optString("post_id"))) {
                            continue;
                        }
                        JSONArray comments = postJson.getJSONArray("group_post_comments");
                        int length = comments.length();
                        ArrayList<String> comment_lists = new ArrayList<>();

                        for (int j = 0; j < length; j++) {
                            JSONObject commentJson = comments.getJSONObject(j);
                            comment_lists.add(commentJson.getString("comment"));
                            // Only the comment at commentIndex is written, so a post with fewer
                            // comments than commentIndex + 1 leaves that slot's views unchanged.
                            if (j != commentIndex) {
                                continue;
                            }
                            name.setText(commentJson.getString("firstName") + " " +
                                    commentJson.getString("lastName"));
                            comment.setText(commentJson.getString("comment"));

                            AQuery aQuery = new AQuery(activity);
                            // Comment avatars use userImageBaseUrl and fall back to
                            // default_profile, unlike post avatars, which fall back to ic_user.
                            aQuery.id(userImg).image(userImageBaseUrl + commentJson.getString("avatar"), true, true, 300, R.drawable.default_profile);

                        }

                    }


                } catch (Exception e) {
                    // JSON errors, including a missing group_posts or group_post_comments array,
                    // are only printed; the views keep their state.
                    System.out.println("Comment JSON Error   " + e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Comment Error  " + error.toString());
                // A network error hides the spinner but leaves the container's visibility and text
                // unchanged.
                progressBar.setVisibility(View.GONE);
            }
        });
        // Each groupCommentRequest call adds its own GET, so a card showing three comments sends
        // three requests for the same address, each filling a different slot.
        if (commentRequestQueue == null) {
            commentRequestQueue = Volley.newRequestQueue(context);
        }
        commentRequestQueue.add(stringRequest);
    }

    private void commentValidation(GroupViewHolder holder, Post post) {

        // The spinner is shown first and hidden by the first reply to arrive, or at once in the
        // zero-comment branch, which sends no request.
        holder.progressBar.setVisibility(View.VISIBLE);

        try {

            Toast.makeText(activity, "commentValidation : " + post.total_comments, Toast.LENGTH_SHORT).show();

            // Branches on the post's cached total_comments: three or more fill three slots, two
            // and one hide the unused slots and their dividers, and zero shows the no-comments
            // text with an add-comment label.
            if (post.total_comments == 3) {
                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer.setVisibility(View.VISIBLE);
                holder.commentContainer_1.setVisibility(View.VISIBLE);
                holder.commentContainer_2.setVisibility(View.VISIBLE);

                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username, holder.user_comments, 0, holder.user_comment_img);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1, holder.user_comments_1, 1, holder.user_comment_img_1);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_2, holder.user_comments_2, 2, holder.user_comment_img_2);

            } else if (post.total_comments == 2) {

                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer_2.setVisibility(View.GONE);
                holder.viewLine_2.setVisibility(View.GONE);
                holder.commentContainer_1.setVisibility(View.VISIBLE);
                holder.commentContainer.setVisibility(View.VISIBLE);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username, holder.user_comments, 0, holder.user_comment_img);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1, holder.user_comments_1, 1, holder.user_comment_img_1);

            } else if (post.total_comments == 1) {

                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                holder.commentContainer_2.setVisibility(View.GONE);
                holder.commentContainer_1.setVisibility(View.GONE);
                holder.viewLine_2.setVisibility(View.GONE);
                holder.viewLine_1.setVisibility(View.GONE);
                holder.commentContainer.setVisibility(View.VISIBLE);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username, holder.user_comments, 0, holder.user_comment_img);

            } else if (post.total_comments == 0) {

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

                holder.mainCommmentContainer.setVisibility(View.VISIBLE);
                holder.no_comments_found.setVisibility(View.GONE);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username, holder.user_comments, 0, holder.user_comment_img);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_1, holder.user_comments_1, 1, holder.user_comment_img_1);
                groupCommentRequest(holder.mainCommmentContainer_2, holder.progressBar, post, holder.comment_username_2, holder.user_comments_2, 2, holder.user_comment_img_2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true once the view has a layout with five or more lines, and false before layout,
     * when getLayout returns null.
     */
    private boolean isEllipsized(TextView tv) {
        Layout layout = tv.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines >= 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the views of one post card, looked up once from group_post_item so that binding does
     * not search the view tree each time.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        ImageView ivUserImage;
        TextView tvTime;
        TextView tvPostContent;
        LinearLayout llEditPost;
        LinearLayout llLike;
        LinearLayout llComment;
        LinearLayout llShare;
        TextView tvCountLike;
        TextView tvCountComment;
        CardView cvContainer;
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

        GroupViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);

            ivUserImage = itemView.findViewById(R.id.ivUserImage);
            cvContainer = itemView.findViewById(R.id.cvContainer);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPostContent = itemView.findViewById(R.id.tvPostContent);
            llEditPost = itemView.findViewById(R.id.llEditPost);
            llLike = itemView.findViewById(R.id.llLike);
            llComment = itemView.findViewById(R.id.llComment);
            llShare = itemView.findViewById(R.id.llShare);
            // The like and comment count views use the ids count_text_like and count_text_comment.
            tvCountLike = itemView.findViewById(R.id.count_text_like);
            tvCountComment = itemView.findViewById(R.id.count_text_comment);
            tvreadmore = itemView.findViewById(R.id.tvreadmore);
            more_comments = itemView.findViewById(R.id.more_comments);
            viewLine = itemView.findViewById(R.id.viewLine);
            viewLine_1 = itemView.findViewById(R.id.viewLine_1);
            viewLine_2 = itemView.findViewById(R.id.viewLine_2);
            tvLike = itemView.findViewById(R.id.tvLike);
            tvComments = itemView.findViewById(R.id.tvComments);
            ivImageOne = itemView.findViewById(R.id.ivImageOne);
            ivImageTwo = itemView.findViewById(R.id.ivImageTwo);
            ivImageThree = itemView.findViewById(R.id.ivImageThree);
            ivImageFour = itemView.findViewById(R.id.ivImageFour);
            ivImageFive = itemView.findViewById(R.id.ivImageFive);
            ivImageSingle = itemView.findViewById(R.id.ivImageSingle);
            pdf_image = itemView.findViewById(R.id.pdf_image);
            llSquareContainer = itemView.findViewById(R.id.llSquareContainer);
            llImageContainer = itemView.findViewById(R.id.llImageContainer);
            llBottomControl = itemView.findViewById(R.id.llBottomControl);
            tvPhotoNumber = itemView.findViewById(R.id.tvPhotoNumber);

            no_comments_found = itemView.findViewById(R.id.no_comment_found);

            // This progress bar is the comment-preview loader that groupCommentRequest hides, not
            // the loading row's spinner.
            progressBar = itemView.findViewById(R.id.comment_loader);
            commentContainer = itemView.findViewById(R.id.user_comment_container);
            commentContainer_1 = itemView.findViewById(R.id.user_comment_container_1);
            commentContainer_2 = itemView.findViewById(R.id.user_comment_container_2);
            user_comments = itemView.findViewById(R.id.user_comments);

            mainCommmentContainer = itemView.findViewById(R.id.comment_main_container);
            mainCommmentContainer_2 = itemView.findViewById(R.id.comment_main_container_2);
            comment_username = itemView.findViewById(R.id.user_comment_name);
            user_comment_img = itemView.findViewById(R.id.user_comment_img);

            user_comments_1 = itemView.findViewById(R.id.user_comments_1);
            comment_username_1 = itemView.findViewById(R.id.user_comment_name_1);
            user_comment_img_1 = itemView.findViewById(R.id.user_comment_img_1);

            user_comments_2 = itemView.findViewById(R.id.user_comments_2);
            comment_username_2 = itemView.findViewById(R.id.user_comment_name_2);
            user_comment_img_2 = itemView.findViewById(R.id.user_comment_img_2);

        }
    }

    /**
     * Holder for the placeholder row shown for null entries in the posts list.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Builds the per-post action dialog. Every option starts with the visibility set in
     * dialog_view_for_group_post, and the checks below decide which ones to change from the post's
     * owner and roles.
     */
    private void showPopUp(final int position) {

        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            LayoutInflater inflater;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertLayout;
            alertLayout = inflater.inflate(R.layout.dialog_view_for_group_post, null);
            alertDialogBuilder.setView(alertLayout);
            final LinearLayout llRemoveUser = (LinearLayout) alertLayout.findViewById(R.id.llRemoveUser);
            final LinearLayout llBlockUser = (LinearLayout) alertLayout.findViewById(R.id.llBlockUser);
            final LinearLayout llDeletePost = (LinearLayout) alertLayout.findViewById(R.id.llDeletePost);
            final LinearLayout llEditPost = (LinearLayout) alertLayout.findViewById(R.id.llEditPost);
            final LinearLayout llReportPost = (LinearLayout) alertLayout.findViewById(R.id.llReportPost);
            final LinearLayout llReportUser = (LinearLayout) alertLayout.findViewById(R.id.llReportUser);
            final LinearLayout llIgnore = (LinearLayout) alertLayout.findViewById(R.id.llIgnore);

            final Post post = posts.get(position);
            // The post's own author always gets edit and delete.
            if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                llEditPost.setVisibility(View.VISIBLE);
                llDeletePost.setVisibility(View.VISIBLE);
            }

            // When the hosting screen's group role is "0", remove, block and delete are shown; for
            // the user's own post remove and block are hidden again, leaving edit and delete.
            if (((SkillPostActivity) activity).group.role.equalsIgnoreCase("0")) {
                llRemoveUser.setVisibility(View.VISIBLE);
                llBlockUser.setVisibility(View.VISIBLE);
                llDeletePost.setVisibility(View.VISIBLE);
                if (post.userId.equalsIgnoreCase(SharedPreferencesMethod.getUserId(activity))) {
                    llRemoveUser.setVisibility(View.GONE);
                    llBlockUser.setVisibility(View.GONE);
                }

            }

            // The report options are only changed for a post whose role is "1" and that is not the
            // user's own; this adapter's role field then decides whether they are hidden or shown.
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
                    // The member URL is built from the post's group_id and author userId, and an
                    // empty action with a null parameter map makes the confirmation send a GET
                    // without changing the list.
                    String GROUP_DELETE_MEMBER_URL = API.GROUP_DELETE_MEMBER + post.group_id + "/" + post.userId;
                    Log.e("TAG", "" + GROUP_DELETE_MEMBER_URL);
                    System.out.println("Group Delete Member  " + GROUP_DELETE_MEMBER_URL);
                    showPopUp(activity.getResources().getString(R.string.delete_user_dialog_msg), GROUP_DELETE_MEMBER_URL, "", 0, null);
                    // The action dialog is closed right after the confirmation dialog is built, so
                    // only the confirmation stays on screen.
                    alert.dismiss();
                }
            });

            llBlockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String GROUP_BLOCK_MEMBER_URL = API.GROUP_BLOCK_MEMBER + post.group_id + "/" + post.userId;

                    System.out.println("Group Block Member   " + GROUP_BLOCK_MEMBER_URL);

                    // The confirmation sends the GET for this action but has no list change tied
                    // to it.
                    showPopUp(activity.getResources().getString(R.string.block_user_dialog_msg), GROUP_BLOCK_MEMBER_URL, API.GROUP_BLOCK_MEMBER, 0, null);
                    alert.dismiss();
                }
            });

            llDeletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String GROUP_POST_DELETE_URL = API.GROUP_POST_DELETE + post.post_id + "/" + SharedPreferencesMethod.getUserId(activity);

                    // position is passed so that, once confirmed, the confirmation dialog removes
                    // this row from the list.
                    showPopUp(activity.getResources().getString(R.string.delete_post_dialog_msg), GROUP_POST_DELETE_URL, API.GROUP_POST_DELETE, position, null);
                    Log.e("TAG", "" + GROUP_POST_DELETE_URL);
                    System.out.println("Group Post Delete  " + GROUP_POST_DELETE_URL);
                    alert.dismiss();
                }
            });

            llIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent at once with no confirmation, and the action dialog is left open
                    // afterwards.
                    String Action_Url = API.REPORTED_GROUP_POST_ACTION + post.post_id + "/" + SharedPreferencesMethod.getUserId(activity);
                    API.sendRequestToServerGET(activity, Action_Url, API.REPORTED_GROUP_POST_ACTION);
                    System.out.println("Group Reported Post Action   " + Action_Url);
                }
            });

            llEditPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CreatePostActivity.class);
                    intent.putExtra("post", post);
                    // The group image base URL is read from the hosting activity's own intent
                    // extras, not from this adapter's groupImageBaseUrl field.
                    intent.putExtra("group_img_base_url", activity.getIntent().getStringExtra("group_img_base_url"));
                    intent.putExtra("group", ((SkillPostActivity) activity).group);
                    activity.startActivity(intent);
                    alert.dismiss();
                }
            });

            llReportPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String GROUP_POST_REPORT_URL = API.GROUP_POST_REPORT;

                    Log.e("TAG", "" + GROUP_POST_REPORT_URL);

                    System.out.println("Group Post Report  " + GROUP_POST_REPORT_URL);

                    // reportPopup adds the typed reason under "description" before posting these
                    // values.
                    HashMap<String, Object> mParam = new HashMap<>();
                    mParam.put("userid", "" + SharedPreferencesMethod.getUserId(activity));
                    mParam.put("groupid", "" + ((SkillPostActivity) activity).group.groupId);
                    mParam.put("post_id", "" + post.post_id);

                    Log.e("INPUT", "" + mParam);

                    System.out.println("Group Post Report  " + mParam);

                    reportPopup(activity.getResources().getString(R.string.post_report_btn_text), GROUP_POST_REPORT_URL, API.GROUP_POST_REPORT, position, mParam);
                    alert.dismiss();
                }
            });

            llReportUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // reportPopup adds the typed reason under "reason" before posting these
                    // values.
                    HashMap<String, Object> mParam = new HashMap<>();
                    mParam.put("fromUserId", "" + SharedPreferencesMethod.getUserId(activity));
                    mParam.put("groupid", "" + ((SkillPostActivity) activity).group.groupId);
                    mParam.put("toUserId", "" + post.userId);
                    Log.e("input", "" + mParam.toString());
                    System.out.println("Group User Report  " + mParam);

                    reportPopup(activity.getResources().getString(R.string.user_report_btn_text), API.GROUP_USER_REPORT, API.GROUP_USER_REPORT, position, mParam);
                    alert.dismiss();


                }
            });


            // The field is assigned only here, after all listeners exist; the listeners read it at
            // click time, when it already points to this dialog.
            alert = alertDialogBuilder.create();
            alert.setCancelable(true);
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //view full screen pdf
    private void showFullPDF(Post post) {

        Intent target = new Intent(Intent.ACTION_VIEW);

        // Opens an online document viewer, passing the file URL API.group_media plus post.image as
        // a query value and a text/html type so that a browser handles the intent.
        target.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + API.group_media + post.image), "text/html");

        activity.startActivity(target);

    }

    /**
     * Attaches every per-card click handler for one bound post; onBindViewHolder calls it on each
     * bind so the handlers close over the current post, position and image list.
     */
    public void setOnClickListener(final GroupViewHolder holder, final Post post, final int position, final ArrayList<String> imageNameList) {

        // Tapping the media area opens the PDF viewer for a PDF post; otherwise it opens
        // ImagesShowActivity with the image names, an empty URI list, the base URL and the clear
        // option turned off.
        holder.llImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.getExtension(post.image).equalsIgnoreCase("pdf")) {
                    showFullPDF(post);

                } else {

                    Intent intent = new Intent(activity, ImagesShowActivity.class);
                    intent.putExtra("image", imageNameList);
                    intent.putExtra("post", post);
                    intent.putExtra("IMAGE_URI_LIST", new ArrayList<String>());
                    intent.putExtra("group_img_base_url", groupImageBaseUrl);
                    intent.putExtra("show_clear", false);
                    activity.startActivity(intent);
                }
            }
        });

        holder.llEditPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This control animates and then opens the action dialog for this row's position.
                holder.llEditPost.startAnimation(Utility.showAnimtion(activity));
                showPopUp(position);

            }
        });

        View.OnClickListener contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick inside post recyclerview : " + post.content);
                if (!post.content.contains("meet.jit.si/")) {
                    if (containsURL(post.content)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.content));
                        activity.startActivity(browserIntent);
                    } else {
                        // Opens the detail screen with the post, the hosting screen's group and
                        // the group image base URL.
                        Intent intent = new Intent(activity, PostDetailsActivity.class);
                        intent.putExtra("post", post);
                        intent.putExtra("group", ((SkillPostActivity) activity).group);
                        intent.putExtra("group_img_base_url", groupImageBaseUrl);
                        activity.startActivity(intent);
                    }
                }
            }
        };
        // A post with a link opens it through the touch listener above, so only other posts open
        // their details on a tap.
        holder.tvPostContent.setOnClickListener(containsURL(post.content) ? null : contentClickListener);


        // Toggles the user's like. After the offline check the request is sent and the icon,
        // self_like and total_likes are changed at once, without waiting for the server's reply.
        holder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post.self_like == 0) {

                        // When offline, a popup is shown and nothing changes, neither the icon nor
                        // the stored counts.
                        if (!Utility.isConnectingToInternet(activity)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        // The like URL is built from the post id, the group id and the current
                        // user id, read through the list at the captured position.
                        String group_post_like = API.GROUP_LIKE_POST + posts.get(position).post_id + "/" + posts.get(position).group_id + "/" + SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity, group_post_like, API.GROUP_LIKE_POST);

                        Utils.logEventGroupLike(activity, post.group_id);

                        System.out.println("Group Like Post  " + group_post_like);


                        Drawable top = activity.getResources().getDrawable(R.drawable.ic_thumb_up_liked);
                        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                        holder.tvLike.startAnimation(Utility.showAnimtion(activity));
                        // self_like is set to 1 before the sum, so the total grows by exactly one;
                        // for example 4 likes become 5.
                        posts.get(position).self_like = 1;
                        posts.get(position).total_likes = posts.get(position).total_likes + posts.get(position).self_like;

                    } else {

                        if (!Utility.isConnectingToInternet(activity)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                            return;
                        }
                        String group_post_unlike = API.GROUP_UNLIKE_POST + posts.get(position).post_id + "/" + posts.get(position).group_id + "/" + SharedPreferencesMethod.getUserId(activity);
                        API.sendRequestToServerGET(activity, group_post_unlike, API.GROUP_UNLIKE_POST);
                        System.out.println("Group UnLike Post  " + group_post_unlike);

                        Drawable top = activity.getResources().getDrawable(R.drawable.ic_thumb_up);
                        holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(top, null, null, null);
                        holder.tvLike.startAnimation(Utility.showAnimtion(activity));

                        posts.get(position).self_like = 0;
                        // Mirrors the like branch: a count of 5 becomes 4.
                        posts.get(position).total_likes = posts.get(position).total_likes - 1;
                    }

                    // When the count drops to zero the label returns to the plain like text; the
                    // count views are not refreshed until the row is bound again.
                    if (posts.get(position).total_likes == 0)
                        holder.tvLike.setText(activity.getResources().getString(R.string.like_btn_text));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        holder.llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment control loads up to three preview comments into this card.
                commentValidation(holder, post);

            }
        });
        holder.more_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.llShare.startAnimation(Utility.showAnimtion(activity));

                // The share menu receives this adapter's group_id, not the post's own group_id.
                Utils.showSharePopUpMenu(holder.llShare, posts.get(position), group_id, activity);
            }

        });

    }

    private boolean containsURL(String content) {
        boolean found = false;
        String urlPattern = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        // The pattern is compiled again on every call; it runs once per bind and once per content
        // tap.
        Pattern p = Pattern.compile(urlPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(content);
        if (m.find()) {
            found = true;
        }
        return found;
    }

    /**
     * Shows a dialog asking for a reason. Confirming adds the reason to the caller's parameter map
     * under a key chosen by action and posts the map to url; an empty reason keeps the dialog open
     * with an error.
     */
    private void reportPopup(String title, String url, String action, int position, HashMap<String, Object> mParam) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.report_popup, null);
        alertDialogBuilder.setView(view);
        final EditText etTitle = (EditText) view.findViewById(R.id.etTitle);
        TextView headerTitle = (TextView) view.findViewById(R.id.Pop_title);
        headerTitle.setText(title);
        final TextInputLayout etTitleLayout = (TextInputLayout) view.findViewById(R.id.etTitleLayout);
        LinearLayout llYes = (LinearLayout) view.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) view.findViewById(R.id.llCancel);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any error from an earlier attempt is cleared first, so the message only stays
                // when the reason is still empty.
                etTitleLayout.setErrorEnabled(false);
                if (etTitle.getText().toString().trim().isEmpty()) {
                    etTitleLayout.setErrorEnabled(true);
                    etTitleLayout.setError(activity.getResources().getString(R.string.reason_empty_input));

                } else {
                    if (Utility.isConnectingToInternet(activity)) {
                        // The key depends on the action: a user report stores the text as "reason"
                        // and a post report as "description", added to the same map object the
                        // caller built.
                        if (action.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.user_has_been_reported_msg));
                            mParam.put("reason", "" + etTitle.getText().toString().trim());
                        } else if (action.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                            Utils.showPopup(activity, activity.getResources().getString(R.string.post_has_been_reported_msg));
                            mParam.put("description", "" + etTitle.getText().toString().trim());
                        }
                        Log.e("input", "" + String.valueOf(mParam));

                        API.sendRequestToServerPOST_PARAM(activity, url, mParam);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before dismissing so it does not stay open over
                        // the list once the dialog is gone.
                        imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);
                        confirmAlert.dismiss();
                    } else {
                        // When offline, the dialog stays open with the typed reason so the user
                        // can retry.
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    }
                }

            }

        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);

                confirmAlert.dismiss();
            }
        });

        // Assigned after the listeners are set; both buttons dismiss through this field when
        // tapped.
        confirmAlert = alertDialogBuilder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();

    }

    public void getJsonData(){

    }

    /**
     * Does nothing when offline; otherwise sends a GET to the home address for the current user.
     */
    private void serViceCall() {
        if (!Utility.isConnectingToInternet(context)) {
            return;
        }

        String url = API.HOME + SharedPreferencesMethod.getUserId(context);
        API.sendRequestToServerGET(context, url, API.HOME);
        System.out.println("Home Service Call In Group   " + url);
        getJsonData();
    }

    /**
     * Generic yes/no confirmation. On yes it sends a GET when mParam is null or a POST with mParam
     * otherwise, then applies any list change tied to action.
     */
    private void showPopUp(String title, final String url, final String action, final int position, final HashMap<String, Object> mParam) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);

        LayoutInflater inflater;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout;
        alertLayout = inflater.inflate(R.layout.dialog_view_for_create_group_screen, null);
        alertDialogBuilder.setView(alertLayout);
        LinearLayout llYes = (LinearLayout) alertLayout.findViewById(R.id.llYes);
        LinearLayout llCancel = (LinearLayout) alertLayout.findViewById(R.id.llCancel);
        TextView t1 = (TextView) alertLayout.findViewById(R.id.title);
        TextView yes = (TextView) alertLayout.findViewById(R.id.tvYes);
        TextView no = (TextView) alertLayout.findViewById(R.id.tvCancel);
        t1.setText(title);

        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // When offline, the dialog closes after the message and no request is sent.
                    if (!Utility.isConnectingToInternet(activity)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                        confirmAlert.dismiss();
                        return;
                    }
                    if (mParam == null) {
                        API.sendRequestToServerGET(activity, url, action);
                    } else {
                        API.sendRequestToServerPOST_PARAM(activity, url, mParam);
                    }

                    // For a delete, the row at position leaves the list and every remaining row is
                    // rebound so the positions captured by their click handlers match again; for
                    // example deleting index 2 of 5 leaves 4 posts and rebinds rows 0 to 3.
                    if (action.equalsIgnoreCase(API.GROUP_POST_DELETE)) {
                        notifyItemRemoved(position);
                        posts.remove(position);
                        notifyItemRangeChanged(0, posts.size());
                        Utils.showPopup(activity, activity.getString(R.string.post_delete_success_msg));
                    } else if (action.equalsIgnoreCase(API.GROUP_USER_REPORT)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    } else if (action.equalsIgnoreCase(API.GROUP_POST_REPORT)) {
                        Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
                    }
                    confirmAlert.dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Cancel only closes the dialog; no request is sent.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAlert.dismiss();
            }
        });

        // Replaces any earlier confirmation dialog in the shared field; the handlers above dismiss
        // whichever dialog the field holds when they run.
        confirmAlert = alertDialogBuilder.create();
        confirmAlert.setCancelable(true);
        confirmAlert.show();

    }
}
