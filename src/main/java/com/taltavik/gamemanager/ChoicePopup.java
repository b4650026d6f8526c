/*
 * Modal choice dialog drawn as an overlay: a box with an optional logo, a title, a subtitle and a
 * centred row of ChoiceButtons, plus a close button and an optional auto-close countdown. Buttons
 * are built from plain strings with optional highlight flags, from DeferredTask names, or from a
 * JSON array of text and action entries. update fades the dialog in, and touches are ignored until
 * that fade completes. A touch on a button starts its exit animation, and the button then runs the
 * action itself. close, which the countdown also reaches, reports the popup id to the game manager
 * with a fixed code instead of a button index.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.FrameTimer;

import app.bitmap.DeferredTask;
import app.bitmap.DownloadTask;
import app.core.GameRenderer;
import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.GameApp;
import app.util.ObjectList;

import org.json.JSONArray;

public class ChoicePopup extends Popup implements DownloadTask
{
	public final int screenWidth = 640;
	public final int screenHeight = 640;
	/**
	 * buttonWidth and buttonGap set the horizontal centring of the button row, while the button
	 * boxes themselves are built with literal 180 by 70 sizes.
	 */
	public final int buttonHeight = 70;
	public final int buttonWidth = 180;
	public final int buttonGap = 50;
	public final int contentTop = 85;
	public final int footerMargin = 50;
	public final int sidePadding = 40;
	public final int bottomPadding = 40;

	public ObjectList children = new ObjectList();

	public final float titleScale = 0.75f;
	public final int titleFontSize = 8;
	public final float labelScale = 0.7f;
	public final float subtitleScale = 0.5f;
	/**
	 * Grows by a fixed step per update until it reaches 1, and also serves as the close button's
	 * scale, so that button grows in with the dialog.
	 */
	public float introProgress = 0.0f;

	public TextLabel titleLabel;
	public TextLabel subtitleLabel;
	/**
	 * Rises 15 per update from 0 and reaches 255 after 17 updates; until then both touch handlers
	 * return false.
	 */
	public float fadeAlpha = 0.0f;
	public String[] buttonTexts;
	public String[] labels;
	public ChoiceButton[] buttons;
	public NinePatchDrawable normalBackground;
	public NinePatchDrawable buttonBackground;
	public NinePatchDrawable highlightBackground;
	public int totalHeight;
	public int titleWidth;
	/**
	 * Set by the DeferredTask constructor. When it is non-null, each ChoiceButton executes its own
	 * entry instead of notifying the game manager.
	 */
	public DeferredTask[] actionItems;
	public boolean firstFrame = true;
	public boolean closeOnBack;
	public GameEntity closeButton;
	/**
	 * Never assigned in this class. When it is set, update dismisses the popup once the timer
	 * finishes, and the overlay shows the seconds left.
	 */
	public FrameTimer countdown;

	public ChoicePopup(int b, String title, String subTitle, String[] buttonNames, String[] labelTitles, boolean[] highlightFlags)
	{
		super("");
		this.b = b;
		buttonTexts = buttonNames;
		this.labels = labelTitles;
		normalBackground = Assets2.buttonDrawable;
		buttonBackground = Assets2.boxDrawable;
		highlightBackground = Assets2.buttonGreenDrawable;

		titleWidth = (int) (Utility.clamp(640.0f, 640.0f, Assets2.dialogFont.measureWidth(subTitle)));

		titleLabel = new TextLabel(Assets2.dialogFont, titleWidth, title, 2, 1, 0.7f, 5, null, null);
		subtitleLabel = new TextLabel(Assets2.dialogFont, (int) (titleWidth * 0.75f), subTitle, 1, 1, 0.5f,
		        8, null, null);
		// Fixed 285 pixels of padding plus both label heights. For example, a 40-pixel title and a
		// 30-pixel subtitle give 355.
		totalHeight = titleLabel.maxHeight + 135 + subtitleLabel.maxHeight + 150;

		// Must come after the drawable and label setup above, because createButtons reads the
		// backgrounds and uses both label heights and totalHeight for the row's y position.
		createButtons(buttonNames, highlightFlags);

		closeButton = GameEntity.createFromFrame(444, (int) (titleWidth / 2 + 400 - Assets2.closeImage.getWidth3() * 0.65f),
		        (int) (240 - totalHeight / 2 + Assets2.closeImage.getHeight3() * 0.6f), Assets2.closeImage);

		closeButton.visible = false;
		setupLayout();
		Targeting.checkTargetingEnabled();
	}

	public ChoicePopup(int b, String title, String subTitle, boolean closeOnBack, DeferredTask[] choices)
	{
		// Button texts come from each task's name. actionItems and closeOnBack are assigned only
		// after the delegated constructor has built the buttons.
		this(b, title, subTitle, extractTexts(choices), null, null);
		this.actionItems = choices;
		this.closeOnBack = closeOnBack;
	}

	public ChoicePopup(int b, String title, String subTitle, JSONArray actions, String[] highLights)
	{
		// Unlike the string constructor, this one passes the id as the Popup's name and leaves
		// highlightBackground unset.
		super(b + "");
		this.b = b;
		this.labels = highLights;
		normalBackground = Assets2.buttonDrawable;
		buttonBackground = Assets2.boxDrawable;

		titleWidth = (int) (Utility.clamp(640.0f, 640.0f, Assets2.dialogFont.measureWidth(subTitle)));

		titleLabel = new TextLabel(Assets2.dialogFont, titleWidth, title, 2, 1, 0.7f, 5, null, null);
		subtitleLabel = new TextLabel(Assets2.dialogFont, (int) (titleWidth * 0.75f), subTitle, 1, 1, 0.5f,
		        8, null, null);
		totalHeight = titleLabel.maxHeight + 135 + subtitleLabel.maxHeight + 150;

		try
		{
			buttons = new ChoiceButton[actions.length()];
			for (int i = 0; i < actions.length(); i++)
			{
				// Each element needs a text entry and an actions entry. With three buttons the row
				// is 3*180+2*50 = 640 wide and starts at 400-320 = 80, so the button centres fall
				// at 170, 400 and 630.
				buttons[i] = new ChoiceButton(i, actions.getJSONObject(i).getString("text"),
				        GameEntity.createText(i, actions.getJSONObject(i).getString("text"),
				                400 - (buttons.length * buttonWidth + (buttons.length - 1) * buttonGap) / 2
				                        + (i * (buttonWidth + buttonGap)) + buttonWidth / 2,
				                325 - totalHeight / 2 + titleLabel.maxHeight + 50 + subtitleLabel.maxHeight + 75, 180, 70),
				        buttonBackground, this, actions.getJSONObject(i).getJSONArray("actions"));
			}
		}
		catch (Exception e)
		{
			// Any failure while reading the array, including a null array, replaces all buttons
			// with a single Ok button that has no actions, centred at x 400 (400+90-90).
			buttons = new ChoiceButton[1];
			buttons[0] = new ChoiceButton(0, "Ok",
			        GameEntity.createText(0, "Ok",
			                400 + 90 - (buttons.length * buttonWidth + (buttons.length - 1) * buttonGap) / 2,
			                325 - totalHeight / 2 + titleLabel.maxHeight + 50 + subtitleLabel.maxHeight + 75, 180, 70),
			        buttonBackground, this, null);
			DebugManager.logInfo("Button with action creation failed..");
			e.printStackTrace();
		}
	}

	public static String[] extractTexts(DeferredTask[] tasks)
	{
		// A null array or a null element throws NullPointerException.
		String[] result = new String[tasks.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = tasks[i].name;
		}
		return result;
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onStop()
	{
	}

	/** Advances the intro animation and the optional auto-close countdown. */
	@Override
	public void update()
	{
		if (introProgress < 1.0f)
		{
			introProgress += Utility.lerp(0.0f, 0.95f, 0.09f);
		}
		if (closeButton != null)
		{
			closeButton.scale = introProgress;
		}
		if (fadeAlpha < 255.0f)
		{
			fadeAlpha += 15.0f;
		}
		// Stops the timer, then dismisses through close.
		if (countdown != null && countdown.isFinished())
		{
			countdown.stop();
			dismiss();
		}
	}

	@Override
	public void update2()
	{
	}

	public void setupLayout()
	{
	}

	@Override
	public void onBackPressed(int controller)
	{
	}

	@Override
	public void onMenuPressed(int controller)
	{
	}

	@Override
	public void onResume2()
	{
	}

	@Override
	public void beginExit()
	{
		if (closeOnBack)
		{
			return;
		}
		close();
	}

	/** Exits and perform the given action **/
	public void close()
	{
		// Resets the renderer's and episode screen's first-frame flags, then reports popup id b
		// with code -111, which lies outside the 0-based button indexes. Only after that is this
		// popup handed to addSubView.
		onCreated();
		GameRenderer.firstFrame = true;
		EpisodeSelectScreen.isFirstFrame = true;
		GameApp.instance.gameManager.handleAction(b, -111);
		GameManager.currentCanvas.addSubView(this);
	}

	@Override
	public void onEvent(String event)
	{
	}

	@Override
	public void onKeyPress(int keyKode)
	{

	}

	@Override
	public void onKeyAction(int keyCode, int action)
	{
	}

	@Override
	public void updateBackground(PolygonSpriteBatch spriteBatch, float speedModifier)
	{
	}

	@Override
	public void renderModels(ModelBatch batch)
	{
	}

	@Override
	public void onTouchStart(int pointer, int x, int y)
	{
	}

	@Override
	public void onTouchMove(int pointer, int x, int y)
	{
	}

	@Override
	public boolean onTouchUp(int pointer, int x, int y)
	{
		// Touch-up never triggers a choice; it only reports true over a button, because the choice
		// starts on touch-down.
		if (fadeAlpha < 255)
			return false;
		for (ChoiceButton button : buttons)
		{
			if (button.region.containsPoint(x, y))
			{
				return true;
			}
		}
		Targeting.setLockedName("boundingbox");
		return false;
	}

	@Override
	public boolean onTouchDown(int pointer, int x, int y)
	{
		if (fadeAlpha < 255)
			return false;
		for (ChoiceButton button : buttons)
		{
			// The first button containing the point wins. Buttons are tested before the close
			// button, so a touch where they overlap goes to the choice.
			if (button.region.containsPoint(x, y))
			{
				GameController.playClickSound();
				button.startExit();
				return true;
			}
		}
		if (closeButton != null && closeButton.containsPoint(x, y))
		{
			close();
			return true;
		}
		EpisodeSelectScreen.isFirstFrame = true;
		Targeting.setLockedName("boundingbox");
		return false;
	}

	@Override
	public void onEnterText(String text)
	{
	}

	@Override
	public void onExitText(String text)
	{
	}

	@Override
	public void onDrag(int pointer, int x, int y)
	{
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
	}

	// title
	// subtitle
	// buttons
	@Override
	public void renderOverlay(PolygonSpriteBatch spriteBatch)
	{
		// The box is centred on (400, 240) and is titleWidth by totalHeight. The title, subtitle
		// and buttons are laid out from the same 325 - totalHeight/2 baseline.
		normalBackground.draw(spriteBatch, 400 - titleWidth / 2, 240 - totalHeight / 2, titleWidth, totalHeight);

		if (Assets2.logoImage != null) Bitmap2.drawRotatedScaled(spriteBatch, Assets2.logoImage, 120.00001f,
		        250 - totalHeight / 2, Assets2.logoImage.getWidth3() / 2, Assets2.logoImage.getHeight3() / 2, 0, 0.4f, 0.4f);

		titleLabel.drawSegments(spriteBatch, 592.5926f,
		        325 - totalHeight / 2 + titleLabel.maxHeight / 2, 1.0f, 255, 255, 255, 255);

		subtitleLabel.drawSegments(spriteBatch, 400.0f, 325 - totalHeight / 2 + titleLabel.maxHeight + footerMargin + subtitleLabel.maxHeight / 2, 1.0f, 255, 255, 255, 255);

		for (ChoiceButton button : buttons)
		{
			button.draw(spriteBatch);
		}
		if (closeButton != null)
		{
			closeButton.draw(spriteBatch);
		}
		if (countdown != null)
		{
			// The int cast truncates, so a 10-second duration with 3.4 seconds elapsed shows 6.
			String closeText = "Close in: " + (int) (countdown.getDurationSeconds() - countdown.getElapsedSeconds()) + " seconds";
			Assets2.dialogFont.drawAtPixel(closeText, spriteBatch,
			        400.0f - Assets2.dialogFont.measureWidth(closeText) / 2, totalHeight * 0.38f + 240.0f);
		}
	}

	@Override
	public void onStart()
	{
		GameRenderer.enabled = false;
		Targeting.clearTargets();
		// Every start clears the targets and re-registers all buttons, but focus moves to button 0
		// only on the first start.
		if (firstFrame)
		{
			for (int i = 0; i < buttons.length; i++)
			{
				Targeting.addTarget(buttons[i], false);
				if (i == 0) Targeting.focusOn(buttons[i]);
			}
			firstFrame = false;
		}
		else
		{
			for (int i = 0; i < buttons.length; i++)
			{
				Targeting.addTarget(buttons[i], false);
			}
		}
	}

	public final void onCreated()
	{
	}

	public void show()
	{
		GameRenderer.firstFrame = true;
		// Calls removeSubView only when no sub-view with this id is present. A null canvas counts
		// as shown, so in that case nothing happens.
		if (!isAlreadyShown())
			GameManager.currentCanvas.removeSubView(this);
	}

	public final void createButtons(String[] buttons, boolean[] highlightFlags)
	{
		this.buttons = new ChoiceButton[buttons.length];

		for (int i = 0; i < buttons.length; i++)
		{
			NinePatchDrawable drawable = null;
			// Null flags give every button the box drawable. Otherwise true picks the green
			// highlight, and the flags array must be at least as long as the names.
			if (highlightFlags == null)
			{
				drawable = buttonBackground;
			}
			else
			{
				if (highlightFlags[i])
				{
					drawable = highlightBackground;
				}
				else
				{
					drawable = buttonBackground;
				}
			}
			this.buttons[i] = new ChoiceButton(i, buttons[i],
			        GameEntity.createText(i, buttons[i],
			                400 - (this.buttons.length * buttonWidth + (this.buttons.length - 1) * buttonGap) / 2
			                        + (i * (buttonWidth + buttonGap)) + buttonWidth / 2,
			                325 - totalHeight / 2 + titleLabel.maxHeight + 50 + subtitleLabel.maxHeight + 75, 180, 70),
			        drawable, this, null);
		}
	}

	public void dismiss()
	{

		close();
	}

	public boolean isAlreadyShown()
	{
		if (GameManager.currentCanvas == null)
			return true;
		ObjectList subViews = GameManager.currentCanvas.getSubViews();
		for (int i = 0; i < subViews.size(); i++)
		{
			// Matches by id b, not by identity. It casts every non-null sub-view to Popup, so a
			// sub-view of any other type throws ClassCastException.
			if (subViews.getItem(i) != null && ((Popup) subViews.getItem(i)).b == b)
				return true;
		}
		return false;
	}
}
