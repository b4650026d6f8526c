package com.taltavik.riextensions.services;

import com.taltavik.riextensions.BackEndManagerResponseUpdateThread;
import com.taltavik.riextensions.ExtensionManager;

/**
 * Starts the background services the app-initialise config asks for (launchServices): the thread
 * that refreshes the server feedback.
 */
public class ServiceLauncher {
    public static void start() {
        BackEndManagerResponseUpdateThread thread = new BackEndManagerResponseUpdateThread(
                ExtensionManager.serverFeedback != null ? ExtensionManager.serverFeedback : new org.json.JSONObject());
        ServiceRegistry.services.add(thread);
        thread.start();
    }
}
