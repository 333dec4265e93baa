/*
 * Binds the activity's nine view fields to views found by id under a source view, and clears them
 * again in unbind. The single-argument constructor uses the window's decor view as the source, so
 * it must run after the content view is set.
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

public class ReportedUserActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private ReportedUserActivity target;

  public ReportedUserActivity_ViewBinding(ReportedUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportedUserActivity_ViewBinding(ReportedUserActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error when it does not.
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
    ReportedUserActivity target = this.target;
    // A second unbind throws because the first one set target to null.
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
