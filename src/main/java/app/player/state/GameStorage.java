/*
 * Keeps the player's persistent counters (lives, weapon count and type, stored health refills) and
 * the sound and music volumes as static fields. Changes are written to PersistentStorage under
 * fixed keys and read back by loadStorage and loadWeaponType. It also draws the fruit-count HUD
 * and keeps a tap rectangle for it, which handleRefillTap uses to open the fruit store.
 * refillHealth is the heal action: it prefers a stored refill, then paying fruits, then a purchase
 * request and prompts, healing one point through TreasureItem when it succeeds.
 */
package app.player.state;

import app.events.AudioFocusCallback;
import app.util.Bitmap2;
import app.util.PersistentStorage;
import app.util.PlatformService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.UiAssets;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundBank;
import com.taltavik.newgameproject.StoreManager;
import com.taltavik.newgameproject.TreasureItem;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.riextensions.ExtensionManager;

public abstract class GameStorage {

    /**
     * Volumes are kept in 0..1, and 0 means off, as isSfxOn and isMusicOn test.
     */
    public static float sfxVolume = 1;
    public static float musicVolume = 1;
    public static boolean musicEnabled = true;
    /**
     * Count of prepaid health refills; each change is saved under the refill storage key.
     */
    public static int refillStorage;
    public static int lives;

    public static int weaponCount;
    public static int weaponType;
    public static int healthBonus;
    public static int bonusCount;

    /**
     * Saved at once so the count survives a restart; loadStorage reads it back.
     */
    public static void addRefillStorage() {
        refillStorage++;
        PersistentStorage.save("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStorage + "");
    }

    /**
     * The text drawn is the fruit count from FruitWallet. The icon sits near the top-left at x =
     * 0.2 icon widths and y = 480 minus 1.5 icon heights, so a 40x40 icon lands at (8, 420) and
     * the text starts at x 48, which is 1.2 icon widths in.
     */
    public static void drawLivesHud(PolygonSpriteBatch batch, SpriteFont font, Bitmap2 iconImg, float bulletGap) {
        float iconX = iconImg.getWidth() * 0.2f;
        float modelScale = 1.2f;
        float iconY = 480.0f - iconImg.getHeight() * 1.5f;
        float iconDrawScale = 1.2f;
        float iconDrawX = iconX;
        float iconDrawY = iconY;
        Bitmap2.drawRotatedScaled(batch, iconImg, iconDrawX, iconDrawY, 0.0f, 0.0f, 0.0f, modelScale, iconDrawScale);
        float textX = iconImg.getWidth() * 1.2f;
        float fontStartX = textX;
        float fontY = iconY;
        String text = " " + FruitWallet.getFruits();
        // bulletGap goes into the slot where drawFruitCountAtPosition passes its scale.
        font.drawScaledColored(text, batch, fontStartX, fontY, 255, 255, 255, 255, bulletGap);
    }

    public static void drawFruitCountRight(PolygonSpriteBatch batch, SpriteFont font, Bitmap2 iconImg, float bulletGap, float fruits) {
        String text = " " + FruitWallet.getFruits();
        // Fixed screen coordinates: the icon is drawn at 1.5 scale and the text starts 28 units
        // right of the icon's x.
        Bitmap2.drawRotatedScaled(batch, iconImg, 504.0f, 19.199999f, 0.0f, 0.0f, 0.0f, 1.5f, 1.5f);
        font.drawScaledColored(text, batch, 532.0f, 20.16f, 255, 255, 255, 255, bulletGap);
    }

    /**
     * Tap target around the fruit counter. drawFruitCountAtPosition creates it on its first call
     * and handleRefillTap reads it; that handler does nothing while it is null.
     */
    public static GameEntity hudLabel;

    public static void drawFruitCountAtPosition(PolygonSpriteBatch batch, float scale, SpriteFont font, float iconX, float rowY, Bitmap2 iconImg) {
        // The size is fixed by the first call: width is the scaled icon plus the scaled text of
        // the count at that moment, and height is the scaled line height. Later calls only move
        // and rescale it, so a wider count does not widen the rectangle.
        if (hudLabel == null) {
            float labelWidth = iconImg.getWidth() * scale + font.measureWidth("" + FruitWallet.getFruits()) * scale;
            float fontLineHeight = font.getLineHeight() * scale;
            hudLabel = GameEntity.createRect(44, iconX, rowY, labelWidth, fontLineHeight);
        }

        hudLabel.setScale(scale);
        // The centre x is iconX plus the scaled icon width plus half the scaled text width. With
        // iconX 10, icon 32, text 20 and scale 2, that is 10 + 64 + 20 = 94.
        float innerCenterX = iconImg.getWidth() * scale + font.measureWidth("" + FruitWallet.getFruits()) * scale / 2.0f + iconX;
        hudLabel.setPosition(innerCenterX, rowY);
        String text = " " + FruitWallet.getFruits();
        // The icon is raised or lowered by half a scaled line height so it lines up with the text
        // row.
        float iconDrawY = rowY - font.getLineHeight() * scale / 2.0f;
        // While an ad is pending, the banana image replaces the given icon, and handleRefillTap
        // becomes active.
        if (GameController.hasPendingAd) {
            Bitmap2 image = UiAssets.bananaImage;
            Bitmap2.drawRotatedScaled(batch, image, iconX, iconDrawY, 0.0f, 0.0f, 0.0f, scale, scale);
        } else {
            Bitmap2.drawRotatedScaled(batch, iconImg, iconX, iconDrawY, 0.0f, 0.0f, 0.0f, scale, scale);
        }
        // The text starts half a scaled icon width right of iconX. Its y uses half the unscaled
        // line height, unlike the icon.
        font.drawScaledColored(text, batch, iconX + iconImg.getWidth() / 2 * scale, rowY - font.getLineHeight() / 2, 255, 255, 255, 255, scale);
    }

    /**
     * Returns true when the tap was consumed. A hit counts only while an ad is pending and after
     * the label has been drawn at least once.
     */
    public static boolean handleRefillTap(int x, int y) {
        if (GameController.hasPendingAd && hudLabel != null) {
            boolean checkX = hudLabel.containsPoint(x, y);
            if (checkX) {
                GameController.playClickSound();

                // In gameplay with an overlay screen open, the store opens with that screen's tag;
                // otherwise it uses the current canvas's tag.
                if (GameManager.currentCanvas instanceof ViewGameplay) {
                    if (ViewGameplay.currentScreen != null) {
                        PlatformService.openFruitStore(ViewGameplay.currentScreen.viewTag);
                        return true;
                    }
                }

                PlatformService.openFruitStore(GameManager.currentCanvas.viewTag);
                return true;
            }
        }
        return false;
    }

    public static float getSfxVolume() {
        return sfxVolume;
    }

    public static void setSfxVolume(float sfxEnabled) {
        // The value is clamped into 0..1, and a volume of 0 also stops every playing sound.
        sfxVolume = GeometryUtils.clamp(0, 1, sfxEnabled);
        if (sfxVolume == 0) {
            SoundBank.stopAllSounds();
        }

        // Two keys are written, an on/off flag and the multiplier; loadStorage reads back only the
        // multiplier.
        PersistentStorage.save("storageSFX", (sfxEnabled > 0) + "");
        PersistentStorage.save("storageSFXMultiplier", sfxEnabled + "");
    }

    public static int getLives() {
        return lives;
    }

    public static int getWeaponCount() {
        return weaponCount;
    }

    public static int getRefillStorage() {
        return refillStorage;
    }

    /**
     * Divides in place, so each call divides the prices again. With a divisor of 2, a price of 100
     * becomes 50, then 25 on a second call.
     */
    public static void divideCosts() {
        /*固定价格变量除以倍率系数*/
        Constants.refillHealthPrice /= Constants.priceDivisor;
        Constants.secondItemPrice /= Constants.priceDivisor;
        for (int i = 0; i < Constants.itemPrices.length; i++) {
            Constants.itemPrices[i] /= Constants.priceDivisor;
        }
    }

    public static void onLoad() {
    }

    /**
     * Clears only the in-memory counters. Saved values and volumes are left as they are, so a
     * later loadStorage restores the saved counts.
     */
    public static void resetAll() {
        lives = 0;
        weaponCount = 0;
        healthBonus = 0;
        refillStorage = 0;
        weaponType = 0;
        bonusCount = 0;
    }

    public static void refillHealthAndCharge() {
        // With quickBuyVfx, a visual effect replaces the floating text.
        if (GameController.quickBuyVfx) {
            VFX.playHealthRefilled();
        } else {
            String message = "Health Refilled";
            int centeredTextLength = GameAssets.gameFont.measureWidth(message);

            // If text centred on the player would start at or left of x 0, it is shifted so its
            // left edge sits 5 units in. A 120-wide text with the player at screen x 40 gives 40 -
            // 60 = -20, so the text is centred at x 65.
            if ((GeometryUtils.toScreenX(ViewGameplay.player.position.x) - (centeredTextLength / 2)) <= 0.0f) {
                ViewGameplay.gameMap.floatingTexts.show(message, 2500, new Position((centeredTextLength / 2) + 5, GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 0, 255, 0, 0.75f);
            } else {
                ViewGameplay.gameMap.floatingTexts.show(message, 2500, new Position(GeometryUtils.toScreenX(ViewGameplay.player.position.x), GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 0, 255, 0, 0.75f);
            }
        }

        // The red cost text and the charge below use the same formula as getMaxRefillAmount, so
        // the shown and spent amounts match.
        ViewGameplay.gameMap.floatingTexts.show("-" + (int) ((Constants.refillHealthPrice / Constants.priceDivisor) * StoreManager.StoreItem.priceMultiplier) + " Fruits", 2000, new Position(96, 216), new Position(0, -1), 255, 0, 0, 0.75f);
        TreasureItem.healPlayer(1);

        FruitWallet.spendFruits((int) ((Constants.refillHealthPrice / Constants.priceDivisor) * StoreManager.StoreItem.priceMultiplier), true, "viewGameplay_refillHealth", LevelInfo.getLevelName());
    }

    public static void useStoredRefill() {
        if (GameController.quickBuyVfx) {
            VFX.playHealthRefilled();
        } else {
            // Unlike refillHealthAndCharge, this draws white text with no left-edge shift, and no
            // fruits are spent.
            ViewGameplay.gameMap.floatingTexts.show("Health Refilled", 2500, new Position(GeometryUtils.toScreenX(ViewGameplay.player.position.x), GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 255, 255, 255, 0.75f);
        }
        TreasureItem.healPlayer(1);
        // The decrement is saved at once, like the increment in addRefillStorage.
        refillStorage--;
        PersistentStorage.save("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStorage + "");
    }

    /* Fruit price of one health refill */
    public static int getMaxRefillAmount() {
        // The result is truncated to int after scaling. A refill price of 100, a divisor of 2 and
        // a multiplier of 2 give 100 fruits.
        return (int) ((Constants.refillHealthPrice / Constants.priceDivisor) * StoreManager.StoreItem.priceMultiplier);
    }

    /**
     * The order of attempts matters: a stored refill is used before any fruits, and fruits are
     * used only when the wallet covers the full price; otherwise a purchase is requested. At full
     * health nothing is spent.
     */
    public static void refillHealth() {

        if (ViewGameplay.player.HP < Constants.maxPlayerHp) {
            if (getRefillStorage() > 0) {
                SoundBank.playSound(Constants.refillHealthSound);
                useStoredRefill();
            } else if (FruitWallet.getFruits() >= getMaxRefillAmount()) {
                SoundBank.playSound(Constants.refillHealthSound);
                refillHealthAndCharge();
            } else {
                // When requestPurchase returns true, nothing more happens here. The false branch
                // tells the player and may open a prompt.
                if (FruitWallet.requestPurchase(getMaxRefillAmount(), "refillHealth")) {

                } else {
                    GameController.playInsufficientSound();
                    String message = "Need " + Constants.refillHealthPrice / Constants.priceDivisor + " Fruits to Buy";
                    int centeredTextLength = GameAssets.gameFont.measureWidth(message);
                    // Floating text is shown only when no overlay screen is open.
                    if (ViewGameplay.currentScreen == null) {
                        if (GeometryUtils.toScreenX(ViewGameplay.player.position.x) - (centeredTextLength / 2) <= 0.0f) {
                            ViewGameplay.gameMap.floatingTexts.show(message, 2000, new Position((centeredTextLength / 2) + 5, GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 255, 255, 255, 0.75f);
                        } else {
                            ViewGameplay.gameMap.floatingTexts.show(message, 2000, new Position(GeometryUtils.toScreenX(ViewGameplay.player.position.x), GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 255, 255, 255, 0.75f);
                        }
                    }

                    ViewGameplay.analyticsPending = true;

                    // With activationEventEnabled no prompt is opened. Otherwise screen 409 gets
                    // the health prompt, quickBuyVfx gets the gameplay buy prompt, and all other
                    // cases get the fruit prompt tagged "refillHealth".
                    if (GameController.activationEventEnabled) {

                    } else {
                        if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId == 409) {
                            ViewGameplay.showBuyHealthPrompt();
                        } else if (GameController.quickBuyVfx) {
                            ViewGameplay.getInstance().showBuyPrompt();
                        } else {
                            ViewGameplay.showBuyFruitsPrompt("refillHealth");
                        }
                    }
                }
            }
        } else {
            GameController.playInsufficientSound();
            String message = "Health Already Full";
            int centeredTextLength = GameAssets.gameFont.measureWidth(message);
            // On screen 409, the message is a platform alert instead of floating text.
            if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId == 409) {
                PlatformService.showAlert("Health", " " + message);
            } else if (GeometryUtils.toScreenX(ViewGameplay.player.position.x) - (centeredTextLength / 2) <= 0.0f) {
                ViewGameplay.gameMap.floatingTexts.show(message, 2000, new Position((centeredTextLength / 2) + 5, GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 255, 255, 255, 0.75f);
            } else {
                ViewGameplay.gameMap.floatingTexts.show(message, 2000, new Position(GeometryUtils.toScreenX(ViewGameplay.player.position.x), GeometryUtils.toScreenY(ViewGameplay.player.position.y)), new Position(0, -1), 255, 255, 255, 0.75f);
            }
        }

    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Only stores the flag; applyMusicVolume reads it to choose between resuming at once and
     * requesting audio focus first.
     */
    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    public static float getMusicVolume() {
        return musicVolume;
    }

    /**
     * Music counts as on based on its volume, not on musicEnabled.
     */
    public static boolean isMusicOn() {
        return musicVolume != 0;
    }

    public static boolean isSfxOn() {
        return sfxVolume != 0;
    }

    public static void setLowPrices() {
        // Low price set; setHighPrices doubles each of these six values.
        Constants.storePriceFirst = 1;
        Constants.storePriceSecond = 1;
        Constants.storePriceThird = 1;
        Constants.storePriceFourth = 2;
        Constants.storePriceFifth = 1;
        Constants.storePriceSixth = 2;
    }

    public static void setHighPrices() {
        Constants.storePriceFirst = 2;
        Constants.storePriceSecond = 2;
        Constants.storePriceThird = 2;
        Constants.storePriceFourth = 4;
        Constants.storePriceFifth = 2;
        Constants.storePriceSixth = 4;
    }

    public static void setMusicVolume(boolean musicEnabled, boolean shouldRequestFocus, final Runnable callbackOnFocusGranted) {
        // Maps on/off to full volume or silence. The parameter shadows the musicEnabled field and
        // does not change it.
        float newVolume = musicEnabled ? 1.0f : 0.0f;
        applyMusicVolume(newVolume, shouldRequestFocus, callbackOnFocusGranted);
    }

    public static void setSfxEnabled(boolean enabled) {
        float newVolume = enabled ? 1.0f : 0.0f;
        setSfxVolume(newVolume);
    }

    /**
     * Clamps the volume to 0..1 and then resumes or pauses music. With shouldRequestFocus and
     * music already enabled, it resumes and runs the callback at once; otherwise it asks for audio
     * focus and does both in the result handler. A volume of 0 pauses music and never runs the
     * callback.
     */
    public static void applyMusicVolume(float volume, boolean shouldRequestFocus, final Runnable callbackOnFocusGranted) {
        musicVolume = GeometryUtils.clamp(0, 1, volume);

        if (musicVolume > 0) {
            if (shouldRequestFocus) {

                if (musicEnabled) {
                    MusicManager.resumeMusic();
                    if (callbackOnFocusGranted != null) {
                        callbackOnFocusGranted.run();
                    }
                } else {
                    // Resume only after audio focus is granted, on the render thread
                    ExtensionManager.requestAudioFocusSafe(new AudioFocusCallback() {
                        @Override
                        public void onResult(final int featureEnum) {

                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {

                                    MusicManager.resumeMusic();
                                    // musicEnabled is set to true here, so the next call with
                                    // shouldRequestFocus takes the direct resume path.
                                    setMusicEnabled(true);

                                    if (callbackOnFocusGranted != null) {
                                        callbackOnFocusGranted.run();
                                    }
                                }
                            });
                        }
                    });

                }
            } else {

                MusicManager.resumeMusic();
            }
        } else {
            MusicManager.pauseMusic();
        }

        // Settings are saved only when shouldRequestFocus is set; calls without it change the
        // volume for this session only.
        if (shouldRequestFocus) {
            PersistentStorage.save("storageMusic", (volume > 0) + "");
            PersistentStorage.save("storageMusicMultiplier", volume + "");
        }
    }

    public static int loadWeaponType() {
        // A missing key defaults to type 0; stored text that is not a number makes parseInt throw
        // NumberFormatException.
        weaponType = Integer.parseInt(PersistentStorage.read("TYPE_OF_WEAPON", "0"));
        applyWeaponType(weaponType);
        return weaponType;
    }

    public static void applyWeaponType(int weaponType) {
        // Type 2 shows the snowball HUD image and 3 shows the boomerang; every other value, 0
        // included, shows the stone.
        switch (weaponType) {
            case 2:
                ViewGameplay.weaponHudImage = GameAssets.snowBallHudImage;
                break;
            case 3:
                ViewGameplay.weaponHudImage = GameAssets.boomerangHudImage;
                break;
            default:
                ViewGameplay.weaponHudImage = GameAssets.stoneHudImage;
                break;
        }
    }

    /**
     * Saves both values but updates only weaponCount in memory. The weaponType field and HUD image
     * change only when loadWeaponType runs.
     */
    public static void setWeaponCountAndType(int weaponCount, int weaponType) {
        PersistentStorage.save("NO_OF_WEAPON", weaponCount + "");
        PersistentStorage.save("TYPE_OF_WEAPON", weaponType + "");
        GameStorage.weaponCount = weaponCount;
    }

    public static void setWeaponCount(int weaponCount) {
        PersistentStorage.save("NO_OF_WEAPON", weaponCount + "");
        // The saved type comes from FruitWallet, not from the weaponType field.
        PersistentStorage.save("TYPE_OF_WEAPON", FruitWallet.getWeaponType() + "");
        GameStorage.weaponCount = weaponCount;
    }

    public static void setLives(int lives) {
        PersistentStorage.save("NO_OF_LIFE", lives + "");
        GameStorage.lives = lives;
        // Player.lives is kept equal to the saved lives.
        Player.lives = lives;
    }

    public static void loadStorage() {
        // Defaults when a key is missing: weaponCount -1, lives Constants.defaultLives, refills
        // the current in-memory count, and volumes 1. musicEnabled is not read here.
        weaponCount = Integer.parseInt(PersistentStorage.read("NO_OF_WEAPON", "-1"));
        lives = Integer.parseInt(PersistentStorage.read("NO_OF_LIFE", "" + Constants.defaultLives));
        refillStorage = Integer.parseInt(PersistentStorage.read("PLAYER_AVAILAIBLE_REFILL_HEALTH_STORAGE", refillStorage + ""));
        sfxVolume = Float.parseFloat(PersistentStorage.read("storageSFXMultiplier", "1"));
        musicVolume = Float.parseFloat(PersistentStorage.read("storageMusicMultiplier", "1"));
    }

}
