/*
 * A single no-argument callback; the implementer chooses and shows the tab itself.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Implemented by MainActivity: opens the Story board tab.
 */
public interface OnMainActivityStoryBookReload {
    void storyBookReload();
}
