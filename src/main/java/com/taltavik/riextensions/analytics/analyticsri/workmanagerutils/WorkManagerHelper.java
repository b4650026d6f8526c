package com.taltavik.riextensions.analytics.analyticsri.workmanagerutils;

import java.util.HashMap;

/**
 * Background work of the extension layer by unique name (e.g. "CLOUD_SYNC_WORKER"). No WorkManager
 * is linked here: work runs on plain threads, which cancelWork interrupts.
 */
public class WorkManagerHelper {
    public static final HashMap<String, Thread> work = new HashMap<>();

    public static synchronized void enqueueWork(String name, Runnable task) {
        cancelWork(name);
        Thread thread = new Thread(task, name);
        work.put(name, thread);
        thread.start();
    }

    public static synchronized void cancelWork(String name) {
        Thread thread = work.remove(name);
        if (thread != null) {
            thread.interrupt();
        }
    }
}
