/*
 * Looks up the signed-in user's Google profile through the People API and reports it to the
 * sign-in callback. fetchProfile builds a People API client that authenticates as the given
 * account, then queues a "people/me" request on the shared LoginService.backgroundExecutor. On
 * success, LoginService.callback receives the account name and the profile's string form. On
 * failure it receives an error prefixed "gpa_". LoginService.hasTimedOut is checked after the
 * client is built and again after the request, and either check can end the flow with a "timeOut"
 * result.
 */
package googleauth;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.Person;
import com.taltavik.riextensions.ExtensionManager;

import java.util.Collection;
import java.util.concurrent.Executors;

import app.utility.Utility;

import login.CloudConfig;
import login.AnimationStateHolder;
import login.LoginService;

public class GoogleProfileFetcher {
    public static void fetchProfile(String selectedAccountName) {

        // The scope set comes from CloudConfig, so the credential can only get tokens for those
        // scopes.
        Collection<String> SCOPES = CloudConfig.getScopes();
        GoogleAccountCredential googleAccountCredential =
                GoogleAccountCredential.usingOAuth2(
                        (Context) ExtensionManager.activity,
                        SCOPES);

        CloudConfig.log("credential: " + googleAccountCredential, GoogleProfileFetcher.class);
        // The credential needs an account chosen before it can fetch tokens; the name passed in
        // comes from the signed-in Google ID token.
        googleAccountCredential.setSelectedAccountName(selectedAccountName);
        CloudConfig.log("credential getSelectedAccount: " + googleAccountCredential.getSelectedAccount(), GoogleProfileFetcher.class);

        NetHttpTransport transport = new NetHttpTransport();
        GsonFactory jsonFactory = GsonFactory.getDefaultInstance();

        // Building the client sends no request; the token is fetched only when a request executes
        // on the background thread.
        PeopleService PeopleAPIBuilder = new PeopleService.Builder(
                transport,
                jsonFactory,
                googleAccountCredential)
                .setApplicationName(Utility.getAppName())
                .build();

        if (LoginService.hasTimedOut("PeopleAPIbuilder.build()")) {
            LoginService.callback.onSignInResult(null, null, "timeOut");
            return;
        }

        // The single-thread executor is created lazily and kept in LoginService, so later profile
        // requests reuse it and run one at a time in submission order.
        if (LoginService.backgroundExecutor == null) {
            LoginService.backgroundExecutor = Executors.newSingleThreadExecutor();
        }

        LoginService.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking network call runs off the caller's thread. The requested fields
                    // (names, birthdays, genders) are the keys
                    // GoogleSignInManager.buildUserInfoJson later reads from this profile string.
                    Person meProfile = PeopleAPIBuilder.people().get("people/me").setPersonFields("names,birthdays,genders").execute();
                    if (LoginService.hasTimedOut("PeopleAPI")) {
                        LoginService.callback.onSignInResult(null, null, "timeOut");
                        return;
                    }

                    CloudConfig.log("meProfile: "+meProfile.toString(), GoogleProfileFetcher.class);

                    // The callback is read into a local so the null check and the call use the
                    // same reference.
                    AnimationStateHolder callback = LoginService.callback;
                    if (callback != null)
                        callback.onSignInResult(selectedAccountName, meProfile.toString(), null);

                } catch (Exception e) {
                    AnimationStateHolder callback = LoginService.callback;
                    if (callback != null)
                        callback.onSignInResult(selectedAccountName, null, "gpa_" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
