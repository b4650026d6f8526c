package com.taltavik.riextensions.rewards;

/**
 * Rewards granted from outside the game (a notification or the server): the listener and callback
 * registered here are told of them. ExtensionManager clears both at every create.
 */
public class RewardManager {
    public static Object listener;
    public static Object callback;
    public static boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void setListener(Object rewardListener) {
        listener = rewardListener;
    }

    public static void setCallback(Object rewardCallback) {
        callback = rewardCallback;
    }
}
