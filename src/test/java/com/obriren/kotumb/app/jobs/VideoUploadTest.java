/*
 * Tests the video screens from end to end: picking a file through the camera screen, uploading it
 * with a title and accepted terms, the My videos and Published tabs, approval on the server,
 * deletion, the limit on active videos, the menu's user video list, and leaving the screen before
 * replies arrive. Kit holds the shared steps. It creates accounts over HTTP, logs in through the
 * splash and login screens, opens the videos screen, feeds a generated file to the picker, and
 * reads back the server's records and stored files. Tests set up server state through Kit's direct
 * requests or AppRunner.server, then drive the UI and check both the visible texts and the
 * server's records.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obriren.kotumb.app.Activity.CameraActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.ShowVideos;
import com.obriren.kotumb.app.Activity.SplashActivity;
import com.obriren.kotumb.app.Activity.UploadVideoActivity;
import com.obriren.kotumb.app.Activity.UserVideoListActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.fragments.MyVideosFragment;
import com.obriren.kotumb.app.fragments.PublishedVideosFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos: pick, upload with limits, my videos, approval into the published list, delete. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    /** Home menu item id (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_MY_VIDEOS = 8;

    @Test
    public void pickedVideoUploadsListsUnderMyVideosThenAmongPublishedOnceApproved() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Vera", "Upload");
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);

        // upload returns the exact bytes sent, so the server's stored copy can be compared with
        // them by length.
        byte[] clip = Kit.upload(app, videos, "Harbour at dawn");

        // The upload broadcast reloads my videos and turns to that tab.
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: Harbour at dawn")));
        // The upload must leave tab position 1 selected, and the new video must show as Pending
        // until it is approved.
        assertEquals(1, videos.tabLayout.getSelectedTabPosition());
        assertTrue(Kit.pageTexts(videos, MyVideosFragment.class).toString().contains("Pending"));
        // The server record found by title gives the media name. The file stored under user_videos
        // with that name must be as long as the clip.
        JSONObject row = Kit.myVideo(me, "Harbour at dawn");
        assertEquals(clip.length, Kit.storedFile("user_videos/" + row.getString("media")).length);

        // After approval each tab is pulled to refresh. The video must then appear in Published,
        // and My videos must show it as Published.
        AppRunner.server.approveVideo(row.getString("id"), true);
        Kit.refresh(videos, PublishedVideosFragment.class);
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, PublishedVideosFragment.class).toString().contains("Harbour at dawn")));
        Kit.refresh(videos, MyVideosFragment.class);
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).toString().contains("Published")));
    }

    @Test
    public void pendingVideoIsDeletedFromMyVideos() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Dev", "Delete");
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        Kit.upload(app, videos, "Short lived clip");
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: Short lived clip")));

        // The edit control on the only video's row must be visible before it is tapped.
        View edit = Kit.page(videos, MyVideosFragment.class).getView().findViewById(R.id.llEditPost);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The edit menu, the confirmation and then the result are each the latest dialog in turn,
        // so these taps must happen in this order.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.llDeletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();

        // Success means the delete success message is shown, the server holds no active videos for
        // the member, and the row is gone.
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(videos.getString(R.string.post_delete_success_msg))));
        assertEquals(0, Kit.myVideos(me).length());
        assertFalse(Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: Short lived clip"));
    }

    @Test
    public void deleteTheServerRefusesLeavesTheVideoListedWithoutSuccess() throws Exception {
        Kit.Account me = Kit.register("Rae", "Refused");
        // The video is uploaded directly over HTTP, so the app first sees it in its initial load
        // of My videos.
        String id = Kit.multipart("upload_video", "userid", me.id, "title", "Twice deleted", "mediaType", "mp4")
                .getJSONObject("video").getString("id");
        AppRunner app = new AppRunner();
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: Twice deleted")));
        // Deleting it on the server before the tap means the app's own delete request is for a
        // video that is already gone.
        Kit.get("delete_video//" + me.id + "/" + id); // deleted meanwhile from another device

        Kit.page(videos, MyVideosFragment.class).getView().findViewById(R.id.llEditPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llDeletePost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        // After an unconditional pump, the success message must not be showing and the row must
        // still be listed.
        app.pump(2000);

        assertFalse(Kit.dialogText().equals(videos.getString(R.string.post_delete_success_msg)));
        assertTrue(Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: Twice deleted"));
    }

    @Test
    public void myVideosEmptyAtFirstListAVideoUploadedElsewhereOnPullWithoutTheEmptyNotice() throws Exception {
        Kit.Account me = Kit.register("Eve", "Empty");
        AppRunner app = new AppRunner();
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        // The empty notice appears first. After a direct upload and a pull refresh, the video must
        // be listed and the notice gone.
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).contains("You have not uploaded any videos yet")));
        Kit.multipart("upload_video", "userid", me.id, "title", "From the laptop", "mediaType", "mp4");

        Kit.refresh(videos, MyVideosFragment.class);
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, MyVideosFragment.class).contains("Title: From the laptop")));
        assertFalse(Kit.pageTexts(videos, MyVideosFragment.class).contains("You have not uploaded any videos yet"));
    }

    @Test
    public void uploadWithoutTitleIsRefusedAndNothingSent() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Nia", "Notitle");
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        UploadVideoActivity upload = Kit.pickVideo(app, videos);

        ((CheckBox) upload.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        upload.findViewById(R.id.cv_upload).performClick();
        app.pump(1000);

        // The error on etTitleLayout must equal the title-empty string, and the server must hold
        // no video for the member.
        assertEquals(upload.getString(R.string.upload_video_title_empty),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout) upload.findViewById(R.id.etTitleLayout)).getError()));
        assertEquals(0, Kit.myVideos(me).length());
    }

    @Test
    public void recordingIsRefusedOnceTheUsersLimitIsUsed() throws Exception {
        Kit.Account me = Kit.register("Lin", "Limit");
        // Five direct uploads reach the limit named in the dialog. The record menu must then show
        // that dialog instead of the instructions, and the server still holds exactly five.
        for (int i = 1; i <= 5; i++) {
            Kit.multipart("upload_video", "userid", me.id, "title", "Clip " + i, "mediaType", "mp4");
        }
        AppRunner app = new AppRunner();
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        shadowOf(videos).clickMenuItem(R.id.vedio_record);

        assertTrue(Kit.dialogText().startsWith("You can have 5 active videos"));
        assertEquals(5, Kit.myVideos(me).length());
    }

    @Test
    public void myVideosScreenFromTheMenuListsPublishedAndPendingVideos() throws Exception {
        Kit.Account me = Kit.register("Mo", "Mine");
        Kit.multipart("upload_video", "userid", me.id, "title", "Waiting clip", "mediaType", "mp4");
        Kit.publishedVideo(me, "Shown clip");
        AppRunner app = new AppRunner();
        HomeScreenActivity home = Kit.login(app, me);
        // The menu item with this id opens UserVideoListActivity. The wait is for the pending
        // video, and then the published video must be there too.
        shadowOf(home).clickMenuItem(MENU_MY_VIDEOS);
        assertTrue(app.pump(3000, () -> app.current instanceof UserVideoListActivity));
        View list = app.current.findViewById(R.id.rv_video_list);
        assertTrue(app.pump(5000, () -> VideoWatchTest.texts(list).contains("Title: Waiting clip")));

        List<String> shown = VideoWatchTest.texts(list);
        // The list must hold both titles and both status lines exactly as written, and the failure
        // message shows everything listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("Title: Shown clip", "Published Status: Published",
                "Title: Waiting clip", "Publish Status: Pending")));
    }

    @Test
    public void publishedVideosScrolledWhileARefreshIsUnderwayComeBackWithItsReply() throws Exception {
        Kit.Account me = Kit.register("Rey", "Refresh");
        // Four published videos give the list rows to scroll through once the first load shows the
        // last one.
        for (int i = 1; i <= 4; i++) Kit.publishedVideo(me, "Reel " + i);
        AppRunner app = new AppRunner();
        Kit.login(app, me);
        ShowVideos videos = Kit.openVideos(app);
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, PublishedVideosFragment.class).toString().contains("Reel 4")));
        RecyclerView list = Kit.page(videos, PublishedVideosFragment.class).getView().findViewById(R.id.rv_video_list);

        // The refresh starts, then the list is scrolled before its reply is handled. The reply
        // must still fill the list so that the last video is shown again.
        Kit.refresh(videos, PublishedVideosFragment.class);
        list.scrollBy(0, list.getHeight()); // the user's drag, before the reply is handled
        assertTrue(app.pump(5000, () -> Kit.pageTexts(videos, PublishedVideosFragment.class).toString().contains("Reel 4")));
    }

    @Test
    public void leavingTheVideosScreenBeforeItsListsArriveReturnsHome() throws Exception {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = Kit.login(app, Kit.register("Lee", "Leaving"));
        home.findViewById(R.id.llvideos).performClick();
        // The intent started by the tile is launched by hand, so the test controls when the screen
        // starts compared with its replies.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.launch(ShowVideos.class, open); // its list requests are answered but not yet handled

        assertEquals(home, app.back()); // the replies are handled after the screen is gone
        app.pump(1000);
        // After the late replies are pumped, home must still be current, so handling them opened
        // no other screen.
        assertEquals(home, app.current);
    }

    /** Shared steps of the video and resume tests: accounts, login, the video screens, the stand-in's records. */
    static final class Kit {
        /**
         * Counter shared by register and the clip helpers, so usernames, mobiles and clip sizes
         * all differ between calls in one run.
         */
        private static final AtomicInteger SEQ = new AtomicInteger();

        /**
         * What the login and server helpers need: the server's user id, the username typed at
         * login, and the mobile number that lastOtp is looked up by.
         */
        static final class Account {
            final String id, username, mobile;

            Account(String id, String username, String mobile) {
                this.id = id;
                this.username = username;
                this.mobile = mobile;
            }
        }

        /** A new member, signed up and verified on the stand-in as from another device, profile named. */
        static Account register(String first, String last) throws Exception {
            // The value returned by AppRunner.backend() is ignored; the call is made before the
            // first request is sent.
            AppRunner.backend();
            int n = SEQ.incrementAndGet();
            // The nanoTime remainder below 100000 adds a part that changes from run to run. For n
            // 3 and stamp 4217, the mobile is 7000304217: a 7, then n padded to four digits, then
            // the stamp padded to five.
            long stamp = System.nanoTime() % 100000;
            String username = first.toLowerCase() + n + "v" + stamp + "@example.com";
            String mobile = String.format("7%04d%05d", n, stamp);
            // Registers with the fixed password that login types later, verifies with the last OTP
            // the server recorded for that mobile, then fills in the profile. Any reply with
            // errors fails the test inside post.
            JSONObject reg = post("register", "username", username, "mobile", mobile, "password", "Demo@123",
                    "password_confirm", "Demo@123", "terms", "1");
            String id = reg.getString("userId");
            post("verify", "userid", id, "otp", backend.BackendServer.lastOtp(mobile));
            post("update_personalinfo", "userid", id, "firstname", first, "lastname", last, "email", username,
                    "dateofbirth", "1995-03-14", "gender", "Female", "city", "Pune", "state", "Maharashtra", "zipcode", "411001");
            return new Account(id, username, mobile);
        }

        /** From the launcher through the login screen to home. */
        static HomeScreenActivity login(AppRunner app, Account a) {
            // The splash screen must lead to login, so no user may be stored yet when this runs.
            app.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(app.pump(3000, () -> app.current instanceof LoginActivity));
            Activity login = app.current;
            ((EditText) login.findViewById(R.id.etUserName)).setText(a.username);
            ((EditText) login.findViewById(R.id.etPassword)).setText("Demo@123");
            login.findViewById(R.id.cv_login).performClick();
            // Login must reach home within 8000 passed to pump, and a further unconditional pump
            // of 500 follows before home is returned.
            assertTrue(app.pump(8000, () -> app.current instanceof HomeScreenActivity));
            app.pump(500);
            return (HomeScreenActivity) app.current;
        }

        /** The Videos tile on the home page. */
        static ShowVideos openVideos(AppRunner app) {
            Activity home = app.current;
            home.findViewById(R.id.llvideos).performClick();
            assertTrue(app.pump(3000, () -> app.current instanceof ShowVideos));
            ShowVideos videos = (ShowVideos) app.current;
            // A further unconditional pump of 1500 lets the screen's first list requests be
            // handled before the caller reads the screen.
            app.pump(1500);
            return videos;
        }

        /** Record menu, the instructions, then the camera screen's "choose" with a real file. */
        static UploadVideoActivity pickVideo(AppRunner app, ShowVideos videos) throws Exception {
            // Each clip is 20000 bytes plus a fresh counter value, so picks made one after another
            // produce files of different lengths.
            return pickVideo(app, videos, clip(20000 + SEQ.incrementAndGet()));
        }

        static UploadVideoActivity pickVideo(AppRunner app, ShowVideos videos, File clip) {
            shadowOf(videos).clickMenuItem(R.id.vedio_record);
            // The record menu shows an instructions AlertDialog, and its positive button must lead
            // to CameraActivity.
            AlertDialog instructions = (AlertDialog) ShadowDialog.getLatestDialog();
            instructions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(app.pump(3000, () -> app.current instanceof CameraActivity));
            CameraActivity camera = (CameraActivity) app.current;
            deliverPick(camera, clip);
            assertTrue(app.pump(5000, () -> app.current instanceof UploadVideoActivity));
            return (UploadVideoActivity) app.current;
        }

        /** Taps "choose a video" and answers the picker with the given file. */
        static void deliverPick(Activity camera, File clip) {
            camera.findViewById(R.id.cvChoose).performClick();
            // A picker intent must have been started, and the result goes back to that same intent
            // with the file's URI as its data.
            ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
            assertNotNull(picker);
            shadowOf(camera).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        }

        /** Taps "record" with the camera allowed and answers the device's camera app with the given file. */
        static void deliverRecording(Activity camera, File clip) {
            // Camera permission is granted first so that the record tap goes straight to the
            // capture intent, which must be ACTION_VIDEO_CAPTURE.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            camera.findViewById(R.id.cvRecord).performClick();
            ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
            shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        }

        /** Picks, titles and uploads one video, confirms the success message; returns the bytes sent. */
        static byte[] upload(AppRunner app, ShowVideos videos, String title) throws Exception {
            // Clip sizes from 40000 up keep upload clips apart from plain picks and from the
            // 3000-byte clips used by direct uploads.
            File clip = clip(40000 + SEQ.incrementAndGet());
            UploadVideoActivity upload = pickVideo(app, videos, clip);
            ((EditText) upload.findViewById(R.id.etTitle)).setText(title);
            ((EditText) upload.findViewById(R.id.etDescription)).setText("Filmed for " + title);
            ((CheckBox) upload.findViewById(R.id.cb_terms_conditions)).setChecked(true);
            upload.findViewById(R.id.cv_upload).performClick();
            // Success is the success-message dialog with the progress bar at 100. Confirming it
            // must finish the upload screen, and going back must return to the same videos screen.
            assertTrue(app.pump(10000, () -> dialogText().equals(upload.getString(R.string.video_success_message))));
            assertEquals(100, ((android.widget.ProgressBar) upload.findViewById(R.id.upload_progress)).getProgress());
            ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
            assertTrue(upload.isFinishing());
            assertEquals(videos, app.back());
            // The file is read back after the upload, and those bytes are returned to the caller.
            return java.nio.file.Files.readAllBytes(clip.toPath());
        }

        /** A file standing for a recording (the camera is a device; its output is bytes on disk). */
        static File clip(int size) throws Exception {
            // Writes size bytes into a temporary .mp4 in the app's cache. Byte i is i*31+size cut
            // to eight bits, so for size 3000, byte 1 is 3031, whose low eight bits are 215.
            File f = File.createTempFile("clip", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + size);
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(bytes);
            }
            return f;
        }

        /**
         * Returns the first attached fragment of the given class, or fails with its simple name.
         */
        static Fragment page(FragmentActivity host, Class<? extends Fragment> cls) {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f)) return f;
            }
            throw new AssertionError("no " + cls.getSimpleName());
        }

        /**
         * Gathers the visible texts of the fragment's view into a fresh list, which is why tests
         * can match a whole line such as a title.
         */
        static List<String> pageTexts(FragmentActivity host, Class<? extends Fragment> cls) {
            List<String> out = new java.util.ArrayList<>();
            collect(page(host, cls).getView(), out);
            return out;
        }

        /**
         * Walks depth first in child order and keeps only non-empty TextView texts. A view that is
         * not VISIBLE hides its whole subtree, so hidden empty notices are not collected.
         */
        static void collect(View v, List<String> out) {
            if (v == null || v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
            }
        }

        /** Pull to refresh on a page's list. */
        static void refresh(FragmentActivity host, Class<? extends Fragment> cls) throws Exception {
            // Setting refreshing does not call the listener, so the private mListener field is
            // read through reflection and onRefresh is called directly, as a pull would.
            SwipeRefreshLayout swipe = page(host, cls).getView().findViewById(R.id.swipelayout);
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        }

        static String dialogText() {
            Dialog d = ShadowDialog.getLatestDialog();
            // Returns an empty string when no dialog was shown, when the latest one is dismissed,
            // or when it has no title view, so callers never compare against null.
            if (d == null || !d.isShowing()) return "";
            TextView t = d.findViewById(R.id.title);
            return t == null ? "" : t.getText().toString();
        }

        /** The stand-in's record of the member's active videos (the back office's view). */
        static JSONArray myVideos(Account a) throws Exception {
            // Lists the member's active videos from the server's my_videos service. The delete and
            // limit tests count these.
            return get("my_videos/" + a.id).getJSONArray("videos");
        }

        /**
         * Returns the first record whose title matches exactly, or fails the test.
         */
        static JSONObject myVideo(Account a, String title) throws Exception {
            JSONArray all = myVideos(a);
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("title").equals(title)) return all.getJSONObject(i);
            }
            throw new AssertionError("no video " + title);
        }

        static byte[] storedFile(String path) throws Exception {
            // The uploads base is derived from the API base by replacing /index.php/api/v3/ with
            // /uploads/, then the path is appended. The reply must have status 200.
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server.baseUrl().replace("/index.php/api/v3/", "/uploads/") + path).openConnection();
            assertEquals(200, c.getResponseCode());
            return read(c.getInputStream());
        }

        static JSONObject get(String service) throws Exception {
            // A plain GET under services/, whose reply must parse as one JSON object.
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server.baseUrl() + "services/" + service).openConnection();
            return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
        }

        static JSONObject post(String service, String... kv) throws Exception {
            StringBuilder body = new StringBuilder();
            // kv alternates names and values, and an odd count throws at kv[i + 1]. Only the
            // values are URL-encoded, so ("a", "x y", "b", "1") gives a=x+y&b=1.
            for (int i = 0; i < kv.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server.baseUrl() + "services/" + service).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            JSONObject out = new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
            // Any "errors" key in the reply fails the test, and the message carries the service
            // name and the reply.
            assertFalse(service + ": " + out, out.has("errors"));
            return out;
        }

        /** A video the member uploaded from another device, approved by the back office; returns its id. */
        static String publishedVideo(Account owner, String title) throws Exception {
            // Uploaded directly and then approved, so the video is already published before the
            // app loads.
            JSONObject out = multipart("upload_video", "userid", owner.id, "title", title, "description", "About " + title,
                    "mediaType", "mp4");
            String id = out.getJSONObject("video").getString("id");
            AppRunner.server.approveVideo(id, true);
            return id;
        }

        /** A form post with a video file as "media", as the app's uploads send it. */
        static JSONObject multipart(String service, String... kv) throws Exception {
            // The boundary includes nanoTime so it differs between calls. The text fields come
            // first, then a media part holding a fresh 3000-byte clip, then the closing boundary
            // with its two trailing dashes.
            String boundary = "----kit" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int i = 0; i < kv.length; i += 2) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"media\"; filename=\"clip.mp4\"\r\n"
                    + "Content-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(java.nio.file.Files.readAllBytes(clip(3000).toPath()));
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server.baseUrl() + "services/" + service).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.getOutputStream().write(body.toByteArray());
            JSONObject out = new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
            assertFalse(service + ": " + out, out.has("errors"));
            return out;
        }

        /**
         * Reads in 8192-byte chunks until read returns -1, then closes the stream and returns
         * everything read.
         */
        static byte[] read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int r;
            while ((r = in.read(buf)) != -1) out.write(buf, 0, r);
            in.close();
            return out.toByteArray();
        }
    }
}
