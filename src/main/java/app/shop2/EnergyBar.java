/*
 * Draws and handles taps for a HUD widget with up to two parts. The energy part shows
 * EnergySystem's current energy, a fill sized by current over max, and a refill countdown while
 * energy is below max. The secondary part shows Diamonds.count. The constructor loads bitmaps and
 * builds a touch area for a part only when that part's position is non-null, and render and
 * onTouch test those touch areas for null to decide what to draw or hit-test. A tap on the energy
 * part opens screen 20 with a refill animation, or shows a "full" dialog. A tap on the secondary
 * part opens screen 19. While platform input is locked, nothing is drawn and taps are not handled.
 */
package app.shop2;

import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.DeferredTask;
import app.bitmap.GameManager;
import app.bitmap.SpriteFont;
import app.bitmap.UiElement;
import app.collections.ObjectMap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.io.IOException;

public class EnergyBar {

    /**
     * This extra multiplier is applied with fontScale only to the countdown text; the energy count
     * uses fontScale alone.
     */
    public float timeScale;

    /**
     * When true, both plus icons are hidden and onTouch returns false for every tap.
     */
    public boolean disabled = false;
    public Bitmap2 plusIcon, fuelIcon, energyBarFill;
    public SpriteFont timeFont;
    /**
     * These values are fractions of an icon's own size used as position offsets, not draw scales.
     * plusScale pulls the plus icon left by that share of its width, and fuelScale lowers the fuel
     * icon by that share of its height.
     */
    public static float plusScale = 0.2f, fuelScale = 0.6f;
    /**
     * These are the horizontal and vertical offset fractions of the diamond icon on the secondary
     * part. The horizontal one is measured in fuel-icon widths and the vertical one in
     * diamond-icon heights.
     */
    public static float diamondScale = 0.7f, diamondYScale = 0.5f;
    /**
     * The fuel icon's left edge sits this many icon widths left of the bar's left edge, so at 0.8
     * the icon overlaps the bar by its last 0.2.
     */
    public static float fuelXScale = 0.8f;
    /**
     * This is the draw scale of the energy part. The 0.5 default is replaced by the constructor
     * argument only when a position is given.
     */
    public float scale = 0.5f;
    public UiElement touchArea;
    public Bitmap2 energyBarBg, timePanel;
    /**
     * Centre of the energy part; null means that part is neither built nor drawn.
     */
    public final Camera2 position;
    /**
     * Centre of the secondary part; null means that part is neither built nor drawn.
     */
    public final Camera2 otherPosition;
    public final float secondaryTextScale;
    public final float fontScale;
    /**
     * Passed under the "place" key to whichever screen onTouch opens.
     */
    public String place;
    public Bitmap2 diamondIcon;
    public UiElement secondaryTouchArea;
    public float secondaryScale;
    private Bitmap2 secondaryBg;

    /**
     * The time font is loaded whatever the positions are. If loading it throws IOException, the
     * error is printed and timeFont stays null.
     */
    public EnergyBar(Camera2 position, Camera2 otherPosition,
                     float secondaryTextScale,
                     float fontScale, float scale, float secondaryScale, String place, float timeScale, boolean hasDisabled) {
        this.disabled = hasDisabled;
        this.timeScale = timeScale;
        this.position = position;
        this.otherPosition = otherPosition;
        this.place = place;
        this.secondaryTextScale = secondaryTextScale;
        this.fontScale = fontScale;
        this.secondaryScale = secondaryScale;
        if (position != null) {
            energyBarBg = new Bitmap2("extensionRequiredAssets/energy/energyBarBg.png");
            energyBarFill = new Bitmap2("extensionRequiredAssets/energy/energyBarFill.png");
            plusIcon = new Bitmap2("extensionRequiredAssets/energy/plus.png");
            fuelIcon = new Bitmap2("extensionRequiredAssets/energy/fuel.png");
            diamondIcon = new Bitmap2("extensionRequiredAssets/energy/diamond.png");
            // Touch area id 101 starts from the background sprite. After scaling, it is widened by
            // the scaled plus-icon width and 0 vertically; for example, a 40-pixel icon at scale
            // 0.5 gives 20.
            touchArea = UiElement.ofSpriteAt(101, position.x, position.y, energyBarBg);
            // this.scale must be assigned before expandBounds, because the widening reads the
            // field, not the parameter.
            this.scale = scale;
            touchArea.setScale(scale);
            touchArea.expandBounds(plusIcon.getWidth() * this.scale, 0f);
            timePanel = new Bitmap2("extensionRequiredAssets/energy/timePanel.png");
        }
        try {
            timeFont = new SpriteFont("extensionRequiredAssets/energy/fonts/time/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (otherPosition != null) {
            // The plus icon is loaded here only when the energy part did not already load it, so
            // both parts share one bitmap and dispose releases it once.
            if (plusIcon == null)
                plusIcon = new Bitmap2("extensionRequiredAssets/energy/plus.png");
            // This bitmap backs the secondary touch area (id 102). The background drawn for the
            // secondary part in render is energyBarBg.
            secondaryBg = new Bitmap2("extensionRequiredAssets/energy/energyBarBg.png");
            secondaryTouchArea = UiElement.ofSpriteAt(102, otherPosition.x,
                    otherPosition.y,
                    secondaryBg);
            secondaryTouchArea.setScale(secondaryScale);
            secondaryTouchArea.expandBounds(plusIcon.getWidth() * secondaryScale, 0f);
        }
    }

    /**
     * The cast makes this a floating-point division, so 3 of 5 energy gives 0.6. Nothing here
     * clamps the result.
     */
    public static float getFillRatio() {
        return (float) EnergySystem.currentEnergy / EnergySystem.maxEnergy;
    }

    /**
     * Each bitmap is disposed only if it was loaded, and every reference is then set to null, so a
     * second call disposes nothing again.
     */
    public void dispose() {
        if (energyBarBg != null)
            energyBarBg.dispose();
        if (energyBarFill != null)
            energyBarFill.dispose();
        if (fuelIcon != null)
            fuelIcon.dispose();
        if (plusIcon != null)
            plusIcon.dispose();
        if (diamondIcon != null)
            diamondIcon.dispose();
        if (timePanel != null)
            timePanel.dispose();
        if (secondaryBg != null)
            secondaryBg.dispose();
        energyBarBg = null;
        energyBarFill = null;
        fuelIcon = null;
        plusIcon = null;
        diamondIcon = null;
        timePanel = null;
        secondaryBg = null;
    }

    public void render(PolygonSpriteBatch batch) {
        // Returning here skips all drawing, so the whole widget is hidden while input is locked.
        if (GameManager.platform.isInputLocked())
            return;
        if (touchArea != null) {
            // The countdown panel is drawn only below max energy, with its lower edge at the bar's
            // top edge, position.y plus half the scaled bar height.
            if (EnergySystem.currentEnergy < EnergySystem.maxEnergy) {
                Bitmap2.drawAt(batch, timePanel,
                        position.x - (timePanel.getWidth() / 2) * scale,
                        position.y +
                                (energyBarBg.getHeight() / 2f) * scale,
                        scale
                );
                // The countdown is centred on position.x and on the panel's vertical middle, at
                // fontScale times timeScale. timeUntilRefill is called once for the text and once
                // for its width.
                timeFont
                        .draw(
                                batch,
                                EnergySystem.timeUntilRefill(),
                                position.x -
                                        timeFont
                                                .getWidth(
                                                        EnergySystem.timeUntilRefill()
                                                ) *
                                                fontScale *
                                                timeScale /
                                                2,
                                position.y +
                                        timePanel.getHeight() /
                                                2f *
                                                scale +
                                        energyBarBg.getHeight() / 2f *
                                                scale -
                                        timeFont.getLineHeight() *
                                                fontScale *
                                                timeScale /
                                                2,
                                fontScale *
                                        timeScale
                        );
            }
            Bitmap2.drawAt(batch, energyBarBg,
                    position.x - (energyBarBg.getWidth() / 2) * scale,
                    position.y - energyBarBg.getHeight() / 2 * scale,
                    scale
            );
            // The width passed is the fill image width times getFillRatio, so a 200-pixel fill at
            // 3 of 5 energy gives 120. Because the left x is fixed, the fill grows from its left
            // end.
            Bitmap2.drawSprite(batch, energyBarFill,
                    position.x - energyBarFill.getWidth() / 2f * scale,
                    position.y -
                            energyBarFill.getHeight() / 2f *
                                    scale,
                    0,
                    0,
                    energyBarFill.getWidth() * getFillRatio(),
                    energyBarFill.getHeight(),
                    255,
                    255,
                    255,
                    255,
                    0,
                    0,
                    0,
                    scale,
                    scale
            );
            // Vertically, the icon's bottom is 0.6 of its height below the bar centre, so it spans
            // from 0.6 below to 0.4 above, scaled.
            Bitmap2.drawAt(batch, fuelIcon,
                    position.x -
                            fuelIcon.getWidth() * fuelXScale * scale -
                            energyBarBg.getWidth() /
                                    2 *
                                    scale,
                    position.y - fuelIcon.getHeight() * fuelScale * scale,
                    scale
            );
            if (!disabled) {
                // The plus icon's left edge is 0.2 icon widths inside the fill's right end, and
                // the icon is vertically centred on the bar.
                Bitmap2.drawAt(batch, plusIcon,
                        position.x +
                                energyBarFill.getWidth() /
                                        2f *
                                        scale -
                                plusIcon.getWidth() * scale * plusScale,
                        position.y - plusIcon.getHeight() / 2f * scale,
                        scale
                );
            }
            // The current energy number is centred on position at fontScale only.
            timeFont
                    .draw(batch, EnergySystem.currentEnergy + "",
                            position.x -
                                    timeFont.getWidth(EnergySystem.currentEnergy + "") *
                                            fontScale /
                                            2,
                            position.y -
                                    timeFont.getLineHeight() *
                                            fontScale /
                                            2,
                            fontScale
                    );
        }
        // Besides its own touch area, this part draws energyBarBg, diamondIcon and measures
        // fuelIcon, all of which are loaded only when position was non-null.
        if (secondaryTouchArea != null) {
            secondaryTouchArea.draw(batch);
            Bitmap2.drawAt(batch, energyBarBg,
                    otherPosition.x -
                            (energyBarBg.getWidth() / 2) * secondaryScale,
                    otherPosition.y -
                            (energyBarBg.getHeight() / 2) * secondaryScale,
                    secondaryScale
            );
            Bitmap2.drawAt(batch, diamondIcon,
                otherPosition.x -
                            fuelIcon.getWidth() * diamondScale * secondaryScale -
                            energyBarBg.getWidth() / 2 * secondaryScale,
                otherPosition.y - diamondIcon.getHeight() * diamondYScale * secondaryScale,
                    secondaryScale
            );
            if (!disabled) {
                // This part is positioned from the touch area's centre rather than from
                // otherPosition.
                Bitmap2.drawAt(batch, plusIcon,
                        secondaryTouchArea.getCenterX() +
                                energyBarBg.getWidth() /
                                        2f *
                                        secondaryScale -
                                plusIcon.getWidth() * secondaryScale * plusScale,
                        secondaryTouchArea.getCenterY() - plusIcon.getHeight() / 2f * secondaryScale,
                        secondaryScale
                );
            }
            // Diamonds.count is centred on the secondary touch area at secondaryTextScale.
            timeFont
                    .draw(batch, "" + Diamonds.count,
                            secondaryTouchArea.getCenterX() -
                                    timeFont.getWidth(Diamonds.count + "") *
                                            secondaryTextScale /
                                            2,
                            secondaryTouchArea.getCenterY() -
                                    timeFont.getLineHeight() *
                                            secondaryTextScale /
                                            2,
                            secondaryTextScale
                    );
        }
    }

    /**
     * Returns true only when a tap lands in one of the two touch areas and the widget is enabled
     * and unlocked. The energy area is tested first, so it takes any tap where the two areas
     * overlap.
     */
    public boolean onTouch(float x, float y) {
        if (disabled)
            return false;
        if (GameManager.platform.isInputLocked())
            return false;
        if (touchArea != null && touchArea.contains(x, y)) {
            // At full energy no screen opens. The tap still counts as handled, and the dialog
            // title uses FuelPack.fuelName lowercased.
            if (EnergySystem.currentEnergy >= EnergySystem.maxEnergy) {
                GameManager.platform.showDialog("Full " + FuelPack.fuelName.toLowerCase(), "Your " + FuelPack.fuelName + " is already full!", false, new DeferredTask("Ok"));
                return true;
            }
            // The params tell screen 20 which animation to play and where the request came from.
            GameManager.updateScreen();
            ObjectMap params = new ObjectMap();
            params.put("animation", "refill_fuel");
            params.put("place", place);
            GameManager.switchScreen(20, params);
            return true;
        }
        if (secondaryTouchArea != null && secondaryTouchArea.contains(x, y)) {
            GameManager.updateScreen();
            ObjectMap params = new ObjectMap();
            params.put("place", place);
            // Screen 19 is QuickDiamondPackScreen, whose addParams reads "place" from these params
            // and falls back to "NA".
            GameManager.switchScreen(19, params);
            return true;
        }
        return false;
    }

    /**
     * Intentionally empty: render reads EnergySystem and Diamonds each time, so there is no state
     * to advance.
     */
    public void update() {
    }
}
