package com.taltavik.riextensions.sdk;

import org.json.JSONObject;

/**
 * The feedback side (rate-me and support prompts) of the server feedback: keeps its "feedback"
 * object for the game to read.
 */
public class FeedbackSdk {
    public JSONObject feedbackConfig;
    public boolean initialized;

    public void onCreate() {
        feedbackConfig = null;
    }

    public void initialize() {
        initialized = true;
    }

    public void onServerFeedback(JSONObject serverFeedback) {
        feedbackConfig = serverFeedback == null ? null : serverFeedback.optJSONObject("feedback");
    }
}
