/*
 * Fills OrganizationActivity's view fields from a root view and clears them again on unbind. Most
 * fields are found by id and cast to their declared widget type through findRequiredViewAsType,
 * while four are taken as plain Views. Ids mostly match field names, but the toolbar field reads
 * toolbar_actionbar. The binding keeps a reference to the activity until unbind, and unbind throws
 * IllegalStateException if it runs a second time.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class OrganizationActivity_ViewBinding implements Unbinder {
  private OrganizationActivity target;

  public OrganizationActivity_ViewBinding(OrganizationActivity target) {
    // The one-argument form searches the activity window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OrganizationActivity_ViewBinding(OrganizationActivity target, View source) {
    // Each lookup is required: a missing id or a view of another type stops construction with an
    // exception and leaves later fields unset.
    this.target = target;

    // The toolbar is looked up under toolbar_actionbar, not toolbar as in the notification
    // screen's binding.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.llLike = Utils.findRequiredViewAsType(source, R.id.llLike, "field 'llLike'", LinearLayout.class);
    target.llComment = Utils.findRequiredViewAsType(source, R.id.llComment, "field 'llComment'", LinearLayout.class);
    target.tvLike = Utils.findRequiredViewAsType(source, R.id.tvLike, "field 'tvLike'", TextView.class);
    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    // Unlike llNotFound, llNotFoundLikes is cast to TextView, so the layout element with this id
    // must be a TextView.
    target.llNotFoundLikes = Utils.findRequiredViewAsType(source, R.id.llNotFoundLikes, "field 'llNotFoundLikes'", TextView.class);
    // sliderView and dim are found without a type check and kept as plain View fields.
    target.sliderView = Utils.findRequiredView(source, R.id.content_slide_up_view, "field 'sliderView'");
    target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    target.tvSkillDevLikesCount = Utils.findRequiredViewAsType(source, R.id.tvSkillDevLikesCount, "field 'tvSkillDevLikesCount'", TextView.class);
    target.tvSkillDevCommentsCount = Utils.findRequiredViewAsType(source, R.id.tvSkillDevCommentsCount, "field 'tvSkillDevCommentsCount'", TextView.class);
    target.llCommentsLoading = Utils.findRequiredViewAsType(source, R.id.llCommentsLoading, "field 'llCommentsLoading'", LinearLayout.class);
    // layout_group_chat_chatbox and slideView are likewise bound as plain Views; slideView and
    // sliderView are separate ids.
    target.layout_group_chat_chatbox = Utils.findRequiredView(source, R.id.layout_group_chat_chatbox, "field 'layout_group_chat_chatbox'");
    target.slideView = Utils.findRequiredView(source, R.id.slideView, "field 'slideView'");
    target.cvProfession = Utils.findRequiredViewAsType(source, R.id.cvProfession, "field 'cvProfession'", CardView.class);
    target.galleryRecyclerview = Utils.findRequiredViewAsType(source, R.id.galleryRecyclerview, "field 'galleryRecyclerview'", RecyclerView.class);
    target.cvGallery = Utils.findRequiredViewAsType(source, R.id.cvGallery, "field 'cvGallery'", CardView.class);
    target.activity_part = Utils.findRequiredViewAsType(source, R.id.activity_part, "field 'activity_part'", TextView.class);
    target.gallery_part = Utils.findRequiredViewAsType(source, R.id.gallery_part, "field 'gallery_part'", TextView.class);
    target.gallery_loader = Utils.findRequiredViewAsType(source, R.id.gallery_loader, "field 'gallery_loader'", ProgressBar.class);
    // All 25 fields assigned here are nulled again in unbind below.
    target.swipelayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipelayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrganizationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at once; the per-field nulls then drop
    // every view reference held by the activity.
    this.target = null;

    target.mToolbar = null;
    target.ivUser = null;
    target.header = null;
    target.back = null;
    target.llLike = null;
    target.llComment = null;
    target.tvLike = null;
    target.tvAbout = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.llNotFoundLikes = null;
    target.sliderView = null;
    target.dim = null;
    target.tvSkillDevLikesCount = null;
    target.tvSkillDevCommentsCount = null;
    target.llCommentsLoading = null;
    target.layout_group_chat_chatbox = null;
    target.slideView = null;
    target.cvProfession = null;
    target.galleryRecyclerview = null;
    target.cvGallery = null;
    target.activity_part = null;
    target.gallery_part = null;
    target.gallery_loader = null;
    target.swipelayout = null;
  }
}
