/*
 * Wraps the Android billing library's BillingClient in static calls that block until results
 * arrive, for one-time products and subscriptions. Each asynchronous library call is made blocking
 * by having its callback set a one-element flag array, which the caller polls with short sleeps.
 * initBilling must run first, because every other method uses the client, the handler and the
 * three maps it creates. purchaseProduct fetches product details, launches the purchase flow on
 * the main thread, waits for PurchaseHandler to report a result, then shows a dialog and fulfils
 * the item through PurchaseRules. queryPurchases restores owned purchases, acknowledges them, and
 * files each record in either globalPurchases or verifiedPurchases.
 */
package billing;

import analytics.Analytics;
import app.collections.ConcurrentObjectMap;
import app.collections.ObjectList;
import app.collections.ObjectMap;
import app.utility.Utility;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.iap.billing.BillingParamsList;
import com.taltavik.riextensions.ui.dialogbox.implementations.LoadingDialogBox;
import iap.AdSessionManager;
import iap.ParsedSubscription;
import iap.ProductEntry;
import iap.PurchaseRecord;
import iap.PurchaseRules;
import ui.ProgressDialog;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public class InAppBilling {
    /**
     * Set true while purchaseProduct runs, so a second purchase started during that time is
     * rejected. Every return path after it is set clears it again.
     */
    public static boolean flowInProgress;
    /**
     * Created in initBilling and registered as the client's purchase listener. purchaseProduct
     * gives it a result callback through startPurchase and clears it with resetPending.
     */
    public static PurchaseHandler flowHandler;
    /**
     * Counts startConnection tries in initBilling, which stops after three tries or once ready is
     * true.
     */
    public static int connectionAttempts;
    /**
     * Changed only through setReady, from the connection callbacks in initBilling.
     */
    public static boolean ready;
    public static BillingClient client;
    /**
     * Maps product id to PurchaseRecord for purchases treated as owned. buildProductItem attaches
     * these records to the items it builds.
     */
    public static ConcurrentObjectMap globalPurchases;
    /**
     * Maps product id to PurchaseRecord for restored purchases whose verification, acknowledgement
     * or fulfilment did not finish. acknowledgePurchase removes an entry once its acknowledgement
     * counts as successful.
     */
    public static ConcurrentObjectMap verifiedPurchases;
    /**
     * Maps product id to the raw Purchase while a consume is outstanding. An entry here blocks
     * addGlobalPurchase and any non-forced consumePurchase for that id.
     */
    public static ConcurrentObjectMap unverifiedPurchases;
 
    /**
     * Stored by setListener2 and returned by getListener. Nothing in this class calls it.
     */
    public static AdSessionManager.BillingCallback listener;
 
    /**
     * Returns a response with code 105 if purchaseProduct throws. purchaseProduct itself may also
     * return null when the user cancels.
     */
    public static PurchaseResponse subscribe(final String productId,final boolean isRealTime){
        PurchaseResponse result =new PurchaseResponse(null, 105,null);
        try{
            result =purchaseProduct(productId,BillingClient.ProductType.SUBS,isRealTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
  
    /**
     * Passing true only makes queryPurchases sleep one extra 32 ms tick at the end, if the in-app
     * callback has not run yet. It does not wait for the results.
     */
    public static void restorePurchases(){
        queryPurchases(true);
    }
   
    public static void restorePurchasesSilently(){
        queryPurchases(false);
    }
   
    public static ParsedSubscription[] queryInAppDetails(String[] productIds){
        return queryProductDetails(productIds, BillingClient.ProductType.INAPP);
    }
   
    /**
     * Blocks the calling thread until the details callback fires, with no timeout. The returned
     * array follows the order of productIds, with null for any id the response left out. For
     * example, ids {"a","b"} with only "b" returned give [null, itemB]. A non-OK response gives an
     * array that is all null.
     */
    public static ParsedSubscription[] queryProductDetails(String[] productIds,final String productType){
        final ObjectList target=new ObjectList();
        final boolean[]  done=new boolean[]{false};
        BillingParamsList products=new BillingParamsList();
        // Concatenating with "" turns a null id into the string "null" instead of throwing here.
        for(int i=0;i<productIds.length;i++){
              products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productIds[i]+"")
                            .setProductType(productType)
                            .build());
        }
       
        QueryProductDetailsParams queryProductDetailsParams =
        QueryProductDetailsParams.newBuilder()
        .setProductList(products)
        .build();
       
        client.queryProductDetailsAsync(
        queryProductDetailsParams,
        new ProductDetailsResponseListener() {
            public
                void onProductDetailsResponse(BillingResult billingResult,
                QueryProductDetailsResult queryProductDetailsResult) {
                   
                    // The list is read before the response code is checked, so it must be non-null
                    // even when the call fails.
                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                    int responseCode  =billingResult.getResponseCode();
                    if(responseCode == BillingClient.BillingResponseCode.OK){
                        for(int j=0;j<productDetailsList.size();j++ ) {
                            ProductDetails productDetails = productDetailsList.get(j);
                            // buildProductItem returns null when reading the details throws.
                            // fillOfferDetails swallows its own exceptions, so the item is still
                            // added to target.
                            ParsedSubscription billingItem = buildProductItem(productDetails.getProductId(), productDetailsList.get(j), productType);
                            fillOfferDetails(productDetails, billingItem);
                            target.add(billingItem);
                        }
                    }
                    // Set on every response, including failures, so the polling loop below always
                    // ends once the callback runs.
                    done[0]=true;
                }
        });
       
        while(!done[0]){
           Utility.sleepMillis(32);
        }
       
        // Sized by the requested ids rather than the results, so that each position matches its
        // id.
        ParsedSubscription[]targetArr =new ParsedSubscription[productIds.length];
       
        for(int i=0;i<targetArr.length;i++){
            targetArr[i]=findProductById(productIds[i],target);
        }
       
        return targetArr;
    }
   
    public static ParsedSubscription[] querySubsDetails(String[] productIds){
        return queryProductDetails(productIds,BillingClient.ProductType.SUBS);
    }
   
    public static void setListener2(AdSessionManager.BillingCallback listener2){
        listener =listener2;
    }
   
    /**
     * Returns the value it stores, so a call can be used inside an expression.
     */
    public static boolean setReady(boolean value){
        ready=value;
        return value;
    }
   
    /**
     * Adds free-trial and renewal fields to an item built by buildProductItem. All the work is
     * done by applyPricing.
     */
    public static void fillOfferDetails(ProductDetails details, ParsedSubscription item){
        applyPricing(details,item);
        return;
    }
   
    public static BillingClient getClient(){
        return client;
    }
   
    public static ConcurrentObjectMap getUnverifiedDict(){
        return unverifiedPurchases;
    }
   
    /**
     * Returns false only when the library answers SERVICE_UNAVAILABLE. It returns true on success,
     * on any other response code, after a 60 s timeout, for purchases not in the PURCHASED state,
     * for purchases already acknowledged, and when an exception is thrown. On true, the product is
     * removed from verifiedPurchases. On false, an analytics event records the failure. When
     * isRealTime is set, a loading dialog stays up while it waits.
     */
    public static boolean acknowledgePurchase(final String productId,final com.android.billingclient.api.Purchase purchase,boolean isRealTime){
        final boolean[] ackState=new boolean[]{true};
       
        final boolean[] ackDone=new boolean[]{false};
       
        // Left as "timeout" if no callback arrives within the wait limit. Otherwise it becomes
        // "code-debugMessage" and is sent in the failure event.
        final String[] ackResponse=new String[]{"timeout"};
       
        ProgressDialog d=null;
        try {
            if (isRealTime){
                try {
                    // A failure to show the dialog is ignored. d then stays null or partly set up,
                    // and it is dismissed below only when non-null.
                    d=new LoadingDialogBox();
                    d.setMessage("Verifying Purchase...");
                    d.setShowing(true);
                }catch (Exception ignored){
                }
                log("Purchase is a real time purchase");
            }else{
                log("Purchase is a not a real time purchase");
            }
            // One-element arrays, so the values sit alongside the flags the callback changes. Only
            // waitTime changes in the loop.
            final int[] waitTime =new int[]{0};
            final int[] maxTime =new int[]{60000};
            final int[] sleepTime=new int[]{50};
           
            AcknowledgePurchaseResponseListener ackRequest = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    ackResponse[0]=billingResult.getResponseCode()+"-"+billingResult.getDebugMessage();
                    log("purchase ack response :"+ackResponse[0]);
                    // Only this one response code counts as a failed acknowledgement. For example,
                    // an ERROR response still leaves ackState true.
                    if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE){
                        ackState[0]=false;
                    }else{
                        ackState[0]=true;
                    }
                    ackDone[0]=true;
                    log("purchase ack on response "+purchase.isAcknowledged());
                }
            };
           
            log("PURCHASE STATE: "+purchase.getPurchaseState());
            if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                log("PURCHASE STATE IS PURCHASED: "+purchase.getPurchaseState());
                // A purchase that is already acknowledged skips the library call and is finished
                // at once with success.
                if (!purchase.isAcknowledged()) {
                    log("purchase is not ack "+purchase);
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
                    client.acknowledgePurchase(acknowledgePurchaseParams, ackRequest);
                }else{
                    ackState[0]=true;
                    ackDone[0]=true;
                }
            }else{
                log("purchase is Already ack "+purchase);
                ackDone[0]=true;
            }
           
            // Waits in 50 ms steps up to 60000 ms, which is at most 1200 sleeps. On timeout,
            // ackState keeps its initial true, so the call still reports success.
            while (!ackDone[0]){
                if(waitTime[0] <maxTime[0]){
                    waitTime[0] +=sleepTime[0];
                    Utility.sleepMillis(sleepTime[0]);
                }else{
                    break;
                }
            }
            // The dialog is closed whatever the outcome, before the maps are updated.
            if(d!=null){
                d.setShowing(false);
                d.dismiss();
            }
           
            try {
                if(ackState[0]){
                    // A successful acknowledgement means the record no longer needs retrying, so
                    // it is dropped from verifiedPurchases.
                    verifiedPurchases.removeIfPresent(productId);
                   
                }
            }catch (Exception e){
                e.printStackTrace();
            }
           
        }catch (Exception e){
            e.printStackTrace();
            // Returns true without sending the failure event if anything above throws.
            return true;
        }
       
        try {
            // Sends product id, order id, network state and the response text only when
            // acknowledgement failed.
            if(!ackState[0]){
                ObjectMap param=new ObjectMap();
                param.put("productId",productId);
                param.put("productTransactionId",purchase.getOrderId());
                param.put("isInternetConnected",Utility.isNetworkConnected());
                param.put("acknowledgementResponse",ackResponse[0]);
                Analytics.logEvent("ri_iap_acknowledge_failed",param,false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
       
        return ackState[0];
    }
   
   
    /**
     * Sets client to null, and the other methods use client without checking for null. initBilling
     * has to run again before any further billing call.
     */
    public static void endConnection(){
        try{
            if (client !=null)
                client.endConnection();
            client =null;
        }catch (Exception ignored){
           
        }
    }
   
    /**
     * Only acknowledges the purchase. Of the record, only its productId is used.
     */
    public static boolean verifyPurchase(PurchaseRecord record,Purchase purchase,boolean isRealTime){
        return acknowledgePurchase(record.productId,purchase,isRealTime);
    }
   
    /**
     * The key is the first product of the purchase. Before the asynchronous consume starts, the
     * purchase is parked in unverifiedPurchases and removed from globalPurchases. Only an OK
     * consume response clears the parked entry. Any other response leaves it in place, which
     * blocks later non-forced consumes and addGlobalPurchase for that id; force bypasses this
     * check.
     */
    public static void consumePurchase(final Purchase purchase,final boolean force){
        final String productId =purchase.getProducts().get(0);
        String purchaseToken=purchase.getPurchaseToken();
       
        if((!unverifiedPurchases.containsKey(productId))||force==true) {
            log("<<GlobalPurchaseDict>> Removing from Dict: "+productId);
            unverifiedPurchases.put(productId,purchase);
            // A non-null return means an owned record was removed. Either way, only a log line
            // follows.
            if (globalPurchases.removeIfPresent(productId) != null) {
                log("Removed Complete...."+productId);
            } else {
                log("Removed Failed...."+productId);
            }
            ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build();
           
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                  
                    log("Purchase Consume Response : "+billingResult.getResponseCode()+"-"+billingResult.getDebugMessage()+"- ID :"+productId+" Token : "+purchaseToken);
                    int responseCode=billingResult.getResponseCode();
                   
                    if (responseCode==BillingClient.BillingResponseCode.OK){
                        getUnverifiedDict().removeIfPresent(productId);
                    }
                }
            };
            log("Purchase Consume Ack Status : "+purchase.isAcknowledged());
            // Returns at once. The map is updated later, in the listener above.
            client.consumeAsync(consumeParams, listener);
        }else {
            log("Purchase is Already Consumed: "+productId);
        }
    }
   
    public static PurchaseResponse buyProduct(String productId,boolean isRealTime){
        PurchaseResponse Result =new PurchaseResponse(null, 105,null);
        try{
            Result =  purchaseProduct(productId, BillingClient.ProductType.INAPP,isRealTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Result;
    }
   
    // Converts an ISO 8601 period such as "P7D" or "P1M" to an approximate number of days
    public static int parsePeriodDays(String period){
         // Uses all digits after "P" as the count and the first non-digit as the unit, with D as 1
         // day, W as 7, M as 30 and Y as 365. For example, "P1M" gives 1*30 = 30 days and "P2W"
         // gives 14. A null value, one without a leading "P", one without digits, or one with an
         // unknown unit letter returns 0.
         if(period!=null&&period.startsWith("P")){
            int time=0;
            String subPeriod=period.substring(1);
            String digString=subPeriod.replaceAll("[^0-9]","");
           
           
            try {
                time=(Integer.parseInt(digString));
            }catch (NumberFormatException e){
                return 0;
            }
           
            String symbol =subPeriod.replaceAll("[0-9]","");
           
            switch (symbol.charAt(0)){
                case 'D':{
                   
                }                  return time;
                case 'M':{
                    time *=30;
                }
               
                  return time;
                case 'Y':{
                    time *=365;
                }                   return time;
                case 'W':{
                    time *=7;
                }                  return time;
            }
        }
       
        return 0;
    }
   
    /**
     * Shows the no-connection dialog, clears the handler's pending purchase, and tells
     * PurchaseRules the product was rejected. Callers clear flowInProgress themselves before
     * calling it.
     */
    public static PurchaseResponse failPurchase(String productId){
        AdSessionManager.showDialog(100010,"Failed","Purchase Failed, Please connect to the internet and try again",new String[]{"OK"},null);
        flowHandler.resetPending();
        PurchaseRules.rejectProduct(productId);
        return  new PurchaseResponse(null,105,null);
    }
   
    /**
     * Linear search that returns the first item whose productId equals id. It returns null when no
     * item matches or when the search throws.
     */
    public static ParsedSubscription findProductById(String id,ObjectList ar){
        try{
            for(int i=0;i<ar.size();i++){
                ParsedSubscription item= (ParsedSubscription) ar.get(i);
                if(item.productId.equals(id)){
                    return (ParsedSubscription) ar.get(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
   
    /**
     * Blocks from the details query through the end of the purchase flow. Code 106 becomes 105
     * with secondary 106. Code 103 is either kept, when an owned record exists, or becomes 105/106
     * after a silent restore. A response that carries a purchase leads to fulfilment. Code 102
     * without a purchase returns null. Any other failure returns failPurchase's 105 response.
     */
    public static PurchaseResponse purchaseProduct(final String productId, final String productType, final boolean isRealTime){
        try{
            // Called before the in-flight check, so even a rejected attempt is paired with a
            // rejectProduct call.
            PurchaseRules.beginPurchase(productId);
           
            // Refuses to start if the handler still has a purchase in flight or another call holds
            // flowInProgress. The "Please Wait" dialog is shown only for real-time requests.
            if(flowHandler.isPurchaseInFlight() || flowInProgress){
                if(isRealTime)AdSessionManager.showDialog(100010,"Please Wait","Purchase already in progress",new String[]{"OK"},null);
                PurchaseRules.rejectProduct(productId);
                return new PurchaseResponse(null,105,null);
            }
           
            flowInProgress = true;
           
            final boolean[] queryDone =new boolean[]{false};
            ProductDetails[] productDetailsArr=new ProductDetails[]{null};
           
            QueryProductDetailsParams.Product p=QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build();
           
            QueryProductDetailsParams qParam =QueryProductDetailsParams.newBuilder()
            .setProductList(new BillingParamsList().addParam(p))
            .build();
           
            client.queryProductDetailsAsync(qParam, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult responseCode, QueryProductDetailsResult productDetailsResult) {
                   
                    List<ProductDetails> parsedDetails = productDetailsResult.getProductDetailsList();
                    // The response code is not read here. An empty list leaves
                    // productDetailsArr[0] null, which leads to failPurchase below.
                    if( parsedDetails.size()>0){
                        productDetailsArr[0]= parsedDetails.get(0);
                    }
                   
                    queryDone[0]=true;
                }
            });
           
            // Waits with no timeout for the details callback.
            while (!queryDone[0]){
                Utility.sleepMillis(32);
            }
           
            ProductDetails productDetails= productDetailsArr[0];
           
            if(productDetails==null){
                flowInProgress = false;
                return failPurchase(productId);
            }
           
            BillingFlowParams.ProductDetailsParams productDetailsParams;
            try {
                // Subscriptions use the offer token of the first offer in the list. One-time
                // products need no token.
                if(productType.equals(BillingClient.ProductType.SUBS)){
                    List<ProductDetails.SubscriptionOfferDetails> offerLst = productDetails.getSubscriptionOfferDetails();
                    ProductDetails.SubscriptionOfferDetails offerDetails = null;
                    if(offerLst!=null&&offerLst.size()>0){
                        offerDetails=offerLst.get(0);
                    }
                   
                    productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerDetails.getOfferToken())
                    .build();
                   
                }else{
                    productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build();
                }
            }catch (Exception e){
                e.printStackTrace();
                // The parameters are left null and execution continues into building the flow.
                productDetailsParams =null;
                if(productDetails==null){
                    flowInProgress = false;
                    return failPurchase(productId);
                }
               
            }
           
            // Held in an array so the Runnable posted to the main thread can read it.
            final BillingFlowParams[] flowParam = new BillingFlowParams[]{
                BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                new BillingParamsList().addParam(productDetailsParams))
                .build()
            };
           
            PurchaseResponse[] response=new PurchaseResponse[]{null};
            boolean[]purchaseDone=new boolean[]{false};
            log("Waiting for Purchase Flow Response...");
           
            // Invoked by flowHandler when the library reports the purchase outcome. It stores the
            // response and releases the wait loop below.
            PurchaseCallback purchaseListener=new PurchaseCallback() {
                @Override
                public void onResult(PurchaseResponse result) {
                   
                    if(Utility.isMainThread())
                        log("is on main thread...");
                   
                    log("Purchase flow response received...");
                   
                    response[0] = result;
                    purchaseDone[0] = true;
                   
                }
            };
            // The callback is registered before the flow is launched, so the handler already has
            // it when the library reports the result.
            flowHandler.startPurchase(purchaseListener,productId,productType);
           
            // launchBillingFlow is given the extension's Activity and posted to the main thread.
            // Its response code is only logged.
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    log("Billing Result "+getClient().launchBillingFlow((Activity) ExtensionManager.activity, flowParam[0]).getResponseCode());
                }
            });
           
            // Waits with no timeout until purchaseListener has stored a response.
            while(!purchaseDone[0]){
                Utility.sleepMillis(32);
            }
           
           
            log("Response Code is..."+response[0].responseCode);
           
            switch (response[0].responseCode){
                // Pending purchase: reported to the caller as 105, with secondary code 106 marking
                // it as pending.
                case 106:{
                    response[0].responseCode =105;
                    response[0].secondaryResponseCode = 106;
                    AdSessionManager.showDialog(100010,"Pending","Purchase Pending, it will be completed in few minutes..",new String[]{"OK"},null);
                }break;
                // If an owned record exists in globalPurchases, the break below leaves the switch
                // with code 103 and fulfils the item again. Otherwise the silent restore runs, the
                // dialog depends on the secondary code, and the response becomes 105/106.
                case 103:{
                    response[0].purchase=(PurchaseRecord) globalPurchases.get(productId);
                    if(response[0].purchase!=null){
                        AdSessionManager.showDialog(100010,"Already Owned","You Already Own this item",new String[]{"OK"},null);
                        PurchaseRules.fulfill(buildProductItem(productDetails.getProductId(),productDetails, productType));
                        break;
                    }
                    restorePurchasesSilently();
                    if(response[0].secondaryResponseCode==103){
                        AdSessionManager.showDialog(100010,"Already Owned","You Already Own this item",new String[]{"OK"},null);
                    }else{
                        AdSessionManager.showDialog(100010,"Pending","Purchase Pending, try again in few mins..",new String[]{"OK"},null);
                    }
                    response[0].responseCode = 105;
                    response[0].secondaryResponseCode = 106;
                } break;
                case 105:{
                    // A response that still carries a purchase falls through and is treated as a success
                    if(response[0].purchase==null){
                        // A non-null verification object picks the message about a verification
                        // problem over the generic failure message.
                        if(response[0].verification!=null){
                            AdSessionManager.showDialog(100010,"Failed","There is an issue while verifying the purchase, please connect to the internet to complete the purchase and get your rewards",new String[]{"OK"},null);
                           
                        }else{
                            AdSessionManager.showDialog(100010,"Failed","Purchase Failed, if this is an error, please contact us at support@game-studio.example",new String[]{"OK"},null);
                        }
                        break;
                    }
                }
                // A response with a purchase shows "Purchase Successful" only for code 101, and
                // "already purchased" for any other code. It is then recorded as owned and
                // fulfilled. Code 102 without a purchase counts as a cancellation. Any other code
                // without a purchase falls out of the switch unchanged.
                default:{
                    if(response[0].purchase!=null){
                        if(response[0].responseCode==101){
                            AdSessionManager.showDialog(100010,"Success","Purchase Successful, Thank you!",new String[]{"Ok"},null);
                        }else{
                            AdSessionManager.showDialog(100010,"Success","You have already purchased this item",new String[]{"Ok"},null);
                        }
                        addGlobalPurchase(productId,response[0].purchase);
                        log("<<GlobalPurchaseDict>> Adding to Dict flow: "+productId);
                       // buildProductItem attaches the record just added to globalPurchases. If
                       // addGlobalPurchase skipped it because a consume is pending, purchaseRecord
                       // is null and the response's purchase is used instead.
                       final ParsedSubscription item=buildProductItem(productDetails.getProductId(),productDetails, productType);
                        if(item!=null){
                            if(item.purchaseRecord==null){
                                item.purchaseRecord=response[0].purchase;
                            }
                            PurchaseRules.fulfill(item);
                        }
                    }else if(response[0].responseCode==102){
                        PurchaseRules.rejectProduct(productId);
                        flowHandler.resetPending();
                        flowInProgress=false;
                        AdSessionManager.showDialog(100010,"Cancelled","Purchase Cancelled, if this is an error, please contact us at support@game-studio.example",new String[]{"OK"},null);
                        // A cancellation returns null rather than a PurchaseResponse, so callers
                        // must check for null.
                        return null;
                    }
                } break;
            }
           
            // Normal completion clears both the handler's pending state and the in-progress flag.
            flowHandler.resetPending();
            flowInProgress = false;
            return response[0];
           
        }catch (Exception e){
            // The pending state is cleared here, and failPurchase below clears it again.
            flowHandler.resetPending();
            e.printStackTrace();
        }
        flowInProgress = false;
        return  failPurchase(productId);
    }
   
    /**
     * Keyed by product id, so a newer record for the same product replaces the older one.
     */
    public static void addVerifiedPurchase(PurchaseRecord purchase){
       
        try {
           
            verifiedPurchases.put(purchase.productId,purchase);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
   
    /**
     * Skipped while a consume is outstanding for the product, so a product being consumed is not
     * re-added as owned.
     */
    public static void addGlobalPurchase(String productId,PurchaseRecord object){
        try {
           
            if(!unverifiedPurchases.containsKey(productId)){
                globalPurchases.put(productId,object);
            }
           
        }catch (Exception e){
            e.printStackTrace();
        }
    }
   
    public static void log(String logText){
        System.out.println("InAppBillingV5 :"+logText);
    }
   
    public static boolean isReady(){
        return ready;
    }
   
    /**
     * Resets all state, replacing the three maps and so dropping any records they held, and builds
     * a client that accepts pending one-time purchases. It then tries to connect up to three
     * times, blocking on each try until a callback arrives. For example, a non-OK first try
     * followed by an OK second try ends with connectionAttempts at 2 and ready true.
     */
    public static void initBilling(){
        flowInProgress = false;
        ready =false;
        connectionAttempts =0;
        globalPurchases =new ConcurrentObjectMap();
        verifiedPurchases =new ConcurrentObjectMap();
        unverifiedPurchases =new ConcurrentObjectMap();
        flowHandler= new PurchaseHandler();
       
       
        final PendingPurchasesParams pendingPurchasesParams=PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts()
        .build();
       
        client = BillingClient.newBuilder((Context) ExtensionManager.activity)
        .setListener(flowHandler)
        .enablePendingPurchases(pendingPurchasesParams)
        .build();
       
        // Stops once a try succeeds. After three failures, ready stays false and only the "ready"
        // log line is skipped.
        while (connectionAttempts <3&&(!ready)){
            connectionAttempts +=1;
            final boolean[] connectionResponse=new boolean[]{false};
            client.startConnection(new BillingClientStateListener(){
                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect also ends the wait for this try, and it marks billing as not
                    // ready.
                    connectionResponse[0]=true;
                    setReady(false);
                }
                @Override
                public void onBillingSetupFinished(BillingResult p1) {
                    connectionResponse[0]=true;
                    // A non-OK setup result leaves ready false, so the loop tries again while
                    // attempts remain.
                    if(p1.getResponseCode() ==BillingClient.BillingResponseCode.OK) {
                        setReady(true);
                    }
                }
            });
            // Each try waits with no timeout, checking every 100 ms.
            while (!connectionResponse[0]){
                Utility.sleepMillis(100);
            }
        }
       
        if(ready){
            log("Billing is Ready...");
        }
    }
   
    /**
     * One-time products take their price from the one-time offer. If there is none, they get "0",
     * an empty currency and 0 micros. Any other type is read from the first pricing phase of the
     * first subscription offer. Both kinds carry the owned record, if any, from globalPurchases.
     * Returns null if reading the details throws, for example when the subscription offer list is
     * empty.
     */
    public static ParsedSubscription buildProductItem(String ProductId, ProductDetails details, String productType){
            try {
                boolean inAppProducts = productType.equals(BillingClient.ProductType.INAPP);
                if(inAppProducts){
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    String priceText="0";
                    String currency="";
                    long price=0L;
                    if (offerDetails!=null){
                        priceText=offerDetails.getFormattedPrice();
                        currency=offerDetails.getPriceCurrencyCode();
                        price=offerDetails.getPriceAmountMicros();
                    }
                    return new ParsedSubscription(details.getName(), details.getProductId(), details.getDescription(),
                    priceText, currency,(PurchaseRecord) globalPurchases.get(ProductId),productType,price,"");
                }else{
                    ProductDetails.PricingPhase pr =details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                   
                    return new ParsedSubscription(details.getName(), details.getProductId(), details.getDescription(),
                    pr.getFormattedPrice(), pr.getPriceCurrencyCode(),(PurchaseRecord) globalPurchases.get(ProductId),productType,pr.getPriceAmountMicros(),"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
       
        return null;
    }
   
   
   
    /**
     * Copies the fields PurchaseRecord needs and keeps the raw Purchase alongside them. Only the
     * first product of a multi-product purchase becomes productId.
     */
    public static PurchaseRecord buildPurchaseRecord(Purchase p,String productType){
        long time =p.getPurchaseTime();
        int purchaseState = p.getPurchaseState();
        String orderId = p.getOrderId();
        String productId = p.getProducts().get(0);
        String devPayload = p.getDeveloperPayload();
        String purchaseToken = p.getPurchaseToken();
        String orgJson =p.getOriginalJson();
        String pckgName =p.getPackageName();
        PurchaseRecord returnObject =new PurchaseRecord(orderId,productId,time,purchaseState, devPayload, purchaseToken,orgJson,p, productType,pckgName);
        return  returnObject;
    }
   
    /**
     * Period split into a count and a unit word, as produced by parseBillingPeriod.
     */
    public static class BillingPeriod{
        public int count;
        public String unit;
       
    }
   
    /**
     * For example, "P3M" gives count 3 and unit "month". An unknown unit letter leaves unit null.
     * Input without digits throws NumberFormatException, which applyPricing catches.
     */
    public static BillingPeriod parseBillingPeriod(String period){
        String temp=period.substring(1);
        String digString=temp.replaceAll("[^0-9]","");
        int time=(Integer.parseInt(digString));
        String symbol =temp.replaceAll("[0-9]","");
        BillingPeriod billingPeriod= new BillingPeriod();
        billingPeriod.count =time;
        switch (symbol.charAt(0)){
            case 'D':
                billingPeriod.unit="day";
                break;
            case 'M':
                billingPeriod.unit="month";
                break;
            case 'Y':
                billingPeriod.unit="year";
                break;
            case 'W':
                billingPeriod.unit="week";
                break;
        }
       
        return billingPeriod;
    }
   
    /**
     * Works through the offers in order and stops at the first one that has any pricing phase.
     * Within that offer, a later phase replaces an earlier one in the same class. For example,
     * phases [P7D at 0, P1M priced] set hasFreeTrial, freeTrialDays 7, freeTrialEligible, the
     * formatted renewal price and the unit "month". One-time products have no subscription offers,
     * so their items are left unchanged.
     */
    public static void applyPricing(ProductDetails detail, ParsedSubscription item){
        try {
           
            List<ProductDetails.SubscriptionOfferDetails> offerList = detail.getSubscriptionOfferDetails();
           
            if(offerList!=null)
            for(ProductDetails.SubscriptionOfferDetails offer:offerList){
                ProductDetails.PricingPhases phases=offer.getPricingPhases();
                ProductDetails.PricingPhase freePhase=null;
                ProductDetails.PricingPhase priceablePhase=null;
               
                // A zero-priced phase marks a free trial
                for(ProductDetails.PricingPhase phase:phases.getPricingPhaseList()){
                    long costMicros=phase.getPriceAmountMicros();
                   
                    if(costMicros==0){
                        freePhase=phase;
                    }else{
                        priceablePhase=phase;
                    }
                }
               
               
                if(freePhase!=null){
                    item.hasFreeTrial=true;
                    item.freeTrialDays=  (parsePeriodDays(freePhase.getBillingPeriod()));
                    item.freeTrialEligible=true;
                }
               
                if(priceablePhase!=null){
                    item.renewalPrice=priceablePhase.getFormattedPrice();
                    item.billingPeriodUnit=parseBillingPeriod(priceablePhase.getBillingPeriod()).unit;
                }
               
                if(freePhase!=null||priceablePhase!=null)
                break;
               
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
   
    /**
     * Returns the raw Purchase that consumePurchase parked for this product, or null if there is
     * none.
     */
    public static Purchase getUnverifiedPurchase(String productId){
        if(unverifiedPurchases.containsKey(productId)){
           
            return (Purchase) unverifiedPurchases.get(productId);
        }
        return null;
    }
   
    /**
     * verifiedPurchases holds PurchaseRecords, so this returns the Purchase stored inside the
     * record.
     */
    public static Purchase getVerifiedPurchase(String productId){
        if(verifiedPurchases.containsKey(productId)){
           
            return (Purchase) ((PurchaseRecord)verifiedPurchases.get(productId)).purchase;
        }
        return null;
    }
   
    public static AdSessionManager.BillingCallback getListener() {
        return listener;
    }
   
    public static ConcurrentObjectMap getGlobalDict(){
        return globalPurchases;
    }
   
    /**
     * Sends the in-app and the subscription purchase queries asynchronously and returns without
     * waiting for their callbacks. Acknowledged purchases go straight into globalPurchases without
     * fulfilment. Unacknowledged ones are verified, acknowledged and fulfilled. Any that fail a
     * step, or whose details cannot be matched, go into verifiedPurchases instead.
     */
    public static void queryPurchases(boolean isRealTime) {
        // Starts as isRealTime and is cleared by the in-app callback. Only the single sleep at the
        // end reads it.
        boolean[] lock =new boolean[]{isRealTime};
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.INAPP)
        .build();
       
        client.queryPurchasesAsync(
        queryPurchasesParams,
        new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
               
                if(Utility.isMainThread())
                    log("Is on Main Thread...");
               
                int responseCode =billingResult.getResponseCode();
                if(responseCode ==BillingClient.BillingResponseCode.OK){
                    if(purchases.size()>0){
                        log("Billing Has Purchases = "+purchases.size());
                       
                        for(int i=0;i<purchases.size();i++) {
                           
                            // Blocks this callback until the details query for the purchase's
                            // first product returns. This runs for pending purchases too.
                            final ParsedSubscription[] tempGlobal = queryInAppDetails(new String[]{purchases.get(i).getProducts().get(0)});
                            Purchase purchase =purchases.get(i);
                            String productId= purchase.getProducts().get(0);
                           
                            if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                               
                                PurchaseRecord purchaseObject = buildPurchaseRecord(purchase, BillingClient.ProductType.INAPP);
                               
                                final ParsedSubscription global;
                               
                                // Details are used only when the first result exists and its id
                                // matches the purchase's product.
                                global=(tempGlobal.length > 0 ? (tempGlobal[0]!=null?(tempGlobal[0].productId.equals(productId)?tempGlobal[0]:null):null):null);
                               
                                if (global != null)
                                    purchaseObject.setProductInfo(global.name, global.description);
                               
                                boolean addToVerifiedDict=false;
                               
                                if(purchase.isAcknowledged() ==false){
                                    log("purchase is not verified :"+purchase);
                                   
                                    if(PurchaseRules.verifyRecord(purchaseObject, purchaseObject.productType,false).verified){
                                        log("purchase is verified And Ready to be fulfilled:"+purchase);
                                       
                                        // verifyPurchase comes first in the condition, so the
                                        // purchase is acknowledged even when no details were
                                        // found. Without details, the record still ends up in
                                        // verifiedPurchases.
                                        if(verifyPurchase(purchaseObject,purchase,false) && global!=null){
                                            global.purchaseRecord = purchaseObject;
                                            PurchaseRules.fulfill(global);
                                        }else{
                                            addToVerifiedDict = true;
                                        }
                                    }else{
                                        addToVerifiedDict = true;
                                    }
                                   
                                }else{
                                    log("purchase is acknowledged :"+purchase.getProducts().get(0));
                                   
                                }
                               
                                if(addToVerifiedDict){
                                    log("<<UnverifiedPurchaseDict>> Adding to dict query : "+purchase.getProducts().get(0));
                                    addVerifiedPurchase(purchaseObject);
                                    // Skips adding the record to globalPurchases, so it is not
                                    // treated as owned.
                                    continue;
                                }
                               
                                log("<<GlobalPurchaseDict>> Adding to dict query : "+purchase.getProducts().get(0));
                               
                                // Reached for already acknowledged purchases and for newly
                                // fulfilled ones.
                                addGlobalPurchase(purchaseObject.productId,purchaseObject);
                               
                            }else if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
                                log("Purchase is Pending :"+purchase);
                            }
                        }
                       
                    }
                }
                lock[0]=false;
               
            }
        });
       
        QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.SUBS)
        .build();
       
        client.queryPurchasesAsync(
        queryPurchasesParams2,
        
        new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
               
                if(Utility.isMainThread())
                    log("Subs Response on Main thread....");
               
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                   
                    if(purchases.size()>0) {
                        // The tracker is rebuilt only when the response lists at least one
                        // purchase. An OK response with no purchases leaves the old entries.
                        AdSessionManager.SessionTracker.clear();
                       
                        for(int i=0;i<purchases.size();i++){
                           
                            Purchase purchase=purchases.get(i);
                            if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                                // Every product of a purchased subscription is tracked, not only
                                // the first.
                                for (String prod : purchase.getProducts()){
                                    ProductEntry product = new ProductEntry(prod);
                                   
                                    AdSessionManager.SessionTracker.addProduct(prod,product);
                                }
                               
                                PurchaseRecord record = buildPurchaseRecord(purchase,BillingClient.ProductType.SUBS);
                                boolean addToVerifiedList =false;
                               
                                if(purchase.isAcknowledged()==false){
                                    log("purchase is not acknowledged :"+purchase);
                                   
                                    if(PurchaseRules.verifyRecord(record, record.productType,false).verified){
                                        log("purchase is verified :"+purchase);
                                        // Unlike the in-app path, details are fetched only after
                                        // acknowledging. A failed acknowledgement or a details
                                        // mismatch sends the record to verifiedPurchases.
                                        boolean ackState = verifyPurchase(record,purchase,false);
                                       
                                        final ParsedSubscription[] tempGlobal = querySubsDetails(new String[]{purchase.getProducts().get(0)});
                                        ParsedSubscription global=null;
                                       
                                        if((ackState)&&tempGlobal.length>0){
                                            global=(tempGlobal[0]!=null?(tempGlobal[0].productId.equals(purchase.getProducts().get(0))?tempGlobal[0]:null):null);
                                            if(global!=null){
                                                global.purchaseRecord    =record;
                                                PurchaseRules.fulfill(global);
                                            }else{
                                                addToVerifiedList = true;
                                            }
                                        }else {
                                            addToVerifiedList = true;
                                        }
                                       
                                    }else {
                                        addToVerifiedList = true;
                                    }
                                }else{
                                    log("purchase is acknowledged :"+purchase);
                                }
                               
                               
                                if(addToVerifiedList){
                                    log("<<UnverifiedPurchaseDict>> Adding to dict query : "+purchase.getProducts().get(0));
                                    addVerifiedPurchase(record);
                                    continue;
                                }
                               
                                log("<<GlobalPurchaseDict>> Adding to dict query : "+purchase.getProducts().get(0));
                               
                                addGlobalPurchase(record.productId,record);
                               
                            }
                           
                        }
                    }
                }
            }
        });
       
        // Sleeps one 32 ms tick when the in-app callback has not run yet. It does not loop until
        // the callback finishes.
        if (lock[0]){
            Utility.sleepMillis(32);
        }
    }
}
