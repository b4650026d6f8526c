// Stand-in for the AdColony SDK (com.adcolony.sdk), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. A request is filled at once; a
// show reports opened, the reward (to the reward listener set) and closed. It never pays.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
