/*
 * Static gateway from game code to platform services: random numbers from GameGDX.instance.random,
 * dialog boxes whose button callbacks are handed over through GameGDX.instance.pendingActions,
 * work posted to the render thread, yyyy_MM_dd date strings, a registry of hashed strings, and
 * blocking HTTP calls. getFromServer and postToServer send a libGDX request and then poll the
 * static fields serverResponse and responseReceived, which the response listener fills; both are
 * synchronized on the class, so they run one at a time. The methods near the end are alternate
 * names that delegate to the ones above.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.gamemanager.BlankGUIView;
import com.taltavik.gamemanager.DialogBoxView;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicShop.DynamicPackScreen;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlatformService {
    
	/**
	 * Filled by hashString; animation ids are looked up by name through it.
	 */
	public static DictionaryKeyValue stringsByHash = new DictionaryKeyValue<>();
	/**
	 * Set true by the response listener on success, failure, cancel or error, which ends the
	 * polling loops.
	 */
	public static boolean responseReceived = false;
    public static Bitmap cachedBitmap = null;
    /**
     * Body of the last 200 response; null after a failed or non-200 request.
     */
    public static String serverResponse = null;
    public static boolean unusedFlag = false;
    /**
     * Set while postToServer has a request open; postToServer waits on it before starting.
     */
    public static boolean requestInFlight = false;

    public static boolean isConnected() {
        return GameGDX.instance.platformUtilities.isConnected();
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean randomBoolean() {
        return GameGDX.instance.random.nextBoolean();
    }

    public static float randomFloat(float bound) {
        return (float) (GameGDX.instance.random.nextDouble() * bound);
    }

    public static float randomFloatRange(float low, float high) {
        // Uniform in [low, high), as nextDouble lies in [0, 1): low 2 and high 5 give values from
        // 2 up to but not including 5.
        return (float) (low + (GameGDX.instance.random.nextDouble() * (high - low)));
    }

    public static int randomInt(int bound) {
        // bound must be positive; nextInt throws otherwise.
        return GameGDX.instance.random.nextInt(bound);
    }

    public static int randomIntRange(int low, int high) {
        // Result lies in [low, high): randomIntRange(3, 7) yields 3 to 6; high not above low makes
        // nextInt throw IllegalArgumentException.
        return low + GameGDX.instance.random.nextInt(high - low);
    }

    public static void logError(String context, Throwable err) {
    }

    public static void openStoreListing(){
    	GameGDX.instance.openStoreListing();
    }

    public static void openUrl(String url) {
		try {
			Gdx.net.openURI(url);
		} catch (Exception ex) {
			Debug.logException("platformService->openURL", ex);
			// A failing openURI is logged and swallowed, so callers get no error.
			logSafely("platformService->openURL", ex);
		}
    }

	public static void logSafely(String context, Throwable err) {
    	try {
    		// Any exception from logError is printed, not thrown, so logging cannot break the
    		// caller.
    		logError(context, err);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
	public static void refreshBlankView() {
        // Shows the shared blank view instance; refreshView removes that same instance from the
        // current view.
        BlankGUIView.getInstance().show();
	}

    public static void sendFeedback() {
    	GameGDX.instance.sendFeedback();
    }

    /*Shows the pack screen*/
    public static void showPackScreen(String placement) {
		// Reopens the pack screen for the given placement on the current view; hidePackScreen
		// closes the same instance.
		DynamicPackScreen.getInstance(GameManager.currentView).reopen(placement);
    }

    /*Shows error message  by dialogbox */
    public static void showMessage( String title,  String message) {
        String[] actionTitles = new String[]{"Ok"};
        // Neither this nor showDialog touches pendingActions; it keeps whatever it already holds.
        new DialogBoxView(1, title, message, actionTitles, null, null).ensureVisible();
    }
    
    /*Shows dialogbox*/
    public static void showDialog(int type, String title, String message, boolean useHtml, DialogBoxButtonInfo[] actions) {
        new DialogBoxView(type, title, message, useHtml, actions).ensureVisible();
    }
    
    /*Shows the dialogbox with optional custom buttons*/
    public static void showTypedDialog(int type, String title, String message, String[] actionTitles, boolean[] customText) {
        DialogBoxView d = new DialogBoxView(type, title, message, actionTitles, null, customText);
        // Clears callbacks left by an earlier showDialogWithActions before this dialog shows.
        GameGDX.instance.pendingActions = null;
        d.ensureVisible();
    }

    /*Shows the dialogbox with optional custom buttons*/
    public static void showSimpleDialog(String title, String message, String[] actions) {
        DialogBoxView d = new DialogBoxView(1, title, message, actions, null, null);
        GameGDX.instance.pendingActions = null;
        d.ensureVisible();
    }

    /*Shows the dialogbox with optional custom buttons and there actions*/
    public static void showDialogWithActions(String title, String message, String[] actions, final Runnable[] callbacks) {
        DialogBoxView d = new DialogBoxView(1, title, message, actions, null, null);
        // Set before ensureVisible, where the other helpers clear it instead.
        GameGDX.instance.pendingActions = callbacks;
        d.ensureVisible();
    }

    /*Shows the dialogbox with custom buttons*/
    public static void showOptionsDialog(String title, String message, String[] actions, boolean[] customText) {
        DialogBoxView d = new DialogBoxView(1, title, message, actions, null, customText);
        GameGDX.instance.pendingActions = null;
        d.ensureVisible();
    }

    /*Saves the value as a platform preference*/
    public static void setAppSetting(final String name, final boolean value) {
        // Posted to the render thread, so the preference is written on a later frame, not before
        // this method returns.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameGDX.instance.platformUtilities.setPreference(name, value);
            }
        });
    }

    public static boolean shouldShowRateApp() {
        return GameGDX.instance.shouldShowRateApp();
    }
  
    /*Suspend the current thread from executing for the specified time*/
    public static void sleepThread(int ms) {
        try {
            // An interrupt is caught and logged; the sleep then ends early and the interrupt flag
            // stays cleared.
            Thread.sleep(ms);
		} catch (Exception ex) {
			Debug.logException("platformservice->sleepthread", ex);
        }
    }

    /*Refreshes the game loop */
    public static void refreshGame() {
        GameGDX.instance.startUpdateThread();
    }
    
    /*Clears the game loop*/
    public static void restartGame() {
        GameGDX.updating = false;
        GameGDX.instance.clearUpdateThread();
    }

    /*Vibrate the device*/
	public static void vibrate(int duration) {
		// Vibration is skipped until the game reports itself ready.
		if (!Game.gameReady) {
			return;
		}
		try {
			// Exceptions from the backend are logged at level 2 and dropped.
			Gdx.input.vibrate(duration);
		} catch (Exception e) {
			Debug.logLevel("exception in PlatformService.vibrate:" + e, (short) 2);
		}
	}
    
    /*Stores the received data from server*/
    public static String setServerResponse(String data) {
        serverResponse = data;
        return data;
    }

    /*Stores the flag when data is received from server*/
    public static boolean setRequestDone(boolean value) {
        responseReceived = value;
        return value;
    }

    /*Closes the pack screen*/
    public static void hidePackScreen() {
		DynamicPackScreen.getInstance(GameManager.currentView).closeShop();
    }
    
    /*Returns the time in millisecond*/
    public static long now() {
        return System.currentTimeMillis();
    }

    /*Returns server time*/
    public static long getServerTime() {
		if (!AppInitializeConfig.useDeviceTime) {
			// Sends the shared request parameters by POST through Utility.httpRequest.
			String resp = Utility.httpRequest("https://time-server.example/serverTime/index.php", Utility.toPostData(Utility.getRequestParams()), "POST");
			// The reply must be a decimal long: null gives -1, and other text makes parseLong
			// throw NumberFormatException.
			return resp == null ? -1 : Long.parseLong(resp);
        }
    	// With device time allowed this returns the local clock instead of asking the server.
    	return System.currentTimeMillis();
    }
    
    /*disposes the gesture data*/
    public static void clearGesture(){
        MyGesture temp = GameGDX.instance.gesture;
        if (temp != null) {
        	// Drops the large sample arrays before the gesture itself is released.
        	temp.samples = null;
        	temp.sampleTimes = null;
        }
        GameGDX.instance.gesture = null;
     }

    /*Removes the blankview from the current view*/
    public static void refreshView(){
        GameView view = GameManager.currentView;
        if(view != null)
            view.removeSubView(BlankGUIView.getInstance());
    }

    /*Creates a new touch object*/
    public static void startGesture(){
        // Replaces any previous gesture, discarding its touch state.
        GameGDX.instance.gesture = new MyGesture();
    }

    /*Run a task after defined time */
    public static void runDelayed(final Runnable task, final int delay) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread, so the sleep does not block the caller; the task itself
                // runs later on the render thread after at least delay ms.
                sleepThread(delay);
                Gdx.app.postRunnable(task);
            }
        }).start();
    }

    public static void quitApp() {
        GameGDX.instance.quitApp();
    }

    /*Returns the previous day in str format :- yyyy_MM_dd*/
    public static String previousDay(long time) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(time);
        //{year: 	month: 	date}	
        int[] start = splitToInts(new SimpleDateFormat("yyyy_MM_dd").format(startCal.getTime()));
        // Round-trips through the formatted text to keep only year, month and day.
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1; the time of day comes from the current
        // clock but is not printed.
        c.set(start[0], start[1] - 1, start[2]);
        // add rolls over month and year, so the first of a month gives the last day of the
        // previous month.
        c.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy_MM_dd").format(c.getTime());
    }

    /*Returns the given time in str format :- yyyy_MM_dd*/
    public static String formatDate(long time) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(time);
        return new SimpleDateFormat("yyyy_MM_dd").format(startCal.getTime());
    }

    /*Split a str into int*/
    public static int[] splitToInts(String text) {
        String[] intStrings = text.split("_");
        int[] integers = new int[intStrings.length];
        for (int i = 0; i < intStrings.length; i++) {
            // Every part must be a decimal integer or parseInt throws: a yyyy_MM_dd string gives
            // three ints, year first.
            integers[i] = Integer.parseInt(intStrings[i]);
        }
        return integers;
    }

    /*returns days between two dates*/
    public static long daysBetween(String date1, String date2) {
        // Both strings must be in yyyy_MM_dd form; parsing uses the default time zone.
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd");
        Date startDate;
        Date endDate;
        long numberOfDays = 0;
        try {
            startDate = df.parse(date1);
            endDate = df.parse(date2);
            long diff = endDate.getTime() - startDate.getTime();
            // Truncates toward zero, and date2 before date1 gives a negative count.
            numberOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and 0 is returned.
            e.printStackTrace();
        }
        return numberOfDays;
    }

    public static int hashString(String s) {
        int h = 17;
        for (int i = 0, n = s.length(); i < n; i++) {
            // Mixes one character at a time into h, wrapping on int overflow: for "a", 17 * 31 +
            // 97 = 624.
            h = (h * 31 + s.substring(i, i + 1).hashCode());
        }
        if (h < 0) {
            h = -h;
        }
        // Records which string produced the id so getStringByHash can map it back; a later string
        // with the same hash replaces the earlier one.
        stringsByHash.put(h, s);
        return h;
    }
    /*Creates a random digit string*/
    public static String randomDigits(int max) {
        String s = "";
        for (int i = 0; i < 3; i++) {
            // Three draws concatenated, each from 0 to max - 1, so length varies: with max 100,
            // draws of 7, 42 and 0 give 7420.
            s += randomInt(max);
        }
        return s;
    }
    
	public static synchronized String getFromServer(String url) {
        try {
        	// Force HTTPS
        	if (url != null && url.contains("http://")) {
        		url = url.replace("http://", "https://");
        	}
        	
        	// Reset before sending so stale values from an earlier request cannot satisfy the wait
        	// below.
        	responseReceived = false;
            serverResponse = null;
           
            Net.HttpRequest httpGet = new Net.HttpRequest("GET");
            httpGet.setUrl(url);
			Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {

				@Override
				public void handleHttpResponse(Net.HttpResponse httpResponse) {
					int status = -1;
                    try {
                        status = httpResponse.getStatus().getStatusCode();
                        // A non-200 status still ends the wait, with serverResponse left null from
                        // the reset above.
                        if (status == 200) {
							setServerResponse(httpResponse.getResultAsString());
                            setRequestDone(true);
                        } else {
							setRequestDone(true);
                        }
                    } catch (Exception e) {
						Debug.logException("PlatformService->GetStringFromServerIN:" + status, e);
						logSafely("PlatformService->GetStringFromServerIN:" + status, e);
                        setServerResponse(null);
                        setRequestDone(true);
                    }
                }

				@Override
				public void failed(Throwable t) {
					setRequestDone(true);
                }

				@Override
				public void cancelled() {
					setRequestDone(true);
				}
			});
            // Blocks the calling thread, checking every 200 ms until a listener callback sets the
            // flag.
            while (!responseReceived) {
                sleepThread(200);
            }
        } catch (Exception e) {
			Debug.logException("PlatformService->GetStringFromServer", e);
			logSafely("PlatformService->GetStringFromServer", e);
            // Marks the request done after an exception; serverResponse is returned as it stands.
            responseReceived = true;
        }
		Debug.logLevel("Server response: " + serverResponse, (short) 64);
        return serverResponse;
    }

	public static String getStringByHash(int key) {
    	return (String)stringsByHash.get(key);
    }

	public static synchronized String postToServer(String url, String content) {
		// Force HTTPS
		if (url != null && url.contains("http://")) {
			// Same rewrite as in getFromServer.
			url = url.replace("http://", "https://");
		}

        // All requests share the static response fields, so posts run one at a time: the method
        // is synchronized, and it also waits, polling every 200 ms, while requestInFlight is set.
        // A direct getFromServer call takes the lock too, but not the flag.
        while (requestInFlight) {
            sleepThread(200);
        }
        // Claimed only after the wait, inside the class lock.
        requestInFlight = true;
        
		Debug.logLevel("Connecting server: " + url, (short) 64);
       
        // A null body turns the call into a GET; getFromServer is entered while this method still
        // holds the class lock, which Java allows since the lock is reentrant.
        if (content == null) {
			Debug.logLevel("Doing HTTP_GET............", (short) 64);
            content = getFromServer(url);
            // Cleared on this path too, or the next post would wait forever.
            requestInFlight = false;
			Debug.logLevel("Server response: " + content, (short) 64);
            return content;
        }
		
        try {
            responseReceived = false;
            serverResponse = null;
            Net.HttpRequest httpGet = new Net.HttpRequest("POST");
            httpGet.setUrl(url);
            httpGet.setContent(content);
            Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int status = -1;
                    try {
                        status = httpResponse.getStatus().getStatusCode();
                        if (status == 200) {
							setServerResponse(httpResponse.getResultAsString());
                            setRequestDone(true);
                        } else {
							// Unlike getFromServer, a non-200 status here is also logged as an
							// error.
							Debug.logException("PlatformService->Invalid Status code:" + status, new Exception());
							logSafely("PlatformService->Invalid Status code:" + status, new Exception());
							setServerResponse(null);
                            setRequestDone(true);
                        }
                    } catch (Exception e) {
						Debug.logException("PlatformService->GetStringFromServerPostIN:" + status, e);
						logSafely("PlatformService->GetStringFromServerPostIN:" + status, e);
						setServerResponse(null);
                        setRequestDone(true);
                    }
                }

                @Override
                public void failed(Throwable t) {
					setRequestDone(true);
                }

                @Override
                public void cancelled() {
					setRequestDone(true);
                }
            });
            while (!responseReceived) {
                sleepThread(200);
            }
        } catch (Exception e) {
			Debug.logException("PlatformService->GetStringFromServerPost", e);
			logSafely("PlatformService->GetStringFromServerPost", e);
            responseReceived = true;
        }
        // Cleared after both success and caught exceptions so later posts can proceed.
        requestInFlight = false;
		Debug.logLevel("Server response: " + serverResponse, (short) 64);
        return serverResponse;
    }

    public static String makeToken(String payload) {
        // The token is the hash of the payload plus random digits, so it is also recorded in
        // stringsByHash, and equal payloads usually give different tokens.
        return "" + hashString(payload + randomDigits(100));
    }

    public static void showTextInput(String message) {
        GameGDX.instance.showTextInput(message);
    }

    public static void resetState() {
        // The hash map keeps the strings of earlier hashString calls: the static animation ids
        // hashed before a restart are still looked up by name.
        responseReceived = false;
        cachedBitmap = null;
        serverResponse = null;
        unusedFlag = false;
        requestInFlight = false;
    }

    public static boolean isAndroid() {
        // Compares against the libGDX application type of the running backend.
        return Application.ApplicationType.Android.equals(Gdx.app.getType());
    }

    public static boolean isIos() {
        return Application.ApplicationType.iOS.equals(Gdx.app.getType());
    }

    public static boolean isDesktopBuild() {
        return Application.ApplicationType.Desktop.equals(Gdx.app.getType());
    }

    /**
     * Same test as isDesktopBuild.
     */
    public static boolean isDesktop() {
        return Application.ApplicationType.Desktop.equals(Gdx.app.getType());
    }

    // Names callers use for the services above.

    /**
     * Animation and event ids are the hash of their names (hashString).
     */
    public static int stringToId(String s) {
        return hashString(s);
    }

    public static int getAnimationId(String name) {
        // Same as stringToId, so it also records the name.
        return hashString(name);
    }

    public static int getHashFromStringCompressed(String s) {
        return hashString(s);
    }

    public static int getRandom(int bound) {
        return randomInt(bound);
    }

    public static float getRandomFloat(float low, float high) {
        // Range is [low, high) as in randomFloatRange.
        return randomFloatRange(low, high);
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static String formatPreviousDate(long time) {
        return previousDay(time);
    }

    public static boolean isIOS() {
        return isIos();
    }

    /**
     * Online services need a network connection.
     */
    public static boolean isServiceReady() {
        return isConnected();
    }

    /**
     * A camera scale effect is felt as a vibration of that many milliseconds.
     */
    public static void onScaleEffect(int duration) {
        vibrate(duration);
    }

    public static void onViewCreated() {
        // A new view gets a fresh gesture tracker, replacing the old one.
        startGesture();
    }

    public static void onViewReleased() {
        // Releasing the view frees the tracker; GameGDX.instance.gesture is null afterwards.
        clearGesture();
    }

    public static void openStoreRating() {
        openStoreListing();
    }

    public static void showDialog(String title, String message, String[] actions) {
        // Each of these dialog names shows the same simple dialog, clearing pendingActions.
        showSimpleDialog(title, message, actions);
    }

    public static void showButtonDialog(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showChoiceDialog(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showDecisionBox(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showDecisionDialog(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showMessageDialog(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showShareDialog(String title, String message, String[] actions) {
        showSimpleDialog(title, message, actions);
    }

    public static void showMessageBox(String title, String message) {
        // Keeps pendingActions as they are, like showMessage.
        showMessage(title, message);
    }

    public static void showDialogWithCallbacks(String title, String message, String[] actions, Runnable[] callbacks) {
        showDialogWithActions(title, message, actions, callbacks);
    }
}
