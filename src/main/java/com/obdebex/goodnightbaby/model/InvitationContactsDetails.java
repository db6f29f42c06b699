/*
 * Holds one picker contact's name, image, number, pick flag and email as Strings, set once by the
 * constructor and read through getters. There are no setters, so changing a pick means building a
 * new object with a different check value.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One phone contact of the invitation picker; the check holds "true" when it is picked.
 * Also a row of the contacts table.
 */
public class InvitationContactsDetails {
    private String invitationContactsName;
    private String invitationContactsImage;
    private String invitationContactsNo;
    /**
     * The flag is text, not a boolean, so a test on it must compare with the string "true".
     */
    private String invitationContactsChack;
    /**
     * The constructor takes the email last, after the check flag.
     */
    private String invitationcontactEmail;

    public InvitationContactsDetails(String invitationContactsName, String invitationContactsImage, String invitationContactsNo, String invitationContactsChack, String invitationcontactEmail) {
        this.invitationContactsName = invitationContactsName;
        this.invitationContactsImage = invitationContactsImage;
        this.invitationContactsNo = invitationContactsNo;
        this.invitationContactsChack = invitationContactsChack;
        this.invitationcontactEmail = invitationcontactEmail;
    }

    public String getInvitationContactsName() {
        return invitationContactsName;
    }

    public String getInvitationContactsImage() {
        return invitationContactsImage;
    }

    public String getInvitationContactsNo() {
        return invitationContactsNo;
    }

    public String getInvitationContactsChack() {
        return invitationContactsChack;
    }

    public String getInvitationcontactEmail() {
        return invitationcontactEmail;
    }
}
