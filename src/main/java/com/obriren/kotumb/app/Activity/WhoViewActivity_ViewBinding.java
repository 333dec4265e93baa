/*
 * Binds the six views WhoViewActivity uses to its fields by id, and clears them again on unbind,
 * as a Butterknife Unbinder.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class WhoViewActivity_ViewBinding implements Unbinder {
  private WhoViewActivity target;

  public WhoViewActivity_ViewBinding(WhoViewActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WhoViewActivity_ViewBinding(WhoViewActivity target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType throws when the id is missing from source or
    // the view is not of the given class, naming the field in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvNouser = Utils.findRequiredViewAsType(source, R.id.tvNouser, "field 'tvNouser'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WhoViewActivity target = this.target;
    // A binding may be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference goes first, then each field is nulled, so neither side keeps the
    // other's views.
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.tvNouser = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llNotFound = null;
  }
}
