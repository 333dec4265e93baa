/*
 * Looks up the education form's toolbar, header, input fields, save buttons and progress bars by
 * resource id and stores each in a field of the activity, then nulls them all again on unbind. The
 * one-argument constructor searches the window's decor view, while the two-argument constructor
 * takes any root view and does the lookups there. The binder keeps the activity until unbind runs.
 * Unbind may run only once, since a second call throws.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class EducationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how a repeated unbind is
   * detected.
   */
  private EducationActivity target;

  public EducationActivity_ViewBinding(EducationActivity target) {
    // Resolves every id against the whole window, so the activity's content view must already be
    // set or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public EducationActivity_ViewBinding(EducationActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws instead of leaving a
    // null field, and the quoted text names the field in that error. The toolbar is found under
    // toolbar_actionbar, not toolbar.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.etDegreeLayout = Utils.findRequiredViewAsType(source, R.id.etDegreeLayout, "field 'etDegreeLayout'", TextInputLayout.class);
    // Degree and college are autocomplete fields, each paired with its own progress bar (pbDegree,
    // pbCollege) bound further down.
    target.etDegree = Utils.findRequiredViewAsType(source, R.id.etDegree, "field 'etDegree'", AutoCompleteTextView.class);
    target.etCollegeLayout = Utils.findRequiredViewAsType(source, R.id.etCollegeLayout, "field 'etCollegeLayout'", TextInputLayout.class);
    target.etCollege = Utils.findRequiredViewAsType(source, R.id.etCollege, "field 'etCollege'", AutoCompleteTextView.class);
    target.etYearOfPassingLayout = Utils.findRequiredViewAsType(source, R.id.etYearOfPassingLayout, "field 'etYearOfPassingLayout'", TextInputLayout.class);
    target.etYearOfPassing = Utils.findRequiredViewAsType(source, R.id.etYearOfPassing, "field 'etYearOfPassing'", EditText.class);
    target.etCollegeCity = Utils.findRequiredViewAsType(source, R.id.etCollegeCity, "field 'etCollegeCity'", EditText.class);
    target.etEduDesLayout = Utils.findRequiredViewAsType(source, R.id.etEduDesLayout, "field 'etEduDesLayout'", TextInputLayout.class);
    target.etEduDes = Utils.findRequiredViewAsType(source, R.id.etEduDes, "field 'etEduDes'", EditText.class);
    target.cvEduSave = Utils.findRequiredViewAsType(source, R.id.cvEduSave, "field 'cvEduSave'", CardView.class);
    target.cvEduSaveandContinue = Utils.findRequiredViewAsType(source, R.id.cvEduSaveandContinue, "field 'cvEduSaveandContinue'", CardView.class);
    target.tvEduSave = Utils.findRequiredViewAsType(source, R.id.tvEduSave, "field 'tvEduSave'", TextView.class);
    target.tvEduSaveandContinue = Utils.findRequiredViewAsType(source, R.id.tvEduSaveandContinue, "field 'tvEduSaveandContinue'", TextView.class);
    target.pbEduLoading = Utils.findRequiredViewAsType(source, R.id.pbEduLoading, "field 'pbEduLoading'", ProgressBar.class);
    // Bound as a ProgressBar, the same type as pbEduLoading, under its own id.
    target.seEduLoading = Utils.findRequiredViewAsType(source, R.id.seEduLoading, "field 'seEduLoading'", ProgressBar.class);
    target.pbDegree = Utils.findRequiredViewAsType(source, R.id.pbDegree, "field 'pbDegree'", ProgressBar.class);
    target.pbCollege = Utils.findRequiredViewAsType(source, R.id.pbCollege, "field 'pbCollege'", ProgressBar.class);
    target.llCityContainer = Utils.findRequiredViewAsType(source, R.id.llCityContainer, "field 'llCityContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EducationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails the null check above.
    this.target = null;

    // Only the activity's references are dropped; the views themselves are not detached or
    // changed.
    target.mToolbar = null;
    target.header = null;
    target.etDegreeLayout = null;
    target.etDegree = null;
    target.etCollegeLayout = null;
    target.etCollege = null;
    target.etYearOfPassingLayout = null;
    target.etYearOfPassing = null;
    target.etCollegeCity = null;
    target.etEduDesLayout = null;
    target.etEduDes = null;
    target.cvEduSave = null;
    target.cvEduSaveandContinue = null;
    target.tvEduSave = null;
    target.tvEduSaveandContinue = null;
    target.pbEduLoading = null;
    target.seEduLoading = null;
    target.pbDegree = null;
    target.pbCollege = null;
    target.llCityContainer = null;
  }
}
