/*
 * Pack variant of DynamicIAPProduct that parses each pack_N object inside "pack_Data" into a
 * SkuInfo stored under the same key.
 */
package iap.config;

import app.collections.HashObjectMap;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class PackProduct extends DynamicIAPProduct {

    public HashObjectMap packPlans = new HashObjectMap();

    public PackProduct(JSONObject jsonObj, String defaultLabel) throws JSONException {
        super(jsonObj, defaultLabel);
        try {
            if (jsonObj.has("pack_Data")) {
                // N runs from 1 up to the key count, so keys must be consecutive. With pack_1 and
                // pack_3, reading pack_2 throws and only pack_1 is kept.
                for (int i = 0; i < jsonObj.getJSONObject("pack_Data").length(); i++) {
                    packPlans.put("pack_" + (i + 1), new SkuInfo(jsonObj.getJSONObject("pack_Data").getJSONObject("pack_" + (i + 1))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
