/*
 * Starts the ad session manager when the platform initializes; release does nothing.
 */
package app.services;

import platform.bridge.PlatformBase;

import app.ads.AdSessionManager;

public class RuntimeBridge extends PlatformBase {
    @Override
    public void initialize() {
        AdSessionManager.init();
    }

    @Override
    public void release() {
    }
}
