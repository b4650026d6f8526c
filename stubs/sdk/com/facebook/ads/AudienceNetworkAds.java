// Stand-in for Facebook Audience Network (com.facebook.ads), which no registry here serves. Written
// from the calls in riextensions/admanager; only the members those calls use. It loads at once,
// shows by reporting displayed, impression and dismissed (completed and closed for a rewarded
// video) to the listener the caller registered, and never pays.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult initResult);
    }

    public static class InitResult {
        public boolean isSuccess() {
            return true;
        }

        public String getMessage() {
            return "initialized";
        }
    }

    public static class InitSettingsBuilder {
        public InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Completes at once. */
        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult());
            }
        }
    }
}
