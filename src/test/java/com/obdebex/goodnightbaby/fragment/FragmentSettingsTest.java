/*
 * Covers the account rows of Settings (change password, manage profile and logout) through the
 * real dialogs and screens. It compares both the login details the application stores and the stub
 * server's copy of the account. Each test calls settings() for a new user, so no account is shared
 * between tests. Validation cases run one after another on one form, each expecting its message on
 * a given field, and the server-error cases check that the stored details stay unchanged.
 */
package com.obdebex.goodnightbaby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.LoginActivity;
import com.obdebex.goodnightbaby.MainActivity;
import com.obdebex.goodnightbaby.R;
import com.obdebex.goodnightbaby.ScreenTest;
import com.obdebex.goodnightbaby.SplashActivity;
import com.obdebex.goodnightbaby.dialog.ChangePasswordDlg;
import com.obdebex.goodnightbaby.model.LoginDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The account rows of Settings, reached as the program does: login, pick the child, the Settings tab.
 */
public class FragmentSettingsTest extends ScreenTest {

    /**
     * The account of the current test, set by settings() and compared with the stored and server
     * copies.
     */
    private String email;

    @Test
    public void changePasswordStoresTheNewPassword() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.llChangePassword).performClick();
        Dialog change = latestDialog();
        fill(change, "secret", "n3w", "n3w");
        change.findViewById(R.id.btSave).performClick();
        // The save's answer arrives asynchronously, so the test waits until the latest dialog has
        // an OK button.
        waitFor("the success dialog", () -> latestDialog().findViewById(R.id.tvOk) != null);
        Dialog done = latestDialog();
        // Back is pressed first to show that it doesn't dismiss the success dialog; tapping OK
        // closes it and the change dialog with it.
        done.onBackPressed();
        assertTrue(done.isShowing());
        done.findViewById(R.id.tvOk).performClick();
        assertFalse(change.isShowing());
        // The application keeps the MD5 of the password, so the expected value is hashed the same
        // way; logging in on the server with the new password shows it changed there too.
        assertEquals(BaseActivity.md5("n3w"), main.application.getLoginDetails().getU_password());
        assertEquals("true", serverLogin(email, "n3w").getString("status"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheServersError() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.llChangePassword).performClick();
        Dialog change = latestDialog();
        String[][] cases = {{"", "n3w", "n3w", "Please enter old password"},
                {"secret", "", "n3w", "Please enter new password"},
                {"secret", "n3w", "", "Please enter re-enter new password"},
                {"wrong", "n3w", "n3w", "Please enter old password doesn't match"},
                {"secret", "n3w", "n4w", "Please enter new password and re-enter new password doesn't match"}};
        // fields[i] is where the message of cases[i] must appear: an empty entry marks its own
        // field, a wrong old password marks the old field, and a mismatch marks the re-entry
        // field.
        int[] fields = {R.id.etReOldPassword, R.id.etNewPassword, R.id.etReEnterNewPassword,
                R.id.etReOldPassword, R.id.etReEnterNewPassword};
        for (int i = 0; i < cases.length; i++) {
            fill(change, cases[i][0], cases[i][1], cases[i][2]);
            change.findViewById(R.id.btSave).performClick();
            assertEquals(cases[i][3], String.valueOf(((EditText) change.findViewById(fields[i])).getError()));
        }
        assertTrue(latestDialog() instanceof ChangePasswordDlg);

        // the password was changed from another device meanwhile
        post("http://api-host.example/api/logins/app_change_password", "u_email", email,
                "u_password", BaseActivity.md5("secret"), "u_npassword", BaseActivity.md5("other"));
        // These values pass the local checks and reach the server, which now holds a different
        // password and refuses them; the stored hash must still be the old one.
        fill(change, "secret", "n3w", "n3w");
        change.findViewById(R.id.btSave).performClick();
        waitFor("the alert", () -> alertMessage() != null);
        assertEquals("The old password is wrong", alertMessage());
        assertEquals(BaseActivity.md5("secret"), main.application.getLoginDetails().getU_password());
    }

    @Test
    public void manageYourProfileStoresTheNewDetails() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.llManageYourProfile).performClick();
        ShadowLooper.idleMainLooper();
        // The nanosecond suffix gives an address that no earlier run registered on the stub
        // server.
        String newEmail = "anna." + System.nanoTime() + "@example.com";
        profile(main, "Anna", "Berg", newEmail, "5550199");
        main.findViewById(R.id.btSave).performClick();
        waitFor("the update", () -> newEmail.equals(main.application.getLoginDetails().getU_email()));
        LoginDetails stored = main.application.getLoginDetails();
        assertEquals("Anna Berg", stored.getU_name());
        assertEquals("5550199", stored.getU_phone());
        JSONObject user = account(newEmail);
        assertEquals("Anna Berg", user.getString("u_name"));
        assertEquals("5550199", user.getString("u_phone"));
    }

    @Test
    public void manageYourProfileChecksTheFieldsAndKeepsTheDetailsOnAServerError() throws Exception {
        String other = newUser("Cy Dunn");
        MainActivity main = settings();
        main.findViewById(R.id.llManageYourProfile).performClick();
        ShadowLooper.idleMainLooper();
        // Each case spoils one field; edEmail appears twice in fields because both an empty and a
        // malformed address are reported on it.
        String[][] cases = {{"", "Lee", email, "5550100", "Please enter fast name"},
                {"Ann", "", email, "5550100", "Please enter last name"},
                {"Ann", "Lee", "", "5550100", "Please enter email"},
                {"Ann", "Lee", "ann", "5550100", "Please enter valid email"},
                {"Ann", "Lee", email, "", "Please enter contact no"}};
        int[] fields = {R.id.edFirstName, R.id.edLastName, R.id.edEmail, R.id.edEmail, R.id.edContact};
        for (int i = 0; i < cases.length; i++) {
            profile(main, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            main.findViewById(R.id.btSave).performClick();
            assertEquals(cases[i][4], String.valueOf(((EditText) main.findViewById(fields[i])).getError()));
        }

        // other is already registered, so this valid form reaches the server and is refused as a
        // duplicate, leaving the stored email unchanged.
        profile(main, "Ann", "Lee", other, "5550100");
        main.findViewById(R.id.btSave).performClick();
        waitFor("the alert", () -> alertMessage() != null);
        assertEquals("This email is already registered", alertMessage());
        assertEquals(email, main.application.getLoginDetails().getU_email());
    }

    @Test
    public void logoutOpensLoginAndTheNextStartAsksToLogIn() throws Exception {
        MainActivity main = settings();
        main.findViewById(R.id.llLogout).performClick();
        // Logout finishes the main screen, starts login with an empty email box, clears the
        // session flags and empties the local child table.
        assertTrue(main.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.etEmailId)).getText().toString());
        assertFalse(main.application.isFastSession());
        assertFalse(main.application.isLogOutSession());
        assertFalse(main.application.isFbSession());
        assertEquals(0, main.databaseAdapterContect.getAllChildDetails().size());

        // A new splash, once its five-second delay has run, must start login now that the stored
        // session is cleared.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        next(splash, LoginActivity.class);
    }

    /**
     * The Settings tab of a user with one child, logged in and the child picked.
     */
    private MainActivity settings() throws Exception {
        email = newUser("Ann Lee");
        addChild(email, "Lily", null);
        MainActivity main = logIn(email, 0).get();
        // Logging in with a child shows the profile tutorial first; it is closed before Settings
        // is opened.
        Dialog tutorial = latestDialog();
        tutorial.findViewById(R.id.flCross).performClick();
        main.findViewById(R.id.llSettings).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void fill(Dialog change, String old, String password, String again) {
        ((EditText) change.findViewById(R.id.etReOldPassword)).setText(old);
        ((EditText) change.findViewById(R.id.etNewPassword)).setText(password);
        ((EditText) change.findViewById(R.id.etReEnterNewPassword)).setText(again);
    }

    /**
     * Taps each field's row, which lets it be edited, and types the text.
     */
    private static void profile(MainActivity main, String... texts) {
        // rows and fields run in step: tapping a row makes the EditText at the same index
        // editable. texts must hold four values in first name, last name, email and contact order;
        // fewer throw ArrayIndexOutOfBoundsException.
        int[] rows = {R.id.frameLayoutFirstName, R.id.frameLayoutLastName, R.id.frameLayoutEmail,
                R.id.frameLayoutContact};
        int[] fields = {R.id.edFirstName, R.id.edLastName, R.id.edEmail, R.id.edContact};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            ((EditText) main.findViewById(fields[i])).setText(texts[i]);
        }
    }
}
