package com.obriren.kotumb.app.jobs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obriren.kotumb.app.Activity.NotepadActivity;
import com.obriren.kotumb.app.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /** The alarm whose broadcast carries a note (the daily reload alarm carries none). */
    private static ShadowAlarmManager.ScheduledAlarm noteAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getSavedIntent().hasExtra("NOTE")) return a;
        }
        return null;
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
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        String due = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 10:00:00";
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(due).getTime(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        alarms.fireAlarm(alarm);
        app.pump(200);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Interview preparation".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) shown = n;
        }
        assertNotNull(shown);
        assertEquals("Revise data structures", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Tapping it opens the notepad, which lists the note from the server.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotepadActivity.class.getName(), open.getComponent().getClassName());
        NotepadActivity notepad = app.launch(NotepadActivity.class, open);
        assertTrue(app.pump(5000, () -> AppRunner.visibleTexts(notepad).contains("Revise data structures")));
    }
}
