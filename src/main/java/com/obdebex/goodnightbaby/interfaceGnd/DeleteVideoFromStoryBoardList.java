/*
 * position is the index of the deleted video's row in the arrange list.
 */
package com.obdebex.goodnightbaby.interfaceGnd;

/**
 * Called by the arrange list when the user deletes a video from the story board.
 */
public interface DeleteVideoFromStoryBoardList {
    void onDelete(int position);
}
