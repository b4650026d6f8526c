/*
 * Starts store purchase and restore requests on new background threads and sends their results on
 * to other parts of the game. Each public call returns at once, and any result arrives later on
 * its worker thread. purchaseProduct hands the bought id to a caller's StringCallback.
 * requestPurchase forwards purchases to StoreHouse.onPurchaseSuccess. restorePurchase forwards
 * only subscription products to ViewSubscription.onPurchaseComplete. Both request paths share the
 * static needsRestore flag, which they set on response codes 103 and 105 and never clear here.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.StringCallback;
import com.taltavik.newgameproject.gui.ViewSubscription;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.iap.PurchaseResponse;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Starts in-app purchase and restore requests on background threads.
 */
public class IapManager {

	public static String[] productIds = new String[] {"skin_warrior", "skin_santa", "skin_mummy", "skin_pirate", "skin_zombi","remove_ads","ID_LOCK_GAME" , "full_game"};

	public static String pendingProductId = "DONT_CARE";
	/**
	 * Set to true by requestPurchase and restorePurchase on response codes 103 or 105; nothing in
	 * this class sets it back to false.
	 */
	public static boolean needsRestore;


	/**
	 * Returns true only when the stored "ADS_REMOVED" value is exactly "TRUE", so the check is
	 * case-sensitive.
	 */
	public static boolean isAdsRemoved(){
		String value = Storage.getString("ADS_REMOVED", null);
		Debug.logLevel(value, (short) 1);
		// A missing key becomes an empty string, which makes the result false instead of throwing
		// on equals.
		if (value == null) value = "";
		Debug.logLevel("isIAPDone" + (value.equals("TRUE")) + value, (short) 1);
		return value.equals("TRUE");
	}

	public static void purchaseProduct(final String productId, final StringCallback callback, final boolean consume) {
		{
			try {
				final Thread purchaseThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							try {
								// Sends no extra data; if the response is null, the next line
								// throws and the inner catch prints the stack trace.
								PurchaseResponse response = IAP.requestPurchase(productId, null);
								IAPPurchase record = response.purchase;
								Debug.log(" IAPResponse = " + response.responseCode);
								// The callback runs only when the response carries a purchase
								// record, and it runs after the optional consume.
								if (record != null) {
									if(consume) IAP.consume(record);
									callback.onString(productId);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
				purchaseThread.start();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}


	public static void requestPurchase(final String productId, final String extraData, final boolean consume, String promoImageName) {
		Debug.logLevel("IAP request made : " + productId, (short) 1);
		try {
			final Thread purchaseThread = new Thread(new Runnable() {
				@Override
				public void run() {
					{
						// This thread has no catch around the request call itself, so anything
						// IAP.requestPurchase throws ends the thread.
						PurchaseResponse response= IAP.requestPurchase(productId, extraData);
						if(response != null){
						try {
						IAPPurchase record = response.purchase;
						if (record != null) {

						// A matching product id counts as success, and "quick_fruit_pack2" is
						// credited as "fruit_pack_1".
						if (record.productId.equals(productId)) {
							if (productId.equals("quick_fruit_pack2")) {

								StoreHouse.onPurchaseSuccess("fruit_pack_1", response.purchase, consume);

							} else {
								StoreHouse.onPurchaseSuccess(productId, response.purchase, consume);

							}
						}else{
							// This branch is reached only when a record exists but belongs to
							// another product id; code 103 still credits the requested id with
							// that record.
							if (response.responseCode == 103) {
								needsRestore = true;
								try {
									if (productId.equals("quick_fruit_pack2")) {

										StoreHouse.onPurchaseSuccess("fruit_pack_1", response.purchase, consume);

									} else {

										StoreHouse.onPurchaseSuccess(productId, response.purchase, consume);
									}

								} catch (Exception e1) {
									try {
										Debug.log("Error while Fullfilling");
									} catch (Exception e2) {
										e2.printStackTrace();
										Debug.log("Error in Consume");

									}

								}

							} else if (response.responseCode == 105 && !Utility.isNetworkConnected()) {
								needsRestore = true;
								PlatformService.showMessage("Jungle Adventures 2","Please connect to the Internet to continue");

							} else if (response.responseCode == 105) {
								needsRestore = true;
							}
						}

							// Clears the wait message only after a non-null purchase record has
							// been handled without an exception.
							GameManager.showWaitMessage = false;
						}
						} catch (Exception e) {
						}
						}

					}
				}
			});
			purchaseThread.start();
		}catch (Exception e){
			e.printStackTrace();
			GameManager.showWaitMessage = false;
		}catch (java.lang.Error e){
			e.printStackTrace();
			GameManager.showWaitMessage = false;
		}catch (Throwable e1){
			e1.printStackTrace();
			GameManager.showWaitMessage = false;
		}
	}

	public static void restorePurchase(final String productId, String extraData, String promoImageName){


		try {
			Thread restoreThread = new Thread(new Runnable() {
				@Override
				public void run() {
					PurchaseResponse response = IAP.restore(productId);
					int responseCode = response.responseCode;
					// When the ids match, non-subscription products are ignored.
					if (response.purchase != null && response.purchase.productId.equals(productId)) {
						if(ViewSubscription.isSubscriptionProduct(productId)){
							ViewSubscription.onPurchaseComplete(productId);
						}
					}else {

						// Code 103 sets needsRestore and still completes a subscription product;
						// code 105 shows a message only when the device reports no network.
						if (responseCode == 103) {
							needsRestore = true;
							try {
								if(ViewSubscription.isSubscriptionProduct(productId)){
									ViewSubscription.onPurchaseComplete(productId);
								}

							} catch (Exception e1) {
								try {
									Debug.log("Error while Fullfilling");
								} catch (Exception e2) {
									e2.printStackTrace();
									Debug.log("Error in Consume");

								}

							}

						}else if (responseCode == 105 && !Utility.isNetworkConnected()) {
							needsRestore = true;
							PlatformService.showMessage("Jungle Adventures 3","Please connect to the Internet to continue");

						} else if (responseCode == 105) {
							needsRestore = true;
						}

					}

				}
			});

			restoreThread.start();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}
