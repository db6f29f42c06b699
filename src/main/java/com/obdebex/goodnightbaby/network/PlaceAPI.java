/*
 * Sends one Places Autocomplete request restricted to cities for the given text and returns the
 * parsed JSON reply. autocomplete builds the request URL, opens an HttpURLConnection, reads the
 * whole body into a string and hands it to JSONObject. Each checked failure is logged or printed
 * and turned into a null return, and an opened connection is disconnected in the finally block.
 */
package com.obdebex.goodnightbaby.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAPI {
    private static final String TAG = PlaceAPI.class.getSimpleName();

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    // KEY!
    private static final String API_KEY = "YOUR_PLACES_API_KEY";

    public static JSONObject autocomplete(String input) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + API_KEY);
            sb.append("&types=(cities)");

            // A null input makes URLEncoder.encode throw a NullPointerException, which none of the
            // catch blocks handle, so callers must pass non-null text.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            // the key is masked so it does not end up in the log
            System.out.println("###### "+sb.toString().replace(API_KEY, "***"));

            URL url = new URL(sb.toString());

            conn = (HttpURLConnection) url.openConnection();

            // getInputStream throws an IOException for HTTP error replies, which lands in the
            // IOException branch and yields null. The body is decoded with the platform default
            // charset.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }

            return new JSONObject(jsonResults.toString());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
