/*
 * Robolectric tests that drive the video-resume screens end to end against the backend reached
 * through Kit. The user records or picks a clip, uploads it, then finds it on the profile tab or
 * the video resume screen, plays it, opens it full screen and deletes it. Each test registers a
 * fresh account, logs in through an AppRunner and follows app.current as screens change, pumping
 * with a time limit until a view or activity reaches the expected state. Server state is read back
 * through resumeOf, and uploaded bytes through Kit.storedFile.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.obriren.kotumb.app.Activity.CameraActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.RecordResumeActivity;
import com.obriren.kotumb.app.Activity.ResumeVideoPlayActivity;
import com.obriren.kotumb.app.Activity.UploadVideoResumeActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.jobs.VideoUploadTest.Kit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video resume: record from the profile, upload, shown and played on the profile, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ResumeVideoTest {
    /** Home menu item id (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_VIDEO_RESUME = 10;

    @Test
    public void recordedResumeUploadsAndShowsOnTheProfileWhereItPlays() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Rhea", "Resume");
        HomeScreenActivity home = Kit.login(app, me);
        TextView label = openProfile(app, home);
        // The label reads "Record Resume" only once the profile has loaded and found no resume for
        // the new account, so the click below lands on a finished label.
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Record Resume")));

        label.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CameraActivity));
        // This test hands the clip over as a recording and the terms test uses deliverPick, so
        // both ways into the upload screen are exercised.
        File clip = Kit.clip(25000);
        Kit.deliverRecording(app.current, clip);
        assertTrue(app.pump(5000, () -> app.current instanceof UploadVideoResumeActivity));
        UploadVideoResumeActivity upload = (UploadVideoResumeActivity) app.current;
        // The upload screen reports the clip size in a dialog, and the text must match exactly, so
        // any change to its wording or rounding breaks this line.
        assertEquals("Video size: 0.02 MB", Kit.dialogText());
        ImageView thumb = upload.findViewById(R.id.video_thumbnail);
        // The thumbnail is produced after the screen opens, so the test waits for a drawable
        // instead of reading it at once.
        assertTrue(app.pump(5000, () -> thumb.getDrawable() != null));

        ((CheckBox) upload.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        // The terms box must be ticked before this click, or the upload is refused as the terms
        // test shows.
        upload.findViewById(R.id.cv_upload).performClick();
        // Success is judged only by the dialog text, and the upload gets a longer 10000 limit than
        // plain screen changes.
        assertTrue(app.pump(10000, () -> Kit.dialogText().equals(upload.getString(R.string.video_success_message))));
        // Clicking llYes in the success dialog is what makes the upload screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(upload.isFinishing());
        // The server chooses the stored name, and the file under user_videos/ must equal the clip
        // byte for byte.
        String stored = resumeOf(me);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Kit.storedFile("user_videos/" + stored));

        // Back on the profile, which reloads as it comes to the front.
        assertEquals(home, app.back());
        // The label changing to "Play Resume" shows that the profile fetched the account again
        // after the upload.
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Play Resume")));
        label.performClick();
        // With a resume present the label opens the player, which counts as ready once its loader
        // is GONE.
        assertTrue(app.pump(5000, () -> app.current instanceof ResumeVideoPlayActivity
                && app.current.findViewById(R.id.video_loader).getVisibility() == View.GONE));
        // The owner's own resume is shown with its delete button.
        assertEquals(View.VISIBLE, app.current.findViewById(R.id.cv_delete_video).getVisibility());
    }

    @Test
    public void resumeIsDeletedFromItsPlayer() throws Exception {
        Kit.Account me = Kit.register("Dora", "Dropped");
        // The resume is created on the server by a direct upload_video_resume multipart call
        // before the app starts, so the profile opens with one in place and no recording is
        // needed.
        Kit.multipart("upload_video_resume", "userid", me.id, "mediaType", "mp4");
        AppRunner app = new AppRunner();
        HomeScreenActivity home = Kit.login(app, me);
        TextView label = openProfile(app, home);
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Play Resume")));

        label.performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof ResumeVideoPlayActivity));
        ResumeVideoPlayActivity player = (ResumeVideoPlayActivity) app.current;
        player.findViewById(R.id.cv_delete_video).performClick();
        // Deletion is judged by the success dialog's text, and llYes then finishes the player.
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(player.getString(R.string.post_delete_video_success_msg))));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertTrue(player.isFinishing());
        // "null" here means the server no longer holds a resume for the account.
        assertEquals("null", resumeOf(me));

        assertEquals(home, app.back());
        // The profile again offers recording once it reloads with the resume gone.
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Record Resume")));
    }

    @Test
    public void resumeOpensFullScreenFromItsPlayer() throws Exception {
        Kit.Account me = Kit.register("Fay", "Fullscreen");
        Kit.multipart("upload_video_resume", "userid", me.id, "mediaType", "mp4");
        AppRunner app = new AppRunner();
        TextView label = openProfile(app, Kit.login(app, me));
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Play Resume")));
        label.performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof ResumeVideoPlayActivity
                && app.current.findViewById(R.id.video_loader).getVisibility() == View.GONE));

        app.current.findViewById(R.id.iv_allow_fullscreen).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        // The dialog must be showing and contain fullscreeplay, which tells the full-screen player
        // apart from any other dialog.
        assertTrue(full != null && full.isShowing() && full.findViewById(R.id.fullscreeplay) != null);
    }

    @Test
    public void resumeUploadWithoutAcceptingTermsIsRefusedAndNothingSent() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Tom", "Terms");
        HomeScreenActivity home = Kit.login(app, me);
        TextView label = openProfile(app, home);
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Record Resume")));
        label.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CameraActivity));
        Kit.deliverPick(app.current, Kit.clip(5000));
        assertTrue(app.pump(5000, () -> app.current instanceof UploadVideoResumeActivity));
        UploadVideoResumeActivity upload = (UploadVideoResumeActivity) app.current;

        upload.findViewById(R.id.cv_upload).performClick();
        // No condition is given because nothing is expected to happen, and the pump only lets
        // queued work run before the checks.
        app.pump(1000);

        // The refusal shows the terms text in a dialog and makes tv_terms_errror visible.
        assertEquals(upload.getString(R.string.terms_and_condition_text), Kit.dialogText());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_terms_errror).getVisibility());
        // The resume field staying "null" shows that nothing reached the server.
        assertEquals("null", resumeOf(me));
    }

    @Test
    public void resumeRecordedOnTheVideoResumeScreenPlaysThereAndShowsOnTheProfile() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Vic", "Vidresume");
        HomeScreenActivity home = Kit.login(app, me);
        // The video resume screen is opened through the home menu item rather than the profile
        // tab.
        shadowOf(home).clickMenuItem(MENU_VIDEO_RESUME);
        assertTrue(app.pump(3000, () -> app.current instanceof RecordResumeActivity));
        RecordResumeActivity screen = (RecordResumeActivity) app.current;
        View play = screen.findViewById(R.id.cv_play_video);
        // The play button is GONE while the account has no resume.
        assertTrue(app.pump(5000, () -> play.getVisibility() == View.GONE));

        // Unlike the profile label, the record button goes straight to the camera without a
        // confirmation dialog.
        screen.findViewById(R.id.cv_record_video).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof CameraActivity));
        File clip = Kit.clip(15000);
        Kit.deliverPick(app.current, clip);
        assertTrue(app.pump(5000, () -> app.current instanceof UploadVideoResumeActivity));
        UploadVideoResumeActivity upload = (UploadVideoResumeActivity) app.current;
        ((CheckBox) upload.findViewById(R.id.cb_terms_conditions)).setChecked(true);
        upload.findViewById(R.id.cv_upload).performClick();
        assertTrue(app.pump(10000, () -> Kit.dialogText().equals(upload.getString(R.string.video_success_message))));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Kit.storedFile("user_videos/" + resumeOf(me)));

        assertEquals(screen, app.back());
        // The play button appears once this screen reloads after the upload.
        assertTrue(app.pump(5000, () -> play.getVisibility() == View.VISIBLE));
        play.performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof ResumeVideoPlayActivity
                && app.current.findViewById(R.id.video_loader).getVisibility() == View.GONE));
        // Two backs return to home, and the profile there must show the same resume, since both
        // screens read one server field.
        assertEquals(screen, app.back());
        assertEquals(home, app.back());
        TextView label = openProfile(app, home);
        assertTrue(app.pump(5000, () -> label.getText().toString().equals("Play Resume")));
    }

    @Test
    public void resumeIsDeletedOnTheVideoResumeScreen() throws Exception {
        Kit.Account me = Kit.register("Del", "Dropcard");
        Kit.multipart("upload_video_resume", "userid", me.id, "mediaType", "mp4");
        AppRunner app = new AppRunner();
        shadowOf(Kit.login(app, me)).clickMenuItem(MENU_VIDEO_RESUME);
        assertTrue(app.pump(3000, () -> app.current instanceof RecordResumeActivity));
        RecordResumeActivity screen = (RecordResumeActivity) app.current;
        View delete = screen.findViewById(R.id.cv_delete_video);
        // The record button is GONE only when a resume exists, so waiting on it makes sure the
        // screen has loaded before the delete click.
        assertTrue(app.pump(5000, () -> screen.findViewById(R.id.cv_record_video).getVisibility() == View.GONE));

        delete.performClick();
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(screen.getString(R.string.post_delete_video_success_msg))));
        ShadowDialog.getLatestDialog().findViewById(R.id.llYes).performClick();
        // Checked straight after llYes: the screen stays open and swaps its buttons back to
        // recording.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_record_video).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals("null", resumeOf(me));
    }

    /** The Me tab (chosen afresh, as a user coming back to it), and its record/play resume label. */
    static TextView openProfile(AppRunner app, HomeScreenActivity home) {
        TabLayout tabs = home.findViewById(R.id.bottom_tab_layout);
        // Home is selected first because selecting the tab that is already selected does not fire
        // TabLayout's selection callback, so the profile would not be chosen afresh.
        tabs.getTabAt(HomeScreenActivity.TAB_HOME).select();
        app.pump(300);
        tabs.getTabAt(HomeScreenActivity.TAB_PROFILE).select();
        app.pump(300);
        return home.findViewById(R.id.tv_record_resume);
    }

    static String resumeOf(Kit.Account a) throws Exception {
        JSONObject info = Kit.get("home/" + a.id).getJSONObject("personal_info");
        // isNull is true for both a missing key and a JSON null, and both map to "null". getString
        // is reached only for a present, non-null value.
        return info.isNull("video_resume") ? "null" : info.getString("video_resume");
    }
}
