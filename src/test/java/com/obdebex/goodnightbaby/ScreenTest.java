package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.db.add_db.DbAdapter;
import com.obdebex.goodnightbaby.fragment.BaseFragment;
import com.obdebex.goodnightbaby.network.HttpClient;

import de.greenrobot.event.EventBus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServerLauncher;

/**
 * Runs the app's screens as a user would, against the backend stand-in. Each test starts as a new
 * process would: the app's static state is back to its first values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ScreenTest {

    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        StubServerLauncher.ensureStarted();
    }

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(DbAdapter.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "ACTIVE_TAB_POSITION", 1);
        BaseActivity.childProfilePogition = -1;
        BaseActivity.bFragmentStoryBookContinue = false;
        BaseActivity.sb_id = "";
        BaseActivity.story_book_video = "";
        BaseActivity.bookCreateService = true;
        BaseActivity.storyBookCreateService = null;
        BaseActivity.fragName = "";
        BaseActivity.result = null;
        BaseActivity.info = null;
        BaseActivity.setbBuy(false);
        BaseFragment.frameUrl = "";
        BaseFragment.stringAddOrRemoveProfileList = "";
        GoodNightBabyApplication.Story_book_video = "";
        GoodNightBabyApplication.Story_book_video_sb_id = "";
        LoginManager.signInAccount(null, null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Work a test's screens started in the background ends within that test, not in the next one.
     */
    @After
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * Lets the main thread run while background work (HTTP calls, AsyncTasks) goes on, until done.
     */
    protected static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The activity that the given one started, created and shown as Android would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static Dialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The text of an "Alert!" dialog the application shows.
     */
    protected static String alertMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * A new user on the server, made through its API; returns its e-mail. The password is "secret".
     */
    protected static String newUser(String name) throws Exception {
        String email = "user" + users.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        JSONObject answer = post("http://sleepapp.example/api/logins/app_registration",
                "u_name", name, "u_email", email, "u_phone", "5550100", "u_password", BaseActivity.md5("secret"));
        assertEquals("true", answer.getString("status"));
        return email;
    }

    protected static JSONObject post(String url, String... fields) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return HttpClient.SendHttpPost(url, params);
    }
}
