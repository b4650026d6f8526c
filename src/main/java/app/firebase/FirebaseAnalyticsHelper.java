/*
 * Keeps one FirebaseAnalytics instance in a static field and forwards events, user properties and
 * collection toggles to it, plus two calls on the FirebaseMessaging singleton. init must run
 * first, because every analytics method dereferences the field, which is null until then. The
 * messaging methods do not depend on init.
 */
package app.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseAnalyticsHelper {
	/** For analytics and others*/
	public static FirebaseAnalytics analytics;
	
	public static void init(Context context) {
		analytics = FirebaseAnalytics.getInstance(context);
	}
	
	public static void logEvent(String name, Bundle params) {
		analytics.logEvent(name, params);
	}
	
	public static void setUserProperty(String name, String value) {
		analytics.setUserProperty(name, value);
	}
	
	/** For messaging */
	public static void setMessagingEnabled(boolean flag) {
		// Only this method catches exceptions, printing them instead of passing them on.
		try {
			FirebaseMessaging.getInstance();
			FirebaseMessaging.getInstance().B(flag);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void addTokenListener(OnCompleteListener listener) {
		FirebaseMessaging.getInstance().t().addOnCompleteListener(listener);
	}
	
	/**
	 * Applies the flag and returns that same value.
	 */
	public static boolean setAnalyticsEnabled(boolean flag) {
		if(flag) {
			analytics.setAnalyticsCollectionEnabled(true);
			return true;
		} else {
			analytics.setAnalyticsCollectionEnabled(false);
			return false;
		}
	}
	
	/**
	 * Both listeners go on the task that a() returns, so analytics must already be set by init.
	 */
	public static void addTaskListeners(OnSuccessListener success, OnFailureListener failure) {
		analytics.a().addOnSuccessListener(success).addOnFailureListener(failure);
	}
}
