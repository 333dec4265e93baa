/*
 * Robolectric tests for the form that the home screen's options menu opens for both contact and
 * feedback messages. Each test logs a user in, clicks a menu item, waits until the form is the
 * current activity, types into its fields and clicks save. A finishing form marks a message that
 * was accepted. A refused message must leave the form open, with an error on the message field.
 */
package com.obriren.kotumb.app.jobs;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.ContactFeedbackActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /** Home menu item ids (HomeScreenActivity.onCreateOptionsMenu). */
    private static final int MENU_CONTACT_US = 4, MENU_FEEDBACK = 5;

    /**
     * Sets the text of the form's EditText with the given view id; a view of any other type fails
     * the cast.
     */
    private static void type(ContactFeedbackActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void contactUsIsSentAndTheFormCloses() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "ravi@example.com");
        shadowOf(home).clickMenuItem(MENU_CONTACT_US);
        // The cast on the next line relies on this wait; if the form never opens, it throws
        // ClassCastException.
        app.pump(1000, () -> app.current instanceof ContactFeedbackActivity);
        ContactFeedbackActivity form = (ContactFeedbackActivity) app.current;
        // The header title tells the contact variant from the feedback one, proving that item 4
        // opened contact.
        assertEquals(form.getString(R.string.contact_us_title), ((android.widget.TextView) form.findViewById(R.id.header)).getText().toString());
        type(form, R.id.etName, "Ravi Kumar");
        type(form, R.id.etEmail, "ravi@example.com");
        type(form, R.id.etPhone, "9876500002");
        type(form, R.id.etSubject, "Login help");
        type(form, R.id.etMessage, "I cannot change my mobile number.");
        form.findViewById(R.id.cvSave).performClick();
        // The form finishing is the only sign of a send the test checks, so it waits up to 3000 ms
        // for it.
        app.pump(3000, form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void feedbackStartsFilledFromTheUserAndIsSent() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "meena@example.com");
        shadowOf(home).clickMenuItem(MENU_FEEDBACK);
        app.pump(1000, () -> app.current instanceof ContactFeedbackActivity);
        ContactFeedbackActivity form = (ContactFeedbackActivity) app.current;
        assertEquals(form.getString(R.string.feedback_title), ((android.widget.TextView) form.findViewById(R.id.header)).getText().toString());
        // Name and email are expected to be filled in already for this login, so only the subject
        // and message are typed.
        assertEquals("Meena Shah", ((EditText) form.findViewById(R.id.etName)).getText().toString());
        assertEquals("meena@example.com", ((EditText) form.findViewById(R.id.etEmail)).getText().toString());
        type(form, R.id.etSubject, "Great app");
        type(form, R.id.etMessage, "The job list helped me.");
        form.findViewById(R.id.cvSave).performClick();
        app.pump(3000, form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyMessageIsRefusedAndNothingIsSent() {
        AppRunner app = new AppRunner();
        HomeScreenActivity home = LinkTest.login(app, "hr@example.com");
        shadowOf(home).clickMenuItem(MENU_FEEDBACK);
        app.pump(1000, () -> app.current instanceof ContactFeedbackActivity);
        ContactFeedbackActivity form = (ContactFeedbackActivity) app.current;
        type(form, R.id.etSubject, "Hello");
        // A message of three spaces is expected to count as empty, so blank text is refused as
        // well as no text.
        type(form, R.id.etMessage, "   ");
        form.findViewById(R.id.cvSave).performClick();
        // No condition is given because nothing should happen; the fixed 1000 ms gives any send
        // time to show before the checks.
        app.pump(1000);
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.message_empty_input),
                ((TextInputLayout) form.findViewById(R.id.etMessageLayout)).getError().toString());
        // Sending locks the form; a refused form stays editable.
        assertTrue(form.findViewById(R.id.etMessage).isEnabled());
    }
}
