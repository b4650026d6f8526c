package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * A server-defined offer: its product, the items it grants, how it is shown and its state.
 */
public class DynamicIAPProduct {

    public enum State { SHOWING, MINIMIZED, PURCHASED }

    public enum DisplayType { POPUP, SUBSCRIPTION, COMBO }

    public enum EVENTS { IMPRESSION, STICKER_IMPRESSION }

    /** Use the offer art shipped in the assets instead of downloaded art. */
    public static boolean useLocalAssets;
    public static boolean usePreloaded;
    public static Thread loaderThread;
    public static Thread workerThread;

    public String productId;
    public DisplayType displayType = DisplayType.POPUP;
    public State state = State.SHOWING;
    public DictionaryKeyValue items = new DictionaryKeyValue();
    public DictionaryKeyValue metadata = new DictionaryKeyValue();
    public Object popupData;

    public void sendEvent(EVENTS event, String productId) {
        sendEventWithInfo(event, productId, new DictionaryKeyValue());
    }

    public void sendEventWithInfo(EVENTS event, String productId, DictionaryKeyValue info) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.putAll(info);
        params.put("productId", productId);
        AnalyticsManager.logEvent("ri_dynamic_iap_" + event.name().toLowerCase(), params, false);
    }
}
