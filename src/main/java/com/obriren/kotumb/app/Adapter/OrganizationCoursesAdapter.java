/*
 * Binds a list of course posts to rows of a RecyclerView, showing each post's text with an image
 * or PDF icon, an embeddable YouTube player or a tappable link, and asks for more posts as the
 * user scrolls near the end. The constructor hooks a scroll listener onto the given list that
 * calls the OnLoadMoreListener and then sets a busy flag, which blocks further requests until the
 * owner calls setLoaded after appending data. Each bind resets every optional view first, because
 * RecyclerView reuses holders across posts. Taps either open WebViewActivity with the post URL,
 * open the PDF through the Google Docs viewer, or start in-row playback after an instructions
 * dialog is confirmed.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.obriren.kotumb.app.Activity.WebViewActivity;
import com.obriren.kotumb.app.Interface.OnLoadMoreListener;
import com.obriren.kotumb.app.Model.Post;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Utils;
import com.google.android.youtube.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrganizationCoursesAdapter extends RecyclerView.Adapter<OrganizationCoursesAdapter.MyViewHolder> {

    /**
     * A null entry in the list reports the loading type, but onCreateViewHolder inflates the same
     * row layout for both types.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Scroll bookkeeping written by the listener on each scroll event; isLoading is the only value
     * kept between events.
     */
    private int visibleItemCount;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    List<Post> postList;
    Context context;
    Activity activity;
    private static final int RECOVERY_REQUEST = 1;
    ArrayList<Integer> media;
    String userImageBaseUrl = "";

    String vedioId;
    float v_second, video_duration;

    private YouTubePlayer player;

    public void setUserImageBaseUrl(String userImageBaseUrl) {
        this.userImageBaseUrl = userImageBaseUrl;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager set, since the cast below runs at
     * construction. The activity is kept for dialogs, toasts and starting activities.
     */
    public OrganizationCoursesAdapter(RecyclerView recyclerView, Activity context, List<Post> list) {
        this.context = context.getBaseContext();
        this.postList = list;
        this.activity = context;
        this.media = media;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once the items remaining past the last visible one fit within one
                // screenful, e.g. 20 items, last visible index 14 and 6 visible gives 20 <= 20, so
                // a page is requested. isLoading is set even without a listener, so no request
                // follows until setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }


    @NonNull
    @Override
    public OrganizationCoursesAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.organization_courses_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationCoursesAdapter.MyViewHolder myViewHolder, int i) {
        try {
            // Any exception thrown while binding, including one from a null entry or field, is
            // caught at the end and shown as a toast.
            final Post post = postList.get(i);

            myViewHolder.course_description.setText(post.content);
            // Both views are hidden up front so a recycled row from an image post does not show a
            // stale picture.
            myViewHolder.image_icon_pdf.setVisibility(View.GONE);
            myViewHolder.image.setVisibility(View.GONE);
            //img
            if (post.image != null) {

                // A .pdf attachment shows only the PDF icon; any other extension is loaded as a
                // picture.
                if(Utils.getExtension(post.image).equalsIgnoreCase("pdf")){
                    myViewHolder.image_icon_pdf.setVisibility(View.VISIBLE);
                    myViewHolder.image.setVisibility(View.GONE);
                }else {
                    // Both requests target the same ImageView, with the post image issued last;
                    // the two trailing numbers are the target width and the fallback drawable.
                    AQuery aq = new AQuery(activity);
                    aq.id(myViewHolder.image)
                            .image(API.course_media+post.avatar.trim(), true, true, 300, R.drawable.ic_user);

                    myViewHolder.image_icon_pdf.setVisibility(View.GONE);
                    myViewHolder.image.setVisibility(View.VISIBLE);
                    aq.id(myViewHolder.image)
                            .image(API.course_media+post.image.trim(), true, true, 300, R.drawable.no_image);
                }
                // Logs the full media URL for either branch, PDF or picture.
                Log.e("userImageBaseUrl ##", API.course_media+post.image.trim());
            } else {
                myViewHolder.image_icon_pdf.setVisibility(View.GONE);
                myViewHolder.image.setVisibility(View.GONE);
            }

            //VIDEO
            myViewHolder.course_url.setText("");
            // The link text was cleared just above, so an empty URL leaves no link and no player.
            if (!post.url.isEmpty()) {
                // Only URLs mentioning youtube or youtu.be are tried for a video ID; others are
                // shown as plain link text.
                if (post.url.trim().matches(".*(youtube|youtu.be).*")) {
                    final String videoId = getVideoId(post.url.trim());
                    // A YouTube-like URL whose ID getVideoId cannot extract falls back to a plain
                    // link.
                    if (videoId == null) {
                        myViewHolder.youTubeView.setVisibility(View.GONE);
                        myViewHolder.play_icon.setVisibility(View.GONE);
                        myViewHolder.course_url.setText(post.url);
                    } else {
                        myViewHolder.youTubeView.setVisibility(View.VISIBLE);
                        myViewHolder.play_icon.setVisibility(View.VISIBLE);
                        // The player is not started when bound; it is set up only after the user
                        // taps the play icon and confirms the instructions dialog.
                        myViewHolder.play_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                                        .setTitle(activity.getString(R.string.instructions_heading_text))
                                        .setMessage(activity.getResources().getString(R.string.video_instruction))
                                        .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                // Hides the overlay icon so the player view
                                                // underneath can be seen while it loads.
                                                myViewHolder.play_icon.setVisibility(View.GONE);

                                                YouTubePlayerView youTubeView = myViewHolder.youTubeView;

                                                // start playback once the player reports it is ready
                                                youTubeView.initialize(initializedYouTubePlayer ->
                                                        initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                                            @Override
                                                            public void onReady() {
                                                                // Starts the extracted video at 0 seconds once the
                                                                // player reports ready.
                                                                initializedYouTubePlayer.loadVideo(videoId, 0f);
                                                            }
                                                        }), true);

                                            }
                                        }).show();

                            }
                        });

                    }

                } else {
                    myViewHolder.youTubeView.setVisibility(View.GONE);
                    myViewHolder.play_icon.setVisibility(View.GONE);
                    myViewHolder.course_url.setText(post.url);
                }

            } else {
                myViewHolder.youTubeView.setVisibility(View.GONE);
                myViewHolder.play_icon.setVisibility(View.GONE);
            }



            //URL
            myViewHolder.course_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or whitespace-only URL makes the link tap do nothing.
                    if (post.url.trim().isEmpty()) {
                        return;
                    }
                    try {
                        // The trimmed URL is passed to WebViewActivity under the WEB_MEET key.
                        Intent i = new Intent(context, WebViewActivity.class);
                        i.putExtra("WEB_MEET", post.url.trim());
                        activity.startActivity(i);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });


            // The extension is checked again on tap because this listener is set on every row,
            // while the icon is only visible for PDF posts.
            myViewHolder.image_icon_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Utils.getExtension(post.image).equalsIgnoreCase("pdf")){
                        showFullPDF(post);
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ex: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry reports the loading type; onCreateViewHolder ignores the type and inflates
        // the same layout.
        return postList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Must be called after a page of posts is appended; until then the scroll listener requests no
     * more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the row's views looked up once at inflation; webView is declared but not looked up
     * here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView course_description, course_url;
        ImageView image, image_icon_pdf, play_icon;
        YouTubePlayerView youTubeView;
        WebView webView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            course_description = itemView.findViewById(R.id.course_description);
            course_url = itemView.findViewById(R.id.course_url);
            // Underlines the link text while keeping its existing paint flags.
            course_url.setPaintFlags(course_url.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            image = itemView.findViewById(R.id.image_icon);
            image_icon_pdf = itemView.findViewById(R.id.image_icon_pdf);
            play_icon = itemView.findViewById(R.id.play_icon);
            youTubeView = (YouTubePlayerView) itemView.findViewById(R.id.youtube_view);


        }
    }


    // pdf show
    private void showFullPDF(Post post) {
        // Opens the media URL wrapped in the Google Docs viewer address as an HTML page, so any
        // app that handles web pages can render the PDF.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + API.course_media+post.image), "text/html");
        activity.startActivity(i);
    }

    public String getVideoId(String videoUrl) {
        String videoId = null;
        String regex = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(regex,  Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if(matcher.find()){
            videoId = matcher.group(1);
        }
        return videoId;

    }

}
