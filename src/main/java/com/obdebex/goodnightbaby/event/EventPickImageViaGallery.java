/*
 * Holds no data; an instance signals only through its type.
 */
package com.obdebex.goodnightbaby.event;

public class EventPickImageViaGallery
{
}
