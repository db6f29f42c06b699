/*
 * Holds two values of any type, set once in the constructor and then only read, so callers must
 * cast them or use their text.
 */
package com.obdebex.goodnightbaby.model;

/**
 * The outcome of the purchase screen. The result's text contains "Success" when the purchase went through.
 */
public class BuyDetails {
    private Object result;
    private Object info;

    public BuyDetails(Object result, Object info) {
        this.result = result;
        this.info = info;
    }

    public Object getResult() {
        return result;
    }

    public Object getInfo() {
        return info;
    }
}
