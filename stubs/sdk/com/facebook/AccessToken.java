// Stand-in for the Facebook SDK login and Graph API (com.facebook), which no registry here serves.
// Written from riextensions/cloudsync2/facebooklogin; only what those calls use. Nothing is signed
// in: no login result ever comes, and a Graph request answers with no profile and an error.
package com.facebook;

public class AccessToken {
    public final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
