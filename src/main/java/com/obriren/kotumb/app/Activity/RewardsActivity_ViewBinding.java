/*
 * Connects the four view fields of RewardsActivity to views by layout id and clears them on
 * unbind. Each lookup goes through Butter Knife's findRequiredViewAsType, which throws when an id
 * is not found. Because unbind nulls target, it can run only once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class RewardsActivity_ViewBinding implements Unbinder {
  private RewardsActivity target;

  public RewardsActivity_ViewBinding(RewardsActivity target) {
    // The activity window's decor view is used as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public RewardsActivity_ViewBinding(RewardsActivity target, View source) {
    this.target = target;

    target.rewardToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'rewardToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvCurrentPoint = Utils.findRequiredViewAsType(source, R.id.tv_current_point, "field 'tvCurrentPoint'", TextView.class);
    target.points_layout = Utils.findRequiredViewAsType(source, R.id.points_layout, "field 'points_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RewardsActivity target = this.target;
    // Throws on a repeated unbind, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardToolbar = null;
    target.header = null;
    target.tvCurrentPoint = null;
    target.points_layout = null;
  }
}
