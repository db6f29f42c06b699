// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * A plain button; the app starts the login through LoginManager, so a tap on it starts none.
 */
public class LoginButton extends Button {

    /**
     * Only the layout-inflation constructor exists; the SDK's button can also be built from a
     * Context alone.
     */
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept for the app's calls: the button starts no login of its own here.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
