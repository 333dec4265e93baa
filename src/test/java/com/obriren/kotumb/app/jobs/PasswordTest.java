/*
 * Covers password recovery and password change. Recovery starts on the login screen: askQuestion
 * submits a username and waits for the security questions, and then come the answers, the OTP
 * dialog and the new password, in that order. The OTP is read back through BackendServer.lastOtp.
 * The change tests log in with the shared password "Demo@123" through openChangePassword and
 * submit the form on UpdatePasswordActivity. Success is judged by the screen finishing or by a
 * toast, and failure by an input error or an error text that stays on screen.
 */
package com.obriren.kotumb.app.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.obriren.kotumb.app.Activity.ForgetPasswordActivity;
import com.obriren.kotumb.app.Activity.HomeScreenActivity;
import com.obriren.kotumb.app.Activity.LoginActivity;
import com.obriren.kotumb.app.Activity.UpdatePasswordActivity;
import com.obriren.kotumb.app.AppRunner;
import com.obriren.kotumb.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Sets the text of the EditText with that id; the cast fails if the view is of another type.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From the login screen to the security question of the account. */
    private static Activity askQuestion(AppRunner app, LoginActivity login, String username) {
        login.findViewById(R.id.tvForgetPwd).performClick();
        // The result is not asserted, so if the forget screen never opens, the next lines act on
        // whatever activity is current.
        app.pump(5000, () -> app.current instanceof ForgetPasswordActivity);
        Activity forget = app.current;
        type(forget, R.id.etUserName, username);
        forget.findViewById(R.id.cvSubmit).performClick();
        // The questions container turning visible is the sign that the username was accepted.
        assertTrue(app.pump(10000, () -> forget.findViewById(R.id.llQuestionsContainer).getVisibility() == View.VISIBLE));
        return forget;
    }

    @Test
    public void forgottenPasswordIsResetAfterAnswerAndOtpThenLogsIn() {
        AppRunner app = new AppRunner();
        LoginActivity login = LoginTest.openLogin(app);
        Activity forget = askQuestion(app, login, "nisha@example.com");
        assertEquals("What was the name of your first school?", ((TextView) forget.findViewById(R.id.tvQuestionTwo)).getText().toString());
        type(forget, R.id.etQuestionOne, "Blue");
        type(forget, R.id.etQuestionTwo, "Green Valley");
        forget.findViewById(R.id.cvQuestionSubmit).performClick();
        // Requires the latest dialog to be showing and to hold an etOtp field, so an earlier
        // unrelated dialog is not taken for the OTP popup.
        assertTrue(app.pump(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp) != null));
        Dialog otpPopup = ShadowDialog.getLatestDialog();
        ((EditText) otpPopup.findViewById(R.id.etOtp)).setText(BackendServer.lastOtp("9876500005"));
        // The password fields must be visible right after the OTP is typed, with no button
        // pressed.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.llPasswordContainer).getVisibility());

        // The confirmation must match in letter case too.
        type(forget, R.id.etPassword, "Nisha@2024");
        type(forget, R.id.etCPassword, "nisha@2024");
        // This click must be refused before any request: "Nisha@2024" and "nisha@2024" differ only
        // in the case of the first letter, so the confirm layout shows the match error.
        forget.findViewById(R.id.cvUpdate).performClick();
        TextInputLayout confirmLayout = forget.findViewById(R.id.etCPasswordLayout);
        assertEquals(forget.getString(R.string.confirm_password_input_match), String.valueOf(confirmLayout.getError()));
        type(forget, R.id.etCPassword, "Nisha@2024");
        forget.findViewById(R.id.cvUpdate).performClick();
        // The activity finishing marks a successful reset; the login that follows reuses the
        // LoginActivity opened at the start.
        assertTrue(app.pump(10000, forget::isFinishing));

        // Back on the login screen, the new password opens Home.
        LoginTest.logIn(login, "nisha@example.com", "Nisha@2024");
        assertTrue(app.pump(10000, () -> app.current instanceof HomeScreenActivity));
    }

    @Test
    public void wrongSecurityAnswerIsRefusedAndNoOtpIsSent() {
        AppRunner app = new AppRunner();
        // The last OTP before the attempt is kept so the end of the test can show that no new one
        // was recorded.
        String before = BackendServer.lastOtp("9876500001");
        Activity forget = askQuestion(app, LoginTest.openLogin(app), "asha@example.com");
        // A wrong first answer is refused even when the second is right.
        type(forget, R.id.etQuestionOne, "red");
        type(forget, R.id.etQuestionTwo, "green valley");
        forget.findViewById(R.id.cvQuestionSubmit).performClick();
        TextInputLayout firstLayout = forget.findViewById(R.id.etQuestionOneLayout);
        assertEquals(forget.getString(R.string.security_answer_incorrect_input), String.valueOf(firstLayout.getError()));
        type(forget, R.id.etQuestionOne, "blue");
        // Second case: the first answer is right but the second ("blue") is wrong, so the error
        // moves to the second answer's layout.
        type(forget, R.id.etQuestionTwo, "blue");
        forget.findViewById(R.id.cvQuestionSubmit).performClick();
        TextInputLayout answerLayout = forget.findViewById(R.id.etQuestionTwoLayout);
        assertEquals(forget.getString(R.string.security_answer_incorrect_input), String.valueOf(answerLayout.getError()));
        // Gives any request started by the clicks time to reach the backend before the OTP is
        // compared.
        app.pump(500);
        assertEquals(before, BackendServer.lastOtp("9876500001"));
        // The password fields stay hidden, since no answer pair was accepted.
        assertEquals(View.GONE, forget.findViewById(R.id.llPasswordContainer).getVisibility());
    }

    /** Logs in through the login screen and opens the change-password screen from Home's menu. */
    private static Activity openChangePassword(AppRunner app, String username) {
        // Every account used here logs in with "Demo@123", and the change tests give that same
        // value as the old password.
        LoginTest.logIn(LoginTest.openLogin(app), username, "Demo@123");
        assertTrue(app.pump(10000, () -> app.current instanceof HomeScreenActivity));
        // Opens the menu item with id 3 on Home; the next wait expects UpdatePasswordActivity but
        // is not asserted.
        shadowOf(app.current).clickMenuItem(3);
        app.pump(5000, () -> app.current instanceof UpdatePasswordActivity);
        return app.current;
    }

    @Test
    public void passwordIsChangedFromInsideTheApp() {
        AppRunner app = new AppRunner();
        Activity change = openChangePassword(app, "vikram@example.com");
        type(change, R.id.etOldPassword, "Demo@123");
        type(change, R.id.etPassword, "Vikram@77");
        type(change, R.id.etCPassword, "Vikram@77");
        change.findViewById(R.id.cv_register).performClick();
        // A finished screen and the toast text together mark a change the server accepted.
        assertTrue(app.pump(10000, change::isFinishing));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        AppRunner app = new AppRunner();
        Activity change = openChangePassword(app, "meena@example.com");
        type(change, R.id.etOldPassword, "Guess@123");
        type(change, R.id.etPassword, "Meena@77");
        type(change, R.id.etCPassword, "Meena@77");
        change.findViewById(R.id.cv_register).performClick();
        // The server's refusal text must appear, and the next line requires the screen to stay
        // open.
        assertTrue(app.pump(10000, () -> LoginTest.shows(change, "Old password is incorrect")));
        assertFalse(change.isFinishing());
    }
}
