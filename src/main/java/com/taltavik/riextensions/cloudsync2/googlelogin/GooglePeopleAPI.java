package com.taltavik.riextensions.cloudsync2.googlelogin;

import com.taltavik.riextensions.cloudsync2.LogInAPIListener;

/**
 * Reads the signed-in Google user's profile (People API) and reports it to listener.
 */
public class GooglePeopleAPI {
    public static LogInAPIListener listener;
}
