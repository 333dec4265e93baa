/*
 * Looks up the required tvInviteCount view in the source view and stores it on the target
 * fragment; unbind clears that field and the stored target.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobsFragment_ViewBinding implements Unbinder {
  private JobsFragment target;

  @UiThread
  public JobsFragment_ViewBinding(JobsFragment target, View source) {
    this.target = target;

    target.tvInviteCount = Utils.findRequiredViewAsType(source, R.id.tvInviteCount, "field 'tvInviteCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobsFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInviteCount = null;
  }
}
