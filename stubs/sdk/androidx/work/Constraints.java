// Stand-in for AndroidX WorkManager (androidx.work, an AAR no build here brings). Only what
// riextensions/pushmessage calls: a one-time request runs its Worker once on a background thread
// after its initial delay (the network constraint is not checked); tags let pending work be
// cancelled.
package androidx.work;

public class Constraints {
    public NetworkType requiredNetworkType = NetworkType.NOT_REQUIRED;

    public static class Builder {
        public final Constraints constraints = new Constraints();

        public Builder setRequiredNetworkType(NetworkType type) {
            constraints.requiredNetworkType = type;
            return this;
        }

        public Constraints build() {
            return constraints;
        }
    }
}
