/*
 * Binds JobAboutUsFragment's tvAbout field to the view with id tvAbout and fails at bind time if
 * the layout lacks it. unbind clears the field, and a second unbind throws because target is
 * already null.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobAboutUsFragment_ViewBinding implements Unbinder {
  private JobAboutUsFragment target;

  public JobAboutUsFragment_ViewBinding(JobAboutUsFragment target, View source) {
    this.target = target;

    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
  }

  @Override
  public void unbind() {
    JobAboutUsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAbout = null;
  }
}
