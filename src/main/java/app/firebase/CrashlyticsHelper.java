/*
 * Static wrappers over the FirebaseCrashlytics singleton: one toggles collection, one passes a
 * line of text on, and one records a throwable.
 */
package app.firebase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsHelper {
	public static void setCollectionEnabled(boolean flag) {
		// Only the toggle catches exceptions, printing their stack trace; log and recordException
		// let any failure reach the caller.
		try {
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void log(String data) {
		FirebaseCrashlytics.getInstance().d(data);
	}
	
	public static void recordException(Throwable error) {
		FirebaseCrashlytics.getInstance().recordException(error);
	}
}
