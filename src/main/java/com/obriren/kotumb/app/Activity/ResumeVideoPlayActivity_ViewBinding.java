/*
 * Binds three views of ResumeVideoPlayActivity by id into its ButterKnife fields and clears them
 * again on unbind. ButterKnife.bind in onCreate creates it, using the window's decor view as the
 * root.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class ResumeVideoPlayActivity_ViewBinding implements Unbinder {
  private ResumeVideoPlayActivity target;

  @UiThread
  public ResumeVideoPlayActivity_ViewBinding(ResumeVideoPlayActivity target) {
    // Uses the activity's whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResumeVideoPlayActivity_ViewBinding(ResumeVideoPlayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type; the string names the field in that error.
    target.cv_delete_video = Utils.findRequiredViewAsType(source, R.id.cv_delete_video, "field 'cv_delete_video'", CardView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    ResumeVideoPlayActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv_delete_video = null;
    target.mToolbar = null;
    target.header = null;
  }
}
