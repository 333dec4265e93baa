/*
 * Robolectric tests of note reminders. A note with a due time becomes an exact RTC_WAKEUP alarm,
 * and when it fires a notification appears whose tap opens the notepad. The helpers scan
 * ShadowAlarmManager's scheduled alarms and tell note alarms apart by the NOTE extra on their
 * broadcast intent, whose action is the note's id. The first test records the actions of the
 * alarms that exist after login, so newNoteAlarm then finds only the alarm for the note the test
 * creates.
 */
package com.obriren.kotumb.app.jobs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import android.widget.EditText;

import com.obriren.kotumb.app.Activity.AddNoteActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.NotepadActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.NotepadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** The alarm whose broadcast carries a note (the daily reload alarm carries none). */
    private static ShadowAlarmManager.ScheduledAlarm noteAlarm(ShadowAlarmManager alarms) {
        // Returns the first note alarm in schedule order, or null; alarms without a PendingIntent
        // are skipped since there is no intent to inspect.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getSavedIntent().hasExtra("NOTE")) return a;
        }
        return null;
    }

    /** The note alarm whose note id (its action) is not among the given ones. */
    private static ShadowAlarmManager.ScheduledAlarm newNoteAlarm(ShadowAlarmManager alarms, Set<String> known) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // An alarm is new when its intent has NOTE and its action is missing from the set
            // taken before the note was added.
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (i != null && i.hasExtra("NOTE") && !known.contains(i.getAction())) return a;
        }
        return null;
    }

    /**
     * Finds a posted notification by exact title and returns null when none matches;
     * String.valueOf keeps a notification without a title from throwing.
     */
    private static Notification reminder(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    @Test
    public void aNoteAddedNowIsSetAtOnceAndDeletingItCancelsTheAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "ravi@example.com");
        Set<String> known = new HashSet<>();
        // Login may already have set alarms, the daily reload alarm among them, so their actions
        // are collected before the note exists.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null) known.add(shadowOf(a.operation).getSavedIntent().getAction());
        }

        NotepadFragment notepad = NoteTest.openNotepad(app, home);
        notepad.getView().findViewById(R.id.llAddNote).performClick();
        app.pump(500, () -> app.current instanceof AddNoteActivity);
        AddNoteActivity add = (AddNoteActivity) app.current;
        ((EditText) add.findViewById(R.id.etNote)).setText("Call the plumber");
        NoteTest.pickDateAndTime(app, add);
        NoteTest.saveWithTitle(app, add, "plumber");
        app.back();

        // The server's push sets the new note's alarm at once; at its time it shows the reminder.
        assertTrue(app.pump(3000, () -> newNoteAlarm(alarms, known) != null));
        // Sending the PendingIntent runs the reminder broadcast at once instead of waiting for the
        // chosen time.
        newNoteAlarm(alarms, known).operation.send();
        app.pump(200);
        assertEquals("Call the plumber", String.valueOf(reminder("plumber").extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Deleting needs the row's delete button and then the positive button of the confirmation
        // dialog.
        NoteTest.row(notepad, "Plumber").findViewById(R.id.llDelete).performClick();
        NoteTest.pressPositive(app, NoteTest.latestDialog(app));
        // Once the note is deleted its alarm must be cancelled, so the search for a new note alarm
        // returns null again.
        assertTrue(app.pump(3000, () -> newNoteAlarm(alarms, known) == null));
    }

    @Test
    public void aSavedNoteRingsAtItsTimeAsANotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AppRunner app = new AppRunner();
        NoteTest.logIn(app, "asha@example.com");

        // The note saved for tomorrow at 10:00 is set as an exact wake-up alarm at that time.
        ShadowAlarmManager.ScheduledAlarm alarm = noteAlarm(alarms);
        assertNotNull(alarm);
        // The expected trigger is worked out in the default time zone: today plus one day,
        // formatted as yyyy-MM-dd, with 10:00:00 appended, then parsed back to epoch milliseconds
        // to compare with triggerAtTime.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String due = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:00:00";
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(due).getTime(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // fireAlarm sends the alarm's PendingIntent, and the pump lets the receiver post the
        // reminder.
        alarms.fireAlarm(alarm);
        app.pump(200);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The loop keeps the last match, so if several reminders share the title, the one posted
        // last is checked.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Interview preparation".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        }
        assertNotNull(shown);
        assertEquals("Revise data structures", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Tapping it opens the notepad, which lists the note from the server.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotepadActivity.class.getName(), open.getComponent().getClassName());
        // The notepad is launched from the saved tap intent and pumped until the note's text is
        // visible, since the list loads from the server.
        NotepadActivity notepad = app.launch(NotepadActivity.class, open);
        assertTrue(app.pump(5000, () -> AppRunner.visibleTexts(notepad).contains("Revise data structures")));
    }
}
