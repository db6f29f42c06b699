// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run. No account is signed in until a run or a test calls
// LoginManager.signInAccount(id, name, email, pictureUrl); until then every login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Logs the signed-in account in. The outcome goes, on the main thread after the login call
 * returns, to the callback registered last: onSuccess with a new current access token holding
 * the requested permissions, or onCancel when no account is signed in.
 */
public class LoginManager {
    private static LoginManager instance;

    private static String accountId;
    private static String accountName;
    private static String accountEmail;
    private static String accountPictureUrl;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Signs the Facebook account of this device in, as a user would in the Facebook app. The email
     * and picture URL may be null; a null id signs the account out.
     */
    public static void signInAccount(String id, String name, String email, String pictureUrl) {
        accountId = id;
        accountName = name;
        accountEmail = email;
        accountPictureUrl = pictureUrl;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager argument is ignored; the SDK registers the callback with that
        // manager, which then delivers the result from onActivityResult.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * Ends the session; the account stays signed in on the device.
     */
    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(final Collection<String> permissions) {
        // No login screen opens here, as the SDK's would; the outcome is posted straight to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (accountId == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(accountId, accountName, accountEmail, accountPictureUrl,
                        permissions);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
