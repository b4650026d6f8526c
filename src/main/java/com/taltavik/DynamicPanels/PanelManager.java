package com.taltavik.DynamicPanels;

import org.json.JSONObject;

/**
 * Keeps the panel of the IAP pack the backend sent last.
 */
public class PanelManager {
    public static Panel iapPanel;

    public void loadIAPPack(JSONObject pack) {
        iapPanel = new Panel(pack);
    }
}
