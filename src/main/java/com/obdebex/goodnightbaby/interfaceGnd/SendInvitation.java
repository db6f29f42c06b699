/*
 * Passes the contact's name, phone and email, together with its row index in the list.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by the contacts list when the user sends an invitation to one contact.
 */
public interface SendInvitation {
    void sendInvitation(String name, String phone, String email, int position);
}
