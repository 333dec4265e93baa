package com.obriren.kotumb.app.BroadcastReciever;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obriren.kotumb.app.Activity.NotepadActivity;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Services.GetPreLoadDataService;
import com.obriren.kotumb.app.Services.OpenCustomTabService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Target of the app's alarms and its support-chat intent:
 * - action SERVICE_CALL (the daily alarm of SharedPreferencesMethod.setUpdateData, request code
 *   CALLSERVICE) reloads the cached reference lists;
 * - action CONTACT_US opens the support chat for the "description" extra;
 * - any other action is a note reminder (action and request code = the note id) whose "NOTE"
 *   extra holds the serialized Note; it is shown as a notification that opens the notepad.
 */
public class NotifyReminder extends BroadcastReceiver {

    private static final String TAG = "NotifyReminder";

    public static final String SERVICE_CALL = "com.obriren.kotumb.app.BroadcastReciever.action.SERVICE_CALL";

    /**
     * Request code of the daily alarm. Note reminders use their (positive) note id as request
     * code, so a negative value never collides with one.
     */
    public static final int CALLSERVICE = -1001;

    public static final String CONTACT_US = "com.obriren.kotumb.app.BroadcastReciever.action.CONTACT_US";

    /**
     * The channel every app notification is posted on.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "channel-01";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (SERVICE_CALL.equals(action)) {
            GetPreLoadDataService.startActionGetNameOrg(context);
            GetPreLoadDataService.startActionGetSchools(context);
            GetPreLoadDataService.startActionGetCourses(context);
            GetPreLoadDataService.startActionGetRoles(context);
            GetPreLoadDataService.startActionGetSkills(context);
            GetPreLoadDataService.startActionGetIndustries(context);
            GetPreLoadDataService.startActionGetLanguage(context);
        } else if (CONTACT_US.equals(action)) {
            OpenCustomTabService.startActionOpenSupportChat(context, intent.getStringExtra("description"));
        } else if (intent.hasExtra("NOTE")) {
            Note note = readNote(intent.getByteArrayExtra("NOTE"));
            if (note != null) {
                showReminder(context, note);
            }
        }
    }

    /**
     * The Note written with ObjectOutputStream.writeObject, or null when the bytes are missing or
     * unreadable.
     */
    private Note readNote(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object object = in.readObject();
            return object instanceof Note ? (Note) object : null;
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "Unreadable note: " + e);
            return null;
        }
    }

    /**
     * Posts the reminder with the note's title and description. The notification id is the note
     * id, so a reminder for the same note replaces the earlier one.
     */
    private void showReminder(Context context, Note note) {
        int id = notificationId(note);

        Intent open = new Intent(context, NotepadActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel Name",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        String title = note.getNoteTitle() != null ? note.getNoteTitle() : context.getString(R.string.app_name);
        String text = note.getNoteDes() != null ? note.getNoteDes() : "";

        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title))
                .setTicker(title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
        notificationManager.notify(id, notification);
    }

    private int notificationId(Note note) {
        try {
            return Integer.parseInt(note.getNoteID());
        } catch (NumberFormatException e) {
            return note.getNoteID() != null ? note.getNoteID().hashCode() : 0;
        }
    }
}
