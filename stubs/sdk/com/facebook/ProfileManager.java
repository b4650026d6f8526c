// Stand-in for the Facebook SDK login and Graph API (com.facebook), which no registry here serves.
// Written from riextensions/cloudsync2/facebooklogin; only what those calls use. Nothing is signed
// in: no login result ever comes, and a Graph request answers with no profile and an error.
package com.facebook;

public class ProfileManager {
    public static final ProfileManager instance = new ProfileManager();

    public static ProfileManager getInstance() {
        return instance;
    }

    /** Nobody is signed in, so there is no profile to load. */
    public boolean loadCurrentProfile() {
        return false;
    }
}
