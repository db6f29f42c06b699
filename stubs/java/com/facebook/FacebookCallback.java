// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run.
package com.facebook;

/**
 * Receives the outcome of a login, on the main thread.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
