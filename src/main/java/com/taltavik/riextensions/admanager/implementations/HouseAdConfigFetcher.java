/*
 * Resolves HOUSE_AD spot configs from three tiers: a short-lived in-memory prefetch snapshot, a
 * live POST to the ad server, and the last usable response stored in preferences for each spot. A
 * config counts as usable only when it holds a non-empty "render" array. fetchConfig first
 * consumes a parked prefetched entry and otherwise makes a single-spot request. fetchConfigs tries
 * one comma-joined multi-spot request and backfills any spots it omits from preferences; if the
 * batch yields nothing, it sets a static flag so this and later calls use per-spot requests.
 * prefetchConfigs runs fetchConfigs and parks the results, all with one timestamp, for later
 * fetchConfig calls. Every usable live config is written to preferences, so later failures can
 * fall back to it.
 */
package com.taltavik.riextensions.admanager.implementations;

import java.util.ArrayList;

import org.json.JSONObject;

import com.taltavik.riextensions.utilities.Utility;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Shared helper for HOUSE_AD server-side config fetching.
 * Live fetches can be performed as one multi-spot request, but responses are always
 * materialized back into single-spot configs keyed by spot name.
 */
public class HouseAdConfigFetcher {
    /**
     * getHouseAdUrl returns this constant, so every request, single or batched, is posted here.
     */
    public static final String HOUSE_AD_URL = "https://www.cytevio.example/adManager/serverside/ad.php";
    public static final String TEST_HOUSE_AD_URL = "https://cytevio.example/adManager/serverside/new_ad.php";
    public static final String HOUSE_AD_BUFFER_SIZE_KEY = "buffer_size_houseAd_MB";
    public static final long HOUSE_AD_DEFAULT_BUFFER_SIZE_MB = 50L;

    /**
     * getCacheKey prepends this prefix to a sanitized spot name to build the preferences key that
     * cacheConfig writes and getCachedConfig reads.
     */
    private static final String HOUSE_AD_RESPONSE_CACHE_KEY_PREFIX = "house_ad_response_";
    // Prefetched configs older than this are discarded instead of being served.
    private static final long PREFETCHED_CONFIG_VALIDITY_MS = 5 * 60 * 1000L;
    // Prefetch snapshot keyed by spot name: just the raw JSON config. Its fetch time lives in the parallel
    // prefetchedConfigTimes map (used for TTL + trace), so the map values stay plain JSONObjects.
    private static final DictionaryKeyValue prefetchedConfigs = new DictionaryKeyValue();
    /**
     * Holds a Long epoch-millis value for each spot parked in prefetchedConfigs. Every read and
     * write of both maps happens under the prefetchedConfigs lock, so a config and its time are
     * added and removed together.
     */
    private static final DictionaryKeyValue prefetchedConfigTimes = new DictionaryKeyValue();
    /**
     * Set once a batch request yields no usable config, and no method here clears it. volatile so
     * that a value set on one thread is seen by fetchConfigs on others.
     */
    private static volatile boolean multiSpotFetchUnsupported = false;

    /**
     * Uses the same lock as takePrefetchedConfig and prefetchConfigs, so a concurrent take never
     * sees a config whose time has already been removed.
     */
    public static void clearPrefetchedConfigs() {
        synchronized (prefetchedConfigs) {
            prefetchedConfigs.clear();
            prefetchedConfigTimes.clear();
        }
    }

    /**
     * Returns null only when all three tiers fail: no fresh parked entry, no usable live response,
     * and no usable preferences copy.
     */
    public static JSONObject fetchConfig(String spotName) {
        JSONObject prefetchedConfig = takePrefetchedConfig(spotName);
        if (prefetchedConfig != null) {
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "prefetched", "memory", "ok", null, prefetchedConfig);
            return prefetchedConfig;
        }
        return fetchSingleConfig(spotName);
    }

    /**
     * Returns a map from spot name to config for the spots that resolved; spots that fail on every
     * tier are simply absent. Null or empty input returns an empty map and sends no request.
     */
    public static DictionaryKeyValue fetchConfigs(ArrayList<String> spotNames) {
        DictionaryKeyValue configsBySpotName = new DictionaryKeyValue();

        if (spotNames == null || spotNames.isEmpty()) {
            return configsBySpotName;
        }

        // A single spot goes straight to the per-spot loop; the batch path is tried only for two
        // or more spots, and only while batching has not been disabled.
        if (spotNames.size() > 1 && !multiSpotFetchUnsupported) {
            // Success means at least one spot came back usable; the remaining spots are then
            // filled from preferences only and are not requested again.
            if (fetchConfigsInOneCall(spotNames, configsBySpotName)) {
                fillMissingSpotsFromCache(spotNames, configsBySpotName);
                return configsBySpotName;
            }

            // Any batch failure disables batching for all later calls: an empty response, an
            // exception, or zero usable entries.
            multiSpotFetchUnsupported = true;
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", joinSpots(spotNames), "none", "server", "batch_unsupported_using_per_spot", null, null);
        }

        // Skips null names and names already resolved, so a name listed twice is fetched once.
        for (int i = 0; i < spotNames.size(); i++) {
            String spotName = spotNames.get(i);
            if (spotName == null || configsBySpotName.containsKey(spotName)) {
                continue;
            }

            JSONObject config = fetchSingleConfig(spotName);
            if (config != null) {
                configsBySpotName.put(spotName, config);
            }
        }

        return configsBySpotName;
    }

    /**
     * Fetches configs for the given spots and stores them as a prefetch snapshot so that subsequent
     * {@link #fetchConfig} calls are served from memory instead of re-hitting the network.
     * Returns the number of spots parked.
     */
    public static int prefetchConfigs(ArrayList<String> spotNames) {
        // fetchConfigs already returns an empty map for null input; the check below only guards
        // the size calls.
        DictionaryKeyValue configsBySpotName = fetchConfigs(spotNames);
        if (spotNames == null) {
            return 0;
        }

        int count = 0;
        // The timestamp is taken after the fetch completes and is shared by every parked spot, so
        // all of them expire together five minutes later.
        long fetchedAtMs = System.currentTimeMillis();
        // Iterates the request list rather than the result map, so for a resolved list [a, a] the
        // spot is parked twice and the count is 2.
        for (int i = 0; i < spotNames.size(); i++) {
            String spotName = spotNames.get(i);
            JSONObject config = (JSONObject) configsBySpotName.get(spotName);
            if (config == null) {
                continue;
            }

            // Each pair of puts is locked separately, so a concurrent takePrefetchedConfig can see
            // some spots parked before others.
            synchronized (prefetchedConfigs) {
                prefetchedConfigs.put(spotName, config);
                prefetchedConfigTimes.put(spotName, fetchedAtMs);
            }
            count++;
        }

        ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", joinSpots(spotNames), "prefetched", "memory", "parked_" + count + "_of_" + spotNames.size(), null, null);
        return count;
    }

    /**
     * Sends every spot name in one adLocation value; for example, [home, pause] is sent as
     * "home,pause". Usable entries are merged into configsBySpotName. Returns true only if at
     * least one entry was usable, and a response shorter than 10 characters counts as empty.
     */
    private static boolean fetchConfigsInOneCall(ArrayList<String> spotNames, DictionaryKeyValue configsBySpotName) {
        String responseSource = "server";
        String fetchKey = joinSpots(spotNames);
        try {
            String responseData = requestConfigs(fetchKey);
            if (responseData == null || responseData.length() < 10) {
                ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", fetchKey, "none", responseSource, "empty_response", responseData, null);
                return false;
            }

            // For example, requesting 3 spots when the response holds 2 entries with non-empty
            // render arrays logs resolved_2_of_3 and returns true.
            int cachedCount = collectConfigs(responseData, spotNames, configsBySpotName);
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", fetchKey, "live", responseSource, "resolved_" + cachedCount + "_of_" + spotNames.size(), responseData, null);
            return cachedCount > 0;
        } catch (Exception e) {
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", fetchKey, "none", responseSource, "fetch_exception", null, null);
            e.printStackTrace();
        }

        return false;
    }

    /**
     * For any requested spot the batched live response did not return, backfill it from the last known
     * cached response so the spot loads the previous config instead of nothing.
     * Returns the number of spots filled.
     */
    private static int fillMissingSpotsFromCache(ArrayList<String> spotNames, DictionaryKeyValue configsBySpotName) {
        ArrayList<String> filled = new ArrayList<>();
        for (int i = 0; i < spotNames.size(); i++) {
            String spotName = spotNames.get(i);
            if (spotName == null || configsBySpotName.containsKey(spotName)) {
                continue;
            }

            // Partially returned batches still have to fall back to cached config snapshots for the spots they omit.
            JSONObject cached = getCachedConfig(spotName, "absent_from_batch", false);
            if (cached != null) {
                configsBySpotName.put(spotName, cached);
                filled.add(spotName);
            }
        }

        // The lookup above runs with logTrace false, so its per-spot trace is replaced by this one
        // summary line listing only the spots that were filled.
        if (!filled.isEmpty()) {
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", joinSpots(filled), "cached", "prefs", "absent_from_batch_" + filled.size() + "_of_" + spotNames.size(), null, null);
        }

        return filled.size();
    }

    /**
     * Does not throw. A short response, unparsable JSON, or a missing or empty render array each
     * return the preferences copy instead, which may itself be null.
     */
    private static JSONObject fetchSingleConfig(String spotName) {
        String responseSource = "server";
        try {
            String responseData = requestConfigs(spotName);
            if (responseData == null || responseData.length() < 10) {
                ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "none", responseSource, "empty_response", responseData, null);
                return getCachedConfig(spotName, "empty_response");
            }

            JSONObject config = new JSONObject(responseData.trim());
            // Accepts either a bare config or one wrapped under the spot name. For spot home,
            // {"home":{"render":[...]}} is unwrapped to the inner object, but a top-level render
            // key takes precedence and prevents unwrapping.
            if (!config.has("render") && config.has(spotName) && config.get(spotName) instanceof JSONObject) {
                config = config.getJSONObject(spotName);
            }

            if (!isCacheableConfig(config)) {
                return getCachedConfig(spotName, "invalid_live_response");
            }

            // storeResponseData gets the raw response text, while preferences get the serialized
            // config, so a wrapped response is stored in its unwrapped form.
            ServerSideResponseUtils.storeResponseData("HOUSE_AD", spotName, config, responseData);
            ServerSideResponseUtils.logResponseData("HOUSE_AD", spotName, config);
            cacheConfig(spotName, config.toString());

            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "live", responseSource, "ok", responseData, config);
            return config;
        } catch (Exception e) {
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "none", responseSource, "fetch_exception", null, null);
            e.printStackTrace();
            return getCachedConfig(spotName, "fetch_exception");
        }
    }

    /**
     * Walks the response keys in the order they appear in the raw text and keeps only keys that
     * were requested and hold JSON objects; it sums the collectEntry results. A parse failure
     * returns 0 even if some entries were already put into configsBySpotName, and the per-spot
     * loop in fetchConfigs then skips those spots.
     */
    private static int collectConfigs(String responseData, ArrayList<String> spotNames, DictionaryKeyValue configsBySpotName) {
        int cachedCount = 0;

        try {
            JSONObject responseObject = new JSONObject(responseData.trim());
            ArrayList<String> keysInResponse = ServerSideResponseUtils.orderKeysAsInResponse(responseData, responseObject);

            for (int i = 0; i < keysInResponse.size(); i++) {
                String spotName = keysInResponse.get(i);
                if (!spotNames.contains(spotName)) {
                    continue;
                }

                Object entry = responseObject.get(spotName);
                if (!(entry instanceof JSONObject)) {
                    continue;
                }

                cachedCount += collectEntry((JSONObject) entry, spotName, responseData, configsBySpotName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return cachedCount;
    }

    /**
     * Returns 1 after the entry is persisted and put in the map, otherwise 0. The map put comes
     * last, so an exception in any earlier step leaves the spot out of the result.
     */
    private static int collectEntry(JSONObject config, String spotName, String responseData, DictionaryKeyValue configsBySpotName) {
        try {
            if (!isCacheableConfig(config)) {
                return 0;
            }

            ServerSideResponseUtils.warnOnSpotNameMismatch("HOUSE_AD", spotName, config);
            ServerSideResponseUtils.storeResponseData("HOUSE_AD", spotName, config, responseData);
            ServerSideResponseUtils.logResponseData("HOUSE_AD", spotName, config);
            String responseRecord = config.toString();

            // Persist the exact spot payload from the batch response, not the wrapper object that contained it.
            cacheConfig(spotName, responseRecord);
            ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "live", "batch", "entry", responseRecord, config);
            configsBySpotName.put(spotName, config);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    // Returns the prefetched config for this spot if it is still fresh, otherwise null.
    // Either way the parked entry is consumed from memory.
    private static JSONObject takePrefetchedConfig(String spotName) {
        synchronized (prefetchedConfigs) {
            JSONObject config = (JSONObject) prefetchedConfigs.get(spotName);
            if (config != null) {
                Long fetchedAtMs = (Long) prefetchedConfigTimes.get(spotName);
                // Clear the requested snapshot immediately so expired prefetches fall through to a fresh fetch.
                prefetchedConfigs.remove(spotName);
                prefetchedConfigTimes.remove(spotName);
                // A missing timestamp gives an age of -1 and is treated as expired. An entry
                // parked 301000 ms ago exceeds the 300000 ms limit and is logged as
                // parked_expired_ageSec_301.
                long ageMs = fetchedAtMs == null ? -1 : System.currentTimeMillis() - fetchedAtMs;
                if (fetchedAtMs != null && ageMs <= PREFETCHED_CONFIG_VALIDITY_MS) {
                    return config;
                }

                ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "none", "memory", "parked_expired_ageSec_" + (ageMs / 1000), null, config);
                return null;
            }
        }
        return null;
    }

    /**
     * The single-spot path uses this overload, so each fallback it takes is traced.
     */
    private static JSONObject getCachedConfig(String spotName, String reason) {
        return getCachedConfig(spotName, reason, true);
    }

    /**
     * Re-validates the stored text before returning it. Data that is absent, shorter than 10
     * characters, unparsable, or missing a non-empty render array yields null. When logTrace is
     * set, the absent, invalid and success cases are logged.
     */
    private static JSONObject getCachedConfig(String spotName, String reason, boolean logTrace) {
        try {
            String source = "prefs:" + getCacheKey(spotName);
            String cached = Utility.getPrefValue("com.taltavik.non_cloud_prefs", getCacheKey(spotName), null);
            if (cached == null || cached.length() < 10) {
                if (logTrace) {
                    ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "none", source, reason + "_no_cache", cached, null);
                }
                return null;
            }

            JSONObject config = new JSONObject(cached);
            if (!isCacheableConfig(config)) {
                if (logTrace) {
                    ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "none", source, reason + "_invalid_cache", cached, config);
                }
                return null;
            }

            if (logTrace) {
                ServerSideAdCacheManager.logResponseForTester("HOUSE_AD", spotName, "cached", source, reason, cached, config);
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A config is usable only when it has a non-null render key holding a non-empty JSON array. A
     * render value of any other type makes getJSONArray throw, and the method returns false.
     */
    public static boolean isCacheableConfig(JSONObject config) {
        try {
            if (config == null) {
                return false;
            }

            return config.has("render") && !config.isNull("render") && config.getJSONArray("render").length() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * adLocation carries either one spot name or a comma-joined list, added on top of the shared
     * parameters from buildParams. The form-encoded POST is traced before and after, and the raw
     * response text is returned unparsed.
     */
    private static String requestConfigs(String fetchKey) {
        DictionaryKeyValue requestParams = Utility.buildParams(true);
        requestParams.put("adLocation", fetchKey);
        requestParams.put("isWebviewSupport", true);
        String dataToSend = Utility.buildQueryString(requestParams);

        String url = getHouseAdUrl();
        ServerSideAdCacheManager.logRequestForTester("HOUSE_AD", fetchKey, url);
        ServerSideRequestTrace.traceRequest("HOUSE_AD", url, fetchKey, dataToSend);
        String responseData = Utility.postFormData(url, dataToSend, "POST");
        ServerSideRequestTrace.traceResponse("HOUSE_AD", fetchKey, responseData);
        return responseData;
    }

    private static String getHouseAdUrl() {
        return HOUSE_AD_URL;
    }

    /**
     * Overwrites the spot's previous preference entry. A write failure is only printed, so callers
     * still return the live config.
     */
    private static void cacheConfig(String spotName, String responseData) {
        try {
            Utility.putPrefString("com.taltavik.non_cloud_prefs", getCacheKey(spotName), responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the name and replaces each character other than a letter, digit, dot, underscore or
     * hyphen with an underscore; for example, "main menu" becomes house_ad_response_main_menu. A
     * null or blank name maps to house_ad_response_unknown.
     */
    private static String getCacheKey(String spotName) {
        String safeSpotName = spotName == null ? "unknown" : spotName.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        if (safeSpotName.length() == 0) {
            safeSpotName = "unknown";
        }
        return HOUSE_AD_RESPONSE_CACHE_KEY_PREFIX + safeSpotName;
    }

    /**
     * Joins with commas and no spaces; a null entry appears as the text null.
     */
    private static String joinSpots(ArrayList<String> spotNames) {
        String fetchKey = "";
        for (int i = 0; i < spotNames.size(); i++) {
            if (i > 0) {
                fetchKey += ",";
            }
            fetchKey += spotNames.get(i);
        }
        return fetchKey;
    }
}
