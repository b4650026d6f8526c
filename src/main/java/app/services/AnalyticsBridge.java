/*
 * Adapts the app's analytics logger interface to Firebase Analytics and Crashlytics helpers. Most
 * methods forward their arguments to one static helper call, and the class holds no state of its
 * own.
 */
package app.services;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.callbacks.AnalyticsLogger;
import app.events.LogSink;
import app.firebase.CrashlyticsHelper;
import app.firebase.FirebaseAnalyticsHelper;

public class AnalyticsBridge implements AnalyticsLogger {
    @Override
    public void logEvent(String str, Bundle bundle) {
        FirebaseAnalyticsHelper.logEvent(str, bundle);
    }

    @Override
    public void setUserProperty(String str, String str2) {
        FirebaseAnalyticsHelper.setUserProperty(str, str2);
    }

    @Override
    public void initialize(Context context) {
        FirebaseAnalyticsHelper.init(context);
    }

    @Override
    public void setCollectionEnabled(boolean z) {
        // The collection flag is handed to the analytics helper's messaging setting.
        FirebaseAnalyticsHelper.setMessagingEnabled(z);
    }

    @Override
    public void setDefaultEnabled(boolean z) {
        CrashlyticsHelper.setCollectionEnabled(z);
    }

    @Override
    public void recordException(Throwable th) {
        CrashlyticsHelper.recordException(th);
    }

    @Override
    public boolean setEnabledFlag(boolean z) {
        return FirebaseAnalyticsHelper.setAnalyticsEnabled(z);
    }

    @Override
    public void log(String str) {
        CrashlyticsHelper.log(str);
    }

    @Override
    public void setListener(final LogSink sink) {
        // Success text goes to the sink's info channel. A failure goes to its error channel as the
        // exception message, which may be null.
        FirebaseAnalyticsHelper.addTaskListeners(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String str) {
                sink.logInfo(str);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                sink.logError(exc.getMessage());
            }
        });
    }

    @Override
    public String getValue(String str) {
        // The argument is returned unchanged except the key "param_value", which becomes "value".
        // A null argument throws NullPointerException from equals.
        if (!str.equals("param_value")) {
            return str;
        }
        return "value";
    }

    @Override
    public void removeListener(final LogSink sink) {
        // Registers a completion listener on the helper's token task. A failed task sends a
        // one-element array holding null to the error channel; a successful one sends its result,
        // in a one-element array, to the info channel.
        FirebaseAnalyticsHelper.addTokenListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                if (!task.isSuccessful()) {
                    sink.logError(new String[]{null});
                    return;
                }
                String[] strArr = {(String) task.getResult()};
                sink.logInfo(strArr);
            }
        });
    }
}
