/*
 * Screen for writing a note with a reminder date and time, either new or prefilled from a Note
 * passed as the "note" intent extra. The picked date and time are kept as strings in toDate
 * (yyyy-MM-dd) and toTime (HH:mm:ss). Validation requires the note text and both of them before a
 * title dialog opens. That dialog posts the fields through API: with noteid to the update endpoint
 * when editing, or to the create endpoint otherwise. getResponse reads the JSON reply, copies the
 * returned note into Constants.note and closes the screen on success.
 */
package com.obriren.kotumb.app.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.View.ProgressBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles clicks for the calendar, time and save cards itself; the annotated view fields are
 * filled by ButterKnife.bind in onCreate.
 */
public class AddNoteActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.cvTime)
    CardView cvTime;
    @BindView(R.id.cvCalender)
    CardView cvCalender;
    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvDateError)
    TextView tvDateError;
    @BindView(R.id.tvTimeError)
    TextView tvTimeError;
    @BindView(R.id.etNoteLayout)
    TextInputLayout etNoteLayout;
    @BindView(R.id.etNote)
    EditText etNote;
    /**
     * Picked date as yyyy-MM-dd; empty means none yet, which blocks the time picker and fails
     * validation.
     */
    String toDate = "";
    /**
     * Picked time as HH:mm:ss with seconds always 00 when chosen in the picker; empty means none,
     * and it is emptied again when a later date pick puts it at or before now.
     */
    String toTime = "";
    /**
     * Replaced by the intent's note when editing; its id and title are used when saving.
     */
    Note note = new Note();
    /**
     * Created for each save request and dismissed in getResponse; null until the first request.
     */
    ProgressBar progressBar = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        // Must run after setContentView so the annotated fields resolve, and before any code below
        // touches them.
        ButterKnife.bind(this);
        initToolbar();
        setClickListener();
        setTextWatcher(etNote, etNoteLayout);
        // The presence of this extra is what switches the screen into edit mode; TitlePopup checks
        // it again for the title and the endpoint.
        if (getIntent().hasExtra("note")) {
            fillValues();
        }
    }

    /**
     * Copies the passed note into the form but keeps its date and time only while they are still
     * ahead: the date if it is today or later, the time only if date plus time is after now.
     * Example: editing at 2 PM on the note's own day with a 1 PM time keeps the date and leaves
     * the time empty, so validation asks for a new one. A parse failure is printed and leaves the
     * form partly filled.
     */
    private void fillValues() {
        try {
            note = getIntent().getParcelableExtra("note");
            etNote.setText(note.getNoteDes().trim());
            etNote.setSelection(etNote.getText().toString().trim().length());
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The time is parsed before the date check, so a malformed time stops the fill with
            // only the text set and the button label unchanged.
            Date date = new SimpleDateFormat("HH:mm:ss").parse(note.getNoteTime());
            SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("hh:mm a");
            c.setTime(df.parse(note.getNoteDate()));
            Calendar now = Calendar.getInstance();
            // Formatting now as yyyy-MM-dd and parsing it back gives today's midnight, so the >=
            // test below treats today as not past.
            now.setTime(df.parse(df.format(Calendar.getInstance().getTime())));
            if (c.getTimeInMillis() >= now.getTimeInMillis()) {
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                tvDate.setText(simpleDateFormat2.format(df.parse(note.getNoteDate())));
                toDate = note.getNoteDate();
                c.setTime(dft.parse(note.getNoteDate() + " " + note.getNoteTime()));
                // The same round trip at second precision drops milliseconds, so the comparison is
                // made in whole seconds.
                now.setTime(dft.parse(dft.format(Calendar.getInstance().getTime())));
                if (c.getTimeInMillis() > now.getTimeInMillis()) {
                    tvTime.setText(simpleDateFormatTime.format(date));
                    toTime = note.getNoteTime();
                }
            }
            // Labels the save button for updating an existing note.
            tvSave.setText(getResources().getString(R.string.update_btn_text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setClickListener() {
        cvCalender.setOnClickListener(this);
        cvTime.setOnClickListener(this);
        cvSave.setOnClickListener(this);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.add_note_title));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Clears the field's error as soon as it holds any text; only validation sets the error again.
     */
    private void setTextWatcher(final EditText editText, final TextInputLayout textInputLayout) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    textInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Calendar opens the spinner date picker, time needs a date first, and save runs validation
     * before asking for a title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cvCalender:
                showCal2();
                break;
            case R.id.cvTime:
                if (!toDate.isEmpty()) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        int h = cal.get(Calendar.HOUR_OF_DAY);
                        int m = cal.get(Calendar.MINUTE);
                        // Initial picker time: with no time chosen it is 15 minutes from now,
                        // wrapping the minute past the hour, e.g. 10:50 gives 11:05 and 10:20
                        // gives 10:35; otherwise the picker reopens at the chosen time.
                        int min = 0;
                        int hour = 0;
                        if (toTime.toString().trim().isEmpty()) {
                            if (cal.get(Calendar.MINUTE) >= 45) {
                                min = (cal.get(Calendar.MINUTE) + 15) % 60;
                                hour = cal.get(Calendar.HOUR_OF_DAY) + 1;
                            } else {
                                min = cal.get(Calendar.MINUTE) + 15;
                                hour = cal.get(Calendar.HOUR_OF_DAY);
                            }
                        } else {
                            // Parses the stored HH:mm:ss only to read its hour and minute back
                            // out.
                            cal.setTime(new SimpleDateFormat("HH:mm:ss").parse(toTime));
                            hour = cal.get(Calendar.HOUR_OF_DAY);
                            min = cal.get(Calendar.MINUTE);
                        }
                        // The final false opens the picker in 12-hour mode; the hour it reports to
                        // onTimeSet is still 0–23.
                        final TimePickerDialog tpd = TimePickerDialog.newInstance(
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePickerDialog view, int hour, int minute,int seconds) {

                                        Log.e("Time",hour+" "+ minute + " "+ seconds);
                                        String hrs = "";
                                        String mins = "";
                                        // Pads single digits, so hour 9 and minute 5 give toTime
                                        // 09:05:00 and the label 09:05 AM.
                                        if (String.valueOf(hour).length() == 1) {
                                            hrs = "0" + hour;
                                        } else {
                                            hrs = String.valueOf(hour);
                                        }
                                        if (String.valueOf(minute).length() == 1) {
                                            mins = "0" + minute;
                                        } else {
                                            mins = String.valueOf(minute);
                                        }
                                        toTime = hrs + ":" + mins + ":00";
                                        tvTimeError.setVisibility(View.GONE);
                                        try {
                                            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                                            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
                                            Date _24HourDt = _24HourSDF.parse(hrs + ":" + mins);
                                            tvTime.setText(_12HourSDF.format(_24HourDt));
                                        } catch (Exception e) {

                                        }
                                    }
                                }, hour, min, false);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        // Only when the chosen date is today does the picker get a floor 15
                        // minutes ahead of now. From 23:45 on, that floor would fall on the next
                        // day, so it is held at 23:59. Later dates get no floor.
                        if (toDate.toString().trim().equalsIgnoreCase(df.format(Calendar.getInstance().getTime()).trim())) {
                            int h2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            int m2 = Calendar.getInstance().get(Calendar.MINUTE);
                            int min2 = 0;
                            int hour2 = 0;
                            if (Calendar.getInstance().get(Calendar.MINUTE) >= 45) {
                                min2 = (Calendar.getInstance().get(Calendar.MINUTE) + 15) % 60;
                                hour2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
                                if (hour2 > 23) {
                                    hour2 = 23;
                                    min2 = 59;
                                }
                            } else {
                                min2 = Calendar.getInstance().get(Calendar.MINUTE) + 15;
                                hour2 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                            }
                            tpd.setMinTime(hour2, min2, 0);
                        }
                        tpd.enableMinutes(true);
                        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
                        tpd.show(getFragmentManager(), "TimePickDialog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No time can be picked before a date, because the today check above depends
                    // on toDate.
                    Utils.showPopup(AddNoteActivity.this, getResources().getString(R.string.select_date_first));
                }
                break;
            case R.id.cvSave:
                if (validation()) {
                    TitlePopup();
                }
                break;
        }
    }

    /**
     * Opens a spinner date picker whose default and earliest day is today. A pick is shown as
     * dd-MM-yyyy and stored in toDate as yyyy-MM-dd. If a time was already chosen and the new date
     * plus that time is not after now, the time is dropped and its label reset.
     */
    private void showCal2() {
        Calendar now = Calendar.getInstance();
        try {
            Calendar maxCal = Calendar.getInstance();
            Calendar minCal = Calendar.getInstance();
            if (toDate.toString().trim().isEmpty()) {
                if (minCal.get(Calendar.MINUTE) >= 45 && minCal.get(Calendar.HOUR_OF_DAY) == 11) {
                    minCal.add(Calendar.DATE, 1);
                }
            } else {
                minCal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(toDate.toString().trim()));
            }
            if (maxCal.get(Calendar.MINUTE) >= 45 && maxCal.get(Calendar.HOUR_OF_DAY) == 11) {
                maxCal.add(Calendar.DATE, 1);
            }
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(AddNoteActivity.this)
                    .callback(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so it is shifted by one before padding;
                            // e.g. month 0 and day 7 become 01 and 07.
                            String month = "" + (monthOfYear + 1);
                            String day = "" + dayOfMonth;
                            if (day.length() == 1) {
                                day = "0" + day;
                            }
                            if (month.length() == 1) {
                                month = "0" + month;
                            }
                            tvDate.setText(day + "-" + month + "-" + year);
                            tvDateError.setVisibility(View.GONE);
                            // The stored form differs from the shown one: toDate stays yyyy-MM-dd
                            // because that is what is sent and what the time picker compares with
                            // today.
                            toDate = year + "-" + month + "-" + day;
                            try {
                                if (!toTime.trim().isEmpty()) {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                                    SimpleDateFormat dfdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = new SimpleDateFormat("HH:mm:ss").parse(toTime);
                                    c.setTime(dft.parse(toDate));
                                    Calendar now = Calendar.getInstance();
                                    now.setTime(dft.parse(dft.format(Calendar.getInstance().getTime())));
                                    c.setTime(dfdt.parse(toDate + " " + toTime));
                                    now.setTime(dfdt.parse(dfdt.format(Calendar.getInstance().getTime())));
                                    // Equal to now also counts as past, so a time must be strictly
                                    // ahead to survive a date change.
                                    if (c.getTimeInMillis() <= now.getTimeInMillis()) {
                                        toTime = "";
                                        tvTime.setText(getResources().getString(R.string.note_set_alarm_text));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .spinnerTheme(R.style.NumberPickerStyle)
                    .showTitle(true)
                    .showDaySpinner(true)
                    .defaultDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE))
                    .minDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            builder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Date picker built on a different dialog library, with the same pick handling as showCal2. It
     * opens on the chosen date, or on today. Its earliest day is today, moved one day ahead when
     * the clock reads 11:45 to 11:59; the same shift applies to the opening day when no date is
     * chosen.
     */
    private void showCal() {
        try {
            Calendar c2 = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            if (toDate.toString().trim().isEmpty()) {
                if (c.get(Calendar.MINUTE) >= 45 && c.get(Calendar.HOUR_OF_DAY) == 11) {
                    c.add(Calendar.DATE, 1);
                }
            } else {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(toDate.toString().trim()));
            }
            if (c2.get(Calendar.MINUTE) >= 45 && c2.get(Calendar.HOUR_OF_DAY) == 11) {
                c2.add(Calendar.DATE, 1);
            }
            DatePickerFragmentDialog.OnDateSetListener listener = new DatePickerFragmentDialog
                    .OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerFragmentDialog view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String month = "" + (monthOfYear + 1);
                    String day = "" + dayOfMonth;
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    tvDate.setText(day + "-" + month + "-" + year);
                    tvDateError.setVisibility(View.GONE);
                    toDate = year + "-" + month + "-" + day;
                    try {
                        if (!toTime.trim().isEmpty()) {
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat dfdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new SimpleDateFormat("HH:mm:ss").parse(toTime);
                            c.setTime(dft.parse(toDate));
                            Calendar now = Calendar.getInstance();
                            now.setTime(dft.parse(dft.format(Calendar.getInstance().getTime())));
                            c.setTime(dfdt.parse(toDate + " " + toTime));
                            now.setTime(dfdt.parse(dfdt.format(Calendar.getInstance().getTime())));
                            if (c.getTimeInMillis() <= now.getTimeInMillis()) {
                                toTime = "";
                                tvTime.setText(getResources().getString(R.string.note_set_alarm_text));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Opens on c, which is the chosen date if any, while the floor c2 is always built from
            // now.
            DatePickerFragmentDialog dialog = DatePickerFragmentDialog.newInstance(listener,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DATE)
            );
            dialog.setMinDate(c2.getTimeInMillis());
            dialog.setTitle("");
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the button listeners built in TitlePopup can dismiss it.
     */
    AlertDialog titleAlert;

    /**
     * Asks for a title in a non-cancelable dialog, prefilled when editing. The positive button's
     * click is taken over after show(), so an empty title only sets an error and leaves the dialog
     * open. With a title and a connection, the request is sent and the dialog closes. Without a
     * connection, only a snackbar appears and the dialog stays open for another try.
     */
    private void TitlePopup() {
        AlertDialog.Builder alert = new AlertDialog.Builder(AddNoteActivity.this,
                R.style.AlertDialogCustom);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.title_popup, null);
        alert.setView(dialogLayout);

        final EditText etTitle = dialogLayout.findViewById(R.id.etTitle);
        if (getIntent().hasExtra("note")) {
            etTitle.setText(note.getNoteTitle());
        }
        final TextInputLayout etTitleLayout = dialogLayout.findViewById(R.id.etTitleLayout);

        alert.setPositiveButton(getResources().getString(R.string.save_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //The click is handled by the listener set on this button after show(),
                //so the dialog stays open when the title is invalid
            }
        });
        alert.setNegativeButton(getResources().getString(R.string.cancel_btn_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                titleAlert.dismiss();
            }
        });
        titleAlert = alert.create();
        titleAlert.setCancelable(false);
        titleAlert.show();
        // getButton returns the button only once show() has run, so this must come after it.
        Button theButton = titleAlert.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean wantToCloseDialog = false;
                if (wantToCloseDialog)
                    titleAlert.dismiss();
                etTitleLayout.setErrorEnabled(false);
                if (etTitle.getText().toString().trim().isEmpty()) {
                    etTitleLayout.setErrorEnabled(true);
                    etTitleLayout.setError(getResources().getString(R.string.note_title_empty_input));
                } else {
                    // check internet connection
                    if (Utility.isConnectingToInternet(AddNoteActivity.this)) {
                        // Every value is sent as a string; date and time are in the forms the
                        // pickers stored.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userid", "" + SharedPreferencesMethod.getUserId(AddNoteActivity.this));
                        params.put("title", "" + etTitle.getText().toString().trim());
                        params.put("description", "" + etNote.getText().toString().trim());
                        params.put("date", "" + toDate);
                        params.put("time", "" + toTime);
                        Log.e("input", "" + params);
                        progressBar = new ProgressBar(AddNoteActivity.this);
                        progressBar.show(getResources().getString(R.string.app_please_wait_text));
                        // Edit mode adds noteid and switches to the update endpoint; the other
                        // fields are the same in both cases.
                        if (getIntent().hasExtra("note")) {
                            params.put("noteid", "" + note.getNoteID());
                            API.sendRequestToServerPOST_PARAM(AddNoteActivity.this,
                                    API.UPDATE_NOTE, params);
                        } else {
                            API.sendRequestToServerPOST_PARAM(AddNoteActivity.this, API.CREATE_NOTE, params);
                        }
                        // The dialog closes once the request is started; the progress bar stays
                        // until getResponse dismisses it.
                        titleAlert.dismiss();
                    } else {
                        //If internet is not connected then show a snackbar
                        Snackbar snackbar = Snackbar.make(etTitleLayout, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT);
                        snackbar.show();
                    }

                }
            }
        });
    }

    /**
     * Resets all three error markers, then flags each missing piece, so every missing field is
     * shown at once rather than only the first. Returns true only if the note text, the date and
     * the time are all non-empty.
     */
    private boolean validation() {
        boolean b = true;
        try {
            etNoteLayout.setErrorEnabled(false);
            tvDateError.setVisibility(View.GONE);
            tvTimeError.setVisibility(View.GONE);
            if (etNote.getText().toString().trim().isEmpty()) {
                etNoteLayout.setErrorEnabled(true);
                etNoteLayout.setError(getResources()
                        .getString(R.string.note_description_empty_input));
                b = false;
            }
            if (toDate.trim().isEmpty()) {
                tvDateError.setVisibility(View.VISIBLE);
                b = false;
            }
            if (toTime.trim().isEmpty()) {
                tvTimeError.setVisibility(View.VISIBLE);
                b = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Expects RP_MESSAGE to be ALL_OKAY. Then a success key means the note was saved: the object
     * under note is copied into the shared Constants.note and the screen finishes. An errors key
     * instead shows the text from Utils.getErrorMessage. Any other RP_MESSAGE shows a generic
     * error, and a missing key or malformed JSON is only printed.
     */
    public void getResponse(JSONObject jsonObject, int responseCode) {
        try {
            // The bar exists only if a request was started from TitlePopup.
            if (progressBar != null) {
                progressBar.dismiss();
            }
            Log.e("output", "" + jsonObject);
            if (jsonObject.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (jsonObject.has("success")) {
                    Constants.note = new Note();
                    JSONObject noteObject = jsonObject.getJSONObject("note");

                    Constants.note.setNoteID(noteObject.getString("id"));
                    Constants.note.setNoteTitle(noteObject.getString("title"));
                    Constants.note.setNoteDes(noteObject.getString("description"));
                    Constants.note.setNoteDate(noteObject.getString("date"));
                    Constants.note.setNoteTime(noteObject.getString("time"));

                    Snackbar.make(etNote, jsonObject.getString("success"), Snackbar.LENGTH_SHORT).show();
                    finish();
                } else if (jsonObject.has("errors")) {
                    Snackbar.make(etNote, Utils.getErrorMessage(jsonObject), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(etNote, getResources().getString(R.string.error_text),
                        Snackbar.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
