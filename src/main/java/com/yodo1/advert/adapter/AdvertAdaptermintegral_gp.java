/*
 * Supplies Mintegral interstitial and reward video ads by extending b_2, under the name returned
 * by a(). a(Activity) reads the app id and key from online config and starts the Mintegral SDK.
 * g(Activity) and i(Activity) read the unit ids and build the two handlers, wiring in listeners k
 * and l. Load and show calls store the caller's callback in a field and report errors straight
 * back when a handler is missing or not ready. Otherwise the listeners forward Mintegral events to
 * those stored callbacks as numeric codes. Each field holds only the latest callback, so a newer
 * load or show becomes the target of later events.
 */
package com.yodo1.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.yodo1.advert.b_2;
import com.yodo1.advert.c_2;
import com.yodo1.advert.d_2;
import com.yodo1.advert.onlineconfig.b_2.a_2;
import com.yodo1.sdk.kit.e_2;
import com.yodo1.sdk.kit.k;

import java.util.Map;

public class AdvertAdaptermintegral_gp extends b_2 {

    /**
     * App id, set by a(Activity); together with b it must be non-empty for any load to pass
     * validation.
     */
    public String a;
    public String b;

    /**
     * Reward video unit id, set by i(Activity) and required by validation for video loads.
     */
    public String d;
    /**
     * Interstitial unit id, set by g(Activity) and required by validation for interstitial loads.
     */
    public String c;

    /**
     * Stays null until g(Activity) finds a unit id, and every use checks for null first.
     */
    public MTGInterstitialVideoHandler j;
    public MTGRewardVideoHandler i;
    /**
     * Stored by a(k, Activity) and read by a(Activity); while it is null, the consent settings are
     * skipped.
     */
    public k m;

    /**
     * g and h hold the latest interstitial and video load callbacks, e and f the latest show
     * callbacks; listeners read them when events arrive, and they are never cleared.
     */
    public d_2 g;
    public c_2 e;
    public d_2 h;
    public c_2 f;

    @Override
    public void b(Activity paramActivity) {

    }

    @Override
    public void c(Activity paramActivity) {

    }

    @Override
    public void d(Activity paramActivity) {

    }

    @Override
    public void g(Activity paramActivity) {
        // An empty result returns before j is built, so a later show reports code 0
        // "uninitialized", while a later load fails validation with code 5.
        c = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_InterstitialAd,a(), "ad_mintegral_gp_interstitialUnitId");

        if(TextUtils.isEmpty(c)){
            e_2.a("mintegral_gp interUnitId is null");
            return;
        }
        e_2.a("mintegral_gp interUnitId :  " + c);

        j = new MTGInterstitialVideoHandler(paramActivity, c);
        // Listener k routes this handler's events to the stored callbacks g and e.
        j.setInterstitialVideoListener(k);
    }

    @Override
    public void i(Activity paramActivity) {
        d = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_VideoAd,a(),  "ad_mintegral_gp_rewardUnitId");

        if(TextUtils.isEmpty(d)){
            e_2.a("mintegral_gp videoUnitId is null");
            return;
        }
        e_2.a("mintegral_gp videoUnitId :  " + d);

        i = new MTGRewardVideoHandler(paramActivity, d);
        // Listener l routes this handler's events to the stored callbacks h and f.
        i.setRewardVideoListener(l);
    }

    @Override
    public boolean j(Activity paramActivity) {
        // False when g(Activity) never built the handler.
        return j != null && j.isReady();
    }

    @Override
    public boolean n(Activity paramActivity) {
        return i != null && i.isReady();
    }

    @Override
    public void a(Application paramApplication) {

    }

    @Override
    public void a(Activity paramActivity) {
        // The video section of online config is tried first.
        a = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_VideoAd,a(), "ad_mintegral_gp_appid");
        b = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_VideoAd, a(), "ad_mintegral_gp_appkey");

        // Fall back to the interstitial config when the video config has neither app id nor app key
        if(TextUtils.isEmpty(a) && TextUtils.isEmpty(b)){
            a = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_InterstitialAd,a(), "ad_mintegral_gp_appid");
            b = com.yodo1.advert.onlineconfig.b_2.a(com.yodo1.advert.onlineconfig.b_2.a_2.Platform_InterstitialAd, a(), "ad_mintegral_gp_appkey");
        }

        // Both values are needed. For example, if the video config gives an id but no key, the
        // fallback is skipped because only one is empty, and setup stops here.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            e_2.a("mintegral_gp AppID or AppKey is null");
            return;
        }
        e_2.a("mintegral_gp AppID:  " + a + ", AppKey: " + b);

        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        // Consent is passed on only when a config was stored and m.b() returns true; otherwise
        // neither setting call is made.
        if(m != null && m.b()){
            mIntegralSDK.setUserPrivateInfoType(paramActivity, "authority_all_info", 1);

            mIntegralSDK.setConsentStatus(paramActivity, 1);
        }
        // The init map is built from the id and key, and init is handed the Application rather
        // than the Activity.
        Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(a, b);

        mIntegralSDK.init(map, paramActivity.getApplication());
    }

    @Override
    public void a(k config, Activity activity) {
        // Must run before a(Activity) for the consent block there to see the config.
        this.m = config;
    }

    @Override
    public String a() {
        // Serves both as the adapter name in every callback and as the second argument of each
        // config lookup.
        return "mintegral_gp";
    }

    @Override
    public void a(Activity paramActivity, d_2 paramInterstitialAdLoadCallback) {
        e_2.a("mintegral_gp reloadInterstitialAdvert...");
        // Stored before validation, so even a failed load replaces the callback that listener k
        // will notify.
        g = paramInterstitialAdLoadCallback;
        // Validation itself sends code 5 to the callback when the app id, key or interstitial unit
        // id is empty, so returning here adds no second call.
        if (!a(a_2.Platform_InterstitialAd, paramInterstitialAdLoadCallback, null)) return;
        if (j == null) {
            // Reached when the ids exist but g(Activity) has not built the handler.
            paramInterstitialAdLoadCallback.a(0, 0, "uninitialized", a());
            return;
        }
        // The result arrives later through listener k, either onVideoLoadSuccess or
        // onVideoLoadFail with code 6.
        j.load();
    }

    @Override
    public void b(Activity paramActivity, c_2 paramInterstitialAdShowCallback) {
        // Stored first so listener k can send show, click and close events to it.
        e = paramInterstitialAdShowCallback;
        e_2.a("mintegral_gp showIntersititalAdvert...");
        if (j == null) {
            paramInterstitialAdShowCallback.a(0, "uninitialized", a());
            return;
        }

        // Only a ready handler is shown; otherwise the caller gets code 3 at once and no listener
        // event follows.
        if (j.isReady()) {
            j.show();
        } else {
            paramInterstitialAdShowCallback.a(3, "The AD has not been cached successfully, try again later.", a());
        }
    }

    @Override
    public void c(Activity paramActivity, d_2 paramVideoAdLoadCallback) {
        // Same steps as the interstitial load, but validation checks the reward unit id d and
        // events come through listener l.
        h = paramVideoAdLoadCallback;
        e_2.a("mintegral_gp reloadVideoAdvert...");
        if (!a(a_2.Platform_VideoAd, paramVideoAdLoadCallback, null)) {
            return;
        }
        if (i == null) {
            paramVideoAdLoadCallback.a(0, 0, "uninitialized", a());
            return;
        }
        i.load();
    }

    @Override
    public void d(Activity paramActivity, c_2 paramVideoAdShowCallback) {
        // Stored first so listener l can report to it; the missing-handler and not-ready cases
        // mirror the interstitial show.
        f = paramVideoAdShowCallback;
        e_2.a("mintegral_gp showVideoAdvert...");
        if (i == null) {
            paramVideoAdShowCallback.a(0, "uninitialized", a());
            return;
        }
        if (i.isReady()) {
            i.show("1");
        } else {
            paramVideoAdShowCallback.a(3, "The AD has not been cached successfully, try again later.", a());
        }
    }


    //插屏
    public InterstitialVideoListener k = new InterstitialVideoListener() {
        // Nothing is reported to g here; only onVideoLoadSuccess counts as a finished load.
        @Override
        public void onLoadSuccess(String campaignId) {
            e_2.a("mintegral_gp InterstitialVideo onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            e_2.a("mintegral_gp InterstitialVideo onVideoLoadSuccess");
            // g is null when no interstitial load has been requested yet.
            if (g != null) {
                g.a(a());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            e_2.a("mintegral_gp InterstitialVideo onInterstitialVideoLoadFail, message: " + errorMsg);
            if (g != null) {
                // Load failures reach g as code 6 with Mintegral's message.
                g.a(6, 0, errorMsg, a());
            }
        }

        @Override
        public void onShowFail(String errorMsg) {
            e_2.a("mintegral_gp InterstitialVideo onShowFail, message: " + errorMsg);
            if (e != null) {
                // Show failures reach e as code 0 with the message, through the three-argument
                // method.
                e.a(0, errorMsg, a());
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            e_2.a("mintegral_gp InterstitialVideo onVideoAdClicked");
            if (e != null) {
                e.a(2, a());
            }
        }

        @Override
        public void onVideoComplete(String s) {
            e_2.a("mintegral_gp InterstitialVideo onVideoComplete");
        }

        @Override
        public void onEndcardShow(String s) {
            e_2.a("mintegral_gp InterstitialVideo onEndcardShow");
        }

        @Override
        public void onAdShow() {
            e_2.a("mintegral_gp InterstitialVideo onAdShow");
            if (e != null) {
                // Show, click and close reach e as codes 4, 2 and 0 through the two-argument
                // method.
                e.a(4, a());
            }
        }

        @Override
        public void onAdClose(boolean b) {
            // The completion flag b goes only into the text passed to e_2.a; e gets code 0 whether
            // or not the video was watched to the end.
            e_2.a("mintegral_gp InterstitialVideo onAdClose, isCompleteView: " + b);
            if (e != null) {
                e.a(0, a());
            }
        }
    };

    //视频
    public RewardVideoListener l = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
            // As with the interstitial, only onVideoLoadSuccess notifies the load callback.
            e_2.a("mintegral_gp RewardVideo onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(String s) {
            e_2.a("mintegral_gp RewardVideo onVideoLoadSuccess");
            if (h != null) {
                h.a(a());
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            e_2.a("mintegral_gp RewardVideo onVideoLoadFail, message: " + errorMsg);
            if (h != null) {
                // Reward video load failures reach h as code 6, the same code the interstitial
                // listener uses.
                h.a(6, 0, errorMsg, a());
            }
        }

        @Override
        public void onAdShow() {
            e_2.a("mintegral_gp RewardVideo onAdShow");
            if (f != null) {
                f.a(4, a());
            }
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            // The reward name and amount are not forwarded, and f gets code 0 on every close.
            e_2.a("mintegral_gp RewardVideo onAdClose, isCompleteView:" + b + ", RewardName: " + s + ", RewardAmout: " + v);
            if (f != null) {
                f.a(0, a());
            }
        }

        @Override
        public void onShowFail(String s) {
            e_2.a("mintegral_gp RewardVideo onShowFail, message: " + s);
            if (f != null) {
                // A failed reward show reaches f as code 0 with the message, through the
                // three-argument method.
                f.a(0, s, a());
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            e_2.a("mintegral_gp RewardVideo onVideoAdClicked");
            if (f != null) {
                f.a(2, a());
            }
        }

        @Override
        public void onVideoComplete(String s) {
            e_2.a("mintegral_gp RewardVideo onVideoComplete, message: " + s);
            // Code 5 comes only from this listener, on completion; the interstitial listener's
            // onVideoComplete reports nothing.
            if (f != null) {
                f.a(5, a());
            }
        }

        @Override
        public void onEndcardShow(String s) {
            e_2.a("mintegral_gp RewardVideo onEndcardShow");
        }
    };

    // Reports a config error to the given callbacks when the platform's ids are missing
    public boolean a(a_2 paramPlatform, d_2 paramInterstitialAdLoadCallback, c_2 paramInterstitialAdShowCallback) {
        // For interstitial, the app id, key and c must all be non-empty; for video, the same with
        // d. For example, a video load with the id and key set but d empty yields false, and the
        // load callback gets code 5 with an empty message.
        boolean bool;
        if (paramPlatform == a_2.Platform_InterstitialAd) {
            if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b) || TextUtils.isEmpty(c)) {
                bool = false;
            } else {
                bool = true;
            }
        } else if (paramPlatform == a_2.Platform_VideoAd
                && (TextUtils.isEmpty(a) || TextUtils.isEmpty(b) || TextUtils.isEmpty(d))) {
            bool = false;
        } else {
            // Any platform other than the two checked above passes without a check.
            bool = true;
        }
        if (!bool) {
            // Each non-null callback is told: the load callback through its four-argument method,
            // the show callback through its three-argument one.
            if (paramInterstitialAdLoadCallback != null) {
                paramInterstitialAdLoadCallback.a(5, 0, "", a());
            }
            if (paramInterstitialAdShowCallback != null) {
                paramInterstitialAdShowCallback.a(5, "", a());
            }
        }
        return bool;
    }

}
