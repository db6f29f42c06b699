/*
 * Groups two String values with three lists of Strings, set together by the constructor and
 * exposed through getters and setters. The fields have package access, and the lists are held and
 * returned by reference, so callers sharing a list see each other's changes.
 */
package com.obdebex.goodnightbaby.model;

import java.util.ArrayList;

public class VideoShowStoreFileDetails {
    String fMusic;
    String fFrame;
    /**
     * Nothing here keeps fVideo, fVideoLastImage and fVideoFastImage the same length or aligned by
     * index. Any code that pairs them by position must ensure that itself.
     */
    ArrayList<String> fVideo;
    ArrayList<String> fVideoLastImage;
    ArrayList<String> fVideoFastImage;

    public VideoShowStoreFileDetails(String fMusic, String fFrame, ArrayList<String> fVideo, ArrayList<String> fVideoLastImage, ArrayList<String> fVideoFastImage) {
        this.fMusic = fMusic;
        this.fFrame = fFrame;
        this.fVideo = fVideo;
        this.fVideoLastImage = fVideoLastImage;
        this.fVideoFastImage = fVideoFastImage;
    }

    public String getfMusic() {
        return fMusic;
    }

    public void setfMusic(String fMusic) {
        this.fMusic = fMusic;
    }

    public String getfFrame() {
        return fFrame;
    }

    public void setfFrame(String fFrame) {
        this.fFrame = fFrame;
    }

    public ArrayList<String> getfVideo() {
        return fVideo;
    }

    public void setfVideo(ArrayList<String> fVideo) {
        this.fVideo = fVideo;
    }

    public ArrayList<String> getfVideoLastImage() {
        return fVideoLastImage;
    }

    public void setfVideoLastImage(ArrayList<String> fVideoLastImage) {
        this.fVideoLastImage = fVideoLastImage;
    }

    public ArrayList<String> getfVideoFastImage() {
        return fVideoFastImage;
    }

    public void setfVideoFastImage(ArrayList<String> fVideoFastImage) {
        this.fVideoFastImage = fVideoFastImage;
    }
}
