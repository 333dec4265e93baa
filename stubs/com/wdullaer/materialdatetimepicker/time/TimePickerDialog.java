/*
 * Stand-in for wdullaer's MaterialDateTimePicker (com.wdullaer.materialdatetimepicker.time.TimePickerDialog).
 * Why: the project shows it through the platform FragmentManager (getFragmentManager()). Only 4.x
 * resolves fully from Maven and it is androidx-based (API differs); 3.6.4 needs support-library
 * artifacts that are not served. Written from the project's calls: newInstance(listener, hour,
 * minute, is24HourMode), setMinTime / setMaxTime(hour, minute, second), enableMinutes(boolean),
 * setVersion(Version.VERSION_2), show(android.app.FragmentManager, String) and
 * OnTimeSetListener. An android.app.DialogFragment showing a platform TimePicker kept between the
 * minimum and maximum time.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    public enum Version {
        VERSION_2
    }

    private OnTimeSetListener callback;
    private int initialHour;
    private int initialMinute;
    private boolean is24HourMode;
    private int minSeconds = -1;
    private int maxSeconds = -1;
    private boolean minutesEnabled = true;
    private Version version = Version.VERSION_2;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.initialHour = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setMinTime(int hour, int minute, int second) {
        minSeconds = hour * 3600 + minute * 60 + second;
    }

    public void setMaxTime(int hour, int minute, int second) {
        maxSeconds = hour * 3600 + minute * 60 + second;
    }

    /** With minutes disabled the minute is always 0. */
    public void enableMinutes(boolean enableMinutes) {
        this.minutesEnabled = enableMinutes;
    }

    /** Only the look of the real dialog depends on this; the stand-in accepts it. */
    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24HourMode);
        setTime(picker, initialHour, minutesEnabled ? initialMinute : 0);
        picker.setOnTimeChangedListener((view, hourOfDay, minute) -> setTime(view, hourOfDay, minutesEnabled ? minute : 0));
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        picker.clearFocus();
                        callback.onTimeSet(TimePickerDialog.this, picker.getHour(), picker.getMinute(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    // Sets the picker to hour:minute, moved into the [min, max] range when outside it.
    private void setTime(TimePicker picker, int hour, int minute) {
        int seconds = hour * 3600 + minute * 60;
        if (minSeconds != -1 && seconds < minSeconds) {
            seconds = minSeconds;
        }
        if (maxSeconds != -1 && seconds > maxSeconds) {
            seconds = maxSeconds;
        }
        // A time of day ends at 23:59.
        seconds = Math.min(seconds, 23 * 3600 + 59 * 60);
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        if (picker.getHour() != h) {
            picker.setHour(h);
        }
        if (picker.getMinute() != m) {
            picker.setMinute(m);
        }
    }
}
