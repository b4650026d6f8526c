/*
 * Runs in the background and asks ExtensionManager to refresh the back-end response once a
 * configured number of minutes has passed since the last reset. It wakes every pollDelay ms. A
 * failed refresh is retried with exponential back-off up to maxRetries times, after which the full
 * wait starts over. onServerResponse restarts the timer, and pause and resumeThread park and wake
 * the loop through the paused flag.
 */
package com.taltavik.riextensions;

import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

public class BackEndManagerResponseUpdateThread extends Thread {

    public int maxRetries ;
    public long pollDelay ;
    public long baseBackOff ;
    public long maxBackOff;
    public float thresholdMins ;
    public long startTime;

    /**
     * The time already passed since the server's response_timestamp. It is added to elapsed time
     * so the first refresh comes earlier. restartTimer sets it to zero, so it shortens only the
     * first wait.
     */
    public long headStartMs ;

    public boolean stopped = false;
    public boolean paused = false;
    public long retryAt = 0;

    public int retryCount ;
    public long backOffDelay ;


    public BackEndManagerResponseUpdateThread(JSONObject appInitializeData){
        loadConfig();
        // restartTimer clears headStartMs, so it must run before the head start is computed below.
        restartTimer("init");
        try {
            // If response_timestamp is missing, the head start is 0. Example: a thread created
            // 20000 ms after the response, with a 5-minute threshold, makes its first refresh
            // about 4 min 40 s later.
            long appInitializeResponseMS = appInitializeData.getLong("response_timestamp") ;
            headStartMs = System.currentTimeMillis() - appInitializeResponseMS;
        } catch (Exception e) {
            headStartMs = 0;
        }
        log("Started...head start ms is "+headStartMs);
    }

    public static void log(String message) {
        System.out.println("BackEndManagerResponseUpdateThread>>" + message);
    }

    public final long elapsedMs() {
        return (System.currentTimeMillis() - startTime);
    }

    public final void loadConfig(){
        maxRetries = AppInitializeConfig.getInstance().getMaxRetryCount() ;
        pollDelay = AppInitializeConfig.getInstance().getPollDelay() ;
        baseBackOff = AppInitializeConfig.getInstance().getBaseBackOff() ;
        maxBackOff = AppInitializeConfig.getInstance().getMaxBackOff();
        thresholdMins = AppInitializeConfig.getInstance().getThresholdMins();
    }

    public void pause(){
        try {
            log("Paused");
            paused = true;
        } catch (Exception e) {
            stopped = true;
        }
    }

    public void resumeThread(){
        try {
            log("Resumed");
            paused = false;
            // Interrupting the thread lets it leave the long sleep it entered while paused.
            this.interrupt();
        } catch (Exception ignore) {
            stopped = true;
        }
    }

    public void onServerResponse(){
        log("Reset on Server response");
        restartTimer("refetch");
    }

    public final void restartTimer(String source){
        headStartMs = 0;
        retryCount = 0;
        backOffDelay = 0;
        startTime = System.currentTimeMillis();
        log("Reset "+source);
    }

    @Override
    public void run() {
        // Any exception ends the loop, and the thread stops without a message.
        try {
            while (!stopped) {
                if(paused){
                    log("Paused " + elapsedMs());
                    // Sleeps for the largest int value in ms, which in practice waits until
                    // resumeThread interrupts it.
                    PlatformService.sleepThread(Integer.MAX_VALUE);
                }

                long elapsedMs = (elapsedMs() + headStartMs);
                // Example: 90000 ms is 1.5 minutes.
                float elapsedMins = elapsedMs / 60000f;
                if (elapsedMins >= thresholdMins) {
                    // While a back-off deadline is set, each poll does nothing until the deadline
                    // passes. The retry itself runs on the poll after that.
                    if(retryAt != 0){
                        if(System.currentTimeMillis() > retryAt){
                            retryAt = 0;
                        }
                    }else {
                        log("Threshold Exceeded " + elapsedMs);
                        // With no network, no refresh is attempted and no retry is counted.
                        if (Utility.isNetworkAvailable()) {
                            if (!ExtensionManager.refreshBackEndResponse("responseUpdateThreadTimeout")) {
                                // Example: with maxRetries 3, the fourth failure in a row restarts
                                // the timer, so the thread waits a whole threshold again.
                                if (++retryCount > maxRetries) {
                                    restartTimer("update");
                                    log("Failed, Retry Count Exceeded , Will Retry After "+ thresholdMins +" mins");
                                } else {
                                    // The back-off doubles and is capped at maxBackOff. With
                                    // baseBackOff 1000 and maxBackOff 30000, retries 1 to 5 wait
                                    // 2000, 4000, 8000, 16000 and then 30000 ms.
                                    backOffDelay = Math.min(baseBackOff * (1L << retryCount), maxBackOff);
                                    log("Failed, Retry Count " + retryCount + " , backOffDelay " + backOffDelay);
                                    retryAt = (System.currentTimeMillis() + backOffDelay);
                                }

                            } else {
                                log("Success " + elapsedMs);
                            }
                        }
                    }
                }
                PlatformService.sleepThread((int) pollDelay);
                backOffDelay = 0;
            }
        } catch (Exception ignore) {
        }
    }

}
