/*
 * Wraps a message string set once at construction for later reading.
 */
package com.obdebex.goodnightbaby.event;

public class EventSubscription {
    String msg;
    public EventSubscription(String msg)
    {
        this.msg=msg;
    }

    public String getMsg() {
        return msg;
    }
}
