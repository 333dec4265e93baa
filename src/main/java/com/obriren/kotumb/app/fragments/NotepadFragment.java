/*
 * Lists the user's notes from the server and keeps the list in step with notes handed back through
 * Constants by other screens. onCreateView binds the views with ButterKnife, sets the host's
 * toolbar title and sends the list request through the API helper, passing this fragment.
 * getResponse turns a reply's "notes" array into a new list and adapter. onResume then adds any
 * note left in Constants.note, either replacing the note at an index or appending it. The notes
 * list and reminderListAdapter are the state that getResponse and onResume share.
 */
package com.obriren.kotumb.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obriren.kotumb.app.Activity.AddNoteActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Adapter.ReminderListAdapter;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.API;
import com.obriren.kotumb.app.Utility.Constants;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.Utility.Utility;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotepadFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.adView)
    ImageView adView;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.llAddNote)
    CardView llAddNote;
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until the first reply with "notes" arrives or the first hand-off in onResume creates
     * it.
     */
    ReminderListAdapter reminderListAdapter;
    /**
     * getResponse replaces the whole list, and onResume edits whichever list the current adapter
     * was built with.
     */
    List<Note> notes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notepad, container, false);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this, view);
        ((HomeScreenActivity) getActivity()).updateToolbarTitle(getResources().getString(R.string.header_main_menu_option8));
        setClickListener();
        setView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Constants.note carries a note back from another screen. A REMINDER index other than
            // -1 replaces the note at that position, otherwise the note is appended. An index
            // outside the list throws, and the reset below still clears both values.
            if (Constants.REMINDER != -1 && Constants.note != null) {
                notes.remove(Constants.REMINDER);
                notes.add(Constants.REMINDER, Constants.note);
                reminderListAdapter.notifyDataSetChanged();
            } else if (Constants.note != null) {
                // Example: with an adapter holding 3 notes, the new note becomes the 4th. With no
                // adapter or an empty list, a new adapter is built around notes and the not-found
                // view is hidden.
                if (reminderListAdapter != null && notes.size() > 0) {
                    notes.add(Constants.note);
                    reminderListAdapter.notifyDataSetChanged();
                } else {
                    notes.add(Constants.note);
                    linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    rvUserList.setLayoutManager(linearLayoutManager);
                    reminderListAdapter = new ReminderListAdapter(getActivity(), notes);
                    reminderListAdapter.setFragment(NotepadFragment.this);
                    rvUserList.setAdapter(reminderListAdapter);
                    llNotFound.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reset makes each hand-off apply only once, even when an exception is thrown above.
            Constants.REMINDER = -1;
            Constants.note = null;
        }
    }

    private void setClickListener() {
        llAddNote.setOnClickListener(this);
    }

    /**
     * With a connection it sends the list request, using API.REMINDER_LIST as both the URL prefix
     * and the tag. Without one it shows a snackbar and the not-found view, and sends no request.
     */
    private void setView() {
        try {
            if (Utility.isConnectingToInternet(getActivity())) {
                API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.REMINDER_LIST + SharedPreferencesMethod.getUserId(getActivity()), API.REMINDER_LIST);
            } else {
                Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loading view is hidden first, whatever the outcome. An RP_MESSAGE value other than the
     * three checked changes nothing else.
     */
    public void getResponse(JSONObject response, int requestCode) {
        llLoading.setVisibility(View.GONE);
        try {
            Log.e("output", response.toString());
            if (response.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (response.has("errors")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (response.has("success")) {
                    if (response.has("notes")) {
                        // A fresh list replaces the old one. An empty "notes" array gives an empty
                        // adapter and leaves the not-found view as it was.
                        notes = new ArrayList<>();
                        for (int i = 0; i < response.getJSONArray("notes").length(); i++) {
                            JSONObject jsonObject = response.getJSONArray("notes").getJSONObject(i);
                            Note note = new Note();
                            note.setNoteID(jsonObject.getString("id"));
                            note.setNoteTitle(jsonObject.getString("title"));
                            note.setNoteDes(jsonObject.getString("description"));
                            note.setNoteDate(jsonObject.getString("date"));
                            note.setNoteTime(jsonObject.getString("time"));
                            notes.add(note);
                        }
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);
                        reminderListAdapter = new ReminderListAdapter(getActivity(), notes);
                        reminderListAdapter.setFragment(NotepadFragment.this);
                        rvUserList.setAdapter(reminderListAdapter);
                    }
                } else {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                llNotFound.setVisibility(View.VISIBLE);
            } else if (response.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any parse failure, including a missing RP_MESSAGE or a null response, ends in the
            // not-found view.
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Public, so code outside the fragment can show the empty state.
     */
    public void showNotFound() {
        llNotFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddNote:
                // Opens the note editor; the saved note comes back through Constants.note in
                // onResume.
                startActivity(new Intent(getActivity(), AddNoteActivity.class));
                break;

        }
    }
}
