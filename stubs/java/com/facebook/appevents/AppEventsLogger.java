// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    /**
     * App events go nowhere here.
     */
    public static void activateApp(Application application) {
    }
}
