package com.obriren.kotumb.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.obriren.kotumb.app.Firebase.MyFirebaseMessagingService;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the backend stand-in, points the app at it, launches
 * activities the way the system would (following each startActivity), and runs the main looper
 * while replies arrive from the network.
 */
public class AppRunner {
    public static BackendServer server;

    /** Starts the backend stand-in once per JVM and points API.base_api, API.media_base and the survey SDK at it (before API loads). */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("kotumb.base_api", server.baseUrl());
            System.setProperty("kotumb.media_base", server.baseUrl().replace("index.php/api/v3/", "uploads/"));
            System.setProperty("jaldevel.base_url", server.surveyBaseUrl());
        }
        return server;
    }

    public Activity current;

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        backend();
        // What the manifest's FirebaseInitProvider does when the system starts the process.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        ShadowSnackbarManager.shown.clear(); // a new process has shown none
        ActivityController<T> c = start(cls, intent);
        current = c.get();
        return c.get();
    }

    /** Runs the main looper, following started activities, until done() holds or ms pass. */
    public boolean pump(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverPushes();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = start(cls, next).get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                continue;
            }
            if (done != null && done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return done == null;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
    }

    private static int devices;
    /** The device token Play services gives this run of the app, and the user it was last handed on for. */
    private final String token = "device-" + (++devices);
    private String tokenUser = "";
    private MyFirebaseMessagingService messaging;

    /**
     * Play services' part: once a user is signed in, hands the app its device token (the
     * messaging service's onNewToken sends it to the backend), then hands each push the backend
     * sent to that token to the messaging service, once and in order.
     */
    private void deliverPushes() {
        if (server == null) return;
        String user = SharedPreferencesMethod.getUserId(RuntimeEnvironment.getApplication());
        if (!user.isEmpty() && !user.equals(tokenUser)) {
            if (messaging == null) messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            tokenUser = user;
            messaging.onNewToken(token);
            long end = System.currentTimeMillis() + 2000;
            while (!server.registered(token) && System.currentTimeMillis() < end) Thread.yield();
        }
        for (Map<String, String> data : server.takePushes(token)) {
            messaging.onMessageReceived(new RemoteMessage.Builder(token).setData(data).build());
        }
    }

    public void pump(long ms) {
        pump(ms, null);
    }

    /**
     * Brings an activity up as the system does. On a device its first frame (options menu
     * included) is drawn long before the network answers the requests it sends while starting;
     * here the local server answers at once, so other threads' posts to the main thread (the
     * answers) wait on the main queue's lock until the activity is up and drawn, and are queued
     * before this returns.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        Object queue = Looper.getMainLooper().getQueue();
        ActivityController<T> c;
        synchronized (queue) {
            c = Robolectric.buildActivity(cls, intent).setup();
        }
        long end = System.currentTimeMillis() + 2000;
        while (blockedOn(queue) && System.currentTimeMillis() < end) Thread.yield();
        stack.add(c);
        return c;
    }

    private static boolean blockedOn(Object lock) {
        for (ThreadInfo t : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            if (t.getThreadState() == Thread.State.BLOCKED && t.getLockInfo() != null
                    && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock)) return true;
        }
        return false;
    }

    /** Activities started so far, the current one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * The system's part when the current activity has finished (or back is pressed): it is
     * destroyed and the live activity below it comes back to the front (restart, start, resume).
     */
    public Activity back() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        if (!top.get().isFinishing()) top.get().finish();
        top.pause().stop().destroy();
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        below.pause().stop().restart().start().resume();
        current = below.get();
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** Texts of the shown TextViews (buttons and fields included) of an activity. */
    public static List<String> visibleTexts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
