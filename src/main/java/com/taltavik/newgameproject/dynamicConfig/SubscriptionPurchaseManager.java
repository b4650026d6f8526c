/*
 * Keeps subscription purchases in Storage and grants or revokes the store items they unlock. The
 * comma-separated "dynamicSubPurchased" string lists product ids. For each id, "revokeItems_<pid>"
 * holds a JSON object whose "subscriptionUnlocks" and "dailyRewards" strings are comma-separated
 * "itemCode|value" pairs, and "startDate_<pid>" and "noOfDays<pid>" hold the current period start
 * in milliseconds and the period length in days. activateSubscription records a new purchase and
 * grants its items. restoreSubscriptions first drops ids the IAP layer returns without
 * subscription info, then replays the periods that have passed; removeSubscription drops an id and
 * revokes its items.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPurchaseManager {
    public static DictionaryKeyValue pendingSubscriptions = new DictionaryKeyValue<>();

    public static void restoreSubscriptions() {
        // Validation runs before the list is read, and the list is read again from Storage
        // afterwards, so ids removed here are not restored below.
        validateSubscriptions(Storage.getString("dynamicSubPurchased", ""));
        // An empty stored string yields no ids instead of one empty id, because "".split(",")
        // would return a single empty element.
        String[] purchasedSubData =
                Storage.getString("dynamicSubPurchased", "").equals("") ? new String[]{} : Storage.getString("dynamicSubPurchased", "").split(",");
        for (int i = 0; i < purchasedSubData.length; i++) {
            JSONObject data = null;
            try {
                data = new JSONObject(Storage.getString("revokeItems_" + purchasedSubData[i], ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String[] storeItemsII = new String[0];
            try {
                storeItemsII = data.getString("subscriptionUnlocks").split(",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.taltavik.riextensions.utilities.DictionaryKeyValue subPurchaseItemsByPid = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            for (int j = 0; j < storeItemsII.length; j++) {
                // Pattern.quote is needed because split takes a regex and a bare "|" would split
                // between every character; each entry must contain a "|" so that index 1 exists.
                String[] eachUpgrades = storeItemsII[j].split(Pattern.quote("|"));
                // The value is later passed to fulfilItem as its third argument.
                subPurchaseItemsByPid.put(eachUpgrades[0], eachUpgrades[1]);
            }

            String[] dailyReward = new String[0];
            try {
                dailyReward = data.getString("dailyRewards").split(",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            com.taltavik.riextensions.utilities.DictionaryKeyValue dailyRewardByPid = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            for (int j = 0; j < dailyReward.length; j++) {
                String[] eachUpgrades = dailyReward[j].split(Pattern.quote("|"));
                dailyRewardByPid.put(eachUpgrades[0], eachUpgrades[1]);
            }

            long currentTime = PlatformService.getServerTime();
            long startDate = Long.parseLong(Storage.getString("startDate_" + purchasedSubData[i], "" + currentTime));
            int noOfDays = Integer.parseInt(Storage.getString("noOfDays" + purchasedSubData[i], "0"));
            // Counts whole periods since the start date, with integer division flooring at each
            // step; for example, 45 days after the start with noOfDays 30 gives 45 / 30 = 1.
            int noOfPeriod = (int) (((currentTime - startDate) / 86400000) / noOfDays);

            if (currentTime == -1) {
                PlatformService.showMessage("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
                return;
            }
            // Runs noOfPeriod + 1 times. Only the first pass uses ifCreate false, so later passes
            // may recreate unknown items and move the start date forward. Daily rewards are
            // granted on the first pass only, because that pass stores today's date.
            for (int j = 0; j <= noOfPeriod; j++) {
                activateSubscription(currentTime, startDate, subPurchaseItemsByPid, dailyRewardByPid, purchasedSubData[i], null, j != 0, noOfPeriod, noOfDays);
            }

            if (noOfPeriod > 0) {
                PlatformService.showMessage("Thank you", " Your Subscription is Renewed");
            }
        }
    }


    /**
     * Grants every daily reward once for each calendar day between the stored last-checked date
     * and the day of currentTime. With no stored date, the default is the previous day, so a first
     * call grants one day. For example, a last check three days ago fulfils each item three times,
     * then stores today so a second call on the same day grants nothing.
     */
    public static void grantDailyRewards(long currentTime, com.taltavik.riextensions.utilities.DictionaryKeyValue dailyRewardByPid, String pid) {

        String lastCheckedDay = Storage.getString("lastDayCheckedForDailyReward_" + pid, "" + PlatformService.formatPreviousDate(currentTime));

        String currentDayString = PlatformService.formatDate(currentTime);
        long daysDiff = PlatformService.daysBetween(lastCheckedDay, currentDayString);
        DynamicSubClient.log("no of days pass " + daysDiff);

        if (daysDiff > 0) {
            for (int j = 1; j <= daysDiff; j++) {
                Object[] keys = dailyRewardByPid.keys();
                for (int i = 0; i < keys.length; i++) {
                    String itemCode = (String) keys[i];
                    fulfilItem(true, itemCode, (String) dailyRewardByPid.get(itemCode));
                }
            }
            Storage.putString("lastDayCheckedForDailyReward_" + pid, "" + PlatformService.formatDate(currentTime));
        }
    }

    /**
     * A non-null currentValidSubscriptionData marks a new purchase: the id is appended to the list
     * and the JSON saved for later revocation. restoreSubscriptions passes null so the list is not
     * extended again. Unlocks are granted before daily rewards, and the start date is saved last.
     */
    public static void activateSubscription(long currentTime, long startDate, com.taltavik.riextensions.utilities.DictionaryKeyValue subPurchaseItemsByPid,
                                            com.taltavik.riextensions.utilities.DictionaryKeyValue dailyRewardByPid, String pid, String currentValidSubscriptionData, boolean ifCreate,
                                            int noOfPeriod, int noOfDays) {
        if (currentValidSubscriptionData != null) {
            String items = Storage.getString("dynamicSubPurchased", "");
            // A comma is added only when the list already holds an id, so the stored string never
            // starts with a separator.
            items += items.equals("") ? pid : "," + pid;
            Storage.putString("dynamicSubPurchased", items);
            Storage.putString("revokeItems_" + pid, currentValidSubscriptionData);
        }
        Utility.saveSharedPreference("useSystemTimeForDynamicSubscription", AppInitializeConfig.useSystemTimeForDynamicSubscription + "");
        fulfilItems(subPurchaseItemsByPid, ifCreate);
        grantDailyRewards(currentTime, dailyRewardByPid, pid);
        saveSubscriptionStart(startDate, noOfPeriod, pid, ifCreate, noOfDays);
    }


    /**
     * Any exception while mapping the item code through skinIds leaves item null. A known item
     * that is not yet purchased is granted and its game effect applied; an already purchased item
     * is left as is. An unknown code is sent to applyProductId with the "subscription" source only
     * when recreate is true.
     */
    public static void fulfilItem(boolean recreate, String itemCode, String pid) {
        DynamicSubClient.log("fullfil " + itemCode + "   " + pid);
        StoreHouse.StoreItem item;
        try {
            item = StoreHouse.getItem((Integer) StoreHouse.skinIds.get(itemCode));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        try {
            if (item != null && !item.isPurchased()) {
                item.grantPurchase();
                ConfirmationPopup.applyGameEffect(item.itemId);
                return;
            }

            if (item == null && recreate) {
                ConfirmationPopup.applyProductId(itemCode, false, false, "subscription", pid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each entry's key is the item code and its value is passed on unchanged; ifCreate becomes
     * fulfilItem's recreate flag.
     */
    public static void fulfilItems(com.taltavik.riextensions.utilities.DictionaryKeyValue subPurchaseItemsById, boolean ifCreate) {
        Object[] keys = subPurchaseItemsById.keys();

        for (int j = 0; j < keys.length; j++) {
            String itemCode = (String) keys[j];
            fulfilItem(ifCreate, itemCode, (String) subPurchaseItemsById.get(itemCode));
        }
    }

    /**
     * Rebuilds the list without every occurrence of pid and joins the rest with commas, so
     * removing the only id stores an empty string.
     */
    public static void removePurchasedSubscription(String pid) {
        String updatedPurchasedSubData = "";

        String[] purchasedSubData =
                Storage.getString("dynamicSubPurchased", "").equals("") ? new String[]{} : Storage.getString("dynamicSubPurchased", "").split(",");
        for (int i = 0; i < purchasedSubData.length; i++) {
            if (!purchasedSubData[i].equals(pid)) {
                if (!updatedPurchasedSubData.equals("")) {
                    updatedPurchasedSubData += ",";
                }
                updatedPurchasedSubData += purchasedSubData[i];
            }
        }
        Storage.putString("dynamicSubPurchased", updatedPurchasedSubData);
    }

    public static void revokeSubscriptionData(String pid) {

        JSONObject data = null;
        try {
            data = new JSONObject(Storage.getString("revokeItems_" + pid, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] storeItemsById = new String[0];
        try {
            storeItemsById = data.getString("subscriptionUnlocks")
                    .split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the item code before "|" is needed to revoke; the value part is ignored.
        for (int i = 0; i < storeItemsById.length; i++) {
            String[] eachUpgrades = storeItemsById[i].split(Pattern.quote("|"));
            revokeStoreItem(eachUpgrades[0]);
        }

        Storage.remove("revokeItems_" + pid);
        Storage.remove("lastDayCheckedForDailyReward_" + pid);
        Storage.remove("dailyRewardMsg_" + pid);

    }

    /**
     * Moves the start forward by whole elapsed periods using calendar days. For example,
     * noOfPeriod 2 and noOfDays 30 add 60 days, so the saved start is the beginning of the current
     * period.
     */
    public static void saveSubscriptionStart(long startDate, int noOfPeriod, String pid, boolean ifCreate, int noOfDays) {
        if (ifCreate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startDate);
            calendar.add(Calendar.DATE, noOfPeriod * noOfDays);
            Storage.putString("startDate_" + pid, "" + calendar.getTimeInMillis());
            Storage.putString("noOfDays" + pid, "" + noOfDays);
        }
    }


    /**
     * Only items that are purchased and flagged "purchasedBySubscription_<itemId>" as "true" are
     * affected; the flag is removed before StoreHouse.applyItem is called.
     */
    public static void revokeStoreItem(String itemCode) {
        StoreHouse.StoreItem item;

        try {
            item = StoreHouse.getItem((Integer) StoreHouse.skinIds.get(itemCode));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        try {
            if (item != null && item.isPurchased() && Storage.getString("purchasedBySubscription_" + item.itemId, "false").equals("true")) {
                Storage.remove("purchasedBySubscription_" + item.itemId);
                StoreHouse.applyItem(item.itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list entry is removed first; revokeSubscriptionData still reads "revokeItems_<pid>"
     * before deleting it.
     */
    public static void removeSubscription(String pid) {
        removePurchasedSubscription(pid);
        revokeSubscriptionData(pid);
    }

    /**
     * The returned products are read by the same index as the ids. A null product keeps its
     * subscription, and only a product whose subscriptionInfo is null causes removal.
     */
    public static void validateSubscriptions(String subScriptionData) {
        if (!subScriptionData.equals("")) {
            String[] purchasedSubData = subScriptionData.split(",");
            IAPProduct[] products = IAP.getProducts(purchasedSubData);
            if (products != null) {
                for (int i = 0; i < products.length; i++) {
                    IAPProduct iapProduct = products[i];

                    if (iapProduct != null && iapProduct.subscriptionInfo == null) {
                        removeSubscription(purchasedSubData[i]);
                    }
                }
            }
        }
    }

}
