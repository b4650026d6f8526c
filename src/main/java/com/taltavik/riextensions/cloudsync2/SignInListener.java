package com.taltavik.riextensions.cloudsync2;

import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;

/**
 * Result of a sign-in: whether it succeeded and whether the app restarts to load cloud data.
 * A login service may also report the time it allows itself and the user's profile picture.
 */
public interface SignInListener {
    void onResult(boolean success, boolean restart);

    default void onProgress(float timeoutSec) {
    }

    default void onTexture(HashMap userInfo, Texture profilePic) {
    }
}
