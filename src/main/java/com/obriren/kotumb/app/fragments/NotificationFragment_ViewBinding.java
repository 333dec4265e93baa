/*
 * Binds six views of a NotificationFragment's layout, its swipe-to-refresh container among them,
 * to the fragment's fields, and releases them again under ButterKnife's Unbinder contract. Binding
 * happens once, in the constructor. unbind clears the fields and the stored fragment, and a
 * repeated unbind throws.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // Every id must exist under source with the given type, or the lookup throws with the quoted
    // field name in its message.
    target.new_notifications = Utils.findRequiredViewAsType(source, R.id.new_notifications, "field 'new_notifications'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.swipelayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipelayout'", SwipeRefreshLayout.class);
    target.tvNoNotification = Utils.findRequiredViewAsType(source, R.id.tvNoNotification, "field 'tvNoNotification'", TextView.class);
  }

  @Override
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a later unbind fail the null check above.
    this.target = null;

    target.new_notifications = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.swipelayout = null;
    target.tvNoNotification = null;
  }
}
