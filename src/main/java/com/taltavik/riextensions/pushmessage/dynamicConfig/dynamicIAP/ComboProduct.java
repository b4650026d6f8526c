package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * One product of a combo offer: its store product (or a shop link), the bone it is drawn at, its
 * price and the items it grants.
 */
public class ComboProduct {
    public String productId;
    public String boneName;
    public DynamicIAPProduct.ActionType actionType = DynamicIAPProduct.ActionType.PURCHASE;
    public String price = "";
    public String currency = "";
    public float textScale = 1f;
    public DictionaryKeyValue items = new DictionaryKeyValue();

    public ComboProduct(String key, JSONObject json) {
        productId = json.optString("productId", key);
        boneName = json.optString("boneName", key);
        actionType = "shop".equalsIgnoreCase(json.optString("actionType", "purchase")) ? DynamicIAPProduct.ActionType.SHOP : DynamicIAPProduct.ActionType.PURCHASE;
        price = json.optString("price", "");
        currency = json.optString("currency", "");
        textScale = (float) json.optDouble("textScale", 1);
        JSONObject rewards = json.optJSONObject("items");
        if (rewards != null) {
            Iterator<String> names = rewards.keys();
            while (names.hasNext()) {
                String name = names.next();
                items.put(name, rewards.optString(name));
            }
        }
    }

    /** Owned in the store: bought and not consumed. */
    public boolean isPurchased() {
        return IAP.store != null && IAP.owns(productId);
    }
}
