/*
 * Supplies device and platform data to the engine's device base, and hooks the mock store and
 * energy system into its lifecycle, rendering and touch handling. Most state lives in those static
 * managers. The instance itself only caches the advertising id: onShow marks it for refresh, and
 * getUserId reloads it off the main thread. Other getters read the extension manager's init ids,
 * server feedback and network state.
 */
package app.services;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.NetworkState;

import app.bitmap.GameManager;
import app.bundles.AssetBundleManager;
import app.mockstore.MockStoreManager;
import app.mockstore.MockStoreView;
import app.shop2.EnergySystem;
import app.utility.Utility;
import platform.bridge.DeviceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInfo extends DeviceBase {
    public String cachedAdvertisingId = null;
    public boolean adIdRefreshPending = false;

    @Override
    public void onResume() {
        super.onResume();
        MockStoreManager.updateSelectedSpot();
        if (EnergySystem.isEnabled()) EnergySystem.update();

    }

    @Override
    public void onStop() {
        // A pending exit replaces the screen with a store view built from the bundled default
        // JSON. Otherwise the view is rebuilt from the current store config.
        if (MockStoreManager.exitPending) {
            JsonValue jsonValueA = new JsonReader().a(AssetBundleManager.resolveHandle("extensionRequiredAssets/mockStoreDefault/mockstoreDefault.json"));
            GameManager.currentScreen = new MockStoreView(jsonValueA, true);
        } else {
            GameManager.currentScreen = new MockStoreView(MockStoreManager.storeConfig, false);
        }
    }

    @Override
    public String getStoreName() {
        return Utility.getInstalledApps();
    }

    @Override
    public String getStoreKey() {
        // Returns the buildType init id when it is set, and "NA" otherwise.
        if (ExtensionManager.initIds.get("buildType") != null) {
            return (String) ExtensionManager.initIds.get("buildType");
        }
        return "NA";
    }

    @Override
    public String getUserId() {
        // On the main thread the cached id, or "NA", is returned without fetching, because the
        // advertising id client must not be called on the main thread.
        if (Utility.isMainThread()) {
            String str = this.cachedAdvertisingId;
            return str != null ? str : "NA";
        }
        // Off the main thread a cached id is reused unless onShow has flagged a refresh.
        if (!this.adIdRefreshPending && this.cachedAdvertisingId != null) {
            return this.cachedAdvertisingId;
        }
        synchronized (this) {
            // Under the lock, the first thread to see the flag clears it and drops the cache, so
            // the fetch below runs once per refresh when it succeeds.
            if (this.adIdRefreshPending) {
                this.adIdRefreshPending = false;
                this.cachedAdvertisingId = null;
            }
            if (this.cachedAdvertisingId == null) {
                if (ExtensionManager.userConsent) {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo((Context) ExtensionManager.activity);
                        // Limited ad tracking, missing consent and any exception all return "NA"
                        // without caching, so the next off-main-thread call tries again.
                        if (advertisingIdInfo.isLimitAdTrackingEnabled()) {
                            return "NA";
                        }
                        this.cachedAdvertisingId = advertisingIdInfo.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "NA";
                    }
                } else
                    return "NA";
            }
            return this.cachedAdvertisingId;
        }
    }

    @Override
    public String getRegion() {
        // The package id is the fallback. It is passed to the stored-string lookup when server
        // feedback lacks "installedApps", and it is stored and returned if reading that key
        // throws.
        String str = Utility.getPackageId();
        JSONObject jSONObject = ExtensionManager.serverFeedback;
        if (jSONObject == null || !jSONObject.has("installedApps")) {
            return Utility.getStoredString("installedApps", str);
        }
        try {
            str = ExtensionManager.serverFeedback.getString("installedApps");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utility.putExtensionString("installedApps", str);
        return str;
    }

    @Override
    public void onLowMemory() {
        MockStoreManager.clearBackgroundTasks();
        MockStoreManager.loadStoreConfig(true);
    }

    @Override
    public void onTick() {
        super.onTick();
        EnergySystem.reset();
        MockStoreManager.releaseResources();
    }

    @Override
    public boolean isOnline() {
        return NetworkState.online;
    }

    @Override
    public void connect() {
    }

    @Override
    public void onShow() {
        super.onShow();
        this.adIdRefreshPending = true;
    }

    @Override
    public void onHide() {
        super.onHide();
        MockStoreManager.loadSpots();
        EnergySystem.load();
    }

    @Override
    public void renderExtra(PolygonSpriteBatch polygonSpriteBatch) {
        super.renderExtra(polygonSpriteBatch);
        MockStoreManager.renderOverlay(polygonSpriteBatch);
        // Energy is drawn after the store overlay, and only when it is enabled.
        if (EnergySystem.isEnabled()) EnergySystem.render(polygonSpriteBatch);

    }

    @Override
    public boolean handleTouch(int i2, float f, float f2) {
        // The energy system gets the touch first; the store overlay is asked only when energy does
        // not consume it.
        if (EnergySystem.handleTouch(f, f2)) return true;
        return MockStoreManager.onOverlayTouched(i2, f, f2);
    }
}
