/*
 * Robolectric tests of the app's push handling. Server actions, or RemoteMessages built by hand,
 * reach MyFirebaseMessagingService, and each test checks the system notification it posts, where a
 * tap on it leads and which broadcasts went out. Accounts come from LinkTest calls against the
 * server API: newUser adds a named account, and LinkTest.login signs in an account that exists
 * before the test. notifications and broadcastActions read Robolectric shadows of the one
 * application object, so they see everything posted during the test. Tests that go through the
 * server wait with AppRunner.pump for the notification, while tests that call onMessageReceived
 * directly read it right after the call.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.OtherUserProfileActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Firebase.MyFirebaseMessagingService;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Services.OpenCustomTabService;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Someone signing up on their own device: registered, confirmed and named. Returns the id. */
    static String newUser(String email, String mobile, String first, String last) throws Exception {
        // Only the register response's userId is carried forward; the personal-info update then
        // sets the first and last name that later push texts show as the sender.
        String id = LinkTest.call("register", "username=" + email + "&mobile=" + mobile
                + "&password=Secret1&password_confirm=Secret1&terms=1").getString("userId");
        LinkTest.call("update_personalinfo", "userid=" + id + "&firstname=" + first + "&lastname=" + last);
        return id;
    }

    /**
     * Lists the action of every broadcast the application has sent so far, in send order; callers
     * only test membership, so repeats and unrelated broadcasts do no harm.
     */
    static List<String> broadcastActions() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) out.add(i.getAction());
        return out;
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aConnectionRequestArrivesAsAPushNotification() throws Exception {
        String neha = newUser("neha.push@example.com", "9811100001", "Neha", "Joshi");
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "hr@example.com");
        String hr = LinkTest.userId("hr@example.com");

        // Neha asks Kiran to connect; the stand-in pushes it to the device Kiran signed in on.
        LinkTest.call("connect", "user_id_1=" + neha + "&user_id_2=" + hr + "&action_user_id=" + neha + "&status=0");
        // The connect call is answered by the server and reaches the device later, so the test
        // pumps until some notification exists; the extra 500 of pumping lets further work settle
        // so the size check below would catch a second notification.
        assertTrue(app.pump(3000, () -> !shadowOf(notifications()).getAllNotifications().isEmpty()));
        app.pump(500);

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Neha Joshi", n.extras.getString(Notification.EXTRA_TITLE));
        // The body is the sender's full name, one space, then the localized sent-request string,
        // so the check follows the string resource rather than a fixed sentence.
        assertEquals("Neha Joshi " + home.getString(R.string.notification_sent_request), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent's saved intent shows where a tap leads: the sender's profile
        // screen, with the sender passed as a User parcelable under the key USER.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(OtherUserProfileActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(neha, ((User) tap.getParcelableExtra("USER")).getUserId());
        // containsAll needs all three actions among the broadcasts, in any order and alongside any
        // others.
        assertTrue(broadcastActions().containsAll(List.of("notifications", "UPDATE_USER", "REQUEST_RECEIVED")));
        // The open notification list hears of it and offers the new ones.
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.new_notifications).getVisibility());
    }

    @Test
    public void aGroupInvitationPushOpensTheNotificationList() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "meena@example.com");
        String meena = LinkTest.userId("meena@example.com");
        String tara = newUser("tara.push@example.com", "9811100002", "Tara", "Iyer");
        // Tara makes a group and invites Meena to it.
        LinkTest.call("create_group", "userid=" + tara + "&groupName=Tara+readers&privacy=1&members=" + meena);
        assertTrue(app.pump(3000, () -> !shadowOf(notifications()).getAllNotifications().isEmpty()));
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        // The invitation text joins the creator's full name, the localized ask-to-join string and
        // the group name, each separated by one space.
        String text = "Tara Iyer " + home.getString(R.string.notification_ask_join_group) + " Tara readers";
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(broadcastActions().contains("groupinvitation"));

        // Tapping it opens the home screen on the notification list, which shows the invitation.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Launching the home screen with the saved tap intent, instead of sending the
        // PendingIntent, hands the test the activity instance to inspect.
        HomeScreenActivity opened = (HomeScreenActivity) app.launch(HomeScreenActivity.class, tap);
        // The pump's result is not asserted; it only waits for the container to hold
        // NotificationFragment showing the invitation, and the assertNotNull below is the real
        // check.
        app.pump(3000, () -> opened.getSupportFragmentManager().findFragmentById(R.id.container) instanceof com.obriren.kotumb.app.fragments.NotificationFragment
                && LinkTest.withText(opened.getSupportFragmentManager().findFragmentById(R.id.container).getView(), text) != null);
        assertNotNull(LinkTest.withText(opened.getSupportFragmentManager().findFragmentById(R.id.container).getView(), text));
    }

    @Test
    public void aSupportReplyOpensTheSupportChat() throws Exception {
        AppRunner app = new AppRunner();
        LinkTest.login(app, "ravi@example.com");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The payload is one JSON string under the key data, and its activityType chooses how the
        // service handles it; here the description value is what ends up in the chat link.
        Map<String, String> data = Map.of("data", "{\"notification\":{\"activityType\":\"support_chat\","
                + "\"description\":\"q-2041\",\"message\":\"Support answered your query\"}}");
        service.onMessageReceived(new RemoteMessage.Builder("device-of-ravi").setData(data).build());

        // No pump comes first, so the test expects the notification to be posted before
        // onMessageReceived returns.
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Support answered your query", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap goes to the app's receiver, which opens the chat through OpenCustomTabService.
        n.contentIntent.send();
        // Idling the main looper lets the broadcast that the content intent sent reach its
        // receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        // Started services are read in order and skipped until the one for OpenCustomTabService;
        // running out returns null, which the assertNotNull then fails.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(OpenCustomTabService.class.getName()));
        assertNotNull(started);
        // Robolectric only records service starts, so the service is created by hand with the
        // recorded intent and given one start command.
        Robolectric.buildService(OpenCustomTabService.class, started).create().startCommand(0, 1);
        Intent opened = null;
        // Polls at most 100 times, 20 ms apart, so about two seconds, idling the main looper each
        // round until an activity start is recorded.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The opened URI is the contact-us chat base with the description value appended
        // unchanged, so q-2041 becomes the last part of the link.
        assertEquals(Uri.parse(com.obriren.kotumb.app.Utility.API.contactUsOpenChat + "q-2041"), opened.getData());
    }

    @Test
    public void aLogoutPushSignsTheUserOut() throws Exception {
        AppRunner app = new AppRunner();
        LinkTest.login(app, "asha@example.com");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("device-of-asha")
                .setData(Map.of("data", "{\"notification\":{\"activityType\":\"logout\"}}")).build());
        // The logout push must leave the app on LoginActivity, and the stored user id must be
        // cleared.
        app.pump(1000, () -> app.current instanceof com.obriren.kotumb.app.Activity.LoginActivity);
        assertTrue(app.current instanceof com.obriren.kotumb.app.Activity.LoginActivity);
        assertEquals("", SharedPreferencesMethod.getUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aDeletedGroupIsAnnouncedToItsMembers() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "ravi@example.com");
        String uma = newUser("uma.push@example.com", "9811100003", "Uma", "Das");
        // Uma, the owner, deleted her group; Ravi's device hears of it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The group_deleted payload carries the group's id, name, owner, privacy and counts; of
        // these, the checks below look only at the group name.
        service.onMessageReceived(new RemoteMessage.Builder("device-of-ravi").setData(Map.of("data", "{\"notification\":"
                + "{\"activityType\":\"group_deleted\",\"groupId\":\"77\",\"groupName\":\"Uma readers\","
                + "\"userId\":\"" + uma + "\",\"privacy\":\"1\",\"members_count\":2,\"admins_count\":1}}")).build());

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification means neither the login nor the new account posted any; the
        // title is the group name and the body a fixed localized string.
        assertEquals(1, shown.size());
        assertEquals("Uma readers", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(home.getString(R.string.tile_noti_group_deleted), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
