/*
 * Samples memory, heap and thermal stats and watches whether the Android main looper keeps
 * running, reporting a long block to analytics and the crash reporter and, when configured,
 * killing the process before a deadline. JSON config reaches applyConfig through the constructor
 * or reconfigure; it destroys any old watchdog, creates a single-thread executor and an optional
 * UiWatchdog, and starts monitoring when the app is in the foreground. The watchdog either runs
 * its own thread that posts heartbeat ticks to the main handler, or installs an ANRWatchDog
 * interceptor. Both paths turn a marker timestamp into a block age and ask computeWaitTime how
 * long remains before a kill. Static touch state filled by onMotionEvent lets the decision tell
 * active play from idle, and constructing a new observer disables the previous one.
 */
package com.taltavik.riextensions.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;


import com.badlogic.gdx.Gdx;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ExtensionManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import com.taltavik.riextensions.analytics.AnalyticsManager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * Samples device performance stats and watches the UI thread for ANRs, optionally
 * killing the process when the UI thread stays blocked past the configured deadline.
 * <p>
 * The UI thread is watched either by a dedicated thread that posts heartbeat ticks
 * to the main looper ({@link UiThreadMonitor}) or, when {@code useLegacyANRWatchdog}
 * is set, by an {@link ANRWatchDog}. Both share the decision logic in
 * {@link UiWatchdog#computeWaitTime}.
 */
public class PerformanceObserver
{
    /**
     * Returned by isSupported, which isKillEnabled also requires before any kill.
     */
    public static final boolean supported = true;
    /**
     * The constructor disables the previous observer before replacing it here; disable clears it
     * only while it still refers to the object being disabled.
     */
    private static volatile PerformanceObserver instance;
    /**
     * Wall-clock time in ms of the last touch event; 0 means no touch seen yet.
     */
    private static volatile long lastTouchTime = 0;
    /**
     * Pointers currently held down, written by the static touch methods and read by the watchdog
     * thread; a non-empty queue selects the "pointer_down" deadline.
     */
    static ConcurrentLinkedQueue<TouchPointer> touchedPointers = new ConcurrentLinkedQueue<>();

    /**
     * Lower-case package-name prefixes; when activityStatus starts with one of them,
     * case-insensitively, the decision treats an ad as being on top.
     */
    private static final String[] AD_PACKAGE_PREFIXES = {
            "com.google.android.gms.ads.",
            "com.unity3d.",
            "com.facebook.ads.",
            "com.applovin.",
            "com.mbridge.",
            "com.mintegral.",
            "com.ironsource.",
            "com.vungle.",
            "com.chartboost.",
            "com.inmobi.",
            "com.bytedance.sdk.openadsdk.",
            "com.adcolony."
    };

    private final Context context;
    private final Handler mainHandler;

    /**
     * Replaced or nulled by applyConfig and stopUiMonitor; readers copy it into a local first so a
     * concurrent swap cannot null it between the check and the call.
     */
    private volatile UiWatchdog uiMonitor;
    /**
     * Runs stats samples and background file and exit-info work; when null, runOnBackground starts
     * a one-off thread instead.
     */
    private volatile ExecutorService executor;

    private volatile boolean monitoring;
    private volatile boolean enabled = false;
    /**
     * Minimum uptime gap in ms between stats samples; the 2.5 s default becomes 2500.
     */
    private volatile long profileSampleMs = 2500;
    /**
     * Day number (epoch ms / 86,400,000, a UTC day) on which a visible ANR exit was found; -1 when
     * none was found or the lookup has not finished.
     */
    private volatile long lastAnrDay = -1;
    /**
     * Set from updateActivityStatus; checked against the ad prefixes and logged as activityOnTop.
     */
    private volatile String activityStatus = "not_set";
    /**
     * Uptime of the last accepted ping; it starts at 0, so the first ping once uptime exceeds
     * profileSampleMs samples at once.
     */
    private long lastNoticeTime;

    /**
     * -999 means never read; NaN is stored below API R; buildDeviceStats reports both as -999.
     */
    private volatile float thermalHeadroom = -999f;
	/**
	 * Thermal polling state, used only inside sampleSystemStats on the executor.
	 */
	private long lastThermalPollTime;
	private int thermalFailCount;
	private boolean thermalUnsupported;


    // System Stats
    public float totalRamMb;
    /**
     * In MB, written by sampleSystemStats and read by buildDeviceStats; they stay 0 until the
     * first sample.
     */
    public float availableRamMb;
    public float usedHeapMb;
    public float maxHeapMb;
    public float availableHeapMb;

    public PerformanceObserver(Context context, JSONObject config)
    {
		// Stops the previous observer's watchdog thread and executor before this one takes over.
		stopInstance();
		instance = this;
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Touch state is static, so touches recorded for an earlier observer are dropped here.
        lastTouchTime = 0;
		touchedPointers.clear();
        // Must run last: applyConfig may start monitoring straight away, and the heartbeat posts
        // through mainHandler.
        applyConfig(config);
    }

    // ─────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────

	public void reconfigure(JSONObject config)
	{
		// Errors are only printed, so a bad config cannot propagate to the caller.
		try
		{
			applyConfig(config);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * startMonitoring and stopMonitoring return early on their monitoring flag, so repeated calls
     * have no extra effect.
     */
    public void resume() { startMonitoring(); }

    public void pause() { stopMonitoring(); }

    public void updateActivityStatus(boolean isClear, String newkey)
    {
        // The name is stored whether focus was gained or lost.
        activityStatus = newkey;
        if (!isClear) touchedPointers.clear();
    }

	private static void stopInstance()
	{
		PerformanceObserver current = instance;
		if (current != null) current.disable();
	}

	public static void release()
	{
		// Clears pointers as well, but lastTouchTime keeps its value until the next constructor.
		stopInstance();
		instance = null;
		touchedPointers.clear();
    }

	public void disable()
	{
		try
		{
			stopUiMonitor();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The watchdog goes first, then the executor; with enabled false, startMonitoring does
		// nothing until applyConfig enables it again.
		shutdownExecutor();
		monitoring = false;
		enabled = false;
		// Guarded so disabling an older observer does not clear a newer instance.
		if (instance == this) instance = null;
	}

    // ─────────────────────────────────────────────
    // Config
    // ─────────────────────────────────────────────

	private void applyConfig(JSONObject config)
	{
        // The old watchdog is destroyed on every configure, even an identical one; resetting
        // monitoring lets startMonitoring below resume the new watchdog.
        stopUiMonitor();
        monitoring = false; // forced off; startMonitoring decides

		JSONObject uiConfig = null;
		try
		{
			// A null config or a missing "enabled" key disables the observer.
			enabled = config != null && config.optBoolean("enabled", false);
			if (enabled)
			{
				// Seconds to ms, truncated: 2.5 gives 2500, 0.1 gives 100.
				profileSampleMs = (long) (config.optDouble("profile_sample_duration_in_seconds", 2.5) * 1000);
				uiConfig = config.optJSONObject("uiThreadMonitorConfig");
			}
        }
        catch (Exception e)
        {
            enabled = false;
			Log.d("PERF>>", "Performance Observer Disabled due to exception");
		}

		// Disabled: the executor stops, and the kill-marker delete falls back to a one-off thread
		// because executor is now null.
		if (!enabled)
		{
            shutdownExecutor();
            deleteAnrKillMarker();
            return;
        }

        // Kept across reconfigures; only created when absent.
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        deleteAnrKillMarker();

		// Without an enabled uiThreadMonitorConfig, uiMonitor stays null because stopUiMonitor
		// already cleared it; stats sampling still works.
		if (uiConfig != null && uiConfig.optBoolean("enabled", false))
		{
			Log.d("PERF>>", "UI thread Monitor Enabled");
			uiMonitor = new UiWatchdog(new Config(uiConfig));
		}

		// In the background, monitoring starts later through onStart.
		if (ExtensionManager.inForeground) startMonitoring();
	}

	// ─────────────────────────────────────────────
	// Monitoring lifecycle
	// ─────────────────────────────────────────────

	private void startMonitoring()
	{
		try
		{
			// Returns early when disabled or already running, so resume is not called twice on the
			// watchdog.
			if (!enabled || monitoring) return;
            monitoring = true;

            UiWatchdog m = uiMonitor;
            if (m != null)
            {
				m.resume();
				// Runs on a background thread, so hasAnrToday reads the previous day value until
				// the lookup finishes.
				recordAnrDay();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

    private void stopMonitoring()
    {
        try
        {
            if (!monitoring) return;
			monitoring = false;
			// Pointers are cleared on stop, so a touch held before backgrounding cannot later
			// select "pointer_down".
			touchedPointers.clear();

			UiWatchdog m = uiMonitor;
			if (m != null) m.pause();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	private void stopUiMonitor()
	{
		// The field is nulled before destroy, so other readers stop seeing a watchdog that is
		// being torn down.
		UiWatchdog m = uiMonitor;
		uiMonitor = null;
		if (m != null) m.destroy();
	}

	private void shutdownExecutor()
	{
		try
		{
			ExecutorService ex = executor;
			executor = null;
			// shutdownNow interrupts a running task and drops queued ones, such as a pending
			// marker delete.
			if (ex != null) ex.shutdownNow();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ─────────────────────────────────────────────
	// UI Thread Watchdog
	// ─────────────────────────────────────────────

    private final class UiWatchdog implements Runnable
    {
        private final Config config;
        /**
         * Posts ticks to the main handler; only the run loop schedules it, so it is used only
         * outside legacy mode.
         */
        private final UiThreadMonitor heartbeat = new UiThreadMonitor();

        private volatile ANRWatchDog watchDog; // non-null only in legacy mode
        private volatile boolean destroyed;
        /**
         * Starts paused, so the new thread sleeps until resume interrupts it.
         */
        private volatile boolean paused = true;

        private Thread thread;
        /**
         * Together with killReported, this limits the early ANR report to one per blocked episode;
         * a new marker re-arms it.
         */
        private long lastMarker = -1;
        private boolean killReported;
		/**
		 * Kill deadline in ms after the marker; Long.MAX_VALUE means no kill.
		 */
		private long killAtElapsed = Long.MAX_VALUE;
		/**
		 * Reason label for the latest decision; it is included in logs, reports and events.
		 */
		private String decision = "none";

        /**
         * Outside legacy mode the thread starts at once and sleeps while paused; in legacy mode
         * the ANRWatchDog is created on the first resume.
         */
        UiWatchdog(Config config)
        {
            this.config = config;
            if (!config.useLegacyWatchdog)
            {
				thread = new Thread(this, "PerfObserver_UIThreadMonitor");
				thread.start();
			}
            logMonitorState("perfObserver_uiThreadMonitorOnStart");
        }

        void resume()
        {
            if (destroyed) return;
            logMonitorState("perfObserver_uiThreadMonitorOnResume");
            Log.d("UI_THREAD_MONITOR", "UI is UnPaused");
            paused = false;
            // In legacy mode, pause stops and nulls the dog, so each resume after a pause builds a
            // fresh one.
            if (config.useLegacyWatchdog)
            {
                if (watchDog == null) startLegacyWatchDog();
            }
            else if (thread != null) thread.interrupt();
        }

        void pause()
        {
            Log.d("UI_THREAD_MONITOR", "UI is Paused");
            paused = true;
            // Cancelling removes any outstanding tick, so time spent paused is never measured as a
            // block.
            heartbeat.cancel();
            stopWatchDog();
            logMonitorState("perfObserver_uiThreadMonitorOnPause");
        }

        void destroy()
        {
            // destroyed is set before the interrupt so the woken loop exits instead of sleeping
            // again.
            destroyed = true;
            paused = true;
            heartbeat.cancel();
            stopWatchDog();
            if (thread != null) thread.interrupt();
        }

        @Override
        public void run()
        {
            while (!destroyed)
            {
                if (paused)
                {
                    // Sleeps until resume or destroy interrupts it.
                    sleepQuietly(Long.MAX_VALUE);
                    continue;
                }
                try
                {
                    long posted = heartbeat.pendingTick.get();
                    // With no tick outstanding, one is posted; the main thread setting pendingTick
                    // back to IDLE proves the looper ran.
                    if (posted == UiThreadMonitor.IDLE) heartbeat.schedule();
                    else
                    {
                        // Marker: the later of the last completed tick and one tick before the pending post.
                        long marker = Math.max(heartbeat.lastTickTime, posted - config.tickMs);
                        // Example with tickMs 50: last tick at 10,000 and a post at 10,040 give
                        // marker max(10,000, 9,990) = 10,000. After a long pause (last tick at
                        // 2,000) the marker is 9,990, so the pause is not counted. Ages under 500
                        // ms are normal.
                        if (SystemClock.uptimeMillis() - marker >= 500)
                        {
                            long waitTime = computeWaitTime(marker);
                            // A wait of 0 means the deadline minus the logging budget has been
                            // reached; killIfStillBlocked then holds this thread until the kill.
                            if (waitTime <= 0) killIfStillBlocked(marker);
                        }
                    }
                }
                catch (Throwable t) { t.printStackTrace(); }
				// Polls once per tick.
				sleepQuietly(config.tickMs);
			}
		}

        private void startLegacyWatchDog()
        {
			Log.d("ANR_WATCHDOG", "Started legacy watch dog monitor");
			// The int cast is exact because tickMs is clamped to at most 500.
			ANRWatchDog dog = new ANRWatchDog((int) config.tickMs);
			// A one-element array lets the anonymous interceptor keep the marker across calls.
			final long[] marker = {-1};

            dog.setANRInterceptor(new ANRWatchDog.ANRInterceptor()
            {
                @Override public long intercept(long duration)
                {
                    // Ignores calls after pause or destroy and from a dog that stopWatchDog has
                    // replaced; returning tickMs just postpones the report.
                    if (destroyed || paused || watchDog != dog) return config.tickMs;
                    try
                    {
                        long now = SystemClock.uptimeMillis();
                        // A duration within one tick means a fresh block, so the marker is
                        // re-anchored one tick before its start: now 20,000, duration 50, tick 50
                        // gives 19,900. Later calls keep the marker, so the age grows.
                        if (duration <= config.tickMs || marker[0] < 0)
                            marker[0] = now - duration - config.tickMs;

                        if (now - marker[0] < 500) return config.tickMs;

                        long waitTime = computeWaitTime(marker[0]);
                        if (waitTime <= 0)
                        {
                            killIfStillBlocked(marker[0]);
                            return config.tickMs;
                        }
                        // A positive return postpones the library's report by that many ms, so it
                        // calls back again; the clamp keeps checks at least once per tick. A wait
                        // of 3000 with tick 50 returns 50.
                        return Math.max(1, Math.min(waitTime, config.tickMs));
                    }
                    catch (Throwable t) { t.printStackTrace(); return config.tickMs; }
                }
            });
            dog.setANRListener(new ANRWatchDog.ANRListener()
            {
                @Override public void onAppNotResponding(ANRError error) { }
            });
            // Limits the library to the main thread and ignores a connected debugger.
            dog.setReportMainThreadOnly();
            dog.setIgnoreDebugger(true);

            watchDog = dog;
            dog.start();
        }

        private void stopWatchDog()
        {
            ANRWatchDog dog = watchDog;
            watchDog = null;
            // ANRWatchDog is a Thread; the interrupt ends its loop.
            if (dog != null) dog.interrupt();
        }

		/**
		 * An interrupt ends the sleep early and is swallowed; this is how resume and destroy wake
		 * the loop.
		 */
		private void sleepQuietly(long ms)
		{
			try
			{
				Thread.sleep(ms);
			} catch (InterruptedException ignored)
			{
			}
		}

		/**
		 * Records the reason for a kill decision on {@code decision} and returns
		 * the given kill deadline (markerAge ms), or Long.MAX_VALUE for no kill.
		 */
		private long decide(long anrTimeOut, String reason)
		{
			decision = reason;
			return anrTimeOut;
		}

        /**
         * Returns ms left before a kill should be committed: 0 when due, Long.MAX_VALUE when there
         * will be no kill. Example: deadline 4300, budget 250, age 3000 gives 1050. It also sends
         * one early detection report per marker.
         */
        long computeWaitTime(long markerTimestamp)
        {
            if (markerTimestamp != lastMarker)
            {
                lastMarker = markerTimestamp;
                killReported = false;
            }
			long markerAge = SystemClock.uptimeMillis() - markerTimestamp;

			long liveAnrKillTime = computeDecisionDelay(markerTimestamp);
			// Stored so killIfStillBlocked and the reports use exactly this deadline.
			this.killAtElapsed = liveAnrKillTime;

			long waitTime = Long.MAX_VALUE;
			// When kill is disabled, waitTime stays Long.MAX_VALUE, but the detection report below
			// still fires.
			if (isKillEnabled() && liveAnrKillTime != Long.MAX_VALUE)
				waitTime = liveAnrKillTime - config.eventLoggingBudgetMs - markerAge;
			if (waitTime <= 0) return 0;

			// Reports once the age passes the threshold (default 3500) with more than 150 ms left;
			// closer to the kill, killIfStillBlocked sends the report instead. A threshold of 0 or
			// less turns the early report off.
			if (!killReported && config.anrDetectThresholdMs > 0 && markerAge >= config.anrDetectThresholdMs && waitTime > 150)
			{
				killReported = true;
				reportAnrDetected(markerAge, liveAnrKillTime);
			}
            return waitTime;
        }

		/**
		 * The checks run in order and the first match wins; the result is a deadline in ms after
		 * the marker, or Long.MAX_VALUE for no kill.
		 */
		private long computeDecisionDelay(long markerTimestamp)
		{
			if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) return decide(Long.MAX_VALUE, "debugger");
			if (!ExtensionManager.inForeground && !config.bypassForegroundCheck) return decide(Long.MAX_VALUE, "background");
			if (!config.bypassTouchCheck && !isWindowTouchable()) return decide(Long.MAX_VALUE, "not_touchable");
			if (config.skipKillIfAnrCountedToday && hasAnrToday()) return decide(Long.MAX_VALUE, "anr_already_counted_today");
			// Bypassing skips the ad, pointer and recent-touch checks, but the debugger,
			// foreground, touchability and daily-ANR checks above still apply.
			if (config.bypassInteractionChecks) return decide(config.anrKillTimeMs, "bypass_interaction_checks");

			if (isAdPackageName(activityStatus))
			{
				if (!config.killDuringAds) return decide(Long.MAX_VALUE, "ad_on_top");
				// With defaults the extended deadline is 4300 + 500 + 0 = 4800 ms.
				return decide(config.anrKillTimeMs + config.expectedTapDelayMs + config.noInputToleranceMs, "ad_on_top");
			}

			if (!touchedPointers.isEmpty()) return decide(config.anrKillTimeMs, "pointer_down");

			// Recent activity is measured against the wall-clock time of the marker.
			long markerAgeMs        = SystemClock.uptimeMillis() - markerTimestamp;
			long lastTouchMs         = getLastTouchTime();
			// Wall-clock time the block started, so it can be compared with lastTouchTime,
			// which is wall-clock.
			long markerWallClockMs = System.currentTimeMillis() - markerAgeMs;

			// Example: marker at wall time 100,000 and last touch at 99,000 gives 1000 ≤ 1500, so
			// "recently_active" with 4800 ms by default. A touch at 98,000 gives 2000, so "idle".
			// A touch after the marker gives a negative gap, which also counts as recent.
			if (lastTouchMs > 0 && (markerWallClockMs - lastTouchMs) <= config.activePlayWindowMs)
			{
				return decide(config.anrKillTimeMs + config.expectedTapDelayMs + config.noInputToleranceMs, "recently_active");
			}

			// Idle: never kill.
			return decide(Long.MAX_VALUE, "idle");
		}

		private boolean isKillEnabled()
		{
			return config.kill && isSupported();
		}

		/**
		 * Returns true when there is no Activity or the flags cannot be read, so an unknown state
		 * does not block a kill.
		 */
		private boolean isWindowTouchable()
		{
			try
			{
				if (!(ExtensionManager.activity instanceof Activity)) return true;
				return (((Activity) ExtensionManager.activity).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
			} catch (Throwable t)
			{
				return true;
			}
		}

		/**
		 * Runs on the watchdog's thread: it re-checks that a kill is still allowed, sends the
		 * reports, sleeps until the deadline and then kills the process.
		 */
		private void killIfStillBlocked(long marker)
		{
			// A pause or destroy after the decision cancels the kill.
			if (destroyed || paused) return;
			if (!isKillEnabled()) return;

			// The deadline computed in computeWaitTime is final; it is not re-evaluated here.
			if (killAtElapsed == Long.MAX_VALUE) return;

			long nowElapsed = SystemClock.uptimeMillis() - marker;
			Log.d("UI_THREAD_MONITOR", "Kill committed after " + nowElapsed + " ms (" + decision + "), killing at " + killAtElapsed + " ms");

			try
			{
				// If the early report never fired (threshold not reached, or 150 ms or less
				// remained), it is sent now so every kill comes with a detection report.
				if (!killReported) { killReported = true; reportAnrDetected(nowElapsed, killAtElapsed); }
				logAnrEvent("perfObserver_anrCrashConfirmed", nowElapsed, killAtElapsed);
			}
			catch (Throwable t) { t.printStackTrace(); }

			// Wait until the kill deadline so the reported events get time to be sent before the process dies.
			long remaining = killAtElapsed + marker - SystemClock.uptimeMillis();
			// Example: deadline 4300, marker 10,000, now 14,050 gives a 250 ms sleep, the logging
			// budget.
			if (remaining > 0) sleepQuietly(remaining);

			Log.d("UI_THREAD_MONITOR", "Killing after " + (SystemClock.uptimeMillis() - marker) + " ms (" + decision + ")");
			// Killing the process's own pid ends it; nothing after this runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

        private void reportAnrDetected(long nowElapsed, long killAtElapsed)
        {
            // Captures the main thread and the GL thread found by GameGDX.mainThreadId; the GL
            // part is left out when no thread has that id.
            Thread mainThread = Looper.getMainLooper().getThread();
            Thread glThread = findThread(GameGDX.mainThreadId);
            // Labels and values are joined without separators; a no-kill deadline is written as
            // -999.
            reportAnrEvent(
                    "App Not Responding for " + nowElapsed + " ms (" + decision + ")",
					mainThread.getState() + "", mainThread.getStackTrace(),
					glThread != null ? glThread.getState() + "" : null,
					glThread != null ? glThread.getStackTrace() : null,
					"markerAge" + nowElapsed + "\n" +
							"recentInteractionAge" + PerformanceObserver.getRecentInteractionAge() + "\n" +
							"touchedPoints" + touchedPointers.size() + "\n" +
							"decision" + decision + "\n" +
							"killAtElapsed" + (killAtElapsed == Long.MAX_VALUE ? -999L : killAtElapsed) + "\n" +
							"isInForeground" + ExtensionManager.inForeground + "\n");
			logAnrEvent("perfObserver_anrDetected", nowElapsed, killAtElapsed);
		}

        private void logAnrEvent(String eventName, long nowElapsed, long killAtElapsed)
        {
            try
            {
                DictionaryKeyValue values = new DictionaryKeyValue();
				values.put("recentInteractionAge", getRecentInteractionAge());
				values.put("deviceStats", buildDeviceStats());
				values.put("isUsingLegacyWatchDog", config.useLegacyWatchdog);
				values.put("markerAge", nowElapsed);
				values.put("touchedPointersSize", touchedPointers.size());
				// Predicted wall-clock kill time: now + (deadline − age). Age 3500 and deadline
				// 4300 give now + 800; -999 when there is no kill.
				values.put("killTimeStamp", killAtElapsed == Long.MAX_VALUE ? -999L : System.currentTimeMillis() + (killAtElapsed - nowElapsed));
				values.put("noInputToleranceMs", config.noInputToleranceMs);
				values.put("isAppInForeground", ExtensionManager.inForeground);
				values.put("decision", decision);
				values.put("wouldKill", killAtElapsed != Long.MAX_VALUE);
				values.put("killEnabled", isKillEnabled());
                values.put("activityOnTop", activityStatus);
                AnalyticsManager.logEvent(eventName, values, false);
			} catch (Throwable t)
			{
				t.printStackTrace();
			}
		}

		/**
		 * Logs only the mode and whether kill is enabled, at start, resume and pause.
		 */
		private void logMonitorState(String eventName)
		{
			try
			{
				DictionaryKeyValue values = new DictionaryKeyValue();
				values.put("isUsingLegacyWatchDog", config.useLegacyWatchdog);
				values.put("killEnabled", isKillEnabled());
				AnalyticsManager.logEvent(eventName, values, false);
			} catch (Exception ignored)
			{
			}
		}
	}

    /**
     * Reads the UI monitor settings once; the numeric values are clamped to the ranges noted
     * below.
     */
    private static final class Config
    {
        final long eventLoggingBudgetMs;
        final long tickMs;
        final long anrDetectThresholdMs;
        final long anrKillTimeMs;
        final long noInputToleranceMs;
        final long activePlayWindowMs;
        final long expectedTapDelayMs;
        final boolean kill;
        final boolean useLegacyWatchdog;
        final boolean killDuringAds;
        final boolean bypassForegroundCheck;
        final boolean bypassTouchCheck;
        final boolean bypassInteractionChecks;
        final boolean skipKillIfAnrCountedToday;

        Config(JSONObject c)
        {
            // Held back from the deadline so the final events can be sent; clamped to 0..1000 ms.
            eventLoggingBudgetMs = Math.max(0,   Math.min(1000, c.optLong("event_logging_budget_ms", 250)));
            kill                 =                               c.optBoolean("kill", false);
            useLegacyWatchdog    =                               c.optBoolean("useLegacyANRWatchdog", false);
            // Clamped to 10..500 ms; it sets the poll period and the marker offset.
            tickMs               = Math.max(10,  Math.min(500, c.optLong("tick_ms", 50)));
            // Not clamped; 0 or less disables the early report.
            anrDetectThresholdMs =                               c.optLong("anr_detect_threshold_time_ms", 3500);
            // Kill deadline of at least 1000 ms after the marker.
            anrKillTimeMs        = Math.max(1000,                c.optLong("anr_kill_time_ms", 4300));
            bypassForegroundCheck=                               c.optBoolean("bypassForegroundCheck", false);
            bypassTouchCheck     =                               c.optBoolean("bypassTouchCheck", false);
            bypassInteractionChecks=                             c.optBoolean("bypassInteractionChecks", false);
            // Both this and expected_tap_delay_ms are added to the deadline for the ad and
            // recently-active cases.
            noInputToleranceMs   = Math.max(0,                   c.optLong("no_input_tolerance_ms", 0));
            // Maximum gap in ms between the last touch and the block start for it to count as
            // recent.
            activePlayWindowMs   = Math.max(0,                   c.optLong("active_play_window_ms", 1500));
            expectedTapDelayMs   = Math.max(0,                   c.optLong("expected_tap_delay_ms", 500));
            // Both default to true.
            killDuringAds        =                               c.optBoolean("kill_during_ads", true);
            skipKillIfAnrCountedToday=                           c.optBoolean("skip_kill_if_anr_counted_today", true);
        }
    }

	/**
	 * Gives the crash reporter a named non-fatal whose stack is the main thread's.
	 */
	private static final class ApplicationNotRespondingException extends Exception
	{
		private ApplicationNotRespondingException(String message)
		{
			super(message);
		}
	}

	/**
	 * Reset-on-tick looper heartbeat. The watchdog reads {@link #pendingTick} to compute marker age.
	 */
	private final class UiThreadMonitor implements Runnable
	{
		/**
		 * Long.MIN_VALUE cannot be an uptime, so it marks "no tick outstanding".
		 */
		private static final long IDLE = Long.MIN_VALUE;

		/**
		 * Uptime at which the outstanding tick was posted, or IDLE.
		 */
		final AtomicLong pendingTick = new AtomicLong(IDLE);
		/**
		 * Uptime of the last tick the main thread ran; 0 before the first.
		 */
		volatile long lastTickTime;

		void schedule()
		{
			// The compare-and-set lets only one tick be outstanding; the main thread's run resets
			// it.
			if (pendingTick.compareAndSet(IDLE, SystemClock.uptimeMillis())) mainHandler.post(this);
		}

		void cancel()
		{
			mainHandler.removeCallbacks(this);
			pendingTick.set(IDLE);
		}

		@Override public void run()
		{
			// Runs on the main looper; lastTickTime is written before the reset, so a later marker
			// sees the new time.
			lastTickTime = SystemClock.uptimeMillis();
			pendingTick.set(IDLE);
		}
	}

	// ─────────────────────────────────────────────
	// Touch tracking — static, feeds the monitor decision logic
	// ─────────────────────────────────────────────

	static void removePointer(int pointerID)
	{
		// Removes every entry with this id, duplicates included.
		Iterator<TouchPointer> it = touchedPointers.iterator();
		while (it.hasNext())
		{
			if (it.next().getPointerId() == pointerID) it.remove();
		}
	}

	static void addPointer(int pointerID, long eventAge)
	{
		// Subtracting the age dates the touch to when the event happened, not when it was handled.
		lastTouchTime = System.currentTimeMillis() - eventAge;
		touchedPointers.add(new TouchPointer(pointerID, lastTouchTime));
	}

	/**
	 * Tracks pressed pointers and the time of the last touch from a {@link MotionEvent}.
	 */
	static void onMotionEvent(MotionEvent event)
    {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The pointer index comes from the action bits; for ACTION_DOWN and ACTION_UP it is 0.
        int pointerID = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Example: event time 10,000 handled at uptime 10,030 gives 30 ms, which is taken off the
        // wall clock.
        long eventAge = SystemClock.uptimeMillis() - event.getEventTime();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears entries left by earlier gestures.
                touchedPointers.clear();
                addPointer(pointerID, eventAge);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                addPointer(pointerID, eventAge);
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(pointerID, eventAge);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move refreshes the touch time but leaves the pointers as they are.
                lastTouchTime = System.currentTimeMillis() - eventAge;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops all pointers but still counts as a recent touch.
                touchedPointers.clear();
                lastTouchTime = System.currentTimeMillis() - eventAge;
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
            default:
                break;
        }
    }

	private static void onPointerUp(int pointerID, long eventAge)
	{
		removePointer(pointerID);
		lastTouchTime = System.currentTimeMillis() - eventAge;
	}

	static long getLastTouchTime() { return lastTouchTime; }
	static long getRecentInteractionAge() { return computeInteractionAge(); }

	private static long computeInteractionAge()
	{
		long lastTouch = lastTouchTime;
		// -999 when no touch has been recorded since the last reset.
		return lastTouch == 0 ? -999 : (System.currentTimeMillis() - lastTouch);
	}

	public static boolean isSupported() { return supported; }

	private boolean isAdPackageName(String name)
	{
		if (name == null) return false;
		String lower = name.toLowerCase(Locale.ROOT);
		for (String prefix : AD_PACKAGE_PREFIXES)
		{
			if (lower.startsWith(prefix)) return true;
		}
		return false;
	}

	// ─────────────────────────────────────────────
	// Diagnostics + ANR event report
	// ─────────────────────────────────────────────

    public static void reportAnrEvent(String title, String threadName, StackTraceElement[] trace,
                                      String threadName2, StackTraceElement[] trace2, String extraLog)
    {
        try
        {
            if (ExtensionManager.crashReporter == null) return;
            StringBuilder content = new StringBuilder();
            appendThreadState(content, "main", threadName, trace);
            appendThreadState(content, "glthread", threadName2, trace2);
            if (extraLog != null) content.append(extraLog);
            ExtensionManager.crashReporter.log(content.toString());
            ApplicationNotRespondingException exception = new ApplicationNotRespondingException(title);
            if (trace != null && trace.length > 0) exception.setStackTrace(trace);
            ExtensionManager.crashReporter.recordException(exception);
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    private static void appendThreadState(StringBuilder s, String id, String state, StackTraceElement[] trace)
    {
        if (trace == null) return;
        s.append("tname:").append(id).append(" state:").append(state).append("\n");
        for (StackTraceElement element : trace)
        {
            s.append(element.toString()).append("\n");
        }
    }

	private long findTodayAnrDay()
	{
		try
		{
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Day number since the epoch, in UTC.
			long todayDay = System.currentTimeMillis() / 86_400_000L;
			// The 16 most recent exit records for this package (pid 0 means any); this API needs
			// Android R, which recordAnrDay checks.
			List<ApplicationExitInfo> infoList = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 16);

			for (ApplicationExitInfo info : infoList)
			{
				// Counts only ANRs dated today at visible importance or higher (a lower number
				// means more important).
				if (info.getReason() == ApplicationExitInfo.REASON_ANR && (info.getTimestamp() / 86_400_000L) == todayDay && info.getImportance() <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
				{
					return todayDay;
				}
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
		return -1;
	}

	private boolean hasAnrToday()
	{
		return lastAnrDay == (System.currentTimeMillis() / 86_400_000L);
	}

	private void recordAnrDay()
	{
		// Below R, lastAnrDay stays as it is, so hasAnrToday stays false unless it was set
		// earlier.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return;
		runOnBackground(new Runnable()
		{
			@Override public void run() { lastAnrDay = findTodayAnrDay(); }
		});
	}

	private void deleteAnrKillMarker()
	{
		runOnBackground(new Runnable()
		{
			@Override public void run()
			{
				try
				{
					// The file sits in the app's files directory and is deleted if present.
					File marker = new File(context.getFilesDir(), "ri_perf_anr_kill.json");
					if (marker.exists()) marker.delete();
				} catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		});
	}

    private void runOnBackground(Runnable task)
    {
        try
        {
			ExecutorService ex = executor;
			// Falls back to a one-off thread when no executor exists, for example after
			// shutdownExecutor.
			if (ex != null) ex.execute(task);
			else new Thread(task, "PerfObserver_bg").start();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Samples system stats on the executor while monitoring, at most once per
	 * {@code profile_sample_duration_in_seconds}.
	 */
	public void postWatchdogPing()
	{
		if (!enabled || !monitoring) return;
		long now = SystemClock.uptimeMillis();
		// Throttle example: profileSampleMs 2500 and last sample at 10,000: at 11,000 it skips, at
		// 12,500 it samples.
		if (now - lastNoticeTime < profileSampleMs) return;
		lastNoticeTime = now;
		ExecutorService ex = executor;
		if (ex != null)
		{
			// A submit rejected after shutdown is ignored.
			try { ex.submit(new Runnable() { @Override public void run() { sampleSystemStats(); } }); }
			catch (Exception ignore) {}
		}
	}

    private void sampleSystemStats()
    {
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Bytes to MB.
            totalRamMb     = mi.totalMem / (1024f * 1024f);
            availableRamMb = mi.availMem / (1024f * 1024f);

            Runtime rt = Runtime.getRuntime();
            // Available heap is max − used, so it includes heap the runtime has not allocated yet.
            long used = rt.totalMemory() - rt.freeMemory();
            usedHeapMb  = used / (1024f * 1024f);
            long max    = rt.maxMemory();
            maxHeapMb   = max  / (1024f * 1024f);
            availableHeapMb =  (max - used) / (1024f * 1024f);
			if (!thermalUnsupported)
			{
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				{
					// Polls at most once per 2 s of wall time.
					if (System.currentTimeMillis() - lastThermalPollTime > 2_000)
					{
						lastThermalPollTime = System.currentTimeMillis();
						// Headroom forecast 5 seconds ahead; the platform returns NaN when it has
						// no value.
						float headroom = powerManager.getThermalHeadroom(5);
						if (!Float.isNaN(headroom))
						{
							thermalFailCount = 0;
							thermalHeadroom = headroom;
						} else if (thermalHeadroom == -999f && ++thermalFailCount >= 3)
						{
							// Headroom never became available; stop polling it.
							thermalUnsupported = true;
						}
					}

				} else thermalHeadroom = Float.NaN;
			}
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject buildDeviceStats()
    {
        JSONObject stats = new JSONObject();
        try
        {
            // Frame rate as reported by Gdx.graphics; the other values come from the last sample,
            // 0 before the first one.
            stats.put("avg_fps_gdx", Gdx.graphics.getFramesPerSecond());
			if (Float.isNaN(thermalHeadroom)) stats.put("thermal_headroom_threshold", -999);
			else stats.put("thermal_headroom_threshold", thermalHeadroom);
            stats.put("ramSizeMB", totalRamMb);
            stats.put("availableRamMB", availableRamMb);
            stats.put("usedHeapSizeInMB", usedHeapMb);
            stats.put("availableHeapSizeInMB", availableHeapMb);
            stats.put("maxHeapSizeInMB", maxHeapMb);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return stats;
    }

	// ---- The names ExtensionManager calls the observer's lifecycle by.

	public static void reset() { release(); }

	/**
	 * updateConfig, onStart, onStop and onFocusChanged forward to reconfigure, resume, pause and
	 * updateActivityStatus.
	 */
	public void updateConfig(JSONObject config) { reconfigure(config); }

	public void onStart() { resume(); }

	public void onStop() { pause(); }

	/** Focus lost clears the tracked touches; the activity name becomes the reported status. */
	public void onFocusChanged(boolean hasFocus, String activityName) { updateActivityStatus(hasFocus, activityName); }

	/** The game's main (GL) thread, found by the id GameGDX records; null before it is known. */
	public static Thread findThread(long threadId)
	{
		// Scans a snapshot of all live threads and returns the first whose id matches, or null
		// when none does.
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			if (thread.getId() == threadId) return thread;
		}
		return null;
	}
}
