/*
 * Parses one SKU entry: id, bounding box, subscription flag, and output_ids. output_ids is an
 * array of "key|value" strings loaded into outputs, while outputIds keeps the raw text, or "" when
 * absent.
 */
package iap.config;

import app.collections.ObjectMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuInfo {

    public String skuId;
    public String boundingBox;
    public ObjectMap outputs = new ObjectMap();
    public boolean isSubscription;
    public String outputIds;


    public SkuInfo(JSONObject jsonObj) {
        try {
            if (jsonObj.has("sku_id")) {
                skuId = jsonObj.getString("sku_id");
            }
            // parent_sku_id is read second, so it replaces sku_id when both are present.
            if (jsonObj.has("parent_sku_id")) {
                skuId = jsonObj.getString("parent_sku_id");
            }
            if (jsonObj.has("boundingBox")) {
                boundingBox = jsonObj.getString("boundingBox");
            }
            if (jsonObj.has("isSubscriptionProduct")) {
                isSubscription = jsonObj.getBoolean("isSubscriptionProduct");
            }

            if (jsonObj.has("output_ids")) {
                outputIds = jsonObj.getString("output_ids");

                JSONArray outputArray = jsonObj.getJSONArray("output_ids");
                for (int i = 0; i < outputArray.length(); i++) {
                    // For example, ["gems|10"] maps gems→10.
                    String[] split = outputArray.getString(i).split("\\|");
                    outputs.put(split[0], split[1]);
                }
            } else {
                outputIds = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
