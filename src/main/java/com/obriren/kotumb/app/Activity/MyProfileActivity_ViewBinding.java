/*
 * Looks up the profile screen's language, date-of-birth, challenged, gender, middle-name and
 * education views by id and stores them in the matching fields of a MyProfileActivity, then sets
 * those fields back to null on unbind. The one-argument constructor searches the activity window's
 * decor view, so it must run after the activity's content view is set. Each lookup passes
 * Utils.findRequiredViewAsType a label naming the target field, so a missing view can be reported
 * against that field.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class MyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null here means the bindings have already been cleared.
   */
  private MyProfileActivity target;

  public MyProfileActivity_ViewBinding(MyProfileActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
    this.target = target;

    // Each lookup casts the found view to the stated class, so the layout's view types must match
    // the field types.
    target.maLanguageLayout = Utils.findRequiredViewAsType(source, R.id.maLanguageLayout, "field 'maLanguageLayout'", TextInputLayout.class);
    target.maLanguage = Utils.findRequiredViewAsType(source, R.id.maLanguage, "field 'maLanguage'", MultiAutoCompleteTextView.class);
    target.ivLanguage = Utils.findRequiredViewAsType(source, R.id.ivLanguage, "field 'ivLanguage'", ImageView.class);
    target.cbDOB = Utils.findRequiredViewAsType(source, R.id.cbDOB, "field 'cbDOB'", CheckBox.class);
    target.cbChallenged = Utils.findRequiredViewAsType(source, R.id.cbChallenged, "field 'cbChallenged'", CheckBox.class);
    target.ivDOB = Utils.findRequiredViewAsType(source, R.id.ivDOB, "field 'ivDOB'", ImageView.class);
    target.ivChallenged = Utils.findRequiredViewAsType(source, R.id.ivChallenged, "field 'ivChallenged'", ImageView.class);
    target.cbGender = Utils.findRequiredViewAsType(source, R.id.cbGender, "field 'cbGender'", CheckBox.class);
    target.etMiddleName = Utils.findRequiredViewAsType(source, R.id.etMiddleName, "field 'etMiddleName'", EditText.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.ivGender, "field 'ivGender'", ImageView.class);
    target.cvAddEducation = Utils.findRequiredViewAsType(source, R.id.cvAddEducation, "field 'cvAddEducation'", CardView.class);
    target.rvEducationList = Utils.findRequiredViewAsType(source, R.id.rvEducationList, "field 'rvEducationList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // A second unbind call finds the field already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind fails at the
    // check above.
    this.target = null;

    target.maLanguageLayout = null;
    target.maLanguage = null;
    target.ivLanguage = null;
    target.cbDOB = null;
    target.cbChallenged = null;
    target.ivDOB = null;
    target.ivChallenged = null;
    target.cbGender = null;
    target.etMiddleName = null;
    target.ivGender = null;
    target.cvAddEducation = null;
    target.rvEducationList = null;
  }
}
