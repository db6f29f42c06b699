/*
 * Base for the screen tests. It runs the server launcher before each class, puts the app's static
 * fields back before each test, and after each test waits for the AsyncTask pool to drain. Its
 * helpers drive the UI on Robolectric's paused main looper, follow activity starts, permission
 * requests and purchase results the way the system would, and reach the server directly over HTTP
 * to make users, children and uploads. Most helpers idle the main looper before reading views, so
 * that work posted by the app has already run.
 */
package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.db.add_db.DbAdapter;
import com.obdebex.goodnightbaby.dialog.ChildDlg;
import com.obdebex.goodnightbaby.fragment.BaseFragment;
import com.obdebex.goodnightbaby.network.HttpClient;

import de.greenrobot.event.EventBus;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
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

    /**
     * Shared by every test in the JVM and mixed into each new e-mail, so two users made in the
     * same nanosecond still differ.
     */
    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void startServer() {
        StubServerLauncher.ensureStarted();
    }

    @Before
    public void newProcess() {
        // Cleared so no instance cached by an earlier test in this JVM is reused. These three
        // fields are set through reflection; the rest are assigned directly.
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
        // Clears the sign-in account and the current access token, so no login state carries over
        // from an earlier test.
        LoginManager.signInAccount(null, null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Work a test's screens started in the background ends within that test, not in the next one.
     */
    @After
    public void settle() {
        // AsyncTask.THREAD_POOL_EXECUTOR is declared as a plain Executor, hence the cast. The test
        // ends only once no task is running and none is queued, so late server replies cannot
        // reach the next test.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("background work", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * Lets the main thread run while background work (HTTP calls, AsyncTasks) goes on, until done.
     */
    protected static void waitFor(String what, BooleanSupplier done) {
        // 600 tries with a 50 ms sleep allow about 30 seconds, plus idling time. The looper is
        // idled before each check, so callbacks posted from background threads have run.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep, because background threads work in real time, not on the looper's
                // paused clock.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app's clock run (its delays, timers and animations) while background work goes on, until done. */
    protected static void run(String what, BooleanSupplier done) {
        // Unlike waitFor, the condition is checked before idling, and each try moves the looper's
        // clock 100 ms, so delayed posts and timers fire. 1200 tries cover up to 120 simulated
        // seconds, with only 5 ms of real sleep each.
        for (int i = 0; i < 1200; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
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
        return nextController(from, expected).get();
    }

    /** The controller of the activity that the given one started, created and shown as Android would. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
        // Takes the next started intent off the shadow's queue, so each call consumes one start.
        // setup() then creates, starts and resumes the new activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    protected static Dialog latestDialog() {
        // Idles so that a dialog shown by posted work is recorded. The result is null when this
        // test has shown no dialog.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The text of an "Alert!" dialog the application shows.
     */
    protected static String alertMessage() {
        TextView message = latestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no android.R.id.message view, which lets waitFor tell an
        // alert apart from other dialogs.
        return message == null ? null : message.getText().toString();
    }

    /** How many dialogs of that type were shown. */
    protected static long shown(Class<? extends Dialog> type) {
        ShadowLooper.idleMainLooper();
        // Counts every dialog shown during the test, whether still open or dismissed, of that type
        // or a subclass.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idles after the click, so the fragment changes and dialogs it posts are in place before
        // the caller looks.
        ShadowLooper.idleMainLooper();
    }

    /** The screen shown in the main screen's current tab. */
    protected static Fragment screen(MainActivity main) {
        ShadowLooper.idleMainLooper();
        // Two levels: first the tab root in frame_container, then the screen its child fragment
        // manager holds in flRoot. Null when no root is attached or the root has no screen yet.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.flRoot);
    }

    /** The login screen after the user typed the e-mail and password and tapped Next. */
    protected static LoginActivity submitLogin(String email, String password) {
        // Each call builds a new LoginActivity, so several logins in one test share no screen
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btNext).performClick();
        return login;
    }

    /** Logs in through the login screen; with children, picks the one at index child. The main screen it opens. */
    protected static ActivityController<MainActivity> logIn(String email, int child) {
        // "secret" is the password newUser gives every user.
        LoginActivity login = submitLogin(email, "secret");
        // The login either finishes on its own or first shows ChildDlg. In that case the row at
        // index child is clicked, and MainActivity is then taken from the login's started intents.
        waitFor("login", () -> login.isFinishing() || latestDialog() instanceof ChildDlg);
        if (!login.isFinishing()) {
            ListView children = latestDialog().findViewById(R.id.lvChild);
            shadowOf(children).performItemClick(child);
        }
        return nextController(login, MainActivity.class);
    }

    /** The system's answer to the permission request the app made last, which must be requestCode for permission. */
    protected static void answer(MainActivity main, int requestCode, String permission, boolean grant) {
        // Only the last request is checked. It must carry the expected code, and its first
        // permission must be the expected one.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            // Granting also updates the application's permission state, so later permission checks
            // by the app see the grant.
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Calls the callback directly, because Robolectric only records permission requests and
        // never answers them. Every permission in the request gets the same result.
        main.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the purchase screen that main started to the store, and its answer back; returns that answer. */
    protected static int purchase(MainActivity main) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_PURCHASE, started.requestCode);
        // The store runs with the very intent main sent, and waitFor lets its background work
        // finish before its result code and data are read.
        Activity store = Robolectric.buildActivity(PurchasePassportActivity.class, started.intent).setup().get();
        waitFor("the store", store::isFinishing);
        int result = shadowOf(store).getResultCode();
        shadowOf(main).receiveResult(started.intent, result, shadowOf(store).getResultIntent());
        return result;
    }

    /**
     * A new user on the server, made through its API; returns its e-mail. The password is "secret".
     */
    protected static String newUser(String name) throws Exception {
        // The counter plus nanoTime make each e-mail unique across tests and runs. For example,
        // the third user of a run gets "user3." followed by the current nanoTime.
        String email = "user" + users.incrementAndGet() + "." + System.nanoTime() + "@example.com";
        // The password goes as its MD5 hash, the same form BaseActivity.md5 gives, so a login with
        // "secret" through the app matches it.
        JSONObject answer = post("http://sleepapp.example/api/logins/app_registration",
                "u_name", name, "u_email", email, "u_phone", "5550100", "u_password", BaseActivity.md5("secret"));
        assertEquals("true", answer.getString("status"));
        return email;
    }

    /** The server's answer to a login with that e-mail and password. */
    protected static JSONObject serverLogin(String email, String password) {
        return post("http://sleepapp.example/api/logins/app_login", "u_email", email,
                "u_password", BaseActivity.md5(password));
    }

    /** The user as the server answers a login: its id and its children. */
    protected static JSONObject account(String email) throws Exception {
        // Goes through a full login and reads response.user, so it reflects the server's current
        // data, including children added or removed since.
        return serverLogin(email, "secret").getJSONObject("response").getJSONObject("user");
    }

    /**
     * Adds a child Lee, a boy born 2021/3/4, to the user on the server (with the photo, if any), as another device
     * of the user would; returns the child as the server answers it (c_id, c_user_id...).
     */
    protected static JSONObject addChild(String email, String firstName, File photo) throws Exception {
        HttpPost post = new HttpPost("http://api.example/api/childs/add_child");
        MultipartEntity entity = new MultipartEntity();
        // The user's id comes from a login first. The form is multipart so that the optional image
        // can travel as a file part.
        entity.addPart("c_user_id", new StringBody(account(email).getString("u_id")));
        entity.addPart("c_first_name", new StringBody(firstName));
        entity.addPart("c_last_name", new StringBody("Lee"));
        entity.addPart("c_dob", new StringBody("2021/3/4"));
        entity.addPart("c_gender", new StringBody("M"));
        // Without a photo the request has no c_image part at all.
        if (photo != null) {
            entity.addPart("c_image", new FileBody(photo));
        }
        post.setEntity(entity);
        // Fails the test unless the server answers with status "true"; returns response.child.
        JSONObject answer = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        assertEquals("true", answer.getString("status"));
        return answer.getJSONObject("response").getJSONObject("child");
    }

    /** The invitee's side: a video uploaded on the invitation's page (its ic_uri). */
    protected static void sendVideo(String page, String fileName, byte[] video) throws Exception {
        HttpPost upload = new HttpPost(page);
        MultipartEntity entity = new MultipartEntity();
        // Sent as a single part named video with the mp4 type. Only an HTTP 200 is checked, not
        // the body.
        entity.addPart("video", new ByteArrayBody(video, "video/mp4", fileName));
        upload.setEntity(entity);
        assertEquals(200, new DefaultHttpClient().execute(upload).getStatusLine().getStatusCode());
    }

    /** An mp4 holding only its file type box and a movie header with the given duration. */
    protected static byte[] mp4(int ms) {
        // 136 bytes: a 20-byte ftyp box, then a 116-byte moov box whose 8-byte header wraps a
        // 108-byte mvhd. The fields after the volume stay zero, because ByteBuffer.allocate
        // zero-fills.
        ByteBuffer mp4 = ByteBuffer.allocate(20 + 8 + 108);
        mp4.putInt(20).put("ftypisom".getBytes()).putInt(0x200).put("isom".getBytes());
        // A timescale of 1000 units per second makes the duration field read directly as
        // milliseconds.
        mp4.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(ms).putInt(0x10000).putShort((short) 0x100);
        return mp4.array();
    }

    protected static JSONObject post(String url, String... fields) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The fields alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // when the loop reaches the last name.
        for (int i = 0; i < fields.length; i += 2) {
            params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        // Sends through the app's own HttpClient, so these direct calls use the same request path
        // as the screens.
        return HttpClient.SendHttpPost(url, params);
    }
}
