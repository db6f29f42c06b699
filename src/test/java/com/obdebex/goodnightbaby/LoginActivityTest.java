/*
 * Robolectric tests of the login screen against accounts created on the server with newUser. They
 * cover e-mail login with a server error, the order of field checks, picking a child, remember-me
 * carried into the splash screen and the next login, the forgot-password dialog, and Facebook
 * login. Each test follows a flow to the screen it opens next and then reads the logged-in state
 * from the application and BaseActivity's static child index.
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.login.LoginManager;
import com.obdebex.goodnightbaby.dialog.ChildDlg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends ScreenTest {

    @Test
    public void emailLoginShowsTheServersErrorThenOpensMain() throws Exception {
        String email = newUser("Ann Lee");
        // A wrong password gets the server's message back as an alert, and the login screen stays
        // open.
        LoginActivity login = submitLogin(email, "wrong");
        waitFor("the alert", () -> alertMessage() != null);
        assertFalse(alertMessage().isEmpty());
        latestDialog().dismiss();

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btNext).performClick();
        // The same screen is reused: correcting the password and pressing Next again must finish
        // it and open MainActivity.
        waitFor("login", login::isFinishing);
        next(login, MainActivity.class);
        assertEquals(email, login.application.getLoginDetails().getU_email());
    }

    @Test
    public void loginFieldsAreCheckedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.etEmailId), password = login.findViewById(R.id.etPassword);
        // The checks run in a fixed order. An empty email is reported first, then a missing
        // password, and only with both filled is the email's form checked, so "ann.example.com"
        // fails only on the third press.
        login.findViewById(R.id.btNext).performClick();
        assertEquals("Please enter email", String.valueOf(email.getError()));
        email.setText("ann.example.com");
        login.findViewById(R.id.btNext).performClick();
        assertEquals("Please enter password", String.valueOf(password.getError()));
        password.setText("secret");
        login.findViewById(R.id.btNext).performClick();
        assertEquals("Please enter valid email", String.valueOf(email.getError()));
        // No dialog at all shows that no request was sent.
        assertEquals(null, latestDialog());
    }

    @Test
    public void withChildrenThePickedChildBecomesCurrent() throws Exception {
        String email = newUser("Ann Lee");
        addChild(email, "Lily", null);
        addChild(email, "Noah", null);
        LoginActivity login = submitLogin(email, "secret");
        waitFor("the child dialog", () -> latestDialog() instanceof ChildDlg);
        ListView children = latestDialog().findViewById(R.id.lvChild);
        assertEquals(2, children.getCount());
        // Noah was added second, so he is row 1, and his index becomes the static
        // childProfilePogition.
        children.performItemClick(children.getAdapter().getView(1, null, children), 1, 0);
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Noah", main.application.getChildDetails().getC_first_name());
        assertEquals(1, BaseActivity.childProfilePogition);
        assertTrue(main.application.isChild());
    }

    @Test
    public void rememberMeDecidesTheNextStart() throws Exception {
        String email = newUser("Ann Lee");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        // Ticking remember me before logging in.
        login.findViewById(R.id.llRememberMe).performClick();
        login.findViewById(R.id.btNext).performClick();
        waitFor("login", login::isFinishing);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash screen's delay pass; with a remembered login it goes to MainActivity
        // instead of the login screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        next(splash, MainActivity.class);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, ((EditText) again.findViewById(R.id.etEmailId)).getText().toString());
        // the password itself is kept nowhere on the device
        assertEquals("", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
        // What is kept is the md5 digest of the password.
        assertEquals(BaseActivity.md5("secret"), again.application.getLoginDetails().getU_password());

        ((EditText) again.findViewById(R.id.etPassword)).setText("secret");
        // Clicking remember me again on the prefilled screen, then logging in, must stop the email
        // from being kept.
        again.findViewById(R.id.llRememberMe).performClick();
        again.findViewById(R.id.btNext).performClick();
        waitFor("login", again::isFinishing);
        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((EditText) third.findViewById(R.id.etEmailId)).getText().toString());
    }

    @Test
    public void forgotPasswordShowsTheServersErrorOrCloses() throws Exception {
        String email = newUser("Ann Lee");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Dialog forgot = latestDialog();
        EditText field = forgot.findViewById(R.id.etEmailId);
        forgot.findViewById(R.id.btSave).performClick();
        // The forgot-password dialog checks that the email is present and then its form before
        // sending anything.
        assertEquals("Please enter email", String.valueOf(field.getError()));
        field.setText("nobody");
        forgot.findViewById(R.id.btSave).performClick();
        assertEquals("Please enter valid email", String.valueOf(field.getError()));

        field.setText("nobody@example.com");
        forgot.findViewById(R.id.btSave).performClick();
        waitFor("the alert", () -> alertMessage() != null);
        assertEquals("No account has this email", alertMessage());
        latestDialog().dismiss();
        // A server error is shown over the dialog and leaves it open for another try.
        assertTrue(forgot.isShowing());

        field.setText(email);
        forgot.findViewById(R.id.btSave).performClick();
        // A known email closes both the dialog and the dialog shown while it waited, with no
        // alert.
        waitFor("the answer", () -> !forgot.isShowing() && !latestDialog().isShowing());
        assertEquals(null, alertMessage());
    }

    @Test
    public void facebookLoginSetsTheChildIndexAsTheEmailLoginDoes() throws Exception {
        BaseActivity.childProfilePogition = 0;  // left by an earlier login in this process
        // A fresh id each run, so every run makes a new account.
        String id = "fb" + System.nanoTime();
        LoginManager.signInAccount(id, "Ben Fox", id + "@example.com", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvFacebookConnect).performClick();
        waitFor("login", login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(id, main.application.getLoginDetails().getU_facebook_id());
        assertEquals("Ben Fox", main.application.getLoginDetails().getU_name());
        // -1 here proves the Facebook login set the index itself rather than keeping the 0 set
        // above.
        assertEquals(-1, BaseActivity.childProfilePogition);
        assertTrue(main.application.isFbSession());
    }
}
