/*
 * Draws one option button of a dialog view and runs its action after a short press animation. draw
 * must be called every frame: it advances the fade-in, and once press has been called it counts
 * ten frames while fading out. It then activates the button and removes the dialog from the
 * current view. Activation prefers the view's own callback at this index. Otherwise it posts the
 * matching pending action from the game instance, clears that list, and reports the choice to the
 * game manager along with the view's index.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.newgameproject.SelectableButton;
import com.taltavik.platform.GameGDX;

import org.json.JSONArray;

public class DialogBoxButton implements SelectableButton {
		
	public NinePatchDrawable background;
	public GUIObject owner;
	public TextBox label;
	/**
	 * Passed to the nine-patch draw as its x and y scale factors.
	 */
	public float offsetX = 0.0f, offsetY = 0.0f;
	public int alpha;
	/**
	 * This button's position among the dialog's buttons; it selects the callback, the pending
	 * action and the reported result.
	 */
	public int index;
	public boolean pressed = false;
	public int pressFrames = 0;
	public DialogBoxView view;
	public JSONArray options;
	
	public DialogBoxButton(int num, String caption, GUIObject obj, NinePatchDrawable back, DialogBoxView view, JSONArray options) {
		index = num;
		owner = obj;
		background = back;
		label = new TextBox(GuiViewAssetCacher.dialogFont, obj.width, caption, 1, 1, 0.55f, 5, null, null);
		this.view = view;
		this.options = options;
	}
	
	private void activate() {
		// A view callback takes over fully: no pending action is posted and no result is reported.
		if (view.buttonInfos != null && view.buttonInfos[index] != null) {
			view.buttonInfos[index].onClick();
			return;
		}
		if (GameGDX.instance.pendingActions != null) {
			if (GameGDX.instance.pendingActions.length > index && GameGDX.instance.pendingActions[index] != null) {
				// postRunnable defers the action to the render thread before the next frame.
				Gdx.app.postRunnable(GameGDX.instance.pendingActions[index]);
			}
			// The whole list is cleared even when this index had no action, so no other button can
			// post its action afterwards.
			GameGDX.instance.pendingActions = null;
		}
		GameGDX.instance.gameManager.onPermissionResult(view.index, index);
	}
	
	private void animate() {
		// Each frame adds a fixed step until the bound is passed; press sets values beyond both
		// bounds, which stops the growth.
		if (offsetX < 1.0f)
			offsetX += Utility.lerp(0.0f, 0.95f, 0.09f);
		if (offsetY > -1.0f)
			offsetY += Utility.lerp(0.0f, -0.95f, 0.09f);
		// Starting from the default 0, alpha reaches 255 after 17 frames.
		if (alpha < 255 && !pressed) alpha+=15;
	}

	public void draw(PolygonSpriteBatch batch) {
		animate();
		
		if (pressed) {
			pressFrames++;
			// Pressing fades alpha by 15 per frame, 150 over the ten frames before activation.
			alpha -= 15;
		}
		// Checked after the increment, so the tenth pressed draw activates; the counter resets
		// while pressed stays set.
		if (pressFrames == 10) {
			pressFrames = 0;
			activate();
			// The dialog is removed during this call, yet the background and label below are still
			// drawn this frame.
			GameManager.currentView.removeSubView(view);
		}
		// Drawn over the owner's box with the origin at its middle and no rotation.
		background.draw(batch, owner.getCenterX() - owner.width/2, owner.getCenterY() - owner.height/2, owner.width/2, owner.height/2, owner.width, owner.height, offsetX, offsetY, 0.0f);
		label.drawHighlightedLines(batch, owner.getCenterX(), owner.getCenterY(), textScale, 0xFF, 0xFF, 0xFF, 0xFF);
	}
	
	/**
	 * Only textScale reaches drawing; scaleX and scaleY feed the scaled size getters.
	 */
	public float textScale = 1.0f, scaleX = 1.0f, scaleY = 1.0f;
	
	@Override
	public int getHeight() {
		return owner.height;
	}

	@Override
	public int getWidth() {
		return owner.width;
	}

	@Override
	public int getMidY() {
		return (int)owner.getCenterY();
	}

	@Override
	public int getMidX() {
		return (int) owner.getCenterX();
	}

	@Override
	public void setScale(float scale) {
		textScale = scale;	
	}
	
	@Override
	public float getScaledHeight() {
		return (owner.getBottom() - owner.getTop()) * scaleY;
	}
	
	@Override
	public float getScaledWidth() {
		return (owner.getRight() - owner.getLeft()) * scaleX;
	}
	
	public void press() {
		// Starts the ten-frame countdown that draw runs; the offsets are set past the animate
		// bounds.
		pressed = true;
		offsetX = 1.2f;
		offsetY = -1.2f;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void setSelected(boolean get) {
		// The flag is ignored; text scale is reset to 1 either way.
		textScale = 1.0f;
	}
}
