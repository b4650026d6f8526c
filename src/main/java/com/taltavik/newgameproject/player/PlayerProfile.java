/*
 * Keeps the player's saved profile in static fields (lives, weapon count and type, stored health
 * refills, sound and music volumes) and mirrors changes into Storage as strings so they survive a
 * restart. loadSettings parses those keys back into the fields, so the getters return saved values
 * only after it has run. The lives, weapon and refill writers update the field and its Storage key
 * together; music settings are stored only when the caller passes online. A health refill starts
 * in onRefillHealthClicked, which uses a stored refill first, then pays in fruits, and otherwise
 * shows a shortage message and a purchase prompt. The draw methods render the fruit counter, and
 * drawRefillButton also builds and places the tap region that handleRefillClick tests.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiViewAssetCacher;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.screens.Screen;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.AudioFocusListener;
import com.taltavik.riextensions.ExtensionManager;

public class PlayerProfile {

    /**
     * Both volumes are kept in 0..1 by the setters' clamp; 0 means off for isSfxOn and isMusicOn.
     */
    public static float sfxVolume = 1;
    public static float musicVolume = 1;
    /**
     * Read by setMusicVolume: while false, turning music on online waits for an audio focus
     * callback before resuming.
     */
    public static boolean audioFocused = true;
    public static int lifeCount;
    /**
     * Mirrors the NO_OF_WEAPON key; loadSettings sets it to -1 when the key is absent.
     */
    public static int weaponCount;
    public static int reserveCount;
    public static int refillHealthCount = 0;
    public static int weaponType;
    public static int spareCount;

    /**
     * Created lazily by the first drawRefillButton call, so handleRefillClick returns false until
     * the button has been drawn once.
     */
    public static GUIObject refillButton;

    public static void initialize()
    {
    }

    /**
     * Zeroes the counters in memory only; Storage keys, volumes and audioFocused keep their
     * values.
     */
    public static void resetState()
    {
        lifeCount = 0;
        weaponCount = 0;
        reserveCount = 0;
        refillHealthCount = 0;
        weaponType = 0;
        spareCount = 0;
    }

    // Base values of the shared factors
    public static void useSingleFactors()
    {
        // useDoubleFactors writes the same six Constants fields with exactly twice these values,
        // so whichever of the two ran last decides them.
        Constants.firstFactor = 1;
        Constants.secondFactor = 1;
        Constants.thirdFactor = 1;
        Constants.fourthFactor = 2;
        Constants.fifthFactor = 1;
        Constants.sixthFactor = 2;
    }

    // Doubled values of the shared factors
    public static void useDoubleFactors()
    {
        Constants.firstFactor = 2;
        Constants.secondFactor = 2;
        Constants.thirdFactor = 2;
        Constants.fourthFactor = 4;
        Constants.fifthFactor = 2;
        Constants.sixthFactor = 4;
    }

    /**
     * Writes to Storage at once so the new count survives a restart. The key must match the one
     * read in loadSettings and written in useStoredRefill exactly, misspelling included.
     */
    public static void addRefillHealth()
    {
        refillHealthCount += 1;
        Storage.putString("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillHealthCount + "");
    }

    /**
     * The price is divided by priceDivisor before scaling, and the int cast drops the fraction of
     * the product: a scale of 1.5 and a quotient of 3 give 4.5, returned as 4. refillFromBackpack
     * repeats this expression, so the shown cost, the spent amount and this value agree.
     */
    public static int getRefillCost()
    {
        return (int) (StoreHouse.StoreItem.priceScale * (Constants.refillHealthPrice / Constants.priceDivisor));
    }

    /**
     * Every value is parsed from a string, so a stored value that is not a number makes parseInt
     * or parseFloat throw NumberFormatException. Missing keys fall back to -1 weapons,
     * Constants.defaultLives lives, the refill count already in memory, and volume 1. The weapon
     * type is not read here; loadWeaponType does that.
     */
    public static void loadSettings()
    {
        weaponCount = Integer.parseInt(Storage.getString("NO_OF_WEAPON", "-1"));
        lifeCount = Integer.parseInt(Storage.getString("NO_OF_LIFE", Constants.defaultLives + ""));
        refillHealthCount = Integer.parseInt(Storage.getString("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillHealthCount + ""));
        sfxVolume = Float.parseFloat(Storage.getString("storageSFXMultiplier", "1"));
        musicVolume = Float.parseFloat(Storage.getString("storageMusicMultiplier", "1"));
    }

    /**
     * Shows feedback, heals to full and charges the refill cost in fruits; onRefillHealthClicked
     * calls it only after checking that the fruit count covers getRefillCost().
     */
    public static void refillFromBackpack() {
        if (Game.quickBuyVfx) {
            VFX.playHealthRefilled();
        } else {
            int sw = BitmapCacher.hudFont.getStringWidth("Health Refilled");
            // If centring the text on the player would push its left edge to or past the screen's
            // left edge, it is drawn at half its width plus 5 instead: width 120 with the player
            // at screen x 40 gives 40 - 60 <= 0, so x becomes 65.
            if (Utility.toScreenX(ViewGameplay.player.position.x) - sw / 2 <= 0)
                ViewGameplay.map.floatingTexts.addText("Health Refilled", 2500,
                        new Point(sw / 2 + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 0, 255, 0, 0.75f);
            else
                ViewGameplay.map.floatingTexts.addText("Health Refilled", 2500,
                        new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 0, 255, 0, 0.75f);
        }

        // The cost text is red and placed at the fixed screen point (96, 216) rather than at the
        // player.
        ViewGameplay.map.floatingTexts.addText("-" + (int) (StoreHouse.StoreItem.priceScale * (Constants.refillHealthPrice / Constants.priceDivisor)) + " Fruits",
                2000,
                new Point(96, 216), new Point(0, -1), 255, 0, 0, 0.75f);
        TreasureItem.healPlayer(1f); // Increase Health to Full
        // Spends the same amount the text shows, passing a label and the current level name along
        // with it.
        PlayerBackpack.spendFruits((int) (StoreHouse.StoreItem.priceScale * (Constants.refillHealthPrice / Constants.priceDivisor)), true, "viewGameplay_refillHealth",
                LevelInfo.getLevelName());
    }

    /**
     * Spends one stored refill. It does not check that the count is above zero;
     * onRefillHealthClicked does that. The lowered count is stored at once, like the increment in
     * addRefillHealth.
     */
    public static void useStoredRefill() {
        if (Game.quickBuyVfx) {
            VFX.playHealthRefilled();
        } else {
            // Unlike refillFromBackpack, this text is white and is not moved away from the left
            // edge.
            ViewGameplay.map.floatingTexts.addText("Health Refilled", 2500,
                    new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)),
                    new Point(0, -1), 255, 255, 255, 0.75f);
        }
        TreasureItem.healPlayer(1f); // Increase Health to Full
        refillHealthCount--;
        Storage.putString("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillHealthCount + "");
    }

    /**
     * Consumes the tap (returns true) only while Game.remoteConfigPending is set and the point
     * lies inside an existing refillButton. The pack screen is named after the open gameplay
     * sub-screen if there is one, otherwise after the current view.
     */
    public static boolean handleRefillClick(int x, int y) {
        if (Game.remoteConfigPending && refillButton != null && refillButton.contains(x, y)) {
            if (GameManager.currentView instanceof ViewGameplay && ViewGameplay.currentScreen != null) {
                PlatformService.showPackScreen(ViewGameplay.currentScreen.screenName);
            } else {
                PlatformService.showPackScreen(GameManager.currentView.viewName);
            }
            return true;
        }
        return false;
    }

    public static float getSfxVolume()
    {
        return sfxVolume;
    }

    public static void setSfxVolume(float vol)
    {
        sfxVolume = Utility.clamp(0, 1, vol);

        // Only a volume of 0 stops sounds already playing; raising the volume does not restart
        // anything.
        if (sfxVolume == 0) SoundManager.stopAllSounds();

        // Both keys are written from the argument before clamping: for vol = 1.5 the field holds 1
        // while "storageSFXMultiplier" holds "1.5".
        Storage.putString("storageSFX", vol > 0 ? "true" : "false");
        Storage.putString("storageSFXMultiplier", vol + "");
    }

    public static float getMusicVolume()
    {
        return musicVolume;
    }

    /**
     * A volume of 0 pauses the music. A positive volume resumes it at once offline, without
     * running completion. Online with focus held, it resumes and runs completion synchronously;
     * online without focus, a listener is registered, and resuming, setting audioFocused and
     * running completion all wait for the focus callback.
     */
    public static void setMusicVolume(float vol, boolean online, Runnable completion) {
        musicVolume = Utility.clamp(0, 1, vol);

        if (musicVolume > 0) {
            if (online) {
                if (!audioFocused) {
                    ExtensionManager.setAudioFocusListener(new AudioFocusListener() {
                        @Override
                        public void onAudioFocusResult(int n) {
                            // postRunnable moves the resume onto libGDX's render thread, which
                            // runs it before the next frame. The result code n is not checked, so
                            // the work runs for any result.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MusicManager.resumeMusic();
                                    setAudioFocused(true);
                                    if (completion != null) completion.run();
                                }
                            });
                        }
                    });
                }
                else {
                    MusicManager.resumeMusic();
                    if (completion != null) completion.run();
                }
            }
            else MusicManager.resumeMusic();
        } else MusicManager.pauseMusic();

        // Offline changes last only in memory; loadSettings will restore the last online value.
        if (online) {
            Storage.putString("storageMusic", vol > 0 ? "true" : "false");
            Storage.putString("storageMusicMultiplier", vol + "");
        }
    }

    public static boolean isAudioFocused() {
        return audioFocused;
    }

    public static void setAudioFocused(boolean audioFocused) {
        PlayerProfile.audioFocused = audioFocused;
    }

    /**
     * Turning music on sets full volume 1 rather than any earlier level.
     */
    public static void setMusicEnabled(boolean x, boolean online, Runnable completion) {
        setMusicVolume(x ? 1f : 0f, online, completion);
    }

    public static void setSfxEnabled(boolean x) {
        setSfxVolume(x ? 1f : 0f);
    }

    public static boolean isMusicOn()
    {
        return musicVolume != 0;
    }

    public static boolean isSfxOn()
    {
        return sfxVolume != 0;
    }

    /**
     * Also updates Player.lives, so the running player and the saved value agree.
     */
    public static void setLives(int numLives)
    {
        Storage.putString("NO_OF_LIFE", numLives + "");
        lifeCount = numLives;

        Player.lives = lifeCount;
    }

    public static int getLives()
    {
        return lifeCount;
    }

    /**
     * The stored type comes from PlayerBackpack.getWeaponType(), not from the weaponType field.
     * Neither this nor setWeaponCountAndType updates weaponType or the icon; loadWeaponType does
     * both.
     */
    public static void setWeaponCount(int rocketCount)
    {
        Storage.putString("NO_OF_WEAPON", rocketCount + "");

        Storage.putString("TYPE_OF_WEAPON", PlayerBackpack.getWeaponType() + "");
        weaponCount = rocketCount;
    }

    public static void setWeaponCountAndType(int rocketCount, int type)
    {
        Storage.putString("NO_OF_WEAPON", rocketCount + "");
        Storage.putString("TYPE_OF_WEAPON", type + "");
        weaponCount = rocketCount;
    }

    public static int getWeaponCount()
    {
        return weaponCount;
    }

    public static int getRefillHealthCount()
    {
        return refillHealthCount;
    }

    /**
     * Types 2 and 3 have their own icons; 0, 1 and any other value get the default icon.
     */
    public static void selectWeaponBitmap(int type)
    {
        switch (type)
        {
            case 2:
                ViewGameplay.secondIcon = BitmapCacher.weaponIconTypeTwo;
                break;

            case 3:
                ViewGameplay.secondIcon = BitmapCacher.weaponIconTypeThree;
                break;

            case 0:
            default:
                ViewGameplay.secondIcon = BitmapCacher.weaponIconDefault;
                break;
        }
    }

    public static int loadWeaponType()
    {
        // A missing key gives type 0, which selects the default icon.
        weaponType = Integer.parseInt(Storage.getString("TYPE_OF_WEAPON", "0"));
        selectWeaponBitmap(weaponType);
        return weaponType;
    }

    /**
     * Divides the prices in place, so each further call divides again: with a divisor of 2, a
     * price of 40 becomes 20 after one call and 10 after two.
     */
    public static void divideCostConstants()
    {
        Constants.refillHealthPrice /= Constants.priceDivisor;
        Constants.extraItemPrice /= Constants.priceDivisor;

        for (int i = 0; i < Constants.itemPrices.length; i++)
        {
            Constants.itemPrices[i] /= Constants.priceDivisor;
        }
    }

    /**
     * Does nothing costly when HP is already at or above Constants.playerMaxHP. A stored refill is
     * used before fruits, so no fruits are spent while stored refills remain.
     */
    public static void onRefillHealthClicked()
    {
        if (ViewGameplay.player.HP < Constants.playerMaxHP)
        {
            if (PlayerProfile.getRefillHealthCount() > 0)
            {
                SoundManager.playSound(Constants.refillHealthSound);
                useStoredRefill();
            }
            else if (PlayerBackpack.getFruitCount() >= PlayerProfile.getRefillCost())
            {
                SoundManager.playSound(Constants.refillHealthSound);
                refillFromBackpack();
            }
            else if (!PlayerBackpack.notifyIfCannotAfford(PlayerProfile.getRefillCost(), "refillHealth"))
            {
                Game.playInsufficientSound();

                int sw = BitmapCacher.hudFont.getStringWidth("Need " + Constants.refillHealthPrice / Constants.priceDivisor + " Fruits to Buy");

                // The floating text is shown only when no sub-screen is open; with one open, only
                // the prompt below appears.
                if (ViewGameplay.currentScreen == null)
                {
                    if (Utility.toScreenX(ViewGameplay.player.position.x) - sw / 2 <= 0)
                        ViewGameplay.map.floatingTexts.addText("Need " + Constants.refillHealthPrice / Constants.priceDivisor + " Fruits to Buy", 2000,
                                new Point(sw / 2 + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 255, 255, 255, 0.75f);
                    else
                        ViewGameplay.map.floatingTexts.addText("Need " + Constants.refillHealthPrice / Constants.priceDivisor + " Fruits to Buy", 2000,
                                new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 255, 255, 255, 0.75f);
                }
                // Set before the prompt choice, so it is set even when the full game is unlocked
                // and no prompt is shown.
                ViewGameplay.awaitingAnalyticsChoice = true;

                // Screen 409 gets the health prompt, otherwise quickBuyVfx opens the gameplay
                // dialog, otherwise the fruit purchase prompt opens with the "refillHealth" label.
                if (!Game.fullGameUnlocked)
                {
                    if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId == 409)
                    {
                        ViewGameplay.showBuyHealthPrompt();
                    }
                    else if (Game.quickBuyVfx)
                    {
                        ViewGameplay.getInstance().startDialog();
                    }
                    else
                    {
                        ViewGameplay.showBuyFruitsPrompt("refillHealth");
                    }
                }
            }
        }
        else
        {
            Game.playInsufficientSound();
            int sw = BitmapCacher.hudFont.getStringWidth("Health Already Full");
            // On screen 409 the notice goes through a platform message box instead of floating
            // text.
            if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId == 409)
            {
                PlatformService.showMessage("Health", " Health Already Full");
            }
            else
            {

                if (Utility.toScreenX(ViewGameplay.player.position.x) - sw / 2 <= 0)
                    ViewGameplay.map.floatingTexts.addText("Health Already Full", 2000,
                            new Point(sw / 2 + 5, Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 255, 255, 255, 0.75f);
                else
                    ViewGameplay.map.floatingTexts.addText("Health Already Full", 2000,
                            new Point(Utility.toScreenX(ViewGameplay.player.position.x), Utility.toScreenY(ViewGameplay.player.position.y)), new Point(0, -1), 255, 255, 255, 0.75f);
            }
        }
    }

    /**
     * The icon is scaled by 1.2 and drawn 1.5 icon heights below y = 480: an icon 32 high puts
     * both icon and text at y = 432, with the text starting 1.2 icon widths from the left.
     */
    public static void drawRefillCount(PolygonSpriteBatch spriteBatch, GameFont f, Bitmap b, float sx)
    {
        String e1 = " " + PlayerBackpack.getFruitCount();
        Bitmap.drawBitmapRotated(spriteBatch, b,
                b.getWidth() * 0.2f, 480 - b.getHeight() * 1.5f, 0, 0, 0, 1.2f, 1.2f);
        f.drawTinted(e1, spriteBatch, b.getWidth() * 1.2f, 480 - b.getHeight() * 1.5f,
                255, 255, 255, 255, sx);
    }

    public static void drawHudRefillCount(PolygonSpriteBatch spriteBatch, GameFont f, Bitmap b, float sx, float sy)
    {
        String e1 = " " + PlayerBackpack.getFruitCount();
        // Uses fixed coordinates and an icon scale of 1.5, unlike drawRefillCount, which places
        // both relative to the bitmap size.
        Bitmap.drawBitmapRotated(spriteBatch, b, 504, 19.199999f, 0, 0, 0, 1.5f, 1.5f);
        f.drawTinted(e1, spriteBatch, 532, 20.16f, 255, 255, 255, 255, sx);
    }

    public static void drawRefillButton(PolygonSpriteBatch spriteBatch, float sx, GameFont f, float x, float y, Bitmap b)
    {
        if (PlayerProfile.refillButton == null) {
            // The region's size is fixed when it is created: (icon width + text width) × sx wide
            // and one scaled line high, using the fruit count at that first draw; later calls only
            // rescale and move it.
            PlayerProfile.refillButton = GUIObject.createRegion(44, x, y, b.getWidth() * sx + f.getStringWidth("" + PlayerBackpack.getFruitCount()) * sx, f.getLineHeight() * sx);
        }
        PlayerProfile.refillButton.applyScale(sx);
        // The region's x is x plus the scaled icon width plus half the scaled text width: icon 40,
        // text 20 and sx 1 put it at x + 50.
        PlayerProfile.refillButton.setPosition(x + (b.getWidth() * sx + f.getStringWidth("" + PlayerBackpack.getFruitCount()) * sx / 2), y);
        String e1 = " " + PlayerBackpack.getFruitCount();
        // The alternate banana icon shows exactly while remoteConfigPending is set, the same
        // condition under which handleRefillClick accepts taps.
        if (Game.remoteConfigPending) {
            Bitmap.drawBitmapRotated(spriteBatch, GuiViewAssetCacher.bananaBitmap, x, y - f.getLineHeight() * sx / 2, 0, 0, 0, sx, sx);
        }
        else {
            Bitmap.drawBitmapRotated(spriteBatch, b, x, y - f.getLineHeight() * sx / 2, 0, 0, 0, sx, sx);
        }
        f.drawTinted(e1, spriteBatch, x + (b.getWidth() / 2) * sx,
                y - f.getLineHeight() / 2 , 255, 255, 255, 255, sx);
    }
}
