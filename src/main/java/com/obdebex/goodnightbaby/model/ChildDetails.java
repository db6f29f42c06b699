/*
 * Holds twelve strings fixed at construction, except c_image and c_invite_add, which have setters.
 * Every value is text, ids and counts included, so numeric use needs parsing. FragmentProfileAdd
 * builds one from the server's child object and compares children by c_id and c_first_name with
 * String.equals.
 */
package com.obdebex.goodnightbaby.model;

/**
 * A child of the account. Kept as Gson JSON in the preferences and as a row of the child table,
 * so the field names and the constructor order (the table's column order) must stay.
 */
public class ChildDetails {
    private String c_created;
    private String c_dob;
    /**
     * FragmentProfileAdd takes both this and c_dob from the server's reply; neither is derived
     * from the other here.
     */
    private String c_dob_mmddyyyy;
    private String c_first_name;
    private String c_gender;
    private String c_id;
    private String c_image;
    private String c_last_name;
    private String c_updated;
    private String c_user_id;
    /**
     * When FragmentProfileAdd adds a child, these last two fields are not read from the server's
     * reply; that code sets them to "8" and "0".
     */
    private String c_min_invite;
    private String c_invite_add;

    public ChildDetails(String c_created, String c_dob, String c_dob_mmddyyyy, String c_first_name, String c_gender, String c_id, String c_image, String c_last_name, String c_updated, String c_user_id, String c_min_invite, String c_invite_add) {
        this.c_created = c_created;
        this.c_dob = c_dob;
        this.c_dob_mmddyyyy = c_dob_mmddyyyy;
        this.c_first_name = c_first_name;
        this.c_gender = c_gender;
        this.c_id = c_id;
        this.c_image = c_image;
        this.c_last_name = c_last_name;
        this.c_updated = c_updated;
        this.c_user_id = c_user_id;
        this.c_min_invite = c_min_invite;
        this.c_invite_add = c_invite_add;
    }

    public String getC_created() {
        return c_created;
    }

    public String getC_dob() {
        return c_dob;
    }

    public String getC_dob_mmddyyyy() {
        return c_dob_mmddyyyy;
    }

    public String getC_first_name() {
        return c_first_name;
    }

    public String getC_gender() {
        return c_gender;
    }

    public String getC_id() {
        return c_id;
    }

    public String getC_image() {
        return c_image;
    }

    public String getC_last_name() {
        return c_last_name;
    }

    public String getC_updated() {
        return c_updated;
    }

    public String getC_user_id() {
        return c_user_id;
    }

    public String getC_min_invite() {
        return c_min_invite;
    }

    public String getC_invite_add() {
        return c_invite_add;
    }

    /**
     * Changes only this object's value; storing it again is up to the caller.
     */
    public void setC_image(String c_image) {
        this.c_image = c_image;
    }

    /**
     * Like setC_image, this changes only this object.
     */
    public void setC_invite_add(String c_invite_add) {
        this.c_invite_add = c_invite_add;
    }
}
