package com.taltavik.gamemanager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.utility.Utility;
import collections.ExtrasMap;
import app.levelselect.SubscriptionView;
import purchasing.AdSessionManager;
import purchasing.PurchaseRecord;
import purchasing.PurchaseRequest;
import billing.PurchaseResponse;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.StringCallback;

/**
 * Starts in-app purchase and restore requests on background threads.
 */
public class IapManager {

	public static String[] productIds = new String[] {"skin_warrior", "skin_santa", "skin_mummy", "skin_pirate", "skin_zombi","remove_ads","ID_LOCK_GAME" , "full_game"};

	public static String pendingProductId = "DONT_CARE";
	public static boolean needsRestore;


	public static boolean isAdsRemoved(){
		String value = PersistentStorage.read("ADS_REMOVED", null);
		Debug.logLevel(value, (short) 1);
		if (value == null) value = "";
		Debug.logLevel("isIAPDone" + (value.equals("TRUE")) + value, (short) 1);
		return value.equals("TRUE");
	}

	public static void purchaseProduct(final String productId, final StringCallback callback, final boolean consume) {
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (callback != null) callback.onString(productId);
		} else {
			try {
				final Thread purchaseThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							try {
								PurchaseResponse response = AdSessionManager.purchase(productId,consume,true);
								PurchaseRecord record = response.purchase;
								Debug.log(" IAPResponse = " + response.responseCode);
								if (record != null) {
									if(consume) AdSessionManager.consume(record);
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


	public static void requestPurchase(String productId, String extraData, boolean consume, String promoImageName) {
		if(PlatformService.isDesktop()){
			StoreManager.onProductPurchasedAck(productId, null, consume);
			return;
		}

		Debug.logLevel("IAP request made : " + productId, (short) 1);
		try {
			final Thread purchaseThread = new Thread(new Runnable() {
				@Override
				public void run() {
					{
						StoreManager.StoreItem storeItem = StoreManager.getItem((Integer) StoreManager.productIds.getValue(productId));
						ExtrasMap extras = new ExtrasMap();
						extras.put(""+productId, 1);

						PurchaseRequest req =  new PurchaseRequest(productId,storeItem.permanent,extras);

						PurchaseResponse response= AdSessionManager.requestPurchase(productId,req,true);
						if(response != null){
						try {
						PurchaseRecord record = response.purchase;
						if (record != null) {

						if (record.productId.equals(productId)) {
							if (productId.equals("quick_fruit_pack2")) {

								StoreManager.onProductPurchasedAck("fruit_pack_1", response.purchase, consume);

							} else {
								StoreManager.onProductPurchasedAck(productId, response.purchase, consume);

							}
						}else{
							if (response.responseCode == 103) {
								needsRestore = true;
								try {
									if (productId.equals("quick_fruit_pack2")) {

										StoreManager.onProductPurchasedAck("fruit_pack_1", response.purchase, consume);

									} else {

										StoreManager.onProductPurchasedAck(productId, response.purchase, consume);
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
								PlatformService.showAlert( "Jungle Adventures 2","Please connect to the Internet to continue");

							} else if (response.responseCode == 105) {
								needsRestore = true;
							}
						}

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
					PurchaseResponse response = AdSessionManager.restore(productId,true);
					int responseCode = response.responseCode;
					if (response.purchase.productId.equals(productId)) {
						if(SubscriptionView.isSubscriptionProduct(productId)){
							SubscriptionView.onPurchaseComplete(productId);
							SubscriptionView.saveSubscription(productId);
						}
					}else {

						if (responseCode == 103) {
							needsRestore = true;
							try {
								if(SubscriptionView.isSubscriptionProduct(productId)){
									SubscriptionView.onPurchaseComplete(productId);
									SubscriptionView.saveSubscription(productId);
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
							PlatformService.showAlert( "Jungle Adventures 3","Please connect to the Internet to continue");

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
