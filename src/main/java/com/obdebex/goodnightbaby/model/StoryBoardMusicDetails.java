/*
 * Holds eight String values for one storyboard music entry, filled once by the constructor and
 * then read or changed field by field through getters and setters. Nothing validates or converts
 * the values, so nulls and empty strings pass through unchanged.
 */
package com.obdebex.goodnightbaby.model;

public class StoryBoardMusicDetails {
    private String m_publish;

    private String m_name;

    private String m_id;

    private String m_created;

    private String m_music;

    private String m_updated;

    private String m_type;

    private String storyBoardMusicSelect;

    /**
     * All eight parameters are Strings, so the compiler cannot catch swapped arguments. Callers
     * must pass them in this exact order, from m_publish through m_type and then
     * storyBoardMusicSelect, or values land in the wrong fields without any error.
     */
    public StoryBoardMusicDetails(String m_publish, String m_name, String m_id, String m_created, String m_music, String m_updated, String m_type, String storyBoardMusicSelect) {
        this.m_publish = m_publish;
        this.m_name = m_name;
        this.m_id = m_id;
        this.m_created = m_created;
        this.m_music = m_music;
        this.m_updated = m_updated;
        this.m_type = m_type;
        this.storyBoardMusicSelect = storyBoardMusicSelect;
    }

    public String getM_publish ()
    {
        return m_publish;
    }

    public void setM_publish (String m_publish)
    {
        this.m_publish = m_publish;
    }

    public String getM_name ()
    {
        return m_name;
    }

    public void setM_name (String m_name)
    {
        this.m_name = m_name;
    }

    public String getM_id ()
    {
        return m_id;
    }

    public void setM_id (String m_id)
    {
        this.m_id = m_id;
    }

    public String getM_created ()
    {
        return m_created;
    }

    public void setM_created (String m_created)
    {
        this.m_created = m_created;
    }

    public String getM_music ()
    {
        return m_music;
    }

    public void setM_music (String m_music)
    {
        this.m_music = m_music;
    }

    public String getM_updated ()
    {
        return m_updated;
    }

    public void setM_updated (String m_updated)
    {
        this.m_updated = m_updated;
    }

    public String getM_type ()
    {
        return m_type;
    }

    public void setM_type (String m_type)
    {
        this.m_type = m_type;
    }

    /**
     * storyBoardMusicSelect is set independently of the m_ fields, and changing it leaves them
     * untouched.
     */
    public String getStoryBoardMusicSelect() {
        return storyBoardMusicSelect;
    }

    public void setStoryBoardMusicSelect(String storyBoardMusicSelect) {
        this.storyBoardMusicSelect = storyBoardMusicSelect;
    }
}
