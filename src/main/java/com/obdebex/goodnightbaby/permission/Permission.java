/*
 * Checks a permission and, when it is missing, starts the request and returns false. The caller
 * must therefore resume its work in onRequestPermissionsResult, not after the call returns.
 * Storage checks go through an explanation dialog whose allow callback fires the system request.
 * The contacts check asks straight away, with no dialog.
 */
package com.obdebex.goodnightbaby.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obdebex.goodnightbaby.BaseActivity;
import com.obdebex.goodnightbaby.dialog.CameraPermissionDlg;
import com.obdebex.goodnightbaby.dialog.FolderPermissionDlg;
import com.obdebex.goodnightbaby.interfaceGnd.Allow;

/**
 * Runtime permission checks. Each returns true when the permission is already granted; otherwise
 * it asks for it and the answer reaches the activity's onRequestPermissionsResult with the
 * request code: 1200 storage (story board and story book), 1300 and 1400 photo (edit, add),
 * 600 contacts.
 */
public class Permission {

    public static final int REQUEST_FOLDER = 1200;
    public static final int REQUEST_PHOTO = 1300;
    public static final int REQUEST_PHOTO_ADD = 1400;
    public static final int REQUEST_CONTACTS = 600;

    /**
     * Only index 0, the write permission, is tested; the whole pair is what gets requested.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Storage for the story book files; the folder dialog explains why before the system asks.
     */
    public static boolean check_WRITE_FolderPermission(Context context) {
        if (granted(context, STORAGE[0])) {
            return true;
        }
        // The context must be a BaseActivity, since both the dialog and the request need it.
        final BaseActivity activity = (BaseActivity) context;
        new FolderPermissionDlg(activity, new Allow() {
            @Override
            public void allow() {
                ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_FOLDER);
            }
        }).show();
        return false;
    }

    /**
     * Storage for the photo of the child being edited; the photo dialog explains why before the
     * system asks.
     */
    public static boolean check_WRITE_FolderPermission1(Context context) {
        return checkPhotoPermission(context, REQUEST_PHOTO);
    }

    /**
     * The same for the photo of a child being added.
     */
    public static boolean check_WRITE_FolderPermission2(Context context) {
        return checkPhotoPermission(context, REQUEST_PHOTO_ADD);
    }

    private static boolean checkPhotoPermission(Context context, final int requestCode) {
        if (granted(context, STORAGE[0])) {
            return true;
        }
        final BaseActivity activity = (BaseActivity) context;
        // A one-element array lets the callback reach its own dialog: the local must be final, and
        // the dialog does not exist yet when the callback is built.
        final CameraPermissionDlg[] dialog = new CameraPermissionDlg[1];
        dialog[0] = new CameraPermissionDlg(activity, new Allow() {
            @Override
            public void allow() {
                // The dialog is closed before the system prompt appears.
                dialog[0].dismiss();
                ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
            }
        });
        dialog[0].show();
        return false;
    }

    public static boolean checkReadContactsPermission(Context context) {
        if (granted(context, Manifest.permission.READ_CONTACTS)) {
            return true;
        }
        // The context must be an Activity here.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        return false;
    }

    /**
     * Any result other than PERMISSION_GRANTED, denied included, counts as missing.
     */
    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
