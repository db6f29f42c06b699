/*
 * A single no-argument callback with no result, run after the dialog is confirmed.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by ChangePasswordSuccessfulDlg when the user taps OK.
 */
public interface InterfaceChangePasswordSuccessfulDlg {
    void ok();
}
