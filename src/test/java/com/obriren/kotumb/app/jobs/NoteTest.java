/*
 * Robolectric tests of the notepad. A seeded account logs in, opens the notepad fragment inside
 * the home screen, and adds, edits and deletes notes through AddNoteActivity, its date, time and
 * title dialogs, and the list rows. Helpers find dialogs through ShadowDialog, press their
 * positive buttons, and read the RecyclerView rows as "title|text" strings after forcing a layout.
 * The validation tests check that saving without text, date or time, or with a date already past,
 * shows errors and opens no dialog.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.AddNoteActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.NotepadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    /** Starts the app, logs in with a seeded account and waits for the home screen. */
    static HomeScreenActivity logIn(AppRunner app, String username) {
        // Waits only 1000 ms for the login screen without checking, then asserts home within 5000
        // ms. Every account used here shares the same password.
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        app.pump(1000, () -> app.current instanceof LoginActivity);
        ((EditText) app.current.findViewById(R.id.etUserName)).setText(username);
        ((EditText) app.current.findViewById(R.id.etPassword)).setText("Demo@123");
        app.current.findViewById(R.id.cv_login).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof HomeScreenActivity));
        return (HomeScreenActivity) app.current;
    }

    /** The screen in the home screen's fragment container. */
    static Fragment shown(AppCompatActivity home) {
        // Returns null when the container holds no fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Depth-first and pre-order: the root comes first if it matches, then each child's subtree in
     * child order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    static Dialog latestDialog(AppRunner app) {
        // Pumps first so a dialog shown by the preceding click has been created; a latest dialog
        // that was already dismissed counts as none.
        app.pump(100);
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Whether the dialog showing last holds the text. */
    static boolean popupSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Every TextView in the dialog's window is compared by exact equality, so partial text
        // does not match.
        return d != null && d.isShowing() && views(d.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(text));
    }

    /** Presses the dialog's positive button; its listener runs once the main looper has run. */
    static void pressPositive(AppRunner app, Dialog d) {
        // Both the AppCompat and the framework AlertDialog are handled; any other dialog type
        // throws ClassCastException here.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        app.pump(100);
    }

    static NotepadFragment openNotepad(AppRunner app, HomeScreenActivity home) {
        home.findViewById(R.id.llNotepad).performClick();
        // The notepad counts as open only once llLoading is gone, meaning its first list has
        // arrived.
        assertTrue(app.pump(5000, () -> shown(home) instanceof NotepadFragment
                && ((NotepadFragment) shown(home)).getView().findViewById(R.id.llLoading).getVisibility() == View.GONE));
        return (NotepadFragment) shown(home);
    }

    private static List<String> rows(NotepadFragment notepad) {
        RecyclerView list = notepad.getView().findViewById(R.id.rvUserList);
        // Measuring and laying out with a 1000 by 5000 area makes the RecyclerView create rows,
        // since otherwise it may have no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "title|text", for example "Weekly report|Send the weekly report".
            out.add(((TextView) row.findViewById(R.id.tvNoteName)).getText() + "|" + ((TextView) row.findViewById(R.id.tvNote)).getText());
        }
        return out;
    }

    static View row(NotepadFragment notepad, String title) {
        RecyclerView list = notepad.getView().findViewById(R.id.rvUserList);
        // Reads the children as they are, with no layout of its own, so it relies on an earlier
        // rows call having laid the list out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvNoteName)).getText().toString().equals(title)) return row;
        }
        // rows in the message lays the list out and lists every title, to show what was there.
        throw new AssertionError("no note " + title + " in " + rows(notepad));
    }

    /** Accepts the date and time the pickers offer (today, a quarter of an hour from now). */
    static void pickDateAndTime(AppRunner app, AddNoteActivity add) {
        // Each picker opens a dialog, and the positive button accepts the value it offers.
        add.findViewById(R.id.cvCalender).performClick();
        pressPositive(app, latestDialog(app));
        add.findViewById(R.id.cvTime).performClick();
        pressPositive(app, latestDialog(app));
    }

    /** Saves through the title dialog and waits for the server's answer to close the screen. */
    static void saveWithTitle(AppRunner app, AddNoteActivity add, String title) {
        add.findViewById(R.id.cvSave).performClick();
        // Save opens the title dialog only when the note passes validation; otherwise latestDialog
        // returns null and the next line throws.
        Dialog titleDialog = latestDialog(app);
        EditText etTitle = titleDialog.findViewById(R.id.etTitle);
        etTitle.setText(title);
        pressPositive(app, titleDialog);
        // The screen finishes only after the server answers, so isFinishing signals that the save
        // went through.
        assertTrue(app.pump(5000, add::isFinishing));
    }

    @Test
    public void addEditAndDeleteANote() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = logIn(app, "ravi@example.com");
        NotepadFragment notepad = openNotepad(app, home);
        // A seeded note is present before any changes.
        assertTrue(rows(notepad).contains("Weekly report|Send the weekly report"));

        notepad.getView().findViewById(R.id.llAddNote).performClick();
        app.pump(500, () -> app.current instanceof AddNoteActivity);
        AddNoteActivity add = (AddNoteActivity) app.current;
        ((EditText) add.findViewById(R.id.etNote)).setText("Milk, bread and eggs");
        pickDateAndTime(app, add);
        saveWithTitle(app, add, "groceries");
        // app.back returns to the home screen, and the notepad then lists the new note.
        app.back();
        // The typed title "groceries" is listed as "Groceries", so the title is capitalised.
        assertTrue(rows(notepad).contains("Groceries|Milk, bread and eggs"));

        row(notepad, "Groceries").performClick();
        app.pump(500, () -> app.current instanceof AddNoteActivity);
        AddNoteActivity edit = (AddNoteActivity) app.current;
        // Opening an existing note puts the screen in edit mode, where the save button shows the
        // update text.
        assertEquals(edit.getString(R.string.update_btn_text), ((TextView) edit.findViewById(R.id.tvSave)).getText().toString());
        ((EditText) edit.findViewById(R.id.etNote)).setText("Milk and bread");
        saveWithTitle(app, edit, "groceries");
        app.back();
        assertTrue(rows(notepad).contains("Groceries|Milk and bread"));

        row(notepad, "Groceries").findViewById(R.id.llDelete).performClick();
        // Confirms the delete dialog, and the server's reply then shows "Note deleted".
        pressPositive(app, latestDialog(app));
        assertTrue(app.pump(5000, () -> popupSays("Note deleted")));

        // The list the server sends now has no such note.
        home.onBackPressed();
        app.pump(300);
        NotepadFragment again = openNotepad(app, home);
        // Checking the joined string catches any row that still mentions the title.
        assertFalse(rows(again).toString().contains("Groceries"));
        assertTrue(rows(again).contains("Weekly report|Send the weekly report"));
    }

    @Test
    public void anEmptyNoteWithoutDateOrTimeIsRefused() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = logIn(app, "ravi@example.com");
        openNotepad(app, home).getView().findViewById(R.id.llAddNote).performClick();
        app.pump(500, () -> app.current instanceof AddNoteActivity);
        AddNoteActivity add = (AddNoteActivity) app.current;

        // Saving with nothing filled in must show all three errors below at once.
        add.findViewById(R.id.cvSave).performClick();

        assertEquals(add.getString(R.string.note_description_empty_input),
                String.valueOf(((TextInputLayout) add.findViewById(R.id.etNoteLayout)).getError()));
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvDateError).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.tvTimeError).getVisibility());
        // No title dialog may appear, so latestDialog finds none.
        assertNull(latestDialog(app));
        assertSame(add, app.current);
    }

    @Test
    public void aNoteWhoseDateHasPassedMustGetANewDateAndTime() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = logIn(app, "ravi@example.com");
        NotepadFragment notepad = openNotepad(app, home);
        row(notepad, "Weekly report").performClick();
        app.pump(500, () -> app.current instanceof AddNoteActivity);
        AddNoteActivity edit = (AddNoteActivity) app.current;
        // The seeded note's date is past, so its time field shows the set-alarm prompt instead of
        // the old time.
        assertEquals(edit.getString(R.string.note_set_alarm_text), ((TextView) edit.findViewById(R.id.tvTime)).getText().toString());

        // Even with its text filled in, the note is refused until a new date and time are chosen.
        edit.findViewById(R.id.cvSave).performClick();

        assertEquals(View.VISIBLE, edit.findViewById(R.id.tvDateError).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tvTimeError).getVisibility());
        assertNull(latestDialog(app));
        assertFalse(edit.isFinishing());
    }
}
