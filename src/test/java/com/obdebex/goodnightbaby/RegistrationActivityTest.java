/*
 * Covers sign-up started from the login screen. The first test goes from LoginActivity's New User
 * button through the form and the terms dialog, with its privacy and terms links. A Yes on the
 * dialog that follows then leads into MainActivity with no child. The second test checks field
 * errors one at a time, then shows that an e-mail already on the server brings the server's alert
 * while the registration screen stays open.
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationActivityTest extends ScreenTest {

    @Test
    public void registerThroughTheTermsAndRememberMeOpensMainWithNoChild() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btNewUser).performClick();
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        // nanoTime makes the e-mail new on every run, so no earlier account can match it.
        String email = "mia." + System.nanoTime() + "@example.com";
        fill(registration, "Mia Cole", email, "5550111", "pa55");
        registration.findViewById(R.id.btRegister).performClick();

        // The terms dialog comes up first. Each link starts its own activity and leaves the dialog
        // usable, and next() takes those starts off the queue in order.
        Dialog terms = latestDialog();
        terms.findViewById(R.id.textViewPrivacy_policy_dialog).performClick();
        next(registration, PrivacyPolicyActivity.class);
        terms.findViewById(R.id.textViewTermsDialog).performClick();
        next(registration, TermsOfUseActivity.class);
        terms.findViewById(R.id.textViewOk).performClick();
        assertFalse(terms.isShowing());
        // After OK a second dialog is the latest. Answering Yes here leads on to registration.
        latestDialog().findViewById(R.id.btYes).performClick();

        waitFor("registration", registration::isFinishing);
        MainActivity main = next(registration, MainActivity.class);
        // After Yes, isSession is false. The main screen has no child, so the bar is hidden, and
        // the stored password is the MD5 hash, which the server accepts on login.
        assertFalse(main.application.isSession());
        assertFalse(main.application.isChild());
        assertEquals(View.GONE, main.findViewById(R.id.llBottomBar).getVisibility());
        assertEquals(BaseActivity.md5("pa55"), main.application.getLoginDetails().getU_password());
        assertEquals("true", serverLogin(email, "pa55").getString("status"));
    }

    @Test
    public void theFormIsCheckedAndATakenEmailShowsTheServersError() throws Exception {
        String taken = newUser("Ann Lee");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.findViewById(R.id.btRegister).performClick();
        // Errors appear one field at a time, in form order: name, then e-mail, then password.
        // Nothing is sent meanwhile, so no dialog has been shown yet.
        assertEquals("Please enter name", error(registration, R.id.etName));
        fill(registration, "Mia Cole", "mia", "", "");
        registration.findViewById(R.id.btRegister).performClick();
        assertEquals("Please enter valid email", error(registration, R.id.etEmailId));
        fill(registration, "Mia Cole", taken, "", "");
        registration.findViewById(R.id.btRegister).performClick();
        assertEquals("Please enter password", error(registration, R.id.etPassword));
        assertEquals(null, latestDialog());

        fill(registration, "Mia Cole", taken, "", "pa55");
        registration.findViewById(R.id.btRegister).performClick();
        // With a valid form, OK on the terms dialog and No on the second dialog still send the
        // request. The server's refusal comes back as an alert.
        latestDialog().findViewById(R.id.textViewOk).performClick();
        latestDialog().findViewById(R.id.btNo).performClick();
        waitFor("the alert", () -> alertMessage() != null);
        assertEquals("This email is already registered", alertMessage());
        // After No, isSession is true, and the screen does not finish when the server refuses.
        assertTrue(registration.application.isSession());
        assertFalse(registration.isFinishing());
    }

    private static void fill(RegistrationActivity registration, String name, String email, String phone,
                             String password) {
        ((EditText) registration.findViewById(R.id.etName)).setText(name);
        ((EditText) registration.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) registration.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) registration.findViewById(R.id.etPassword)).setText(password);
    }

    private static String error(RegistrationActivity registration, int field) {
        // String.valueOf turns a field with no error into the text "null".
        return String.valueOf(((EditText) registration.findViewById(field)).getError());
    }
}
