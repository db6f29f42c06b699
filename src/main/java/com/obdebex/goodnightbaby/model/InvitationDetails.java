/*
 * Holds one invited contact row as the server sends it, fixed at construction. Getters exist only
 * for the id, the name, the phone and the read and received flags. The other fields, such as the
 * email, the link and the timestamps, are kept but cannot be read back without a new getter.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One invited contact of the invitation list. ic_read and ic_received hold "Y" or "N".
 */
public class InvitationDetails {
    private String ic_created;
    private String ic_email;
    private String ic_id;
    private String ic_invitation_id;
    private String ic_name;
    private String ic_phone;
    private String ic_read;
    private String ic_received;
    private String ic_updated;
    private String ic_uri;
    private String is_deleted;
    private String video_used;

    /**
     * These parameters follow the fields' alphabetical order, which differs from ContactDetails'
     * order. When building either class, match arguments by name: a swapped pair still compiles.
     */
    public InvitationDetails(String ic_created, String ic_email, String ic_id, String ic_invitation_id, String ic_name, String ic_phone, String ic_read, String ic_received, String ic_updated, String ic_uri, String is_deleted, String video_used) {
        this.ic_created = ic_created;
        this.ic_email = ic_email;
        this.ic_id = ic_id;
        this.ic_invitation_id = ic_invitation_id;
        this.ic_name = ic_name;
        this.ic_phone = ic_phone;
        this.ic_read = ic_read;
        this.ic_received = ic_received;
        this.ic_updated = ic_updated;
        this.ic_uri = ic_uri;
        this.is_deleted = is_deleted;
        this.video_used = video_used;
    }

    public String getIc_id() {
        return ic_id;
    }

    public String getIc_name() {
        return ic_name;
    }

    public String getIc_phone() {
        return ic_phone;
    }

    public String getIc_read() {
        return ic_read;
    }

    public String getIc_received() {
        return ic_received;
    }
}
