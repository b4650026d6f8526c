package com.taltavik.riextensions.cloudsync2.googlelogin;

import com.taltavik.riextensions.cloudsync2.GoogleAmazonLogInAPI;

/**
 * Google sign-in for cloud sync. No Google sign-in service (Credential Manager, Play services) is
 * linked on this platform, so nobody gets signed in: signIn finds no account and fetchProfile no
 * profile.
 */
public class GoogleLogInAPI extends GoogleAmazonLogInAPI {
}
