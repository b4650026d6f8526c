/*
 * Forwards the listener's open and event callbacks to the network manager, passing the event
 * arguments through unchanged.
 */
package app.services;

import platform.bridge.EventListener;

import app.network.NetworkManager;

public class NetworkBridge extends EventListener {
    @Override
    public void onOpen() {
        NetworkManager.start();
    }

    @Override
    public void onEvent(String str, String str2, boolean z) {
        NetworkManager.send(str, str2, z);
    }
}
