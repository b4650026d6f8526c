package com.taltavik.riextensions.services;

import java.util.ArrayList;

/**
 * The background services started this session (ServiceLauncher); reset at every start.
 */
public class ServiceRegistry {
    public static ArrayList<Thread> services = new ArrayList<>();

    public static synchronized void reset() {
        for (Thread service : services) {
            service.interrupt();
        }
        services.clear();
    }
}
