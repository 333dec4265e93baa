/*
 * Looks up views of a layout by resource id and stores each in a field of a
 * ForgetPasswordActivity, then sets those fields back to null on unbind. The one-argument
 * constructor searches the activity's window decor view, so the layout must already be in that
 * window before binding. The two-argument constructor searches any given root view instead. Each
 * lookup throws when its id is missing or the view has a different type, so binding stops at the
 * first bad view. unbind can succeed only once per binding.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind runs; null here means the bindings were already cleared,
   * which unbind checks.
   */
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Delegates with the decor view as the search root, so every id below must resolve somewhere
    // inside the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    // Stored first so unbind can reach the activity later; if a lookup below throws, this
    // reference is already set while later fields stay unassigned.
    this.target = target;

    // The quoted text only labels the field in the exception message, which ButterKnife raises
    // when the id is absent or the found view is not the requested class.
    target.llUserNameContainer = Utils.findRequiredViewAsType(source, R.id.llUserNameContainer, "field 'llUserNameContainer'", LinearLayout.class);
    target.llQuestionsContainer = Utils.findRequiredViewAsType(source, R.id.llQuestionsContainer, "field 'llQuestionsContainer'", LinearLayout.class);
    target.llPasswordContainer = Utils.findRequiredViewAsType(source, R.id.llPasswordContainer, "field 'llPasswordContainer'", LinearLayout.class);
    target.etUserNameLayout = Utils.findRequiredViewAsType(source, R.id.etUserNameLayout, "field 'etUserNameLayout'", TextInputLayout.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.cvSubmit = Utils.findRequiredViewAsType(source, R.id.cvSubmit, "field 'cvSubmit'", CardView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    target.tvQuestionOne = Utils.findRequiredViewAsType(source, R.id.tvQuestionOne, "field 'tvQuestionOne'", TextView.class);
    // Each layout wrapper and its text field are separate lookups, so the activity gets both the
    // TextInputLayout and the EditText for the same input.
    target.etQuestionOneLayout = Utils.findRequiredViewAsType(source, R.id.etQuestionOneLayout, "field 'etQuestionOneLayout'", TextInputLayout.class);
    target.etQuestionOne = Utils.findRequiredViewAsType(source, R.id.etQuestionOne, "field 'etQuestionOne'", EditText.class);
    target.tvQuestionTwo = Utils.findRequiredViewAsType(source, R.id.tvQuestionTwo, "field 'tvQuestionTwo'", TextView.class);
    target.etQuestionTwoLayout = Utils.findRequiredViewAsType(source, R.id.etQuestionTwoLayout, "field 'etQuestionTwoLayout'", TextInputLayout.class);
    target.etQuestionTwo = Utils.findRequiredViewAsType(source, R.id.etQuestionTwo, "field 'etQuestionTwo'", EditText.class);
    target.cvQuestionSubmit = Utils.findRequiredViewAsType(source, R.id.cvQuestionSubmit, "field 'cvQuestionSubmit'", CardView.class);
    target.etPasswordLayout = Utils.findRequiredViewAsType(source, R.id.etPasswordLayout, "field 'etPasswordLayout'", TextInputLayout.class);
    target.etCPasswordLayout = Utils.findRequiredViewAsType(source, R.id.etCPasswordLayout, "field 'etCPasswordLayout'", TextInputLayout.class);
    // Assignment order follows no layout order; any order works because every lookup is
    // independent of the others.
    target.etCPassword = Utils.findRequiredViewAsType(source, R.id.etCPassword, "field 'etCPassword'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.cvUpdate = Utils.findRequiredViewAsType(source, R.id.cvUpdate, "field 'cvUpdate'", CardView.class);
    target.pbChangeLoading = Utils.findRequiredViewAsType(source, R.id.pbChangeLoading, "field 'pbChangeLoading'", ProgressBar.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    target.ivUserName = Utils.findRequiredViewAsType(source, R.id.ivUserName, "field 'ivUserName'", ImageView.class);
    target.ivQuestionOne = Utils.findRequiredViewAsType(source, R.id.ivQuestionOne, "field 'ivQuestionOne'", ImageView.class);
    target.ivQuestionTwo = Utils.findRequiredViewAsType(source, R.id.ivQuestionTwo, "field 'ivQuestionTwo'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the nulling loop below without losing
    // the reference.
    ForgetPasswordActivity target = this.target;
    // A second unbind, or one after the target was cleared, fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before touching the views, so even if this method is entered again it hits the check
    // above.
    this.target = null;

    // Nulling every bound field drops the activity's references to the views, and any later use of
    // these fields throws NullPointerException.
    target.llUserNameContainer = null;
    target.llQuestionsContainer = null;
    target.llPasswordContainer = null;
    target.etUserNameLayout = null;
    target.etUserName = null;
    target.cvSubmit = null;
    target.pbLoading = null;
    target.tvSubmit = null;
    target.tvQuestionOne = null;
    target.etQuestionOneLayout = null;
    target.etQuestionOne = null;
    target.tvQuestionTwo = null;
    target.etQuestionTwoLayout = null;
    target.etQuestionTwo = null;
    target.cvQuestionSubmit = null;
    target.etPasswordLayout = null;
    target.etCPasswordLayout = null;
    target.etCPassword = null;
    target.etPassword = null;
    target.cvUpdate = null;
    target.pbChangeLoading = null;
    target.tvUpdate = null;
    target.ivUserName = null;
    target.ivQuestionOne = null;
    target.ivQuestionTwo = null;
  }
}
