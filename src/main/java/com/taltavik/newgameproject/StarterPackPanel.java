/*
 * Runs a time-limited starter pack offer, with a persisted state and an end time deciding whether
 * anything is drawn. The state is inactive, active or expired, stored as hashed name codes under
 * newbiePack. An eligible player moves from inactive to active once, which fixes a two-day
 * deadline. update and loadState expire the offer when that deadline passes, and so does the
 * purchase callback. While active, the panel draws a button with a countdown. After show it
 * expands into a Spine animation that plays in and loops; hide plays out before collapsing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import app.player.state.LevelUnlockTracker;
import app.store.StorePopup;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SpineActor;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonHolder;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.UiAssets;
import store.StringCallback;

public class StarterPackPanel implements AnimationListener, StringCallback {

	/**
	 * A static request to open the panel; the constructor consumes it only when the offer is
	 * active.
	 */
	public static boolean showPending = false;
	public SpineCollider skeletonRenderer;
	public SpineActor skeletonAnimation;
	public boolean expanded;
	public GameEntity button;
	public CooldownTimer countdownTimer;
	public int state;
	public long endTime;

	public Bone priceBone;
	public String titleText;

	/**
	 * The state values are hash codes of the names, saved as decimal text, so they must stay equal
	 * between runs for saved states to match.
	 */
	public int stateActive = PlatformService.hashString("ACTIVE"), stateInactive = PlatformService.hashString("INACTIVE"),
			stateExpired = PlatformService.hashString("EXPIRED");
	public int stateStarterPack = PlatformService.hashString("starterPack"), stateIn = PlatformService.hashString("in"),
			stateOut = PlatformService.hashString("out");

	public StarterPackPanel(String skinName) {
		SkeletonHolder skeletonHolder = new SkeletonHolder("Images/GUI/Menu/starterPack/newbiePack", 0.1f);
		skeletonAnimation = new SpineActor(this, skeletonHolder);
		skeletonAnimation.skeleton.x(400, 240);
		skeletonRenderer = new SpineCollider(skeletonAnimation.skeleton);
		expanded = false;

		Bitmap2 bitmap = new Bitmap2("Images/GUI/Menu/starterPack/newbiePack/icon.png");
		// Button position is (80, 240) in the simplified menu, otherwise (400, 48).
		if (GameController.showSimplifiedMenu)
			button = GameEntity.createFromFrame(1, 400 / 5, 240, bitmap);
		else
			button = GameEntity.createFromFrame(1, 400, 240 / 5, bitmap);

		titleText = StoreManager.getItemLabel(2091);
		priceBone = skeletonAnimation.skeleton.b("price");

		countdownTimer = new CooldownTimer(99f);
		countdownTimer.start();

		loadState();

		// Runs after loadState, so only an inactive player is started; an active deadline is never
		// extended and an expired offer never restarts.
		if (isEligible())
			startCountdown();

		if (state == stateActive && showPending) {
			show();
			showPending = false;
		}
	}

	public final boolean isEligible() {
		if (GameController.adsLocked)
			return false;
		// Never eligible while adsLocked; otherwise any one of the three unlock conditions is
		// enough.
		return (LevelUnlockTracker.unlockVersion > 1 ||
				LevelUnlockTracker.lastUnlockedWorld > 1) ||
				LevelUnlockTracker.lastUnlockedLevel > 2;

	}

	public final void loadState() {
		// A missing key reads as inactive.
		state = Integer.parseInt(PersistentStorage.read("newbiePack", stateInactive + ""));
		if (state == stateActive) {
			endTime = Long.parseLong(PersistentStorage.read("newbiePackendTime", ""));

			// A deadline that passed while the game was closed expires the offer on load.
			if (PlatformService.currentTimeMillis() > endTime)
				markExpired();
		}
	}

	public final void markExpired() {
		state = stateExpired;
		PersistentStorage.save("newbiePack", state + "");
	}

	public void update() {
		if (state == stateExpired || state == stateInactive)
			return;

		// Checked every frame, so the offer also expires mid-session once the deadline passes.
		if (state == stateActive && PlatformService.currentTimeMillis() > endTime)
			markExpired();

		countdownTimer.tickAndCheckExpired();
		skeletonAnimation.update();
		skeletonRenderer.updateBounds();
	}

	private void startCountdown() {
		if (state == stateInactive) {
			state = stateActive;
			PersistentStorage.save("newbiePack", state + "");

			long now = PlatformService.currentTimeMillis();
			// 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms, computed in long arithmetic because of 2L.
			long twoDaysMs = 2L * 24 * 60 * 60 * 1000;
			endTime = now + twoDaysMs;
			PersistentStorage.save("newbiePackendTime", endTime + "");
		}
	}

	public void registerListener() {
		// Starts the real-money purchase of item 2091 and registers this panel under the key
		// starterPack; accept expires the offer when that key comes back.
		StoreManager.purchaseRealMoneyItem(2091, StorePopup.createStorePopup(2091, null), "starterPack");
		StoreManager.setPendingCallback("starterPack", this);
	}

	@Override
	public void accept(String data) {
		if ("starterPack".equals(data))
			markExpired();
	}

	public boolean isHit(float x, float y) {
		if (expanded) {
			// When expanded, a hit counts only on the Spine attachment named boundingbox; when
			// collapsed, on the button rectangle with coordinates truncated to int.
			if (skeletonRenderer.getAttachmentAt(x, y).equals("boundingbox"))
				return true;
		} else {
			if (button.containsPoint((int) x, (int) y))
				return true;
		}
		return false;
	}

	public boolean isShown() {
		return expanded;
	}

	public boolean isActive() {
		return state != stateExpired && state != stateInactive;
	}

	public void render(PolygonSpriteBatch polySpriteBatch) {
		if (state == stateExpired || state == stateInactive)
			return;

		if (expanded) {
			// A full 800×480 black overlay with alpha 240 sits behind the expanded panel.
			Bitmap2.drawPixelRectInt(polySpriteBatch, 0, 0, 800, 480, 0, 0, 0, 240);
			SpineActor.draw(polySpriteBatch, skeletonAnimation.skeleton);
			skeletonRenderer.draw(polySpriteBatch, Point.ZERO);

			// The title is scaled by priceBone.h() and centered on the point priceBone.o(),
			// priceBone.q() by subtracting half the scaled width and line height.
			float scale = priceBone.h();
			UiAssets.dialogFont.drawString(titleText, polySpriteBatch, priceBone.o() - UiAssets.dialogFont.getStringWidth(titleText) * scale / 2, priceBone.q() - UiAssets.dialogFont.getLineHeight() * scale / 2,
					255, 255, 255, 255, scale);
			return;
		}
		button.draw(polySpriteBatch);
		drawTimer(polySpriteBatch);
	}

	public final void drawTimer(PolygonSpriteBatch polySpriteBatch) {
		String timerString = getTimeText() + "";
		// Drawn at half scale, centered on the button's x and placed at 70% of the button height
		// from its y.
		UiAssets.dialogFont.drawString(timerString, polySpriteBatch, button.getPosX() - (UiAssets.dialogFont.getStringWidth(timerString) * 0.5f) / 2,
				button.getPosY() + button.getHeight() * 0.7f - (UiAssets.dialogFont.getLineHeight() * 0.5f) / 2, 255, 255, 255, 255, 0.5f);
	}

	public void show() {
		expanded = true;
		skeletonAnimation.playAnimation(stateIn, false);
	}

	public void hide() {
		// expanded stays true until the out animation completes in animationStateComplete.
		skeletonAnimation.playAnimation(stateOut, false);
	}

	@Override
	public void animationStateComplete(int trackIndex) {
		// After the in animation finishes, the starterPack animation loops.
		if (trackIndex == stateIn)
			skeletonAnimation.playAnimation(stateStarterPack, true);
		if (trackIndex == stateOut)
			expanded = false;
	}

	@Override
	public void animationEvent(int trackIndex, float totalTime, String eventId) {
	}

	public String getTimeText() {
		// On odd elapsed seconds the colons become spaces, so the separator blinks between 5h:3m
		// and 5h 3m.
		if ((int) countdownTimer.getElapsedSeconds() % 2 == 0)
			return formatTime(endTime - PlatformService.currentTimeMillis());
		else {
			String formatTime = formatTime(endTime - PlatformService.currentTimeMillis());
			return formatTime.replaceAll(":", " ");
		}
	}

	public final String formatTime(long ms) {
		// Example: 3,725,000 ms is 3725 s, i.e. 1 h, 2 min, 5 s, giving 1h:2m. Seconds show only
		// under an hour, so 59,000 ms gives 0m:59s, and anything below 1000 ms gives LAST CHANCE.
		int totalSeconds = (int) (ms / 1000);
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds % 3600) / 60;
		int seconds = totalSeconds % 60;

		if (hours == 0) {
			if (minutes == 0) {
				if (seconds == 0)
					return "LAST CHANCE";
				else
					return minutes + "m:" + seconds + "s";
			}
			return minutes + "m:" + seconds + "s";
		} else {
			return hours + "h:" + minutes + "m";
		}
	}
}
