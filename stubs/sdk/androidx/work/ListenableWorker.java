// Stand-in for AndroidX WorkManager (androidx.work, an AAR no build here brings). Only what
// riextensions/pushmessage calls: a one-time request runs its Worker once on a background thread
// after its initial delay (the network constraint is not checked); tags let pending work be
// cancelled.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    public final Context context;
    public final WorkerParameters parameters;

    public ListenableWorker(Context context, WorkerParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    public Context getApplicationContext() {
        return context;
    }

    public Data getInputData() {
        return parameters.inputData;
    }

    public static class Result {
        public final String state;

        public Result(String state) {
            this.state = state;
        }

        public static Result success() {
            return new Result("success");
        }

        public static Result failure() {
            return new Result("failure");
        }

        public static Result retry() {
            return new Result("retry");
        }
    }
}
