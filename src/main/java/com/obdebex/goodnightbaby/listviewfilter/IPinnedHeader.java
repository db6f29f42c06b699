package com.obdebex.goodnightbaby.listviewfilter;

import android.view.View;

/**
 * An adapter whose list shows the current section's header pinned at its top.
 */
public interface IPinnedHeader {
    /** No pinned header (e.g. a section row is at the top). */
    int PINNED_HEADER_GONE = 0;
    /** The pinned header sits at the top. */
    int PINNED_HEADER_VISIBLE = 1;
    /** The next section's row is coming up: the pinned header is pushed up by it. */
    int PINNED_HEADER_PUSHED_UP = 2;

    /** One of the states above, for the list's first visible position. */
    int getPinnedHeaderState(int position);

    /** Fills header with the section of position. */
    void configurePinnedHeader(View header, int position);
}
