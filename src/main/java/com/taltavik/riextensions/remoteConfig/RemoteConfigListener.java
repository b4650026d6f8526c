package com.taltavik.riextensions.remoteConfig;

/**
 * Told once the remote config is ready (fetched, from the cache on a timeout, or refetched). The
 * manager calls onRemoteConfigResult; a listener may take it under either name.
 */
public interface RemoteConfigListener {

    default void onRemoteConfigResult(RemoteConfigManager.RemoteConfigState state) {
        onRemoteConfigAvailable(state);
    }

    default void onRemoteConfigAvailable(RemoteConfigManager.RemoteConfigState state) {
    }
}
