/*
 * Copies the four views of ShareResumeActivity into its fields, searching either the decor view or
 * a given root. findRequiredViewAsType fails when an id is missing or has the wrong type. unbind
 * nulls those fields once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class ShareResumeActivity_ViewBinding implements Unbinder {
  private ShareResumeActivity target;

  public ShareResumeActivity_ViewBinding(ShareResumeActivity target) {
    // With no root given, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ShareResumeActivity_ViewBinding(ShareResumeActivity target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
  }

  @Override
  public void unbind() {
    ShareResumeActivity target = this.target;
    // A second unbind call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.mToolbar = null;
    target.pbLoading = null;
    target.wv = null;
  }
}
