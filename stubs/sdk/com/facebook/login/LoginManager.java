// Stand-in for the Facebook SDK login and Graph API (com.facebook), which no registry here serves.
// Written from riextensions/cloudsync2/facebooklogin; only what those calls use. Nothing is signed
// in: no login result ever comes, and a Graph request answers with no profile and an error.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    public static final LoginManager instance = new LoginManager();
    public FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Opens no login: the registered callback is never called. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    }

    public void logOut() {
    }
}
