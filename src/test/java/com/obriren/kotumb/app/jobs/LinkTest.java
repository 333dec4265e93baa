/*
 * Robolectric tests of the app's link screens: the paged news list, the government links opened
 * from the menu, favourite links with adding and URL checks, a meeting link in a group post opened
 * in the web view with its passcode, and the classroom tile's web page. login drives the splash
 * and login screens to home. call sends HTTP requests directly to the backend that AppRunner
 * serves, to set up data or read stored state the way another client would. withText and tap find
 * and click views by their shown text, and count reads a RecyclerView's adapter.
 */
package com.obriren.kotumb.app.jobs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.GroupPostActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LinksActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.Activity.UtoboActivity;
import com.obriren.kotumb.app.Activity.WebViewActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.FavrtLinksFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    /** Home menu item id (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_GOV_LINKS = 12;

    /** From the launcher through the login screen to the home screen. */
    static HomeScreenActivity login(AppRunner app, String username) {
        app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // If the login screen is not reached within the limit, the cast on the next line fails.
        app.pump(1000, () -> app.current instanceof LoginActivity);
        LoginActivity login = (LoginActivity) app.current;
        ((EditText) login.findViewById(R.id.etUserName)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText("Demo@123");
        login.findViewById(R.id.cv_login).performClick();
        app.pump(5000, () -> app.current instanceof HomeScreenActivity);
        HomeScreenActivity home = (HomeScreenActivity) app.current;
        // The extra pump lets the home screen's first work run before the caller acts.
        app.pump(500);
        return home;
    }

    /** What another user does from their own device: a request straight to the backend stand-in. */
    static JSONObject call(String service, String form) throws Exception {
        // The service string may carry path segments and a query, since it is appended as is after
        // "services/".
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.backend().baseUrl() + "services/" + service).openConnection();
        if (form != null) {
            // setDoOutput switches HttpURLConnection from GET to POST, so a non-null form is sent
            // as the body and a null form makes a GET. The form is written as given, without
            // encoding.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException here for an error status, so a failed request
        // fails the test. The whole body is read as UTF-8 and parsed as one JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String userId(String username) throws Exception {
        // The user id is taken from the login answer's userdata object.
        return call("login", "username=" + username + "&password=Demo@123").getJSONObject("userdata").getString("userId");
    }

    /** The first shown TextView whose text contains the given text. */
    static TextView withText(View v, String text) {
        // Invisible subtrees are skipped, and the first depth-first match in child order is
        // returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView f = withText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps a text: the click lands on the nearest clickable view holding it. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // The climb gives a text inside a row the click of the row's clickable container.
        v.performClick();
    }

    static int count(RecyclerView rv) {
        // A missing adapter counts as 0, so the list can be polled before it is filled.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void newsListPagesAndOpensALink() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "ravi@example.com");
        home.findViewById(R.id.llGovLink).performClick();
        app.pump(3000, () -> withText(home.getWindow().getDecorView(), "Jobs and skills update") != null);
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rvUserList);
        // The first page holds 10 items.
        assertEquals(10, count(list));

        // Scrolling to the end asks for the next page: the stand-in holds 12 items.
        list.scrollToPosition(9);
        app.pump(3000, () -> count(list) == 12);
        assertEquals(12, count(list));

        list.scrollToPosition(11);
        // Scrolling to the 12th item binds it to a row on screen; withText finds only attached
        // views.
        app.pump(500);
        tap(withText(list, "Jobs and skills update 12"));
        // The tap starts an outside activity, and the application's shadow records the intent it
        // sent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/jobs/12"), opened.getData());
    }

    @Test
    public void theGovernmentLinksOpenFromTheMenu() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "ravi@example.com");
        shadowOf(home).clickMenuItem(MENU_GOV_LINKS);
        app.pump(3000, () -> app.current instanceof LinksActivity
                && withText(app.current.getWindow().getDecorView(), "Digital India") != null);
        RecyclerView list = app.current.findViewById(R.id.rvUserList);
        // The links screen holds two links.
        assertEquals(2, count(list));
        assertNotNull(withText(list, "National Portal of India"));
    }

    @Test
    public void favouritesListAdminAndOwnLinksAndTakeANewOne() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "asha@example.com");
        home.findViewById(R.id.llFvrts).performClick();
        app.pump(3000, () -> withText(home.getWindow().getDecorView(), "Wikipedia") != null);
        FavrtLinksFragment favourites = (FavrtLinksFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView admin = null, own = null;
        for (Fragment f : favourites.getChildFragmentManager().getFragments()) {
            RecyclerView rv = f.getView().findViewById(R.id.rvUserList);
            // FavLinkFragment holds the admin's links and the other child holds the user's own. If
            // there are more children, the last one that is not a FavLinkFragment wins.
            if (f instanceof FavrtLinksFragment.FavLinkFragment) admin = rv;
            else own = rv;
        }
        // own is assigned in the loop and so is not effectively final; this copy lets the lambdas
        // below use it.
        RecyclerView ownList = own;
        app.pump(3000, () -> count(ownList) > 0);
        // The admin list holds 3 links.
        assertEquals(3, count(admin));
        int before = count(own);
        assertNotNull(withText(own, "Android developers"));

        shadowOf(home).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Job portal");
        ((EditText) dialog.findViewById(R.id.etUrl)).setText("https://jobs.example.org/");
        // The positive button saves the link, after which the own list grows by exactly one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(3000, () -> count(ownList) == before + 1);
        assertNotNull(withText(ownList, "Job portal"));

        // The stand-in keeps it: the list asked for again holds it too.
        JSONArray saved = call("user_favourites/0//?userid=" + userId("asha@example.com"), null).getJSONArray("links");
        // org.json's toString escapes each slash as \/, which is why the expected text is written
        // that way.
        assertTrue(saved.toString().contains("https:\\/\\/jobs.example.org\\/"));
    }

    @Test
    public void aLinkThatIsNoUrlIsRefusedAndNothingIsSaved() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "meena@example.com");
        home.findViewById(R.id.llFvrts).performClick();
        // The favourites screen is given time to load before its add item is used.
        app.pump(2000);
        shadowOf(home).clickMenuItem(R.id.action_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Broken");
        ((EditText) dialog.findViewById(R.id.etUrl)).setText("not a link");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.pump(1000);
        // For a text that is no URL, the dialog stays open and the error shows on the URL field.
        assertTrue(dialog.isShowing());
        com.google.android.material.textfield.TextInputLayout layout = dialog.findViewById(R.id.etUrlLayout);
        assertEquals(home.getString(R.string.valid_url_error), layout.getError().toString());
        // The test reads an errors key in the stored-links answer as meaning that no link was kept
        // for this user.
        assertTrue(call("user_favourites/0//?userid=" + userId("meena@example.com"), null).has("errors"));
    }

    @Test
    public void aMeetingLinkOpensInTheWebViewWithItsPasscode() throws Exception {
        // Ravi posts a meeting link in a group both belong to.
        String ravi = userId("ravi@example.com");
        // The group id is found by name in the joined groups returned for the posting user.
        JSONArray groups = call("joined_groups/" + ravi + "/0", null).getJSONArray("groups");
        String groupId = null;
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("groupName").equals("Android Developers")) {
                groupId = groups.getJSONObject(i).getString("groupId");
            }
        }
        call("add_group_post", "userid=" + ravi + "&groupid=" + groupId + "&content=https://bluejeans.com/123456789");
        // The passcode service returns a passcode and a suffix, which the page URL checked at the
        // end is built from.
        JSONObject code = call("passcode/bluejeans", null);

        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "asha@example.com");
        ((TabLayout) home.findViewById(R.id.bottom_tab_layout)).getTabAt(HomeScreenActivity.TAB_GROUPS).select();
        app.pump(3000, () -> withText(home.getWindow().getDecorView(), "Android Developers") != null);
        // Tapping the group's row opens its post list.
        tap(withText(home.getWindow().getDecorView(), "Android Developers"));
        app.pump(5000, () -> app.current instanceof GroupPostActivity
                && withText(app.current.getWindow().getDecorView(), "bluejeans") != null);

        TextView link = withText(app.current.getWindow().getDecorView(), "bluejeans");
        // A link inside text reacts to touch events rather than to performClick, so a down and an
        // up event are sent at the same point, 50 ms apart.
        link.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        app.pump(5000, () -> app.current instanceof WebViewActivity);
        WebView page = app.current.findViewById(R.id.webview);
        // The web view loads the posted URL with "/" plus the passcode and "/" plus the suffix
        // appended.
        assertEquals("https://bluejeans.com/123456789/" + code.getString("passcode") + "/" + code.getString("suffix"),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theClassroomTileHostsItsPage() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = login(app, "hr@example.com");
        home.findViewById(R.id.llutobo).performClick();
        app.pump(2000, () -> app.current instanceof UtoboActivity);
        WebView page = app.current.findViewById(R.id.webview);
        // Only the start of the URL is checked, so anything that follows it, such as a query, does
        // not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://dashboard.example/student/dashboard"));
        // JavaScript is enabled in the web view hosting the page.
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
