/*
 * Wraps the Facebook SDK login flow: the constructor starts the SDK and registers this object as
 * the login callback, a startFacebookLogin overload opens the login screen, and the host must pass
 * onActivityResult through processActivityResult so the SDK can deliver the result. On success it
 * sends a Graph "me" request for id, name, email and a picture sized by the width and height
 * fields, then hands the parsed values to the registered FacebookHelperCallback. Cancel and error
 * go straight to that callback, and with no callback registered each outcome is dropped.
 */
package com.obdebex.goodnightbaby.socialNetworking;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook helper class
 */

public class FacebookHelper implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {
    private static final String TAG = FacebookHelper.class.getCanonicalName();
    /**
     * Pixel sizes asked for the profile picture; they are read when the Graph request is built, so
     * a change affects only later logins.
     */
    private int profilePicRequiredWidth = 250;
    private int profilePicRequiredHeight = 250;
    private FacebookHelperCallback facebookHelperCallback;
    private CallbackManager callbackManager;

    public FacebookHelper(Application application) {
        FacebookSdk.sdkInitialize(application.getApplicationContext());
        AppEventsLogger.activateApp(application);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    /**
     * Call from a fragment
     */
    public void startFacebookLogin(Fragment fragment) {
        // Asks for email, while the activity overload asks for user_friends instead; without email
        // permission the email may be absent and reaches the callback as null.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
    }

    /**
     * Call from an activity
     */
    public void startFacebookLogin(FragmentActivity fragmentActivity) {
        System.out.println("!onstart");
        LoginManager.getInstance().logInWithReadPermissions(fragmentActivity, Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * Must call from {@link FragmentActivity#onActivityResult(int, int, Intent)}
     *
     * @return Returns true if activity result was processed by facebook sdk.
     */
    public boolean processActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK reports whether it handled this result, so the caller can go on to process its
        // own request codes when it returns false.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void registerCallback(FacebookHelperCallback facebookHelperCallback) {
        this.facebookHelperCallback = facebookHelperCallback;
    }

    public void removeCallback() {
        this.facebookHelperCallback = null;
    }

    public int getProfilePicRequiredHeight() {
        return profilePicRequiredHeight;
    }

    public void setProfilePicRequiredHeight(int profilePicRequiredHeight) {
        this.profilePicRequiredHeight = profilePicRequiredHeight;
    }

    public int getProfilePicRequiredWidth() {
        return profilePicRequiredWidth;
    }

    public void setProfilePicRequiredWidth(int profilePicRequiredWidth) {
        this.profilePicRequiredWidth = profilePicRequiredWidth;
    }

    public void destroy() {
        removeCallback();
        // After this, processActivityResult must not be called, since it uses callbackManager.
        callbackManager = null;
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        System.out.println("!onsuccess" + loginResult);
        AccessToken token = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), this);

        Bundle parameters = new Bundle();
        // With the default sizes the fields value reads
        // id,name,email,picture.width(250).height(250).
        parameters.putString("fields", "id,name,email,picture.width(" + profilePicRequiredWidth + ").height(" + profilePicRequiredHeight + ")");
        request.setParameters(parameters);
        // Runs in the background; the reply arrives in onCompleted below.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        if (facebookHelperCallback != null) {
            facebookHelperCallback.onFacebookLoginCancelled();
        }
    }

    @Override
    public void onError(FacebookException e) {
        if (facebookHelperCallback != null) {
            facebookHelperCallback.onFacebookLoginError(e);
        }
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        Log.v(TAG, response.toString());
        String id, name, email, profilePic = null;
        // A null default means a missing key reaches the callback as null rather than an empty
        // string.
        id = object.optString("id", null);
        name = object.optString("name", null);
        email = object.optString("email", null);
        JSONObject pictureObject = object.optJSONObject("picture");
        // The URL sits at picture.data.url; if either object is absent profilePic stays null.
        if (pictureObject != null) {
            JSONObject dataObject = pictureObject.optJSONObject("data");
            if (dataObject != null) {
                profilePic = dataObject.optString("url", null);
            }
        }

        if (facebookHelperCallback != null) {
            facebookHelperCallback.onFacebookLoginSuccessful(id, name, email, profilePic);
        }
    }
}
