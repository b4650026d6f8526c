package com.taltavik.riextensions.admanager.implementations;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shared handling of a server-side (house ad or promo) response entry: tester logging of what was
 * stored and of a spot answered under another name, and the order of the keys in the raw body.
 */
public class ServerSideResponseUtils {

    /** The campaign and creative of the stored entry, for the tester log. */
    public static void storeResponseData(String cacheTag, String spotName, JSONObject entry, String rawResponse) {
        ServerSideAdCacheManager.logStoreDataForTester(cacheTag, spotName,
                entry.optString("campaign_id", entry.optString("campaignId", "NA")),
                entry.optString("creative_id", entry.optString("creativeId", "NA")));
    }

    public static void logResponseData(String cacheTag, String spotName, JSONObject entry) {
        ServerSideAdCacheManager.logForTester(cacheTag, "response", "spot", spotName, "keys", "" + entry.length());
    }

    /** An entry whose own "name" differs from the spot it was stored for. */
    public static void warnOnSpotNameMismatch(String cacheTag, String spotName, JSONObject entry) {
        String name = entry.optString("name", spotName);
        if (!name.equals(spotName)) {
            ServerSideAdCacheManager.logSpotNameMismatchForTester(cacheTag, spotName, name);
        }
    }

    /** The top-level keys of root in the order they appear in the raw body (a JSONObject keeps none). */
    public static ArrayList<String> orderKeysAsInResponse(String rawResponse, JSONObject root) {
        ArrayList<String> keys = new ArrayList<>();
        Iterator<String> iterator = root.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        final String raw = rawResponse == null ? "" : rawResponse;
        keys.sort((a, b) -> Integer.compare(position(raw, a), position(raw, b)));
        return keys;
    }

    public static int position(String raw, String key) {
        int index = raw.indexOf("\"" + key + "\"");
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
