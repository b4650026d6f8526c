/*
 * Runs the gameplay HUD from static state: a health and shield dial in a fixed frame, a life
 * count, a stack of pop-out panels and an optional boss bar. load takes the images from GameAssets
 * and creates the three panels. update eases the dial angles from the player's HP, advances the
 * panels and drops the hidden ones. render draws the panels, then the frame and dial, then the
 * boss bar and any flying boosters. addContainer and findFreeSlot give each listed panel a slot,
 * and the slot sets the panel's height under the frame. dispose frees what is held, while reset
 * only forgets it.
 */
package hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.SpriteQuad;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.hud.HUDContainer;
import com.taltavik.newgameproject.player.Player;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectList;

public class HudManager {
   public static Bitmap2 hudBack;
   public static Bitmap2 hudFrame;
   public static Bitmap2 hudOverlay;
   public static Bitmap2 hudFill;
   public static Bitmap2 hudGlow;
   public static SpriteQuad glideBar;
   /**
    * Health dial sweep in degrees, kept within 0..359.999 by update.
    */
   public static float healthAngle = 0.0F;
   public static float iconOffsetX;
   public static float iconOffsetY;
   /**
    * Last update's health angle; a jump of more than 1 degree from it makes the HUD fully visible
    * again.
    */
   public static float prevHealthAngle;
   public static float shieldAngle;
   /**
    * Each shield ease starts from this value, so shieldAngle moves on from the previous update.
    */
   public static  float prevShieldAngle;
   public static int healthRed;
   public static int healthGreen;
   public static int healthBlue;
   public static int alpha;
   /**
    * Alpha for the frame, dial and life count; load sets it to 255, and update sets it to 255
    * again when health moves.
    */
   public static int containerAlpha;
   /**
    * Counts down by 16 per update while containerAlpha is 255 and stops at 0; it is set to 3000 by
    * load and by each health change.
    */
   public static int fadeTimer;
   public static ObjectList containers;
   public static BossHealthBar bossBar;
   public static Bitmap2 statusIcon;
   public boolean initialized = false;

   /**
    * Disposes each held image, quad, listed panel and the boss bar, then nulls the fields; load
    * must run again before update or render.
    */
   public static void dispose() {
      if (hudBack != null) {
         hudBack.dispose();
      }

      hudBack = null;
      if (hudFrame != null) {
         hudFrame.dispose();
      }

      hudFrame = null;
      if (hudOverlay != null) {
         hudOverlay.dispose();
      }

      hudOverlay = null;
      if (hudFill != null) {
         hudFill.dispose();
      }

      hudFill = null;
      if (hudGlow != null) {
         hudGlow.dispose();
      }

      hudGlow = null;
      if (glideBar != null) {
         glideBar.dispose();
      }

      glideBar = null;
      if (containers != null) {
         // Null entries are skipped, and the list is emptied only after every panel in it has been
         // disposed.
         for(int index = 0; index < containers.size(); ++index) {
            if (containers.getItem(index) != null) {
               ((HUDContainer)containers.getItem(index)).dispose();
            }
         }

         containers.clearItems();
      }

      containers = null;
      if (bossBar != null) {
         bossBar.dispose();
      }

      bossBar = null;
      if (statusIcon != null) {
         statusIcon.dispose();
      }

      statusIcon = null;
   }

   /**
    * Forgets all references without disposing them, zeroes the dial state and starts an empty
    * panel list; the images stay null until load.
    */
   public static void reset() {
      hudBack = null;
      hudFrame = null;
      hudOverlay = null;
      hudFill = null;
      hudGlow = null;
      glideBar = null;
      healthAngle = 0.0F;
      iconOffsetX = 0.0F;
      iconOffsetY = 0.0F;
      prevHealthAngle = 0.0F;
      healthRed = 0;
      healthGreen = 0;
      healthBlue = 0;
      alpha = 0;
      containers = new ObjectList();
      fadeTimer = 0;
      containerAlpha = 0;
      bossBar = null;
      statusIcon = null;
   }

   public static void addContainer(HUDContainer container) {
      if (!container.isAdded) {
         // isAdded marks membership in containers. Containers stack under the frame by slot, e.g.
         // slot 1 with 40 px sprites under a 120 px frame gives posY 160.
         container.posY = (float)(container.slot = findFreeSlot()) * container.sprite.getHeight3() + (float)hudFrame.getHeight3();
         containers.addItem(container);
         container.isAdded = true;
      }
   }

   /**
    * Each channel is read off a line through two angle/value pairs. E.g. red runs from 0 at 360
    * degrees to 255 at 180, so the dial goes from green through yellow at half to red near empty.
    */
   public static void computeHealthColors(float angle) {
      if (angle >= 180.0F) {
         healthRed = (int)GeometryUtils.interpolate(360.0F, 0.0F, angle, 180.0F, 255.0F);
         healthGreen = (int)GeometryUtils.interpolate(360.0F, 255.0F, angle, 180.0F, 255.0F);
         healthBlue = (int)GeometryUtils.interpolate(360.0F, 0.0F, angle, 180.0F, 0.0F);
      } else {
         healthRed = (int)GeometryUtils.interpolate(180.0F, 255.0F, angle, 0.0F, 255.0F);
         healthGreen = (int)GeometryUtils.interpolate(180.0F, 255.0F, angle, 0.0F, 0.0F);
         healthBlue = (int)GeometryUtils.interpolate(180.0F, 0.0F, angle, 0.0F, 0.0F);
      }

      // drawHealthArc overwrites this with containerAlpha right after the call.
      alpha = 255;
   }

   public static void drawHealthArc(PolygonSpriteBatch batch, float angle) {
      computeHealthColors(angle);
      // The health arc follows the HUD fade.
      alpha = containerAlpha;

      // Drawing errors are printed and logged rather than thrown, so the rest of the HUD still
      // draws.
      try {
         Bitmap2.drawPie(batch, hudFill, (int)iconOffsetX, (int)iconOffsetY, angle, 90.0F, 1.0F, 1.0F, healthRed, healthGreen, healthBlue, alpha);
      } catch (Exception exception) {
         exception.printStackTrace();
         DebugManager.logInfo("");
      }

   }

   /**
    * Solid blue arc drawn over the health arc; it passes 255 as its alpha to drawPie.
    */
   public static void drawShieldArc(PolygonSpriteBatch batch, float angle) {
      int red = 0;
      int green = 0;
      int blue = 255;
      alpha = containerAlpha;

      try {
         Bitmap2.drawPie(batch, hudFill, (int)iconOffsetX, (int)iconOffsetY, angle, 90.0F, 1.0F, 1.0F, red, green, blue, 255);
      } catch (Exception exception) {
         exception.printStackTrace();
         DebugManager.logInfo("");
      }

   }

   /**
    * Layer order: life count, frame, health arc, shield arc, then overlay and back on top, each
    * covering the ones before it.
    */
   public static void drawHudFrame(PolygonSpriteBatch batch) {
      drawLifeCount(batch);
      Bitmap2 frame = hudFrame;
      int origin = 0;
      Bitmap2.drawAt(batch, frame, origin, origin, 255, 255, 255, containerAlpha);
      drawHealthArc(batch, healthAngle);
      // The shield is left out while riding or in a cutscene, the modes where health uses its own
      // maximum.
      if (!Player.isRideActive && !Player.isCutsceneActive) {
         drawShieldArc(batch, shieldAngle);
      }

      Bitmap2.drawAt(batch, hudOverlay, origin, origin, 255, 255, 255, containerAlpha);
      Bitmap2.drawAt(batch, hudBack, origin, origin, 255, 255, 255, containerAlpha);
   }

   public static void drawLifeCount(PolygonSpriteBatch batch) {
      // Drawn at (75, 55) with the HUD fade alpha.
      GameAssets.hudFont.drawPixelColored("x" + Player.lives, batch, 75, 55, 255, 255, 255, containerAlpha);
   }

   // Returns the lowest of the five slots not taken by a shown container, or 5 when all are taken.
   public static int findFreeSlot() {
      int slot = 0;

      // The labeled continue restarts the scan for the next slot whenever any listed panel holds
      // the current one, e.g. with slots 0 and 2 taken it returns 1.
      nextSlot:
      while(slot < 5) {
         for(int index = 0; index < containers.size(); ++index) {
            if (((HUDContainer)containers.getItem(index)).slot == slot) {
               ++slot;
               continue nextSlot;
            }
         }

         return slot;
      }

      DebugManager.logInfo("All container positions are occupied!!!");
      // Slot 5 still places the panel, one row below the five normal ones.
      return 5;
   }

   /**
    * Must run before update or render. The images are the shared GameAssets instances, and
    * glideBar wraps hudBack.
    */
   public static void load() {
      hudBack = GameAssets.hudBackImage;
      hudFrame = GameAssets.hudFrameImage;
      hudOverlay = GameAssets.hudOverlayImage;
      hudGlow = GameAssets.weaponIcon3;
      hudFill = GameAssets.hudFillImage;
      containers = new ObjectList();
      iconOffsetX = 7.0F;
      iconOffsetY = 5.0F;
      glideBar = new SpriteQuad(hudBack);
      containerAlpha = 255;
      // At 16 per update, 3000 runs out after about 188 updates.
      fadeTimer = 3000;
      initContainers();
   }

   public static void initContainers() {
      FruitsContainer.create();
      WeaponsContainer.create();
      GlideContainer.create();
   }

   public static void render(PolygonSpriteBatch batch) {
      // Panels are drawn first, so the frame and dial draw over them.
      drawContainers(batch);
      drawHudFrame(batch);
      if (bossBar != null) {
         bossBar.draw(batch);
      }

      if (ViewGameplay.boosterPopup != null) {
         ViewGameplay.boosterPopup.drawFlyingBoosters(batch);
      }

   }

   public static void drawContainers(PolygonSpriteBatch batch) {
      // Drawn from the end of the list back to the start, so panels added earlier end up on top.
      for(int index = containers.size() - 1; index >= 0; --index) {
         ((HUDContainer)containers.getItem(index)).draw(batch);
      }

   }

   public static void update() {
      if (containerAlpha == 255) {
         fadeTimer -= 16;
      }

      if (fadeTimer < 0) {
         fadeTimer = 0;
      }

      // The dial maps HP over the current mode's maximum to a full turn, e.g. HP 3 with a maximum
      // of 6 targets about 180 degrees.
      if (Player.isRideActive) {
         healthAngle = GeometryUtils.lerp(healthAngle, (float)ViewGameplay.player.HP / (float) Constants.MAX_HP_RIDE * 359.9999F, 0.1F);
      } else if (Player.isCutsceneActive) {
         healthAngle = GeometryUtils.lerp(healthAngle, (float)ViewGameplay.player.HP / (float) Constants.MAX_HP_CUTSCENE * 359.9999F, 0.1F);
      } else {
         healthAngle = GeometryUtils.lerp(healthAngle, (float)ViewGameplay.player.HP / (float)Constants.MAX_HP * 359.9999F, 0.1F);
      }

      if (ViewGameplay.player.HP >= Constants.MAX_HP) {
         // Below MAX_HP the shield shrinks towards zero.
         // Each point of HP over MAX_HP is half a circle.
         shieldAngle = GeometryUtils.lerp(prevShieldAngle, (float)(ViewGameplay.player.HP - Constants.MAX_HP) / 2.0F * 359.9999F, 0.1F);
      } else {
         shieldAngle = GeometryUtils.lerp(prevShieldAngle, 0.0F, 0.1F);
      }

      // Clamped after easing, so HP above the maximum or below zero still gives a sweep within
      // range.
      if (healthAngle < 0.0F) {
         healthAngle = 0.0F;
      }

      if (healthAngle > 359.999F) {
         healthAngle = 359.999F;
      }

      if (shieldAngle < 0.0F) {
         shieldAngle = 0.0F;
      }

      if (shieldAngle > 359.999F) {
         shieldAngle = 359.999F;
      }

      // A visible health change shows the HUD fully and restarts the countdown.
      if (Math.abs(healthAngle - prevHealthAngle) > 1.0F) {
         containerAlpha = 255;
         fadeTimer = 3000;
      }

      updateContainers();
      // Stored after the comparison, so the next update measures change from this one.
      prevHealthAngle = healthAngle;
      prevShieldAngle = shieldAngle;
      if (bossBar != null) {
         bossBar.update();
      }

   }

   public static void updateContainers() {
      for(int index = 0; index < containers.size(); ++index) {
         HUDContainer container = (HUDContainer)containers.getItem(index);
         // Advances each panel's animation; a panel that turns hidden is taken out of the list.
         container.updateState();
         if (container.isHidden()) {
            DebugManager.logInfo("Removing " + container);
            // Clearing isAdded lets addContainer take this container back and assign it a fresh slot.
            containers.removeAt(index);
            container.isAdded = false;
         }
      }

   }
}
