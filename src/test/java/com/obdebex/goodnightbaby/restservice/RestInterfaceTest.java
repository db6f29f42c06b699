/*
 * Checks the Retrofit RestInterface against the backend at BASE_URL. A user made by
 * ScreenTest.newUser logs in by e-mail with the MD5 of "secret". A Facebook login with a fresh id
 * and the same e-mail must then return the same u_id with that Facebook id stored, so the account
 * is linked rather than duplicated.
 */
package com.obdebex.goodnightbaby.restservice;

import static org.junit.Assert.assertEquals;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.ScreenTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class RestInterfaceTest extends ScreenTest {

    @Test
    public void appLoginAndFacebookLoginAreAnsweredThroughRetrofit() throws Exception {
        String email = newUser("Ann Lee");
        RestInterface rest = new Retrofit.Builder().baseUrl(RestInterface.BASE_URL).build()
                .create(RestInterface.class);
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("u_email", email);
        fields.put("u_password", BaseActivity.md5("secret"));
        JSONObject user = new JSONObject(rest.AppLogin(fields).execute().body().string())
                .getJSONObject("response").getJSONObject("user");
        assertEquals("Ann Lee", user.getString("u_name"));

        fields.clear();
        // System.nanoTime makes the Facebook id new on each run, so no earlier run has already
        // linked it.
        fields.put("u_facebook_id", "fb" + System.nanoTime());
        fields.put("u_name", "Ann Lee");
        fields.put("u_email", email);
        JSONObject linked = new JSONObject(rest.FACEBOOK_LOGIN(fields).execute().body().string())
                .getJSONObject("response").getJSONObject("user");
        assertEquals(user.getString("u_id"), linked.getString("u_id"));
        assertEquals(fields.get("u_facebook_id"), linked.getString("u_facebook_id"));
    }
}
