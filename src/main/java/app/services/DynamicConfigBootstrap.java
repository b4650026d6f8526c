/*
 * Relays the JSON callback stages (start, each received object, end) straight to the dynamic
 * config manager's matching static calls, keeping no state here.
 */
package app.services;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;

import org.json.JSONObject;

import platform.bridge.JsonCallback;

public class DynamicConfigBootstrap extends JsonCallback {
    @Override
    public void onStart() {
        DynamicConfigManager.start();
    }

    @Override
    public void onJson(JSONObject jSONObject) {
        DynamicConfigManager.applyJson(jSONObject);
    }

    @Override
    public void onEnd() {
        DynamicConfigManager.finish();
    }
}
