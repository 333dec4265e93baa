/*
 * Connects GroupFragment's toolbar, header, create-group floating action button and view pager to
 * views found by ID under a root view, and clears those fields in unbind. The constructor fills
 * the fields, and unbind may run only once after it.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GroupFragment_ViewBinding implements Unbinder {
  private GroupFragment target;

  @UiThread
  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // The root view must contain both R.id.faCreateGroup and R.id.container, or the lookup fails
    // with an error naming the field.
    target.faCreateGroup = Utils.findRequiredViewAsType(source, R.id.faCreateGroup, "field 'faCreateGroup'", FloatingActionButton.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GroupFragment target = this.target;
    // A second unbind throws IllegalStateException because the first one already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.faCreateGroup = null;
    target.mViewPager = null;
  }
}
