/*
 * The callback carries no argument, so the picked child is not passed through it.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by ChildDlg when the user has picked a child.
 */
public interface ChildDlgInterface {
    void childClick();
}
