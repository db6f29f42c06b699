/*
 * Works in two steps around an activity result. buildPickFileFromGalleryIntent makes the
 * ACTION_PICK intent for the caller to start, and processOnActivityResult turns the returned Uri
 * into a PhotoDetails. It tries, in order, a file Uri's own path, the DATA column from the content
 * resolver, and last a byte copy into the cache dir.
 */
package com.obdebex.goodnightbaby.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the gallery to pick a picture and turns the picked picture into a file the app can read.
 */
public class GalleryImagePickerHelper {
    /**
     * A fixed name, so every copied pick overwrites the previous one, and a path kept from an
     * earlier pick then points at the newer picture.
     */
    private static final String PICKED_FILE_NAME = "gallery_pick.jpg";

    public Intent buildPickFileFromGalleryIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The picked picture's file: its own path when the gallery gives a readable one, else a copy of it in the
     * app's cache dir. Null when the result holds no picture or it can't be read.
     */
    public PhotoDetails processOnActivityResult(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new PhotoDetails(uri.getPath());
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The query may throw, return no row or give a path that cannot be read; all of these fall
        // through to the copy.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            path = null;
        }
        if (path != null && new File(path).canRead()) {
            return new PhotoDetails(path);
        }
        File copy = new File(activity.getCacheDir(), PICKED_FILE_NAME);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // The resolver can give no stream; that counts as an unreadable pick.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            return null;
        }
        return new PhotoDetails(copy.getAbsolutePath());
    }
}
