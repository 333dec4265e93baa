/*
 * Binds the eight @BindView fields of JoinedGroupListActivity to views found by id, and clears
 * them again in unbind. findRequiredViewAsType fails when a view is missing or has another type,
 * and the quoted text names the field in that failure.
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

public class JoinedGroupListActivity_ViewBinding implements Unbinder {
  private JoinedGroupListActivity target;

  public JoinedGroupListActivity_ViewBinding(JoinedGroupListActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public JoinedGroupListActivity_ViewBinding(JoinedGroupListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // Field names differ from the ids here: tvNoGroup is bound to tvNouser and rvGroupList to
    // rvUserList.
    target.tvNoGroup = Utils.findRequiredViewAsType(source, R.id.tvNouser, "field 'tvNoGroup'", TextView.class);
    target.rvGroupList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvGroupList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    JoinedGroupListActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws; after the first call
    // every bound field is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.tvNoGroup = null;
    target.rvGroupList = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.adView = null;
    target.rlAdView = null;
  }
}
