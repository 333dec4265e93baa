/*
 * Binds the five views used by JobSearchActivity to its package-visible fields by id, requiring
 * each view to exist with the expected type. unbind sets those fields back to null, and a second
 * unbind fails because target has already been cleared.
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

public class JobSearchActivity_ViewBinding implements Unbinder {
    private JobSearchActivity target;

    public JobSearchActivity_ViewBinding(JobSearchActivity target) {
        // Uses the window's decor view as the root for the id lookups.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails with the quoted field name if the view is absent or of the wrong type.
     */
    public JobSearchActivity_ViewBinding(JobSearchActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.searchview = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'searchview'", SearchView.class);
        target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", ListView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
        target.no_data = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'no_data'", TextView.class);
    }

    @Override
    public void unbind() {
        JobSearchActivity target = this.target;
        // Target is cleared on the first call, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.searchview = null;
        target.rvUserList = null;
        target.llLoading = null;
        target.no_data = null;
    }
}
