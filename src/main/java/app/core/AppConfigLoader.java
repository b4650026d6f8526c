package app.core;

import app.bundles.AssetBundleManager;
import app.collections.HashObjectMap;
import app.utility.Logger;
import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONObject;
import org.w3c.dom.Document;
import app.bitmap.Clock;
import utils.GameManager;

/**
 * Loads configuration data from the backend and reads application metadata
 * from the Android manifest.
 */
public class AppConfigLoader {

    public final boolean disposed = true;
    /**
     * Set by loadAppInfo. commonParams reads its fields, so loadAppInfo must have succeeded first
     * or a NullPointerException follows.
     */
    public static AppInfo info;

    /**
     * Builds the query string using the values provided in the supplied
     * {@link HashObjectMap}.
     *
     * @param params key/value pairs that should appear on the query string
     * @return an encoded query string, each pair prefixed with {@code &}
     */
    public static String buildQuery(HashObjectMap params) {
        Object[] keysArr = params.keys();

        String query = "";

        // Keys follow the order returned by params.keys(). Each pair is prefixed with "&", so an
        // empty map gives "". A value of null becomes "null", and {a: "x y"} gives "&a=x+y". A
        // pair that fails to encode is skipped and the rest are kept.
        for (int i=0; i<keysArr.length; i++){
            try {
                query += "&" + URLEncoder.encode((String) keysArr[i], "UTF-8") + "=" + URLEncoder.encode(params.get((String) keysArr[i])+"", "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return query ;
    }

    /**
     * Returns the shared request parameters used across config calls.
     *
     * @return default parameter map with platform and application information
     */
    public static Map commonParams() {
        return commonParams(true);
    }

    /**
     * Assembles the request parameters sent to the backend.
     *
     * @param includeExtraParams whether the platform's extra parameters should be included
     * @return map containing the parameters that will be appended to the request
     */
    public static Map commonParams(boolean includeExtraParams) {
        HashMap params = new HashMap();

        // Extra params are added last with putAll, so they override any of these keys with the
        // same name.
        params.put("platform", "android");
        params.put("appVersionName", info.versionName);
        params.put("buildType", GameManager.platform.getBuildType());
        params.put("appVersion", info.versionCode);
        params.put("packageName", info.packageName);
        params.put("appName", info.appName);
        // String concatenation turns a null UID into "null". installation_id is instead left out
        // when null.
        params.put("deviceUID", "" + GameManager.platform.getDeviceUid());

        String installationId = GameManager.platform.getInstallationId();
        if (installationId != null) {
            params.put("installation_id", "" + installationId);
        }

        if (includeExtraParams) {
            Map customExtraParams = GameManager.platform.getExtraParams();
            params.putAll(customExtraParams);
        }

        return params;
    }

    /**
     * Sends the configuration request on a background thread so callers are not
     * blocked while waiting on the network.
     */
    public static void sendConfigRequest() {
        // Every failure inside run is caught by the outer Throwable handler, so nothing reaches
        // the caller and the steps after the failing one are skipped.
        new Thread(new Runnable() {
            public boolean starting = true;

            @Override
            public void run() {
                try {
                    HashObjectMap data = new HashObjectMap();

                    Map commonData = AppConfigLoader.commonParams();
                    // Config values override common params with the same key.
                    commonData.putAll(GameManager.getConfig());

                    // Entries with a null key are dropped. A non-String value throws on the cast,
                    // which aborts the whole request.
                    for (Map.Entry entry : (Set<Map.Entry>) commonData.entrySet()) {
                        if (entry != null) {
                            if (entry.getKey() != null)
                                data.put((String) entry.getKey(), (String) entry.getValue());
                        }
                    }

                    String query = AppConfigLoader.buildQuery(data);
                    AssetBundleManager.BundleChain bundleEntries = null;

                    //set initialize flag
                    if(!AssetBundleManager.isEnabled()) {
                        // bundleEntries is non-null only when this branch runs, and the
                        // remote_asset step below reads it.
                        bundleEntries = AssetBundleManager.buildChainEntries();
                        query += "&bundleName=" + bundleEntries.zipList;
                        query += "&initialize=true";
                    }

                    // Send the request
                    String urlStr = "https://backend.example/BackendManager/BackendManager.php";
                    Clock clock = new Clock();
                    String configResponse = clock.post(urlStr, query, 15000);

                    // On a null response, serverFeedback keeps its previous value and the steps
                    // below use that value.
                    if (configResponse != null) {
                        ExtensionManager.serverFeedback = new JSONObject(configResponse);
                    }

                    try {
                        // The test-device flag is only ever set to true here, never cleared.
                        if (ExtensionManager.serverFeedback.has("isTestDevice") && ExtensionManager.serverFeedback.getBoolean("isTestDevice")) {
                            ExtensionManager.isTestDevice = true;
                            GameManager.platform.setTestDevice(ExtensionManager.isTestDevice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Remote config runs even if the test-device check failed, and its own
                        // failures do not stop later steps.
                        RemoteConfigManager.init();
                        RemoteConfigManager.refresh();

                    } catch (Exception e) {e.printStackTrace();}

                    if (bundleEntries != null && ExtensionManager.serverFeedback.has("remote_asset")) {
                        try {
                            JSONObject remoteAsset = ExtensionManager.serverFeedback.getJSONObject("remote_asset");
                            AssetBundleManager.verifyChecksums(bundleEntries.bundleNames, remoteAsset, false);
                        } catch (Exception e) {
                            // Rethrowing ends the run in the outer handler, so the dynamic config
                            // parse and the log line are skipped.
                            throw new RuntimeException(e);
                        }
                    }

                    try {
                        // The listener list is replaced before parsing. Only Errors are caught
                        // here, and Exceptions go to the outer handler.
                        ExtensionManager.lifecycleListeners = new ArrayList<>();
                        DynamicConfigManager.parse(ExtensionManager.serverFeedback);
                    }catch(Error e){e.printStackTrace();}
                        Logger.info("Response " + configResponse);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the Android manifest to extract version and package information.
     */
    public static void loadAppInfo() {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // With DOCTYPE declarations disallowed, a manifest containing one fails to parse and
            // info stays unset.
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // The manifest path is the text before the last separator + "assets", plus
            // AndroidManifest.xml: "/x/assets" gives "/x/AndroidManifest.xml". Without that
            // marker, substring throws and info is not created.
            Document document = documentBuilder.parse(new File(Gdx.e.d().substring(0,
                    Gdx.e.d().lastIndexOf(File.separator + "assets")) + File.separator +
                    "AndroidManifest.xml"));
            document.getDocumentElement().normalize();

            info = new AppInfo();
            // getAttribute returns an empty string for a missing attribute.
            info.versionCode = document.getDocumentElement().getAttribute("android:versionCode");
            info.versionName = document.getDocumentElement().getAttribute("android:versionName");
            info.packageName = document.getDocumentElement().getAttribute("package");


            File f = new File(Gdx.e.d().substring(0, Gdx.e.d().lastIndexOf(File.separator + "assets")) + File.separator +
                    "res" + File.separator + "values" + File.separator + "strings.xml");

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;
            // Every line containing app_name is read, so the last one wins.
            while ((line = br.readLine()) != null) {
                if (line.contains("app_name")) {
                    // Takes the text between the last "\">" and the last "</": `<string
                    // name="app_name">Foo</string>` gives "Foo". If either marker is missing the
                    // call throws, appName stays null, and the manifest fields remain set.
                    info.appName = line.substring(line.lastIndexOf("\">") + 2, line.lastIndexOf("</"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lightweight holder containing manifest-derived application metadata.
     */
    public static class AppInfo {
        public String versionCode, versionName, packageName, appName;
        public final boolean isEditClass = true;
    }
}
