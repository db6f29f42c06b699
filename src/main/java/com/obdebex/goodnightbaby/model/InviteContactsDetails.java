/*
 * Holds one sent invitation's parent, child, message and timestamp fields together with its
 * contacts, all set once by the constructor. Only the contact list and the message can be read.
 * getContact hands back the stored list itself, so edits made through it change this invitation.
 */
package com.obdebex.goodnightbaby.model;

import java.util.ArrayList;

/**
 * A sent invitation as the server answers it, with its contacts.
 */
public class InviteContactsDetails {
    private String i_baby_name;
    /**
     * Kept as the server's text; nothing here checks it against any child record.
     */
    private String i_child_id;
    private String i_created;
    private String i_deleted;
    private String i_id;
    private String i_message;
    private String i_parent_email;
    private String i_parent_name;
    private String i_updated;
    private ArrayList<ContactDetails> contact;

    public InviteContactsDetails(String i_baby_name, String i_child_id, String i_created, String i_deleted, String i_id, String i_message, String i_parent_email, String i_parent_name, String i_updated, ArrayList<ContactDetails> contact) {
        this.i_baby_name = i_baby_name;
        this.i_child_id = i_child_id;
        this.i_created = i_created;
        this.i_deleted = i_deleted;
        this.i_id = i_id;
        this.i_message = i_message;
        this.i_parent_email = i_parent_email;
        this.i_parent_name = i_parent_name;
        this.i_updated = i_updated;
        this.contact = contact;
    }

    public ArrayList<ContactDetails> getContact() {
        return contact;
    }

    public String getI_message() {
        return i_message;
    }
}
