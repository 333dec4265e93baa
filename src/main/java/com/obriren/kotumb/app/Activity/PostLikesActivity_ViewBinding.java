/*
 * Binds PostLikesActivity's @BindView fields to views in its layout and clears them again.
 * ButterKnife.bind(this) in the activity creates this binding with the window's decor view as the
 * root. The constructor finds each field by id and checks its type, and unbind sets every field
 * back to null.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PostLikesActivity_ViewBinding implements Unbinder {
  private PostLikesActivity target;

  public PostLikesActivity_ViewBinding(PostLikesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType fails, naming the quoted field, when an id is missing from the view
   * tree or has another view type. Every id here must therefore exist in the layout set before
   * binding.
   */
  public PostLikesActivity_ViewBinding(PostLikesActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvNouser = Utils.findRequiredViewAsType(source, R.id.tvNouser, "field 'tvNouser'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.fabAddConnections = Utils.findRequiredViewAsType(source, R.id.fabAddConnections, "field 'fabAddConnections'", FloatingActionButton.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PostLikesActivity target = this.target;
    // A second unbind throws. The target is cleared first, so the binding no longer holds the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.tvNouser = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.fabAddConnections = null;
    target.adView = null;
    target.rlAdView = null;
  }
}
