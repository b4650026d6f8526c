// Stand-in for the Facebook SDK login and Graph API (com.facebook), which no registry here serves.
// Written from riextensions/cloudsync2/facebooklogin; only what those calls use. Nothing is signed
// in: no login result ever comes, and a Graph request answers with no profile and an error.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public final GraphJSONObjectCallback callback;
    public Bundle parameters;

    public GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers at once: no profile (the stand-in has no Graph API). */
    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(null, new GraphResponse("no Graph API"));
        }
    }
}
