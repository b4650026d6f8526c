// Stand-in for the AdColony SDK (com.adcolony.sdk), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. A request is filled at once; a
// show reports opened, the reward (to the reward listener set) and closed. It never pays.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    public final String zoneId;
    public AdColonyInterstitialListener listener;

    public AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        if (listener != null) {
            listener.onOpened(this);
        }
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward());
        }
        if (listener != null) {
            listener.onClosed(this);
        }
        return true;
    }
}
