package com.taltavik.newgameproject.gui.store;

/**
 * Callback that receives the id of an item still pending.
 */
public interface PendingItemListener {
	void onPendingItem(String itemID);

	/**
	 * StoreHouse reports a completed purchase of the pending item through this.
	 */
	default void onPurchaseComplete(String itemID) {
		onPendingItem(itemID);
	}
}
