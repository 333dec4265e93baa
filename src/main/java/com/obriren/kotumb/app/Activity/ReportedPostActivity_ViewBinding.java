/*
 * Fills each view field of ReportedPostActivity by looking up its id under a root view, and nulls
 * those fields again on unbind.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class ReportedPostActivity_ViewBinding implements Unbinder {
    private ReportedPostActivity target;

    /**
     * Uses the window's decor view as the root, so the ids are looked up anywhere in the
     * activity's layout.
     */
    public ReportedPostActivity_ViewBinding(ReportedPostActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReportedPostActivity_ViewBinding(ReportedPostActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field when the id is absent or the
        // view has a different type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
        target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        target.rvPostList = Utils.findRequiredViewAsType(source, R.id.rvPostList, "field 'rvPostList'", RecyclerView.class);
        target.cvPost = Utils.findRequiredViewAsType(source, R.id.cvPost, "field 'cvPost'", CardView.class);
    }

    @Override
    public void unbind() {
        ReportedPostActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.header = null;
        target.llLoading = null;
        target.llNotFound = null;
        target.container = null;
        target.rvPostList = null;
        target.cvPost = null;
    }
}
