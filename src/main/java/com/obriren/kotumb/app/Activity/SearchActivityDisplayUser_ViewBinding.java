/*
 * Binds the five views of SearchActivityDisplayUser. The constructor looks each one up by id in
 * the source view and assigns it to the activity's fields, and unbind sets those fields back to
 * null, once only.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class SearchActivityDisplayUser_ViewBinding implements Unbinder {
  private SearchActivityDisplayUser target;

  /**
   * Without an explicit source, the window's decor view is searched.
   */
  public SearchActivityDisplayUser_ViewBinding(SearchActivityDisplayUser target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivityDisplayUser_ViewBinding(SearchActivityDisplayUser target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, and the string names
    // the field in that message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", ListView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivityDisplayUser target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.searchview = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.no_data = null;
  }
}
