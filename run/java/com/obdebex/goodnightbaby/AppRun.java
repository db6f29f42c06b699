/*
 * Drives the app end to end under Robolectric. It builds whichever activity the manifest marks as
 * launcher, runs the main looper so delayed work can happen, and clicks btGetStarted. It then
 * builds, one at a time, each activity that was started along the way. After every step the
 * current window is drawn into a bitmap and written as a numbered PNG, so the files sort in the
 * order the screens were reached.
 */
package com.obdebex.goodnightbaby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServerLauncher;

/**
 * Starts the app as Android would: the backend stand-in, then the launcher activity from the
 * manifest; lets the splash pass, taps Get Started and saves a PNG of each screen it reaches
 * under target/screens. The host's part only: the app does the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /**
     * Relative to the working directory the test runs in; save creates it on first use.
     */
    private final File screens = new File("target/screens");
    /**
     * Counts saved screens and gives each file its 1-, 2-, 3- prefix.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        StubServerLauncher.ensureStarted();
        // The intent comes from the package manager, so the test always starts whatever the
        // manifest declares as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and a first layout, so the
        // decor view already has a size when save draws it.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        save(activity, "splash");
        // Advances the main looper's clock by 5 seconds and runs everything that falls due, so
        // work the launcher posted with a delay up to that long has happened before the next shot.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        save(activity, "get-started");
        activity.findViewById(R.id.btGetStarted).performClick();
        // Ends once getNextStartedActivity has nothing left to hand out; each screen reached is
        // built and saved before the next intent is asked for.
        while (true) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // One more second of looper time lets each new screen's posted work run before its
            // shot.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            save(activity, activity.getClass().getSimpleName());
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // Under the NATIVE graphics mode the canvas really draws, so the PNG holds the rendered
        // screen; the 360x640dp xhdpi qualifiers give 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        screens.mkdirs();
        // shots is incremented first, so numbering starts at 1; the third shot of an activity
        // class named X becomes 3-X.png.
        File file = new File(screens, (++shots) + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
