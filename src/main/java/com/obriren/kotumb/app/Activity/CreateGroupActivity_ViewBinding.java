/*
 * Fills CreateGroupActivity's view fields from a view hierarchy by id and clears them again in
 * unbind(). The one-argument constructor searches the window's decor view, while the two-argument
 * one accepts any root. Either constructor leaves all 19 fields set or throws on the first missing
 * or wrongly typed view. unbind() may be called once, after which the activity holds none of these
 * view references.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.View.CircleImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind(); its null state marks the bindings as
   * released.
   */
  private CreateGroupActivity target;

  /**
   * This delegates to the two-argument constructor with the decor view, so the layout must already
   * be set on the window.
   */
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    // The toolbar is looked up under R.id.toolbar. Any id missing from the layout, or a view of
    // another class, makes the lookup throw IllegalStateException with the quoted field
    // description.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pbImageLoading, "field 'pbImageLoading'", ProgressBar.class);
    target.etGroupNameLayout = Utils.findRequiredViewAsType(source, R.id.etGroupNameLayout, "field 'etGroupNameLayout'", TextInputLayout.class);
    // Group name and summary bind as TextInputEditText. Type and category have layouts here but no
    // text field, only the two Spinner fields below.
    target.etGroupName = Utils.findRequiredViewAsType(source, R.id.etGroupName, "field 'etGroupName'", TextInputEditText.class);
    target.etGroupTypeLayout = Utils.findRequiredViewAsType(source, R.id.etGroupTypeLayout, "field 'etGroupTypeLayout'", TextInputLayout.class);
    target.etGroupCateLayout = Utils.findRequiredViewAsType(source, R.id.etGroupCateLayout, "field 'etGroupCateLayout'", TextInputLayout.class);
    target.etGroupSumLayout = Utils.findRequiredViewAsType(source, R.id.etGroupSumLayout, "field 'etGroupSumLayout'", TextInputLayout.class);
    target.etGroupSum = Utils.findRequiredViewAsType(source, R.id.etGroupSum, "field 'etGroupSum'", TextInputEditText.class);
    target.spGroupType = Utils.findRequiredViewAsType(source, R.id.spGroupType, "field 'spGroupType'", Spinner.class);
    target.spGroupCategory = Utils.findRequiredViewAsType(source, R.id.spGroupCategory, "field 'spGroupCategory'", Spinner.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.llSave, "field 'llSave'", LinearLayout.class);
    target.llSpace = Utils.findRequiredViewAsType(source, R.id.llSpace, "field 'llSpace'", LinearLayout.class);
    target.lladdMembers = Utils.findRequiredViewAsType(source, R.id.lladdMembers, "field 'lladdMembers'", LinearLayout.class);
    // ivGroupImage must be the app's CircleImageView, not a plain ImageView, or the type check in
    // the lookup fails.
    target.ivGroupImage = Utils.findRequiredViewAsType(source, R.id.ivGroupImage, "field 'ivGroupImage'", CircleImageView.class);
    target.rlChangeImage = Utils.findRequiredViewAsType(source, R.id.rlChangeImage, "field 'rlChangeImage'", RelativeLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    // The custom category field is a plain EditText paired with its own TextInputLayout, unlike
    // the TextInputEditText fields above.
    target.customCategoryEditText = Utils.findRequiredViewAsType(source, R.id.customCategoryEditText, "field 'customCategoryEditText'", EditText.class);
    target.customCategoryLayout = Utils.findRequiredViewAsType(source, R.id.customCategoryLayout, "field 'customCategoryLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    CreateGroupActivity target = this.target;
    // A second call finds target already null and throws, so the release happens exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order. A field added to or
    // removed from one list must be changed in the other too.
    target.mToolbar = null;
    target.header = null;
    target.pbImageLoading = null;
    target.etGroupNameLayout = null;
    target.etGroupName = null;
    target.etGroupTypeLayout = null;
    target.etGroupCateLayout = null;
    target.etGroupSumLayout = null;
    target.etGroupSum = null;
    target.spGroupType = null;
    target.spGroupCategory = null;
    target.llSave = null;
    target.llSpace = null;
    target.lladdMembers = null;
    target.ivGroupImage = null;
    target.rlChangeImage = null;
    target.tvSave = null;
    target.customCategoryEditText = null;
    target.customCategoryLayout = null;
  }
}
