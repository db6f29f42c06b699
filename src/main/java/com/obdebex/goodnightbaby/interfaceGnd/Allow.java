/*
 * A single no-argument callback; the implementer runs whatever the grant should start.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by a permission dialog when the user taps Allow.
 */
public interface Allow {
    void allow();
}
