/*
 * Loads the user's id, name and email from the Graph API and passes the JSON, or an "fga_" error
 * string, to LoginService.callback. loadProfile serves the SDK login path and uses the SDK's
 * asynchronous /me request. fetchProfile serves the device-code path: it sends a blocking GET to
 * the versioned /me endpoint, so it must run off the UI thread.
 */
package app.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.utility.Utility;

import core.CloudConfig;
import core.LoginService;

public class FacebookProfileLoader {
    public static void loadProfile(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        CloudConfig.log("GraphRequest onCompleted", FacebookProfileLoader.class);
                        // A reply that arrives after the timeout is replaced by "timeOut".
                        if (LoginService.isTimedOut("beforeLogIn")) {
                            LoginService.callback.onResult(null, "timeOut");
                            return;
                        }
                        try {
                            CloudConfig.log("object: " + object, FacebookProfileLoader.class);
                            LoginService.callback.onResult(object, null);
                        } catch (Exception e) {
                            LoginService.callback.onResult(null, "fga_" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }
    public static void fetchProfile(String accessToken) {
        // Uri.Builder encodes the fields and token values; the Graph version comes from the SDK,
        // so this path matches the SDK request.
        String url = Uri.parse("https://graph.facebook.com/" + FacebookSdk.getGraphApiVersion() + "/me").buildUpon()
                .appendQueryParameter("fields", "id,name,email")
                .appendQueryParameter("access_token", accessToken)
                .build().toString();
        String res = Utility.postFormData(url, null, "GET");
        CloudConfig.log(res, FacebookProfileLoader.class);
        try {
            // A body that is not a JSON object becomes an "fga_" error carrying the parser's
            // message.
            JSONObject profile = new JSONObject(res);
            LoginService.callback.onResult(profile, null);
        } catch (JSONException e) {
            LoginService.callback.onResult(null,"fga_" + e.getMessage());
            e.printStackTrace();
        }
    }
}
