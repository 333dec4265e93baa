/*
 * Fills GroupInviteActivity's view fields with the views found by id and clears them again. The
 * one-argument constructor searches the activity's decor view. Each lookup is required and throws
 * when the id is missing or the view has another type.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class GroupInviteActivity_ViewBinding implements Unbinder {
    private GroupInviteActivity target;

    public GroupInviteActivity_ViewBinding(GroupInviteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GroupInviteActivity_ViewBinding(GroupInviteActivity target, View source) {
        this.target = target;

        // The quoted field name appears in the error raised when a lookup fails.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
        target.tvNouser = Utils.findRequiredViewAsType(source, R.id.tvNouser, "field 'tvNouser'", TextView.class);
        target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
        target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
        target.fabAddConnections = Utils.findRequiredViewAsType(source, R.id.fabAddConnections, "field 'fabAddConnections'", FloatingActionButton.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
        target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GroupInviteActivity target = this.target;
        // target is nulled on the first call, so any repeated unbind fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.header = null;
        target.tvNouser = null;
        target.rvUserList = null;
        target.llLoading = null;
        target.llNotFound = null;
        target.fabAddConnections = null;
        target.adView = null;
        target.rlAdView = null;
    }
}
