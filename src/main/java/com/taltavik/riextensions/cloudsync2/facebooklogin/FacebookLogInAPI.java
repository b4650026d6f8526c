/*
 * Wires the Facebook SDK login into the app; initialize has to run before a login so the results
 * have somewhere to go. Activity results arrive through an app lifecycle listener and go to a
 * CallbackManager, whose login callback fetches the profile through FacebookGraphAPI on success. A
 * cancel or error is reported to CloudSyncManager.facebookLogInListener with an "fcs_" prefix.
 * buildProfileJson turns a Graph response into the app's facebookID, facebookName and
 * facebookEmail fields.
 */
package com.taltavik.riextensions.cloudsync2.facebooklogin;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileManager;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.cloudsync2.CloudSyncManager;
import com.taltavik.riextensions.cloudsync2.CloudSyncUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogInAPI {
	/**
	 * Each call creates a new CallbackManager and adds another lifecycle listener and login
	 * callback, so repeated calls stack registrations.
	 */
	public void initialize() {
		CallbackManager callbackManager=CallbackManager.Factory.create();
		registerActivityResult(callbackManager);
		registerLoginCallback(callbackManager);
		trackProfileChanges();
		ProfileManager.getInstance().loadCurrentProfile();

	}
	/**
	 * Example: {"id":"42"} gives facebookID "42" with facebookName and facebookEmail both "NA". A
	 * missing "id" throws JSONException, which is printed, and null is returned.
	 */
	public JSONObject buildProfileJson(JSONObject object){
		try {
			String id = (String) object.get("id");
			String name ="NA";
			if(object.has("name"))
				name = (String) object.get("name");

			String email="NA";
			if(object.has("email"))
				email= (String)object.get("email");

			JSONObject profile=new JSONObject();
			profile.put("facebookID",id);
			profile.put("facebookName",name);
			profile.put("facebookEmail",email);
			return profile;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public final void registerActivityResult(final CallbackManager callbackManager){
		ExtensionManager.lifeCycleListeners.add(new LifeCycleEventListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onStop() {

			}

			@Override
			public void onResume(Object activity) {

			}

			@Override
			public void onFocusChanged(boolean hasFocus) {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Object data) {
				// Results are dropped while no login listener is set, so the callbacks below,
				// which call the listener directly, only run while one exists.
				if (CloudSyncManager.facebookLogInListener == null) {
					return;
				}
				// Intent is the Android type here, and the Object received is cast to it.
				callbackManager.onActivityResult(requestCode, resultCode, (Intent) data);
			}

			@Override
			public void onPause(Object activity) {

			}

			@Override
			public void onDestroy(Object context) {

			}
		});
	}
	public final void registerLoginCallback(CallbackManager callbackManager){
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				String logInSuccess="FB Log in onSuccess";
				CloudSyncUtils.logDebug(logInSuccess, FacebookLogInAPI.class);
				FacebookGraphAPI.fetchProfile(loginResult);
			}

			@Override
			public void onCancel() {
				// Reports a cancel as "fcs_userCancelled"; on error the exception text follows the
				// same "fcs_" prefix.
				CloudSyncManager.facebookLogInListener.onLogInResult(null, "fcs_userCancelled");
				String canceled="FB Log in onCancel";
				CloudSyncUtils.logDebug(canceled, FacebookLogInAPI.class);
			}

			@Override
			public void onError(FacebookException error) {
				CloudSyncManager.facebookLogInListener.onLogInResult(null, "fcs_" + error.toString());
				String onError="FB Log in onError";
				CloudSyncUtils.logDebug(onError, FacebookLogInAPI.class);
				error.printStackTrace();
			}
		});
	}

	public void logOut() {
		LoginManager.getInstance().logOut();
	}

	public final void trackProfileChanges(){
		// Only logs the old and new profiles; the tracker is not kept, so nothing here stops it.
		ProfileTracker profileTracker = new ProfileTracker() {
			@Override
			public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				CloudSyncUtils.logDebug("old profile: " + oldProfile, CloudSyncUtils.class);
				CloudSyncUtils.logDebug("currentProfile profile: " + currentProfile, CloudSyncUtils.class);
			}
		};
		profileTracker.startTracking();
	}
}
