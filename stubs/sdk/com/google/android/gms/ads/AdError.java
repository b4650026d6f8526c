// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. Written from the
// calls in riextensions/admanager; only the members those calls use. It loads at once, shows by
// reporting shown, impression and dismissed to the callback the caller set, and never pays.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
