/*
 * Asks the Facebook Graph API for the logged-in user's id, name and email with the login result's
 * access token. The request runs asynchronously, and the callback hands the returned JSON, or an
 * error text prefixed "fga_", to CloudSyncManager.facebookLogInListener.
 */
package com.taltavik.riextensions.cloudsync2.facebooklogin;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncUtils;

import org.json.JSONObject;

public class FacebookGraphAPI {
	public static void fetchProfile(LoginResult loginResult){
		GraphRequest request=GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				String graphRequestOnCompleted="GraphRequest onCompleted";
				CloudSyncUtils.logDebug(graphRequestOnCompleted, FacebookGraphAPI.class);
				try{
					String msg="object: "+object;
					CloudSyncUtils.logDebug(msg, FacebookGraphAPI.class);
					// If the listener call itself throws, the catch calls the same listener again
					// with a null object and the exception message.
					CloudSyncManager.facebookLogInListener.onLogInResult(object,null);
				}catch (Exception e) {
					CloudSyncManager.facebookLogInListener.onLogInResult(null,"fga_"+e.getMessage());
					e.printStackTrace();
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}
}
