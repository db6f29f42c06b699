/*
 * Bundles one story book's settings and its clip list, set once through the constructor and read
 * through plain getters. Every value, the remaining days and creation time included, is a String
 * as given, so callers parse it themselves when they need a number.
 */
package com.obdebex.goodnightbaby.model;

import java.util.ArrayList;

/**
 * A story book ready to play: frame and music URLs, the book's values and its clips. Kept as
 * Gson JSON in the preferences; the list keeps its element type so Gson rebuilds the clips.
 */
public class CreateStoryBookDetails {
    private String frame;
    private String music;
    private String sb_created;
    private String sb_id;
    private String sb_name;
    /**
     * Kept as text; no range or number check is made here.
     */
    private String sb_remaining_days;
    private String story_book_video;
    private String child_image;
    /**
     * The getter hands out this same list rather than a copy, so changes made through it alter the
     * book that is later saved. It is null if the constructor got null.
     */
    private ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr;

    public CreateStoryBookDetails(String frame, String music, String sb_created, String sb_id, String sb_name, String sb_remaining_days, String story_book_video, String child_image, ArrayList<CreateStoryBookVideoDetails> createStoryBookVideoDetailsesArr) {
        this.frame = frame;
        this.music = music;
        this.sb_created = sb_created;
        this.sb_id = sb_id;
        this.sb_name = sb_name;
        this.sb_remaining_days = sb_remaining_days;
        this.story_book_video = story_book_video;
        this.child_image = child_image;
        this.createStoryBookVideoDetailsesArr = createStoryBookVideoDetailsesArr;
    }

    public String getFrame() {
        return frame;
    }

    public String getMusic() {
        return music;
    }

    public String getSb_created() {
        return sb_created;
    }

    public String getSb_id() {
        return sb_id;
    }

    public String getSb_name() {
        return sb_name;
    }

    public String getSb_remaining_days() {
        return sb_remaining_days;
    }

    public String getStory_book_video() {
        return story_book_video;
    }

    public String getChild_image() {
        return child_image;
    }

    public ArrayList<CreateStoryBookVideoDetails> getCreateStoryBookVideoDetailsesArr() {
        return createStoryBookVideoDetailsesArr;
    }
}
