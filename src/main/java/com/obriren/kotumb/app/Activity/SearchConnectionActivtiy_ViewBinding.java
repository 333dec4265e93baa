/*
 * Looks up the toolbar, search box, user list, loading panel and no-data text of a
 * SearchConnectionActivtiy screen and stores them in the activity's fields, and unbind nulls them
 * again. The one-argument constructor searches from the window's decor view, so it needs the
 * content view to be set first. These fields must be filled before the activity's setup code
 * touches them.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class SearchConnectionActivtiy_ViewBinding implements Unbinder {
    private SearchConnectionActivtiy target;

    public SearchConnectionActivtiy_ViewBinding(SearchConnectionActivtiy target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchConnectionActivtiy_ViewBinding(SearchConnectionActivtiy target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
        target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
        // The loading panel and no-data text are bound as well, because the search replies toggle
        // their visibility.
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
        target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchConnectionActivtiy target = this.target;
        // Clearing the target reference first makes a second unbind call throw instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.searchview = null;
        target.rvUserList = null;
        target.llLoading = null;
        target.no_data = null;
    }
}
