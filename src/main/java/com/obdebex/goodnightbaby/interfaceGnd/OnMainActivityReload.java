/*
 * A single no-argument callback; FragmentProfileAdd calls it after saving the first child.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Implemented by MainActivity: shows the bottom bar and Home once the user has a child.
 */
public interface OnMainActivityReload {
    void reload();
}
