package com.taltavik.riextensions.cloudsync2;

import org.json.JSONObject;

/**
 * Google login callback. The work happens in onError, which fetches a profile from token and
 * authCode; onSuccess does nothing.
 */
class CloudSyncManager$5 implements LogInAPIListener {
    public SignInListener signInListener;

    @Override
    public void onSuccess(JSONObject profileJSON, String reason) {}

    @Override
    public void onError(final String token, final String authCode, String reason) {
        // fetchProfile runs on the caller's thread; only the sync is queued. A null profile fails
        // the sign-in.
        final JSONObject profile = CloudSyncManager.getGoogleAmazonLogInApi().fetchProfile(token, authCode);
        if (profile != null) {
            CloudSyncManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
                    info.isSignIn = true;
                    info.googleProfile = profile;
                    CloudSyncManager.runSync(info);
                }
            });
        } else {
            if(signInListener != null) {
                signInListener.onResult(false,false);
            }
            CloudSyncAnalytics.logSignInFailure("Google", reason);
            CloudSyncManager.googleLogInListener = null;
        }
    }
}
