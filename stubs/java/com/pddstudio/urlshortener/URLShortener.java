// Stand-in for com.pddstudio:urlshortener (URLShortener), which no Maven registry serves and whose web service is gone.
// Written from the app's calls: it asks the invitation backend stand-in for a short link,
// GET http://invite-service.example/shorten?url=<long URL>, whose answer body is the short URL.
package com.pddstudio.urlshortener;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens a link off the UI thread and hands the result back on the main thread.
 */
public class URLShortener {
    static final String SHORTEN_URL = "http://invite-service.example/shorten?url=";

    /** Called on the main thread. */
    public interface LoadingCallback {
        void startedLoading();

        /** shortUrl is null when the link could not be shortened. */
        void finishedLoading(String shortUrl);
    }

    public static void shortUrl(final String longUrl, final LoadingCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.startedLoading();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String shortUrl = fetch(longUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.finishedLoading(shortUrl);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String longUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(SHORTEN_URL + URLEncoder.encode(longUrl, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            String shortUrl = body.toString("UTF-8").trim();
            return shortUrl.isEmpty() ? null : shortUrl;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
