/*
 * Opens an ad dialog through DialogManager, passing a new AdsCallback as its listener; that
 * callback does nothing with the result it is given.
 */
package app.ads;

import dialog.DialogListener;
import dialog.DialogManager;

public class AdsCallback implements DialogListener {
    public boolean shown = true;


    @Override
    public void onResult(int adType, int rewardType, Runnable[] extraTasks) {
        // no action on result
    }

    public static void showAd(int adId, String rewardName, String rewardQuantity, String[] analyticsEvents) {
        DialogManager.show(adId, rewardName, rewardQuantity, analyticsEvents, new AdsCallback());
    }
}
