// Stand-in for AndroidX WorkManager (androidx.work, an AAR no build here brings). Only what
// riextensions/pushmessage calls: a one-time request runs its Worker once on a background thread
// after its initial delay (the network constraint is not checked); tags let pending work be
// cancelled.
package androidx.work;

import java.util.HashMap;

public class Data {
    public final HashMap<String, String> values = new HashMap<>();

    public String getString(String key) {
        return values.get(key);
    }

    public static class Builder {
        public final Data data = new Data();

        public Builder putString(String key, String value) {
            data.values.put(key, value);
            return this;
        }

        public Data build() {
            return data;
        }
    }
}
