/*
 * Robolectric tests of the resume screens. Each test registers a fresh account through Kit, signs
 * in, and walks from the profile to the template, editor or share screen. The checks also read the
 * server: the template page is fetched over HTTP, saved fields and the chosen template come back
 * from get_resume_info, and a shared resume is read back as the last message between two accounts.
 * openShare and openEditor hold the shared navigation; both open the profile first, and openEditor
 * waits until the form shows the first name before the test types into it.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.ConnectionsMessageActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.ResumeTemplateActivity;
import com.obriren.kotumb.app.Activity.ShareResumeActivity;
import com.obriren.kotumb.app.Activity.UpdateResumeActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;
import com.obriren.kotumb.app.Utility.SharedPreferencesMethod;
import com.obriren.kotumb.app.jobs.VideoUploadTest.Kit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resume formats, editing the resume's details, and sharing it by mail or to a connection. */
@RunWith(RobolectricTestRunner.class)
public class ResumeShareTest {

    @Test
    public void chosenFormatBecomesTheDefault() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Farah", "Format");
        HomeScreenActivity home = Kit.login(app, me);
        ResumeVideoTest.openProfile(app, home);
        home.findViewById(R.id.llViewResume).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ResumeTemplateActivity));
        Activity formats = app.current;
        WebView page = formats.findViewById(R.id.wv);
        // The template page URL ends in resume_templates, then the template number, then the user
        // id; template 1 is shown first.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("resume_templates/1/" + me.id));

        // Next loads template 2 in the same WebView, and that page is fetched directly to confirm
        // it carries the user's name.
        formats.findViewById(R.id.tvNext).performClick();
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown.endsWith("resume_templates/2/" + me.id));
        assertTrue(fetch(shown).contains("<h1>Farah Format</h1>"));
        formats.findViewById(R.id.tvSelect).performClick();

        // After select, the confirmation dialog appears, and both the server's resumeId and the
        // stored resumeid preference become 2.
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(formats.getString(R.string.resume_template_selected_msg))));
        assertEquals("2", resumeInfo(me).getString("resumeId"));
        assertEquals("2", SharedPreferencesMethod.getString(formats, "resumeid"));
    }

    @Test
    public void editedResumeDetailsAreSaved() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Eli", "Edit");
        UpdateResumeActivity edit = openEditor(app, me);

        ((EditText) edit.findViewById(R.id.rsProfileSummery)).setText("Leads mobile teams");
        ((EditText) edit.findViewById(R.id.rsPincode)).setText("560001");
        edit.findViewById(R.id.tvResumeUpdate).performClick();

        // Success is judged by the dialog text, and the two edited fields are then read back from
        // the server.
        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(edit.getString(R.string.success_text))));
        JSONObject info = resumeInfo(me);
        assertEquals("Leads mobile teams", info.getString("profileSummary"));
        assertEquals("560001", info.getString("zipcode"));
    }

    @Test
    public void resumeWithAShortPinCodeIsRefusedAndNothingSaved() throws Exception {
        AppRunner app = new AppRunner();
        Kit.Account me = Kit.register("Pam", "Pincode");
        UpdateResumeActivity edit = openEditor(app, me);

        ((EditText) edit.findViewById(R.id.rsProfileSummery)).setText("Not saved");
        ((EditText) edit.findViewById(R.id.rsPincode)).setText("5600");
        edit.findViewById(R.id.tvResumeUpdate).performClick();
        app.pump(1500);

        // Refused by the length check; the pin-code lookup answering meanwhile may word it as invalid.
        assertTrue(((TextInputLayout) edit.findViewById(R.id.rsPincodeLayout)).getError().toString().toLowerCase().contains("pincode"));
        // A fresh account's profileSummary is empty, so an empty value here shows that the refused
        // form saved nothing.
        assertEquals("", resumeInfo(me).getString("profileSummary"));
    }

    @Test
    public void resumeIsSharedToAConnectionAsAMessage() throws Exception {
        Kit.Account me = Kit.register("Cara", "Contact");
        Kit.Account friend = Kit.register("Dev", "Desk");
        // Two connect calls, the second acted by the friend, link the accounts so the friend
        // appears in the connection list the share screen offers.
        Kit.post("connect", "user_id_1", me.id, "user_id_2", friend.id, "action_user_id", me.id, "status", "0");
        Kit.post("connect", "user_id_1", me.id, "user_id_2", friend.id, "action_user_id", friend.id, "status", "1");
        AppRunner app = new AppRunner();
        ShareResumeActivity share = openShare(app, me);

        share.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_contacts).performClick();
        assertTrue(app.pump(5000, () -> app.current instanceof ConnectionsMessageActivity
                && VideoWatchTest.texts(app.current.findViewById(R.id.rvUserList)).contains("Dev Desk")));
        Activity people = app.current;
        ((RecyclerView) people.findViewById(R.id.rvUserList)).getChildAt(0).findViewById(R.id.cvContainer).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.resume_note)).setText("My resume, as promised");
        note.findViewById(R.id.share_note).performClick();
        // Sending the note finishes the connection screen with a result for the share screen.
        assertTrue(people.isFinishing());
        // Robolectric does not deliver results between activities on its own, so the finished
        // screen's result code and intent are handed to the share screen by hand.
        shadowOf(share).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());

        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(share.getString(R.string.resume_message_sent_success))));
        String sent = VideoWatchTest.lastMessage(me, friend);
        // The message is the note, a newline, then the user's resume link, which still points at
        // template 1 because no other was chosen.
        assertTrue(sent, sent.startsWith("My resume, as promised\n"));
        assertTrue(sent, sent.endsWith("resume_templates/1/" + me.id));
    }

    @Test
    public void resumeIsSentByMail() throws Exception {
        AppRunner app = new AppRunner();
        ShareResumeActivity share = openShare(app, Kit.register("Mia", "Mail"));

        share.findViewById(R.id.fab).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        // An address on a sub-domain with a two-part ending is valid.
        ((EditText) mail.findViewById(R.id.etEmail)).setText("hiring@mail.example.co.in");
        mail.findViewById(R.id.share_resume).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        // A valid address closes the step by opening a separate note dialog, so the latest dialog
        // must differ from the mail one.
        assertNotSame(mail, note);
        note.findViewById(R.id.share_note).performClick();

        assertTrue(app.pump(5000, () -> Kit.dialogText().equals(share.getString(R.string.resume_email_sent_success))));
    }

    @Test
    public void mailToAMalformedAddressIsRefused() throws Exception {
        AppRunner app = new AppRunner();
        ShareResumeActivity share = openShare(app, Kit.register("Max", "Malformed"));

        share.findViewById(R.id.fab).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((EditText) mail.findViewById(R.id.etEmail)).setText("hiring.example.com");
        mail.findViewById(R.id.share_resume).performClick();

        // A missing @ fails the format check: the error sits on the email layout, and no new
        // dialog opens.
        assertEquals(share.getString(R.string.email_incorrect_input_format),
                String.valueOf(((TextInputLayout) mail.findViewById(R.id.etEmailLayout)).getError()));
        assertEquals(mail, ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- helpers

    static ShareResumeActivity openShare(AppRunner app, Kit.Account me) {
        HomeScreenActivity home = Kit.login(app, me);
        ResumeVideoTest.openProfile(app, home);
        app.pump(1500);
        home.findViewById(R.id.llShareResume).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ShareResumeActivity));
        return (ShareResumeActivity) app.current;
    }

    static UpdateResumeActivity openEditor(AppRunner app, Kit.Account me) {
        HomeScreenActivity home = Kit.login(app, me);
        ResumeVideoTest.openProfile(app, home);
        home.findViewById(R.id.llViewResume).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof ResumeTemplateActivity));
        app.current.findViewById(R.id.tvEditResume).performClick();
        assertTrue(app.pump(3000, () -> app.current instanceof UpdateResumeActivity));
        UpdateResumeActivity edit = (UpdateResumeActivity) app.current;
        TextView first = edit.findViewById(R.id.rsFirstName);
        // The editor fills its fields from the server, so the test waits until the first name is
        // shown.
        assertTrue(app.pump(5000, () -> first.getText().length() > 0));
        return edit;
    }

    static JSONObject resumeInfo(Kit.Account a) throws Exception {
        // Returns the userInfo object of the get_resume_info answer, which holds the saved fields
        // and resumeId.
        return Kit.get("get_resume_info/" + a.id).getJSONObject("userInfo");
    }

    static String fetch(String url) throws Exception {
        // Reads the whole page and decodes it as UTF-8; try-with-resources closes the stream even
        // when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(Kit.read(in), StandardCharsets.UTF_8);
        }
    }
}
