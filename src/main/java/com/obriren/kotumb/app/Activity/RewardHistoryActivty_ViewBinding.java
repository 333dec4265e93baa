/*
 * Connects each view field of RewardHistoryActivty to the view with its layout id and clears them
 * again on unbind. The constructor looks up every id under the source view and casts it to the
 * field's type; Butter Knife's findRequired helpers throw when an id is not found. unbind nulls
 * every bound field and can be called only once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class RewardHistoryActivty_ViewBinding implements Unbinder {
  private RewardHistoryActivty target;

  public RewardHistoryActivty_ViewBinding(RewardHistoryActivty target) {
    // Without an explicit root, the activity window's decor view is the view that gets searched.
    this(target, target.getWindow().getDecorView());
  }

  public RewardHistoryActivty_ViewBinding(RewardHistoryActivty target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'llLoading'", ProgressBar.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv, "field 'textView'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // ivUser is declared as a plain View, so no cast is needed and findRequiredView is used.
    target.ivUser = Utils.findRequiredView(source, R.id.ivUser, "field 'ivUser'");
    target.swipelayout = Utils.findRequiredViewAsType(source, R.id.swipelayout, "field 'swipelayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RewardHistoryActivty target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.back = null;
    target.listView = null;
    target.llNotFound = null;
    target.llLoading = null;
    target.textView = null;
    target.header = null;
    target.ivUser = null;
    target.swipelayout = null;
  }
}
