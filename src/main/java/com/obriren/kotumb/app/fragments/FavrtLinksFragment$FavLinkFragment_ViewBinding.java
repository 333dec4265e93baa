/*
 * Binds the view fields of FavrtLinksFragment.FavLinkFragment to views found by id in its inflated
 * layout, and clears them again. The constructor does every lookup at once and unbind releases
 * them. ButterKnife.bind in that fragment's onCreateView finds this class by its name.
 */
package com.obriren.kotumb.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class FavrtLinksFragment$FavLinkFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which checks it to reject a second call.
   */
  private FavrtLinksFragment.FavLinkFragment target;

  @UiThread
  public FavrtLinksFragment$FavLinkFragment_ViewBinding(FavrtLinksFragment.FavLinkFragment target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type, so a layout change fails here rather than leaving a null field.
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.tvLinks = Utils.findRequiredViewAsType(source, R.id.tvLinks, "field 'tvLinks'", TextView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", ImageView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavrtLinksFragment.FavLinkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind throws at the check above.
    this.target = null;

    target.rvUserList = null;
    target.tvLinks = null;
    target.llLoading = null;
    target.llNotFound = null;
    target.adView = null;
    target.rlAdView = null;
  }
}
