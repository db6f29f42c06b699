/*
 * Pairs purchase details with a message; the details are a public final field, so they can be read
 * directly or through the getter.
 */
package com.obdebex.goodnightbaby.event;

import com.obdebex.goodnightbaby.model.BuyDetails;

public class EventSubscriptionOK {
    public final BuyDetails buyDetails;
    String msg;
    public EventSubscriptionOK(BuyDetails buyDetails,String msg) {
        this.buyDetails = buyDetails;
        this.msg=msg;
    }

    public BuyDetails getBuyDetails() {
        return buyDetails;
    }

    public String getMsg() {
        return msg;
    }
}
