/*
 * Connects a NotepadFragment's fields to the views of its inflated layout and later releases them,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id under source
 * and stores it on the fragment. unbind nulls the same eight fields and forgets the fragment, so
 * it can succeed only once per binding.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class NotepadFragment_ViewBinding implements Unbinder {
  private NotepadFragment target;

  public NotepadFragment_ViewBinding(NotepadFragment target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted field name in its message, if the id is absent
    // under source or the view is not of the given class, so the layout must provide all eight
    // ids.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llAddNote = Utils.findRequiredViewAsType(source, R.id.llAddNote, "field 'llAddNote'", CardView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotepadFragment target = this.target;
    // A second unbind throws rather than doing nothing, because the first one already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llAddNote = null;
    target.adView = null;
    target.rlAdView = null;
    target.llNotFound = null;
  }
}
