/*
 * Runs a Google sign-in in stages and hands the results to LoginService.callback. signIn asks
 * Credential Manager for a Google ID token. handleCredentialResponse keeps that token in
 * idTokenCredential and then requests OAuth authorization for the configured scopes. If the user
 * must grant consent, it opens that screen with request code 124, and onActivityResult continues
 * once the user answers; otherwise it goes straight on. Both paths end in
 * GoogleProfileFetcher.fetchProfile with the token's id. buildUserInfoJson flattens the returned
 * profile JSON, and signOut clears stored credential state, blocking for up to two seconds.
 */
package googleauth;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.ExtensionManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.events.ActivityListener;
import app.utility.Utility;

import login.CloudConfig;
import login.CrashReporter;
import login.AnimationStateHolder;
import login.LoginService;

public class GoogleSignInManager extends CrashReporter implements ActivityListener {

    /**
     * Set by handleCredentialResponse and read later when profile fetching starts, either directly
     * or from onActivityResult, so signIn must have succeeded first.
     */
    public GoogleIdTokenCredential idTokenCredential;
    /**
     * Created by signIn and reused by signOut; signOut creates one if signIn never ran.
     */
    public CredentialManager credentialManager;

    @Override
    public void register() {
        // Registering as a lifecycle listener is what lets onActivityResult receive the result of
        // the consent screen.
        ExtensionManager.lifecycleListeners.add(this);
    }

    @Override
    public JSONObject buildUserInfoJson(String ID, String meProfileJsonString) {
        // A null ID gives null. A null profile gives only googleID. Any missing array or key
        // throws, and the method returns null, so a profile lacking names, genders or birthdays
        // yields no JSON at all.
        if (ID == null) return null;
        try {
            if (meProfileJsonString == null) {
                JSONObject json = new JSONObject();
                json.put("googleID", ID);
                return json;
            }

            JSONObject meProfile = new JSONObject(meProfileJsonString);
            // Extract name
            JSONArray namesArray = meProfile.getJSONArray("names");
            // Only the first name and first gender entries are used. For example, birthdays with
            // day 5, month 3 and year 1990 give googleDOB "5/3/1990".
            JSONObject nameObj = namesArray.getJSONObject(0);
            String googleName = nameObj.getString("unstructuredName");

            // Extract gender
            JSONArray gendersArray = meProfile.getJSONArray("genders");
            JSONObject genderObj = gendersArray.getJSONObject(0);
            String googleGender = genderObj.getString("formattedValue");

            // Extract birthday/DOB
            String googleDOB = extractBirthday(meProfile);

            // Build final JSONObject
            JSONObject json = new JSONObject();
            json.put("googleID", ID);
            json.put("googleName", googleName);
            json.put("googleDOB", googleDOB);
            json.put("googleGender", googleGender);
            return json;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void signIn(AnimationStateHolder callback) {
        // The callback is stored before anything else so that every later error path, including
        // the outer catch, reports to this caller.
        LoginService.callback = callback;
        LoginService.reset();

        try {
            credentialManager = CredentialManager.create((Context) ExtensionManager.activity);
            String webClientID = ((Context) ExtensionManager.activity).getString(R.string.web_client_id);

            GetSignInWithGoogleOption googleOption =
                    new GetSignInWithGoogleOption.Builder(webClientID).build();

            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleOption)
                    .setPreferImmediatelyAvailableCredentials(true)
                    .build();

            CancellationSignal cancellationSignal = new CancellationSignal();
            // A new single-thread executor is made for each call; the credential callbacks below
            // run on it, not on the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();

            credentialManager.getCredentialAsync(
                    (Activity) ExtensionManager.activity,
                    request,
                    cancellationSignal,
                    executor,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {

                        @Override
                        public void onResult(GetCredentialResponse res) {
                            if (LoginService.hasTimedOut("CredentialManagerCallback_onResult")) {
                                LoginService.callback.onSignInResult(null, null, "timeOut");
                                return;
                            }
                            try {
                                // Token parsing errors thrown here are reported with the "gcm_res_
                                // " prefix.
                                handleCredentialResponse(res);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LoginService.callback.onSignInResult(null, null, "gcm_res_ " + e.toString());
                            }
                        }

                        @Override
                        public void onError(GetCredentialException e) {
                            CloudConfig.log("handleFailure result: " + e, GoogleSignInManager.class);
                            LoginService.callback.onSignInResult(null, null, "gcm_onError_" + e.toString());
                        }
                    });

        } catch (Exception e) {
            LoginService.callback.onSignInResult(null, null, "gcm_sign_in " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void signOut() {
        if (credentialManager == null) {
            credentialManager = CredentialManager.create((Context) ExtensionManager.activity);
        }

        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // A one-element array lets the anonymous callback set the flag, since captured locals must
        // be effectively final.
        final boolean[] done = {false};

        credentialManager.clearCredentialStateAsync(request, cancellationSignal, executor,
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        CloudConfig.log("sign out success", GoogleSignInManager.class);
                        done[0] = true; // mark as finished
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        CloudConfig.log("sign out error " + e, GoogleSignInManager.class);
                        e.printStackTrace();
                        done[0] = true; // mark as finished even on error
                    }
                });

        // Wait with timeout (e.g. 2 seconds max)
        long start = System.currentTimeMillis();
        int loopCount = 0;
        // Polls every 100 ms for at most 2000 ms, so about 20 loops before it gives up and returns
        // whether or not clearing has finished. A count of 0 means it was done before the first
        // check.
        while (!done[0] && (System.currentTimeMillis() - start) < 2000) {
            loopCount ++ ;
            Utility.sleepMillis(100);
        }
        CloudConfig.log("loops waited: " + loopCount, GoogleSignInManager.class);
    }

    /**
     * Prefers the first birthday entry that has day, month and year. Otherwise it formats the
     * first entry, with "NA" for missing parts. An empty array throws here, which makes
     * buildUserInfoJson return null.
     */
    public final String extractBirthday(JSONObject meProfile) throws JSONException {
        JSONArray birthdays = meProfile.getJSONArray("birthdays");
        for (int i = 0; i < birthdays.length(); i++) {
            JSONObject birthdayObj = birthdays.getJSONObject(i);
            JSONObject dateObj = birthdayObj.getJSONObject("date");
            if (dateObj.has("day") && dateObj.has("month") && dateObj.has("year")) {
                return formatBirthday(dateObj);
            }
        }
        // fallback to first birthday if no complete one found
        return formatBirthday(birthdays.getJSONObject(0).getJSONObject("date"));
    }

    /**
     * Output is day/month/year without zero padding. If any present field is not an integer, the
     * whole result is "NA".
     */
    public final String formatBirthday(JSONObject dateObj) {
        try {
            String day = dateObj.has("day") ? "" + dateObj.getInt("day") : "NA";
            String month = dateObj.has("month") ? "" + dateObj.getInt("month") : "NA";
            String year = dateObj.has("year") ? "" + dateObj.getInt("year") : "NA";
            return day + "/" + month + "/" + year;
        } catch (Exception e) {
            e.printStackTrace();
            return "NA";
        }
    }

    public final void handleCredentialResponse(GetCredentialResponse result) throws GoogleIdTokenParsingException {

        Credential credential = result.getCredential();
        // A Google ID token usually arrives as a CustomCredential whose data must be parsed by
        // createFrom, and parsing failures are thrown to the caller.
        if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                idTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            } else {
                CloudConfig.log("unsupported credential type: " + credential, GoogleSignInManager.class);
                LoginService.callback.onSignInResult(null, null, "unsupported credential type: " + credential);
            }
        } else if (credential instanceof GoogleIdTokenCredential) {
            idTokenCredential = (GoogleIdTokenCredential) credential;
        } else {
            CloudConfig.log("unsupported credential type: " + credential, GoogleSignInManager.class);
            LoginService.callback.onSignInResult(null, null, "unsupported credential type: " + credential);
        }

        // The scopes requested here come from CloudConfig.getScopeList, the list form of the
        // scopes fetchProfile's credential uses.
        List scopes = CloudConfig.getScopeList();

        AuthorizationRequest authorizationRequest =
                AuthorizationRequest.builder()
                        .setRequestedScopes(scopes)
                        .build();

        Identity.getAuthorizationClient((Context) ExtensionManager.activity)
                .authorize(authorizationRequest)
                .addOnSuccessListener(new OnSuccessListener<AuthorizationResult>() {
                    @Override
                    public void onSuccess(AuthorizationResult authorizationResult) {

                        if (LoginService.hasTimedOut("OnSuccessListener<AuthorizationResult")) {
                            LoginService.callback.onSignInResult(null, null, "timeOut");
                            return;
                        }

                        CloudConfig.log("OnSuccessListener<AuthorizationResult ", GoogleSignInManager.class);
                        // A resolution means the user must still grant the scopes. The consent
                        // screen is launched with request code 124, and the flow continues in
                        // onActivityResult.
                        if (authorizationResult.hasResolution()) {
                            PendingIntent pendingIntent = authorizationResult.getPendingIntent();
                            try {
                                ((Activity) ExtensionManager.activity).startIntentSenderForResult(
                                        pendingIntent.getIntentSender(), 124,
                                        null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                CloudConfig.log("Couldn't start Authorization UI: " + e.getLocalizedMessage(), GoogleSignInManager.class);
                                LoginService.callback.onSignInResult(null, null, "gcm_success_" + e.toString());
                            }
                        } else {
                            // The scopes are already granted, so the profile is fetched at once
                            // using the token's id as the account name.
                            CloudConfig.log("Access already granted: gitc_id: " + idTokenCredential.getId(), GoogleSignInManager.class);
                            GoogleProfileFetcher.fetchProfile(idTokenCredential.getId());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        CloudConfig.log("OnFailureListener onFailure", GoogleSignInManager.class);
                        LoginService.callback.onSignInResult(null, null, "gcm_sign_in_fail_" + e.toString());
                        e.printStackTrace();
                    }
                }).addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        CloudConfig.log("OnCanceledListener onCanceled", GoogleSignInManager.class);
                        // A cancelled authorization task is reported as a user cancel, separately
                        // from failures.
                        LoginService.callback.onSignInResult(null, null, "gcm_sign_in_user_cancel");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        // Results that arrive with no sign-in in progress are ignored. The request code is not
        // checked, so any activity result with a callback set goes down this path.
        if (LoginService.callback == null) return;
        CloudConfig.log("onActivityResult", GoogleSignInManager.class);
        Context activity = (Context) ExtensionManager.activity;

        try {
            // This throws ApiException when the intent holds no granted authorization. The
            // returned result is not used, and the profile fetch relies on the stored
            // idTokenCredential.
            Identity.getAuthorizationClient(activity)
                    .getAuthorizationResultFromIntent((Intent) data);

            CloudConfig.log("gitc_id: " + idTokenCredential.getId(), GoogleSignInManager.class);
            GoogleProfileFetcher.fetchProfile(idTokenCredential.getId());

        } catch (ApiException e) {
            // The result code separates a user who backed out of consent from other authorization
            // failures.
            if (resultCode == Activity.RESULT_CANCELED) {
                LoginService.callback.onSignInResult(null, null, "activity_cancelled");
            } else {
                LoginService.callback.onSignInResult(null, null, "activity_fail_" + e.toString());
            }
            e.printStackTrace();
        }
    }

    /**
     * The remaining lifecycle hooks do nothing; only onActivityResult takes part in the sign-in
     * flow.
     */
    @Override
    public void onResume(Object arg) {
    }

    @Override
    public void onPause(Object arg) {
    }

    @Override
    public void onFocusChanged(boolean hasFocus, String scene) {
        // Handle focus change, if needed
    }

    @Override
    public void onBackKey(Object e) {
        // Handle back key event, if needed
    }

    @Override
    public void onExit(Object arg) {
        // Handle exit, if needed
    }

    @Override
    public void onStart() {
        // Handle start, if needed
    }

    @Override
    public void onStop() {
        // Handle stop, if needed
    }
}
