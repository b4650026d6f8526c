/*
 * Subscription variant of DynamicIAPProduct. The constructor reads the default plan name and
 * "subs_data", building a ProductPlan with a day count for each period present. It also sets the
 * shared subsEnabled flag. The SKU lookups scan those plans and return one of the matching plan's
 * reward maps. downloadAssets fetches or copies files into the product folder, with button and bg
 * subfolders, then points the skeleton, button, bg and icon File fields at fixed names.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionProduct extends DynamicIAPProduct {

    public DictionaryKeyValue subPlans = new DictionaryKeyValue();
    public String defaultPlan;
    /**
     * Static, so it is shared by all instances; the last product parsed with subs_data decides it.
     */
    public static boolean subsEnabled;

    public SubscriptionProduct(JSONObject jsonObj, String defaultLabel) {
        super(jsonObj, defaultLabel);
        productType = "Subscription";
        isSubscription = true;

        if (jsonObj.has("defaultPlanToSet")) {
            try {
                defaultPlan = jsonObj.getString("defaultPlanToSet");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj.has("subs_data")) {
            try {
                // Enabled when the config says so, or when the app pref "dynamicSubPurchased"
                // holds any non-empty string.
                subsEnabled = jsonObj.getJSONObject("subs_data").getBoolean("enabled") || !Utility.getAppPrefs(true).getString("dynamicSubPurchased", "").equals("");
                if (jsonObj.getJSONObject("subs_data").has("weekly")) {
                    subPlans.put("weekly", new ProductPlan(jsonObj.getJSONObject("subs_data").getJSONObject("weekly"), 7));
                }
                if (jsonObj.getJSONObject("subs_data").has("monthly")) {
                    subPlans.put("monthly", new ProductPlan(jsonObj.getJSONObject("subs_data").getJSONObject("monthly"), 30));
                }
                if (jsonObj.getJSONObject("subs_data").has("quarterly")) {
                    subPlans.put("quarterly", new ProductPlan(jsonObj.getJSONObject("subs_data").getJSONObject("quarterly"), 90));
                }
                if (jsonObj.getJSONObject("subs_data").has("yearly")) {
                    // The JSON key "yearly" is stored under "annual", so callers must look it up
                    // by that name.
                    subPlans.put("annual", new ProductPlan(jsonObj.getJSONObject("subs_data").getJSONObject("yearly"), 365));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the plan's dailyRewards map, whereas getPlanForSku returns its subscriptionUnlocks
     * map. Both return null when no plan's skuId matches.
     */
    public DictionaryKeyValue findPlanBySku(String sku) {
        Object[] keys = subPlans.keys();
        for (int i = 0; i < keys.length; i++) {
            ProductPlan plan = (ProductPlan) subPlans.get((String) keys[i]);
            if (plan.skuId.equals(sku)) {
                return plan.rewardsPlan;
            }
        }
        return null;

    }

    @Override
    public DictionaryKeyValue getPlanForSku(String skuId) {
        Object[] keys = subPlans.keys();
        for (int i = 0; i < keys.length; i++) {
            ProductPlan plan = (ProductPlan) subPlans.get((String) keys[i]);
            if (plan.skuId.equals(skuId)) {
                return plan.rewardsJsonMap;
            }
        }
        return null;
    }

    @Override
    public void downloadAssets(JSONArray assets) {
        // Remembers the last file name containing "icon", used for iconFile below.
        String iconName = "";

        try {
            for (int i = 0; i < assets.length(); i++) {
                String url = assets.getString(i);
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                if (fileName.contains("icon")) {
                    iconName = fileName;
                }

                String fullName;
                // A folderName that is null, empty or the literal "null" places files directly in
                // the asset directory (button/ and bg/ files in its button/ and bg/ folders).
                if (folderName != null && !folderName.equals("") && !folderName.equals("null")) {
                    // The subfolder follows the URL: with folderName "offer",
                    // ".../bg/skeleton.png" lands in dir/offer/bg/skeleton.png, and URLs without
                    // "/button/" or "/bg/" go straight into dir/offer.
                    if (url.contains("/button/")) {
                        fullName = DynamicIAPManager.getInstance().getAssetDirectory() + "/" + folderName + "/button/" + fileName;
                    } else if (url.contains("/bg/")) {
                        fullName = DynamicIAPManager.getInstance().getAssetDirectory() + "/" + folderName + "/bg/" + fileName;
                    } else {
                        fullName = DynamicIAPManager.getInstance().getAssetDirectory() + "/" + folderName + "/" + fileName;
                    }
                } else {
                    fullName = DynamicIAPManager.getInstance().getAssetDirectory() + "/" + (url.contains("/button/") ? "button/" : url.contains("/bg/") ? "bg/" : "") + fileName;
                }

                File toCheck = new File(fullName);
                if (toCheck.exists()) {
                } else {
                    if (url.startsWith("assets/")) {
                        if (!Utility.copyAssetToFile(url, fullName)) {
                            DynamicIAPManager.log("Failed to copy file " + url);
                            // A failed copy or download returns at once, leaving the remaining
                            // URLs and every File field below unset. A JSON error instead falls
                            // through and still assigns them.
                            return;
                        }
                    } else {
                        if (!Utility.downloadFile(url, fullName)) {
                            DynamicIAPManager.log("Failed to download file " + url);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same null, empty or "null" rule as above, so the File paths match where the
        // files were written.
        String dir = DynamicIAPManager.getInstance().getAssetDirectory() + (folderName != null && !folderName.equals("") && !folderName.equals("null") ? "/" + folderName : "");
        skeletonAtlasFile = new File(dir + "/" + "skeleton.atlas");
        skeletonPngFile = new File(dir + "/" + "skeleton.png");
        skeletonJsonFile = new File(dir + "/" + "skeleton.json");
        skeletonSkelFile = new File(dir + "/" + "skeleton.skel");

        buttonAtlasFile = new File(dir + "/" + "button/" + "skeleton.atlas");
        buttonPngFile = new File(dir + "/" + "button/" + "skeleton.png");
        buttonJsonFile = new File(dir + "/" + "button/" + "skeleton.json");
        buttonSkelFile = new File(dir + "/" + "button/" + "skeleton.skel");

        bgAtlasFile = new File(dir + "/" + "bg/" + "skeleton.atlas");
        bgPngFile = new File(dir + "/" + "bg/" + "skeleton.png");
        bgJsonFile = new File(dir + "/" + "bg/" + "skeleton.json");
        bgSkelFile = new File(dir + "/" + "bg/" + "skeleton.skel");

        // With no URL naming an icon, iconFile defaults to icon.png.
        if (iconName.equalsIgnoreCase("")) {
            iconFile = new File(dir + "/" + "icon.png");
        } else {
            iconFile = new File(dir + "/" + iconName);
        }
    }
}
