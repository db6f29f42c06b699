/*
 * Holds only the file path of the chosen picture; GalleryImagePickerHelper creates it and
 * EventPhotoChosenFromGallery carries it.
 */
package com.obdebex.goodnightbaby.camera;

/**
 * A picture the user chose, as a file on the device.
 */
public class PhotoDetails {
    private String absolutePath;

    public PhotoDetails(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }
}
