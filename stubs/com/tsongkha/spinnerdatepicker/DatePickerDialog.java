/*
 * Stand-in for the tsongkha spinner date picker (com.tsongkha.spinnerdatepicker.DatePickerDialog).
 * Why: not served by Maven (JitPack only). Written from the project's calls: built by
 * SpinnerDatePickerDialogBuilder, then show(); OnDateSetListener.onDateSet is called when the
 * user confirms. With showTitle the title shows the selected date.
 */
package com.tsongkha.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.DateFormat;
import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker datePicker;

    DatePickerDialog(Context context, int theme, Context spinnerContext, final OnDateSetListener callback,
                     Calendar defaultDate, Calendar minDate, Calendar maxDate, final boolean showTitle,
                     boolean showDaySpinner) {
        super(context, theme);
        datePicker = new DatePicker(spinnerContext, defaultDate, minDate, maxDate, showDaySpinner);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            if (callback != null) {
                datePicker.clearFocus();
                callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface dialog, int which) -> {
        });
        if (showTitle) {
            updateTitle(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            datePicker.setOnChangedListener(this::updateTitle);
        }
    }

    private void updateTitle(int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, monthOfYear, dayOfMonth);
        setTitle(DateFormat.getDateInstance(DateFormat.MEDIUM).format(c.getTime()));
    }
}
