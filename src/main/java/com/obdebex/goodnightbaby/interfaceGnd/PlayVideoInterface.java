/*
 * position is the index of the tapped row in the story board list.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by the story board list when the user taps a video to play it.
 */
public interface PlayVideoInterface {
    void videoPlay(int position);
}
