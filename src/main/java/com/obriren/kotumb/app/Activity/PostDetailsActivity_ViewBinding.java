/*
 * Finds each view the post-details Activity uses in an inflated view tree, stores it in that
 * Activity's fields, and clears them all on unbind. The single-argument constructor searches the
 * window decor view, and the two-argument one searches a caller-supplied root. Most lookups check
 * the view class, while two accept any View. Unbind may run only once and must follow
 * construction.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

/**
 * Holds the Activity until unbind so that the same set of fields can be nulled later.
 */
public class PostDetailsActivity_ViewBinding implements Unbinder {
  private PostDetailsActivity target;

  /**
   * Uses the decor view as the root, so it must be called after the Activity's content view is
   * set. Otherwise the first lookup throws.
   */
  public PostDetailsActivity_ViewBinding(PostDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fills fields in order and throws IllegalStateException at the first id that is missing or of
   * the wrong class, leaving any later fields unset.
   */
  public PostDetailsActivity_ViewBinding(PostDetailsActivity target, View source) {
    this.target = target;

    // The toolbar here is read from id toolbar_actionbar, so this layout must define that id
    // rather than the plain toolbar id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvreadmore = Utils.findRequiredViewAsType(source, R.id.tvreadmore, "field 'tvreadmore'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvPostContent = Utils.findRequiredViewAsType(source, R.id.tvPostContent, "field 'tvPostContent'", TextView.class);
    target.tvLikePost = Utils.findRequiredViewAsType(source, R.id.tvLikePost, "field 'tvLikePost'", TextView.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
    // ivAddComment must be an ImageButton, not just an ImageView, because the cast check uses the
    // exact class given here or a subclass of it.
    target.ivAddComment = Utils.findRequiredViewAsType(source, R.id.ivAddComment, "field 'ivAddComment'", ImageButton.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.llLikePost = Utils.findRequiredViewAsType(source, R.id.llLikePost, "field 'llLikePost'", LinearLayout.class);
    target.ivLike = Utils.findRequiredViewAsType(source, R.id.ivLike, "field 'ivLike'", ImageView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tvComments, "field 'tvComments'", TextView.class);
    target.tvPhotoNumber = Utils.findRequiredViewAsType(source, R.id.tvPhotoNumber, "field 'tvPhotoNumber'", TextView.class);
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.ivUserImage, "field 'ivUserImage'", ImageView.class);
    target.pdfImage = Utils.findRequiredViewAsType(source, R.id.pdfImage, "field 'pdfImage'", ImageView.class);
    target.ivImageOne = Utils.findRequiredViewAsType(source, R.id.ivImageOne, "field 'ivImageOne'", ImageView.class);
    target.ivImageTwo = Utils.findRequiredViewAsType(source, R.id.ivImageTwo, "field 'ivImageTwo'", ImageView.class);
    target.ivImageThree = Utils.findRequiredViewAsType(source, R.id.ivImageThree, "field 'ivImageThree'", ImageView.class);
    target.ivImageFour = Utils.findRequiredViewAsType(source, R.id.ivImageFour, "field 'ivImageFour'", ImageView.class);
    target.ivImageFive = Utils.findRequiredViewAsType(source, R.id.ivImageFive, "field 'ivImageFive'", ImageView.class);
    target.ivImageSingle = Utils.findRequiredViewAsType(source, R.id.ivImageSingle, "field 'ivImageSingle'", ImageView.class);
    target.llEditPost = Utils.findRequiredViewAsType(source, R.id.llEditPost, "field 'llEditPost'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llSquareContainer = Utils.findRequiredViewAsType(source, R.id.llSquareContainer, "field 'llSquareContainer'", LinearLayout.class);
    target.llImageContainer = Utils.findRequiredViewAsType(source, R.id.llImageContainer, "field 'llImageContainer'", LinearLayout.class);
    // findRequiredView only checks that the id exists and casts nothing, so dim gets a plain View
    // and any view class is accepted for it.
    target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    target.count_text_like = Utils.findRequiredViewAsType(source, R.id.count_text_like, "field 'count_text_like'", TextView.class);
    target.count_text_comment = Utils.findRequiredViewAsType(source, R.id.count_text_comment, "field 'count_text_comment'", TextView.class);
    target.backtogroup = Utils.findRequiredViewAsType(source, R.id.backtogroup, "field 'backtogroup'", TextView.class);
    target.backtogrouplayout = Utils.findRequiredViewAsType(source, R.id.backtogrouplayout, "field 'backtogrouplayout'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    // sliderView is also a plain View, read from id content_slide_up_view, whose name differs from
    // the field name.
    target.sliderView = Utils.findRequiredView(source, R.id.content_slide_up_view, "field 'sliderView'");
    target.llCommentsLoading = Utils.findRequiredViewAsType(source, R.id.llCommentsLoading, "field 'llCommentsLoading'", LinearLayout.class);
    target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rvCommentList, "field 'rvCommentList'", RecyclerView.class);
    target.llBottomControl = Utils.findRequiredViewAsType(source, R.id.llBottomControl, "field 'llBottomControl'", LinearLayout.class);
  }

  /**
   * Clears the bindings, and throws if they were already cleared.
   */
  @Override
  public void unbind() {
    // Takes a local copy before nulling the field, so the view fields below can still be cleared
    // through it.
    PostDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is nulled here. A field added there without a matching
    // line here keeps its view referenced after unbind.
    target.mToolbar = null;
    target.header = null;
    target.tvUserName = null;
    target.tvreadmore = null;
    target.tvTime = null;
    target.tvPostContent = null;
    target.tvLikePost = null;
    target.tvLike = null;
    target.ivAddComment = null;
    target.etComment = null;
    target.llLikePost = null;
    target.ivLike = null;
    target.tvComments = null;
    target.tvPhotoNumber = null;
    target.ivUserImage = null;
    target.pdfImage = null;
    target.ivImageOne = null;
    target.ivImageTwo = null;
    target.ivImageThree = null;
    target.ivImageFour = null;
    target.ivImageFive = null;
    target.ivImageSingle = null;
    target.llEditPost = null;
    target.llLike = null;
    target.llComment = null;
    target.llShare = null;
    target.llSquareContainer = null;
    target.llImageContainer = null;
    target.dim = null;
    target.count_text_like = null;
    target.count_text_comment = null;
    target.backtogroup = null;
    target.backtogrouplayout = null;
    target.content = null;
    target.sliderView = null;
    target.llCommentsLoading = null;
    target.rvCommentList = null;
    target.llBottomControl = null;
  }
}
