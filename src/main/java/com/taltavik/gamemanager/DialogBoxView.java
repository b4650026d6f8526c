/*
 * A modal dialog sub-view, drawn as a box centred on (400, 240). The constructor sizes the box
 * from the message width and builds the title and message text. It then derives the box height, a
 * centred row of buttons and a hidden close button. Each frame, updateSubView advances the fade
 * and the alpha and ticks an optional close timer; touches count only once alpha reaches 255.
 * Dismissing the dialog reports the dialog's index with -111 to the game manager and removes the
 * dialog from the current view.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.ButtonExtractor;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DialogBoxView extends GuiSubGameView {
   public final int baseWidth = 640;
   public final int maxWidth = 640;
   public final int buttonHeight = 70;
   public final int buttonWidth = 180;
   public final int buttonGap = 50;
   public final int titleMargin = 85;
   public final int footerMargin = 50;
   public final int padding = 40;
   public final int bottomPadding = 40;
   public final float messageScale = 0.75f;
   public final int maxLines = 8;
   public final float titleScale = 0.7f;
   public final float subtitleScale = 0.5f;
   public int boxWidth;
   public int boxHeight;
   public DialogBoxButton[] buttons;
   public String[] buttonLabels;
   public String[] buttonHints;
   public GUIObject closeButton;
   public NinePatchDrawable backgroundDrawable;
   public NinePatchDrawable buttonDrawable;
   public NinePatchDrawable selectedButtonDrawable;
   public TextBox titleText;
   public TextBox messageText;
   public DialogBoxButtonInfo[] buttonInfos;
   /**
    * Optional countdown; when set, renderSubView shows the remaining seconds and updateSubView
    * dismisses the dialog on expiry.
    */
   public FrameTimer closeTimer;
   /**
    * When true, the back key leaves the dialog open.
    */
   public boolean keepOpen;
   /**
    * Grows each frame until it reaches at least 1 and is copied into the close button's scale.
    */
   public float fadeProgress;
   /**
    * Rises by 15 per frame from 0, so it reaches 255 after 17 frames; touches are ignored until
    * then.
    */
   public float alpha;
   public boolean firstRun;
   public ArrayList itemList;

   public DialogBoxView(int id, String title, String message, String[] buttonLabels, String[] buttonHints, boolean[] highlighted) {
      super("");
      this.fadeProgress = 0.0F;
      this.alpha = 0.0F;
      this.firstRun = true;
      this.itemList = new ArrayList();
      this.index = id;
      this.buttonLabels = buttonLabels;
      this.buttonHints = buttonHints;
      this.backgroundDrawable = GuiViewAssetCacher.boxDrawable;
      this.buttonDrawable = GuiViewAssetCacher.buttonDrawable;
      this.selectedButtonDrawable = GuiViewAssetCacher.buttonGreenDrawable;
      // The width comes from the message's unscaled string width passed to Utility.fitWidth, with
      // both bounds set to 640.
      this.boxWidth = (int)Utility.fitWidth(640.0F, 640.0F, (float)GuiViewAssetCacher.dialogFont.getStringWidth(message));
      this.titleText = new TextBox(GuiViewAssetCacher.dialogFont, this.boxWidth, title, 2, 1, 0.7F, 5, null, null);
      // The message wraps at three quarters of the box width, so a 640-wide box gives 480.
      this.messageText = new TextBox(GuiViewAssetCacher.dialogFont, (int)((float)this.boxWidth * 0.75F), message, 1, 1, 0.5F, 8, null, null);
      // The height is the two text heights plus fixed spacing of 135 and 150. It must be set
      // before createButtons, which reads boxHeight to place the button row.
      this.boxHeight = this.titleText.height + 135 + this.messageText.height + 150;
      this.createButtons(buttonLabels, highlighted);
      // The close button is inset by 65% of its bitmap width from the box's right edge (400 +
      // boxWidth/2), and by 60% of its height from the edge at 240 - boxHeight/2.
      this.closeButton = GUIObject.createFromBitmap(444, (int)((float)(this.boxWidth / 2 + 400) - (float)GuiViewAssetCacher.closeBitmap.getWidth() * 0.65F), (int)((float)(240 - this.boxHeight / 2) + (float)GuiViewAssetCacher.closeBitmap.getHeight() * 0.6F), GuiViewAssetCacher.closeBitmap);
      this.closeButton.visible = false;
      this.layoutContent();
      ButtonSelector.updateEnabledState();
   }

   /**
    * Copies the labels in array order; an empty array gives an empty array, and a null array
    * throws on the length read.
    */
   public static String[] getButtonLabels(DialogBoxButtonInfo[] infos) {
      int count = infos.length;
      String[] labels = new String[count];

      for(int i = 0; i < count; ++i) {
         labels[i] = infos[i].label;
      }

      return labels;
   }

   @Override
   public void onResume() {
   }

   @Override
   public void updateView() {
   }

   @Override
   public void onHide() {
      ButtonExtractor.active = false;
      // The selector is emptied before this dialog's buttons are added, so repeated calls do not
      // stack duplicate entries.
      ButtonSelector.clearButtons();
      int i;
      if (this.firstRun) {
         // The first button gets the initial selection only once.
         for(i = 0; i < this.buttons.length; ++i) {
            ButtonSelector.addSelectable(this.buttons[i], false);
            if (i == 0) {
               ButtonSelector.selectAndCenter(this.buttons[i]);
            }
         }

         this.firstRun = false;
      } else {
         // Later calls re-register the buttons without moving the current selection.
         for(i = 0; i < this.buttons.length; ++i) {
            ButtonSelector.addSelectable(this.buttons[i], false);
         }
      }

   }

   @Override
   public void handleEvent(String event) {
   }

   @Override
   public void handleCommand(String command) {
   }

   @Override
   public void handleKey(int key) {
   }

   @Override
   public void handleText(String text) {
   }

   @Override
   public void onResize(int width, int height) {
   }

   @Override
   public void onEnter() {
   }

   @Override
   public void onKeyDown(int key) {
   }

   @Override
   public void onKeyUp(int key) {
   }

   @Override
   public void onTouchStart(int pointer, int x, int y) {
   }

   @Override
   public void onTouchDragged(int pointer, int x, int y) {
   }

   @Override
   public void onTouchUp(int pointer, int x, int y) {
   }

   @Override
   public void update() {
      // GameManager.onBackKey calls this on the topmost sub-view (frames go to updateSubView).
      // Unless keepOpen is set, the back key dismisses the dialog; the six-argument constructor
      // leaves keepOpen false.
      if (!this.keepOpen) {
         this.dismiss();
      }
   }

   @Override
   public void renderSprites(PolygonSpriteBatch batch, float delta) {
   }

   @Override
   public void render3D(ModelBatch batch) {
   }

   @Override
   public void renderOverlay(PolygonSpriteBatch batch) {
   }

   @Override
   public void renderSubView(PolygonSpriteBatch batch) {
      // The lower-left corner is offset by half the box size, so the box is centred on (400, 240).
      this.backgroundDrawable.draw(batch, (float)(400 - this.boxWidth / 2), (float)(240 - this.boxHeight / 2), this.boxWidth, this.boxHeight);
      if (GuiViewAssetCacher.logoBitmap != null) {
         Bitmap.drawBitmapRotated(batch, GuiViewAssetCacher.logoBitmap, 120.00001F, (float)(250 - this.boxHeight / 2), GuiViewAssetCacher.logoBitmap.getWidth() / 2, GuiViewAssetCacher.logoBitmap.getHeight() / 2, 0.0F, 0.4F, 0.4F);
      }

      // The title is centred vertically 325 - boxHeight/2 + titleHeight/2. The message starts 50
      // units below the title, and the buttons sit 75 below the message (see createButtons).
      this.titleText.drawHighlightedLines(batch, 592.5926F, (float)(325 - this.boxHeight / 2 + this.titleText.height / 2), 1.0F, 255, 255, 255, 255);
      this.messageText.drawHighlightedLines(batch, 400.0F, (float)(325 - this.boxHeight / 2 + this.titleText.height + 50 + this.messageText.height / 2), 1.0F, 255, 255, 255, 255);
      DialogBoxButton[] allButtons = this.buttons;
      int count = allButtons.length;

      for(int i = 0; i < count; ++i) {
         DialogBoxButton button = allButtons[i];
         button.draw(batch);
      }

      if (this.closeButton != null) {
         this.closeButton.draw(batch);
      }

      if (this.closeTimer != null) {
         // The remaining time is truncated by the int cast: duration 10 with 3.4 elapsed shows 6.
         // The text is centred at x 400 by measuring the same string again.
         GuiViewAssetCacher.dialogFont.drawAt("Close in: " + (int)(this.closeTimer.getDurationSeconds() - this.closeTimer.getElapsedSeconds()) + " seconds", batch, 400.0F - GuiViewAssetCacher.dialogFont.getStringWidth("Close in: " + (int)(this.closeTimer.getDurationSeconds() - this.closeTimer.getElapsedSeconds()) + " seconds") / 2, 240.0F + (float)this.boxHeight * 0.38F);
      }

   }

   @Override
   public boolean onSubTouchDown(int pointer, int x, int y) {
      // Input is ignored until the fade-in has finished.
      if (this.alpha < 255.0F) {
         return false;
      } else {
         DialogBoxButton[] allButtons = this.buttons;
         int count = allButtons.length;

         int i;
         DialogBoxButton button;
         for(i = 0; i < count; ++i) {
            button = allButtons[i];
            // The first button whose area contains the point wins; it plays the click, fires press
            // and consumes the touch.
            if (button.owner.contains(x, y)) {
               Game.playClickSound();
               button.press();
               return true;
            }
         }

         if (this.closeButton != null && this.closeButton.contains(x, y)) {
            this.dismiss();
            return true;
         } else {
            // A touch that misses every control is not consumed. It only marks the episode select
            // for an initial selection and retargets the selector.
            ViewEpisodeSelect.pendingInitialSelect = true;
            ButtonSelector.setTargetName("boundingbox");
            return false;
         }
      }
   }

   @Override
   public boolean onSubTouchUp(int pointer, int x, int y) {
      if (this.alpha < 255.0F) {
         return false;
      } else {
         DialogBoxButton[] allButtons = this.buttons;
         int count = allButtons.length;

         for(int i = 0; i < count; ++i) {
            DialogBoxButton button = allButtons[i];
            // Releases over a button are consumed without pressing again, because pressing happens
            // on touch down.
            if (button.owner.contains(x, y)) {
               return true;
            }
         }

         ButtonSelector.setTargetName("boundingbox");
         return false;
      }
   }

   @Override
   public void updateSubView() {
      if (this.fadeProgress < 1.0F) {
         this.fadeProgress += Utility.approach(0.0F, 0.95F, 0.09F);
      }

      if (this.closeButton != null) {
         this.closeButton.scale = this.fadeProgress;
      }

      if (this.alpha < 255.0F) {
         this.alpha += 15.0F;
      }

      // When tick reports completion, the timer is stopped and onCloseTimer runs; by default that
      // dismisses the dialog.
      if (this.closeTimer != null && this.closeTimer.tick()) {
         this.closeTimer.stop();
         this.onCloseTimer();
      }

   }

   public final void createButtons(String[] labels, boolean[] highlighted) {
      this.buttons = new DialogBoxButton[labels.length];

      for(int i = 0; i < labels.length; ++i) {
         NinePatchDrawable drawable;
         // With no highlight array every button is plain. Otherwise the array must be at least as
         // long as labels, or indexing throws.
         if (highlighted == null) {
            drawable = this.buttonDrawable;
         } else {
            drawable = highlighted[i] ? this.selectedButtonDrawable : this.buttonDrawable;
         }

         // Buttons are laid out in a centred row below the message text.
         GUIObject buttonObject = GUIObject.createText(i, labels[i], 400 - (labels.length * 180 + (labels.length - 1) * 50) / 2 + i * 230 + 180 / 2, 325 - this.boxHeight / 2 + this.titleText.height + 50 + this.messageText.height + 75, 180, 70);
         // Each button's id is its index in the row.
         this.buttons[i] = new DialogBoxButton(i, labels[i], buttonObject, drawable, this, null);
      }

   }

   public void layoutContent() {
   }

   public final void onDismissed() {
   }

   public void onCloseTimer() {
      this.dismiss();
   }

   public void dismiss() {
      // The order is hook, then flags, then the manager callback, then removal.
      // GameManager.currentView must be non-null by the last step.
      this.onDismissed();
      ButtonExtractor.firstPass = true;
      ViewEpisodeSelect.pendingInitialSelect = true;
      GameGDX.instance.gameManager.onPermissionResult(this.index, -111);
      GameManager.currentView.removeSubView(this);
   }

   public boolean isShowing() {
      // With no current view the dialog counts as showing, so ensureVisible then adds nothing.
      if (GameManager.currentView == null) {
         return true;
      } else {
         ArrayList subViews = GameManager.currentView.getSubViews();

         for(int i = 0; i < subViews.size(); ++i) {
            // Matching is by index rather than identity, so any sub-view sharing this index
            // counts, and null entries are skipped.
            if (subViews.get(i) != null && ((GuiSubGameView)subViews.get(i)).index == this.index) {
               return true;
            }
         }

         return false;
      }
   }

   public void ensureVisible() {
      ButtonExtractor.firstPass = true;
      if (!this.isShowing()) {
         GameManager.currentView.addSubView(this);
      }
   }

   @Override
   public void deallocate() {
   }

   public DialogBoxView(int id, String title, String message, boolean keepOpen, DialogBoxButtonInfo[] buttonInfos) {
      // keepOpen and buttonInfos are assigned after the delegated constructor, so they are still
      // false and null while it runs; hints and highlights are null.
      this(id, title, message, getButtonLabels(buttonInfos), (String[])null, (boolean[])null);
      this.buttonInfos = buttonInfos;
      this.keepOpen = keepOpen;
   }
}
