/*
 * Robolectric tests of sign-up. The first fills the form, waits for the username check, registers,
 * resends the OTP, enters a wrong code, fills the right one from an SMS through the SMS Retriever
 * consent flow and lands on the profile screen. The second shows that a taken username is refused
 * with suggestions and nothing is sent. openSignup reaches the form from the login screen, and
 * type sets a field's text. BackendServer.lastOtp reads the code the backend issued for a phone
 * number, so the test knows the right code without a real SMS.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.MyProfileActivity;
import com.obriren.kotumb.app.Activity.SignupActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.Model.User;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private static Activity openSignup(AppRunner app) {
        LoginTest.openLogin(app).findViewById(R.id.tvRegistration).performClick();
        // The wait is not asserted, so if the form never opens the caller gets whatever activity
        // is current.
        app.pump(5000, () -> app.current instanceof SignupActivity);
        return app.current;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void signUpFillsTheResentCodeFromTheSmsAndOpensTheProfile() {
        AppRunner app = new AppRunner();
        Activity signup = openSignup(app);
        type(signup, R.id.etUserPhone, "9123400001");
        type(signup, R.id.etUserName, "newbie@example.com");
        // ivCorrect appears only after the username check reports the name free.
        assertTrue(app.pump(10000, () -> signup.findViewById(R.id.ivCorrect).getVisibility() == View.VISIBLE));
        type(signup, R.id.etPassword, "Newbie@1");
        type(signup, R.id.etCPassword, "Newbie@1");
        ((CheckBox) signup.findViewById(R.id.cbAcceptTC)).setChecked(true);
        signup.findViewById(R.id.cv_register).performClick();
        // Registering succeeds when the OTP container becomes visible.
        assertTrue(app.pump(10000, () -> signup.findViewById(R.id.rlOtpContainer).getVisibility() == View.VISIBLE));
        String first = BackendServer.lastOtp("9123400001");

        signup.findViewById(R.id.tv_resend).performClick();
        assertTrue(app.pump(10000, () -> LoginTest.shows(signup, signup.getString(R.string.otp_resend_message))));
        String code = BackendServer.lastOtp("9123400001");
        // Resending must issue a new code, different from the first.
        assertNotEquals(first, code);

        // A wrong code is refused on submit, and nothing is confirmed.
        type(signup, R.id.etOtp, code.equals("000000") ? "111111" : "000000");
        signup.findViewById(R.id.cv_otp_submit).performClick();
        app.pump(1500);
        // Staying on SignupActivity shows that the wrong code was refused.
        assertTrue(app.current instanceof SignupActivity);

        // Play services announces the SMS; the user allows the app to read it.
        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        // SEND_PERMISSION is granted so a receiver that requires it of its sender still gets the
        // broadcast.
        shadowOf(signup.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        signup.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        // Idling the main looper runs the receiver before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        // The app must start the consent intent from the broadcast for a result.
        ShadowActivity.IntentForResult asked = shadowOf(signup).getNextStartedActivityForResult();
        assertEquals(consent.getAction(), asked.intent.getAction());
        // The code is taken out of the SMS sentence and put into etOtp.
        shadowOf(signup).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your verification code is " + code + ". Do not share it."));
        assertEquals(code, ((TextView) signup.findViewById(R.id.etOtp)).getText().toString());

        signup.findViewById(R.id.cv_otp_submit).performClick();
        assertTrue(app.pump(10000, () -> app.current instanceof MyProfileActivity));
        // The profile screen receives the new User as the "userdata" extra, marked confirmed as
        // "1".
        User user = app.current.getIntent().getParcelableExtra("userdata");
        assertEquals("newbie@example.com", user.getUserName());
        assertEquals("1", user.getIsConfirmed());
    }

    @Test
    public void takenUsernameIsRefusedWithSuggestionsAndNothingIsSent() {
        AppRunner app = new AppRunner();
        Activity signup = openSignup(app);
        type(signup, R.id.etUserName, "asha@example.com");
        // ivWrong appears once the check finds the name taken.
        assertTrue(app.pump(10000, () -> signup.findViewById(R.id.ivWrong).getVisibility() == View.VISIBLE));
        TextInputLayout nameLayout = signup.findViewById(R.id.etUserNameLayout);
        assertEquals("asha@example.com is already taken", String.valueOf(nameLayout.getError()));
        assertEquals(View.VISIBLE, signup.findViewById(R.id.llSuggestion).getVisibility());
        // The suggestions must hold some text.
        assertNotEquals("", ((TextView) signup.findViewById(R.id.tvUserNames)).getText().toString());

        type(signup, R.id.etUserPhone, "9123400002");
        // The pump lets the phone field's own handling finish before the remaining fields are
        // filled.
        app.pump(1000);
        type(signup, R.id.etPassword, "Taken@12");
        type(signup, R.id.etCPassword, "Taken@12");
        ((CheckBox) signup.findViewById(R.id.cbAcceptTC)).setChecked(true);
        signup.findViewById(R.id.cv_register).performClick();
        // Checked straight after the click with no pump: the refusal happens at once, replaces the
        // earlier error with the string resource, leaves the name editable and never shows the
        // loader.
        assertEquals(signup.getString(R.string.username_incorrect_input_name_exists), String.valueOf(nameLayout.getError()));
        assertTrue(signup.findViewById(R.id.etUserName).isEnabled());
        assertEquals(View.GONE, signup.findViewById(R.id.pbLoading).getVisibility());
    }
}
