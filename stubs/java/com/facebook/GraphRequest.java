// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run. See LoginManager for how an account is signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Graph /me request, answered from the account of the access token: id and name, the email
 * only when the "email" permission was granted, picture.data.url when a picture was given.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * "fields" lists the fields to answer, comma separated; without it, id and name.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The callback runs later on the main thread.
     */
    public void executeAsync() {
        // Answers from memory without a network call; the SDK's executeAsync sends the request
        // from a background task and returns that task, while this one returns nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = me();
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null) {
            return null;
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("id")) {
                    object.put("id", accessToken.userId);
                } else if (field.equals("name")) {
                    object.put("name", accessToken.name);
                } else if (field.equals("email") && accessToken.email != null
                        && accessToken.permissions.contains("email")) {
                    object.put("email", accessToken.email);
                } else if (field.startsWith("picture") && accessToken.pictureUrl != null) {
                    JSONObject data = new JSONObject().put("url", accessToken.pictureUrl);
                    object.put("picture", new JSONObject().put("data", data));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
