/*
 * Connects ContactFeedbackActivity's view fields to views in an inflated hierarchy and clears them
 * again later. The constructor looks up each id once and stores the cast view in the activity's
 * package-visible field; unbind() reverses this and may run once.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class ContactFeedbackActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind(). Its null state is how a second unbind() is
   * detected.
   */
  private ContactFeedbackActivity target;

  /**
   * The window's decor view is the root, so the activity's layout must already be set, or the
   * lookups below fail.
   */
  public ContactFeedbackActivity_ViewBinding(ContactFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactFeedbackActivity_ViewBinding(ContactFeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is missing from source or the view has
    // another class, and the message names the quoted field. A layout change that drops or retypes
    // one of these 15 views therefore fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etNameLayout = Utils.findRequiredViewAsType(source, R.id.etNameLayout, "field 'etNameLayout'", TextInputLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etEmailLayout = Utils.findRequiredViewAsType(source, R.id.etEmailLayout, "field 'etEmailLayout'", TextInputLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etPhoneLayout = Utils.findRequiredViewAsType(source, R.id.etPhoneLayout, "field 'etPhoneLayout'", TextInputLayout.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.etSubject, "field 'etSubject'", EditText.class);
    target.etSubjectLayout = Utils.findRequiredViewAsType(source, R.id.etSubjectLayout, "field 'etSubjectLayout'", TextInputLayout.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    target.etMessageLayout = Utils.findRequiredViewAsType(source, R.id.etMessageLayout, "field 'etMessageLayout'", TextInputLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.cvSave = Utils.findRequiredViewAsType(source, R.id.cvSave, "field 'cvSave'", CardView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactFeedbackActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer holds the
    // activity once unbind returns.
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.etName = null;
    target.etNameLayout = null;
    target.etEmail = null;
    target.etEmailLayout = null;
    target.etPhone = null;
    target.etPhoneLayout = null;
    target.etSubject = null;
    target.etSubjectLayout = null;
    target.etMessage = null;
    target.etMessageLayout = null;
    target.pbLoading = null;
    target.cvSave = null;
    target.tvSave = null;
  }
}
