// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk): Facebook sign-in can't be had here, so
// this small replacement lets the app's code run. See LoginManager for how an account is signed in.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

/**
 * The session of the account that logged in, with the permissions it granted. It also carries
 * the account's profile, which the Graph /me request answers.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;

    final String userId;
    final String name;
    final String email;
    final String pictureUrl;
    final Set<String> permissions;

    /**
     * Takes the profile fields directly, unlike the SDK's constructor, which takes the token
     * string, application id, user id, permission sets and expiry data.
     */
    public AccessToken(String userId, String name, String email, String pictureUrl, Iterable<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
        this.permissions = new HashSet<>();
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
    }

    /**
     * Null while no account is logged in.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
