/*
 * Holds one story board video's server fields plus two UI flags, all as Strings fixed at
 * construction. Every field has a getter and none has a setter, so changing a flag means building
 * a new object with the other values copied.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One video of the child's story board. v_select and v_check hold "true" or "false".
 * The list is saved as Gson JSON and read back by key (v_id, ic_name, v_video_url), so the
 * field names are those keys.
 */
public class StoryBoardDetails {
    /**
     * Renaming any field breaks reading back lists saved earlier, because the stored JSON still
     * carries the old key.
     */
    private String v_image;
    private String v_video_url;
    private String v_video;
    private String v_id;
    private String v_created;
    private String v_updated;
    private String is_viewed;
    /**
     * Kept as the text given; nothing here checks that the path exists.
     */
    private String physical_path;
    private String v_invitation_contact_id;
    private String v_select;
    private String v_check;
    private String ic_name;

    /**
     * Twelve String parameters in a mixed order: v_select comes before v_check, and ic_name is
     * last. A swapped pair compiles without error.
     */
    public StoryBoardDetails(String v_image, String v_video_url, String v_video, String v_id, String v_created, String v_updated, String is_viewed, String physical_path, String v_invitation_contact_id, String v_select, String v_check, String ic_name) {
        this.v_image = v_image;
        this.v_video_url = v_video_url;
        this.v_video = v_video;
        this.v_id = v_id;
        this.v_created = v_created;
        this.v_updated = v_updated;
        this.is_viewed = is_viewed;
        this.physical_path = physical_path;
        this.v_invitation_contact_id = v_invitation_contact_id;
        this.v_select = v_select;
        this.v_check = v_check;
        this.ic_name = ic_name;
    }

    public String getV_image() {
        return v_image;
    }

    public String getV_video_url() {
        return v_video_url;
    }

    public String getV_video() {
        return v_video;
    }

    public String getV_id() {
        return v_id;
    }

    public String getV_created() {
        return v_created;
    }

    public String getV_updated() {
        return v_updated;
    }

    public String getIs_viewed() {
        return is_viewed;
    }

    public String getPhysical_path() {
        return physical_path;
    }

    public String getV_invitation_contact_id() {
        return v_invitation_contact_id;
    }

    public String getV_select() {
        return v_select;
    }

    public String getV_check() {
        return v_check;
    }

    public String getIc_name() {
        return ic_name;
    }
}
