// Stand-in for the Yodo1 advert SDK (com.yodo1.advert), which no registry here serves. Written from
// the calls in riextensions/admanager YodoAd and YodoVideoAd; only the members those calls use. Ads
// are always ready; a show reports shown and closed (a video closed as rewarded). It never pays.
package com.yodo1.advert.entity;

public class AdErrorCode {
    public final int code;
    public final String message;

    public AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
