/*
 * An immutable pair set in the constructor. b_type is a String, so its value is compared as text,
 * not as a boolean.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One row of the buy table: a story book id and whether it was bought ("true" or "false").
 */
public class BuyDetailsDb {
    private String b_id;
    private String b_type;

    public BuyDetailsDb(String b_id, String b_type) {
        this.b_id = b_id;
        this.b_type = b_type;
    }

    public String getB_id() {
        return b_id;
    }

    public String getB_type() {
        return b_type;
    }
}
