package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The house ("serverside") ad of a spot: the server feedback lists it under "serverside_ads" by
 * spot name, as {image, text, clickUrl, beacons}. cacheAd downloads its image; showAd opens
 * ServerSideAdActivity, whose AdView reports shown, clicks and the return to the game.
 */
public class ServersideAd extends Ad {
    /** The image of the ad being shown; AdView draws it and clears it when done. */
    public static Bitmap cacheImage;

    public Bitmap image;
    public String text = "";
    public String clickUrl = "";
    public String[] beacons = new String[0];

    @Override
    public boolean cacheAd(String spot, String adUnitId) throws Exception {
        setCacheAdStartTime();
        JSONObject feedback = ExtensionManager.serverFeedback;
        if (feedback == null || !feedback.has("serverside_ads") || !feedback.getJSONObject("serverside_ads").has(spot)) {
            setFailureReason("no serverside ad for " + spot);
            return false;
        }
        JSONObject ad = feedback.getJSONObject("serverside_ads").getJSONObject(spot);
        text = ad.optString("text", "");
        clickUrl = ad.optString("clickUrl", "");
        JSONArray beaconList = ad.optJSONArray("beacons");
        beacons = new String[beaconList == null ? 0 : beaconList.length()];
        for (int i = 0; i < beacons.length; i++) {
            beacons[i] = beaconList.getString(i);
        }
        image = Utility.downloadBitmap(ad.getString("image"));
        setCacheAdEndTime();
        if (image == null) {
            setFailureReason("image download failed");
            return false;
        }
        return true;
    }

    @Override
    public void showAd(String spot) {
        cacheImage = image;
        Context context = (Context) ExtensionManager.activity;
        Intent intent = new Intent(context, ServerSideAdActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("clickUrl", clickUrl);
        intent.putExtra("beacons", beacons);
        intent.putExtra("spot", spot);
        intent.putExtra("cacheTimeInSeconds", getCacheDurationTimeInSeconds());
        context.startActivity(intent);
    }
}
