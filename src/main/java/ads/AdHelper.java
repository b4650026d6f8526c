package ads;

import com.taltavik.newgameproject.GameController;
import com.taltavik.riextensions.admanager.AdManager;

import app.cytevio.AdCallback;

public class AdHelper {

    /**
     * Ads are suppressed while adsLocked or bonusPackActive is set. The other methods ignore both
     * flags.
     */
    public static void showAd(String placement) {
        if (!GameController.adsLocked && !GameController.bonusPackActive)
            AdManager.show(placement);
    }

    public static boolean isAdLoaded(String placement) {
        return AdManager.isLoaded(placement);
    }

    public static boolean isAdReady(String placement) {
        return AdManager.isReady(placement);
    }

    public static void setAdCallback(AdCallback callback) {
        AdManager.setCallback(callback);
    }

    public static void hideAd(String placement) {
        AdManager.hide(placement);
    }
}
