package com.taltavik.riextensions.admanager.promoanims;

import com.taltavik.riextensions.admanager.implementations.ServerSideAdCacheManager;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

/**
 * One place in the game where a promo can show (menu, level select ...). applyResponse takes the
 * server's entry for it: ids, target link, bounds and its files (videothumb.png, frame.png,
 * video.webm), which are downloaded into the promo folder. The spot is enabled once all are there.
 */
public class PromoSpot {

    public enum AdType { VIDEO, TRANSPARENT_WEB_VIEW, SCROLLABLE }

    public String name;
    public int horizontalAlign;
    public int verticalAlign;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean enabled;
    public AdType adType = AdType.VIDEO;
    public String campaignId = "NA";
    public String spotId = "NA";
    public String clickUrl = "";
    public File[] assetFiles;
    public JSONObject response;
    public long lastFetchTime;
    public boolean dismissed;
    public boolean failed;
    public boolean shown;
    /** Fetched before the user's identity could be sent; refetched once it can. */
    public boolean identityRefreshPending;

    public PromoSpot(String name, int horizontalAlign, int verticalAlign) {
        this.name = name;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public void applyResponse(JSONObject entry, boolean anonymous) {
        lastFetchTime = System.currentTimeMillis();
        identityRefreshPending = anonymous;
        response = entry;
        failed = false;
        if (entry == null) {
            enabled = false;
            assetFiles = null;
            return;
        }
        spotId = entry.optString("config_id", spotId);
        campaignId = entry.optString("campaign_id", campaignId);
        clickUrl = entry.optString("click_url", clickUrl);
        x = (float) entry.optDouble("x", x);
        y = (float) entry.optDouble("y", y);
        width = (float) entry.optDouble("width", width);
        height = (float) entry.optDouble("height", height);
        String type = entry.optString("ad_type", "VIDEO").toUpperCase(Locale.ROOT);
        adType = type.equals("TRANSPARENT_WEB_VIEW") ? AdType.TRANSPARENT_WEB_VIEW : type.equals("SCROLLABLE") ? AdType.SCROLLABLE : AdType.VIDEO;
        assetFiles = downloadFiles(entry.opt("files"));
        enabled = assetFiles != null;
    }

    /** files is {name: url} or [url, ...]; null when one could not be had. */
    public File[] downloadFiles(Object files) {
        try {
            File folder = new File(PromoAnimationManager.getPromoDir("promoAnim"), spotId);
            folder.mkdirs();
            java.util.ArrayList<File> result = new java.util.ArrayList<>();
            if (files instanceof JSONObject) {
                Iterator<String> names = ((JSONObject) files).keys();
                while (names.hasNext()) {
                    String fileName = names.next();
                    result.add(download(((JSONObject) files).getString(fileName), new File(folder, fileName)));
                }
            } else if (files instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) files).length(); i++) {
                    String url = ((JSONArray) files).getString(i);
                    result.add(download(url, new File(folder, url.substring(url.lastIndexOf('/') + 1))));
                }
            }
            for (File file : result) {
                if (file == null) {
                    return null;
                }
            }
            return result.toArray(new File[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public File download(String url, File target) {
        if (target.exists() || Utility.downloadFile(url, target.getPath())) {
            return target;
        }
        return null;
    }

    public void onRefetched(String reason, JSONObject entry, boolean anonymous) {
        applyResponse(entry, anonymous);
        logEvent("refetched_" + reason);
    }

    public boolean needsRefetch(long intervalMs) {
        return System.currentTimeMillis() - lastFetchTime >= intervalMs;
    }

    /** For the tester log: null for a spot never answered, else its name and answer age. */
    public String describeRefetchState(long intervalMs) {
        if (response == null) {
            return null;
        }
        return name + ":" + ((System.currentTimeMillis() - lastFetchTime) / 1000) + "s";
    }

    public boolean needsIdentityRefresh() {
        return identityRefreshPending;
    }

    public void onIdentityRefreshQueued() {
        identityRefreshPending = false;
    }

    public boolean hasAd() {
        return enabled && assetFiles != null;
    }

    public String getAdName() {
        return campaignId;
    }

    /** The package the click link promotes (its q= or id= parameter). */
    public String getTargetPackage() {
        String target = PromoWidget.extractQueryParam(clickUrl);
        if (target.isEmpty() && clickUrl.contains("id=")) {
            target = clickUrl.substring(clickUrl.indexOf("id=") + 3).split("&")[0];
        }
        return target;
    }

    public void resetAd() {
        shown = false;
        dismissed = false;
    }

    public void resetDismissed() {
        dismissed = false;
    }

    public void markFailed() {
        failed = true;
        enabled = false;
    }

    public void markShown() {
        shown = true;
    }

    public void logEvent(String event) {
        ServerSideAdCacheManager.logPromoEventForTester(event, name, spotId, enabled ? "enabled" : "disabled", failed ? "failed" : "ok");
    }
}
