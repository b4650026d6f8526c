// Stand-in for Google Play services' Scope (com.google.android.gms.common.api), which no registry
// here serves: an OAuth scope URI, as riextensions/cloudsync2 lists the Google sign-in scopes.
package com.google.android.gms.common.api;

public class Scope {
    public final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
