/*
 * Holds every field of the signed-in user as a String, set once through the constructor and read
 * back through one getter per field. Flags such as active, banned and type stay as text, so code
 * that tests them compares strings. A field the answer lacks is whatever the constructor was
 * given, null included.
 */
package com.obdebex.goodnightbaby.model;

/**
 * The signed-in user as the server answers it. Kept as Gson JSON in the preferences.
 */
public class LoginDetails {
    private String u_active;
    private String u_banned;
    private String u_created;
    private String u_email;
    private String u_facebook_id;
    private String u_id;
    private String u_name;
    private String u_password;
    private String u_phone;
    private String u_registration_ip;
    /**
     * Stored as given, with no mapping to any fixed set of values.
     */
    private String u_type;
    private String u_updated;

    /**
     * The twelve parameters are all Strings in the fields' alphabetical order. A swapped pair
     * compiles without error and shows up only as wrong values.
     */
    public LoginDetails(String u_active, String u_banned, String u_created, String u_email, String u_facebook_id, String u_id, String u_name, String u_password, String u_phone, String u_registration_ip, String u_type, String u_updated) {
        this.u_active = u_active;
        this.u_banned = u_banned;
        this.u_created = u_created;
        this.u_email = u_email;
        this.u_facebook_id = u_facebook_id;
        this.u_id = u_id;
        this.u_name = u_name;
        this.u_password = u_password;
        this.u_phone = u_phone;
        this.u_registration_ip = u_registration_ip;
        this.u_type = u_type;
        this.u_updated = u_updated;
    }

    public String getU_active() {
        return u_active;
    }

    public String getU_banned() {
        return u_banned;
    }

    public String getU_created() {
        return u_created;
    }

    public String getU_email() {
        return u_email;
    }

    public String getU_facebook_id() {
        return u_facebook_id;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_password() {
        return u_password;
    }

    public String getU_phone() {
        return u_phone;
    }

    public String getU_registration_ip() {
        return u_registration_ip;
    }

    public String getU_type() {
        return u_type;
    }

    public String getU_updated() {
        return u_updated;
    }
}
