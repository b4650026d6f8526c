/*
 * Posts app and device parameters to a backend endpoint on background threads and applies the JSON
 * reply. loadAppInfo fills the static appInfo from the manifest and the strings resource found
 * beside the assets folder. buildParams reads appInfo, so loadAppInfo must have run before either
 * request method. initializeBackend stores the reply in ExtensionManager.backendResponse and then
 * sets up remote config, remote assets and dynamic IAP. sendBackendRequest adds caller-supplied
 * parameters instead. Both pass an "iap_pack" object found in their reply to a new PanelManager.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.Gdx;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;
import com.taltavik.riextensions.utilities.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Desktop version of the backend requests; app info is read from the Android project files.
 */
public class DesktopStub {

    /**
     * Runs on a new thread and returns at once; any exception, including a reply that is not valid
     * JSON, is printed and dropped. The parameters are the base parameters plus the additional
     * ones, followed by customParams, which overwrite any key with the same name.
     */
    public static void sendBackendRequest(final DictionaryKeyValueTyped<String,String> customParams) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "https://api.example/BackendManager/BackendManager.php";
                    //Create fields
                    Map tempParams = getBaseParams();
                    DictionaryKeyValueTyped<String,String> params  =new DictionaryKeyValueTyped<>();
                    // params receives the base map first. The additional parameters merged into
                    // tempParams afterwards reach params through the loop below, which skips
                    // entries whose key is null.
                    params.hashMap.putAll(tempParams);
                    tempParams.putAll(ExtensionGDX.getAdditionalParams());
                    for (Iterator iterator = tempParams.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, String> me = (Map.Entry)iterator.next();
                        if(me!=null&& me.getKey()!=null)
                            params.put(me.getKey(), me.getValue());

                    }
                    Object[] customKeys=customParams.getAllKeys();
                    for (int i = 0; i < customKeys.length; i++) {
                        String customKey=(String)customKeys[i];
                        params.put(customKey,customParams.get(customKey));
                    }
                    // Create query string
                    String queryString = buildQueryString(params);
                    int timeOutMs=15*1000;
                    String response = PlatformService.postToServer(url,queryString);
                    JSONObject json = new JSONObject(response);
                    if(json.has("iap_pack")){
                        JSONObject jsonPack = json.getJSONObject("iap_pack");
                        new PanelManager().loadIAPPack(jsonPack);
                    }
                    Debug.log("Response "+response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each pair is written as '&' + encoded key + '=' + encoded value, so a non-empty result
     * starts with '&' and an empty map gives "". For example, {lang: "en us"} gives "&lang=en+us",
     * and a null value is sent as the text "null". A pair whose encoding throws is printed and
     * left out.
     */
    public static String buildQueryString(DictionaryKeyValueTyped<String, String> params) {
        Object[] keys = params.getAllKeys();
        String orginalQueryString = "";
        for (int i = 0; i < keys.length; i++) {
            try {
                orginalQueryString = orginalQueryString + '&' + URLEncoder.encode((String)keys[i], "UTF-8") + '=' + URLEncoder.encode(params.get((String)keys[i])+"", "UTF-8");
            } catch (Exception ex) { ex.printStackTrace(); }
        }
        return orginalQueryString;
    }

    /**
     * Both paths are derived by cutting the local storage path at its last separator + "assets".
     * For example, "/w/game/android/assets/" gives "/w/game/android/AndroidManifest.xml" and
     * "/w/game/android/res/values/strings.xml". Every failure is printed. If the manifest cannot
     * be read, appInfo keeps its earlier value; if only strings.xml fails, appInfo is the new
     * object with appName null.
     */
    public static void loadAppInfo() {
        try {

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Secure processing is on, and the parser rejects any document that contains a DOCTYPE
            // declaration.
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            String file = null;
            String path = Gdx.files.getLocalStoragePath();
            // If the path has no such segment, lastIndexOf gives -1 and substring throws, which
            // the catch prints.
            int indexofAssets = path.lastIndexOf(File.separator + "assets");
            String androidManifest = path.substring(0, indexofAssets) + File.separator + "AndroidManifest.xml";
            file = androidManifest;

            Document document = documentBuilder.parse(new File(file));
            document.getDocumentElement().normalize();
            appInfo = new AppInfo();

            appInfo.versionCode = document.getDocumentElement().getAttribute("android:versionCode");
            appInfo.versionName = document.getDocumentElement().getAttribute("android:versionName");
            appInfo.packageName = document.getDocumentElement().getAttribute("package");


            String androidstrings = path.substring(0, indexofAssets) + File.separator + "res" + File.separator + "values" + File.separator + "strings.xml";
            File fileStrings = new File(androidstrings);
            BufferedReader fileReader = new BufferedReader(new FileReader(fileStrings));
            String line;
            // Every line containing app_name is parsed, so the last such line wins. The name is
            // the text between the last `">` and the last `</`; for example, <string
            // name="app_name">My Game</string> gives My Game.
            while ((line = fileReader.readLine()) != null) {
                if (line.contains("app_name")) {
                    int first = line.lastIndexOf("\">");
                    int last = line.lastIndexOf("</");
                    appInfo.appName = line.substring(first + 2, last);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by loadAppInfo. buildParams dereferences it, so it must be set before any request is
     * made.
     */
    public static AppInfo appInfo;

    /**
     * Runs on a new thread, and any Throwable is printed. When asset bundles are not yet
     * initialized, the bundle name and initialize=true are appended to the query. That same
     * metadata is then reused for the remote asset load.
     */
    public static void initializeBackend() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = "https://api.example/BackendManager/BackendManager.php";

                    //Create fields
                    DictionaryKeyValueTyped<String,String> params  =new DictionaryKeyValueTyped<>();
                    Map map = getBaseParams();
                    map.putAll(ExtensionGDX.getAdditionalParams());
                    for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                        if(entry!=null&& entry.getKey()!=null)
                            params.put(entry.getKey(), entry.getValue());
                    }
                    // Create query string
                    String queryString = buildQueryString(params);
                    AssetsBundleManager.BundlesMetaData bundlesMetaData = null;
                    if(!AssetsBundleManager.isBundleInitialized()){
                        bundlesMetaData =AssetsBundleManager.getBundlesMetaData();
                        queryString += "&bundleName=" + bundlesMetaData.bundleName;
                        queryString += "&initialize=true";
                    }
                    int timeOutMs=15*1000;
                    String response = PlatformService.postToServer(url,queryString);
                    JSONObject json = null;
                    // The reply is stored globally only when it is non-null; otherwise the remote
                    // asset step below reads whatever ExtensionManager.backendResponse already
                    // held.
                    if(response != null){
                        json = new JSONObject(response);
                        ExtensionManager.backendResponse = json;
                    }

                    // A failure in remote config setup is printed and does not stop the asset or
                    // IAP steps.
                    try {
                        RemoteConfigManager.initialize();
                        RemoteConfigManager.update();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //load asset broker
                    if(!ExtensionManager.backendResponse.has("remote_asset")){
                    }else {
                        // A failure here is rethrown as a RuntimeException and reaches the outer
                        // catch, so dynamic IAP setup and pack loading are skipped.
                        try {
                            JSONObject assetBroker = ExtensionManager.backendResponse.getJSONObject("remote_asset");
                            AssetsBundleManager.loadRemoteAssets((bundlesMetaData != null ? bundlesMetaData : AssetsBundleManager.getBundlesMetaData()).bundleId, assetBroker, false);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // Only Error is caught here; an Exception from this block goes to the outer
                    // catch.
                    try {
                        //Initialize DynamicIAP

                        DynamicIAPManager.enabled = true;
                        // Dynamic IAP starts with an empty item list before the config manager
                        // initializes.
                        ExtensionManager.dynamicIAPItems = new ArrayList<>();

                        DynamicConfigManager.initialize();
                    } catch (Error e) {
                        e.printStackTrace();
                    }


                    // Uses the local json, so a pack is loaded only from this request's own reply.
                    if(json != null && json.has("iap_pack")){
                        JSONObject jsonPack = json.getJSONObject("iap_pack");
                        new PanelManager().loadIAPPack(jsonPack);
                    }
                    Debug.log("Response "+response);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static class AppInfo {
        public String packageName;
        public String versionCode;
        public String versionName;
        public String appName;
    }

    public static Map getBaseParams() {
        // The base parameters always include the bundle versions.
        return buildParams(true);
    }

    /**
     * Requires appInfo to be set. Bundle versions are added last, so they overwrite any base key
     * with the same name. installation_id is sent only when it is non-null, while a null device
     * UID is sent as the text "null".
     */
    public static Map buildParams(boolean sendBundleVersion) {

        Map<String, String> params = new HashMap<String, String>();
        //This version of backend manager is for android only, so this is constant
        params.put("platform","android");
        params.put("appVersionName", appInfo.versionName);
        params.put("buildType","android");
        params.put("appVersion", appInfo.versionCode);
        params.put("packageName", appInfo.packageName);
        params.put("appName", appInfo.appName);
        params.put("deviceUID", ExtensionGDX.platform.getDeviceUID()+"");

        String installationID = ExtensionGDX.platform.getInstallationId();

            if (installationID!= null)
                params.put("installation_id", installationID+"");

        if(sendBundleVersion) {
            Map<String, String> bundleVersionForEachAssetBroker =ExtensionGDX.platform.getBundleVersions();
            params.putAll(bundleVersionForEachAssetBroker);
        }

        return params;

    }
}
