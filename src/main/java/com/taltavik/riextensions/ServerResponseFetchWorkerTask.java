package com.taltavik.riextensions;

import android.content.Context;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Fetches the server feedback in the background after a failed start-up fetch, and caches it
 * (marked isFetchedByWorker) for the next start. No WorkManager here: a plain thread, retrying
 * a few times while the app runs.
 */
public class ServerResponseFetchWorkerTask {
    public static Thread worker;

    public static synchronized void scheduleWorker(Context context, final String params) {
        cancelWorker(context);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; attempt < 3 && !Thread.currentThread().isInterrupted(); attempt++) {
                    String response = Utility.sendRequest("https://api.example/BackendManager/BackendManager.php", params, "POST", 100);
                    if (response != null) {
                        try {
                            org.json.JSONObject json = new org.json.JSONObject(response);
                            json.put("isFetchedByWorker", true);
                            json.put("response_timestamp", System.currentTimeMillis());
                            ExtensionManager.cacheServerResponse(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    Utility.sleep(60000);
                }
            }
        }, "server_response_fetch");
        worker.start();
    }

    public static synchronized void cancelWorker(Context context) {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
}
