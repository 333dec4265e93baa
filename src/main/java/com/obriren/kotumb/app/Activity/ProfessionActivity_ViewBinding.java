/*
 * Binds ProfessionActivity's view fields to its layout by id and clears them on unbind. Most
 * fields come in pairs of a TextInputLayout and the input inside it. The rest are a checkbox, a
 * spinner, four progress bars, and CardView and TextView pairs for two actions. Every lookup must
 * succeed with the right type, or construction fails before the activity can use any of these
 * views.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class ProfessionActivity_ViewBinding implements Unbinder {
  private ProfessionActivity target;

  /**
   * Uses the window's decor view as the root, so setContentView must have run before this binding
   * is made.
   */
  public ProfessionActivity_ViewBinding(ProfessionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfessionActivity_ViewBinding(ProfessionActivity target, View source) {
    this.target = target;

    // The toolbar is looked up under R.id.toolbar_actionbar, not the R.id.toolbar that
    // PostLikesActivity's layout uses, so each layout must carry the id its own binding expects.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    // Each TextInputLayout and the input inside it are bound separately, so both ids must be
    // present. The name, role and industries inputs must be AutoCompleteTextView; the date and
    // details inputs must be EditText.
    target.etNameOrgLayout = Utils.findRequiredViewAsType(source, R.id.etNameOrgLayout, "field 'etNameOrgLayout'", TextInputLayout.class);
    target.etNameOrg = Utils.findRequiredViewAsType(source, R.id.etNameOrg, "field 'etNameOrg'", AutoCompleteTextView.class);
    target.etRoleOrgLayout = Utils.findRequiredViewAsType(source, R.id.etRoleOrgLayout, "field 'etRoleOrgLayout'", TextInputLayout.class);
    target.etRoleOrg = Utils.findRequiredViewAsType(source, R.id.etRoleOrg, "field 'etRoleOrg'", AutoCompleteTextView.class);
    target.etIndustriesLayout = Utils.findRequiredViewAsType(source, R.id.etIndustriesLayout, "field 'etIndustriesLayout'", TextInputLayout.class);
    target.etIndustries = Utils.findRequiredViewAsType(source, R.id.etIndustries, "field 'etIndustries'", AutoCompleteTextView.class);
    target.etDateFromOrgLayout = Utils.findRequiredViewAsType(source, R.id.etDateFromOrgLayout, "field 'etDateFromOrgLayout'", TextInputLayout.class);
    target.etDateFromOrg = Utils.findRequiredViewAsType(source, R.id.etDateFromOrg, "field 'etDateFromOrg'", EditText.class);
    target.etDateToOrgLayout = Utils.findRequiredViewAsType(source, R.id.etDateToOrgLayout, "field 'etDateToOrgLayout'", TextInputLayout.class);
    target.etDateToOrg = Utils.findRequiredViewAsType(source, R.id.etDateToOrg, "field 'etDateToOrg'", EditText.class);
    target.etWorkDetailsOrgLayout = Utils.findRequiredViewAsType(source, R.id.etWorkDetailsOrgLayout, "field 'etWorkDetailsOrgLayout'", TextInputLayout.class);
    target.etWorkDetailsOrg = Utils.findRequiredViewAsType(source, R.id.etWorkDetailsOrg, "field 'etWorkDetailsOrg'", EditText.class);
    target.cbCurrentOrg = Utils.findRequiredViewAsType(source, R.id.cbCurrentOrg, "field 'cbCurrentOrg'", CheckBox.class);
    target.cvOrgSave = Utils.findRequiredViewAsType(source, R.id.cvOrgSave, "field 'cvOrgSave'", CardView.class);
    target.tvOrgSave = Utils.findRequiredViewAsType(source, R.id.tvOrgSave, "field 'tvOrgSave'", TextView.class);
    // These four bars are checked as android.widget.ProgressBar, so the views under these ids must
    // be of that class or a subclass.
    target.pbOrgLoading = Utils.findRequiredViewAsType(source, R.id.pbOrgLoading, "field 'pbOrgLoading'", ProgressBar.class);
    target.pbRoleOrg = Utils.findRequiredViewAsType(source, R.id.pbRoleOrg, "field 'pbRoleOrg'", ProgressBar.class);
    target.pbOrg = Utils.findRequiredViewAsType(source, R.id.pbOrg, "field 'pbOrg'", ProgressBar.class);
    // The spinner is bound alongside the etIndustries input, and both ids must be in the layout.
    target.spIndustry = Utils.findRequiredViewAsType(source, R.id.spIndustry, "field 'spIndustry'", Spinner.class);
    target.cvEduSaveandContinue = Utils.findRequiredViewAsType(source, R.id.cvEduSaveandContinue, "field 'cvEduSaveandContinue'", CardView.class);
    target.seEduLoading = Utils.findRequiredViewAsType(source, R.id.seEduLoading, "field 'seEduLoading'", ProgressBar.class);
    target.tvEduSaveandContinue = Utils.findRequiredViewAsType(source, R.id.tvEduSaveandContinue, "field 'tvEduSaveandContinue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfessionActivity target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, any code in the activity that reads them after unbind gets null.
    target.mToolbar = null;
    target.header = null;
    target.etNameOrgLayout = null;
    target.etNameOrg = null;
    target.etRoleOrgLayout = null;
    target.etRoleOrg = null;
    target.etIndustriesLayout = null;
    target.etIndustries = null;
    target.etDateFromOrgLayout = null;
    target.etDateFromOrg = null;
    target.etDateToOrgLayout = null;
    target.etDateToOrg = null;
    target.etWorkDetailsOrgLayout = null;
    target.etWorkDetailsOrg = null;
    target.cbCurrentOrg = null;
    target.cvOrgSave = null;
    target.tvOrgSave = null;
    target.pbOrgLoading = null;
    target.pbRoleOrg = null;
    target.pbOrg = null;
    target.spIndustry = null;
    target.cvEduSaveandContinue = null;
    target.seEduLoading = null;
    target.tvEduSaveandContinue = null;
  }
}
