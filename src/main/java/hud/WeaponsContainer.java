/*
 * Shows the selected weapon's icon and ammo count in a HUD panel. selectWeapon acts on the static
 * instance: it stores weapon and ammo, picks the icon, ammo type, icon offset and weapon button
 * image, then pops the panel in or shakes it. updateContent rebuilds the "x N" text from ammo each
 * update. drawContent draws icon and text with the panel's alpha, upright when steady or shaking
 * and rotated by angle while popping or retracting. showContainer does nothing while
 * FruitWallet.hideWeaponsHud is set.
 */
package hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.hud.HUDContainer;

import app.util.Bitmap2;

public class WeaponsContainer extends HUDContainer {
   /**
    * The constructor assigns this, so the newest panel is the one the static methods use.
    */
   public static WeaponsContainer instance = null;
   public Bitmap2 icon;
   /**
    * 0 to 3 as chosen in selectWeapon; any other value keeps the previous icon and ammo type.
    */
   public int weaponType;
   /**
    * Copied from FruitWallet for the chosen weapon.
    */
   public int ammoType;
   public int ammo;
   /**
    * Built by updateContent; null before its first run.
    */
   public String ammoText;
   public float iconOffsetX;
   public float iconOffsetY;
   public float textOffsetX;
   public float textOffsetY;
   /**
    * Re-entry guard for dispose, cleared afterwards so a later call runs again.
    */
   public boolean disposed = false;

   public WeaponsContainer() {
      super("HUDContainerWeapons", 1);
      this.sprite = GameAssets.containerBackgroundImage;
      // Set to 96% of the HUD frame width in pixels, e.g. a 200 px frame gives 192.
      this.scaleX = (float)GameAssets.hudFrameImage.getWidth() * 0.96F;
      instance = this;
      this.iconOffsetX = 15.0F;
      this.iconOffsetY = 5.0F;
      this.textOffsetX = 40.0F;
      this.textOffsetY = 5.0F;
   }

   public static void disposeInstance() {
      if (instance != null) {
         instance.dispose();
      }

      instance = null;
   }

   /**
    * Forgets the panel without disposing it.
    */
   public static void clearInstance() {
      instance = null;
   }

   public static WeaponsContainer getInstance() {
      return instance;
   }

   public static void create() {
      instance = new WeaponsContainer();
   }

   public static void selectWeapon(int selectWeapon, int currentAmmo) {
      // Ignored entirely while GameController.fastStone is set; otherwise instance and
      // ViewGameplay.weaponButton must be non-null.
      if (!GameController.fastStone) {
         instance.weaponType = selectWeapon;
         instance.ammo = currentAmmo;
         // Weapons 0 and 1 share a button image. iconOffsetY differs per icon: 5, 5, 2 and -3.
         switch(selectWeapon) {
         case 0:
            instance.icon = GameAssets.weaponIcon0;
            instance.ammoType = FruitWallet.weaponAmmoType0;
            instance.iconOffsetY = 5.0F;
            ViewGameplay.weaponButton.images[0] = GameAssets.weaponButtonImage01;
            break;
         case 1:
            instance.icon = GameAssets.weaponIcon1;
            instance.ammoType = FruitWallet.weaponAmmoType1;
            instance.iconOffsetY = 5.0F;
            ViewGameplay.weaponButton.images[0] = GameAssets.weaponButtonImage01;
            break;
         case 2:
            instance.icon = GameAssets.weaponIcon2;
            instance.ammoType = FruitWallet.weaponAmmoType2;
            instance.iconOffsetY = 2.0F;
            ViewGameplay.weaponButton.images[0] = GameAssets.weaponButtonImage2;
            break;
         case 3:
            instance.icon = GameAssets.weaponIcon3;
            instance.ammoType = FruitWallet.weaponAmmoType3;
            instance.iconOffsetY = -3.0F;
            ViewGameplay.weaponButton.images[0] = GameAssets.weaponButtonImage3;
         }

         // A hidden panel pops in. Otherwise, unless it is popping, it shakes only when shown or
         // already shaking.
         if (instance.isHidden()) {
            instance.showContainer();
         } else if (!instance.isPopping() && (instance.isShown() || instance.isShaking())) {
            instance.startShaking();
         }
      }

   }

   @Override
   public void dispose() {
      if (!this.disposed) {
         this.disposed = true;
         // Only dropped, not disposed: every icon selectWeapon sets is a shared GameAssets image.
         this.icon = null;
         super.dispose();
         this.disposed = false;
      }

   }

   @Override
   public void onFinished() {
      // Retracts the static instance, which is this panel while only one exists.
      instance.startRetracting();
   }

   @Override
   public void drawContent(PolygonSpriteBatch batch) {
      // Nothing is drawn until selectWeapon has set an icon.
      if (this.icon != null) {
         Bitmap2 iconImage;
         if (!this.isPopping() && !this.isRetracting()) {
            iconImage = this.icon;
            if (this.isShaking()) {
               Bitmap2.drawAt(batch, iconImage, (int)(this.posX + this.shakeOffset + this.iconOffsetX), (int)(this.posY + this.iconOffsetY), 255, 255, 255, this.alpha);
               GameAssets.hudFont.drawRotatedAround(this.ammoText, batch, (int)(this.posX + this.shakeOffset + this.textOffsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, this.alpha, 0.7F, 0.0F, 0.0F, 0.0F);
            } else {
               Bitmap2.drawAt(batch, iconImage, (int)(this.posX + this.iconOffsetX), (int)(this.posY + this.iconOffsetY), 255, 255, 255, this.alpha);
               GameAssets.hudFont.drawRotatedAround(this.ammoText, batch, (int)(this.posX + this.textOffsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, this.alpha, 0.7F, 0.0F, 0.0F, 0.0F);
            }
         } else {
            iconImage = this.icon;
            // Rotated about a point 20 px left of the icon and halfway down it, with the panel's
            // alpha.
            Bitmap2.drawWithAlpha(batch, iconImage, this.posX + this.iconOffsetX, this.posY + this.iconOffsetY, -20.0F, iconImage.getHeight3() * 0.5F, this.angle, 1.0F, 1.0F, this.alpha);
            SpriteFont font = GameAssets.hudFont;
            String text = this.ammoText;
            float x = this.posX;
            float offsetX = this.textOffsetX;
            // The text pivot is offset by -textOffsetX, which lands on the panel's x, and sits
            // half a line down.
            font.drawRotatedAround(text, batch, (int)(x + offsetX), (int)(this.posY + this.textOffsetY), 255, 255, 255, this.alpha, 0.7F, -offsetX, font.lineHeight * 0.5F, this.angle);
         }

      }
   }

   @Override
   public void updateContent() {
      // E.g. ammo 12 gives "x 12"; it is rebuilt every update, so a direct change to ammo shows on
      // the next frame.
      this.ammoText = "x " + this.ammo;
   }

   public void showContainer() {
      // While the wallet hides the weapons HUD, the panel is neither popped nor listed.
      if (FruitWallet.hideWeaponsHud) return;
      instance.startPopping();
      HudManager.addContainer(instance);
   }
}
