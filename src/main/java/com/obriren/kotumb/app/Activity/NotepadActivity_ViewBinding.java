/*
 * Looks up the notepad screen's toolbar, header, list, loading, add-note, ad-banner and not-found
 * views by id and assigns them to NotepadActivity's fields; unbind sets the same fields back to
 * null. The one-argument constructor searches the window's decor view, so the layout must already
 * be set, as NotepadActivity.onCreate does before ButterKnife.bind. Each lookup casts the view to
 * the field's class and labels it with the field name.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class NotepadActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private NotepadActivity target;

  public NotepadActivity_ViewBinding(NotepadActivity target) {
    // The decor view is the window's root, so any id in the content layout is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  public NotepadActivity_ViewBinding(NotepadActivity target, View source) {
    this.target = target;

    // R.id.toolbar is bound to mToolbar, the only field here whose name differs from its id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.rvUserList = Utils.findRequiredViewAsType(source, R.id.rvUserList, "field 'rvUserList'", RecyclerView.class);
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.llAddNote = Utils.findRequiredViewAsType(source, R.id.llAddNote, "field 'llAddNote'", CardView.class);
    target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rlAdView, "field 'rlAdView'", RelativeLayout.class);
    target.llNotFound = Utils.findRequiredViewAsType(source, R.id.llNotFound, "field 'llNotFound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotepadActivity target = this.target;
    // A second unbind throws here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.rvUserList = null;
    target.llLoading = null;
    target.llAddNote = null;
    target.rlAdView = null;
    target.llNotFound = null;
  }
}
