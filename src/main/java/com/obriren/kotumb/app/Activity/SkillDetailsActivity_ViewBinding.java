/*
 * Binds SkillDetailsActivity's four annotated views: the constructor finds each id in the given
 * root, or in the window's decor view, checks its type and stores it in the matching field, and
 * unbind clears those fields. ButterKnife's required-view lookup throws when an id is missing or
 * of the wrong type, and a second unbind throws because the target is already cleared.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class SkillDetailsActivity_ViewBinding implements Unbinder {
  private SkillDetailsActivity target;

  public SkillDetailsActivity_ViewBinding(SkillDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SkillDetailsActivity_ViewBinding(SkillDetailsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
  }

  @Override
  public void unbind() {
    SkillDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ivUser = null;
    target.back = null;
    target.header = null;
  }
}
