package com.taltavik.riextensions.remoteConfig;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Remote config values: the "remote_config" object of the server feedback. Each set of values is
 * kept in the "_ri_remote_config_" prefs file, so a start that gets no feedback before the fetch
 * timeout uses the last values. Listeners hear once the values are ready, and again on a refetch.
 */
public class RemoteConfigManager {

    public enum RemoteConfigState { fetched, cached, timeout, refetched }

    public static final String PREFS_FILE = "_ri_remote_config_";

    public static DictionaryKeyValue values = new DictionaryKeyValue();
    public static ArrayList<RemoteConfigListener> listeners = new ArrayList<>();
    public static volatile boolean ready;
    /** The state of the values, as an ordinal of RemoteConfigState; -999 until they are ready. */
    public static int remoteConfigState = -999;
    /** Server-side ads every how many popups (key "popupAdFrequency"). */
    public static int popupAdFrequency = 0;
    public static Thread waitThread;

    public static void reset() {
        values = new DictionaryKeyValue();
        listeners = new ArrayList<>();
        ready = false;
        remoteConfigState = -999;
        waitThread = null;
    }

    /** Waits for the first server feedback and applies its remote config. */
    public static void init() {
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ExtensionManager.serverFeedbackDone && !ready) {
                    Utility.sleep(100);
                }
                if (!ready) {
                    if (ExtensionManager.serverFeedback != null) {
                        updateConfig(ExtensionManager.serverFeedback, RemoteConfigState.fetched);
                    } else {
                        useStoredValues(RemoteConfigState.cached);
                    }
                }
            }
        }, "remote_config");
        waitThread.start();
    }

    public static void initialize() {
        if (waitThread == null) {
            init();
        }
    }

    /** Applies the last feedback received, if any. */
    public static void update() {
        if (ExtensionManager.serverFeedback != null) {
            updateConfig(ExtensionManager.serverFeedback, RemoteConfigState.refetched);
        }
    }

    /** The feedback did not come in time: the stored values are used. */
    public static void onFetchTimeout(long startTime) {
        if (!ready) {
            useStoredValues(RemoteConfigState.timeout);
        }
    }

    public static synchronized void updateConfig(JSONObject feedback, RemoteConfigState state) {
        DictionaryKeyValue newValues = new DictionaryKeyValue();
        try {
            JSONObject config = feedback.has("remote_config") ? feedback.getJSONObject("remote_config") : new JSONObject();
            Iterator<String> keys = config.keys();
            android.content.SharedPreferences.Editor editor = Utility.getPrefs(PREFS_FILE).edit();
            editor.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = config.get(key).toString();
                newValues.put(key, value);
                editor.putString(key, value);
            }
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setValues(newValues);
        markReady(state);
    }

    public static synchronized void useStoredValues(RemoteConfigState state) {
        DictionaryKeyValue stored = new DictionaryKeyValue();
        try {
            for (Map.Entry<String, ?> entry : Utility.getPrefs(PREFS_FILE).getAll().entrySet()) {
                stored.put(entry.getKey(), "" + entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setValues(stored);
        markReady(state);
    }

    /**
     * The map stays the same object: Game keeps the one it got first (populateRemoteConfigValues)
     * and reads later values through it.
     */
    public static synchronized void setValues(DictionaryKeyValue newValues) {
        values.clear();
        values.putAll(newValues);
    }

    public static void markReady(RemoteConfigState state) {
        try {
            popupAdFrequency = Integer.parseInt(getString("popupAdFrequency", "0"));
        } catch (Exception e) {
            popupAdFrequency = 0;
        }
        remoteConfigState = state.ordinal();
        ready = true;
        ArrayList<RemoteConfigListener> copy = new ArrayList<>(listeners);
        for (RemoteConfigListener listener : copy) {
            try {
                listener.onRemoteConfigResult(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** A listener added after the values are ready hears at once. */
    public static void addListener(RemoteConfigListener listener) {
        listeners.add(listener);
        if (ready) {
            listener.onRemoteConfigResult(RemoteConfigState.values()[remoteConfigState]);
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (String) value;
    }

    public static String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static String getConfigData(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public static DictionaryKeyValue getRemoteConfigValues() {
        return values;
    }
}
