/*
 * Keeps app-wide user state in one private SharedPreferences file and exposes it as paired setters
 * and getters. onCreate opens the preferences, logs signing-certificate hashes and starts the
 * Facebook SDK. Every accessor goes through sPref, so none of them works before onCreate has run.
 * Boolean flags are stored as they are. Profile, child, story book, video and tutorial data arrive
 * as JSON strings, and most come back parsed by Gson into model objects. Each setter also copies
 * its value into a matching field, which the getter uses only as the default for a missing key,
 * while a few public fields hold state that is never persisted.
 */
package com.obdebex.goodnightbaby.application;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookSdk;
import com.obdebex.goodnightbaby.constant.Constant;
import com.obdebex.goodnightbaby.model.ChildDetails;
import com.obdebex.goodnightbaby.model.CreateStoryBookDetails;
import com.obdebex.goodnightbaby.model.LoginDetails;
import com.obdebex.goodnightbaby.model.StoryBoardDetails;
import com.obdebex.goodnightbaby.model.Tutorial;
import com.obdebex.goodnightbaby.model.VideoShowStoreFileDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class GoodNightBabyApplication extends Application {
    /**
     * Null until onCreate assigns it, and each accessor dereferences it without a check.
     */
    private SharedPreferences sPref = null;
    /**
     * These hold the last JSON strings given to the setters in this process. The getters use them
     * only as the fallback when the preference key is absent, so after a restart they start as
     * null.
     */
    private String loginDetails;
    private String childDetails;
    private String childList;
    private String createStoryBookVideo,createStoryBookVideoDetailsArrayList;
    private String videoDetails;
    private String tutorialsDetails;
    /**
     * These static values are never written to preferences. They are shared by every caller in the
     * process and reset to empty strings when the process restarts.
     */
    public static String Story_book_video = "";
    public static String Story_book_video_sb_id = "";
    /**
     * These are boolean mirrors of the stored flags and all start false. That is the value a
     * getter returns when its key has never been written.
     */
    private boolean sessionCreateStoryBookVideo = false;
    private boolean sessionCreateStoryBookVideoContinue = false;
    private boolean sessionCreateStoryBookVideoPopup = false;
    private boolean child = false;
    private boolean is_paid = false;
    private boolean session = false;
    private boolean sessionPermission = false;
    private boolean sessionFolderPermission = false;
    private boolean sessionInvite = false;
    private boolean sessionFast = false;
    private boolean sessionFastTimeLogin = false;
    /**
     * This list is kept in memory and not saved to preferences, and it stays null until some
     * caller assigns it.
     */
    public ArrayList<StoryBoardDetails> storyBoardDetailsArrayListArrangeVideo;
    private boolean sessionFb = false;
    private boolean sessionLogOut = false;
    private boolean rating = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Each preference key is the name() of a Constant.Userdata constant, so renaming a
        // constant changes the key and leaves values stored under the old name unreadable. Opening
        // the file first matters because every accessor below reads sPref.
        sPref = getSharedPreferences(Constant.Userdata.USER_PREF.name(), MODE_PRIVATE);
        // Runs before the Facebook SDK is initialized, and it only writes to the log.
        printHashKey();
        FacebookSdk.sdkInitialize(this);

    }

    // Logs the Base64 SHA hash of each signing certificate of the app.
    public void printHashKey() {
        try {
            // The package name is fixed here rather than taken from getPackageName(). If the
            // installed package differs, the lookup throws NameNotFoundException, which is caught
            // silently, and nothing is logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.obdebex.goodnightbaby", PackageManager.GET_SIGNATURES);
            for (
                    Signature signature :
                    info.signatures) {
                // SHA is the standard Java algorithm name for SHA-1, which gives a 20-byte digest
                // per certificate. A fresh MessageDigest for each signature keeps one
                // certificate's bytes from mixing into the next hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT wraps lines and appends a newline, so the logged key ends with a
                // line break.
                String key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.d("KeyHash:", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public boolean isSession() {
        // Reads straight from preferences on every call, and the field is only the default. A flag
        // committed in an earlier run is therefore returned even though the field restarted as
        // false.
        return sPref.getBoolean(Constant.Userdata.SESSION.name(), session);
    }

    public void setSession(boolean session) {
        // Like every setter here, it updates the field first. Then commit() writes synchronously
        // on the calling thread before returning, so a following getter sees the new value.
        SharedPreferences.Editor editor = sPref.edit();
        this.session = session;
        editor.putBoolean(Constant.Userdata.SESSION.name(), this.session);
        editor.commit();
    }

    public boolean isSessionPermission() {
        return sPref.getBoolean(Constant.Userdata.SESSION_PERMISSION.name(), sessionPermission);
    }

    public void setSessionPermission(boolean sessionPermission) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionPermission = sessionPermission;
        editor.putBoolean(Constant.Userdata.SESSION_PERMISSION.name(), this.sessionPermission);
        editor.commit();
    }

    public boolean isSessionFolderPermission() {
        return sPref.getBoolean(Constant.Userdata.SESSION_FOLDER_PERMISSION.name(), sessionFolderPermission);
    }

    public void setSessionFolderPermission(boolean sessionFolderPermission) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionFolderPermission = sessionFolderPermission;
        editor.putBoolean(Constant.Userdata.SESSION_FOLDER_PERMISSION.name(), this.sessionFolderPermission);
        editor.commit();
    }

    public boolean isChild() {
        return sPref.getBoolean(Constant.Userdata.CHILD.name(), child);
    }

    public void setChild(boolean child) {
        SharedPreferences.Editor editor = sPref.edit();
        this.child = child;
        editor.putBoolean(Constant.Userdata.CHILD.name(), this.child);
        editor.commit();
    }

    public boolean isPaid() {
        return sPref.getBoolean(Constant.Userdata.ISPAID.name(), is_paid);
    }

    public void setPaidStatus(boolean is_paid) {
        SharedPreferences.Editor editor = sPref.edit();
        this.is_paid = is_paid;
        editor.putBoolean(Constant.Userdata.ISPAID.name(), this.is_paid);
        editor.commit();
    }

    public void setLoginDetails(String loginDetails) {
        SharedPreferences.Editor editor = sPref.edit();
        this.loginDetails = loginDetails;
        editor.putString(Constant.Userdata.USER_LOGIN.name(), this.loginDetails);
        editor.commit();
    }

    public LoginDetails getLoginDetails() {
        // With nothing stored and no earlier setLoginDetails in this process, strProfile is null,
        // and Gson returns null for a null string, so callers must handle a null LoginDetails.
        // Malformed JSON makes fromJson throw, and nothing here catches it.
        String strProfile = sPref.getString(Constant.Userdata.USER_LOGIN.name(), loginDetails);
        Gson gson = new Gson();
        return gson.fromJson(strProfile, LoginDetails.class);
    }

    public void setChildDetails(String childDetails) {
        SharedPreferences.Editor editor = sPref.edit();
        this.childDetails = childDetails;
        editor.putString(Constant.Userdata.CHILD_DETAILS.name(), this.childDetails);
        editor.commit();
    }

    public ChildDetails getChildDetails() {
        String strProfile = sPref.getString(Constant.Userdata.CHILD_DETAILS.name(), childDetails);
        Gson gson = new Gson();
        return gson.fromJson(strProfile, ChildDetails.class);
    }

    public void setChildList(String childList) {
        SharedPreferences.Editor editor = sPref.edit();
        this.childList = childList;
        editor.putString(Constant.Userdata.CHILD_LIST.name(), this.childList);
        editor.commit();
    }

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<ChildDetails> element type that erasure
     * would drop, so Gson builds ChildDetails objects instead of generic maps. Returns null when
     * no list was ever stored.
     */
    public ArrayList<ChildDetails> getChildList() {
        String strProfile = sPref.getString(Constant.Userdata.CHILD_LIST.name(), childList);
        Gson gson = new Gson();
        return gson.fromJson(strProfile, new TypeToken<ArrayList<ChildDetails>>() {
        }.getType());
    }

    public void setStoryBookVideo(String createStoryBookVideo) {
        SharedPreferences.Editor editor = sPref.edit();
        this.createStoryBookVideo = createStoryBookVideo;
        editor.putString(Constant.Userdata.CREATE_STORY_BOOK_VIDEO.name(), this.createStoryBookVideo);
        editor.commit();
    }

    public CreateStoryBookDetails getStoryBookVideo() {
        String strProfile = sPref.getString(Constant.Userdata.CREATE_STORY_BOOK_VIDEO.name(), createStoryBookVideo);
        Gson gson = new Gson();
        return gson.fromJson(strProfile, CreateStoryBookDetails.class);
    }

    public void setStoryBookVideoDetailsArrayList(String createStoryBookVideoDetailsArrayList) {
        SharedPreferences.Editor editor = sPref.edit();
        this.createStoryBookVideoDetailsArrayList = createStoryBookVideoDetailsArrayList;
        editor.putString(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_DETAILS_ARRAY_LIST.name(), this.createStoryBookVideoDetailsArrayList);
        editor.commit();
    }

    /**
     * Unlike the other JSON accessors, this returns the stored string unparsed and leaves decoding
     * to the caller.
     */
    public String getStoryBookVideoDetailsArrayList() {
        return sPref.getString(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_DETAILS_ARRAY_LIST.name(), createStoryBookVideoDetailsArrayList);
    }

    public boolean isSessionStoryBookVideo() {
        return sPref.getBoolean(Constant.Userdata.SESSION_CREATE_STORY_BOOK_VIDEO.name(), sessionCreateStoryBookVideo);
    }

    public void setSessionStoryBookVideo(boolean sessionCreateStoryBookVideo) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionCreateStoryBookVideo = sessionCreateStoryBookVideo;
        editor.putBoolean(Constant.Userdata.SESSION_CREATE_STORY_BOOK_VIDEO.name(), this.sessionCreateStoryBookVideo);
        editor.commit();
    }

    public boolean isSessionStoryBookVideoContinue() {
        // This flag is stored under CREATE_STORY_BOOK_VIDEO_CONTINUE, not under a SESSION_ key, so
        // code reading the raw preferences must use that name.
        return sPref.getBoolean(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_CONTINUE.name(), sessionCreateStoryBookVideoContinue);
    }

    public void setSessionStoryBookVideoContinue(boolean sessionCreateStoryBookVideoContinue) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionCreateStoryBookVideoContinue = sessionCreateStoryBookVideoContinue;
        editor.putBoolean(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_CONTINUE.name(), this.sessionCreateStoryBookVideoContinue);
        editor.commit();
    }

    public boolean isSessionStoryBookVideoPopup() {
        return sPref.getBoolean(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_POPUP.name(), sessionCreateStoryBookVideoPopup);
    }

    public void setSessionStoryBookVideoPopup(boolean sessionCreateStoryBookVideoPopup) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionCreateStoryBookVideoPopup = sessionCreateStoryBookVideoPopup;
        editor.putBoolean(Constant.Userdata.CREATE_STORY_BOOK_VIDEO_POPUP.name(), this.sessionCreateStoryBookVideoPopup);
        editor.commit();
    }

    /**
     * Shows a titled message with one neutral Ok button that cancels the dialog. Because it builds
     * an AlertDialog, context must be one that can show a window, such as an Activity, and not
     * this Application.
     */
    public void inShowDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).show();
    }

    public void setVideoDetails(String videoDetails) {
        SharedPreferences.Editor editor = sPref.edit();
        this.videoDetails = videoDetails;
        editor.putString(Constant.Userdata.SHOW_VIDEO_DETAILS.name(), this.videoDetails);
        editor.commit();
    }

    public VideoShowStoreFileDetails getVideoDetails() {
        // Returns null if no video details were stored and the field is still null, as with the
        // other object getters.
        String strProfile = sPref.getString(Constant.Userdata.SHOW_VIDEO_DETAILS.name(), videoDetails);
        Gson gson = new Gson();
        return gson.fromJson(strProfile, VideoShowStoreFileDetails.class);
    }

    /**
     * The tutorial list JSON is stored under TUTORIALS.
     */
    public void setUserTutorials(String tutorialsDetails) {
        SharedPreferences.Editor editor = sPref.edit();
        this.tutorialsDetails = tutorialsDetails;
        editor.putString(Constant.Userdata.TUTORIALS.name(), this.tutorialsDetails);
        editor.commit();
    }

    public ArrayList<Tutorial> getUserTutorials() {
        String strProfile = sPref.getString(Constant.Userdata.TUTORIALS.name(), tutorialsDetails);
        Type listType = new TypeToken<ArrayList<Tutorial>>() {
        }.getType();
        Gson gson = new Gson();
        // For example, with no TUTORIALS key and no setter call in this run, strProfile is null,
        // Gson yields null, and the caller gets a new empty list. Unlike getChildList, this getter
        // therefore never returns null for missing data.
        ArrayList<Tutorial> ltutorials = gson.fromJson(strProfile, listType);
        if (ltutorials != null) {
            return ltutorials;
        } else {
            return new ArrayList<>();
        }
    }

    public boolean isInviteSession() {
        return sPref.getBoolean(Constant.Userdata.SESSION_INVITE.name(), sessionInvite);
    }

    public void setInviteSession(boolean sessionInvite) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionInvite = sessionInvite;
        editor.putBoolean(Constant.Userdata.SESSION_INVITE.name(), this.sessionInvite);
        editor.commit();
    }

    public boolean isFastSession() {
        return sPref.getBoolean(Constant.Userdata.SESSION_FAST.name(), sessionFast);
    }

    public void setFastSession(boolean sessionFast) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionFast = sessionFast;
        editor.putBoolean(Constant.Userdata.SESSION_FAST.name(), this.sessionFast);
        editor.commit();
    }

    public boolean isFastTimeLoginSession() {
        return sPref.getBoolean(Constant.Userdata.SESSION_FAST_TIME_LOGIN.name(), sessionFastTimeLogin);
    }

    public void setFastTimeLoginSession(boolean sessionFastTimeLogin) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionFastTimeLogin = sessionFastTimeLogin;
        editor.putBoolean(Constant.Userdata.SESSION_FAST_TIME_LOGIN.name(), this.sessionFastTimeLogin);
        editor.commit();
    }

    public boolean isFbSession() {
        return sPref.getBoolean(Constant.Userdata.SESSION_FB.name(), sessionFb);
    }

    public void setFbSession(boolean sessionFb) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionFb = sessionFb;
        editor.putBoolean(Constant.Userdata.SESSION_FB.name(), this.sessionFb);
        editor.commit();
    }

    public boolean isLogOutSession() {
        return sPref.getBoolean(Constant.Userdata.SESSION_LOG_OUT.name(), sessionLogOut);
    }

    public void setLogOutSession(boolean sessionLogOut) {
        SharedPreferences.Editor editor = sPref.edit();
        this.sessionLogOut = sessionLogOut;
        editor.putBoolean(Constant.Userdata.SESSION_LOG_OUT.name(), this.sessionLogOut);
        editor.commit();
    }

    public boolean isRatingSession() {
        // Stored under the RATING key, and it reads false until a true value has been committed by
        // setRatingSession.
        return sPref.getBoolean(Constant.Userdata.RATING.name(), rating);
    }

    public void setRatingSession(boolean rating) {
        SharedPreferences.Editor editor = sPref.edit();
        this.rating = rating;
        editor.putBoolean(Constant.Userdata.RATING.name(), this.rating);
        editor.commit();
    }
}
