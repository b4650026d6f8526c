package com.taltavik.riextensions.cloudsync2;

import org.json.JSONObject;

/**
 * Facebook login callback. A usable profile queues a sign-in sync on the sync executor; otherwise
 * sign-in fails at once with the given reason. onError does nothing.
 */
class CloudSyncManager$4 implements LogInAPIListener {
    public SignInListener signInListener;

    @Override
    public void onSuccess(JSONObject profileJSON, String reason) {
        if(profileJSON != null) {
            CloudSyncUtils.logDebug(profileJSON.toString(), CloudSyncManager.class);
        }
        // A null profile counts as a failed login.
        final JSONObject profile = CloudSyncManager.getFacebookLogInApi().buildProfileJson(profileJSON);
        if (profile != null) {
            CloudSyncManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SendPrefsToCloudInfo info = new SendPrefsToCloudInfo();
                    info.isSignIn = true;
                    info.facebookProfile = profile;
                    CloudSyncManager.runSync(info);
                }
            });
        } else {
            if(signInListener != null) {
                signInListener.onResult(false,false);
            }
            CloudSyncManager.facebookLogInListener = null;
            CloudSyncAnalytics.logSignInFailure("Facebook", reason);
        }
    }

    @Override
    public void onError(String token, String authCode, String reason) {}
}
