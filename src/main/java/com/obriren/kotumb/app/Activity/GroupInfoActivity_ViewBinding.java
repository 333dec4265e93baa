/*
 * Looks up views of a group details layout by resource id, assigns them to fields of a
 * GroupInfoActivity, and nulls them again on unbind. Binding starts from the activity's decor view
 * by default, or from a supplied root view, and stops with an exception at the first id that is
 * missing or holds the wrong view class. unbind clears the target before the fields, so only the
 * first call succeeds.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class GroupInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null as its already-cleared marker.
   */
  private GroupInfoActivity target;

  public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
    // Uses the decor view as the search root, so the layout must be set on the activity before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public GroupInfoActivity_ViewBinding(GroupInfoActivity target, View source) {
    this.target = target;

    // The field and the id differ in name here: mToolbar is filled from the view with id toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.ivGroupImage = Utils.findRequiredViewAsType(source, R.id.ivGroupImage, "field 'ivGroupImage'", ImageView.class);
    target.lladdMembers = Utils.findRequiredViewAsType(source, R.id.lladdMembers, "field 'lladdMembers'", LinearLayout.class);
    // The requested class is RelativeLayout despite the field's prefix, so the view with this id
    // must be a RelativeLayout or this lookup throws.
    target.llJoinGroup = Utils.findRequiredViewAsType(source, R.id.llJoinGroup, "field 'llJoinGroup'", RelativeLayout.class);
    target.join_title = Utils.findRequiredViewAsType(source, R.id.join_title, "field 'join_title'", TextView.class);
    target.leave_group_btn = Utils.findRequiredViewAsType(source, R.id.leave_group_btn, "field 'leave_group_btn'", TextView.class);
    target.fabChangeImage = Utils.findRequiredViewAsType(source, R.id.fabChangeImage, "field 'fabChangeImage'", FloatingActionButton.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.tvGroupMembers = Utils.findRequiredViewAsType(source, R.id.tvGroupMembers, "field 'tvGroupMembers'", TextView.class);
    target.tvGroupSummary = Utils.findRequiredViewAsType(source, R.id.tvGroupSummary, "field 'tvGroupSummary'", TextView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    // The ViewPager and the TabLayout above are bound independently; linking them is left to the
    // activity.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.ivEditGroupAbout = Utils.findRequiredViewAsType(source, R.id.ivEditGroupAbout, "field 'ivEditGroupAbout'", ImageView.class);
    target.llGroupAbout = Utils.findRequiredViewAsType(source, R.id.llGroupAbout, "field 'llGroupAbout'", LinearLayout.class);
    target.tvGroupCategory = Utils.findRequiredViewAsType(source, R.id.tvGroupCategory, "field 'tvGroupCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupInfoActivity target = this.target;
    // Fails on a repeat call instead of nulling fields of an activity that is already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null releases the activity's hold on the views; code that reads them
    // afterwards gets NullPointerException.
    target.mToolbar = null;
    target.ivGroupImage = null;
    target.lladdMembers = null;
    target.llJoinGroup = null;
    target.join_title = null;
    target.leave_group_btn = null;
    target.fabChangeImage = null;
    target.tvGroupName = null;
    target.tvGroupMembers = null;
    target.tvGroupSummary = null;
    target.tab = null;
    target.pager = null;
    target.ivEditGroupAbout = null;
    target.llGroupAbout = null;
    target.tvGroupCategory = null;
  }
}
