// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run.
package com.facebook;

import android.content.Intent;

/**
 * Where a login callback is registered (see LoginManager.registerCallback). The stand-in opens no
 * Facebook screen, so no activity result is ever its own.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    /**
     * Returns true if the result came from a Facebook screen: never here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
