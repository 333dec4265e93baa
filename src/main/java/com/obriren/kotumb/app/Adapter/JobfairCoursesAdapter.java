/*
 * Shows course posts as rows with a description, an optional image or PDF icon, and a link that
 * may become an inline YouTube player. Paging works through a scroll listener attached in the
 * constructor, which calls onLoadMore once near the list end and waits for setLoaded. Binding
 * first hides both image views, then picks image, PDF icon or neither from post.image, and picks
 * player, plain link or empty text from post.url using getVideoId. Taps open the link in
 * WebViewActivity, the PDF through an external viewer intent, or the video after an instruction
 * dialog.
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

public class JobfairCoursesAdapter extends RecyclerView.Adapter<JobfairCoursesAdapter.MyViewHolder> {
    List<Post> posts;
    Activity activity;
    ArrayList<Integer> personImages;
    private boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;
    private int visibleItemCount;
    private int lastVisibleItem, totalItemCount;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    String userImageBaseUrl;
    Context context;
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayer player; //Your YouTubePlayer reference
    String vedioId;
    float video_duration;
    float v_second;

    public JobfairCoursesAdapter(RecyclerView recyclerView, Activity activity, List<Post> posts) {
        userImageBaseUrl = "";
        // The base context is only used to build the WebView intent; the activity itself starts
        // activities, builds the dialog and drives AQuery.
        this.context = activity.getBaseContext();
        this.posts = posts;
        this.activity = activity;
        this.personImages = personImages;
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = linearLayoutManager.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads when the last visible index plus the attached children reaches the item
                // count; isLoading then blocks repeats until setLoaded.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleItemCount)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setUserImageBaseUrl(String userImageBaseUrl) {
        this.userImageBaseUrl = userImageBaseUrl;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.organization_courses_list_item, viewGroup, false);
        return new JobfairCoursesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            final Post post = posts.get(position);

            holder.course_description.setText(post.content);
            // Both image views start hidden on each bind because holders are recycled and may
            // still show a previous row's image or icon.
            holder.image_icon_pdf.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            if (post.image != null) {
                String extension = Utils.getExtension(post.image);
                // The choice rests only on the extension Utils returns, compared
                // case-insensitively, so a name ending in .PDF also shows the icon.
                if (extension.equalsIgnoreCase("pdf")) {
                    holder.image_icon_pdf.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                } else {
                    AQuery aQuery = new AQuery(activity);
                    // The avatar and then the post image are requested into the same view, so the
                    // later request decides what the view ends up showing.
                    aQuery.id(holder.image).image(API.course_media + post.avatar.trim(), true, true, 300, R.drawable.ic_user);
                    holder.image_icon_pdf.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    AQuery aQuery1 = new AQuery(activity);
                    aQuery1.id(holder.image).image(API.course_media + post.image.trim(), true, true, 300, R.drawable.no_image);

                }
                Log.e("userImageBaseUrl ##", API.course_media + post.image.trim());
            } else {
                holder.image_icon_pdf.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
            }
            // post.url is read with no null check; any failure while binding lands in the outer
            // catch, which prints it and also shows its message in a toast prefixed with ex:.
            if (!post.url.isEmpty()) {
                String vedio_link = post.url.trim();
                String regex = ".*(youtube|youtu.be).*";
                // matches() must cover the whole string, hence the leading and trailing .*; the
                // unescaped dot accepts any character between youtu and be. A URL that passes here
                // can still yield a null id from getVideoId, and then the link text is shown
                // instead.
                if (vedio_link.matches(regex)) {
                    final String videoId = getVideoId(vedio_link);
                    if (videoId == null) {
                        holder.youTubeView.setVisibility(View.GONE);
                        holder.play_icon.setVisibility(View.GONE);
                        holder.course_url.setText(post.url);
                    } else {
                        holder.youTubeView.setVisibility(View.VISIBLE);
                        holder.play_icon.setVisibility(View.VISIBLE);
                        // The player is not started on bind; it is initialised only after the user
                        // confirms the instruction dialog, and the play icon is hidden at that
                        // moment.
                        holder.play_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                                        .setTitle(activity.getString(R.string.instructions_heading_text))
                                        .setMessage(activity.getResources().getString(R.string.video_instruction))
                                        .setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                holder.play_icon.setVisibility(View.GONE);
                                                // Once the player reports ready it loads the
                                                // extracted id from zero seconds; videoId is final,
                                                // so each row's listener keeps the id it was bound
                                                // with.
                                                holder.youTubeView.initialize(youTubePlayer -> youTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                                    @Override
                                                    public void onReady() {
                                                        youTubePlayer.loadVideo(videoId, 0f);
                                                    }
                                                }), true);

                                            }
                                        }).show();

                            }
                        });
                    }
                } else {
                    holder.youTubeView.setVisibility(View.GONE);
                    holder.play_icon.setVisibility(View.GONE);
                    holder.course_url.setText(post.url);
                }
            } else {
                holder.youTubeView.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.GONE);
                holder.course_url.setText("");
            }
            // Set on every bind so a recycled row opens its current post's URL; a blank URL is
            // ignored.
            holder.course_url.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (post.url.trim().isEmpty()) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // WebViewActivity reads the address under the WEB_MEET key.
                        intent.putExtra("WEB_MEET", post.url.trim());
                        JobfairCoursesAdapter.this.activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The extension is checked again on tap, since this listener is attached for every
            // row, including rows showing an image.
            holder.image_icon_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String extension = Utils.getExtension(post.image);
                    if (extension.equalsIgnoreCase("pdf")) {
                        showFullPDF(post);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ex: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a loading row, but onCreateViewHolder inflates the course layout for
        // every type.
        return posts.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView course_description;
        ImageView image;
        ImageView play_icon;
        ImageView image_icon_pdf;
        TextView course_url;
        WebView webView;
        YouTubePlayerView youTubeView;

        public MyViewHolder(View itemView) {
            super(itemView);
            course_description = itemView.findViewById(R.id.course_description);
            course_url = itemView.findViewById(R.id.course_url);
            // OR-ing the flag keeps the TextView's existing paint flags while adding the
            // underline.
            course_url.setPaintFlags(course_url.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            image = itemView.findViewById(R.id.image_icon);
            image_icon_pdf = itemView.findViewById(R.id.image_icon_pdf);
            play_icon = itemView.findViewById(R.id.play_icon);
            youTubeView = itemView.findViewById(R.id.youtube_view);

        }
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Hands the file to an external hosted document viewer: the media base and image name are
     * appended to the viewer's url parameter as they are, and the intent is typed text/html.
     */
    private void showFullPDF(Post post) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setDataAndType(Uri.parse("http://docs.google.com/viewer?url=" + API.course_media + post.image), "text/html");
        activity.startActivity(browserIntent);
    }

    /**
     * Returns the capture after youtu.be/, watch?v= (optionally preceded by feature=youtu.be&),
     * v/, embed/ or a user/ path, stopping at &, #, ? or a newline; a watch?v=abc123&t=5 address
     * gives abc123. find() searches anywhere in the string, case is ignored, and null means no
     * form matched.
     */
    public String getVideoId(String videoUrl) {
        String videoId = null;
        String regex = "http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)";
        Pattern compiledPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = compiledPattern.matcher(videoUrl);
        if (matcher.find()) {
            videoId = matcher.group(1);
        }
        return videoId;
    }
}
