/*
 * Keeps dynamic subscriptions in persistent storage and grants or withdraws their store items. The
 * ids of bought subscriptions live in a comma-separated "dynamicSubPurchased" list. Each id also
 * has a stored JSON whose "subscriptionUnlocks" and "dailyRewards" strings hold name|level pairs,
 * plus a start date and a period length in days. restoreSubscriptions first lets
 * checkDynamicSubscriptions drop ids that billing reports without a purchase. It then works out
 * how many periods have passed for each remaining id and calls activateSubscription once per
 * period; that call grants unlocks and daily rewards and moves the start date forward on renewals.
 */
package app.offers;

import com.taltavik.newgameproject.StoreManager;

import java.util.Calendar;
import java.util.regex.Pattern;

import collections.KeyValueMap;
import app.store.StorePopup;
import util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import iap.AdSessionManager;
import iap.ParsedSubscription;
import config.GameConfig;

public class SubscriptionManager {
    public static ObjectMap store = new ObjectMap();




  /**
   * The list is read a second time after checkDynamicSubscriptions because that call may have
   * removed ids from storage. Reusing the first read would restore subscriptions that were just
   * revoked.
   */
  public static void restoreSubscriptions()
    {
        checkDynamicSubscriptions(PersistentStorage.read("dynamicSubPurchased",""));
        String dynamicSubPurchased = PersistentStorage.read("dynamicSubPurchased","");
        if(!dynamicSubPurchased.equals("")) {
            String[] dynamicSubIds = dynamicSubPurchased.split(",");
            for (int i = 0; i < dynamicSubIds.length; i++) {
                JSONObject revokeItemsObj = null;
                try {
                    // The stored JSON is the data string that activateSubscription saved under
                    // revokeItems_<id>. A JSON failure here or a missing key below is printed, and
                    // the matching list stays empty.
                    revokeItemsObj = new JSONObject(PersistentStorage.read("revokeItems_"+dynamicSubIds[i],""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String[] revokeItemsList = {};
                try {
                    revokeItemsList = revokeItemsObj.getString("subscriptionUnlocks").split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                KeyValueMap revokeItems = new KeyValueMap();
                for (int j = 0; j < revokeItemsList.length; j++) {
                    String item = revokeItemsList[j];
                    // Pattern.quote is needed because split takes a regex, and a bare | would
                    // split between every character. Each entry must contain a | or sep[1] is out
                    // of range.
                    String[] sep = item.split(Pattern.quote("|")) ;
                    String name = sep[0];
                    String level = sep[1];
                    revokeItems.put(name, level);
                }

                String[] dailyRewards = {};
                try {
                    dailyRewards = revokeItemsObj.getString("dailyRewards").split(",");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                KeyValueMap dailyRewardItems = new KeyValueMap();
                for (int j = 0; j < dailyRewards.length; j++) {
                    String item = dailyRewards[j];
                    String[] sep = item.split(Pattern.quote("|")) ;
                    String name = sep[0];
                    String level = sep[1];
                    dailyRewardItems.put(name, level);
                }

                long currentTime = PlatformService.getServerTime();
                // When no start date is stored, the current time is used as the default, so diff
                // is 0 and renewCount is 0.
                long dynamicSubStartDate = Long.parseLong(PersistentStorage.read("startDate_" + dynamicSubIds[i], currentTime+""));
                int noOfDays = Integer.parseInt(PersistentStorage.read("noOfDays"+dynamicSubIds[i],"0"));

                long diff = currentTime - dynamicSubStartDate;
                // This is whole days since the start divided by the period, with both integer
                // divisions rounding down. For example, 31 days with a 30-day period gives 31/30 =
                // 1 renewal, and 29 days gives 0.
                int renewCount = (int)(diff/(24*60*60*1000)/noOfDays);

                // A server time of -1 ends the whole restore, so ids later in the list are not
                // handled either.
                if(currentTime==-1){
                    PlatformService.showAlert("NO INTERNET", "PLEASE CONNECT TO INTERNET FOR GETTING REWARDS");
                    return;
                }

                // The loop runs renewCount+1 times. Pass 0 covers the current period with
                // isRenewal false, and later passes are renewals. renewCount is passed as i, so
                // every renewal pass stores the same start date, moved renewCount periods ahead.
                for (int j = 0; j <= renewCount; j++) {
                     SubscriptionManager.activateSubscription(currentTime,dynamicSubStartDate,revokeItems,dailyRewardItems,dynamicSubIds[i],null,j!=0,renewCount,noOfDays);

                }
                // The alert is shown only when at least one whole period has rolled over since the
                // stored start date.
                if(renewCount>0)
                {
                    //show popup here
                    PlatformService.showAlert("Thank you", " Your Subscription is Renewed");

                }

            }
        }
    }

    /**
     * When no date is stored, the last checked day falls back to getPreviousDate(currentTime).
     * Every reward item is granted once for each day counted by daysBetween, so a gap of 3 grants
     * each item three times. Today's date is saved only when the gap is positive, which means
     * later passes from restoreSubscriptions on the same day find no gap.
     */
    public static void fulfillDailyRewards(long currentTime, KeyValueMap rewardItems, String dynamicSubId) {
        String lastCheckedDate = PersistentStorage.read("lastDayCheckedForDailyReward_" + dynamicSubId,PlatformService.getPreviousDate(currentTime)+"");
        String lastDate = PlatformService.formatDate(currentTime);
        long diff = PlatformService.daysBetween(lastCheckedDate,lastDate);

        SubscriptionPopup.log("no of days pass " + diff);

        if(diff>0) {

            for (int j = 1; j <= diff; j++) {
                //do reward fulfillment here
                Object[] array = rewardItems.keys();
                for (int i = 0; i < array.length; i++) {
                    String key = (String) array[i];
                    // isDailyReward is true here, so names missing from the store catalogue are
                    // still applied by name with their level.
                    fulfillItem(true,key, (String) rewardItems.get(key));
                }

            }
            PersistentStorage.save("lastDayCheckedForDailyReward_" + dynamicSubId, "" + PlatformService.formatDate(currentTime));
        }

    }

    /**
     * restoreSubscriptions passes data as null, so only callers that supply data add the id to the
     * purchased list and store its JSON. The parameter i is the renewal count that
     * saveSubscriptionStart uses to move the start date.
     */
    public static void activateSubscription(long currentTime, long dynamicSubStartDate,  KeyValueMap revokeItems, KeyValueMap rewardItems, String dynamicSubItemId, String data, boolean isRenewal, int i, int noOfDays) {



        if(data!=null) {
            String dynamicSubPurchased1 = PersistentStorage.read("dynamicSubPurchased", "");
            // A comma is added only when the list already has entries, so the saved list never
            // starts with a comma.
            if (!dynamicSubPurchased1.equals("")) {
                dynamicSubPurchased1 += ",";
            }

            PersistentStorage.save("dynamicSubPurchased", dynamicSubPurchased1 + dynamicSubItemId);
            PersistentStorage.save("revokeItems_"+dynamicSubItemId,data);
        }

        Utility.putExtensionString("useSystemTimeForDynamicSubscription", "" + GameConfig.useSystemTimeForDynamicSubscription);

        // isRenewal is passed on as fulfillItem's isDailyReward flag. As a result, unlocks missing
        // from the catalogue are applied by name only on renewal passes.
        fulfillAllItems(revokeItems,isRenewal);

       KeyValueMap rewards = rewardItems;
        fulfillDailyRewards(currentTime,rewards,dynamicSubItemId);

        // The start date changes only on renewal passes; see saveSubscriptionStart.
        saveSubscriptionStart(dynamicSubStartDate,i,dynamicSubItemId,isRenewal,noOfDays);



    }

    /**
     * The name is looked up through StoreManager.skinIds, and a missing name or a failed cast
     * leaves item null. Items without levels get applySubscription and then their effect. Items
     * with levels are skipped here. Names that are not found are applied by name only when
     * isDailyReward is true. Exceptions are printed, never thrown.
     */
    public static void fulfillItem(boolean isDailyReward,String name, String level) {
        SubscriptionPopup.log("fullfil " + name + "   " + level);

        StoreManager.StoreItem item = null;

        //restore subscriber items here
        try {
            item = StoreManager.getItem((Integer) StoreManager.skinIds.getValue(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(item!=null && !item.hasLevel()) {

                item.applySubscription();
                StorePopup.applyItemEffect(item.id);
            } else if(item==null && isDailyReward)
            {
                StorePopup.applyItemByName(name, false,false, "subscription", level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * isRenewal is forwarded as the isDailyReward flag of fulfillItem.
     */
    public static void fulfillAllItems(KeyValueMap revokeItems,boolean isRenewal) {
        Object[] array = revokeItems.keys();
        for (int i = 0; i < array.length; i++) {
            String key = (String) array[i];
            fulfillItem(isRenewal,key, (String) revokeItems.get(key));
        }
    }

    /**
     * Rebuilds the comma list without dynamicSubItemId and keeps the other ids in their order.
     * Removing the only id saves an empty string, which restoreSubscriptions treats as having no
     * subscriptions.
     */
    public static void removeSubscription(String dynamicSubItemId) {
        //remove this subItem from purchased sub list
        String newSubList = "";
        String dynamicSubList = PersistentStorage.read("dynamicSubPurchased", "");
        if (!dynamicSubList.equals("")) {
            String[] subs = dynamicSubList.split(",");
            for (int i = 0; i < subs.length; i++) {
                if(!subs[i].equals(dynamicSubItemId))
                {
                    newSubList = newSubList+subs[i];
                    if(i!=subs.length-1)
                    {
                        newSubList = newSubList+",";
                    }
                }

            }
        }
        PersistentStorage.save("dynamicSubPurchased", newSubList);

    }

    /**
     * Only names from "subscriptionUnlocks" are revoked, so daily rewards already granted remain.
     * Afterwards the stored JSON, the last-reward date and the dailyRewardMsg_ entry for the id
     * are deleted.
     */
    public static void revokeSubscriptionUnlocks(String dynamicSubItemId) {

        JSONObject revokeItemsObj = null;
        try {
            revokeItemsObj = new JSONObject(PersistentStorage.read("revokeItems_"+dynamicSubItemId,""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] revokeItemsList = {};
        try {
            revokeItemsList = revokeItemsObj.getString("subscriptionUnlocks").split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < revokeItemsList.length; i++) {
            String item = revokeItemsList[i];
            String[] sep = item.split(Pattern.quote("|")) ;
            String name = sep[0];
           revokeItem(name);
        }

        PersistentStorage.remove("revokeItems_" + dynamicSubItemId);
        PersistentStorage.remove("lastDayCheckedForDailyReward_"+dynamicSubItemId);
        PersistentStorage.remove("dailyRewardMsg_" + dynamicSubItemId);

    }

    /**
     * offset is the original start and i is the renewal count. For example, a start S with i=2 and
     * noOfDays=30 stores S plus 60 days, and Calendar.add carries across month ends. Calls that
     * are not renewals save nothing.
     */
    public static void saveSubscriptionStart(long offset, int i, String dynamicSubItemId, boolean isRenewal, int noOfDays) {
        if(isRenewal) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(offset);
            cal.add(Calendar.DATE, i * noOfDays);
            PersistentStorage.save("startDate_" + dynamicSubItemId, "" + cal.getTimeInMillis());
            PersistentStorage.save("noOfDays"+dynamicSubItemId, "" + noOfDays);
        }

    }

    /**
     * Acts only on items with levels that have the purchasedBySubscription_<id> flag set to
     * "true". The flag is cleared before StoreManager.useItem is called for the item.
     */
    public static void revokeItem(String name) {
        StoreManager.StoreItem item = null;
        try {
            item = StoreManager.getItem((Integer) StoreManager.skinIds.getValue(name));
            if(item!=null && item.hasLevel())
            {
                String alreadyPurchased = PersistentStorage.read("purchasedBySubscription_" + item.id, "false");
                if (alreadyPurchased.equals("true")) {
                    PersistentStorage.remove("purchasedBySubscription_" + item.id);
                    StoreManager.useItem(item.id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * checkDynamicSubscriptions uses this when billing finds no purchase for a subscription id.
     */
    public static void removeSubscriptionAndRevoke(String dynamicSubItemId)
    {
        removeSubscription(dynamicSubItemId);
        revokeSubscriptionUnlocks(dynamicSubItemId);

    }

    /**
     * Result i is matched to dynamicSubIds[i], so this relies on getSubscriptions returning
     * results in the order of the ids. A null array or a null entry changes nothing. Only an entry
     * whose purchase is null is removed and revoked.
     */
    public static void checkDynamicSubscriptions(String dynamicSubPurchased) {
        if(!dynamicSubPurchased.equals("")) {
            String[] dynamicSubIds = dynamicSubPurchased.split(",");
            ParsedSubscription[] parsedSubscription = AdSessionManager.getSubscriptions(dynamicSubIds);
            if(parsedSubscription!=null)
            {
                for (int i = 0; i < parsedSubscription.length; i++) {
                    ParsedSubscription subscription = parsedSubscription[i];
                    if(subscription!=null && subscription.purchase==null)
                    {
                        //no purchase found for this subscription
                        removeSubscriptionAndRevoke(dynamicSubIds[i]);
                    }
                }

            }
        }
    }

}
