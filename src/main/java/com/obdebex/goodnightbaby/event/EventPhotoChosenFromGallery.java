/*
 * Wraps one PhotoDetails for whoever receives the event; the final field means the reference
 * cannot change after construction.
 */
package com.obdebex.goodnightbaby.event;

import com.obdebex.goodnightbaby.camera.PhotoDetails;

/**
 * Posted by MainActivity when the gallery hands back a picture.
 */
public class EventPhotoChosenFromGallery {
    private final PhotoDetails photoDetails;

    public EventPhotoChosenFromGallery(PhotoDetails photoDetails) {
        this.photoDetails = photoDetails;
    }

    public PhotoDetails getPhotoDetails() {
        return photoDetails;
    }
}
