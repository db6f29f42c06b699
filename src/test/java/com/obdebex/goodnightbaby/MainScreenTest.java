package com.obdebex.goodnightbaby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obdebex.goodnightbaby.dialog.ChildDlg;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The main screen reached as a user reaches it: logged in through LoginActivity, a child picked in its dialog.
 */
public abstract class MainScreenTest extends ScreenTest {

    /** Logs in through the login screen; with children, picks the one at index child. */
    protected static MainActivity logIn(String email, int child) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmailId)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        login.findViewById(R.id.btNext).performClick();
        waitFor("login", () -> login.isFinishing() || latestDialog() instanceof ChildDlg);
        if (!login.isFinishing()) {
            ListView children = latestDialog().findViewById(R.id.lvChild);
            shadowOf(children).performItemClick(child);
        }
        return next(login, MainActivity.class);
    }

    /** The user as the server answers a login: its id and its children. */
    protected static JSONObject account(String email) throws Exception {
        JSONObject answer = post("http://sleepapp.example/api/logins/app_login", "u_email", email,
                "u_password", BaseActivity.md5("secret"));
        return answer.getJSONObject("response").getJSONObject("user");
    }

    /** Adds a child on the server (with the photo, if any), as another device of the user would. */
    protected static JSONObject addChild(String email, String firstName, File photo) throws Exception {
        HttpPost post = new HttpPost("http://api.example/api/childs/add_child");
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("c_user_id", new StringBody(account(email).getString("u_id")));
        entity.addPart("c_first_name", new StringBody(firstName));
        entity.addPart("c_last_name", new StringBody("Lee"));
        entity.addPart("c_dob", new StringBody("2021/3/4"));
        entity.addPart("c_gender", new StringBody("M"));
        if (photo != null) {
            entity.addPart("c_image", new FileBody(photo));
        }
        post.setEntity(entity);
        JSONObject answer = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        return answer.getJSONObject("response").getJSONObject("child");
    }

    /** A PNG picture file of the given size. */
    protected static File picture(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The system's answer to the permission request the app made last, which must be requestCode for permission. */
    protected static void answer(MainActivity main, int requestCode, String permission, boolean grant) {
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        if (grant) {
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen shown in the current tab. */
    protected static Fragment screen(MainActivity main) {
        Fragment root = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return root.getChildFragmentManager().findFragmentById(R.id.flRoot);
    }
}
