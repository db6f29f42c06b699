/*
 * A single no-argument callback; the implementer switches the tab itself.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Implemented by MainActivity: opens the Story book tab to buy a video.
 */
public interface OnMainActivityBuyVideo {
    void buyVideo();
}
