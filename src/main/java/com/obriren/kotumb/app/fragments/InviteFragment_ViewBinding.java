/*
 * Attaches an InviteFragment to four views in its inflated layout and later detaches them. The
 * constructor looks up toolbar, header, llYouMayKnow and container by id and writes each one into
 * the fragment's package-visible fields. unbind may run only once per binding, and it nulls those
 * same fields.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class InviteFragment_ViewBinding implements Unbinder {
  private InviteFragment target;

  public InviteFragment_ViewBinding(InviteFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.llYouMayKnow = Utils.findRequiredViewAsType(source, R.id.llYouMayKnow, "field 'llYouMayKnow'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    InviteFragment target = this.target;
    // A second unbind call reaches this check and throws, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.llYouMayKnow = null;
    target.mViewPager = null;
  }
}
