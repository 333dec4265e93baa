/*
 * Checks the ad flow: Home starts GetAddService, the service is then run by hand, and the ad it
 * broadcasts shows on the connections screen and opens its link when tapped. The test then idles
 * the main looper five minutes at a time to trigger the service's next requests. It follows the
 * ids the service keeps as seen in the "ads" preference, through a second, different ad and then
 * back to the first.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obriren.kotumb.app.Activity.ConnectionsActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Services.GetAddService;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * Each call to getNextStartedService removes one intent from the queue. Intents skipped before
     * the match are gone, and null means no matching service was started.
     */
    private static Intent startedService(Class<? extends Service> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The ad ids the service keeps as seen. */
    private static JSONArray seenAds(Service service) {
        // The preference holds a JSON array as text. A missing or malformed value gives an empty
        // array, so a waiting pump keeps polling instead of throwing.
        try {
            return new JSONArray(SharedPreferencesMethod.getString(service, "ads"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    @Test
    public void theAdServiceBroadcastsAdsThatAListeningScreenShows() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "hr@example.com");
        Intent started = startedService(GetAddService.class);
        // Home must have started the service on its own during login. The test only stands in for
        // the system that runs it.
        assertNotNull(started);

        home.findViewById(R.id.rlYouMayKnow).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof ConnectionsActivity));
        ConnectionsActivity people = (ConnectionsActivity) app.current;
        View adPanel = people.findViewById(R.id.rlAdView);
        // The panel stays hidden until an ad arrives.
        assertEquals(View.GONE, adPanel.getVisibility());

        // The system runs the service the home screen started: it asks for an ad at once.
        Service service = Robolectric.buildService(GetAddService.class, started).create().startCommand(0, 1).get();
        // The service broadcasts and the screen shows the ad, so the panel turning visible proves
        // the broadcast reached the listening activity.
        assertTrue(app.pump(5000, () -> adPanel.getVisibility() == View.VISIBLE));
        people.findViewById(R.id.adView).performClick();
        // Tapping the ad fires a VIEW intent for its link. The shadow application records it
        // instead of opening anything.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://developer.android.com/courses", String.valueOf(opened.getData()));

        // Five minutes on it asks again, sending the ad it has seen, and gets the other one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(app.pump(5000, () -> seenAds(service).length() == 2));
        JSONArray seen = seenAds(service);
        // The two stored ids differ, so the second request brought a different ad.
        assertTrue(!seen.getString(0).equals(seen.getString(1)));

        // With every ad seen the server starts the round again with the first ad, and the service
        // keeps only that one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // The comparison is on the raw stored text. The expected value is the first id alone,
        // written as a one-element JSON array, for example ["x"].
        String restarted = "[\"" + seen.getString(0) + "\"]";
        assertTrue(app.pump(5000, () -> SharedPreferencesMethod.getString(service, "ads").equals(restarted)));
    }
}
