package com.taltavik.riextensions.cloudsync2;

/**
 * Result of a sign-in: whether it succeeded and whether the app restarts to load cloud data.
 */
public interface SignInListener {
    void onResult(boolean success, boolean restart);
}
