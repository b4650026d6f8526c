/*
 * Shows the collected fruit count as an icon and an "x N" label in a HUD panel that pops in,
 * shakes on changes and retracts after a while. The static instance is the only handle the static
 * methods use: create builds it, setCount stores the count and picks between popping and shaking,
 * and HudManager advances its animation states each update and draws it. The icon is static and is
 * normally the shared GameAssets image, which disposeInstance leaves alone.
 */
package hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.hud.HUDContainer;

import app.util.Bitmap2;

public class FruitsContainer extends HUDContainer {
   /**
    * The constructor assigns this, so any new FruitsContainer replaces the handle that every
    * static method acts on.
    */
   public static FruitsContainer instance = null;
   /**
    * Static and shared by all instances; usually the GameAssets fruit icon.
    */
   public static Bitmap2 icon;
   public float iconOffsetX;
   public float iconOffsetY;
   public float textOffsetX;
   public float textOffsetY;
   public int count;
   /**
    * Guards dispose against re-entry from super.dispose; it is cleared afterwards, so a later call
    * runs again.
    */
   public boolean disposing7 = false;

   public FruitsContainer() {
      super("HUDContainerFruits", 0);
      this.sprite = GameAssets.containerBackgroundImage;
      // Set to 96% of the HUD frame width in pixels, e.g. a 200 px frame gives 192.
      this.scaleX = (float)GameAssets.hudFrameImage.getWidth() * 0.96F;
      instance = this;
      icon = GameAssets.fruitIconImage;
      this.iconOffsetX = 12.0F;
      this.iconOffsetY = 2.0F;
      this.textOffsetX = 40.0F;
      this.textOffsetY = 5.0F;
   }

   public static void disposeInstance() {
      if (instance != null) {
         instance.dispose();
      }

      instance = null;
      // The shared asset image is left to GameAssets; only an icon that has been replaced is
      // disposed here.
      if (icon != null && icon != GameAssets.fruitIconImage) {
         icon.dispose();
      }

      icon = null;
   }

   /**
    * Unlike disposeInstance, this releases nothing and only forgets the references.
    */
   public static void clearInstance() {
      instance = null;
      icon = null;
   }

   public static void updateInstance() {
      // Requires a non-null instance. Pops the panel in when it is neither popping, shaking nor
      // shown.
      if (!instance.isPopping() && !instance.isShaking() && !instance.isShown()) {
         instance.showContainer();
      }

   }

   public static float getPositionX() {
      return instance.posX;
   }

   public static float getPositionY() {
      return instance.posY;
   }

   public static void create() {
      instance = new FruitsContainer();
   }

   public static void setCount(int n) {
      // Does nothing until create has run.
      if (instance != null) {
         instance.count = n;
         // A hidden or retracting panel pops back in, and a shown or shaking one shakes to mark
         // the change. Otherwise only the count is stored.
         if (!instance.isHidden() && !instance.isRetracting()) {
            if (instance.isShown() || instance.isShaking()) {
               instance.startShaking();
            }
         } else {
            instance.showContainer();
         }

         // Restarting the shown time on every change keeps the panel up for its full time after
         // the latest count.
         instance.shownFrames = 0;
      }

   }

   @Override
   public void dispose() {
      if (!this.disposing7) {
         this.disposing7 = true;
         super.dispose();
         this.disposing7 = false;
      }

   }

   @Override
   public void onFinished() {
      // Retracts the static instance rather than this; the two are the same while only one panel
      // has been built.
      instance.startRetracting();
   }

   @Override
   public void drawContent(PolygonSpriteBatch batch) {
      String text = "x " + this.count;
      Bitmap2 iconImage;
      // Steady and shaking states draw upright, with shaking adding shakeOffset to x only. Popping
      // and retracting draw icon and text rotated by angle.
      if (!this.isPopping() && !this.isRetracting()) {
         iconImage = icon;
         float iconX;
         float iconY;
         if (this.isShaking()) {
            iconX = this.posX + this.shakeOffset + this.iconOffsetX;
            iconY = this.posY + this.iconOffsetY;
            Bitmap2.draw(batch, iconImage, iconX, iconY);
            GameAssets.hudFont.drawRotatedAround(text, batch, (int)(this.posX + this.shakeOffset + this.textOffsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, 255, 0.7F, 0.0F, 0.0F, 0.0F);
         } else {
            iconX = this.posX + this.iconOffsetX;
            iconY = this.posY + this.iconOffsetY;
            Bitmap2.draw(batch, iconImage, iconX, iconY);
            GameAssets.hudFont.drawRotatedAround(text, batch, (int)(this.posX + this.textOffsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, 255, 0.7F, 0.0F, 0.0F, 0.0F);
         }
      } else {
         iconImage = icon;
         float iconX = this.posX + this.iconOffsetX;
         float iconY = this.posY + this.iconOffsetY;
         // The pivot is 20 px left of the icon and halfway down it, so the icon turns with the
         // panel's angle.
         Bitmap2.drawRotatedScaled(batch, iconImage, iconX, iconY, -20.0F, iconImage.getHeight3() * 0.5F, this.angle, 1.0F, 1.0F);
         SpriteFont font = GameAssets.hudFont;
         float x = this.posX;
         float offsetX = this.textOffsetX;
         // The text pivot is offset by -textOffsetX, which lands on the panel's x, and sits half a
         // line down.
         font.drawRotatedAround(text, batch, (int)(x + offsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, 255, 0.7F, -offsetX, font.lineHeight * 0.5F, this.angle);
      }

   }

   @Override
   public void updateContent() {
      // Nothing to refresh: drawContent reads count. The display timer is left running, so
      // onFinished retracts the panel 180 shown updates after the last setCount.
   }

   public void showContainer() {
      // Always acts on the static instance; addContainer ignores it if it is already listed.
      instance.startPopping();
      HudManager.addContainer(instance);
   }
}
