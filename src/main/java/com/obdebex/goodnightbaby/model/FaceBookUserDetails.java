/*
 * Keeps the Graph id, email and name fixed at construction, with plain getters. Code that keys an
 * account on this object needs the id, because the email can be empty.
 */
package com.obdebex.goodnightbaby.model;

/**
 * The account the Facebook Graph request answered. The email is empty when it was not given.
 */
public class FaceBookUserDetails {
    private String facebookID;
    private String email;
    private String name;

    public FaceBookUserDetails(String facebookID, String email, String name) {
        this.facebookID = facebookID;
        this.email = email;
        this.name = name;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
