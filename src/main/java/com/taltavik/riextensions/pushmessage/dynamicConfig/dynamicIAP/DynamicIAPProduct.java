package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.PurchaseResponse;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

/**
 * A server-defined offer. The constructor reads it from the server's JSON, each setting under its
 * own name (scales, positions, bone names, texts, timers ...), and downloads its art ("files") into
 * its folder under DynamicIAPManager.assetRoot: popup/, button/, icon/, item/ and bg/ Spine sets
 * (skeleton.atlas, .png, .json, .skel). Buying goes through IAP; a bought offer is PURCHASED and
 * the dynamic config listener hears of it.
 */
public class DynamicIAPProduct {

    public enum State { SHOWING, MINIMIZED, PURCHASED }

    public enum DisplayType { POPUP, SUBSCRIPTION, COMBO }

    public enum EVENTS { IMPRESSION, STICKER_IMPRESSION, DISMISS, PURCHASE }

    public enum Type { IAP, FREE }

    public enum ActionType { PURCHASE, SHOP }

    /** Use the offer art shipped in the assets instead of downloaded art. */
    public static boolean useLocalAssets;
    public static boolean usePreloaded;
    public static Thread loaderThread;
    /** The offers' worker; none is started here, so it is a thread that never runs. */
    public static Thread workerThread = new Thread();

    /** The shop pallete animation: scale and the idle and complete animation names. */
    public static class AnimationConfig {
        public float scale = 1f;
        public String idleName = "idle";
        public String completeName = "complete";
    }

    public String productId;
    public String productName;
    public String productType = "IAP";
    public boolean isSubscription;
    public Type type = Type.IAP;
    public DisplayType displayType = DisplayType.POPUP;
    public State state = State.SHOWING;
    public String initialState = "showing";
    public String folderName;
    public String version = "1";
    public String rewardMessage;
    public String labelPrefix = "";
    public String secondaryText = "";
    public String secondaryBone;
    public boolean isPurchased;
    public int chances = 99;
    public int minLaunchCount;
    public long timeLeft;
    public String price = "";
    public String currency = "";
    public Object popupData;

    public float posX, posY;
    public float popupScale = 1f, skeletonScale = 1f, timerTextScale = 1f, priceTextScale = 1f, timerScale = 1f;
    public float labelScale = 1f, buttonTextScale = 1f, buttonScale = 1f, buttonSkeletonScale = 1f;
    public float iconScale = 1f, iconScaleFactor = 1f, minimizedTimerScale = 1f;
    public String animationName = "idle", openAnimation = "open";
    public String titleBoneName, priceBoneName, buttonBoneName, timerBoneName;

    public DictionaryKeyValue items = new DictionaryKeyValue();
    public DictionaryKeyValue metadata = new DictionaryKeyValue();
    public DictionaryKeyValue comboProducts = new DictionaryKeyValue();
    public DictionaryKeyValue attachedSkeletons = new DictionaryKeyValue();
    public DictionaryKeyValue effects = new DictionaryKeyValue();
    public DictionaryKeyValue prerequisites = new DictionaryKeyValue();
    /** Screen id to the minimized offer's x, y and scale there. */
    public DictionaryKeyValue minimizedX = new DictionaryKeyValue();
    public DictionaryKeyValue minimizedY = new DictionaryKeyValue();
    public DictionaryKeyValue minimizedScale = new DictionaryKeyValue();
    public AnimationConfig animationConfig = new AnimationConfig();
    public DynamicShop.DynamicShopPallete shopPallete;

    public File atlasFile, jsonFile, binaryFile;
    public File popupAtlasFile, popupJsonFile, popupBinaryFile;
    public File buttonAtlasFile, buttonJsonFile, buttonBinaryFile, buttonImageFile, buttonPngFile, buttonSkelFile;
    public File iconAtlasFile, iconJsonFile, iconBinaryFile, iconImageFile, iconFile;
    public File itemAtlasFile, itemJsonFile, itemBinaryFile;
    public File skeletonAtlasFile, skeletonPngFile, skeletonJsonFile, skeletonSkelFile;
    public File bgAtlasFile, bgPngFile, bgJsonFile, bgSkelFile;

    public DynamicIAPProduct(JSONObject json, String defaultLabel) {
        productId = json.optString("productId", json.optString("product_id", ""));
        productName = json.optString("productName", productId);
        folderName = json.optString("folderName", productId);
        labelPrefix = json.optString("labelPrefix", defaultLabel == null ? "" : defaultLabel);
        version = json.optString("version", version);
        rewardMessage = json.optString("rewardMessage", null);
        secondaryText = json.optString("secondaryText", secondaryText);
        secondaryBone = json.optString("secondaryBone", null);
        initialState = json.optString("initialState", initialState);
        chances = json.optInt("chances", chances);
        minLaunchCount = json.optInt("minLaunchCount", minLaunchCount);
        timeLeft = json.optLong("timeLeft", timeLeft);
        price = json.optString("price", price);
        currency = json.optString("currency", currency);
        type = "free".equalsIgnoreCase(json.optString("type", "iap")) ? Type.FREE : Type.IAP;
        String display = json.optString("displayType", "popup").toUpperCase(Locale.ROOT);
        displayType = display.equals("SUBSCRIPTION") ? DisplayType.SUBSCRIPTION : display.equals("COMBO") ? DisplayType.COMBO : DisplayType.POPUP;
        posX = (float) json.optDouble("posX", posX);
        posY = (float) json.optDouble("posY", posY);
        popupScale = (float) json.optDouble("popupScale", popupScale);
        skeletonScale = (float) json.optDouble("skeletonScale", skeletonScale);
        timerTextScale = (float) json.optDouble("timerTextScale", timerTextScale);
        priceTextScale = (float) json.optDouble("priceTextScale", priceTextScale);
        timerScale = (float) json.optDouble("timerScale", timerScale);
        labelScale = (float) json.optDouble("labelScale", labelScale);
        buttonTextScale = (float) json.optDouble("buttonTextScale", buttonTextScale);
        buttonScale = (float) json.optDouble("buttonScale", buttonScale);
        buttonSkeletonScale = (float) json.optDouble("buttonSkeletonScale", buttonSkeletonScale);
        iconScale = (float) json.optDouble("iconScale", iconScale);
        iconScaleFactor = (float) json.optDouble("iconScaleFactor", iconScaleFactor);
        minimizedTimerScale = (float) json.optDouble("minimizedTimerScale", minimizedTimerScale);
        animationName = json.optString("animationName", animationName);
        openAnimation = json.optString("openAnimation", openAnimation);
        titleBoneName = json.optString("titleBoneName", null);
        priceBoneName = json.optString("priceBoneName", null);
        buttonBoneName = json.optString("buttonBoneName", null);
        timerBoneName = json.optString("timerBoneName", null);
        readMap(json.optJSONObject("items"), items);
        readMap(json.optJSONObject("metadata"), metadata);
        readMap(json.optJSONObject("prerequisites"), prerequisites);
        readFloats(json.optJSONObject("minimizedX"), minimizedX);
        readFloats(json.optJSONObject("minimizedY"), minimizedY);
        readFloats(json.optJSONObject("minimizedScale"), minimizedScale);
        JSONObject pallete = json.optJSONObject("shopPallete");
        if (pallete != null) {
            shopPallete = new DynamicShop.DynamicShopPallete();
            shopPallete.boneName = pallete.optString("boneName", null);
        }
        JSONObject animation = json.optJSONObject("animationConfig");
        if (animation != null) {
            animationConfig.scale = (float) animation.optDouble("scale", 1);
            animationConfig.idleName = animation.optString("idleName", animationConfig.idleName);
            animationConfig.completeName = animation.optString("completeName", animationConfig.completeName);
        }
        JSONObject combos = json.optJSONObject("comboProducts");
        if (combos != null) {
            Iterator<String> keys = combos.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                comboProducts.put(key, new ComboProduct(key, combos.optJSONObject(key)));
            }
        }
        readAssets(json.optJSONObject("attachedSkeletons"), attachedSkeletons);
        readAssets(json.optJSONObject("effects"), effects);
        if (json.has("files")) {
            downloadAssets(json.optJSONArray("files"));
        }
        isPurchased = IAP.store != null && IAP.owns(productId);
        if (isPurchased) {
            state = State.PURCHASED;
        }
    }

    public static void readMap(JSONObject json, DictionaryKeyValue into) {
        if (json == null) return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, json.optString(key));
        }
    }

    /** Keys are screen ids. */
    public static void readFloats(JSONObject json, DictionaryKeyValue into) {
        if (json == null) return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                into.put(Integer.parseInt(key), (float) json.optDouble(key));
            } catch (NumberFormatException e) {
                into.put(key, (float) json.optDouble(key));
            }
        }
    }

    public void readAssets(JSONObject json, DictionaryKeyValue into) {
        if (json == null) return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, new ItemAssets(productId, key, json.optJSONObject(key)));
        }
    }

    public String folder() {
        return DynamicIAPManager.getInstance().getAssetDirectory() + "/" + folderName;
    }

    /** Downloads the listed files into the offer's folder (a path with /popup/, /button/ ... keeps that part) and points the art at them. */
    public void downloadAssets(JSONArray assets) {
        if (assets != null) {
            for (int i = 0; i < assets.length(); i++) {
                String url = assets.optString(i);
                String part = "";
                for (String sub : new String[]{"popup", "button", "icon", "item", "bg"}) {
                    if (url.contains("/" + sub + "/")) part = sub + "/";
                }
                File target = new File(folder() + "/" + part + url.substring(url.lastIndexOf('/') + 1));
                if (!target.exists() && !Utility.downloadFile(url, target.getPath())) {
                    DynamicIAPManager.log("Failed to download file " + url);
                }
            }
        }
        String f = folder() + "/";
        atlasFile = new File(f + "skeleton.atlas");
        jsonFile = new File(f + "skeleton.json");
        binaryFile = new File(f + "skeleton.skel");
        skeletonAtlasFile = atlasFile;
        skeletonJsonFile = jsonFile;
        skeletonSkelFile = binaryFile;
        skeletonPngFile = new File(f + "skeleton.png");
        popupAtlasFile = new File(f + "popup/skeleton.atlas");
        popupJsonFile = new File(f + "popup/skeleton.json");
        popupBinaryFile = new File(f + "popup/skeleton.skel");
        buttonAtlasFile = new File(f + "button/skeleton.atlas");
        buttonJsonFile = new File(f + "button/skeleton.json");
        buttonBinaryFile = new File(f + "button/skeleton.skel");
        buttonSkelFile = buttonBinaryFile;
        buttonPngFile = new File(f + "button/skeleton.png");
        buttonImageFile = new File(f + "button/button.png");
        iconAtlasFile = new File(f + "icon/skeleton.atlas");
        iconJsonFile = new File(f + "icon/skeleton.json");
        iconBinaryFile = new File(f + "icon/skeleton.skel");
        iconImageFile = new File(f + "icon/icon.png");
        iconFile = iconImageFile;
        itemAtlasFile = new File(f + "item/skeleton.atlas");
        itemJsonFile = new File(f + "item/skeleton.json");
        itemBinaryFile = new File(f + "item/skeleton.skel");
        bgAtlasFile = new File(f + "bg/skeleton.atlas");
        bgJsonFile = new File(f + "bg/skeleton.json");
        bgSkelFile = new File(f + "bg/skeleton.skel");
        bgPngFile = new File(f + "bg/skeleton.png");
    }

    /** The items a subscription plan unlocks; none outside a subscription. */
    public DictionaryKeyValue getPlanForSku(String skuId) {
        return null;
    }

    public DictionaryKeyValue getSkuDetails(String skuId) {
        DictionaryKeyValue plan = getPlanForSku(skuId);
        return plan != null ? plan : items;
    }

    /** The items a purchase of productId grants: a combo product's own, else the offer's. */
    public DictionaryKeyValue getRewards(String productId) {
        Object combo = comboProducts.get(productId);
        return combo != null ? ((ComboProduct) combo).items : items;
    }

    /** The combo key whose product sits at the bone named boneName (or has that key). */
    public String getComboKey(String boneName) {
        Object[] keys = comboProducts.keys();
        for (int i = 0; i < keys.length; i++) {
            ComboProduct combo = (ComboProduct) comboProducts.get(keys[i]);
            if (keys[i].equals(boneName) || boneName.equals(combo.boneName)) {
                return (String) keys[i];
            }
        }
        return boneName;
    }

    public void purchase(boolean fromButton) {
        purchase(productId);
    }

    public void purchaseComboItem(String comboKey) {
        ComboProduct combo = (ComboProduct) comboProducts.get(comboKey);
        purchase(combo == null ? comboKey : combo.productId);
    }

    public void startPurchase(String productId, String placement) {
        metadata.put("placement", placement);
        purchase(productId);
    }

    /** Buys sku in the store (off the calling thread); a bought offer becomes PURCHASED. */
    public void purchase(final String sku) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PurchaseResponse response = IAP.requestPurchase(sku, productId);
                if (response.responseCode == IAP.RESPONSE_OK || response.responseCode == IAP.RESPONSE_ALREADY_OWNED) {
                    isPurchased = true;
                    state = State.PURCHASED;
                    sendEvent(EVENTS.PURCHASE, sku);
                    if (DynamicConfigManager.listener != null) {
                        DynamicConfigManager.listener.onDynamicIAPPurchased(DynamicIAPProduct.this, sku);
                    }
                }
            }
        }, "dynamic_iap_purchase").start();
    }

    public void sendEvent(EVENTS event, String productId) {
        sendEventWithInfo(event, productId, new DictionaryKeyValue());
    }

    public void sendEventWithInfo(EVENTS event, String productId, DictionaryKeyValue info) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.putAll(info);
        params.put("productId", productId);
        AnalyticsManager.logEvent("ri_dynamic_iap_" + event.name().toLowerCase(), params, false);
    }
}
