/*
 * Tracks a shared glide meter and shows it as a bar in a HUD panel. glideAmount is static:
 * refillGlide fills it, consumeGlide drains 16.6666 per call, and updateContent, run while the
 * panel is listed, regains 8 unless the player is stuck to a wall, clamps the meter to
 * 0..glideCapacity and sizes the fill bar to match. Three SpriteQuads are drawn after the icon:
 * back, fill, then base.
 */
package hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpriteQuad;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.hud.HUDContainer;
import com.taltavik.newgameproject.player.Player;

import app.debug.DebugManager;
import app.util.Bitmap2;

public class GlideContainer extends HUDContainer {
   /**
    * The constructor assigns this, so the newest panel is the one the static methods act on.
    */
   public static GlideContainer instance = null;
   public Bitmap2 icon;
   public float iconOffsetX;
   public float iconOffsetY;
   public SpriteQuad fillBar;
   public SpriteQuad baseBar;
   public SpriteQuad backBar;
   public float barOffsetX;
   public float barOffsetY;
   public float maxBarWidth;
   public float barWidth;
   /**
    * Shared meter where glideCapacity means full; isGlideActive is true only while it is above 0.
    */
   public static float glideAmount = 0.0F;
   public static int glideCapacity = 2000;
   public boolean disposed = false;

   public GlideContainer() {
      super("HUDContainerGlide", 2);
      this.sprite = GameAssets.containerBackgroundImage;
      this.icon = GameAssets.fruitIconImage;
      this.iconOffsetX = 10.0F;
      this.iconOffsetY = 10.0F;
      instance = this;
      this.barOffsetX = 20.0F;
      this.barOffsetY = 10.0F;
      this.backBar = new SpriteQuad(new Bitmap2("Images/GUI/HUD/glideBarBack"));
      this.baseBar = new SpriteQuad(new Bitmap2("Images/GUI/HUD/glideBarBase"));
      this.fillBar = new SpriteQuad(new Bitmap2("Images/GUI/HUD/glideBarFill"));
      // Bar width in pixels at a full meter.
      this.maxBarWidth = 85.0F;
      this.barWidth = 85.0F;
   }

   public static void disposeInstance() {
      if (instance != null) {
         instance.dispose();
      }

      instance = null;
   }

   public static void resetInstance() {
      // Empties the meter and forgets the panel without disposing it.
      glideAmount = 0.0F;
      instance = null;
   }

   public static boolean isGlideActive() {
      return glideAmount > 0.0F;
   }

   public static void create() {
      instance = new GlideContainer();
   }

   public static void refillGlide() {
      glideAmount = (float)glideCapacity;
   }

   public static void reloadFillBar() {
      DebugManager.logInfo("Reset ");
      if (instance == null) {
         create();
      }

      // Builds the panel first when needed, then swaps in a fill quad loaded fresh from the image.
      instance.fillBar = new SpriteQuad(new Bitmap2("Images/GUI/HUD/glideBarFill"));
   }

   public static void refreshContainer() {
      // Needs instance to be non-null. Shows the container when it is out of the HUD list (isAdded
      // false) or retracting.
      if (!instance.isAdded || instance.isRetracting()) {
         instance.showContainer();
      }

   }

   public static boolean consumeGlide() {
      // The result may be negative until updateContent clamps it. With capacity 2000, a full meter
      // lasts 2000 / 16.6666 = 120 calls with no regain, or about 231 if updateContent also adds 8
      // once per call.
      glideAmount += -16.6666F;
      return isGlideActive();
   }

   @Override
   public void dispose() {
      if (!this.disposed) {
         this.disposed = true;
         // The shared asset icon is left to GameAssets; only a replaced icon is disposed.
         if (this.icon != null && this.icon != GameAssets.fruitIconImage) {
            this.icon.dispose();
         }

         this.icon = null;
         if (this.fillBar != null) {
            this.fillBar.dispose();
         }

         this.fillBar = null;
         if (this.backBar != null) {
            this.backBar.dispose();
         }

         this.backBar = null;
         if (this.baseBar != null) {
            this.baseBar.dispose();
         }

         this.baseBar = null;
         super.dispose();
         // Re-entry guard only; clearing it lets a later call run again with the fields already
         // null.
         this.disposed = false;
      }

   }

   @Override
   public void onFinished() {
      instance.startRetracting();
   }

   @Override
   public void drawContent(PolygonSpriteBatch batch) {
      // Only the icon shakes or rotates here. The bars are always placed at posX, posY and take
      // their rotation from updateContent.
      if (!this.isPopping() && !this.isRetracting()) {
         if (this.isShaking()) {
            Bitmap2.draw(batch, this.icon, this.posX + this.shakeOffset + this.iconOffsetX, this.posY + this.iconOffsetY);
         } else {
            Bitmap2.draw(batch, this.icon, this.posX + this.iconOffsetX, this.posY + this.iconOffsetY);
         }
      } else {
         Bitmap2 iconImage = this.icon;
         float iconX = this.posX + this.iconOffsetX;
         float iconY = this.posY + this.iconOffsetY;
         Bitmap2.drawRotatedScaled(batch, iconImage, iconX, iconY, -20.0F, iconImage.getHeight3() * 0.5F, this.angle, 1.0F, 1.0F);
      }

      Bitmap2.drawComposite(batch, this.backBar, this.posX, this.posY);
      // The fill sits 7 px right of the back bar, drawn between back and base.
      Bitmap2.drawComposite(batch, this.fillBar, this.posX + 7.0F, this.posY);
      Bitmap2.drawComposite(batch, this.baseBar, this.posX, this.posY);
   }

   @Override
   public void updateContent() {
      // Player.getInstance must return a player here.
      if (!Player.getInstance().isStuckToWall()) {
         glideAmount += 8.0F;
      }

      // Clamping also absorbs overdraw from consumeGlide, e.g. -10 becomes 0.
      if (glideAmount < 0.0F) {
         glideAmount = 0.0F;
      }

      if (glideAmount > (float)glideCapacity) {
         glideAmount = (float)glideCapacity;
      }

      // E.g. 1000 of 2000 gives 85 * 1000 / 2000 = 42.5 px.
      this.barWidth = this.maxBarWidth * glideAmount / (float)glideCapacity;
      // While the meter is not full, shownFrames is held at 0, so the panel only counts towards
      // retracting once it is full.
      if (glideAmount < (float)glideCapacity && glideAmount >= 0.0F) {
         this.shownFrames = 0;
      }

      // Back and base pivot at (0, 10) and the fill at (-7, 10). Because the fill is drawn 7 px to
      // the right, all three turn about the same panel point.
      this.backBar.setRotation(0.0F, 10.0F, this.angle);
      this.baseBar.setRotation(0.0F, 10.0F, this.angle);
      // The x scale is barWidth over the fill image width, e.g. 42.5 px over an 85 px image gives
      // 0.5.
      this.fillBar.setScale(0.0F, 0.0F, this.barWidth / this.fillBar.graphics.getWidth(), 1.0F).setRotation(-7.0F, 10.0F, this.angle);
   }

   public void showContainer() {
      instance.startPopping();
      HudManager.addContainer(instance);
   }
}
