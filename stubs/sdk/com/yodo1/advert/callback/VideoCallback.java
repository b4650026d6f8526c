// Stand-in for the Yodo1 advert SDK (com.yodo1.advert), which no registry here serves. Written from
// the calls in riextensions/admanager YodoAd and YodoVideoAd; only the members those calls use. Ads
// are always ready; a show reports shown and closed (a video closed as rewarded). It never pays.
package com.yodo1.advert.callback;

import com.yodo1.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode error);

    void onVideoClosed(boolean rewarded);

    void onVideoClicked();
}
