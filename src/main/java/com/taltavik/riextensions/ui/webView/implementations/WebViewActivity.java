/*
 * Shows the URL from the launching Intent's "url" extra in a WebView with JavaScript turned on,
 * and exposes a JsBridge to page scripts under the name "WebView". Through the bridge a page can
 * show native dialogs, open links, close the activity, log analytics events from a JSON parameter
 * string, or open another URL in ServerSideAdWebViewActivity. Store links are passed to the
 * session helper before being opened. The back key steps back through WebView history before
 * falling through to the default handling.
 */
package com.taltavik.riextensions.ui.webView.implementations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdWebViewActivity;

import java.util.Iterator;

import org.json.JSONObject;

import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class WebViewActivity extends Activity {
    public WebView webView;
    public String url;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l);
        try {
            // Missing extras throw here; the catch asks the activity to finish, and the method
            // still carries on with the steps below.
            this.url = getIntent().getExtras().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
            WebViewActivity.this.finish();
        }
        webView = findViewById(R.id.q);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl so that scripts on the loaded page can reach the bridge.
        webView.addJavascriptInterface(new JsBridge(this), "WebView");
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through page history first and reaches the default handling only when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsBridge {
        public WebViewActivity activity;

        public JsBridge(WebViewActivity webViewActivity) {
            this.activity = webViewActivity;
        }

        @JavascriptInterface
        public void showMessage(String message, String errorMessage, String[] buttons) {
            try {
                PlatformService.showSimpleDialog(message, errorMessage, buttons);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void videoEnded() {
        }

        @JavascriptInterface
        public void videoClicked(String url) {
            this.openURL(url);
        }

        @JavascriptInterface
        public void openURL(String url) {
            try {
                // Store-scheme links go to the session helper first, and any error there is
                // ignored; the URL is then opened in every case.
                if(url !=null && (url.contains("market://") || url.contains("amzn://"))) {
                    ExtensionManager.sessionHelper.handleStoreUrl(url, "default",true);
                }
            } catch (Exception e) {
            }
            Utility.openUrl(url);
        }

        @JavascriptInterface
        public void cancel() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void setBackKeyStatus(boolean status) {

        }

        @JavascriptInterface
        public void logAnalyticsEvent(String eventName, String jsonParams) {
            Debug.log("<ServerSideAdWebView> " + eventName);
            Debug.log("<ServerSideAdWebView> " + jsonParams);
            DictionaryKeyValue params = new DictionaryKeyValue();
            fillParams(jsonParams, params);
            // The empty-string concatenation turns a null event name into the text "null".
            AnalyticsManager.logEvent("" + eventName,params,false);
        }

        /**
         * Copies each top-level JSON key, trimmed, with its value as text: {"level": 3} gives
         * "level" mapped to "3". A parse error is printed, and params keeps whatever was added
         * before it.
         */
        public final void fillParams(String jsonParams, DictionaryKeyValue params) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParams);
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Debug.log("<ServerSideAdWebView> putting param key " + ("" + key).trim());
                    Debug.log("<ServerSideAdWebView> putting param value " + jsonObject.get(key));
                    params.put(("" + key).trim(), "" + jsonObject.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openURLInWebView(String url)
        {
            try {
                // The new activity is started from ExtensionManager.activity, not from this one,
                // with a fixed "timer" extra of 99999.
                Intent intent = new Intent((Activity) ExtensionManager.activity, ServerSideAdWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("timer", 99999);
                ((Activity) ExtensionManager.activity).startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
