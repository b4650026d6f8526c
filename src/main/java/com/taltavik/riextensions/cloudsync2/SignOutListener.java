package com.taltavik.riextensions.cloudsync2;

/**
 * Result of a sign-out. A login service may also report the time it allows itself.
 */
public interface SignOutListener {
    void onResult(boolean success);

    default void onProgress(float totalSeconds) {
    }
}
