/*
 * Parses one subscription plan from JSON: SKU, bone and bounding-box names, import scale, state
 * names and reward strings. The "subscriptionUnlocks" and "dailyRewards" comma-separated
 * "key|value" lists fill rewardsJsonMap and rewardsPlan. Both maps are filled before the
 * boneNameVersusRewardAmount entries are built, because each BoneReward resolves its item name
 * through them.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPlan {

    public String skuId;
    public int durationDays;
    public DictionaryKeyValue rewardsJsonMap = new DictionaryKeyValue();
    public String rewardsJson;
    public DictionaryKeyValue rewardsPlan = new DictionaryKeyValue();
    public String exitState;
    public String enterState;
    public String idleState;
    public DictionaryKeyValue boneOffsets = new DictionaryKeyValue();
    public String placementBoneName;
    public String priceBoneName;
    public String boundingBox;
    public String dailyRewardMsg;
    public float scale = 1;

    public ProductPlan(JSONObject json, int days) {
        try {
            this.durationDays = days;
            // sku_id is required: getString throws when it is absent, and the outer catch then
            // skips every later field.
            skuId = json.getString("sku_id");
            if(json.has("placementBoneName")){
                placementBoneName =  json.getString("placementBoneName");
            }
            if(json.has("priceBoneName")){
                priceBoneName =  json.getString("priceBoneName");
            }
            if(json.has("boundingBox")){
                boundingBox =  json.getString("boundingBox");
            }
            if (json.has("import_scale")) {
                scale = Float.parseFloat(json.getString("import_scale"));
            }
            if (json.has("dailyRewardMsg")) {
                dailyRewardMsg = json.getString("dailyRewardMsg");
            }

            if (json.has("enterState")) {
                enterState = json.getString("enterState");
            }

            if (json.has("idleState")) {
                idleState = json.getString("idleState");
            }

            if (json.has("exitState")) {
                exitState = json.getString("exitState");
            }

            if(json.has("rewards")){
                // The whole rewards object is also kept as text, independent of the two parsed
                // maps.
                rewardsJson = json.getJSONObject("rewards").toString();

                if(json.getJSONObject("rewards").has("subscriptionUnlocks")) {
                    String[] pairs = json.getJSONObject("rewards").getString("subscriptionUnlocks").split(",");
                    for (int i = 0; i < pairs.length; i++) {
                        // For example, "gems|100,coins|50" maps gems→100 and coins→50. A pair
                        // without '|' has no splits[1] and throws ArrayIndexOutOfBoundsException,
                        // which the JSONException catches do not handle.
                        String[] splits = pairs[i].split("\\|");
                        rewardsJsonMap.put(splits[0], splits[1]);
                    }
                }

                if(json.getJSONObject("rewards").has("dailyRewards")) {
                    String[] pairs = json.getJSONObject("rewards").getString("dailyRewards").split(",");
                    for (int i = 0; i < pairs.length; i++) {
                        String[] splits = pairs[i].split("\\|");
                        rewardsPlan.put(splits[0], splits[1]);
                    }
                }
            }

            if(json.has("boneNameVersusRewardAmount")){
                // This inner catch lets a bad bone entry stop only the bone loop, keeping every
                // field parsed above.
                try {
                    Iterator<?> keys = json.getJSONObject("boneNameVersusRewardAmount").keys();
                    while( keys.hasNext() ) {
                        String key = (String)keys.next();
                        JSONObject obj = json.getJSONObject("boneNameVersusRewardAmount").getJSONObject(key);
                        boneOffsets.put(key,new BoneReward(obj, rewardsPlan, rewardsJsonMap));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Placement of one reward item at a bone, keyed in boneOffsets by bone name. The offsets
     * default to 50 and the item name to an empty string.
     */
    public class BoneReward{
        public float offsetX = 50;
        public float offsetY = 50;
        public String itemName = "";
        public float itemScale = 1;

        public BoneReward(JSONObject json, DictionaryKeyValue rewardsPlan, DictionaryKeyValue rewardsJsonMap){

            if(json.has("X_Offset_percent")){
                try {
                    // getInt truncates a fractional value, so 12.7 becomes 12.
                    offsetX = json.getInt("X_Offset_percent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(json.has("Y_Offset_percent")){
                try {
                    offsetY = json.getInt("Y_Offset_percent");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(json.has("itemName")){
                try {
                    String itemId = json.getString("itemName");
                    // The item key is looked up in the daily-rewards map first, then in the
                    // subscription-unlocks map. For example, "gems" with dailyRewards "gems|100"
                    // gives "100", and a key found in neither keeps "".
                    if(rewardsPlan.get(itemId)!=null){
                        itemName = rewardsPlan.get(itemId)+"";
                    }else {
                        if(rewardsJsonMap.get(itemId)!=null){
                            itemName = rewardsJsonMap.get(itemId)+"";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(json.has("scale")){
                try {
                    itemScale = (float) json.getDouble("scale");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
