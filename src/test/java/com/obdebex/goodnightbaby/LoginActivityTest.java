package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends ScreenTest {

    @Test
    public void emailLoginShowsTheServersErrorThenOpensMain() throws Exception {
        String email = newUser("Ann Lee");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btNext).performClick();
        waitFor("the alert", () -> alertMessage() != null);
        assertFalse(alertMessage().isEmpty());
        latestDialog().dismiss();

        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btNext).performClick();
        waitFor("login", login::isFinishing);
        next(login, MainActivity.class);
        assertEquals(email, login.application.getLoginDetails().getU_email());
    }
}
