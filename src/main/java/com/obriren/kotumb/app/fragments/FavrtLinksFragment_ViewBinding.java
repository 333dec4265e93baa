/*
 * Connects FavrtLinksFragment's toolbar, header and view pager fields to views found by ID under a
 * given root view, and releases them again in unbind, so the constructor must run before unbind.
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

public class FavrtLinksFragment_ViewBinding implements Unbinder {
  private FavrtLinksFragment target;

  @UiThread
  public FavrtLinksFragment_ViewBinding(FavrtLinksFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the error raised when the ID is absent or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FavrtLinksFragment target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.mViewPager = null;
  }
}
