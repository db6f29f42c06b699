/*
 * Holds seven String values for one storyboard entry, set all at once through the constructor and
 * then read or replaced one by one through plain getters and setters. No value is checked, parsed
 * or defaulted, so null or empty strings stay exactly as given.
 */
package com.obdebex.goodnightbaby.model;

public class StoryBoardFrameDetails {
    private String f_type;

    private String f_frame;

    private String f_created;

    private String f_updated;

    private String f_publish;

    private String f_id;

    private String storyBoardSelect;

    /**
     * Every parameter is a String, so the compiler cannot catch arguments passed in the wrong
     * order. Callers must keep this exact sequence, with storyBoardSelect last.
     */
    public StoryBoardFrameDetails(String f_type, String f_frame, String f_created, String f_updated, String f_publish, String f_id, String storyBoardSelect) {
        this.f_type = f_type;
        this.f_frame = f_frame;
        this.f_created = f_created;
        this.f_updated = f_updated;
        this.f_publish = f_publish;
        this.f_id = f_id;
        this.storyBoardSelect = storyBoardSelect;
    }

    public String getF_type ()
    {
        return f_type;
    }

    public void setF_type (String f_type)
    {
        this.f_type = f_type;
    }

    public String getF_frame ()
    {
        return f_frame;
    }

    public void setF_frame (String f_frame)
    {
        this.f_frame = f_frame;
    }

    /**
     * The value stays a String; nothing here parses or compares f_created or f_updated.
     */
    public String getF_created ()
    {
        return f_created;
    }

    public void setF_created (String f_created)
    {
        this.f_created = f_created;
    }

    public String getF_updated ()
    {
        return f_updated;
    }

    public void setF_updated (String f_updated)
    {
        this.f_updated = f_updated;
    }

    public String getF_publish ()
    {
        return f_publish;
    }

    public void setF_publish (String f_publish)
    {
        this.f_publish = f_publish;
    }

    public String getF_id ()
    {
        return f_id;
    }

    public void setF_id (String f_id)
    {
        this.f_id = f_id;
    }

    public String getStoryBoardSelect() {
        return storyBoardSelect;
    }

    public void setStoryBoardSelect(String storyBoardSelect) {
        this.storyBoardSelect = storyBoardSelect;
    }
}
