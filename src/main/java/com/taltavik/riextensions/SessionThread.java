package com.taltavik.riextensions;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The session of one start: events handed to it (handleEvent) are logged in order on its own
 * thread, with the time in foreground. sendPending logs the queue at once.
 */
public class SessionThread extends Thread {
    public final JSONObject serverFeedback;
    public final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    public volatile boolean running = true;
    public long focusStart = System.currentTimeMillis();
    public long foregroundMillis;

    public SessionThread(JSONObject serverFeedback) {
        super("session_thread");
        this.serverFeedback = serverFeedback;
    }

    public void handleEvent(String event) {
        events.offer(event);
    }

    public synchronized void sendPending() {
        String event;
        while ((event = events.poll()) != null) {
            send(event);
        }
    }

    public void send(String event) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("event", event);
        params.put("foregroundSec", "" + (foregroundMillis / 1000));
        AnalyticsManager.logEvent("ri_session_event", params, false);
    }

    public void onFocusGained() {
        focusStart = System.currentTimeMillis();
    }

    public void onFocusLost() {
        foregroundMillis += System.currentTimeMillis() - focusStart;
    }

    public void shutdown() {
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            try {
                send(events.take());
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
