/*
 * Keeps a user id and five boolean flags that are fixed at construction, since the class offers
 * only getters and no setters.
 */
package com.obdebex.goodnightbaby.model;

public class Tutorial {

    private String userId;
    private boolean userProfile;
    private boolean   userProfileList;
    private boolean userProfileAdd;
    private boolean userVideo;
    private boolean userArrangVideo;

    /**
     * Five booleans in a row means swapped arguments compile silently, so keep this order from
     * userProfile to userArrangVideo. To change a flag, build a new Tutorial.
     */
    public Tutorial(String userId, boolean userProfile, boolean userProfileList, boolean userProfileAdd, boolean userVideo, boolean userArrangVideo) {
        this.userId = userId;
        this.userProfile = userProfile;
        this.userProfileList = userProfileList;
        this.userProfileAdd = userProfileAdd;
        this.userVideo = userVideo;
        this.userArrangVideo = userArrangVideo;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUserProfile() {
        return userProfile;
    }

    public boolean isUserProfileList() {
        return userProfileList;
    }

    public boolean isUserProfileAdd() {
        return userProfileAdd;
    }

    public boolean isUserVideo() {
        return userVideo;
    }

    public boolean isUserArrangVideo() {
        return userArrangVideo;
    }


}
