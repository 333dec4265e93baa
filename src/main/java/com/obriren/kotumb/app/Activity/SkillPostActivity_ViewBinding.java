/*
 * Connects SkillPostActivity's annotated view fields to the views of its layout for ButterKnife.
 * The constructors look up each view by id under a root view and assign it to the target. unbind
 * nulls the same fields and drops the target.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class SkillPostActivity_ViewBinding implements Unbinder {
  private SkillPostActivity target;

  /**
   * Uses the window's decor view as the search root, so views are found only after setContentView
   * has run.
   */
  public SkillPostActivity_ViewBinding(SkillPostActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SkillPostActivity_ViewBinding(SkillPostActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, and
    // the quoted field name is used in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.new_notifications = Utils.findRequiredViewAsType(source, R.id.new_notifications, "field 'new_notifications'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.llProfile, "field 'llProfile'", LinearLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    target.rvPostList = Utils.findRequiredViewAsType(source, R.id.rvPostList, "field 'rvPostList'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SkillPostActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of silently repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.new_notifications = null;
    target.header = null;
    target.ivUser = null;
    target.llProfile = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.container = null;
    target.rvPostList = null;
    target.swipeRefreshLayout = null;
  }
}
