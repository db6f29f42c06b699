/*
 * Holds one video's file, id and image, set once by the constructor; with no getters, no ordinary
 * call can read them back.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One video of a story book in the story book list.
 */
public class StoryBookVideoDetails {
    private String video_file;
    private String video_id;
    private String video_image;

    public StoryBookVideoDetails(String video_file, String video_id, String video_image) {
        this.video_file = video_file;
        this.video_id = video_id;
        this.video_image = video_image;
    }
}
