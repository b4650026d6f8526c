/*
 * Static bridge between game code, the GameApp singleton and libGDX platform services. It shows
 * ChoicePopup dialogs, runs HTTP GET and POST requests that block the caller, draws random numbers
 * from GameApp.instance.random, checks the platform type, formats day strings and creates or drops
 * the TouchTracker. Network results pass through shared static fields: a listener callback writes
 * serverResponse and sets serverDone, while the calling thread polls serverDone every 200 ms.
 * initialize must run before hashString or getCachedString, because it creates stringCache.
 */
package app.util;

import app.config.GameConfig;
import app.debug.DebugManager;
import app.shop.ShopScreen;
import app.utility.Utility;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.taltavik.gamemanager.ChoicePopup;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.NullView;
import com.taltavik.newgameproject.GameController;
import app.bitmap.DeferredTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlatformService {
    /**
     * Set to false before each request and set to true on every listener outcome (status 200,
     * other status, failed, cancelled) and by the outer catch, so the polling loops always have an
     * exit.
     */
    public static boolean serverDone;
    public static Bitmap2 callbackHandler;
    /**
     * Result of the latest request; it stays null when the status is not 200 or the request fails.
     */
    public static String serverResponse;
    public static boolean enabled;

    /**
     * Creates the string cache and clears all request flags; calling it again discards any cached
     * hashes.
     */
    public static void initialize() {
        stringCache = new IntKeyMap();
        serverDone = false;
        callbackHandler = null;
        serverResponse = null;
        enabled = false;
        requestInProgress = false;
    }

    public static void dispose() {
    }

    /**
     * Held true by requestString for the whole of a request; requestString waits on it before
     * starting.
     */
    public static boolean requestInProgress;
    public static IntKeyMap stringCache;

    public static boolean isSupported() {
        return true;
    }

    /**
     * The result comes entirely from GameApp.instance.shouldRateApp(); no state in this class is
     * consulted.
     */
    public static boolean isInitialized() {
        return GameApp.instance.shouldRateApp();
    }

    public static boolean isReady() {
        return GameApp.instance.host.isReady();
    }

    /**
     * Looks up the string that hashString stored under this hash; the value is cast to String.
     */
    public static String getCachedString(int i) {
        return (String) stringCache.getValue(i);
    }

    public static void sendEvent(final String s) {
        GameApp.instance.showMessage(s);
    }

    public static void logError(String message, Throwable throwable) {

    }

    public static void startSession() {
        GameApp.instance.startRenderThread();
    }

    /**
     * The running flag is cleared before the render thread is stopped.
     */
    public static void resetSession() {
        GameApp.running = false;
        GameApp.instance.stopRenderThread();
    }

    public static void reset() {
        GameApp.instance.handleBack();
    }

    /**
     * Posted with Gdx.app.postRunnable, so host.update runs on the libGDX render thread and not on
     * the caller's thread.
     */
    public static void scheduleUpdate() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameApp.instance.host.update();
            }
        });
    }

    public static void showMessage(final String s) {
        ShopScreen.getInstance(GameManager.currentCanvas).reopenShop(s);
        return;
    }

    public static void showDialog(final int n, final String s, final String s2) {
        new ChoicePopup(n, s, s2, new String[]{"Ok"}, null, null).show();
    }

    public static void showAlert(final String s, final String s2) {
        new ChoicePopup(1, s, s2, new String[]{"Ok"}, null, null).show();
    }

    public static ChoicePopup showChoicePopup(final int n, final String s, final String s2, final boolean b, final DeferredTask[] objectives) {
        ChoicePopup choicePopup = new ChoicePopup(n, s, s2, b, objectives);
        choicePopup.show();
        return choicePopup;
    }

    /**
     * Sets GameApp.instance.pendingRunnables to null before showing, the same field that
     * showOptionsDialogWithActions fills with per-button actions.
     */
    public static void showDialogWithOptions(final int n, final String s, final String s2, final String[] array, final boolean[] array2) {
        ChoicePopup choicePopup = new ChoicePopup(n, s, s2, array, null, array2);
        GameApp.instance.pendingRunnables = null;
        choicePopup.show();

    }

    public static void showOptionsDialog(final String s, final String s2, final String[] array) {
        ChoicePopup choicePopup = new ChoicePopup(1, s, s2, array, null, null);
        GameApp.instance.pendingRunnables = null;
        choicePopup.show();
    }

    /**
     * Stores the per-button runnables on GameApp before the popup is shown; the other option
     * dialogs reset this field to null.
     */
    public static void showOptionsDialogWithActions(final String s, final String s2, final String[] array, final Runnable[] array2) {
        ChoicePopup choicePopup = new ChoicePopup(1, s, s2, array, null, null);
        GameApp.instance.pendingRunnables = array2;
        choicePopup.show();
    }

    public static void showOptionsDialogFlags(final String s, final String s2, final String[] array, final boolean[] array2) {
        ChoicePopup choicePopup = new ChoicePopup(1, s, s2, array, null, array2);
        GameApp.instance.pendingRunnables = null;
        choicePopup.show();
    }

    public static void setValue(final int n, final int n2) {
        GameApp.instance.host.setValue(n, n2);
    }

    /**
     * Failures are logged and swallowed, so the polling loops keep running when a sleep is
     * interrupted.
     */
    public static void sleepThread(final int n) {
        try {
            Thread.sleep(n);
        } catch (Exception ex) {
            DebugManager.logException("platformservice->sleepthread", ex);
        }
    }

    public static void setServerResponse(final String serverResponse2) {
        serverResponse = serverResponse2;
    }

    public static void setServerDone(final boolean serverDone2) {
        serverDone = serverDone2;
    }

    /**
     * Sends a GET and blocks the caller until a callback sets serverDone. It returns the body on
     * status 200 and null otherwise, because serverResponse is cleared before sending.
     */
    public static synchronized String getStringFromServer(final String url) {
        final String serverResponse2 = null;
        try {
            final String url2 = (url != null && url.contains("http://")) ? url.replace("http://", "https://") : url;
            PlatformService.serverDone = false;
            // Clearing the previous result means a later non-200 response or failure returns null
            // rather than an earlier response.
            PlatformService.serverResponse = serverResponse2;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
            httpRequest.setUrl(url2);
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int value = -1;
                    try {
                        value = httpResponse.getStatus().getStatusCode();
                        // Only 200 counts as success; a 204 or 301, for example, marks the request
                        // done with serverResponse still null.
                        if (value == 200) {
                            PlatformService.setServerResponse(httpResponse.getResultAsString());
                        } else {
                            PlatformService.setServerDone(true);
                            return;
                        }
                    } catch (Exception ex) {
                        // value is still -1 here if reading the status itself threw.
                        DebugManager.logException("PlatformService->GetStringFromServerIN:" + value, ex);
                        PlatformService.reportError("PlatformService->GetStringFromServerIN:" + value, ex);
                        PlatformService.setServerResponse(serverResponse2);
                    }
                    // Reached after a 200 body is stored or after the catch; the non-200 branch
                    // has already returned.
                    PlatformService.setServerDone(true);
                }

                @Override
                public void failed(Throwable t) {
                    PlatformService.setServerDone(true);
                }

                @Override
                public void cancelled() {
                    PlatformService.setServerDone(true);
                }
            });
            // Blocks until the listener marks the request as finished
            while (!PlatformService.serverDone) {
                sleepThread(200);
            }
        } catch (Exception ex) {
            DebugManager.logException("PlatformService->GetStringFromServer", ex);
            reportError("PlatformService->GetStringFromServer", ex);
            // Setting the flag after a send failure keeps the shared state from reading as
            // pending.
            PlatformService.serverDone = true;
        }
        DebugManager.log("Server response: " + PlatformService.serverResponse, (short) 64);
        return PlatformService.serverResponse;
    }

    /**
     * A null content means a GET through getStringFromServer. Otherwise the content is POSTed as
     * the body. The method is synchronized, so calls run one at a time, and each also waits while
     * requestInProgress is set.
     */
    public static synchronized String requestString(String url, String content) {
        if (url != null && url.contains("http://")) {
            url = url.replace("http://", "https://");
        }
        // The method is synchronized on the class, as is getStringFromServer, so this loop only
        // waits on a flag set by something other than a concurrent requestString call.
        while (PlatformService.requestInProgress) {
            sleepThread(200);
        }
        // Both return paths clear this flag again, at the GET branch and after the POST.
        PlatformService.requestInProgress = true;
        DebugManager.log("Connecting server: " + url, (short) 64);
        if (content == null) {
            DebugManager.log("Doing HTTP_GET............", (short) 64);
            // The nested synchronized call re-enters the monitor this thread already holds, so it
            // does not deadlock.
            final String stringFromServer = getStringFromServer(url);
            PlatformService.requestInProgress = false;
            DebugManager.log("Server response: " + stringFromServer, (short) 64);
            return stringFromServer;
        }
        try {
            PlatformService.serverDone = false;
            PlatformService.serverResponse = null;
            Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
            httpRequest.setUrl(url);
            // The content string is sent as the body exactly as given; this code sets no content
            // type.
            httpRequest.setContent(content);
            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    int value = -1;
                    try {
                        value = httpResponse.getStatus().getStatusCode();
                        if (value == 200) {
                            PlatformService.setServerResponse(httpResponse.getResultAsString());
                            PlatformService.setServerDone(true);
                            return;
                        }
                        // A non-200 status is logged with a fresh Exception so a stack trace is
                        // recorded, and the response is set to null.
                        DebugManager.logException("PlatformService->Invalid Status code:" + value, new Exception());
                        reportError("PlatformService->Invalid Status code:" + value, new Exception());
                        PlatformService.setServerResponse(null);
                    } catch (Exception ex) {
                        DebugManager.logException("PlatformService->GetStringFromServerPostIN:" + value, ex);
                        reportError("PlatformService->GetStringFromServerPostIN:" + value, ex);
                        PlatformService.setServerResponse(null);
                    }
                    PlatformService.setServerDone(true);
                }

                @Override
                public void failed(Throwable t) {
                    PlatformService.setServerDone(true);
                }

                @Override
                public void cancelled() {
                    PlatformService.setServerDone(true);
                }
            });
            // Polls in the same way as getStringFromServer, checking every 200 ms until a callback
            // or the catch sets serverDone.
            while (!PlatformService.serverDone) {
                sleepThread(200);
            }
        } catch (Exception ex) {
            DebugManager.logException("PlatformService->GetStringFromServerPost", ex);
            reportError("PlatformService->GetStringFromServerPost", ex);
            PlatformService.serverDone = true;
        }
        PlatformService.requestInProgress = false;
        DebugManager.log("Server response: " + PlatformService.serverResponse, (short) 64);
        return PlatformService.serverResponse;
    }

    public static void openUrl(final String s) {
        try {
            // Failures to open the URI are logged and reported, not thrown to the caller.
            Gdx.net.openURI(s);
        } catch (Exception ex) {
            DebugManager.logException("platformService->openURL", ex);
            reportError("platformService->openURL", ex);
        }
    }

    public static String signRequest(final String s) {
        // Appends three random numbers in 0..99 and hashes the result. For example, "a" with draws
        // 7, 42 and 0 hashes "a7420", so the same input gives different signatures on each call.
        return "" + hashString(s + randomDigits(100));
    }

    public static int hashString(final String s) {
        // Starts at 17 and, for each char, multiplies by 31 and adds that one-char string's
        // hashCode, which equals the char code. "a" gives 17*31+97 = 624, and "ab" gives 624*31+98
        // = 19442. Arithmetic wraps on int overflow, and a negative total is negated.
        int n2 = 17;
        for (int i = 0; i < s.length(); ++i) {
            n2 = n2 * 31 + s.substring(i, i + 1).hashCode();
        }
        if (n2 < 0) {
            n2 = -n2;
        }
        // A later string with the same hash replaces the earlier entry.
        PlatformService.stringCache.put(n2, s);
        return n2;
    }

    public static String randomDigits(final int n) {
        String s = "";
        // The count is fixed at three; n only bounds each number. With n=100, the draws 7, 42 and
        // 0 give "7420", so the length varies from 3 to 6 digits.
        for (int i = 0; i < 3; ++i) {
            s += randomInt(n);
        }
        return s;
    }

    public static boolean isAndroid() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static void reportError(String msg, Throwable t) {
        try {
            // logError has an empty body, so this only keeps any exception from it away from the
            // caller.
            logError(msg, t);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean randomBoolean() {
        return GameApp.instance.random.nextBoolean();
    }

    public static int randomInt(final int n) {
        return GameApp.instance.random.nextInt(n);
    }

    public static int randomIntRange(final int n, final int n2) {
        // n is inclusive and n2 exclusive: (5, 8) yields 5, 6 or 7. n2 must exceed n, or nextInt
        // throws IllegalArgumentException.
        return n + GameApp.instance.random.nextInt(n2 - n);
    }

    public static float randomFloat(final float n) {
        // Result lies in [0, n); randomFloatRange below maps the same draw into [n, n2).
        return (float) (GameApp.instance.random.nextDouble() * n);
    }

    public static float randomFloatRange(final float n, final float n2) {
        return (float) (n + GameApp.instance.random.nextDouble() * (n2 - n));
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void vibrate(final int n) {
        // Vibration runs only while GameController.livesVisible is true, and platform errors are
        // logged at level 2.
        if (!GameController.livesVisible) {
            return;
        }
        try {
            Gdx.input.vibrate(n);
        } catch (Exception ex) {
            DebugManager.log("exception in PlatformService.vibrate:" + ex, (short) 2);
        }
    }

    public static void showToast() {
        NullView.getInstance().register();
    }

    public static void pauseGame() {
        GameApp.instance.updateHost();
    }

    public static long getServerTime() {
        // With useLocalTime set, the device clock is used. Otherwise the base parameters are
        // POSTed to the server time endpoint; a null reply gives -1, and a non-numeric body throws
        // NumberFormatException from parseLong.
        if (!GameConfig.useLocalTime) {
            String value = Utility.postFormData("https://game-server.example/serverTime/index.php", Utility.buildQueryString(Utility.buildBaseParams()), "POST");
            if (value == null) {
                return -1L;
            }
            return Long.parseLong(value);

        } else {
            return System.currentTimeMillis();
        }
    }

    public static void clearTouchTracker() {
        // Drops the history arrays and then the tracker itself; createTouchTracker builds a new
        // one, whose constructor reads GameApp's virtual width.
        if (GameApp.instance.uiListener != null) {
            GameApp.instance.uiListener.pointHistory = null;
            GameApp.instance.uiListener.timeHistory = null;
            GameApp.instance.uiListener = null;
        }
    }

    public static void notifyListener() {
        if (GameManager.currentCanvas != null) {
            GameManager.currentCanvas.addSubView(NullView.getInstance());
        }

    }

    public static void createTouchTracker() {
        GameApp.instance.uiListener = new TouchTracker();
    }

    public static void runDelayed(final Runnable runnable, final int delayMs) {
        // Each call starts its own thread, which sleeps at least delayMs and then hands the
        // runnable to the render thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleepThread(delayMs);
                Gdx.app.postRunnable(runnable);
            }
        }).start();
    }

    public static void releaseTracker() {
        GameApp.instance.exit();
    }

    public static boolean isDesktopBuild() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static int[] splitToInts(String s) {
        // Splits on underscores, so "12_03_5" gives {12, 3, 5}; leading zeros parse away, and any
        // non-numeric part throws NumberFormatException.
        String[] dummy = s.split("_");
        int[] ints = new int[dummy.length];
        for (int i = 0; i < dummy.length; i++) {
            ints[i] = Integer.parseInt(dummy[i]);
        }
        return ints;
    }

    public static String formatDate(long now) {
        Calendar calendar = Calendar.getInstance();
        // Formatted in the default time zone as year_month_day with zero padding.
        calendar.setTimeInMillis(now);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd");
        return sdf2.format(calendar.getTime());
    }

    public static String getPreviousDate(long now) {
        int[] splits = splitToInts(formatDate(now));

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one; the time of day keeps the current
        // clock from getInstance.
        calendar.set(splits[0], splits[1] - 1, splits[2]);

        // Calendar rolls over month and year boundaries, so the first day of a month yields the
        // last day of the month before.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy_MM_dd");
        return sdf1.format(calendar.getTime());
    }

    public static long daysBetween(String date1, String date2) {
        DateFormat myFormat = new SimpleDateFormat("yyyy_MM_dd");
        try {
            Date d1 = myFormat.parse(date1);
            Date d2 = myFormat.parse(date2);

            // Both dates parse to local midnight; the difference is cut to whole days, is negative
            // when date2 is earlier, and an unparseable string gives 0.
            long diff = d2.getTime() - d1.getTime();

            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

}
