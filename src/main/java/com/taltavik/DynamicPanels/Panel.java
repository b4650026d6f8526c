package com.taltavik.DynamicPanels;

import org.json.JSONObject;

/**
 * A server-defined panel: the values its labels fill their "$key" tokens with.
 */
public class Panel {
    public JSONObject values;

    public Panel(JSONObject values) {
        this.values = values;
    }

    public String getValue(String key, String defaultValue) {
        return values.optString(key, defaultValue);
    }
}
