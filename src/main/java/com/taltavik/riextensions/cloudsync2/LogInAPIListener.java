package com.taltavik.riextensions.cloudsync2;

import org.json.JSONObject;

/**
 * Answer of a login API: a profile on success; the token and auth code to fetch one with; or a
 * failure reason. Login APIs report through onLogInResult (a profile, or null and the reason).
 */
public interface LogInAPIListener {
    void onSuccess(JSONObject profile, String reason);

    void onError(String token, String authCode, String reason);

    default void onLogInResult(JSONObject profile, String reason) {
        onSuccess(profile, reason);
    }
}
