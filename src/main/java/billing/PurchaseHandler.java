/*
 * Tracks one app-started purchase at a time and turns billing-client purchase updates into
 * PurchaseResponse objects. startPurchase records the product, payload and callback.
 * onPurchasesUpdated hands each update to a single-thread executor, so updates are handled one at
 * a time on that thread. Updates for the pending product, and cancellations, go through
 * processPurchases, which builds the response, delivers it to the callback once and then clears
 * the callback. Any other update is handled by processBackgroundPurchases, which verifies and
 * stores the purchases without calling the callback.
 */
package billing;

import iap.ParsedSubscription;
import iap.PurchaseRecord;
import iap.PurchaseRules;
import iap.VerificationResult;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PurchaseHandler implements PurchasesUpdatedListener {

  /**
   * Holds the most recently built response. startPurchase resets it to null, and every path
   * through processPurchases sets it before the callback is called.
   */
  public PurchaseResponse response = null;
  /**
   * Holds the product of the app-started purchase. It starts as "" and is reset to "NA", a value
   * meant to match no real product.
   */
  public String pendingProductId = "";
  public PurchaseCallback callback;
  public boolean purchaseInFlight;
  public String developerPayload;
  /**
   * With a single thread, each update is fully processed before the next one starts.
   */
  public ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Checks whether a purchase is in process.
   */
  public boolean isPurchaseInFlight() {
    return purchaseInFlight;
  }

 /**
  * Returns true for a null list, so null updates take the processPurchases path. Otherwise it
  * needs exactly one purchase whose first product equals pendingProductId, so any list with
  * several purchases counts as background.
  */
 public final boolean matchesPendingProduct(List purchases) {
   return purchases == null || (purchases.size() == 1 &&
           this.pendingProductId != null && ((Purchase) purchases.get(0)).getProducts().get(0).equals(this.pendingProductId));
 }

  public void resetPending(){
    pendingProductId = "NA";
    purchaseInFlight = false;
  }

  public final void setResponseItemUnavailable() {
    response = new PurchaseResponse(null, 103, null);
  }

  public final void setResponseCancelled() {
    response = new PurchaseResponse(null, 102, null);
  }

  public final void setVerificationError(VerificationResult verification) {
    response = new PurchaseResponse(null, 105, verification);
  }


  /**
   * Only records state and does not start a billing flow itself. It must run before the update
   * arrives, because the executor task reads these fields when it runs.
   */
  public void startPurchase(PurchaseCallback aCallback, String productId,String apiPayLoad) {
    this.purchaseInFlight = true;
    this.response = null;
    this.developerPayload = apiPayLoad;
    this.pendingProductId = productId;
    this.callback = aCallback;

  }

  @Override
  public void onPurchasesUpdated(final BillingResult result,final List list) {
    try {

      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          try{

          List purchases = new ArrayList<>();
          Purchase singlePurchase = null;

          try {
            //check if we already have any old purchase, in which case we don't need to process any new updates
            if(list == null) {
              singlePurchase = InAppBilling.getVerifiedPurchase(pendingProductId);

              if(singlePurchase != null){
                purchases.add(singlePurchase);
                processPurchases(result, purchases);
                return;
              }

              Purchase unVerifiedPurchase = InAppBilling.getUnverifiedPurchase(pendingProductId);

               // An unverified purchase reported as already owned is consumed and reported to the
               // callback as item-unavailable with secondary code 103. The callback is then
               // cleared so it fires only once.
               if(unVerifiedPurchase != null && result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                   InAppBilling.consumePurchase(unVerifiedPurchase, true);
                   setResponseItemUnavailable();
                  if (callback != null) {
                    response.secondaryResponseCode = 103;
                    callback.onResult(response);
                    callback = null;
                  }
                  return;
                 }
            }
          } catch (Exception e1) {
            e1.printStackTrace();
          }

          // Cancellations go to processPurchases even when the product does not match, so the
          // callback learns that the purchase was cancelled.
          if (matchesPendingProduct(list) || result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //process new update
            processPurchases(result, list);
          }else {
            // process Background purchases
            processBackgroundPurchases(result,list);
          }
        } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };

      executor.execute(runnable);

    } catch (Exception e) {
      setVerificationError(null);
      purchaseInFlight = false;
      pendingProductId = "NA";
      e.printStackTrace();
    }
  }

  public final void setResponsePending() {
    response = new PurchaseResponse(null, 106, null);
  }

  /**
   * Handles purchases that are not tied to the pending request and never calls the callback.
   */
  public final void processBackgroundPurchases(BillingResult result,List purchases){
    int responseCode = result.getResponseCode();

    if (purchases != null) {
      InAppBilling.log("purchase response received Response Code is :" + result.getResponseCode());
      InAppBilling.log("purchase response received for background purchases:" + purchases);

      switch (responseCode) {
        case BillingClient.BillingResponseCode.OK:
        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
          if (purchases.size() > 0) {
            for (int i=0;i<purchases.size();i++) {

              boolean insertInPersistent = false;
              Purchase purchase = (Purchase) purchases.get(i);
              String productId = (String) purchase.getProducts().get(0);

              // Product details are queried for the first product id. The first result is used
              // only when its id matches that product.
              ParsedSubscription[]  products = InAppBilling.queryInAppDetails(new String[]{productId});

              if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                PurchaseRecord purchaseRecord = InAppBilling.buildPurchaseRecord(purchase, developerPayload);
                ParsedSubscription product = (products.length > 0 && products[0].productId.equals(productId)) ? products[0] : null;
                if (product != null) {
                  purchaseRecord.setPriceInfo(product.price, product.currency);
                }

                //check if it is already acknowledged...
                if (!purchase.isAcknowledged()) {
                  VerificationResult verification = PurchaseRules.verify(purchaseRecord, purchaseRecord.signature, false);
                  if (verification.verified) {
                    if (InAppBilling.verifyPurchase(purchaseRecord, purchase, false) && product != null) {
                      product.purchase = purchaseRecord;
                      PurchaseRules.registerPurchase(product);
                      insertInPersistent = true;
                    }
                    InAppBilling.log("Background purchase is verified :" + purchase.toString());
                  }

                }else {
                  InAppBilling.log("Background purchase is already acknowledge :" + purchase.toString());
                  insertInPersistent = true;
                }

                if(insertInPersistent){
                  InAppBilling.addGlobalPurchase(purchaseRecord.productId, purchaseRecord);
                }

              }
            }
          }
          break;

        case BillingClient.BillingResponseCode.USER_CANCELED:
          // Only sets response; nothing is delivered from this method.
          setResponseCancelled();
          break;
        default:

      }
    }
    if(response!=null) InAppBilling.log("background purchase response parsed :" + response.toString());

  }


  /**
   * Only the first purchase in the list is examined. Every branch sets response, so the callback
   * and the final log always receive a value.
   */
  public final void processPurchases(BillingResult result,List purchases)  {
    int responseCode = result.getResponseCode();

    if (purchases != null) {
      InAppBilling.log("purchase response received Response Code is :" + result.getResponseCode());
      InAppBilling.log("purchase response received :" + purchases);

      switch (responseCode) {
        case BillingClient.BillingResponseCode.USER_CANCELED:
          setResponseCancelled();
          break;

        case BillingClient.BillingResponseCode.OK:
        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
          if (purchases.size() > 0) {
            Purchase purchase = (Purchase) purchases.get(0);

            // For a pending purchase, break leaves the switch, but the callback below is still
            // called, with the pending response.
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
              setResponsePending();
              break;
            }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              PurchaseRecord purchaseRecord = InAppBilling.buildPurchaseRecord(purchase,developerPayload);
              // purchaseInFlight is passed to verify here, while background purchases always pass
              // false.
              VerificationResult verification = PurchaseRules.verify(purchaseRecord, purchaseRecord.signature,purchaseInFlight);
              if (verification.verified) {
                if (InAppBilling.verifyPurchase(purchaseRecord, purchase,true)) {
                  String productId = (String) purchase.getProducts().get(0);
                  // A purchase that passes verification still counts as an error unless its
                  // product is the one requested in startPurchase.
                  if(productId.equals(pendingProductId)){
                    InAppBilling.log("purchase is verified :" + purchase);
                    response = new PurchaseResponse(purchaseRecord, PurchaseRules.toResponseCode(responseCode), verification);
                  }else {
                    setVerificationError(verification);
                  }
                } else {
                  setVerificationError(verification);
                }
              } else {
                // A purchase that is already verified is recorded through addVerifiedPurchase but
                // is still reported as a verification error.
                if (verification.status.equals(VerificationResult.ALREADY_VERIFIED)) {
                  InAppBilling.addVerifiedPurchase(purchaseRecord);
                }
                setVerificationError(verification);
              }
            } else {
              setVerificationError(null);
            }
          } else {
            // An empty list with ITEM_ALREADY_OWNED means item unavailable; an empty list with any
            // other code is an error.
            if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
              setResponseItemUnavailable();
            }else {
              setVerificationError(null);
            }
          }
          break;
        default:
          setVerificationError(null);
      }
    } else {
      switch (responseCode) {
        case BillingClient.BillingResponseCode.USER_CANCELED:
          setResponseCancelled();
          break;

        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
          setResponseItemUnavailable();
          break;
        default:
          setVerificationError(null);
      }
    }

    // The callback is cleared after it is called, so later updates cannot notify the same caller
    // again.
    if (callback != null) {
      callback.onResult(response);
      callback = null;
    }
    InAppBilling.log("purchase response parsed :" + response.toString());
  }

}
