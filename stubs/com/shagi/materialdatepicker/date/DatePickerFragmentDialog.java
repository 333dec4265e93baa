/*
 * Stand-in for the shagi material date picker (com.shagi.materialdatepicker.date.DatePickerFragmentDialog).
 * Why: not served by Maven. Written from the project's calls: newInstance(listener, year, month,
 * day), setMinDate(long / Calendar), setMaxDate(long), setTitle(String), show(androidx
 * FragmentManager, String) and OnDateSetListener. An androidx DialogFragment that shows the
 * platform DatePickerDialog within the given bounds.
 */
package com.shagi.materialdatepicker.date;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragmentDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private long minDate = -1;
    private long maxDate = -1;
    private String title;

    public static DatePickerFragmentDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate.getTimeInMillis();
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, y, m, d) -> {
            if (listener != null) {
                listener.onDateSet(DatePickerFragmentDialog.this, y, m, d);
            }
        }, year, monthOfYear, dayOfMonth);
        if (minDate != -1) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        return dialog;
    }
}
