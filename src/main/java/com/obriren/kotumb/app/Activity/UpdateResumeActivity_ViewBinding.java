/*
 * Binds each view field of UpdateResumeActivity by id from a root view and clears those fields
 * again on unbind. ButterKnife.bind(activity) finds this class by its name and calls the
 * one-argument constructor, which uses the window's decor view as the root, so the activity's
 * content view must be set first. Each lookup requires the view to exist with the stated type;
 * otherwise it fails, and the error carries the quoted field description.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class UpdateResumeActivity_ViewBinding implements Unbinder {
  private UpdateResumeActivity target;

  public UpdateResumeActivity_ViewBinding(UpdateResumeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each id is resolved within source. The quoted strings only name the field in a failure
   * message.
   */
  public UpdateResumeActivity_ViewBinding(UpdateResumeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.resumefirstName = Utils.findRequiredViewAsType(source, R.id.rsFirstName, "field 'resumefirstName'", EditText.class);
    target.resumeMiddleName = Utils.findRequiredViewAsType(source, R.id.rsMiddleName, "field 'resumeMiddleName'", EditText.class);
    target.resumeLastName = Utils.findRequiredViewAsType(source, R.id.rsLastName, "field 'resumeLastName'", EditText.class);
    target.resumeEmail = Utils.findRequiredViewAsType(source, R.id.rsEmail, "field 'resumeEmail'", EditText.class);
    target.resumeState = Utils.findRequiredViewAsType(source, R.id.rsState, "field 'resumeState'", EditText.class);
    target.resumeProfileSummery = Utils.findRequiredViewAsType(source, R.id.rsProfileSummery, "field 'resumeProfileSummery'", EditText.class);
    target.resumeAddress = Utils.findRequiredViewAsType(source, R.id.rsAddress, "field 'resumeAddress'", EditText.class);
    target.resumePinCode = Utils.findRequiredViewAsType(source, R.id.rsPincode, "field 'resumePinCode'", EditText.class);
    target.resumeCity = Utils.findRequiredViewAsType(source, R.id.rsCity, "field 'resumeCity'", EditText.class);
    target.rsFirstNameLayout = Utils.findRequiredViewAsType(source, R.id.rsFirstNameLayout, "field 'rsFirstNameLayout'", TextInputLayout.class);
    target.rsMIddleNameLayout = Utils.findRequiredViewAsType(source, R.id.rsMIddleNameLayout, "field 'rsMIddleNameLayout'", TextInputLayout.class);
    target.rsLastNameLayout = Utils.findRequiredViewAsType(source, R.id.rsLastNameLayout, "field 'rsLastNameLayout'", TextInputLayout.class);
    target.rsPincodeLayout = Utils.findRequiredViewAsType(source, R.id.rsPincodeLayout, "field 'rsPincodeLayout'", TextInputLayout.class);
    // The field is spelled rsSateLayout but is bound to the rsStateLayout id.
    target.rsSateLayout = Utils.findRequiredViewAsType(source, R.id.rsStateLayout, "field 'rsSateLayout'", TextInputLayout.class);
    target.rsCityLayout = Utils.findRequiredViewAsType(source, R.id.rsCityLayout, "field 'rsCityLayout'", TextInputLayout.class);
    target.rsProfileSummaryLayout = Utils.findRequiredViewAsType(source, R.id.rsProfileSummaryLayout, "field 'rsProfileSummaryLayout'", TextInputLayout.class);
    target.rsEmailLayout = Utils.findRequiredViewAsType(source, R.id.rsEmailLayout, "field 'rsEmailLayout'", TextInputLayout.class);
    target.updateResume = Utils.findRequiredViewAsType(source, R.id.tvResumeUpdate, "field 'updateResume'", TextView.class);
  }

  /**
   * Clears target before nulling the fields, so a second call finds it null and throws instead of
   * touching the activity again. Afterwards, each field the constructor set is null again.
   */
  @Override
  public void unbind() {
    UpdateResumeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.resumefirstName = null;
    target.resumeMiddleName = null;
    target.resumeLastName = null;
    target.resumeEmail = null;
    target.resumeState = null;
    target.resumeProfileSummery = null;
    target.resumeAddress = null;
    target.resumePinCode = null;
    target.resumeCity = null;
    target.rsFirstNameLayout = null;
    target.rsMIddleNameLayout = null;
    target.rsLastNameLayout = null;
    target.rsPincodeLayout = null;
    target.rsSateLayout = null;
    target.rsCityLayout = null;
    target.rsProfileSummaryLayout = null;
    target.rsEmailLayout = null;
    target.updateResume = null;
  }
}
