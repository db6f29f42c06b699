/*
 * The two methods are independent. getOrantationBitmap decodes in two passes, first reading only
 * the size to choose a power-of-two sample, then decoding and rotating by EXIF.
 * SaveBitmapToInternal compresses to a new temp file on every call. Both report an unreadable or
 * unsavable picture as null.
 */
package com.obdebex.goodnightbaby.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads a photo upright and saves pictures as JPEG files in the app's own storage.
 */
public class GetCameraInfo {
    /** Longest side a loaded photo keeps, in pixels; bigger photos are read scaled down. */
    private static final int MAX_SIDE = 1024;

    /** The picture at path, turned as its EXIF orientation says; null when it can't be read. */
    public Bitmap getOrantationBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only fills outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample doubles until the longest side fits: 4000x3000 gives 4, about 1000x750. For
        // an unreadable file outWidth is -1, the loop is skipped and the decode below returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled; mirrored and other orientations are left
            // as decoded.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels; the result is a new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG file and returns its path, or null when it can't be saved. The file goes to
     * java.io.tmpdir, which Android points at the app's own cache dir.
     */
    public String SaveBitmapToInternal(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // Each call gets a new unique name, so earlier files are never overwritten, and
            // nothing here deletes them.
            File file = File.createTempFile("profile_", ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
