/*
 * Binds and clears AppliedJobsFragment's tvInviteCount. The constructor finds R.id.tvInviteCount
 * in the source view and stores it in the fragment, throwing if it is absent; unbind sets the
 * target and the field to null and throws if called twice.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class AppliedJobsFragment_ViewBinding implements Unbinder {
  private AppliedJobsFragment target;

  public AppliedJobsFragment_ViewBinding(AppliedJobsFragment target, View source) {
    this.target = target;

    target.tvInviteCount = Utils.findRequiredViewAsType(source, R.id.tvInviteCount, "field 'tvInviteCount'", TextView.class);
  }

  @Override
  public void unbind() {
    AppliedJobsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInviteCount = null;
  }
}
