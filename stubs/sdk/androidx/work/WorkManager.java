// Stand-in for AndroidX WorkManager (androidx.work, an AAR no build here brings). Only what
// riextensions/pushmessage calls: a one-time request runs its Worker once on a background thread
// after its initial delay (the network constraint is not checked); tags let pending work be
// cancelled.
package androidx.work;

import android.content.Context;

import java.util.ArrayList;

public class WorkManager {
    public static WorkManager instance;
    public final Context context;
    public final ArrayList<Object[]> pending = new ArrayList<>();

    public WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public void enqueue(final OneTimeWorkRequest request) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(request.initialDelayMillis);
                    Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.inputData));
                    worker.doWork();
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "work");
        synchronized (pending) {
            pending.add(new Object[]{request, thread});
        }
        thread.setDaemon(true);
        thread.start();
    }

    public void cancelAllWorkByTag(String tag) {
        synchronized (pending) {
            for (Object[] entry : new ArrayList<>(pending)) {
                if (((OneTimeWorkRequest) entry[0]).tags.contains(tag)) {
                    ((Thread) entry[1]).interrupt();
                    pending.remove(entry);
                }
            }
        }
    }
}
