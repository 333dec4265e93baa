/*
 * Runs a full survey through the survey SDK's web views under Robolectric, which does not execute
 * web pages. A shadow WebView records every loadUrl and postUrl in one shared list, and Engine
 * handles those records in order. It fetches pages over real HTTP, pulls the survey JSON out of
 * the returned page, and calls the Android JavaScript bridge the way the page scripts would. The
 * test calls Engine.run inside a pump condition until the record screen appears, then checks its
 * confirmation popup, the notice shown on a second survey attempt, and the credit in the reward
 * history.
 */
package com.obriren.kotumb.app.jobs;

import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevel.sdk.WebAppInterface;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.JaldevelActivity;
import com.obriren.kotumb.app.Activity.MainActivity;
import com.obriren.kotumb.app.Activity.RewardHistoryActivty;
import com.obriren.kotumb.app.Activity.RewardsActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurveyTest.PageWebView.class)
public class SurveyTest {

    /** Robolectric's web view, which also keeps what it was asked to load or post, in order. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static and synchronized because every shadow instance adds to it and the engine reads
         * it. The test clears it first so that records from earlier runs are not replayed.
         */
        static final List<Object[]> requests = Collections.synchronizedList(new ArrayList<>());
        @RealObject
        WebView view;

        /**
         * Records the post without loading anything, so the engine is what fetches each posted
         * page.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            requests.add(new Object[]{view, url, postData});
        }

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The shadow's own loadUrl runs before the request is recorded, so its normal
            // bookkeeping is kept.
            super.loadUrl(url);
            requests.add(new Object[]{view, url, null});
        }
    }

    /**
     * The browser engine Robolectric lacks, for the survey web views: it fetches what they load
     * and does what the loaded pages' scripts do through the "Android" bridge (location.html
     * reports the location; the survey page hands over its data, and its form sends the answers
     * the user keeps, the first option of each question).
     */
    static final class Engine {
        /**
         * Index of the next record to handle. Repeated run calls continue where the previous call
         * stopped, and each record is handled once.
         */
        private int done;
        /**
         * Survey JSON from the last posted page, kept for the later startSurvey request that
         * answers it.
         */
        private JSONObject surveyData;

        void run() {
            try {
                // The size is checked again on every pass, so records added while one is being
                // handled, such as a load triggered by a bridge call, are handled in the same run.
                while (done < PageWebView.requests.size()) {
                    Object[] r = PageWebView.requests.get(done++);
                    WebView view = (WebView) r[0];
                    String url = (String) r[1];
                    byte[] post = (byte[]) r[2];
                    // For the location page, the query string after the first '?' is itself
                    // fetched as a URL, and the reply text is passed to surveyLocation.
                    if (url.startsWith("file:///android_asset/location.html?")) {
                        String location = http(url.substring(url.indexOf('?') + 1), null);
                        bridge(view).surveyLocation(location);
                    } else if (post != null) {
                        // The view's client, if it has one, sees the request through
                        // shouldInterceptRequest as it would in a real view. The value it returns
                        // is ignored.
                        WebViewClient client = shadowOf(view).getWebViewClient();
                        if (client != null) client.shouldInterceptRequest(view, url);
                        String page = http(url, post);
                        // Idling the main looper runs whatever the client posted before the bridge
                        // is called.
                        shadowOf(Looper.getMainLooper()).idle();
                        // The survey JSON is the text of the script element with id survey-data.
                        // Escaped closing tags written as <\/ are turned back into </ before
                        // parsing.
                        String json = between(page, "id=\"survey-data\">", "</script>").replace("<\\/", "</");
                        surveyData = new JSONObject(json);
                        // The page's data-call attribute decides between success and failure. On
                        // failure, the JSON's code field goes to surveyFetchFailed.
                        if (between(page, "data-call=\"", "\"").equals("surveyFetchSuccess")) {
                            bridge(view).surveyFetchSuccess(json);
                        } else {
                            bridge(view).surveyFetchFailed(surveyData.getString("code"), json);
                        }
                    } else if (url.startsWith("javascript:startSurvey(")) {
                        // Only the first survey is answered, choosing option 0 for every question
                        // and keying by question id. For example, questions q1 and q2 with options
                        // [yes, no] give {"q1":"yes","q2":"yes"}.
                        JSONObject s = surveyData.getJSONArray("surveyDetails").getJSONObject(0);
                        JSONObject answers = new JSONObject();
                        JSONArray questions = s.getJSONArray("questions");
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject q = questions.getJSONObject(i);
                            answers.put(q.getString("id"), q.getJSONArray("options").getString(0));
                        }
                        JSONObject body = new JSONObject().put("survey_id", s.getString("surveyId"))
                                .put("response_code", s.getString("responseCode")).put("answers", answers);
                        // The first argument is always 1. The reward flag, amount, currency and
                        // response code are taken from the same survey entry.
                        bridge(view).surveyCompleted(1, body.toString(), s.getString("isRewardEnabled"), s.getInt("reward"),
                                s.getString("rewardCurrency"), s.getString("responseCode"));
                    } else if (url.startsWith("javascript:uploadCompleted(")) {
                        // uploadCompleted is the last step of the flow, and it closes the web view
                        // through the bridge.
                        bridge(view).finishWebView();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing JSON field or a failed request, is rethrown as an
                // AssertionError so that it escapes the pump condition as a test failure.
                throw new AssertionError(e);
            }
        }

        private static WebAppInterface bridge(WebView view) {
            // Looks up the object registered as the "Android" JavaScript interface. A page without
            // one fails at once.
            WebAppInterface bridge = (WebAppInterface) shadowOf(view).getJavascriptInterface("Android");
            if (bridge == null) throw new AssertionError("the page has no Android bridge");
            return bridge;
        }

        private static String between(String text, String start, String end) {
            // Returns the text after the first start marker, up to the next end marker. For text
            // 'id="x">42</script>' with start 'id="x">' and end '</script>', it returns 42.
            int a = text.indexOf(start) + start.length();
            return text.substring(a, text.indexOf(end, a));
        }

        private static String http(String url, byte[] post) throws Exception {
            // A non-null body makes this a form-encoded POST, and null makes it a GET. The reply
            // is decoded as UTF-8, and an error status makes getInputStream throw.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (post != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(post);
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                return b.toString(StandardCharsets.UTF_8);
            }
        }
    }

    @Test
    public void aSurveyTakenThroughTheSdkCreditsTheUser() {
        // Clears records left by any earlier test before the engine starts counting from zero.
        PageWebView.requests.clear();
        Engine engine = new Engine();
        AppRunner app = new AppRunner();
        HomeScreenActivity home = NoteTest.logIn(app, "meena@example.com");
        home.findViewById(R.id.llSurvey).performClick();
        assertTrue(app.pump(2000, () -> app.current instanceof MainActivity));

        // The page is fetched and shown, answered and uploaded; the app then records the survey.
        assertTrue(app.pump(15000, () -> {
            // Each check first handles any new web view requests, then tests whether the record
            // screen has become current.
            engine.run();
            return app.current instanceof JaldevelActivity;
        }));
        JaldevelActivity record = (JaldevelActivity) app.current;
        // The popup must show the app's survey-recorded string.
        assertTrue(app.pump(5000, () -> NoteTest.popupSays(record.getString(R.string.scr_a_survey_recorded))));

        // The server credited the survey's points, and offers no other survey today.
        NoteTest.latestDialog(app).findViewById(R.id.llYes).performClick();
        // Confirming the popup finishes the record screen, and going back must return to the same
        // home instance.
        assertTrue(record.isFinishing());
        app.back();
        assertTrue(app.pump(3000, () -> app.current == home));
        app.pump(1500);
        // A second tap on the survey tile shows the eligibility notice with this exact text
        // instead of starting another survey.
        home.findViewById(R.id.llSurvey).performClick();
        assertTrue(NoteTest.popupSays("You will earn Rs 10 for qualified reply of survey - IF\n"
                + "-    At least your Personal Profile with Picture and Education qualification is complete\n"
                + "-    You are connected to at least 10  people\n"
                + "-    You are connected to at least 2 groups"));
        NoteTest.latestDialog(app).dismiss();
        home.findViewById(R.id.llAwards).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof RewardsActivity));
        app.current.findViewById(R.id.points_layout).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof RewardHistoryActivty));
        RewardHistoryActivty history = (RewardHistoryActivty) app.current;
        // The reward history is read again on each check until the survey credit of 10 is listed.
        assertTrue(app.pump(5000, () -> RewardTest.texts(history.findViewById(R.id.listView))
                .contains("10 Survey completed was added")));
    }
}
