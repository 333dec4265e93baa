/*
 * Robolectric test of the home screen. It logs in two seeded accounts through the backend's HTTP
 * API, has one send the other a connection request, and starts the app from the splash screen as
 * the receiving user. The badge counts on home are compared with the backend's own home reply, not
 * with fixed numbers. Each tile is then tapped to check that it puts the right fragment into
 * R.id.container or starts the right activity. read, post and homeReply talk to the backend
 * directly, so the expected values never pass through the app's code.
 */
package com.obriren.kotumb.app.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.MainActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.Activity.UtoboActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.fragments.GroupFragment;
import com.obriren.kotumb.app.fragments.HomeFragment;
import com.obriren.kotumb.app.fragments.NotepadFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token. An empty body would throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The seeded user's id and its HOME reply, straight from the backend stand-in. */
    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.backend().baseUrl() + path).openConnection();
        // setDoOutput turns the request into a POST with the form as its body. The output stream
        // is closed before the reply is read.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(read(in));
        }
    }

    private static JSONObject homeReply(String user) throws Exception {
        try (InputStream in = new URL(AppRunner.backend().baseUrl() + "services/home/" + user).openStream()) {
            return new JSONObject(read(in));
        }
    }

    private static Fragment shown(HomeScreenActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void homeFillsBadgesAndTilesOpenTheirParts() throws Exception {
        // Logging in returns userdata.userId, and that id stands for each account in the rest of
        // the test.
        String user = post("services/login", "username=hr@example.com&password=Demo@123")
                .getJSONObject("userdata").getString("userId");
        String meena = post("services/login", "username=meena@example.com&password=Demo@123")
                .getJSONObject("userdata").getString("userId");
        // Meena sends this user a request with status 0, so the invitation badge has data to show.
        // The number itself is read from the backend below.
        post("services/connect", "user_id_1=" + meena + "&user_id_2=" + user + "&status=0");
        // userId is stored in shared preferences before launch, so the splash screen carries on to
        // home as this user.
        SharedPreferencesMethod.setString(RuntimeEnvironment.getApplication(), "userId", user);
        AppRunner app = new AppRunner();
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The result of this wait is not asserted. If home never appears, the cast on the next
        // line fails instead.
        app.pump(1000, () -> app.current instanceof HomeScreenActivity);
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        TextView invites = home.findViewById(R.id.tvInviteCount);
        TextView jobs = home.findViewById(R.id.tvJobCount);
        // Waits until both badges hold text, then compares them with a fresh home reply from the
        // backend.
        app.pump(5000, () -> invites.getText().length() > 0 && jobs.getText().length() > 0);
        JSONObject reply = homeReply(user);
        assertEquals(reply.getString("invitations_count"), invites.getText().toString());
        assertEquals(reply.getString("job_count"), jobs.getText().toString());

        // A pushed part, then back to home.
        home.findViewById(R.id.llNotepad).performClick();
        // Each 300 ms pump lets the fragment transaction run before the container is checked.
        app.pump(300);
        assertTrue(shown(home) instanceof NotepadFragment);
        home.onBackPressed();
        app.pump(300);
        // Back pops the pushed notepad and leaves HomeFragment in the container again.
        assertTrue(shown(home) instanceof HomeFragment);

        // The groups tile opens the groups tab.
        home.findViewById(R.id.llJobs).performClick();
        app.pump(300);
        assertTrue(shown(home) instanceof GroupFragment);
        home.onBackPressed();
        app.pump(300);

        // Meetings and the survey open their screens.
        home.findViewById(R.id.llutobo).performClick();
        // Activities started from home are not run; the shadow only records their intents, so only
        // the target class name is checked.
        assertEquals(UtoboActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.llSurvey).performClick();
        // getNextStartedActivity takes intents off the queue in order, so this one is the survey's
        // and not the meetings one.
        Intent survey = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), survey.getComponent().getClassName());
    }
}
