/*
 * Binds a list of Note objects to reminder cards in a RecyclerView and wires each card's four
 * controls. onBindViewHolder fills in the title, description, reformatted time and date, then
 * setOnClickListener attaches handlers that capture the bound note and its position. The card
 * opens AddNoteActivity. The alarm and calendar buttons show pickers fixed to the note's stored
 * time or date. Delete asks for confirmation, removes the row locally and sends a delete request,
 * whose outcome sendRequest passes to getResponse to show a popup. The note list is held by
 * reference, so removals here change the caller's list as well.
 */
package com.obriren.kotumb.app.Adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obriren.kotumb.app.Activity.AddNoteActivity;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.obriren.kotumb.app.Utility.Utils;
import com.obriren.kotumb.app.fragments.BaseFragment;
import com.obriren.kotumb.app.fragments.NotepadFragment;
import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.NoteViewHolder> {

    /**
     * Backing list held by reference; delete removes entries from it in place, and getItemCount
     * reads its size.
     */
    List<Note> notes;
    /**
     * Optional; when set, it must be a NotepadFragment, because emptying the list casts it to that
     * type to show the empty state.
     */
    private BaseFragment fragment;
    Activity activity;

    @SuppressWarnings("WeakerAccess")
    public ReminderListAdapter(Activity activ, List<Note> notes) {
        this.notes = notes;
        this.activity = activ;
    }

    public void setFragment(BaseFragment frag) {
        this.fragment = frag;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so layout params apply, but not attached, because RecyclerView
        // attaches item views itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reminder_list_item, viewGroup, false);
        return new NoteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder noteViewHolder, final int i) {
        final Note note = notes.get(i);

        // Only the first character is upper-cased, so "meeting" becomes "Meeting". A title
        // starting with a space keeps it as is. An empty title clears the view's text.
        if (!note.getNoteTitle().trim().isEmpty()) {
            StringBuilder name = new StringBuilder(note.getNoteTitle());
            name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
            noteViewHolder.tvNoteName.setText(name.toString());
        } else {
            noteViewHolder.tvNoteName.setText("");
        }

        noteViewHolder.tvNote.setText(note.getNoteDes());
        // The stored time is 24-hour "HH:mm:ss" and is shown in 12-hour form, e.g. "14:30:00"
        // becomes "02:30" plus the locale's PM marker. If parsing fails, the view stays visible
        // and its text is cleared.
        if (!note.getNoteTime().trim().isEmpty()) {
            try {
                noteViewHolder.tvNoteTime.setVisibility(View.VISIBLE);
                SimpleDateFormat inTime = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat outTime = new SimpleDateFormat("hh:mm a");
                Date date1 = inTime.parse(note.getNoteTime());
                String time1 = outTime.format(date1);
                noteViewHolder.tvNoteTime.setText(time1);
            } catch (Exception e) {
                e.printStackTrace();
                noteViewHolder.tvNoteTime.setText("");
            }
        } else {
            noteViewHolder.tvNoteTime.setVisibility(View.GONE);
        }
        // The stored date "yyyy-MM-dd" is shown day first as "dd-MM-yyyy". A parse failure is
        // logged and clears the text.
        if (!note.getNoteDate().trim().isEmpty()) {
            try {
                noteViewHolder.tvNoteDate.setVisibility(View.VISIBLE);
                SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat outputDate = new SimpleDateFormat("dd-MM-yyyy");
                Date date = inputDate.parse(note.getNoteDate());
                String formattedDate = outputDate.format(date);
                noteViewHolder.tvNoteDate.setText(formattedDate);
            } catch (Exception e) {
                e.printStackTrace();
                noteViewHolder.tvNoteDate.setText("");
            }
        } else {
            noteViewHolder.tvNoteDate.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind because a recycled holder would otherwise keep the
        // previous note and position.
        setOnClickListener(noteViewHolder, note, i);
    }

    /**
     * Each handler captures note and i at bind time; after a deletion shifts positions, the
     * rebinding started by notifyItemRangeChanged refreshes these captured values.
     */
    @SuppressWarnings("WeakerAccess")
    public void setOnClickListener(NoteViewHolder noteViewHolder, final Note note, final int i) {

        // MAIN LAYOUT
        noteViewHolder.cvMain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the clicked position in the shared Constants.REMINDER field
                        // before AddNoteActivity starts; the note itself travels as a Parcelable
                        // extra, so Note must implement Parcelable or this cast throws.
                        Constants.REMINDER = i;
                        Intent intent = new Intent(activity, AddNoteActivity.class);
                        intent.putExtra("note", (Parcelable) note);
                        activity.startActivity(intent);
                    }
                }
        );

        // ALARM BUTTON
        noteViewHolder.llAlarm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            Calendar now = Calendar.getInstance();
                            // Parses the same "HH:mm:ss" form as the list display; an empty or
                            // malformed time throws here and the outer catch only logs it, so no
                            // dialog appears.
                            Date inDate = new SimpleDateFormat("HH:mm:ss").parse(note.getNoteTime());
                            now.setTime(inDate);
                            int minute = now.get(Calendar.MINUTE);
                            // HOUR_OF_DAY keeps the 24-hour value, e.g. 14 for "14:30:00"; the
                            // false passed below asks the picker for 12-hour display.
                            int hour = now.get(Calendar.HOUR_OF_DAY);

                            TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                            // The chosen time is only logged; nothing is stored on
                                            // the note.
                                            Log.e("Time", hourOfDay + " " + minute + " " + second);
                                        }
                                    }
                                    , hour, minute,
                                    false);

                            try {
                                // Minimum and maximum are both the stored time, so the picker
                                // offers only that one hour and minute; the inner catch lets the
                                // dialog still open if setting the limits fails.
                                tpd.setMaxTime(hour, minute, 0);
                                tpd.setMinTime(hour, minute, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tpd.enableMinutes(true);
                            tpd.setVersion(TimePickerDialog.Version.VERSION_2);

                            tpd.show((activity).getFragmentManager(), "TimePickDialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        // CALENDER BUTTON
        noteViewHolder.llCalender.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Calendar now = Calendar.getInstance();
                            // An empty or malformed date throws here and is logged by the outer
                            // catch, so no picker opens.
                            Date inDate = new SimpleDateFormat("yyyy-MM-dd").parse(note.getNoteDate());
                            now.setTime(inDate);

                            // The date-set callback is empty, so picking changes nothing;
                            // Calendar.MONTH is zero-based as DatePickerDialog expects, so a March
                            // date opens with month index 2.
                            DatePickerDialog dp = new DatePickerDialog(activity, R.style.datepicker, new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                }
                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                            try {
                                // Min and max are the same instant, so only the note's own date is
                                // selectable; any exception from these limits is swallowed and the
                                // dialog still shows.
                                dp.getDatePicker().setMinDate(now.getTimeInMillis());
                                dp.getDatePicker().setMaxDate(now.getTimeInMillis());
                            } catch (Exception e) {
                            }

                            dp.setTitle("");
                            dp.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        // DELETE BUTTON
        noteViewHolder.llDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        dialog.setTitle(activity.getResources().getString(R.string.app_alert_text));
                        dialog.setMessage(activity.getResources().getString(R.string.confirm_delete_message));
                        dialog.setCancelable(true);

                        // Create "DONE" button
                        dialog.setPositiveButton(activity.getResources().getString(R.string.done_btn_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // When offline, a snackbar appears and the row is kept; this
                                    // checks connectivity only, not the server's answer.
                                    if (!Utility.isConnectingToInternet(activity)) {
                                        Snackbar.make(noteViewHolder.llDelete, activity.getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // The row is removed locally before the request is sent, so it
                                    // disappears whatever the server answers.
                                    notes.remove(i);
                                    notifyItemRemoved(i);
                                    // Rebinds rows from i to the end so their click handlers
                                    // capture their new positions; without this, a later delete
                                    // would remove by a stale index.
                                    notifyItemRangeChanged(i, notes.size());

                                    // When the last note is removed, the fragment switches to its
                                    // empty state.
                                    if (notes.size() == 0) {
                                        if (fragment != null)
                                            ((NotepadFragment) fragment).showNotFound();
                                    }

                                    // Path is DELETE_NOTE, then the stored user id, a slash and
                                    // the note id.
                                    sendRequest(activity, API.DELETE_NOTE + SharedPreferencesMethod.getUserId(activity) + "/" + note.getNoteID());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Dismissal also runs when the removal or the request threw,
                                // because the catch falls through to here.
                                dialog.dismiss();
                            }
                        });

                        // Create "CANCEL" button
                        dialog.setNegativeButton(activity.getResources().getString(R.string.cancel_btn_text),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // Show alert
                        AlertDialog jobAlert = dialog.create();
                        jobAlert.show();
                    }
                }
        );
    }

    /**
     * Issues the request through AQuery and turns every outcome into a JSONObject for getResponse.
     * A parsed body gets RP_MESSAGE set to ALL_OKAY. A missing body becomes a new object tagged NO
     * NETWORK for a network-error status, or ERROR otherwise. Any exception yields an empty
     * object. The context serves both AQuery and the log tag.
     */
    public void sendRequest(final Activity context, final String url) {
        try {
            AQuery aq = new AQuery(context);
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    try {
                        if (json != null) {
                            Log.e(context.getClass().getName(), json.toString());
                            json.put("RP_MESSAGE", "ALL_OKAY");
                            getResponse(json);
                        } else {
                            JSONObject j = new JSONObject();
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                j.put("RP_MESSAGE", "NO NETWORK");
                            } else {
                                j.put("RP_MESSAGE", "ERROR");
                            }
                            getResponse(j);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getResponse(new JSONObject());
                    }
                }
            };

            // GET request
            cb.url(url).type(JSONObject.class).method(0).header("Auth-Key", "YOUR_AUTH_KEY");
            aq.ajax(cb);
        } catch (Exception e) {
            e.printStackTrace();
            getResponse(new JSONObject());
        }
    }

    /**
     * Shows the server's success string when present. Every other case, including the NO NETWORK,
     * ERROR and empty objects built in sendRequest, lacks that key and shows the no-internet
     * message; a body {"success":"Deleted"} shows "Deleted".
     */
    public void getResponse(JSONObject json) {
        try {
            if (!json.has("success")) {
                Utils.showPopup(activity, activity.getResources().getString(R.string.app_no_internet_error));
            } else {
                Utils.showPopup(activity, json.getString("success"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the card's views once per inflated item, so each bind only sets text, visibility
     * and listeners.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        CardView cvMain;
        TextView tvNoteName, tvNoteTime, tvNoteDate, tvNote;
        LinearLayout llAlarm, llCalender, llDelete;

        NoteViewHolder(View itemView) {
            super(itemView);
            cvMain = (CardView) itemView.findViewById(R.id.cvMain);
            tvNoteName = (TextView) itemView.findViewById(R.id.tvNoteName);
            tvNoteDate = (TextView) itemView.findViewById(R.id.tvNoteDate);
            tvNoteTime = (TextView) itemView.findViewById(R.id.tvNoteTime);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);
            llAlarm = (LinearLayout) itemView.findViewById(R.id.llAlarm);
            llCalender = (LinearLayout) itemView.findViewById(R.id.llCalender);
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
        }
    }
}
