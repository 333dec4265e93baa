/*
 * Connects JobsDetailsActivity's view fields to the views in its layout and clears them again. The
 * constructor looks up each id in the given root view, which by default is the window's decor
 * view, and assigns the view to the matching field. A missing view, or one of the wrong type,
 * throws with the field's name in the message. unbind nulls every field and throws
 * IllegalStateException if it is called a second time.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;

public class JobsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are assigned. It is null after unbind, which is how a second unbind
   * is detected.
   */
  private JobsDetailsActivity target;

  public JobsDetailsActivity_ViewBinding(JobsDetailsActivity target) {
    // Searches the whole window's view tree, so it works only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public JobsDetailsActivity_ViewBinding(JobsDetailsActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description that is used only in the error text when the id is
    // absent or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tvJobProfileName = Utils.findRequiredViewAsType(source, R.id.tvJobProfileName, "field 'tvJobProfileName'", TextView.class);
    target.tvremarks = Utils.findRequiredViewAsType(source, R.id.tvremarks, "field 'tvremarks'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvJobStatus = Utils.findRequiredViewAsType(source, R.id.tvJobStatus, "field 'tvJobStatus'", TextView.class);
    target.tvSkills = Utils.findRequiredViewAsType(source, R.id.tvSkills, "field 'tvSkills'", TextView.class);
    target.tvOrganization = Utils.findRequiredViewAsType(source, R.id.tvOrganization, "field 'tvOrganization'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvJobType = Utils.findRequiredViewAsType(source, R.id.tvJobType, "field 'tvJobType'", TextView.class);
    target.tvExpirience = Utils.findRequiredViewAsType(source, R.id.tvExpirience, "field 'tvExpirience'", TextView.class);
    target.tvEducation = Utils.findRequiredViewAsType(source, R.id.tvEducation, "field 'tvEducation'", TextView.class);
    target.tvSalary = Utils.findRequiredViewAsType(source, R.id.tvSalary, "field 'tvSalary'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.apply_btn = Utils.findRequiredViewAsType(source, R.id.apply_btn, "field 'apply_btn'", Button.class);
    target.share_btn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'share_btn'", Button.class);
  }

  @Override
  public void unbind() {
    JobsDetailsActivity target = this.target;
    // Clearing target before the fields makes any later unbind fail at once, before it touches any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mToolbar = null;
    target.ivUser = null;
    target.back = null;
    target.header = null;
    target.tvJobProfileName = null;
    target.tvremarks = null;
    target.tvCompanyName = null;
    target.tvJobStatus = null;
    target.tvSkills = null;
    target.tvOrganization = null;
    target.tvAddress = null;
    target.tvJobType = null;
    target.tvExpirience = null;
    target.tvEducation = null;
    target.tvSalary = null;
    target.tvDescription = null;
    target.apply_btn = null;
    target.share_btn = null;
  }
}
