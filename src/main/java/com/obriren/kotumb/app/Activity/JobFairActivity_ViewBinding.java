/*
 * Connects JobFairActivity's toolbar, back button and header fields to their views under a source
 * view, which defaults to the window's decor view, and clears them on unbind. tabLayout and
 * viewPager are not bound here; the activity looks them up itself.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobFairActivity_ViewBinding implements Unbinder {
  private JobFairActivity target;

  @UiThread
  public JobFairActivity_ViewBinding(JobFairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobFairActivity_ViewBinding(JobFairActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobFairActivity target = this.target;
    // A second unbind throws, because the first one has dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.back = null;
    target.header = null;
  }
}
