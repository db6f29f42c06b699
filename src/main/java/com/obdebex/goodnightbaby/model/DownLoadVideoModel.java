/*
 * Carries what is needed to fetch one clip and its two preview images, all as Strings fixed at
 * construction. Nothing is checked, so an empty or null URL passes straight through.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One clip to download: its id, the sender's name, the video URL and the last and first image URLs.
 */
public class DownLoadVideoModel {
    private String videoId;
    private String videoName;
    private String videoUrl;
    private String videoLastImageUrl;
    /**
     * The constructor takes the last image URL just before this one, so swapping those two
     * arguments silently swaps the images.
     */
    private String videoFastImageUrl;

    public DownLoadVideoModel(String videoId, String videoName, String videoUrl, String videoLastImageUrl, String videoFastImageUrl) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.videoLastImageUrl = videoLastImageUrl;
        this.videoFastImageUrl = videoFastImageUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoLastImageUrl() {
        return videoLastImageUrl;
    }

    public String getVideoFastImageUrl() {
        return videoFastImageUrl;
    }
}
