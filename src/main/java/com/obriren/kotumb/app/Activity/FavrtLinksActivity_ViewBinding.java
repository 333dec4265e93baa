/*
 * Binds the links screen's toolbar and header from a root view into the activity's fields and
 * nulls them on unbind, which throws if called twice.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class FavrtLinksActivity_ViewBinding implements Unbinder {
  private FavrtLinksActivity target;

  public FavrtLinksActivity_ViewBinding(FavrtLinksActivity target) {
    // Uses the window's decor view as the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  public FavrtLinksActivity_ViewBinding(FavrtLinksActivity target, View source) {
    this.target = target;

    // Found under id toolbar, unlike the education screen's toolbar_actionbar; a missing view
    // throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    FavrtLinksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
  }
}
