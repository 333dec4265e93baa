/*
 * Shows the signed-in user's notes as a vertical list and adds or replaces entries when returning
 * from another screen. onCreate binds the views, sets up the toolbar and add-note card, sends a
 * GET for the reminder list with the user id appended to the URL, and registers a receiver for
 * "ADD_RECEIVED" broadcasts that toggles an ad banner. The server result arrives through the
 * public getResponse, which parses each note and attaches a new adapter. onResume reads a note
 * hand-off from the static fields Constants.REMINDER and Constants.note, applies it to the shared
 * notes list and then clears both fields. The nested fragment and pager adapter repeat the
 * request-and-parse flow for a paged layout.
 */
package com.obriren.kotumb.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

/**
 * The activity is itself the click listener for the add-note card, and onClick dispatches on view
 * id.
 */
public class NotepadActivity extends AppCompatActivity implements View.OnClickListener {
    public NotepadActivity() {

    }

    /**
     * Shared by onResume and getResponse; getResponse replaces it with a fresh list and builds a
     * new adapter on it, so later onResume edits go to the list the current adapter wraps.
     */
    List<Note> notes = new ArrayList<>();
    /**
     * Stays null until getResponse or the append branch of onResume builds the first adapter.
     */
    ReminderListAdapter reminderListAdapter;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rlAdView)
    RelativeLayout rlAdView;
    @BindView(R.id.header)
    TextView header;//Main header
    @BindView(R.id.rvUserList)
    RecyclerView rvUserList;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.llAddNote)
    CardView llAddNote;
    @BindView(R.id.llNotFound)
    LinearLayout llNotFound;
    private LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notepad);

        // Binding has to happen before the next three calls, all of which use the bound views.
        ButterKnife.bind(this);
        initToolbar();
        setClickListener();
        // Starts the reminder-list request; the reply is handled later in getResponse, which hides
        // llLoading.
        setView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ADD_RECEIVED");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; this registration is undone
        // in onDestroy.
        ContextCompat.registerReceiver(this, getAd, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }


    /**
     * Hides the banner first, then shows it only when the payload is JSON with an "ad" object
     * holding a non-empty "image" string. For example, {"ad":{"image":"a"}} shows it, while
     * {"ad":{}} or {"ad":{"image":""}} leave it hidden. A null or malformed payload throws inside
     * the try and is caught, so the banner stays hidden.
     */
    private void setUpAdImage(String output) {
        hideAdView();
        try {
            if (!output.isEmpty()) {
                JSONObject jsonObject = new JSONObject(output);
                if (jsonObject.has("ad") && jsonObject.getJSONObject("ad").has("image") && !jsonObject.getJSONObject("ad").getString("image").isEmpty()) {
                    rlAdView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void hideAdView() {
        rlAdView.setVisibility(View.GONE);
    }


    private BroadcastReceiver getAd = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is read from an extra whose key is the same string as the action.
            setUpAdImage(intent.getStringExtra("ADD_RECEIVED"));
        }
    };

    /**
     * Constants.REMINDER holds the index of an edited note, with -1 meaning none, and
     * Constants.note holds the note itself. With REMINDER 2 and a note N, position 2 is replaced
     * by N; with REMINDER -1 and N, N is appended; with no note nothing changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            if (Constants.REMINDER != -1 && Constants.note != null) {
                // Removing by index and then inserting at the same index replaces the entry in
                // place; an index outside the list throws, is caught below, and the hand-off is
                // still cleared.
                notes.remove(Constants.REMINDER);
                notes.add(Constants.REMINDER, Constants.note);
                reminderListAdapter.notifyDataSetChanged();
            } else if (Constants.note != null) {
                // An existing adapter is already attached to the list. Without one, an adapter is
                // built around the list with the added note.
                if (reminderListAdapter != null) {
                    notes.add(Constants.note);
                    reminderListAdapter.notifyDataSetChanged();
                } else {
                    notes.add(Constants.note);
                    linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    rvUserList.setLayoutManager(linearLayoutManager);

                    reminderListAdapter = new ReminderListAdapter(this, notes);
                    rvUserList.setAdapter(reminderListAdapter);
                    llNotFound.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The hand-off is cleared so a later resume does not apply the same note again. This
            // runs even when an exception is thrown above.
            Constants.REMINDER = -1;
            Constants.note = null;
        }
    }

    private void setClickListener() {
        llAddNote.setOnClickListener(this);
    }

    /**
     * Online, the URL is API.REMINDER_LIST followed by the stored user id, and API.REMINDER_LIST
     * is also passed as the request code. Offline, a snackbar appears and the loading view is
     * swapped for the not-found view.
     */
    private void setView() {
        try {
            if (Utility.isConnectingToInternet(this)) {
                API.sendRequestToServerGET(this, API.REMINDER_LIST + SharedPreferencesMethod.getUserId(this), API.REMINDER_LIST);
            } else {
                Snackbar.make(llAddNote, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                llLoading.setVisibility(View.GONE);
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Enabling the Back Navigation
        // The title is blanked because the header TextView shows the screen name instead.
        getSupportActionBar().setTitle("");
        header.setText(getResources().getString(R.string.header_main_menu_option8));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides the loading view first, then branches on RP_MESSAGE, compared case-insensitively. With
     * "ALL_OKAY", an "errors" key shows not-found, a "success" key with "notes" rebuilds the list,
     * and neither key shows not-found. "ERROR" and "NO NETWORK" show not-found, and any other
     * value only hides loading. A missing RP_MESSAGE throws JSONException and lands in the catch,
     * which also shows not-found.
     */
    public void getResponse(JSONObject output, int requestCode) {
        llLoading.setVisibility(View.GONE);
        try {
            Log.e("output", output.toString());
            if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                if (output.has("errors")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (output.has("success")) {
                    if (output.has("notes")) {
                        // The field gets a new list, and the adapter built below wraps that list.
                        // An empty "notes" array gives an empty list, and not-found is not shown.
                        notes = new ArrayList<>();
                        Note note;
                        JSONObject jsonObject;
                        // Each element needs string fields id, title, description, date and time.
                        // If one is missing, an exception ends parsing, the catch shows not-found,
                        // and no new adapter is attached.
                        for (int i = 0; i < output.getJSONArray("notes").length(); i++) {
                            jsonObject = output.getJSONArray("notes").getJSONObject(i);

                            note = new Note();
                            note.setNoteID(jsonObject.getString("id"));
                            note.setNoteTitle(jsonObject.getString("title"));
                            note.setNoteDes(jsonObject.getString("description"));

                            note.setNoteDate(jsonObject.getString("date"));
                            note.setNoteTime(jsonObject.getString("time"));

                            notes.add(note);
                        }

                        linearLayoutManager = new LinearLayoutManager(this);
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        rvUserList.setLayoutManager(linearLayoutManager);

                        reminderListAdapter = new ReminderListAdapter(this, notes);
                        rvUserList.setAdapter(reminderListAdapter);
                    }
                } else {
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                llNotFound.setVisibility(View.VISIBLE);
            } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                llNotFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            llNotFound.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-state view and leaves the loading view unchanged.
     */
    public void showNotFound() {
        llNotFound.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read but not used, so every item falls through to the default handling in
        // super.
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the add-note card is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.llAddNote:
                // When the user comes back, onResume runs and applies any note then held in
                // Constants.
                startActivity(new Intent(this, AddNoteActivity.class));
                break;

        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment implements View.OnClickListener {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Unlike the activity's fields, these are looked up with findViewById in onCreateView.
         */
        RecyclerView rvUserList;
        LinearLayout llLoading;
        LinearLayout llNotFound;
        CardView llAddNote;
        private LinearLayoutManager linearLayoutManager;

        @Override
        public void onResume() {
            super.onResume();

        }

        /**
         * The section number is stored in the fragment's arguments, which Android keeps when it
         * recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_reminder, container, false);
            rvUserList = (RecyclerView) rootView.findViewById(R.id.rvUserList);
            llLoading = (LinearLayout) rootView.findViewById(R.id.llLoading);
            llNotFound = (LinearLayout) rootView.findViewById(R.id.llNotFound);

            llAddNote = (CardView) rootView.findViewById(R.id.llAddNote);
            llAddNote.setOnClickListener(this);


            // getArguments is set by newInstance; a missing section number defaults to 0.
            setView(rootView, getArguments().getInt(ARG_SECTION_NUMBER, 0));
            return rootView;
        }


        /**
         * Section 1 requests the reminder list and passes this fragment as the receiver of the
         * reply. Section 0 shows not-found at once. Any other section leaves the loading view as
         * it is.
         */
        private void setView(View rootView, int arg_section_number) {
            try {
                if (Utility.isConnectingToInternet(getActivity())) {

                    if (arg_section_number == 1) {
                        API.sendRequestToServerGET_FRAGMENT(getActivity(), this, API.REMINDER_LIST + SharedPreferencesMethod.getUserId(getActivity()), API.REMINDER_LIST);
                    } else if (arg_section_number == 0) {
                        llLoading.setVisibility(View.GONE);
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else {
                    Snackbar.make(rootView, getResources().getString(R.string.app_no_internet_error), Snackbar.LENGTH_SHORT).show();
                    llLoading.setVisibility(View.GONE);
                    llNotFound.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showNotFound() {
            llNotFound.setVisibility(View.VISIBLE);
        }

        /**
         * Uses the same RP_MESSAGE branching and note parsing as the activity's getResponse, but
         * the notes go into a local list. The RecyclerView gets a vertical layout manager, a fixed
         * size and nested scrolling turned off.
         */
        public void getResponse(JSONObject output, int requestCode) {
            llLoading.setVisibility(View.GONE);
            try {
                Log.e("output", output.toString());
                if (output.getString("RP_MESSAGE").equalsIgnoreCase("ALL_OKAY")) {
                    if (output.has("errors")) {
                        llNotFound.setVisibility(View.VISIBLE);
                    } else if (output.has("success")) {
                        if (output.has("notes")) {
                            List<Note> notes = new ArrayList<>();
                            Note note;
                            JSONObject jsonObject;
                            for (int i = 0; i < output.getJSONArray("notes").length(); i++) {
                                jsonObject = output.getJSONArray("notes").getJSONObject(i);

                                note = new Note();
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
                            rvUserList.setHasFixedSize(true);
                            rvUserList.setNestedScrollingEnabled(false);
                        }
                    } else {
                        llNotFound.setVisibility(View.VISIBLE);
                    }
                } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("ERROR")) {
                    llNotFound.setVisibility(View.VISIBLE);
                } else if (output.getString("RP_MESSAGE").equalsIgnoreCase("NO NETWORK")) {
                    llNotFound.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                llNotFound.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llAddNote:
                    // The add-note screen is started from the host activity, which is non-null
                    // while the fragment is attached.
                    getActivity().startActivity(new Intent(getActivity(), AddNoteActivity.class));
                    break;
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is an inner class rather than a static one, so getPageTitle can call the activity's
         * getResources.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page position becomes the section number: 0 gives the not-found page and 1 gives
            // the reminder list.
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 has an empty title, position 1 the reminder label, and any other position
            // null.
            switch (position) {
                case 0:
                    return "";

                case 1:
                    return getResources().getString(R.string.app_reminder_text);
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after unregistering means the receiver is never unregistered
        // twice, which Android rejects with IllegalArgumentException.
        if (getAd != null) {
            unregisterReceiver(getAd);
            getAd = null;
        }
        super.onDestroy();
    }

}
