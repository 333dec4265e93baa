/*
 * Binds the connections screen's view fields to the views with the matching ids and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root. Each
 * lookup throws if the id is missing or the view has another type.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ConnectionsMessageActivity_ViewBinding implements Unbinder {
  private ConnectionsMessageActivity target;

  /**
   * Uses the window's decor view as the root, so it can only be used once setContentView has run.
   */
  public ConnectionsMessageActivity_ViewBinding(ConnectionsMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each field is filled from the source view by id. A missing or wrongly typed view stops binding
   * with an error that names the field.
   */
  public ConnectionsMessageActivity_ViewBinding(ConnectionsMessageActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.tvNouser = Utils.findRequiredViewAsType(source, R.id.tvNouser, "field 'tvNouser'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConnectionsMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.fab = null;
    target.tvNouser = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llNotFound = null;
  }
}
