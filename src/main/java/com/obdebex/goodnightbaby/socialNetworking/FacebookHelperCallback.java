/*
 * Receives FacebookHelper's outcomes: parsed profile values on success, cancellation, or an SDK
 * error.
 */
package com.obdebex.goodnightbaby.socialNetworking;

import com.facebook.FacebookException;

public interface FacebookHelperCallback {
    void onFacebookLoginSuccessful(String id,String name,String email, String imageUrl);

    void onFacebookLoginCancelled();

    void onFacebookLoginError(FacebookException e);
}
