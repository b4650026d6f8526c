package com.taltavik.riextensions.admanager;

/**
 * The state of one load attempt, shared between AdManager.fetchAdWithTimeout and its loader thread.
 */
public class HouseAdState {
    public Ad ad;
    public volatile boolean isFinished;
    public volatile boolean isTimedOut;
}
