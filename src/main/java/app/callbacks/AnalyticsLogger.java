/*
 * Declares what an analytics backend offers: setup with a Context, log lines, exception records,
 * named events with Bundle parameters, user properties, LogSink listeners and several enable
 * flags.
 */
package app.callbacks;

import android.content.Context;
import android.os.Bundle;

import app.events.LogSink;

public interface AnalyticsLogger {
	boolean setEnabledFlag(boolean flag);
	void initialize(Context context);
	void removeListener(LogSink sink);
	void setCollectionEnabled(boolean flag);
	void setListener(LogSink sink);
	void log(String data);
	void recordException(Throwable error);
	void setDefaultEnabled(boolean flag);
	String getValue(String value);
	void logEvent(String eventName, Bundle params);
	void setUserProperty(String property, String value);

}
