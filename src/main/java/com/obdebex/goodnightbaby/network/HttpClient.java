/*
 * Turns a list of name/value pairs into a URL-encoded UTF-8 form body, POSTs it over
 * HttpURLConnection and parses the whole answer as one JSON object. Both public calls share post
 * and differ only in the read timeout they pass. Any exception, whether from a bad URL, a timeout
 * or an answer that is not JSON, is logged and becomes null, so callers must test for null before
 * reading fields.
 */
package com.obdebex.goodnightbaby.network;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to the backend and parses its JSON answer. Both calls block, so they run off
 * the main thread, and return null on any failure.
 */
public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Connecting may take 30 s. Reading may take 60 s, or 10 minutes for the long call. A read
     * that stalls past its limit ends in the null result.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    // The server builds the story book's video before it answers.
    private static final int LONG_READ_TIMEOUT = 10 * 60 * 1000;

    public static JSONObject SendHttpPost(String url, List<NameValuePair> params) {
        return post(url, params, READ_TIMEOUT);
    }

    /**
     * The same POST with a long read timeout.
     */
    public static JSONObject SendHttpPostLingTime(String url, List<? extends NameValuePair> params) {
        return post(url, params, LONG_READ_TIMEOUT);
    }

    /**
     * The body is read whatever the status code, since an error answer carries its text in JSON.
     */
    private static JSONObject post(String url, List<? extends NameValuePair> params, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                // An ampersand goes only between pairs, so two params give name1=v1&name2=v2, and
                // an empty list sends an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8"));
                // A null value is sent as the bare name.
                if (param.getValue() != null) {
                    form.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body length is known in advance, so the request goes out with a fixed
            // Content-Length instead of chunks.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                answer.write(buff, 0, read);
            }
            in.close();
            // The whole answer is decoded as UTF-8; an empty or non-JSON body throws here and so
            // yields null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "POST " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
