/*
 * Drives FacebookHelper through the stubbed LoginManager inside a Robolectric activity. With no
 * account signed in, the first login must reach onFacebookLoginCancelled. After signInAccount, the
 * second must reach onFacebookLoginSuccessful with the account's id, name and picture URL. Each
 * callback appends one string to outcome, which the test pops after idling the main looper,
 * because the stubbed login posts its result there.
 */
package com.obdebex.goodnightbaby.socialNetworking;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {

    private final List<String> outcome = new ArrayList<String>();

    @After
    public void signOut() {
        // signInAccount keeps the account in static fields, so signing out after each test stops
        // it from leaking into the next one.
        LoginManager.signInAccount(null, null, null, null);
    }

    @Test
    public void signInReportsTheAccountOrTheCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FacebookHelper helper = new FacebookHelper(RuntimeEnvironment.getApplication());
        helper.registerCallback(new FacebookHelperCallback() {
            @Override
            public void onFacebookLoginSuccessful(String id, String name, String email, String imageUrl) {
                outcome.add(id + "|" + name + "|" + email + "|" + imageUrl);
            }

            @Override
            public void onFacebookLoginCancelled() {
                outcome.add("cancelled");
            }

            @Override
            public void onFacebookLoginError(FacebookException e) {
                outcome.add("error");
            }
        });

        helper.startFacebookLogin(activity);
        // The login outcome is queued on the main looper, so nothing is recorded until the queued
        // task runs here.
        ShadowLooper.idleMainLooper();
        assertEquals("cancelled", outcome.remove(0));

        LoginManager.signInAccount("fb42", "Ann Lee", "ann@example.com", "http://media.example/ann.jpg");
        helper.startFacebookLogin(activity);
        ShadowLooper.idleMainLooper();
        // The activity login asks for no e-mail permission, so none comes back.
        assertEquals("fb42|Ann Lee|null|http://media.example/ann.jpg", outcome.remove(0));
    }
}
