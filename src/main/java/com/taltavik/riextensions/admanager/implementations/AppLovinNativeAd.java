/*
 * Loads one AppLovin native ad and turns it into Android views that the game places itself. load()
 * requests the ad on the UI thread and polls loading until a callback finishes it. On success,
 * prepareAssets downloads the image and icon on a background thread and reports them to
 * AdManager.listener. Without waiting for those downloads, it builds the view tree: outerLayout
 * holds nativeAdContainer, which holds adView, and a separate ctaButton is made as well. showAd
 * sizes that tree and attaches it to ExtensionManager.layout, setPosition moves it, and hide, show
 * and remove change its visibility or detach it. Clicks on either call-to-action button open the
 * ad's target and report a return to AdManager.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.admanager.AssetCache;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class AppLovinNativeAd extends NativeAd{
    public com.applovin.nativeAds.AppLovinNativeAd nativeAd;
    public boolean loading = false;
    public boolean loadFailed = false;
    public File imageFile;
    public File iconFile;
    public RelativeLayout outerLayout;
    public RelativeLayout adView ;
    /**
     * Folder name passed to AssetCache.getFolderPath; the files inside always get the fixed names
     * image.png and icon.png, so each load overwrites the previous ad's files.
     */
    public String assetsFolder = "appLovinNativeAssets";
    public boolean adLoaded = false;
    /**
     * Screen-sized params that setPosition re-applies to outerLayout; showAd sizes the container
     * with its own local w-by-h params instead.
     */
    public final RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(Utility.getScreenWidth(), Utility.getScreenHeight());
    public RelativeLayout nativeAdContainer;
    public VideoView videoView;
    public Button ctaButton;
    /**
     * Lets the anonymous Runnable in prepareAssets store this ad under the "AdClass" key, since
     * inside that Runnable this would mean the Runnable.
     */
    public AppLovinNativeAd selfRef = this;
    public AppLovinNativeAd( )
    {
        super();
    }

    @Override
    public boolean load(final String adName, final String  placement) throws JSONException
    {
        // There is no network check here; the wait below ends only when a callback or exception
        // handler clears loading.
        loading = true;
        ((Activity)ExtensionManager.context).runOnUiThread(new Runnable() {
            public void run() {
                // Exactly one ad is requested, so the success callback reads only the first list
                // element.
                AppLovinSdk.getInstance((Context) ExtensionManager.context).getNativeAdService().loadNativeAds(1, new AppLovinNativeAdLoadListener() {
                    @Override
                    public void onNativeAdsLoaded(List<com.applovin.nativeAds.AppLovinNativeAd> list) {
                        logNativeMessage("Ad Loaded" + list);
                        nativeAd = list.get(0);
                        // prepareAssets, including buildAdView, runs before onAdLoaded; any
                        // exception it throws, such as a missing layout view or font asset, marks
                        // the load as failed instead.
                        try {
                            prepareAssets();
                        } catch (Exception e) {
                            logNativeMessage("error building ad view " + e);
                            onAdLoadFailed();
                            return;
                        }
                        onAdLoaded();
                    }

                    @Override
                    public void onNativeAdsFailedToLoad(int errorCode) {
                        logNativeMessage("Ad failed to load with error code = " +errorCode);
                        onAdLoadFailed();
                    }
                });
            }
        });
        while (loading)
        {
            Utility.sleep(500);
        }
        // True only when onAdLoaded was the last outcome recorded.
        return !loadFailed;
    }


    @Override
    public boolean isReady() {
        // adLoaded is set only by show(String), never by load, so this stays false until that call
        // has been made.
        return adLoaded;
    }
    @Override
    public void hide() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views must exist; before buildAdView has run, or without a host layout, the
                // call does nothing.
                if(outerLayout != null && ExtensionManager.layout != null)
                    outerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void show() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(outerLayout != null && ExtensionManager.layout != null)
                    outerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setPosition(final float x, final float y, final float xB, final float yB)
    {
        // Views are changed directly instead of being posted, so callers must already be on the UI
        // thread, and nativeAdContainer must exist, which means a load must have reached
        // buildAdView.
        nativeAdContainer.setX(x);
        nativeAdContainer.setY(y);
        if(ctaButton != null) {
            ctaButton.setX(xB);
            ctaButton.setY(yB);
        }
        if(outerLayout != null) {
            // Resets outerLayout to the screen-sized params, so the offsets above are taken within
            // a full-screen frame.
            outerLayout.setLayoutParams(containerParams);
        }
    }

    @Override
    public void remove() {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(outerLayout != null && ExtensionManager.layout != null) {
                    // Detaches the children and the layout from the host, but the fields keep
                    // their references, so a later showAd can add them again.
                    outerLayout.removeAllViews();
                    ((RelativeLayout) ExtensionManager.layout).removeView(outerLayout);
                }
            }
        });
    }
    public final void prepareAssets()
    {
        try {
            // The downloads run on a new thread so the caller is not held up; the listener is
            // notified from that thread once both downloads have been tried.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DictionaryKeyValue assets = new DictionaryKeyValue();
                    logNativeMessage("Preparing assets to load");
                    String iconURl = nativeAd.getIconUrl();
                    String imageUrl = nativeAd.getImageUrl();

                    if(imageUrl != null)
                    {
                        imageFile = new File(AssetCache.getFolderPath(assetsFolder) + "/image.png");
                        logNativeMessage("Downloading image");
                        if(Utility.downloadFile(imageUrl, AssetCache.getFolderPath(assetsFolder) + "/image.png"))
                        {
                            assets.put("image", imageFile);
                            final File downloadedImage = imageFile;
                            // The image view is looked up only when the download finishes; if
                            // adView is still null at that moment, the downloaded file is not
                            // applied.
                            Utility.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView imageView = adView != null ? (ImageView) adView.findViewById(R.id.native_ad_image_app_lovin) : null;
                                    if (imageView != null)
                                        imageView.setImageURI(Uri.fromFile(downloadedImage));
                                }
                            });
                        }else {logNativeMessage("unable to download ad image");}
                    }
                    if(iconURl != null)
                    {
                        iconFile = new File(AssetCache.getFolderPath(assetsFolder) + "/icon.png");
                        logNativeMessage("Downloading icon");
                        if (Utility.downloadFile(iconURl, AssetCache.getFolderPath(assetsFolder)+ "/icon.png")){
                            assets.put("icon", iconFile);
                        }else {logNativeMessage("unable to download ad icon");}
                    }
                    // "image" and "icon" are present only for downloads that succeeded, while
                    // "AdClass" is always added.
                    assets.put("AdClass", selfRef);
                    notifyListener(assets);
                }

            }).start();
        }
        catch (Exception e) {
            // Only a failure to start the thread lands here; download failures are logged inside
            // the thread.
            logNativeMessage("error loading assets ");
            onAdLoadFailed();
        }
        // Runs without waiting for the downloads; the downloaded image is set on the image view
        // once it arrives.
        buildAdView(nativeAd);
    }

    public final void onAdLoaded()
    {
        logNativeMessage("AppLovin Native ad loaded");
        loading = false;
        loadFailed = false;
        // The impression is tracked as soon as the ad loads, before anything is shown; the
        // postback results are only logged.
        nativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override
            public void onPostbackSuccess(String s) {
                logNativeMessage("POSTBACK SUCCESS CALL HUA");
            }

            @Override
            public void onPostbackFailure(String s, int i) {
                logNativeMessage("POSTBACK FAILURE CALL HUA");
            }
        });

    }

    public final void onAdLoadFailed()
    {
        logNativeMessage("AppLovin Native Ad failed to load");
        loading = false;
        loadFailed = true;
    }

    public void onReturnFromAds()
    {
        logNativeMessage("calling on return from native ads AppLovin ");
        // A return is reported only when AdManager.listener is set.
        if(AdManager.listener != null)
        {
            logNativeMessage("on Return from native ads called by AppLovin");
            AdManager.onReturnFromNativeAd();
        }
    }


    public void notifyListener(final DictionaryKeyValue assetsData)
    {
        if(AdManager.listener != null)
        {
            logNativeMessage("called native ad listener by applovin");
            AdManager.listener.nativeAdLoaded(assetsData);
        }
    }


    @Override
    public void showAd(final float h, final float w, final float x, final float y, final DictionaryKeyValue configs, boolean showBtn) {
        logNativeMessage(" Showing ad ");
        // These local params shadow the screen-sized field, so the container gets exactly w by h,
        // truncated to ints.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams((int) w, (int) h);
        if(ctaButton != null)
        {
            if(configs.containsKey("buttonFontSize")) {
                // configs values are cast from Object, so buttonFontSize and buttonFontColor must
                // be Integer and buttonWidth and buttonHeight must be Float, or a
                // ClassCastException is thrown.
                ctaButton.setTextSize((int) configs.get("buttonFontSize"));
            }

            if(configs.containsKey("buttonWidth") && configs.containsKey("buttonHeight")) {
                float bwidth = (float) configs.get("buttonWidth");
                float bheight = (float) configs.get("buttonHeight");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) bwidth, (int) bheight);
                ctaButton.setLayoutParams(params);
                ctaButton.setIncludeFontPadding(false);
                ctaButton.setPadding(0, 0, 0, 0);
                ctaButton.setGravity(Gravity.CENTER);

                String buttonText = ctaButton.getText().toString();
                ctaButton.setText(buttonText.toUpperCase());//to make text uppercase

                //Directly changing font scale until it fits maximum width of button
                float textLength = 0;
                float scaleX = 1;
                // Each pass measures the text, and if it is wider than bwidth the horizontal scale
                // drops by 0.1 and it is measured again; for example, text measuring 130 against a
                // bwidth of 100 is narrowed step by step until it measures 100 or less, and then
                // the button is made single-line.
                do {
                    Rect textBounds = new Rect();
                    ctaButton.getPaint().getTextBounds(buttonText, 0, buttonText.length(), textBounds);
                    textLength = textBounds.width();
                    if (textLength > bwidth) {
                        scaleX -= 0.1f;
                        ctaButton.setTextScaleX(scaleX);
                    } else
                        ctaButton.setSingleLine();
                } while (textLength > bwidth);
            }
            else
                showBtn=false;
            // Without both buttonWidth and buttonHeight, showBtn is forced false, so the
            // call-to-action inside the ad view stays in place; the separate button still gets a
            // transparent background and a text colour, white by default.
            ctaButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
            if(configs.containsKey("buttonFontColor"))
                ctaButton.setTextColor((int)configs.get("buttonFontColor"));
            else
                ctaButton.setTextColor(Color.WHITE);
        }
        if(nativeAdContainer != null)
        {
            nativeAdContainer.setLayoutParams(containerParams);
            // Clearing outerLayout before adding the views again keeps repeated showAd calls from
            // stacking duplicate children.
            outerLayout.removeAllViews();
            if(showBtn && ctaButton!=null){
                final Button button =  nativeAdContainer.findViewById(R.id.native_ad_call_to_action_app_lovin);
                // The button inside the inflated ad view is taken out, so only ctaButton shows, at
                // the position setPosition gives it.
                if(button!=null && button.getParent()!=null)
                    ((ViewGroup)button.getParent()).removeView(button);
                outerLayout.addView(ctaButton);
            }
            outerLayout.addView(nativeAdContainer);
            // Acts as a toggle: if outerLayout is not on screen it is attached (or made visible
            // again) and any video starts; otherwise the call removes it.
            if (!outerLayout.isShown()) {
                // hasVideo is set by buildAdView; in the video case it is set from a posted
                // Runnable.
                if(hasVideo)
                    videoView.start();
                if (outerLayout.getParent() == null)
                    ((RelativeLayout)ExtensionManager.layout).addView(outerLayout);
                else
                    outerLayout.setVisibility(View.VISIBLE);
            }
            else {
                ((RelativeLayout)ExtensionManager.layout).removeView(outerLayout);
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void show(String placement) {
        // Only marks the ad ready; the ad is displayed through showAd.
        adLoaded = true;
    }

    public final void buildAdView(final com.applovin.nativeAds.AppLovinNativeAd nativeAd) {
        logNativeMessage("nativeAdContainer "+nativeAdContainer);
        LayoutInflater li = LayoutInflater.from((Context) ExtensionManager.context);
        outerLayout = new RelativeLayout((Context) ExtensionManager.context);
        // outerLayout is the root of applovin_adview_final, and its native_ad_container_applovin
        // child receives adView.
        outerLayout = (RelativeLayout) li.inflate(R.layout.applovin_adview_final, null);
        nativeAdContainer = outerLayout.findViewById(R.id.native_ad_container_applovin);
        logNativeMessage("nativeAdContainer  set"+nativeAdContainer);
        logNativeMessage("adView "+adView);
        // Inflated with nativeAdContainer as the parent for layout params but not attached to it;
        // it is added further down.
        adView  =  (RelativeLayout) li.inflate(R.layout.adview_applovin, nativeAdContainer, false);
        logNativeMessage("adView set "+adView);
        final TextView titleLabel =  adView.findViewById(R.id.native_ad_title_app_lovin);
        final ImageView imageView =  adView.findViewById(R.id.native_ad_image_app_lovin);
        final Button callToActionButton =  adView.findViewById(R.id.native_ad_call_to_action_app_lovin);
        // Video is used only when a URL exists and the SDK reports it as precached; those view
        // changes are posted to the UI thread, so they may land after this method returns.
        if(nativeAd.getVideoUrl() != null && nativeAd.isVideoPrecached()) {
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hasVideo = true;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    videoView = new VideoView((Context) ExtensionManager.context);
                    videoView.setLayoutParams(params);
                    videoView.setVideoURI(Uri.parse(nativeAd.getVideoUrl()));
                    videoView.setZOrderMediaOverlay(true);
                    titleLabel.bringToFront();
                    callToActionButton.bringToFront();
                    adView.addView(videoView);
                    ((ViewGroup)imageView.getParent()).removeView(imageView);
                }
            });
        }else {
            hasVideo = false;
            // Shows the ad's image URL directly; prepareAssets later puts in the downloaded file
            // if that download succeeds.
            imageView.setImageURI(Uri.parse(nativeAd.getImageUrl()));
        }
        nativeAdContainer.addView(adView);
        ctaButton = new Button((Context) ExtensionManager.context);
        // ctaButton is a separate button inflated from layout_button with the same text and font;
        // showAd can place it in outerLayout in place of the built-in button.
        ctaButton = (Button) Button.inflate((Context) ExtensionManager.context, R.layout.layout_button, null);
        ctaButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
        ctaButton.setText(nativeAd.getCtaText());
        // The font asset must exist; otherwise createFromAsset fails and the load is reported as
        // failed.
        Typeface font = Typeface.createFromAsset(((Context) ExtensionManager.context).getAssets(), "fonts/Berlin_Sans_FB_Demi_Bold.ttf");
        titleLabel.setText(nativeAd.getTitle());
        titleLabel.setTypeface(font);
        callToActionButton.setText(nativeAd.getCtaText());
        callToActionButton.setTypeface(font);
        ctaButton.setTypeface(font);
        callToActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                logNativeMessage("AppLovin Native Ad button clicked");
                // Both click handlers open the ad's target and then report a return to AdManager
                // right away.
                nativeAd.launchClickTarget(nativeAdContainer.getContext());
                onReturnFromAds();
            }
        });
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                nativeAd.launchClickTarget(nativeAdContainer.getContext());
                onReturnFromAds();
            }
        });
    }

    /**
     * Every message gets the native-ad tag before it goes to Debug.log.
     */
    public static void logNativeMessage( String message )
    {
        logNativeAppLovinEvent(message);
    }

    public static void logNativeAppLovinEvent(final String text )
    {
        Debug.log("<<AppLovin Native Ad>> " + text);
    }
}
