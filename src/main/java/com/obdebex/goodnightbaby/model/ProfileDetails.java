/*
 * Holds a child profile row's name, image path and birth date, fixed at construction. The birth
 * date is kept as text with no format check, so any parsing is left to the code that reads it.
 */
package com.obdebex.goodnightbaby.model;

/**
 * One row of the profile list: the child's full name, image path and date of birth.
 */
public class ProfileDetails {
    private String profileName;
    private String profileImage;
    private String profileDateOfBirth;

    public ProfileDetails(String profileName, String profileImage, String profileDateOfBirth) {
        this.profileName = profileName;
        this.profileImage = profileImage;
        this.profileDateOfBirth = profileDateOfBirth;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getProfileDateOfBirth() {
        return profileDateOfBirth;
    }
}
