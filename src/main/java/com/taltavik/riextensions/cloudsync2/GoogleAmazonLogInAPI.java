/*
 * Declares sign-in, profile-fetch and sign-out methods whose bodies do nothing; fetchProfile
 * returns null.
 */
package com.taltavik.riextensions.cloudsync2;

import org.json.JSONObject;

public class GoogleAmazonLogInAPI {

    public void signIn() {
    }

    public JSONObject fetchProfile(String pp_id, String token) {
        return null;
    }

    public void signOut() {

    }

}
