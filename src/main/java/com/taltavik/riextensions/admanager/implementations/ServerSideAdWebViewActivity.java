/*
 * Full-screen activity that loads the ad page named by the url extra into a JavaScript-enabled
 * WebView. It exposes MyJSInterface to page script, which can open links, cancel, track analytics
 * events, show a dialog, or open another instance of this activity. Paths containing serverAdLocal
 * are loaded through the file scheme. isNotLoaded records a failed onCreate and gates resume,
 * pause and finishing; urlOpened marks that a video click left the app, so the next onResume
 * closes the ad. returnToGame notifies AdManager and finishes, and onDestroy tears the WebView
 * down.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.ExtensionManager;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONObject;

import com.taltavik.riextensions.analytics.AnalyticsManager;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class ServerSideAdWebViewActivity extends Activity {

    private WebView webView;
    /**
     * Set only when onCreate throws. While it is true, onResume and onPause leave the WebView
     * alone, and returnToGame notifies AdManager without finishing.
     */
    boolean isNotLoaded = false;
    String url;
    Runnable delayedAction;
    /**
     * Set by openURL after a video click launches an external link; cleared by the next onResume
     * once the ad has been closed.
     */
    private boolean urlOpened;
    int timer;


    private void logServerAd(String text) {
        System.out.println("<SERVER_AD>" + text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        returnToGame();
    }

    @SuppressLint({"ClickableViewAccessibility","JavascriptInterface"})
    @TargetApi(17)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_server_side_ad_web_view);

            try {
                Bundle bundle = getIntent().getExtras();
                url = bundle.getString("url");
                timer =bundle.getInt("timer");
            } catch (Exception e) {
                e.printStackTrace();
                returnToGame();
            }

            webView  = (WebView) findViewById(R.id.webView);
            hideNavigtionButtons();

            webView.getSettings().setJavaScriptEnabled(true);
            // Page script reaches the interface as the global WebView object, and only the methods
            // annotated with @JavascriptInterface are callable from it.
            webView.addJavascriptInterface(new MyJSInterface(), "WebView");
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setWebChromeClient(new WebChromeClientCustomPoster());
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // Cached resources are used even when expired, and the network is used only when
            // nothing is cached.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


            // The client only logs page starts and errors; navigation handling is left at its
            // default.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    logServerAd("Page Started :" + url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    logServerAd("Error : " + error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    logServerAd("HTTP Error : " + errorResponse);
                }
            });

            /**
             * Local ad files are loaded through the file scheme
             */

            if (url.contains("serverAdLocal")) {
                url = "file://" + url;
            }

            logServerAd("webView.loadUrl() : " + url);
            webView.loadUrl(url);
        } catch (Exception e) {
            isNotLoaded = true;
            e.printStackTrace();
        }
    }

    // Supplies a blank default video poster.
    public class WebChromeClientCustomPoster extends WebChromeClient {

        private WebChromeClientCustomPoster() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }


    // hide navigation Button
    private void hideNavigtionButtons() {
        try
        {
            Method setSystemUI_visiblity = View.class.getMethod("setSystemUiVisibility", int.class);
            // The flags go on the WebView rather than the decor view; if reflection fails, it only
            // logs.
            setSystemUI_visiblity.invoke(webView, 0x1000 | 0x4 | 0x2 | 0x0200 | 0x0400 | 0x0100);
        }
        catch (Exception e) {
            Debug.log("Can't set immersive mode");
        }
    }


    /**
     * Reapplies the flags each time the window regains focus, since the system can clear them
     * while focus is elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideNavigtionButtons();
    }

    @Override
    @TargetApi(17)
    public void onResume() {
        super.onResume();
        // Resumes the WebView, reapplies the autoplay and JavaScript settings, and reloads the
        // url. The page therefore starts over on every return to the foreground, including the
        // first resume right after onCreate.
        if (!isNotLoaded) {
            webView.onResume();
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(url);
        }
        // After a video click opened an external link, coming back to the app closes the ad
        // instead of showing it again.
        if (urlOpened) {
            returnToGame();
            urlOpened = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isNotLoaded) {
            webView.onPause();
        }
    }


    /**
     * Reached only from videoClicked. Unlike MyJSInterface.openURL, it sets urlOpened, so only a
     * video click closes the ad on return.
     */
    private void  openURL(String url) {
        Utility.openUrl(url);
        urlOpened = true;
    }

    public class MyJSInterface {

        @JavascriptInterface
        public void videoClicked(String url) {
            logServerAd("VIDEO CLICKED");

            ServerSideAdWebViewActivity.this.openURL(url);
        }

        @JavascriptInterface
        public void cancel() {
            logServerAd("CANCEL CLICKED");
            returnToGame();
        }

        @JavascriptInterface
        public void videoEnded() {
            logServerAd("Video Ended");
        }

        /**
         * Opens the link without setting urlOpened, so the ad is still showing when the user comes
         * back.
         */
        @JavascriptInterface
        public void openURL(String url) {
            Utility.openUrl(url);
        }

        @JavascriptInterface
        public void logAnalyticsEvent(String eventName,String paramsString){
            Debug.log("<ServerSideAdWebView> "+eventName);
            Debug.log("<ServerSideAdWebView> "+paramsString);

            DictionaryKeyValue params= new DictionaryKeyValue();
            parseJSON(paramsString,params);

            AnalyticsManager.trackEvent(eventName+"",params,false);

        }

        @JavascriptInterface
        public void openURLInWebView(String url)
        {
            try {
                Intent intent = new Intent((Activity)ExtensionManager.activity, ServerSideAdWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("timer", 99999);

                ((Activity)ExtensionManager.activity).startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Trims keys and turns values into strings. For example, {"level": 3, "mode": "x"} yields
         * level="3" and mode="x", and a nested object becomes its JSON text.
         */
        private void parseJSON(String jsonString,DictionaryKeyValue params){
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator i = jsonObject.keys();
                while (i.hasNext()){
                    Object keyObject = i.next();
                    Debug.log("<ServerSideAdWebView> putting param key "+(""+keyObject).trim());
                    Debug.log("<ServerSideAdWebView> putting param value "+jsonObject.get(""+keyObject));
                    params.put((""+keyObject).trim(),""+jsonObject.get(""+keyObject));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showMessage(String imagePath, String clickURL, String[] beacons){
            try {
                PlatformService.showSimpleDialog(imagePath, clickURL, beacons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached from a back press, JS cancel, and the resume after an opened link. AdManager is
     * notified on every call, but the activity finishes only if onCreate succeeded.
     */
    public void returnToGame() {
        AdManager.onReturnToGame();
        if(!isNotLoaded) {
            deallocate();
            finish();
        }
    }

    // Web view cleanup happens in onDestroy().
    private void deallocate() {
    }

    /**
     * Destroy web view
     */
    @Override
    public void onDestroy() {
        // clearCache(false) drops only the in-memory cache and keeps disk files. The field is
        // nulled after destroy so that a repeated call skips the cleanup.
        super.onDestroy();
        try {
            if (webView != null) {
                webView.clearCache(false);
                webView.destroyDrawingCache();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
