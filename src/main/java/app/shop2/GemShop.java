/*
 * Fills the static gemItems map from a JSON array, keyed 1 to n in array order. It then asks
 * AdSessionManager, on a background thread, for product details of every item's iapID. Each
 * returned product overwrites the price of items whose iapId matches with its currency text
 * followed by its amount, so the JSON price shows until then.
 */
package app.shop2;

import app.collections.ObjectList;
import app.collections.ObjectMap;
import billing.AdSessionManager;
import billing.ParsedSubscription;
import com.badlogic.gdx.utils.JsonValue;

public class GemShop {


    public static ObjectMap gemItems = new ObjectMap();

    public GemShop() {
    }

    /**
     *
     * Loads the gem shop from the JSON object
     *
     */
    public static void load(JsonValue json) {
        // A null array leaves any existing items as they are.
        if (json == null) {
            return;
        }
        ObjectList itemsIDs = new ObjectList();
        for (int i = 0; i < json.size; i++) {
            // Keys start at 1: the third array entry is stored under 3. The map is not cleared, so
            // a shorter second load keeps the higher keys.
            gemItems.put(i + 1, new GemItem(json.l(i)));
            itemsIDs.add(((GemItem) gemItems.get(i + 1)).iapId);
        }


        String[] idArray = new String[itemsIDs.size()];

        for (int i =0; i<itemsIDs.size(); i++){
            idArray[i] = (String) itemsIDs.get(i);
        }

        // Fills in the store prices in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                ParsedSubscription[] parsedSubscriptions = AdSessionManager.getProductDetails(idArray);

                // A null result leaves every JSON price in place; null entries are skipped.
                if(parsedSubscriptions != null){
                    for (int i = 0; i < parsedSubscriptions.length; i++){
                        if(parsedSubscriptions[i]!=null){
                            Object[] gems = gemItems.values();
                            for (int j = 0; j < gems.length; j++){
                                GemItem gemItem = (GemItem)gems[j];
                                if(gemItem.iapId.equals(parsedSubscriptions[i].productId)){
                                    gemItem.price = parsedSubscriptions[i].priceCurrency + parsedSubscriptions[i].priceAmount;
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    public static class GemItem {

        public String title;
        public String iapId;
        public String price;
        public int gems;
        public boolean setSelector;

        public GemItem(JsonValue json) {
            title = json.getString("title");
            iapId = json.getString("iapID");
            price = json.getString("price");
            gems = json.getInt("gems");
            // setSelector is false when the key is absent; the other keys are read without
            // defaults.
            setSelector = json.getBoolean("setSelector", false);
        }
    }
}
