package com.taltavik.riextensions;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Runs before a store link (market:// or amzn://) from an ad, promo or web page opens: the link is
 * logged with its intent type (the remote "intentTypeForPromo") and who opened it.
 */
public class StoreLinkHelper {

    public void handleStoreUrl(String url, String intentType, boolean fromAd) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("url", url);
        params.put("intentType", intentType);
        params.put("fromAd", "" + fromAd);
        AnalyticsManager.logEvent("ri_store_link_opened", params, false);
    }

    public void openStoreLink(String url, String intentType, boolean fromAd) {
        handleStoreUrl(url, intentType, fromAd);
    }
}
