package com.taltavik.riextensions.admanager.promoanims;

import android.content.Context;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;
import com.taltavik.riextensions.admanager.implementations.ServerSideRequestTrace;
import com.taltavik.riextensions.admanager.implementations.ServerSideResponseUtils;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class PromoAnimationManager implements Callback {
    public static boolean paused;
    public static String cacheDir;
    public static Thread initThread;

    /**
     * Background worker that fetches several PROMO spots in one POST
     * (POST body {@code spot=spot_a,spot_b,...}).
     */
    public static Thread batchThread;
    /**
     * Set the first time a multi-spot request resolves no spot. Once set, later fetches
     * go one spot at a time through {@link #fetchSpotFromServer}.
     */
    public static volatile boolean batchUnsupported = false;
    public static String pendingSpotName;

    // --- State ---
    public static PromoSpot currentSpot;
    public static int currentSpotIndex;
    public static int lastSpotIndex;
    /**
     * Spot index last processed by updateSpotState, used to detect spot transitions.
     * Initialized to -1 so the first frame after init always triggers a sweep.
     */
    public static int lastChangedIndex = -1;

    /**
     * Scale factors applied to a spot's position and size before they are passed to the widget.
     */
    public static float widthScale  = 1.0f;
    public static float heightScale = 1.0f;

    /**
     * When true, {@link #isOverlayBlocked} reports the overlay as blocked.
     */
    public static boolean forceVisible = false;

    public GUIObject tween;

    public static PromoAnimationManager instance;
    public boolean isWearOs;

    public static PromoSpot[] spots;
    public static Callback listener;
    public PromoAnimationManager() {
        if (Utility.getBuildType().equals("wearos"))
            isWearOs = true;
    }

    /**
     * Validate a parsed response object before persisting or rendering it.
     */
    public static boolean isValidResponse(String spotName, JSONObject response) {
        if (response == null) return false;

        try {
            if (!response.has("name") || response.isNull("name")) return false;
            // The name must match the requested spot exactly; config_id must be non-blank after
            // trimming. An unexpected exception counts as invalid.
            if (!spotName.equals(String.valueOf(response.getString("name")))) return false;
            if (!response.has("config_id") || response.isNull("config_id") || response.getString("config_id").trim().length() == 0) return false;
            if (!response.has("files") || response.isNull("files")) return false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Render a list of spot names as one comma-joined identifier.
     */
    public static String joinSpotNames(ArrayList<String> names) {
        // For example, ["menu","shop"] gives "menu,shop", and an empty list gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) builder.append(",");
            builder.append(names.get(i));
        }
        return builder.toString();
    }

    /**
     * Show a specific spot by name and notify the listener if the widget is already loaded.
     *
     * @param spotName  The spot name from the response's "name" field (e.g., "level_complete")
     */
    public static void showSpot(String spotName, Callback onShow) {
        setListener(onShow);
        if (PromoWidget.instance != null) {
            PromoWidget.instance.loadSpot(spotName);
            // The listener fires immediately only when the widget is already loaded. Otherwise
            // onLoaded is not called from here.
            if (PromoWidget.instance.state == PromoWidget.State.LOADED) {
                if (listener != null)
                    listener.onLoaded();
            }
        }
    }

    /**
     * Refresh the widget when the current spot is a web-view spot.
     */
    public static void reloadIfWebAd() {
        // Only these two web-view ad types are refreshed. Other types and a null spot are left as
        // they are.
        if (currentSpot != null && (currentSpot.adType == PromoSpot.AdType.TRANSPARENT_WEB_VIEW ||  currentSpot.adType == PromoSpot.AdType.SCROLLABLE)) refreshWidget();
    }


    /**
     * Dismiss the on-screen promo for {@code spot} on the GL thread. Identity-checked
     * so it does nothing if the displayed spot changed before the runnable runs.
     */
    public static void dismissSpotOnMainThread(final PromoSpot spot) {
        // Checked here and again inside the runnable, because the displayed spot or widget can
        // change before the GL thread runs it.
        if (spot == null || currentSpot != spot || PromoWidget.instance == null) return;
        final Application app = Gdx.app;
        if (app == null) return;
        app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (currentSpot == spot && PromoWidget.instance != null) PromoWidget.instance.dismiss();
            }
        });
    }

    public static void selectSpot(int index) {
        if (spots == null) {
            currentSpot = null;
            return;
        }
        // An out-of-range index clears the current spot but is still recorded as lastSpotIndex. A
        // null spots array returns before lastSpotIndex is touched.
        if (index >= 0 && index < spots.length) {
            currentSpot = spots[index];
        } else {
            currentSpot = null;
        }
        lastSpotIndex = index;
    }

    public static void refreshWidget() {
        try {
            if (PromoWidget.instance != null) PromoWidget.instance.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetSpotAd() {
        if (currentSpot != null && currentSpot.enabled) currentSpot.resetAd();
    }

    /**
     * Collect the enabled spots whose target matches {@code targetSpotName} and refetch them
     * in the background. Returns how many were queued, or 0 if no fetch was started.
     */
    public static int countAppInstalledSpots(String targetSpotName) {
        if (targetSpotName == null || targetSpotName.trim().length() == 0 || spots == null) return 0;
        String targetSpot = targetSpotName.trim();
        ArrayList<PromoSpot> appSpots = new ArrayList<PromoSpot>();
        for (int i = 0; i < spots.length; i++) {
            PromoSpot spot = spots[i];
            if (spot != null && spot.enabled && targetSpot.equals(spot.getTargetPackage())) appSpots.add(spot);
        }
        // A busy worker also yields 0, the same as no matching spots.
        if (!fetchSpotsInBackground(appSpots, "app_installed")) return 0;
        return appSpots.size();
    }

    /**
     * With user consent set, refetch the spots that need an identity refresh in one batch.
     */
    public static void updateIdentitySpots() {
        if (!ExtensionManager.userConsent || spots == null) return;
        ArrayList<PromoSpot> identitySpots = new ArrayList<PromoSpot>();
        for (PromoSpot spot : spots) if (spot != null && spot.needsIdentityRefresh()) identitySpots.add(spot);
        // Spots are marked queued only when a worker actually started. When the worker is busy
        // they stay eligible for the next frame.
        if (!fetchSpotsInBackground(identitySpots, "identity_available")) return;
        for (PromoSpot spot : identitySpots) spot.onIdentityRefreshQueued();
    }

    /**
     * Start a background thread that fetches all requested spots in one POST
     * ({@code spot=spot_a,spot_b,...}) and hands each spot its response. Returns false
     * when there is nothing to fetch or a previous worker is still running.
     */
    public static boolean fetchSpotsInBackground(final ArrayList<PromoSpot> targetSpots, final String reason) {
        if (targetSpots == null || targetSpots.isEmpty()) return false;
        final ArrayList<String> names = new ArrayList<String>();
        for (PromoSpot spot : targetSpots) names.add(spot.name);
        final String spotNamesMsg = joinSpotNames(names);
        // Only one batch worker runs at a time. When one is busy the request is dropped, not
        // queued, and false is returned.
        if (batchThread != null && batchThread.isAlive()) {
            ServerSideAdCacheManager.logRefetchWorkerForTester(reason, spotNamesMsg, "busy_skipped", -1L);
            return false;
        }
        batchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long t0 = System.currentTimeMillis();
                try {
                    // The consent flag is read once before the network call, so every spot in this
                    // batch gets the same value.
                    boolean userAllowsAds = !ExtensionManager.userConsent;
                    DictionaryKeyValue responses = PromoAnimationManager.fetchBatch(names);
                    for (PromoSpot target : targetSpots) {
                        // Each spot's update is isolated, so one throwing spot does not stop the
                        // rest. A spot missing from the result is handed null.
                        try {
                            target.onRefetched(reason, (JSONObject) responses.get(target.name), userAllowsAds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    // Runs even when the fetch throws, so every started worker logs "finished"
                    // with its elapsed time.
                    ServerSideAdCacheManager.logRefetchWorkerForTester(reason, spotNamesMsg, "finished", System.currentTimeMillis() - t0);
                }
            }
        });
        batchThread.start();
        return true;
    }

	public static void setListener(Callback callback) {
		listener = callback;
	}

    /**
     * Refetch every other spot whose response is due, in one background batch.
     */
    public static void refetchOtherSpots(PromoSpot currentSpot, String reason) {
        if (spots == null) return;
        long intervalMs = getFetchIntervalMs();
        boolean logsEnabled = ServerSideAdCacheManager.areTesterLogsEnabled();
        StringBuilder excludedNames = new StringBuilder();
        ArrayList<PromoSpot> refetchTargets = new ArrayList<PromoSpot>();
        int totalExcluded = 0;
        for (PromoSpot spot : spots) {
            // The spot being entered is never refetched here; only the others are considered.
            if (spot == null || spot == currentSpot) continue;
            // Exclusion details are built only when tester logs are on. Otherwise the sweep logs 0
            // excluded and an empty list.
            if (logsEnabled) {
                String excluded = spot.describeRefetchState(intervalMs);
                if (excluded == null) {
                    totalExcluded++;
                } else {
                    if (excludedNames.length() > 0) excludedNames.append(" ");
                    excludedNames.append(excluded);
                }
            }
            if (spot.needsRefetch(intervalMs)) refetchTargets.add(spot);
        }
        // One consolidated sweep log line for all spots.
        ServerSideAdCacheManager.logSweepForTester(reason, intervalMs / 1000.0f, refetchTargets.size(), totalExcluded, excludedNames.toString());
        fetchSpotsInBackground(refetchTargets, reason);
    }

    /**
     * Wait until consent is resolved, polling every 100ms up to the given timeout.
     */
    public static void waitForInit(long maxMs) {
        long waited = 0;
        // The wait counts sleep calls, not elapsed time, and rounds up to whole 100 ms steps.
        // 10000 allows at most 100 sleeps, and 150 allows two.
        while (!ExtensionManager.consentGiven && waited < maxMs) {
            Utility.sleepMillis(100);
            waited += 100;
        }
    }

    /**
     * Wait until remote config has loaded, polling every 100ms up to the given timeout.
     */
    public static void waitForRemoteConfig(long maxMs) {
        long waited = 0;
        while (!RemoteConfigManager.isReady() && waited < maxMs) {
            Utility.sleepMillis(100);
            waited += 100;
        }
    }

    public static void startPromoLoad() {
        // The earlier load is only asked to stop and is not waited for before the new thread
        // starts.
        try { if (initThread != null && initThread.isAlive()) initThread.interrupt(); } catch(Exception e){e.printStackTrace();}
        initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {runPromoLoad();} catch(Exception e){e.printStackTrace();}
            }
        });
        initThread.start();
    }
    public static void runPromoLoad(){
        loadPromoData();
    }

    /**
     * Build the per-spot prefs key for the promo cache.
     */
    public static String buildCacheKey(String spotName) {
        // For example, "menu" gives "promo_spot_response_menu". The cache is written and read
        // under this same key.
        return "promo_spot_response_" + spotName;
    }

    /**
     * Persist a per-spot promo response under its own prefs key.
     */
    public static void cacheResponse(String spotName, String responseText) {
        try {
            Utility.putPrefString("com.taltavik.non_cloud_prefs", buildCacheKey(spotName), responseText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete all cached promo files from disk.
     */
    public static void clearCachedFiles() {
        try {
            File cacheDir = new File(getPromoDir("promoAnim"));
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Store a single spot's response object under its spot name. Returns 1 if the
     * spot was stored, 0 otherwise.
     */
    public static int storeSpotResponse(JSONObject spotResponse, String spotName, String eventUrl, DictionaryKeyValue responses, String responseText, boolean batchResponse) {
        try {
            // The name is filled in before validation, so an object found under a spot-name key
            // passes the name check without its own "name" field.
            if (!spotResponse.has("name") || spotResponse.isNull("name"))
                spotResponse.put("name", spotName);
            // The root's event_url is copied only when the entry has none of its own.
            if (eventUrl != null && (!spotResponse.has("event_url") || spotResponse.isNull("event_url")))
                spotResponse.put("event_url", eventUrl);
            if (!isValidResponse(spotName, spotResponse))
                return 0;
            ServerSideResponseUtils.warnOnSpotNameMismatch("PROMO", spotName, spotResponse);
            ServerSideResponseUtils.storeResponseData("PROMO", spotName, spotResponse, responseText);
            ServerSideResponseUtils.logResponseData("PROMO", spotName, spotResponse);
            String response = spotResponse.toString();
            // The cached text is the entry after the name and event_url were filled in, not the
            // raw response body.
            cacheResponse(spotName, response);
            // This flag only decides whether each stored entry gets its own tester log line.
            // isValidResponse is checked either way.
            if (batchResponse)
                ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "live", "batch", "entry", response, spotResponse);
            responses.put(spotName, spotResponse);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Walk a JSON array of response entries and store the ones for the requested spots.
     */
    public static int storeResponsesFromArray(JSONArray entries, ArrayList<String> requestedSpotNames, String fallbackEventUrl, DictionaryKeyValue responses, String responseText, boolean validateResponse) {
        int resolved = 0;
        for (int i = 0; i < entries.length(); i++) {
            try {
                Object item = entries.get(i);
                if (item instanceof JSONObject) {
                    JSONObject entry = (JSONObject) item;
                    if (entry.has("name") && !entry.isNull("name")) {
                        String entryName = entry.getString("name");
                        if (requestedSpotNames.contains(entryName)) {
                            // Each stored entry adds 1, so a spot that appears twice counts twice
                            // in the total.
                            resolved += storeSpotResponse(entry, entryName, fallbackEventUrl, responses, responseText, validateResponse);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resolved;
    }

    /**
     * Parse a response body and store any usable spot entries. Accepts a JSON array,
     * a single spot object, or an object whose keys hold spot objects or arrays.
     * Returns the count of stored spot entries.
     */
    public static int parseAndStoreResponses(String responseText, ArrayList<String> requestedSpotNames,
                                              DictionaryKeyValue responses, boolean validateResponse) {
        try {
            String trimmed = responseText.trim();
            if (trimmed.startsWith("[")) {
                JSONArray entries = new JSONArray(trimmed);
                return storeResponsesFromArray(entries, requestedSpotNames, null, responses, trimmed, validateResponse);
            }

            JSONObject root = new JSONObject(trimmed);
            Object directSpotName = root.has("name") && !root.isNull("name")
                    ? root.get("name") : null;

            // A root object that is itself a requested spot is stored first. Only if that store
            // fails does parsing fall through to the root's keys.
            if (directSpotName instanceof String && requestedSpotNames.contains(directSpotName)) {
                int rootHit = storeSpotResponse(root, (String) directSpotName, null, responses, trimmed, validateResponse);
                if (rootHit > 0) return rootHit;
            }

            String eventUrl = root.has("event_url") && !root.isNull("event_url")
                    ? root.getString("event_url") : null;

            int resolved = 0;
            // Keys are walked in the order they appear in the body, so when several entries
            // resolve the same spot, the later one is stored last.
            ArrayList<String> keys = ServerSideResponseUtils.orderKeysAsInResponse(trimmed, root);
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                Object value = root.get(key);
                // Arrays under any key are searched for requested entries, but an object value is
                // used only when its key is a requested spot name.
                if (value instanceof JSONArray) {
                    resolved += storeResponsesFromArray((JSONArray) value, requestedSpotNames, eventUrl, responses, trimmed, validateResponse);
                } else if (value instanceof JSONObject && requestedSpotNames.contains(key)) {
                    resolved += storeSpotResponse((JSONObject) value, key, eventUrl, responses, trimmed, validateResponse);
                }
            }
            return resolved;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Fetch a single promo spot from the server, falling back to the cache when the
     * live response is empty, invalid or the request fails.
     */
    public static JSONObject fetchSpotFromServer(String spotName) {
        String response = "";
        String url = getPromoEndpoint();
        try {
            DictionaryKeyValue params = Utility.buildParams(true);
            params.put("spot", spotName);
            String encodedParams = Utility.buildQueryString(params);

            ServerSideAdCacheManager.logRequestForTester("PROMO", spotName, url);
            ServerSideRequestTrace.traceRequest("PROMO", url, spotName, encodedParams);
            response = Utility.postFormData(url, encodedParams, "POST");
            ServerSideRequestTrace.traceResponse("PROMO", spotName, response);

            // Two characters is the shortest possible JSON container ("{}" or "[]"), so anything
            // shorter goes straight to the cache.
            if (response == null || response.length() < 2) {
                ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "none", "server", "empty_response", response, null);
                return loadCachedSpot(spotName, "empty_response");
            }

            ArrayList<String> spotNames = new ArrayList<String>();
            spotNames.add(spotName);
            DictionaryKeyValue responses = new DictionaryKeyValue();
            // Single-spot fetches pass false, so no per-entry batch log line is written. The
            // result is still validated.
            parseAndStoreResponses(response, spotNames, responses, false);
            JSONObject spotResponse = (JSONObject) responses.get(spotName);
            if (spotResponse == null) return loadCachedSpot(spotName, "invalid_live_response");

            ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "live", "server", "ok", response, spotResponse);
            return spotResponse;
        } catch (Exception e) {
            ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "none", "server", "fetch_exception", null, null);
            e.printStackTrace();
            return loadCachedSpot(spotName, "fetch_exception");
        }
    }

    /**
     * Fetch a batch of spots. Tries a single multi-spot POST first (using the
     * {@code spot=a,b,c} syntax), then falls back to one request per spot, marking
     * batching unsupported if the batch request resolves nothing.
     */
    public static DictionaryKeyValue fetchBatch(ArrayList<String> spotNames) {
        DictionaryKeyValue responses = new DictionaryKeyValue();
        if (spotNames == null || spotNames.isEmpty()) return responses;

        // A single name never uses the batch path. Once batchUnsupported is set it stays set for
        // the process, and every later batch goes one request per spot.
        if (spotNames.size() > 1 && !batchUnsupported) {
            // Even a partial batch counts as success. Spots the batch left out are taken from the
            // prefs cache and are not fetched one by one.
            if (fetchBatchFromServer(spotNames, responses)) {
                fillFromCache(spotNames, responses);
                return responses;
            }
            batchUnsupported = true;
            ServerSideAdCacheManager.logResponseForTester("PROMO", joinSpotNames(spotNames), "none", "server", "batch_unsupported_using_per_spot", null, null);
        }

        for (int i = 0; i < spotNames.size(); i++) {
            String name = spotNames.get(i);
            JSONObject spotResponse = fetchSpotFromServer(name);
            if (spotResponse != null) responses.put(name, spotResponse);
        }
        return responses;
    }

    public static boolean fetchBatchFromServer(ArrayList<String> spotNames, DictionaryKeyValue responses) {
        String response = "";
        String combinedSpot = joinSpotNames(spotNames);
        try {
            DictionaryKeyValue params = Utility.buildParams(true);
            params.put("spot", combinedSpot);
            String encodedParams = Utility.buildQueryString(params);

            String url = getPromoEndpoint();
            ServerSideAdCacheManager.logRequestForTester("PROMO", combinedSpot, url);
            ServerSideRequestTrace.traceRequest("PROMO", url, combinedSpot, encodedParams);
            response = Utility.postFormData(url, encodedParams, "POST");
            ServerSideRequestTrace.traceResponse("PROMO", combinedSpot, response);
            if (response == null || response.length() < 2) {
                ServerSideAdCacheManager.logResponseForTester("PROMO", combinedSpot, "none", "server", "empty_response", response, null);
                return false;
            }

            int resolved = parseAndStoreResponses(response, spotNames, responses, true);
            ServerSideAdCacheManager.logResponseForTester(
                    "PROMO", combinedSpot, "live", "server", "resolved_" + resolved + "_of_" + spotNames.size(), response, null);

            // One resolved spot is enough to report the batch as supported. The log reason reads,
            // for example, "resolved_2_of_3" when 2 of 3 names were stored.
            return resolved > 0;
        } catch (Exception e) {
            ServerSideAdCacheManager.logResponseForTester("PROMO", combinedSpot, "none", "server", "fetch_exception", null, null);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * After a batch POST, fill any spot the batch missed from the local prefs cache.
     * Returns the count of cache-recovered spots.
     */
    public static int fillFromCache(ArrayList<String> spotNames, DictionaryKeyValue responses) {
        ArrayList<String> filledSpotNames = new ArrayList<String>();
        for (int i = 0; i < spotNames.size(); i++) {
            String name = spotNames.get(i);
            if (responses.containsKey(name)) continue;
            // Logging is off here so no per-spot fallback lines are written; one summary line
            // follows instead. For example, "absent_from_batch_1_of_3".
            JSONObject cached = readCachedSpot(name, "absent_from_batch", false);
            if (cached != null) {
                responses.put(name, cached);
                filledSpotNames.add(name);
            }
        }
        if (!filledSpotNames.isEmpty())
            ServerSideAdCacheManager.logResponseForTester(
                    "PROMO", joinSpotNames(filledSpotNames), "cached", "prefs", "absent_from_batch_" + filledSpotNames.size() + "_of_" + spotNames.size(), null, null);
        return filledSpotNames.size();
    }

    /**
     * Read a single spot's response from local prefs cache.
     * Returns null if absent / empty / malformed.
     */
    public static JSONObject loadCachedSpot(String spotName, String reason) {
        return readCachedSpot(spotName, reason, true);
    }

    public static JSONObject readCachedSpot(String spotName, String reason, boolean logFallbackSummary) {
        try {
            String cacheSourceUrl = "prefs:" + buildCacheKey(spotName);
            String response = Utility.getPrefValue("com.taltavik.non_cloud_prefs", buildCacheKey(spotName), null);
            if (response == null || response.length() < 2) {
                if (logFallbackSummary)
                    ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "none", cacheSourceUrl, reason + "_no_cache", response, null);
                return null;
            }

            JSONObject spotResponse = new JSONObject(response);
            // Cached text is held to the same checks as a live response, so a stale entry for
            // another spot name is dropped.
            if (!isValidResponse(spotName, spotResponse)) {
                if (logFallbackSummary)
                    ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "none", cacheSourceUrl, reason + "_invalid_cache", response, spotResponse);
                return null;
            }

            if (logFallbackSummary)
                ServerSideAdCacheManager.logResponseForTester("PROMO", spotName, "cached", cacheSourceUrl, reason, response, spotResponse);
            return spotResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPromoDir(String directoryName) {
        // On desktop the name is used as a relative path. On Android it is a private app
        // directory.
        if (PlatformService.isDesktop())
            return directoryName;
        return ((Context) ExtensionManager.activity).getDir(directoryName, Context.MODE_PRIVATE).getPath();
    }

    public static long getFetchIntervalMs() {
        try {
            // The remote value is in seconds and may be fractional. "1.5" gives 1500 ms. A
            // negative or unparseable value falls back to 30000 ms, and "0" gives 0.
            float intervalSecs = Float.parseFloat(RemoteConfigManager.getString("promo_fetch_interval_secs", String.valueOf(30L)));
            if (intervalSecs >= 0.0f) return (long) (intervalSecs * 1000.0f);
        } catch (Exception e) {
            Debug.log("PromoAnimationManager->getExpiryWindowMs", e);
        }
        return 30000L;
    }


    public static String getPromoEndpoint(){
       return "https://promo.example/adManager/serverside/promo.php";
    }

    public static PromoSpot findSpotByName(String name) {
        // Requires spots to be set and free of null entries. Only the first spot with the name is
        // returned.
        for (int i = 0; i < spots.length; i++) {
            if (spots[i].name.equals(name))
                return spots[i];
        }
        return null;
    }

    public static PromoSpot getSpotAt(int index) {
        if (spots == null || index < 0 || index >= spots.length) return null;
        return spots[index];
    }

    /**
     * Ad names are collected into a set, so two spots showing the same ad give one entry.
     */
    public static HashSet<String> getActiveSpotNames() {
        HashSet<String> names = new HashSet<String>();
        if (spots == null) return names;
        for (int i = 0; i < spots.length; i++) {
            if (spots[i] == null) continue;
            if (spots[i].hasAd()) {
                String n = spots[i].getAdName();
                if (n != null) names.add(n);
            }
        }
        return names;
    }

    public static void initSpots() {
        // Array position is the index the platform reports through getPromoSpotIndex, so inserting
        // or reordering entries changes which spot each screen shows.
        spots = new PromoSpot[]{
            new PromoSpot("menu", 0, 0),
            new PromoSpot("level_select", 0, 0),
            new PromoSpot("character_select", 0, 0),
            new PromoSpot("level_loading", 0, 0),
            new PromoSpot("level_pause", 0, 0),
            new PromoSpot("level_complete", 0, 0),
            new PromoSpot("level_over", 0, 0),
            new PromoSpot("help", 0, 0),
            new PromoSpot("credits", 0, 0),
            new PromoSpot("gameplay", 0, 0),
            new PromoSpot("shop", 0, 0),
            new PromoSpot("save_me", 0, 0),
        };

        ArrayList<String> spotNames = new ArrayList<String>();
        for (PromoSpot spot : spots) {
            spotNames.add(spot.name);
        }
        boolean userAllowsAds = !ExtensionManager.userConsent;
        DictionaryKeyValue responses = fetchBatch(spotNames);
        for (PromoSpot spot : spots) {
            try {
                spot.applyResponse((JSONObject) responses.get(spot.name), userAllowsAds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resetState() {
        PromoAnimationManager.spots = null;
        PromoAnimationManager.currentSpot = null;
        PromoAnimationManager.lastChangedIndex = -1;
        PromoAnimationManager.lastSpotIndex = -1;
        PromoAnimationManager.currentSpotIndex = -1;
        // The new instance becomes the listener, so onLoaded runs on it until showSpot sets
        // another one.
        setListener(instance = new PromoAnimationManager());
        PromoWidget.init();
    }

    public static void loadPromoData() {
        InitTracker.begin("getNotifFromServer");
        try {
            initPromoData();
            InitTracker.end("getNotifFromServer", InitTracker.status.success);
        }catch (Exception e){
            InitTracker.end("getNotifFromServer", InitTracker.status.failed);
            e.printStackTrace();
        }
    }

    public static void initPromoData(){
        try {
            cacheDir = getPromoDir("promoAnim");
            ServerSideAdCacheManager.cleanupLegacySyncedResponseCaches();
            // Wait for remote config so the fetch interval is read from it.
            waitForRemoteConfig(10000);

            ServerSideAdCacheManager.logCacheInitializedEvent(
                    "PROMO", cacheDir,
                    "buffer_size_promo_MB", 20L
            );
            // Files in the promo directory are deleted on every init. Subdirectories are left
            // alone.
            clearCachedFiles();
            // Wait for consent before fetching the spots.
            waitForInit(10000);
            PromoAnimationManager.initSpots();
        }catch (Exception e){ e.printStackTrace(); }
    }



    public void drawSpot(final PolygonSpriteBatch batch) {
        if (currentSpot == null || !currentSpot.enabled || PromoWidget.instance == null) return;
        try {
            PromoWidget.instance.draw(batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-frame spot state update. Hides the widget when it cannot be shown, refetches
     * other spots when the active spot changes and keeps the widget of the current spot
     * in step.
     */
    public void updateSpotState() {
        // On these frames the widget is hidden and neither tracker is updated, so a spot change
        // that happens meanwhile is picked up on the first frame after the block clears.
        if (GameManager.currentView == null || paused) {
            if (PromoWidget.instance != null) PromoWidget.instance.hide();
            return;
        }
        try {
            updateIdentitySpots();

            // Any open screen means no promo spot, whatever the platform reports. The platform
            // index is a position in the spots array built by initSpots.
            currentSpotIndex = getPromoSpotIndex();

            // Two trackers are kept on purpose: lastChangedIndex only drives the refetch sweep and
            // the "spot_entered" log, while lastSpotIndex drives showing and hiding. The sweep
            // runs once per index change, even when the new index is -1 or names no spot.
            if(currentSpotIndex!=lastChangedIndex){
                PromoSpot enteredSpot=getSpotAt(currentSpotIndex);
                String enteredReason = "spot_changed_to_" + (currentSpotIndex == -1 ? "no_spot" : (enteredSpot != null ? enteredSpot.name : "unknown_" + currentSpotIndex));
                refetchOtherSpots(enteredSpot, enteredReason);
                if (enteredSpot != null) enteredSpot.logEvent("spot_entered");
                lastChangedIndex=currentSpotIndex;
            }
            if (currentSpotIndex == -1) {
                lastSpotIndex = currentSpotIndex;
                if (PromoWidget.instance != null) PromoWidget.instance.hide();
                return;
            }

            if (currentSpotIndex != lastSpotIndex) {
                if (PromoWidget.instance != null) PromoWidget.instance.hide();
                selectSpot(currentSpotIndex);
                if (currentSpotIndex == -1 || currentSpot == null) return;

                if (currentSpot.enabled) {
                    resetSpotAd();
                    showSpot(currentSpot.name, this);
                } else {
                    // A disabled spot resets lastSpotIndex, so the next frame differs again and
                    // repeats hide and select until the spot becomes enabled.
                    lastSpotIndex = -1;
                }
            }
            // While a dismissed spot stays current, each unblocked frame clears its dismissal and
            // shows it again. A blocked frame only pauses the widget.
            if (currentSpot != null && currentSpot.enabled && PromoWidget.instance != null) {
                if (isOverlayBlocked()) {
                    PromoWidget.instance.pause();
                } else if (PromoWidget.instance.state == PromoWidget.State.DISMISSED) {
                    // Show the spot again after it was dismissed
                    currentSpot.resetDismissed();
                    showSpot(currentSpot.name, this);
                } else {
                    PromoWidget.instance.resume();
                }
                PromoWidget.instance.updatePosition();
            }
            // Forgetting the index makes the next frame go through selection again.
            if(currentSpot==null) lastSpotIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a dialog box is open or {@link #forceVisible} is set.
     */
    public final boolean isOverlayBlocked() {
        return AndroidDialogbox.isDialogueBoxShown || forceVisible;
    }

    @Override
    public void onLoaded() {
        PromoSpot sp = currentSpot;
        if (sp == null) return;

        // Update widget position and size with the current scale factors.
        float px = sp.x * widthScale;
        float py = sp.y * heightScale;
        float pw = sp.width  * widthScale;
        float ph = sp.height * heightScale;
        if (PromoWidget.instance != null)
            PromoWidget.instance.setBounds(
                    px, py, pw, ph,
                    sp.horizontalAlign, sp.verticalAlign
            );

        (tween = GUIObject.createRegion(1000, (int)(px+pw/2), (int)(py+ph/2), pw, ph)).enabled = true;
    }

    // ---- The names ExtensionManager calls the promo manager by, and the spot of each screen.

    public static void reset() {
        resetState();
    }

    /** Loads the promo data (spots and their files) on a background thread. */
    public static void init() {
        startPromoLoad();
    }

    /** A promoted app was installed (promoId): the spots promoting it are fetched again. */
    public static void onServerFeedbackRefetch(String promoId) {
        countAppInstalledSpots(promoId);
    }

    /**
     * The index in spots (see initSpots) of what the game shows now: the view, or in gameplay the
     * open screen (pause 401, level clear 404, player died 402, game over 405, save me 412); -1
     * for none.
     */
    public static int getPromoSpotIndex() {
        GameView view = GameManager.currentView;
        if (view == null) return -1;
        if (view instanceof ViewGameplay) {
            Screen screen = ViewGameplay.currentScreen;
            if (screen == null) return 9;
            switch (screen.screenId) {
                case 401: return 4;
                case 404: return 5;
                case 402:
                case 405: return 6;
                case 412: return 11;
                default: return -1;
            }
        }
        String name = view.viewName;
        if (name.equals("ViewMenu")) return 0;
        if (name.startsWith("ViewLevelSelect") || name.equals("ViewEpisodeSelect")) return 1;
        if (name.equals("ViewStore")) return 10;
        if (name.equals("ViewHelp")) return 7;
        if (name.equals("ViewCredits")) return 8;
        return -1;
    }
}
