package com.taltavik.riextensions.admanager.implementations;

/**
 * Tester log lines for server-side (house ad or promo) requests and their responses.
 */
public class ServerSideRequestTrace {

    public static void traceRequest(String cacheTag, String url, String key, String data) {
        ServerSideAdCacheManager.logRequestForTester(cacheTag, key, url);
    }

    public static void traceResponse(String cacheTag, String key, String response) {
        ServerSideAdCacheManager.logForTester(cacheTag, "response_received", "key", key,
                "length", response == null ? "null" : "" + response.length());
    }
}
