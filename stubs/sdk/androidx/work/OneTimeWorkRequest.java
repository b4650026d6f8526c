// Stand-in for AndroidX WorkManager (androidx.work, an AAR no build here brings). Only what
// riextensions/pushmessage calls: a one-time request runs its Worker once on a background thread
// after its initial delay (the network constraint is not checked); tags let pending work be
// cancelled.
package androidx.work;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
    public Class<? extends Worker> workerClass;
    public Constraints constraints;
    public Data inputData = new Data();
    public HashSet<String> tags = new HashSet<>();
    public long initialDelayMillis;

    public static class Builder {
        public final OneTimeWorkRequest request = new OneTimeWorkRequest();

        public Builder(Class<? extends Worker> workerClass) {
            request.workerClass = workerClass;
        }

        public Builder setConstraints(Constraints constraints) {
            request.constraints = constraints;
            return this;
        }

        public Builder setInputData(Data data) {
            request.inputData = data;
            return this;
        }

        public Builder addTag(String tag) {
            request.tags.add(tag);
            return this;
        }

        public Builder setInitialDelay(long delay, TimeUnit unit) {
            request.initialDelayMillis = unit.toMillis(delay);
            return this;
        }

        public OneTimeWorkRequest build() {
            return request;
        }
    }
}
