/*
 * Shows a horizontally scrolling screen of four subscription plans, starts a store purchase when
 * an inactive plan is tapped, and keeps the game's subscription flags in step with purchase and
 * revocation callbacks. The static methods form the purchase side: onPurchaseComplete and
 * onSubscriptionRevoked set or clear the static Game flags, persist a matching string in Storage
 * and call ConfirmationPopup, while isAnySubscriptionActive reads those same flags. The instance
 * side is the view: touch handlers feed scrollVelocity, updateView applies and damps it,
 * layoutPlanButtons repositions the buttons, and renderOverlay draws them with a pulse and an
 * active marker read from the same flags.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class ViewSubscription extends GameView {
	/**
	 * -999 means no pointer is being tracked; onTouchDragged claims a pointer only while this
	 * value is set, and onTouchUp restores it.
	 */
	public int activePointer = -999;

	public float scrollVelocity = 0.0f;
	/**
	 * Used as the lerp factor that pulls scrollVelocity toward zero on each updateScroll call that
	 * is not blocked.
	 */
	public float scrollDamping = 0.1f;

	public int lastTouchX;
	public Point scrollPosition;
	public int dragDistance;
	public Bitmap[] planIcons;

	public GUIObject[] planButtons;
	public GUIObject backButton;
	public Bitmap background;

	public ViewSubscription() {
		super("ViewSubscription");
		index = 517;

		scrollPosition = new Point(0,0);
		planButtons = new GUIObject[4];
		background = new Bitmap("Images/GUI/Menu/menubg.png");


		BitmapCacher.loadSubscriptionBackground();
		BitmapCacher.loadSubscriptionText();



		// Button ids are not in index order: monthly (1236) sits at index 1 and quarterly (1235)
		// at index 2, so code matches plans by id, never by array position.
		planButtons[0] = GUIObject.createFromBitmap(1234, 400, 240, new Bitmap("Images/GUI/subscription/weekly.png"));
		planButtons[1] = GUIObject.createFromBitmap(1236, 400, 240, new Bitmap("Images/GUI/subscription/monthly.png"));

		planButtons[2] = GUIObject.createFromBitmap(1235, 400, 240, new Bitmap("Images/GUI/subscription/quarterly.png"));
		planButtons[3] = GUIObject.createFromBitmap(1237, 400, 240, new Bitmap("Images/GUI/subscription/annual.png"));

		// Its y is 480 * 0.92 = 441.6.
		backButton = GUIObject.createFromBitmap(1238, 40, 480*0.92f, new Bitmap("Images/GUI/HUD/back.png"));
		// Set before layoutPlanButtons so the first button starts at x 160, the same bound
		// updateScroll checks.
		scrollPosition.x = 160;
		layoutPlanButtons();
		planIcons = new Bitmap[planButtons.length];
		for (int i = 0; i < planButtons.length; i++) {
			// Every slot shares the one cached bitmap; the per-index array only lets renderOverlay
			// index it alongside planButtons.
			planIcons[i] = BitmapCacher.planIconBitmap;
		}


	}

	public static void purchaseProduct(String productId) {
		// A null productId makes the string switch throw NullPointerException.
		switch (productId) {
			case "weekly_ja2":
				StoreHouse.addItemToBackpack(20000, "weekly_ja2");
				break;
			case "monthly_ja2":
				StoreHouse.addItemToBackpack(40000, "monthly_ja2");
				break;
			case "quarter_ja2":
				StoreHouse.addItemToBackpack(80000, "quarter_ja2");
				break;
			default:
				// Any id that matches none of the cases above, not only "annual_ja2", takes this
				// branch and grants 100000.
				StoreHouse.addItemToBackpack(100000, "annual_ja2");
				break;
		}
	}

	public static void logSubscription(String msg) {
		String log = "<SUBSCRIPTION>";

		msg = log + msg;
		Debug.log(msg);
	}


	public static boolean isAnySubscriptionActive() {
		// The annual plan is tracked by Game.monthlyPackFlag, so this covers all four plans.
		return Game.weeklyPackActive || Game.monthlyPackActive || Game.quarterlyPackActive || Game.monthlyPackFlag;
	}

	public static boolean isStoreItemId(int itemId) {
		// True for exactly the nine listed ids and false for every other value.
		return itemId == 0 || itemId == 1 || itemId == 2 || itemId == 3 || itemId == 36 || itemId == 37 || itemId == 40 || itemId == 301 || itemId == 302;
	}

	public static boolean isSubscriptionProduct(String productId) {
		switch (productId) {
			case "weekly_ja2":
			case "monthly_ja2":
			case "quarter_ja2":
			case "annual_ja2":
				return true;
		}
		return false;
	}

	public static void buy(String productId) {
		purchaseProduct(productId);
	}


	public static void onPurchaseComplete(String productId) {
		// An id outside the four cases changes no flag, shows nothing and stores nothing.
		switch (productId) {
			case "weekly_ja2":
				Game.weeklyPackActive = true;
				PlatformService.showMessage("Purchase Complete", "Congratulations your Weekly Subscription is active now.");
				ConfirmationPopup.fulfillPurchase(304, false);
				Storage.putString("weekly_pack_active", "true");
				break;
			case "monthly_ja2":
				Game.monthlyPackActive = true;
				PlatformService.showMessage("Purchase Complete", "Congratulations your Monthly Subscription is active now.");
				ConfirmationPopup.fulfillPurchase(305, false);
				Storage.putString("monthly_pack_active", "true");
				break;

			case "quarter_ja2":
				Game.quarterlyPackActive = true;
				PlatformService.showMessage("Purchase Complete", "Congratulations your Quarterly Subscription is active now.");
				ConfirmationPopup.fulfillPurchase(306, false);
				Storage.putString("quarterly_pack_active", "true");
				break;


			case "annual_ja2":
				Game.monthlyPackFlag = true;
				PlatformService.showMessage("Purchase Complete", "Congratulations your Yearly Subscription is active now.");
				ConfirmationPopup.fulfillPurchase(307, false);
				Storage.putString("monthly_pack_active", "true");
				break;
		}
	}

	public static void onSubscriptionRevoked(String productId) {
		logSubscription("Revoke Subscription");
		switch (productId) {

			case "weekly_ja2":
				logSubscription("IAP WEEKLY");
				Game.weeklyPackActive = false;
				// The message and the stored write only happen when the stored value is "true", so
				// a repeated revocation for the same plan shows no second message.
				if (Storage.getString("weekly_pack_active", "false").equals("true")) {
					PlatformService.showMessage("Subscription Expired", "Your Weekly Subscription is expired.");
					Storage.putString("weekly_pack_active", "false");
				}
				// The pack and ad rollback run only once every flag is false, so revoking one plan
				// while another is still active leaves them in place.
				if (!isAnySubscriptionActive()) {
					ConfirmationPopup.revokeSubscriptionPack(304);
					ConfirmationPopup.rollbackSubscriptionAds();
				}
				break;

			case "monthly_ja2":
				logSubscription("IAP MONTHLY");
				Game.monthlyPackActive = false;
				if (Storage.getString("monthly_pack_active", "false").equals("true")) {
					PlatformService.showMessage("Subscription Expired", "Your Monthly Subscription is expired.");
					Storage.putString("monthly_pack_active", "false");
				}
				if (!isAnySubscriptionActive()) {
					ConfirmationPopup.revokeSubscriptionPack(305);
					ConfirmationPopup.rollbackSubscriptionAds();
				}
				break;

			case "quarter_ja2":
				logSubscription("IAP QUARTERLY");
				Game.quarterlyPackActive = false;
				if (Storage.getString("quarterly_pack_active", "false").equals("true")) {
					PlatformService.showMessage("Subscription Expired", "Your QUARTERLY Subscription is expired.");
					Storage.putString("quarterly_pack_active", "false");
				}
				if (!isAnySubscriptionActive()) {
					ConfirmationPopup.revokeSubscriptionPack(306);
					ConfirmationPopup.rollbackSubscriptionAds();
				}
				break;

			case "annual_ja2":
				logSubscription("IAP ANNUAL");
				Game.monthlyPackFlag = false;
				if (Storage.getString("monthly_pack_active", "false").equals("true")) {
					PlatformService.showMessage("Subscription Expired", "Your Weekly Subscription is expired.");
					Storage.putString("monthly_pack_active", "false");
				}
				if (!isAnySubscriptionActive()) {
					ConfirmationPopup.revokeSubscriptionPack(307);
					ConfirmationPopup.rollbackSubscriptionAds();
				}
				break;
		}
		// Runs after every branch, including ids that match no case.
		PlayerBackpack.loadUnlimitedWeapons();
	}




	@Override public void onResume() {}
	@Override public void updateView() {
		updateScroll();
	}
	@Override public void handleEvent(String event) {}
	@Override public void handleKey(int keyCode) {}
	// === 按钮点击逻辑 ===
	public final void onPlanClicked(GUIObject btn) {
		Game.playClickSound();
		int id = btn.getId();
		switch (id) {
			case 1234: // Weekly
				StoreHouse.startPurchase(304, null, "ViewSubscription");
				break;
			case 1236: // Monthly
				StoreHouse.startPurchase(305, null, "ViewSubscription");
				break;
			case 1235: // Quarterly
				StoreHouse.startPurchase(306, null, "ViewSubscription");
				break;
			case 1237: // Annual
				StoreHouse.startPurchase(307, null, "ViewSubscription");
				break;
		}
	}


	@Override public void handleCommand(String cmd) {}
	@Override public void handleText(String text) {}
	@Override public void onResize(int width, int height) {}
	@Override public void onKeyDown(int keyCode) {}
	@Override public void onKeyUp(int keyCode) {}
	@Override public void update() {
		// Besides its role as a view override, the back button calls this to leave the screen.
		Game.changeViewWithAds(501);
	}
	@Override public void renderSprites(PolygonSpriteBatch batch, float deltaTime) {}
	@Override public void render3D(ModelBatch batch) {}

	public float pulseAngle;
	@Override
	public void renderOverlay(PolygonSpriteBatch batch) {
		Bitmap.clearScreen();
		Bitmap.drawBitmap(batch, background, 400-background.getWidth()/2f, 240-background.getHeight()/2f);

		Bitmap.drawBitmapRotated(batch,BitmapCacher.subscriptionBackground,0,0,0,0,0,800,480);

		// 缓慢呼吸式放大动画
		float scale = 1.05f + 0.02f * Utility.sin(pulseAngle);
		pulseAngle += 2;
		// Starting from 0 in steps of 2, the angle reaches 362 and resets, so one cycle takes 181
		// renders.
		if (pulseAngle > 360) pulseAngle = 0;

		for(int i = 0; i < planButtons.length; i++){
			planButtons[i].drawScaled(batch, scale);
			// The marker is drawn centred on a button only while that plan's flag is set, and the
			// same flags make onTouchUp ignore taps on such buttons.
			if(planButtons[i].getId() == 1234 && Game.weeklyPackActive){
				Bitmap.drawBitmap(batch, planIcons[i], planButtons[i].getCenterX() - planIcons[i].getWidth()/2f, planButtons[i].getCenterY() - planIcons[i].getHeight()/2f);
			}else if(planButtons[i].getId() == 1236 && Game.monthlyPackActive){
				Bitmap.drawBitmap(batch, planIcons[i], planButtons[i].getCenterX() - planIcons[i].getWidth()/2f, planButtons[i].getCenterY() - planIcons[i].getHeight()/2f);
			}else if(planButtons[i].getId() == 1235 && Game.quarterlyPackActive){
				Bitmap.drawBitmap(batch, planIcons[i], planButtons[i].getCenterX() - planIcons[i].getWidth()/2f, planButtons[i].getCenterY() - planIcons[i].getHeight()/2f);
			}else if(planButtons[i].getId() == 1237 && Game.monthlyPackFlag){
				Bitmap.drawBitmap(batch, planIcons[i], planButtons[i].getCenterX() - planIcons[i].getWidth()/2f, planButtons[i].getCenterY() - planIcons[i].getHeight()/2f);
			}
		}
		backButton.draw(batch);
	}
	@Override public void onEnter() {}


	public void applyDrag(int x, int y) {
		// Blends the previous velocity with the x movement since lastTouchX, so one jumpy sample
		// does not set the scroll speed alone.
		scrollVelocity = Utility.lerp(scrollVelocity, x - lastTouchX, 0.5f);
		lastTouchX = x;
		// Only positive velocity above 100 skips the distance count; large negative velocity is
		// still added.
		if (scrollVelocity > 100) {
			return;
		}
		dragDistance += (int) Math.abs(scrollVelocity);
	}
	@Override
	public void onTouchStart(int pointer, int x, int y) {
		// Moves here are applied only for the pointer already claimed by onTouchDragged.
		if (activePointer == pointer) {
			applyDrag(x, y);
		}
	}

	@Override
	public void onTouchDragged(int pointer, int x, int y) {
		// The first pointer seen while none is tracked becomes the active one, with its x as the
		// drag origin and the distance reset to zero.
		if (activePointer == -999) {
			activePointer = pointer;
			lastTouchX = x;
			dragDistance = 0;
		}

	}

	@Override
	public void onTouchUp(int pointer, int x, int y) {
		if (activePointer == pointer) {
			activePointer = -999;
			// A lift after more than 10 units of drag is treated as a scroll and not a tap; a lift
			// by any other pointer still falls through to hit-testing.
			if (dragDistance > 10) {
				return;
			}
		}

		for(int i = 0; i < planButtons.length; i++){
			if (planButtons[i].contains(x, y)) {
				Debug.log("GUI Object Clicked : " + planButtons[i].getId());

				// A tap on a plan that is already active does nothing, so a running subscription
				// cannot be bought again from here.
				if (planButtons[i].getId() == 1234 && !Game.weeklyPackActive) { // Weekly
					onPlanClicked(planButtons[i]);
				} else if (planButtons[i].getId() == 1236 && !Game.monthlyPackActive) { // Monthly
					onPlanClicked(planButtons[i]);
				} else if (planButtons[i].getId() == 1235 && !Game.quarterlyPackActive) { // Quarterly
					onPlanClicked(planButtons[i]);
				} else if (planButtons[i].getId() == 1237 && !Game.monthlyPackFlag) { // Annual
					onPlanClicked(planButtons[i]);
				}
			}
		}
		if (backButton.contains(x, y)) {
			update();
		}
	}

	public final void updateScroll() {
		// 简单的阻尼滚动
		if ((scrollVelocity < 0 && planButtons[planButtons.length - 1].getCenterX() < 560) || (scrollVelocity > 0 && planButtons[0].getCenterX() > 160)) {
			return;
		}

		scrollPosition.x += scrollVelocity;
		scrollVelocity = Utility.lerp(scrollVelocity, 0, scrollDamping);

		layoutPlanButtons();
	}

	public final void layoutPlanButtons() {
		for (int i = 0; i < planButtons.length; i++) {
			// Places buttons 300 apart from scrollPosition.x while keeping each button's current
			// centre y; at x 160 they land at 160, 460, 760 and 1060.
			planButtons[i].setPosition(scrollPosition.x + (i * 300), planButtons[i].getCenterY());
		}
	}

	@Override public void deallocate() {}
}
