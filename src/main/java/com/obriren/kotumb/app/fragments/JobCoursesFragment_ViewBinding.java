/*
 * Binds JobCoursesFragment's tvAbout field to the view with id tvAbout and fails at bind time if
 * the layout lacks it. unbind nulls the field, and calling unbind twice throws because target is
 * already cleared.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobCoursesFragment_ViewBinding implements Unbinder {
  private JobCoursesFragment target;

  public JobCoursesFragment_ViewBinding(JobCoursesFragment target, View source) {
    this.target = target;

    target.tvAbout = Utils.findRequiredViewAsType(source, R.id.tvAbout, "field 'tvAbout'", TextView.class);
  }

  @Override
  public void unbind() {
    JobCoursesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAbout = null;
  }
}
