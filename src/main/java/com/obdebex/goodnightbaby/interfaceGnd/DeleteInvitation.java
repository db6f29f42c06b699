/*
 * Three callbacks: two take the invitation's row index, and the service one takes nothing.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Removing invitations from the invitation list, and refreshing it from the timer of InvitationService.
 */
public interface DeleteInvitation {
    void deleteInvitation(int position);

    void deleteInvitationDg(int position);

    void deleteInvitationService();
}
