package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.Utility;

/**
 * One entry of a spot's waterfall: network, unit id, load timeout (s) and how many loads it may be
 * asked for before it is skipped (cacheCount, refilled to maxCacheCount). The count is kept in the
 * prefs per spot and network, unless resetCacheCountOnExit starts each session from the maximum.
 */
public class AdConfig {
    public String adNetworkName;
    public int timeOut;
    public int maxCacheCount;
    public int cacheCount;
    public String adUnitID;
    public String spot = "";
    public boolean resetCacheCountOnExit = true;
    public boolean isIgnored;
    public boolean isUnfilled;

    public AdConfig(String adNetworkName, int timeOut, int maxCacheCount, String adUnitID) {
        this.adNetworkName = adNetworkName;
        this.timeOut = timeOut;
        this.maxCacheCount = maxCacheCount;
        this.cacheCount = maxCacheCount;
        this.adUnitID = adUnitID;
    }

    public AdConfig withSpot(String spot, boolean resetCacheCountOnExit) {
        this.spot = spot;
        this.resetCacheCountOnExit = resetCacheCountOnExit;
        if (!resetCacheCountOnExit) {
            try {
                cacheCount = Integer.parseInt(Utility.getPref(prefKey(), "" + maxCacheCount));
            } catch (Exception e) {
                cacheCount = maxCacheCount;
            }
        }
        return this;
    }

    public String prefKey() {
        return "adCacheCount_" + spot + "_" + adNetworkName;
    }

    public void saveCacheCount() {
        try {
            Utility.setPref(prefKey(), "" + cacheCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetCacheCount() {
        cacheCount = maxCacheCount;
        saveCacheCount();
    }
}
