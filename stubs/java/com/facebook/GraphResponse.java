// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run.
package com.facebook;

import org.json.JSONObject;

/**
 * The answer to a Graph request; null object when the request had no logged-in account.
 */
public class GraphResponse {
    private final JSONObject object;

    /**
     * Unlike the SDK's class, it offers no getJSONObject or getError, so the answer is visible
     * only through toString.
     */
    GraphResponse(JSONObject object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "{Response: " + (object != null ? "graphObject: " + object : "error: no access token") + "}";
    }
}
