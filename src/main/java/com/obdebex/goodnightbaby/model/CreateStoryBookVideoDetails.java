/*
 * Holds one clip's id, sender name and video URL, set once through the constructor and read only
 * through getters. As an element of the saved story book list, renaming a field changes its saved
 * key.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One clip of a story book: the video id, the sender's name and the video URL.
 */
public class CreateStoryBookVideoDetails {
    private String sbv_video_id;
    private String ic_name;
    private String video;

    public CreateStoryBookVideoDetails(String sbv_video_id, String ic_name, String video) {
        this.sbv_video_id = sbv_video_id;
        this.ic_name = ic_name;
        this.video = video;
    }

    public String getSbv_video_id() {
        return sbv_video_id;
    }

    public String getIc_name() {
        return ic_name;
    }

    public String getVideo() {
        return video;
    }
}
