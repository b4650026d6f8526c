package com.taltavik.riextensions.cloudsync2;

import org.json.JSONObject;

/**
 * What one cloud sync sends with the zipped prefs: the sign-in profile (if any), whether it is a
 * sign-in or a forced sync, the tester table and environment, and the choice made in a conflict.
 */
public class SendPrefsToCloudInfo {
    public JSONObject googleProfile;
    public JSONObject facebookProfile;
    public JSONObject amazonProfile;
    public String googleData;
    public String facebookData;
    public String amazonData;
    public boolean isSignIn;
    public boolean forceSync;
    public int realUserDataTableId = -1;
    public String environment = "prod";
    public String selectedData;

    /** The sign-in provider and flags, for the analytics of the sync. */
    public String getInfoString() {
        String provider = googleProfile != null ? "google" : facebookProfile != null ? "facebook" : amazonProfile != null ? "amazon" : "none";
        return "provider=" + provider + ",signIn=" + isSignIn + ",forceSync=" + forceSync
                + ",selectedData=" + selectedData + ",environment=" + environment;
    }
}
