/*
 * Every screen extends this class and calls super.onCreate first, which fills application,
 * databaseAdapterContect, width and height for later use. The public static fields are shared by
 * all screens for the life of the process: one screen sets them and the next reads them, as with
 * result and info after a purchase. Image loading downloads on a shared two-thread pool and posts
 * the decoded bitmap back to the main thread. Typefaces are cached once per asset path in a static
 * map. Each activity instance owns its progress dialog and dismisses it in onDestroy.
 */
package com.obdebex.goodnightbaby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obdebex.goodnightbaby.application.GoodNightBabyApplication;
import com.obdebex.goodnightbaby.db.add_db.DbAdapter;
import com.obdebex.goodnightbaby.dialog.ProgressDlg;
import com.obdebex.goodnightbaby.sarvice.StoryBookCreateService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import billing.PlayBilling;

/**
 * Base of every screen: the application store, the local database, the screen size, the shared
 * progress dialog, fonts, image loading and the state the screens hand to each other.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code used by Navigator. The opening screen's onActivityResult gets it back with
     * RESULT_OK or RESULT_CANCELED.
     */
    public static final int REQUEST_PURCHASE = 2012;

    /**
     * Index of the current child in the database's child list; -1 until it is known.
     */
    public static int childProfilePogition = -1;
    public static boolean bFragmentStoryBookContinue = false;
    public static String sb_id = "";
    public static String story_book_video = "";
    /**
     * False only while StoryBookCreateService is making a new book.
     */
    public static boolean bookCreateService = true;
    public static StoryBookCreateService storyBookCreateService = null;
    public static String fragName = "";
    /**
     * Set by the purchase screen before it returns RESULT_OK.
     */
    public static PlayBilling.Result result;
    /**
     * After a failed purchase, result and info keep whatever an earlier purchase left in them.
     */
    public static PlayBilling.Purchase info;
    /**
     * Read and written only through isbBuy and setbBuy.
     */
    private static boolean bBuy = false;

    /**
     * Static, so each font file is read once per process, whichever screen asks for it. The
     * synchronized block in typeface guards this HashMap.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    /**
     * At most two downloads run at once; further requests wait in the pool's queue, which all
     * screens share.
     */
    private static final ExecutorService imageLoader = Executors.newFixedThreadPool(2);

    /**
     * Null until BaseActivity.onCreate has run, so subclasses must call super.onCreate before
     * using these fields.
     */
    public GoodNightBabyApplication application;
    public DbAdapter databaseAdapterContect;
    public int width;
    public int height;
    public String base_Story_book_video_url = "";

    private ProgressDlg progressDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (GoodNightBabyApplication) getApplication();
        databaseAdapterContect = DbAdapter.databaseHelperInstance(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Pixel size of the display, taken once at creation and not updated afterwards.
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // before super.onDestroy.
        dismissProgressDialog();
        super.onDestroy();
    }

    public static boolean isbBuy() {
        return bBuy;
    }

    public static void setbBuy(boolean bBuy) {
        BaseActivity.bBuy = bBuy;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, the form in which the server receives passwords.
     */
    public static String md5(String text) {
        try {
            // A null text makes getBytes throw; that failure, like any other here, is rethrown as
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 prints each byte as exactly two digits, for example -1 becomes
                // 255 and then "ff", so the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isvalidMailid(String email) {
        // Uses Android's built-in address pattern; null gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Tells the user when there is no connection; callable from any thread.
     */
    public boolean isNetworkAvailable() {
        if (isNetworkAvailable1()) {
            return true;
        }
        // The toast is posted to the UI thread and the method returns false at once, without
        // waiting for the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
            }
        });
        return false;
    }

    /**
     * The same check without telling the user.
     */
    public boolean isNetworkAvailable1() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showProgressDailog() {
        // Created lazily once per activity and reused by later calls.
        if (progressDlg == null) {
            progressDlg = new ProgressDlg(this);
        }
        // Repeated calls never stack dialogs, and nothing is shown once the activity is finishing
        // and its window may be gone.
        if (!progressDlg.isShowing() && !isFinishing()) {
            progressDlg.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
    }

    public void openActivity(Activity from, Class<?> to, boolean finishCurrent) {
        // The intent and finish both act on from, which need not be this activity.
        from.startActivity(new Intent(from, to));
        if (finishCurrent) {
            from.finish();
        }
    }

    public Navigator navigate() {
        return new Navigator();
    }

    /**
     * Screens reached for a result.
     */
    public class Navigator {
        public void toPurchasePassportActivityForResult() {
            // As an inner class it calls the enclosing activity's startActivityForResult, so that
            // activity's onActivityResult receives REQUEST_PURCHASE.
            startActivityForResult(new Intent(BaseActivity.this, PurchasePassportActivity.class), REQUEST_PURCHASE);
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused, the decor view supplies a token for the same window.
        hideKeyBoard(view != null ? view : getWindow().getDecorView());
    }

    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so if it is already up the call hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public Typeface typefaceText_OPENSANS_REGULAR() {
        return typeface("fonts/OpenSans-Regular.ttf");
    }

    public Typeface typefaceText_OPENSANS_SEMIBOLD() {
        return typeface("fonts/OpenSans-Semibold.ttf");
    }

    public Typeface typefaceText_OPENSANS_LIGHT_1() {
        return typeface("fonts/OpenSans-Light.ttf");
    }

    public Typeface typefaceText_poor_richard_regular() {
        return typeface("fonts/PoorRichard.ttf");
    }

    /**
     * Two calls for the same asset path return the same Typeface object; only the first reads the
     * file.
     */
    private Typeface typeface(String asset) {
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(asset);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getAssets(), asset);
                typefaces.put(asset, typeface);
            }
            return typeface;
        }
    }

    /**
     * Loads a thumbnail-sized picture from the URL into the view.
     */
    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 256, null);
    }

    public void loadImageBig(String url, ImageView imageView) {
        loadImage(url, imageView, 1024, null);
    }

    /**
     * Shows the placeholder until the picture has come, and keeps it if the picture can't be had.
     */
    public void loadImageFeam(String url, ImageView imageView, Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
        loadImage(url, imageView, 512, placeholder);
    }

    private void loadImage(final String url, final ImageView imageView, final int maxSize, final Drawable placeholder) {
        // The tag marks the picture a recycled row view is waiting for.
        imageView.setTag(R.id.image_url, url);
        // Bound to the main looper, so the bitmap is always applied on the main thread, whichever
        // thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        imageLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tags are compared by identity, so only the most recent call for this
                        // view applies its result; an earlier call is dropped even when its URL is
                        // equal.
                        if (imageView.getTag(R.id.image_url) != url) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (placeholder != null) {
                            imageView.setImageDrawable(placeholder);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int maxSize) {
        try {
            byte[] bytes = read(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only reads the picture's size into outWidth and outHeight; no pixels are
            // allocated.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // The sample doubles while half the current size still reaches maxSize. For a
            // 3000x2000 picture and maxSize 256 it goes 2, 4, 8 and stops, since 3000/16 = 187 is
            // below 256, and decodes about 375x250.
            while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception e) {
            // Any failure in reading or decoding, including a bad URL, yields null.
            return null;
        }
    }

    private static byte[] read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Waits 15 s to connect and 30 s for each read; the whole body is held in memory before
        // decoding.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs also when getInputStream throws, for example on an HTTP error status.
            connection.disconnect();
        }
    }
}
