/*
 * Pairs two String values, sbv_video_id and sbv_ordering, with getters and setters. The fields
 * have package access, so other classes in this package can also change them directly.
 */
package com.obdebex.goodnightbaby.model;

public class VideoDetailsGson {

    String sbv_video_id;
    String sbv_ordering;

    public VideoDetailsGson(String sbv_video_id, String sbv_ordering) {
        this.sbv_video_id = sbv_video_id;
        this.sbv_ordering = sbv_ordering;
    }

    public String getSbv_video_id() {
        return sbv_video_id;
    }

    public void setSbv_video_id(String sbv_video_id) {
        this.sbv_video_id = sbv_video_id;
    }

    public String getSbv_ordering() {
        return sbv_ordering;
    }

    public void setSbv_ordering(String sbv_ordering) {
        this.sbv_ordering = sbv_ordering;
    }
}
