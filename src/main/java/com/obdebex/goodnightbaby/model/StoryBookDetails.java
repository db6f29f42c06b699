/*
 * Holds one story book record: twelve String fields plus a list of StoryBookVideoDetails entries,
 * all supplied together to the constructor and then read or replaced through getters and setters.
 * The list is kept by reference, so the caller that built it and this object see the same entries.
 * No field is validated, converted or defaulted.
 */
package com.obdebex.goodnightbaby.model;

import java.util.ArrayList;

public class StoryBookDetails{
    private String download_status;

    private String sb_child_id;

    private String sb_created;

    private String sb_frame_id;

    private String sb_id;

    private String sb_music_id;

    private String sb_name;

    private String sb_remaining_days;

    private String sb_updated;

    private String story_book_video;

    private String video_image;

    private String is_pade;

    /**
     * Holds whatever list the constructor or setter received, which may be null; nothing here
     * creates an empty list in its place.
     */
    private ArrayList<StoryBookVideoDetails> video_details;

    /**
     * There are thirteen positional parameters, twelve of them Strings, so swapped arguments
     * compile silently. Callers must follow this exact order, ending with video_image, is_pade and
     * the video list.
     */
    public StoryBookDetails(String download_status, String sb_child_id, String sb_created, String sb_frame_id, String sb_id, String sb_music_id, String sb_name, String sb_remaining_days, String sb_updated, String story_book_video, String video_image, String is_pade, ArrayList<StoryBookVideoDetails> video_details) {
        this.download_status = download_status;
        this.sb_child_id = sb_child_id;
        this.sb_created = sb_created;
        this.sb_frame_id = sb_frame_id;
        this.sb_id = sb_id;
        this.sb_music_id = sb_music_id;
        this.sb_name = sb_name;
        this.sb_remaining_days = sb_remaining_days;
        this.sb_updated = sb_updated;
        this.story_book_video = story_book_video;
        this.video_image = video_image;
        this.is_pade = is_pade;
        this.video_details = video_details;
    }

    public String getIs_pade() {
        return is_pade;
    }

    public void setIs_pade(String is_pade) {
        this.is_pade = is_pade;
    }

    public String getDownload_status ()
    {
        return download_status;
    }

    public void setDownload_status (String download_status)
    {
        this.download_status = download_status;
    }

    public String getSb_child_id ()
    {
        return sb_child_id;
    }

    public void setSb_child_id (String sb_child_id)
    {
        this.sb_child_id = sb_child_id;
    }

    public String getSb_created ()
    {
        return sb_created;
    }

    public void setSb_created (String sb_created)
    {
        this.sb_created = sb_created;
    }

    public String getSb_frame_id ()
    {
        return sb_frame_id;
    }

    public void setSb_frame_id (String sb_frame_id)
    {
        this.sb_frame_id = sb_frame_id;
    }

    public String getSb_id ()
    {
        return sb_id;
    }

    public void setSb_id (String sb_id)
    {
        this.sb_id = sb_id;
    }

    public String getSb_music_id ()
    {
        return sb_music_id;
    }

    public void setSb_music_id (String sb_music_id)
    {
        this.sb_music_id = sb_music_id;
    }

    public String getSb_name ()
    {
        return sb_name;
    }

    public void setSb_name (String sb_name)
    {
        this.sb_name = sb_name;
    }

    /**
     * The value is a String, so any day arithmetic must parse it first. An empty or non-numeric
     * string is stored without complaint.
     */
    public String getSb_remaining_days ()
    {
        return sb_remaining_days;
    }

    public void setSb_remaining_days (String sb_remaining_days)
    {
        this.sb_remaining_days = sb_remaining_days;
    }

    public String getSb_updated ()
    {
        return sb_updated;
    }

    public void setSb_updated (String sb_updated)
    {
        this.sb_updated = sb_updated;
    }

    public String getStory_book_video ()
    {
        return story_book_video;
    }

    public void setStory_book_video (String story_book_video)
    {
        this.story_book_video = story_book_video;
    }

    public String getVideo_image ()
    {
        return video_image;
    }

    public void setVideo_image (String video_image)
    {
        this.video_image = video_image;
    }

    /**
     * Returns the stored list itself, not a copy, so adding, removing or reordering entries
     * through the result changes this object's list.
     */
    public ArrayList<StoryBookVideoDetails> getVideo_details ()
    {
        return video_details;
    }

    public void setVideo_details (ArrayList<StoryBookVideoDetails> video_details)
    {
        this.video_details = video_details;
    }
}
