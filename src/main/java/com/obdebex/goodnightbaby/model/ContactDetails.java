/*
 * Holds one invited contact's server fields as plain strings, set once through the constructor and
 * never changed afterwards. Only the phone and the link can be read back. The other fields are
 * kept but have no getters, so reading one means adding a getter first.
 */
package com.obdebex.goodnightbaby.model;

/**
 * A contact of a sent invitation, as the server answers it; ic_uri is the invitee's link.
 */
public class ContactDetails {
    /**
     * Every field, flags and timestamps included, stays the text it was given; nothing is parsed
     * or checked here.
     */
    private String ic_phone;
    private String is_deleted;
    private String ic_email;
    private String ic_name;
    private String ic_id;
    private String ic_uri;
    private String ic_updated;
    private String ic_created;
    private String video_used;
    private String ic_read;
    private String ic_received;
    private String ic_invitation_id;

    public ContactDetails(String ic_phone, String is_deleted, String ic_email, String ic_name, String ic_id, String ic_uri, String ic_updated, String ic_created, String video_used, String ic_read, String ic_received, String ic_invitation_id) {
        this.ic_phone = ic_phone;
        this.is_deleted = is_deleted;
        this.ic_email = ic_email;
        this.ic_name = ic_name;
        this.ic_id = ic_id;
        this.ic_uri = ic_uri;
        this.ic_updated = ic_updated;
        this.ic_created = ic_created;
        this.video_used = video_used;
        this.ic_read = ic_read;
        this.ic_received = ic_received;
        this.ic_invitation_id = ic_invitation_id;
    }

    public String getIc_phone() {
        return ic_phone;
    }

    public String getIc_uri() {
        return ic_uri;
    }
}
