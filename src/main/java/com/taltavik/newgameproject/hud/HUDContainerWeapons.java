/*
 * Keeps one static HUD panel that shows the current weapon's icon and an "x N" label. setWeapon
 * maps weapon types 0 to 3 to an icon, an ammo value from PlayerBackpack, an icon vertical offset
 * and the first frame of ViewGameplay.secondButton, then pops the panel in or shakes it.
 * updateContent rebuilds label from weaponIndex, which setWeapon fills with totalAmmo. drawContent
 * draws icon and label with the container's alpha, rotated, shaken or plain by animation phase.
 * showIfAllowed keeps the panel out while PlayerBackpack.hasUnlimitedWeapons is set.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HUDContainerWeapons extends HUDContainer {
    public int weaponType;
    public int weaponIndex;
    public int ammo;
    public String label;
    public Bitmap icon;
    public float iconOffsetX;
    public float iconOffsetY;
    public float textOffsetX;
    public float textOffsetY;
    public static HUDContainerWeapons instance;

    public HUDContainerWeapons(){
        super("HUDContainerWeapons", 1);
        sprite = BitmapCacher.hudContainerBitmap;
        scaleX = BitmapCacher.hudSeparatorBitmap.getWidth()*0.96f;
        instance = this;

        iconOffsetX = 15;
        iconOffsetY = 5;
        textOffsetX = 40;
        textOffsetY = 5;
    }

    public static HUDContainerWeapons getInstance(){
        return instance;
    }

    public static void createInstance(){
        instance = new HUDContainerWeapons();
    }
    /**
     * Drops the static reference without disposing it.
     */
    public static void clearInstance(){
        instance = null;
    }
    public static void disposeInstance(){
        if (instance != null)
            instance.dispose();
        instance = null;
    }


    public boolean disposing = false;
    @Override
    public void dispose() {
        if(disposing){
            return;
        }
        disposing = true;
        // The icon is only dropped, not disposed, because every value setWeapon assigns to it is a
        // BitmapCacher bitmap.
        icon = null;
        super.dispose();
        disposing = false;
    }



    public static void setWeapon(int type, int totalAmmo){
        // While Game.fastStone is set the call changes nothing, not even the stored type or ammo.
        if(Game.fastStone) return;
        instance.weaponType = type;
        instance.weaponIndex = totalAmmo;
        // A type outside 0 to 3 still stores type and totalAmmo and goes on to show or shake the
        // panel, but leaves icon, ammo, offset and button frame as they were.
        switch (type) {
            case 0:
                instance.icon = BitmapCacher.weaponIconType0;
                instance.ammo = PlayerBackpack.maxCapacityType0;
                instance.iconOffsetY = 5;
                ViewGameplay.secondButton.frames[0] = BitmapCacher.secondButtonBitmapDefault;

                break;
            case 1:
                instance.icon = BitmapCacher.weaponIconType1;
                instance.ammo = PlayerBackpack.maxCapacityType1;
                instance.iconOffsetY = 5;
                ViewGameplay.secondButton.frames[0] = BitmapCacher.secondButtonBitmapDefault;
                break;
            case 2:
                instance.icon = BitmapCacher.weaponIconType2;
                instance.ammo = PlayerBackpack.maxCapacityType2;
                instance.iconOffsetY = 2;
                ViewGameplay.secondButton.frames[0] = BitmapCacher.secondButtonBitmapType2;
                break;
            case 3:
                instance.icon = BitmapCacher.weaponIconType3;
                instance.ammo = PlayerBackpack.maxCapacityType3;
                instance.iconOffsetY = -3;

                ViewGameplay.secondButton.frames[0] = BitmapCacher.secondButtonBitmapType3;
                break;
        }

        // Unlike the fruit counter, a retracting panel matches no branch here and keeps
        // retracting; a popping panel is also left alone.
        if (instance.isHidden()){
            instance.showIfAllowed();
        } else if (!instance.isPopping()){
            if (instance.isShown() || instance.isShaking())
                instance.startShaking();
        }
    }


    @Override
    public void onFinished() {
        instance.startRetracting();
    }

    @Override
    public void drawContent(PolygonSpriteBatch pbGlueWindow) {
        // icon is null until setWeapon is called with a known type, and again after dispose, so
        // nothing is drawn in those cases.
        if(icon == null) return;
        if (isPopping() || isRetracting()){

            Bitmap.drawBitmapAlpha(pbGlueWindow, icon,posX + iconOffsetX,posY + iconOffsetY,-20, icon.getHeight()*0.5f,angle, 1,1, alpha);
            BitmapCacher.hudFont.drawRotatedAbout(label, pbGlueWindow,(int)(posX + textOffsetX), (int)(posY + textOffsetY), 255, 255, 255, alpha, 0.7f, -textOffsetX, BitmapCacher.hudFont.lineHeight*0.5f, angle);

        } else if(isShaking()){
            Bitmap.drawBitmapInt(pbGlueWindow, icon,(int)(posX + shakeOffset + iconOffsetX),(int)(posY + iconOffsetY),255, 255, 255,alpha);
            BitmapCacher.hudFont.drawRotatedAbout(label, pbGlueWindow,(int)(posX + shakeOffset + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
        } else {

            Bitmap.drawBitmapInt(pbGlueWindow, icon,(int)(posX + iconOffsetX),(int)(posY + iconOffsetY),255, 255, 255,alpha);
            BitmapCacher.hudFont.drawRotatedAbout(label, pbGlueWindow,(int)(posX + textOffsetX), (int) (posY + textOffsetY), 255, 255, 255, alpha, 0.7f, 0, 0, 0);
        }
    }

    @Override
    public void updateContent() {
        // Rebuilt on every update, so for example totalAmmo 12 passed to setWeapon shows as "x 12"
        // after the next update.
        label = "x " + weaponIndex;
    }

    public void showIfAllowed(){
        // With unlimited weapons the panel is neither popped nor added to HUDManager.
        if(PlayerBackpack.hasUnlimitedWeapons){
            return;
        }
        instance.startPopping();
        HUDManager.addContainer(instance);
    }
}
