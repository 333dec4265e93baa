/*
 * Binds the view fields of AddNoteActivity. The one-argument constructor searches the activity's
 * decor view; the other looks up each id in the given view and fails if a view is missing or of
 * the wrong type. unbind clears the target and every bound field, and a second call throws
 * IllegalStateException because the target is already null.
 */
package com.obriren.kotumb.app.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obriren.kotumb.app.R;
import com.google.android.material.textfield.TextInputLayout;

public class AddNoteActivity_ViewBinding implements Unbinder {
  private AddNoteActivity target;

  public AddNoteActivity_ViewBinding(AddNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddNoteActivity_ViewBinding(AddNoteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.cvTime = Utils.findRequiredViewAsType(source, R.id.cvTime, "field 'cvTime'", CardView.class);
    target.cvCalender = Utils.findRequiredViewAsType(source, R.id.cvCalender, "field 'cvCalender'", CardView.class);
    target.cvSave = Utils.findRequiredViewAsType(source, R.id.cvSave, "field 'cvSave'", CardView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvDateError = Utils.findRequiredViewAsType(source, R.id.tvDateError, "field 'tvDateError'", TextView.class);
    target.tvTimeError = Utils.findRequiredViewAsType(source, R.id.tvTimeError, "field 'tvTimeError'", TextView.class);
    target.etNoteLayout = Utils.findRequiredViewAsType(source, R.id.etNoteLayout, "field 'etNoteLayout'", TextInputLayout.class);
    target.etNote = Utils.findRequiredViewAsType(source, R.id.etNote, "field 'etNote'", EditText.class);
  }

  @Override
  public void unbind() {
    AddNoteActivity target = this.target;
    // The target is cleared before the fields, so any later unbind call stops at this check
    // instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.header = null;
    target.cvTime = null;
    target.cvCalender = null;
    target.cvSave = null;
    target.tvSave = null;
    target.tvDate = null;
    target.tvTime = null;
    target.tvDateError = null;
    target.tvTimeError = null;
    target.etNoteLayout = null;
    target.etNote = null;
  }
}
