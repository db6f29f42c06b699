/*
 * Stays fixed once built and has no getters; its three fields are its whole JSON form, so renaming
 * one changes the key that is sent.
 */
package com.obdebex.goodnightbaby.model;

/**
 * The contact to invite. Sent to the server as Gson JSON (invitation_contacts), so the field
 * names are the JSON keys the server reads.
 */
public class ContactsDetailsGson {
    private String ic_name;
    private String ic_phone;
    private String ic_email;

    public ContactsDetailsGson(String ic_name, String ic_phone, String ic_email) {
        this.ic_name = ic_name;
        this.ic_phone = ic_phone;
        this.ic_email = ic_email;
    }
}
