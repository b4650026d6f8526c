/*
 * Runs Facebook login for the app and reports each outcome to the AnimationStateHolder stored in
 * LoginService.callback. On ordinary devices it uses the SDK's LoginManager. Results come back
 * through onActivityResult, which the lifecycle listener forwards to a CallbackManager, and then
 * through the registered FacebookCallback and FacebookProfileLoader.loadProfile. On TV devices it
 * uses device-code login on a background thread: it requests a code, shows it with a QR code on
 * the render thread, then polls until it gets a token or gives up. init must run before logIn so
 * that the forwarding listener and login callback are registered.
 */
package app.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.bitmap.Clock;

import app.events.ActivityListener;

import collections.KeyValueMap;

import app.utility.Utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileManager;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import core.AnimationStateHolder;
import core.CloudConfig;
import core.LoginService;

public class FacebookLoginManager {
    /**
     * Static entry point for the background thread started by logIn.
     */
    public static void runSignIn(FacebookLoginManager signInThread) {
        signInThread.signInWithTvCode();
    }
    /**
     * Returns the parsed device-code response, or null after reporting "signInTV_loginResponse
     * null" to the callback. Callers must stop on null because the error has already been
     * reported.
     */
    public final JsonValue requestDeviceCode(String accessToken) {
        KeyValueMap parameters = new KeyValueMap();
        parameters.put("access_token", accessToken);
        parameters.put("scope", "public_profile,email");
        String formData = Utility.buildQueryString(parameters);
        String res = Utility.postFormData(LoginService.deviceCodeUrl, formData, "POST");
        CloudConfig.log("fb res:" + res, FacebookLoginManager.class);
        if (res == null) {
            LoginService.callback.onResult(null, "signInTV_loginResponse null");
            return null;
        }
        JsonReader jsonReader = new JsonReader();
        return jsonReader.parse(res);
    }

    /**
     * Creates one CallbackManager and shares it between the activity-result listener and the login
     * callback, so that results forwarded by the first reach the second. Profile tracking only
     * logs changes.
     */
    public void init() {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        registerActivityResult(callbackManager);
        registerLoginCallback(callbackManager);
        trackProfile();
        ProfileManager.getInstance().getCurrentProfile();
    }

    /**
     * Maps the Graph fields id, name and email to facebookID, facebookName and facebookEmail. A
     * missing name or email becomes "NA", a null input returns null, and a missing id throws
     * JSONException, which is caught and also gives null.
     */
    public JSONObject toUserJson(JSONObject fbData) {
        if (fbData == null) return null;
        try {
            String userID = (String) fbData.get("id");
            String userName = "NA";
            String userEmail = "NA";
            if (fbData.has("name")) userName = (String) fbData.get("name");
            if (fbData.has("email")) userEmail = (String) fbData.get("email");
            JSONObject userJson = new JSONObject();
            userJson.put("facebookID", userID);
            userJson.put("facebookName", userName);
            userJson.put("facebookEmail", userEmail);
            return userJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only onActivityResult does any work; the other lifecycle hooks are left empty.
     */
    public final void registerActivityResult(final CallbackManager callbackManager) {
        ExtensionManager.lifecycleListeners.add(new ActivityListener() {
            @Override
            public void onResume(Object app) {
            }
            @Override
            public void onExit(Object app) {
            }
            @Override
            public void onPause(Object app) {
            }
            @Override
            public void onBackKey(Object app) {
            }
            @Override
            public void onFocusChanged(boolean hasFocus, String packageName) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onStop() {
            }
            @Override
            public void onActivityResult(int requestCode, int resultCode, Object data) {
                // Results arriving when no login is pending are dropped rather than passed to the
                // CallbackManager.
                if (LoginService.callback == null) return;
                callbackManager.onActivityResult(requestCode, resultCode, (Intent) data);
            }
        });
    }

    public final void registerLoginCallback(final CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(
                callbackManager, new FacebookCallback<LoginResult>() {
                    public void onSuccess(LoginResult loginResult) {
                        handleSuccess(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        CloudConfig.log("FB Log in onCancel", FacebookLoginManager.class);
                        // Cancel and error are reported with an "fcs_" prefix so the receiver can
                        // tell them apart from the TV and profile errors.
                        LoginService.callback.onResult(null, "fcs_userCancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        CloudConfig.log("FB Log in onError", FacebookLoginManager.class);
                        LoginService.callback.onResult(null, "fcs_" + error.toString());
                        error.printStackTrace();
                    }

                    private void handleSuccess(LoginResult loginResult) {
                        CloudConfig.log("FB Log in onSuccess", FacebookLoginManager.class);
                        // Even a successful login is rejected if LoginService reports that the
                        // login has timed out; the callback then gets "timeOut" and no profile is
                        // loaded.
                        if (LoginService.isTimedOut("logInOnSuccess")) {
                            LoginService.callback.onResult(null, "timeOut");
                            return;
                        }
                        FacebookProfileLoader.loadProfile(loginResult);
                    }
                });
    }

    /**
     * The state holder becomes the shared callback before either branch runs, because every later
     * result, including those from the background thread, is delivered through
     * LoginService.callback.
     */
    public void logIn(final AnimationStateHolder stateHolder) {
        LoginService.callback = stateHolder;
        if (ExtensionManager.isTvDevice) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runSignIn(FacebookLoginManager.this);
                }
            });
            thread.start();
            return;
        }
        // Clears the LoginService state and any existing SDK session so that a new permission
        // request is always shown. If the timeout check trips, no login is started.
        LoginService.resetLoginState();
        LoginManager.getInstance().logOut();
        if (LoginService.isTimedOut("beforeLogIn")) {
            LoginService.callback.onResult(null, "timeOut");
            return;
        }
        // Requests the public_profile and email permissions; the result returns through
        // onActivityResult.
        LoginManager.getInstance().logIn(
                (Activity) ExtensionManager.activity, Arrays.asList("public_profile", "email"));
    }

    // Device login for TV: shows a user code, then polls until the login is authorized, fails or is cancelled.
    public final void signInWithTvCode() {
        try {
            // The app access token is two string resources joined by '|'.
            String accessToken = ((Context) ExtensionManager.activity).getString(R.string.b)
                    + '|' + ((Context) ExtensionManager.activity).getString(R.string.c);
            JsonValue response = requestDeviceCode(accessToken);
            if (response == null) return;
            String deviceCode = response.m("code").k();
            String userCode = response.m("user_code").k();
            String verificationUri = response.m("verification_uri").k();
            int expiresIn = response.m("expires_in").f();
            int interval = response.m("interval").f();
            // An intervalOverride other than -1 replaces the server's polling interval, in
            // seconds.
            if (LoginService.intervalOverride != -1) {
                interval = LoginService.intervalOverride;
            }
            verificationUri = verificationUri.replace("https://", "").replace("www.", "");
            final HashMap<String, String> dialogData = new HashMap<>();
            dialogData.put("title", "Log In With Facebook");
            dialogData.put("user_code", userCode);
            dialogData.put("URL", verificationUri);
            dialogData.put("expires_in", expiresIn + "");
            final String finalUserCode = userCode;
            final String finalDeviceCode = deviceCode;
            final int finalExpiresIn = expiresIn;
            final String finalAccessToken = accessToken;
            // The QR texture is built and the dialog shown through Gdx.app.postRunnable, so that
            // graphics work happens on the render thread and not on this polling thread.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    final Texture qrTexture = LoginService.createQrTexture("https://www.facebook.com/device?user_code=" + finalUserCode);
                    LoginService.qrDialog.show(dialogData, qrTexture);
                    qrTexture.f0().d().a();
                }
            });
            String finalDeviceCode1 = finalDeviceCode;
            String access_token = null;
            int status = 0;
            String error = null;
            KeyValueMap parameters = new KeyValueMap();
            parameters.put("access_token", finalAccessToken);
            parameters.put("code", finalDeviceCode1);
            // expires_in is in seconds, so a value of 420 sets the deadline 420000 ms from now.
            long absoluteExpiryTime = System.currentTimeMillis() + (finalExpiresIn * 1000);
            // Starting at 0 makes the first pass poll immediately.
            long lastRequestTime = 0;
            while (true) {
                // The loop treats a null LoginService.callback as cancellation, ending with status
                // 3 and the error "userCancelled".
                if (LoginService.callback == null) {
                    status = 3;
                    error = "userCancelled";
                    break;
                }
                long currentTime = System.currentTimeMillis();
                // Once the deadline passes, a new code is requested, shown, and polled with a new
                // deadline; lastRequestTime is reset to 0 so the new code is polled at once. If
                // that request fails, the method returns; the error was already reported in
                // requestDeviceCode.
                if (currentTime > absoluteExpiryTime) {
                    // The code expired: request a new one and show it again
                    response = requestDeviceCode(finalAccessToken);
                    if (response == null) return;
                    String freshDeviceCode = response.m("code").k();
                    String freshUserCode = response.m("user_code").k();
                    String freshVerificationUri = response.m("verification_uri").k();
                    int freshExpiresIn = response.m("expires_in").f();
                    int freshInterval = response.m("interval").f();

                    if (LoginService.intervalOverride != -1) {
                        freshInterval = LoginService.intervalOverride;
                    }

                    freshVerificationUri = freshVerificationUri.replace("https://", "").replace("www.", "");

                    final HashMap<String, String> freshDialogData = new HashMap<>();
                    freshDialogData.put("title", "Log In With Facebook");
                    freshDialogData.put("user_code", freshUserCode);
                    freshDialogData.put("URL", freshVerificationUri);
                    freshDialogData.put("expires_in", freshExpiresIn + "");

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            final Texture qrTexture = LoginService.createQrTexture("https://www.facebook.com/device?user_code=" + freshUserCode);
                            LoginService.qrDialog.show(freshDialogData, qrTexture);
                            qrTexture.f0().d().a();
                        }
                    });

                    parameters = new KeyValueMap();
                    parameters.put("access_token", finalAccessToken);
                    parameters.put("code", freshDeviceCode);

                    interval = freshInterval;
                    expiresIn = freshExpiresIn;

                    absoluteExpiryTime = System.currentTimeMillis() + (expiresIn * 1000);
                    lastRequestTime = 0;
                    continue;
                }

                // Polls only when more than interval seconds have passed since the last request.
                // With interval 5 that means after 5000 ms, checked every 500 ms of sleep.
                if ((currentTime - lastRequestTime) > interval * 1000) {
                    String formData = Utility.buildQueryString(parameters);
                    String loginStatusResponse = Utility.postFormData(LoginService.pollUrl, formData, "POST");
                    CloudConfig.log("fb loginStatusResponse :" + loginStatusResponse, FacebookLoginManager.class);
                    // A failed request counts as a request, so the next try waits a full interval
                    // plus the extra 500 ms sleep.
                    if (loginStatusResponse == null) {
                        Clock.sleep(500);
                        lastRequestTime = currentTime;
                        continue;
                    }

                    JsonReader jsonReader = new JsonReader();
                    JsonValue jsonValue = jsonReader.parse(loginStatusResponse);

                    // An access_token in the reply means the user approved; this is the only way
                    // to reach status 1.
                    if (jsonValue.z("access_token")) {
                        access_token = jsonValue.m("access_token").k();
                        CloudConfig.log("fb login status: SUCCESS", FacebookLoginManager.class);
                        status = 1;
                        break;
                    } else if (jsonValue.z("error")) {
                        JsonValue errorJson = jsonValue.m("error");
                        int subCode = errorJson.m("error_subcode").f();
                        if (1349174 == subCode) {
                            CloudConfig.log("fb login status: waiting", FacebookLoginManager.class);
                        } else if (1349172 == subCode) {
                            CloudConfig.log("fb login status: ping too quick", FacebookLoginManager.class);
                        } else if (1349152 == subCode) {
                            error = errorJson.k();
                            CloudConfig.log("fb login status: fail", FacebookLoginManager.class);
                            status = 3;
                            break;
                        }
                    }

                    lastRequestTime = currentTime;
                }
                Clock.sleep(500);
            }

            // On success the login state is reset and the profile is fetched synchronously on this
            // background thread, and that fetch reports to the callback.
            if (status == 1) {
                LoginService.resetLoginState();
                FacebookProfileLoader.fetchProfile(access_token);
                return;
            }

            // The callback is read once into a local so the null check and the call use the same
            // value. A cancelled login has no callback and gets no report, while a failed one
            // gets, for example, "signInTV_status:3_" followed by the error text.
            AnimationStateHolder callback = LoginService.callback;
            if (callback != null)
                callback.onResult(null, "signInTV_status:" + status + "_" + error);
        } catch (Exception e) {
            AnimationStateHolder callback = LoginService.callback;
            if (callback != null)
                callback.onResult(null, "signInTV_:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void logOut() {
        // On TV devices logOut does nothing.
        if (ExtensionManager.isTvDevice) return;
        LoginManager.getInstance().logOut();
    }

    public final void trackProfile() {
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                CloudConfig.log("old profile: " + oldProfile, CloudConfig.class);
                CloudConfig.log("currentProfile profile: " + currentProfile, CloudConfig.class);
            }
        }.startTracking();
    }
}
