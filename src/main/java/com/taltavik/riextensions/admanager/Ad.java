package com.taltavik.riextensions.admanager;

/**
 * One ad of one network for one spot, as the waterfall in AdManager loads and shows it. Subclasses
 * load in cacheAd (or load), show in showAd (or show), and report through AdManager. The names
 * in each pair lead to one body, so a network may implement either.
 */
public abstract class Ad {

    public String networkName;
    public String adUnitID;
    public String responseID;
    public String mediationNetwork = "NA";
    /** Load timeout of the waterfall entry, in seconds. */
    public int timeOut;
    public long cacheAdStartTime;
    public long cacheAdEndTime;
    public String failureCode = "NA";
    public String failureReason = "NA";

    /** Loads the ad, blocking until it is loaded (true) or failed (false). */
    public boolean cacheAd(String spot, String adUnitId) throws Exception {
        return load(spot, adUnitId);
    }

    public boolean load(String spot, String adUnitId) throws Exception {
        return false;
    }

    public void showAd(String spot) {
        show(spot);
    }

    public void show(String spot) {
    }

    /** Whether the ad came on screen after showAd; AdManager cancels it when not. */
    public boolean isShown() {
        return isReady();
    }

    public boolean isReady() {
        return true;
    }

    /** Gives up the ad: a waiting load returns false and a later close no longer resumes the game. */
    public void cancelAd() {
        cancel();
    }

    public void cancel() {
        close();
    }

    public void close() {
        destroy();
    }

    public void destroy() {
    }

    public void setCacheAdStartTime() {
        cacheAdStartTime = System.currentTimeMillis();
    }

    public void setCacheAdEndTime() {
        cacheAdEndTime = System.currentTimeMillis();
    }

    public float getCacheDurationTimeInSeconds() {
        if (cacheAdEndTime < cacheAdStartTime) {
            return 0f;
        }
        return (cacheAdEndTime - cacheAdStartTime) / 1000f;
    }

    public void setFailureCode(float code) {
        failureCode = "" + code;
    }

    public void setFailureReason(String reason) {
        failureReason = reason;
    }

    public String getFailureCode() {
        return failureCode;
    }

    public String getFailureReason() {
        return failureReason;
    }

    /** The store link of a house ad; network ads have none. */
    public String getStoreUrl() {
        return "";
    }

    /** The folder holding this ad's downloaded files while it is not shown yet; null for none. */
    public String getUndisplayedCacheDirectory() {
        return null;
    }
}
