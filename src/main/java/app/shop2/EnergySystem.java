package app.shop2;

import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.GameManager;
import app.bitmap.MathUtil;
import app.bitmap.SpriteFont;
import app.utility.Preferences2;
import app.utility.Registry;
import billing.AdSessionManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class EnergySystem {

    // ========================================================================
    // CONFIGURATION (Loaded from RemoteConfig)
    // ========================================================================
    
    public static int maxEnergy = 100;
    public static int costPerLevel = 40;
    /**
     * Stays zero until applySubscription() runs with the system active.
     */
    public static float minutesPerEnergy;


    // ========================================================================
    // RUNTIME STATE
    // ========================================================================

    public static int currentEnergy = 0;
    /**
     * Zero means the timer was never started; regenerate() and restoreRefillTime() then seed it
     * with the current time.
     */
    public static long lastRefillTime = 0; // Epoch millis
    
    
    public static Bitmap2 energyTexture;
    public static SpriteFont messageFont;

    // ========================================================================
    // FLAGS & TOGGLES
    // ========================================================================
    public static boolean active;
    public static boolean visible;
    public static boolean ready;

    // ========================================================================
    // LAYOUT DATA
    // ========================================================================
    public static Outline spotView;
    public static Registry spotData = new Registry();
    public static Vector2 anchor = new Vector2();

    // ========================================================================
    // CONFIGURATION VALUES
    // ========================================================================
    public static int refillPrice;
    public static int maxEnergyBase, maxEnergySubscribed;
    public static int costBase, costSubscribed;
    public static int refillPriceBase, refillPriceSubscribed;
    public static float minutesBase, minutesSubscribed;

    // =========================================================================================
    // PUBLIC API
    // =========================================================================================
/**
 * Reads the energy system configuration from remote config, restores the saved energy,
 * diamonds and refill timer, and loads the gem shop and the spot layouts.
 * Leaves the system inactive when no configuration is present.
 */
public static void load() {
        String data = RemoteConfigManager.getString("EnergySystem", "");

        if (data == null || data.equals("")) {
            active=false;
            return;
        }


        JsonValue json = new JsonReader().parse(data);

        // Must be set before applySubscription(), which changes nothing while inactive.
        active = json.getBoolean("active");

        //energy values
        maxEnergyBase = json.getInt("max_energy");
        maxEnergySubscribed = json.getInt("max_energy_with_subscription");

        //cost per level
        costBase = json.getInt("energy_cost_per_level");
        costSubscribed = json.getInt("energy_cost_per_level_with_subscription");

        //refill price
        refillPriceBase = json.getInt("energy_refill_price");
        refillPriceSubscribed = json.getInt("energy_refill_price_with_subscription");

        //minutes to get one energy
        minutesBase = json.getFloat("time_for_one_energy_in_mins");
        minutesSubscribed = json.getFloat("time_for_one_energy_in_mins_with_subscription");

        // Runs before the saved energy is read, so the default and the clamp below use the chosen
        // maximum.
        applySubscription();

        // A first launch starts full. A stored zero is kept as is and not saved again.
        currentEnergy = Integer.parseInt(Preferences2.get("current_energy", "" + maxEnergy));
        if (currentEnergy != 0) {
            if (currentEnergy > maxEnergy) {
                currentEnergy = maxEnergy;
            }
            saveEnergy();
        }

        Diamonds.load(json.getString("defaultDiamonds", "0"));

        lastRefillTime = Long.parseLong(Preferences2.get("last_refill_time_in_millisecond", "0"));
        // With no stored timer the energy is filled and the timer starts now.
        if (lastRefillTime == 0)
            refillFull();

        // After refillFull() the stored time is now, so a first launch credits nothing here.
        restoreRefillTime();

        //gem shop
        GemShop.load(json.m("gemShop"));
        
        if (json.z("spotData")) {
            JsonValue spotJson = json.m("spotData");
          for (int i = 0; i<spotJson.size; i++) {
                JsonValue jsonValue = spotJson.l(i);
                // Layouts are keyed by each child's name under spotData.
                spotData.put(jsonValue.name, new SpotLayout(jsonValue));
            }
        }
        ready = true;
    }


/**
 * Per-frame tick: updates the spot view while no screen is open, then regenerates energy.
 * Does nothing when the system is disabled.
 */
public static void update() {
        if (!isEnabled()) return;

    // The spot view updates only with no screen open, but regeneration runs whatever screen is
    // shown.
    if (spotView != null && GameManager.currentScreen == null) {
            spotView.update();
        }
    if (!isEnabled()) return;
    regenerate();
}

/**
 * Draws the spot view while no screen is open or while the flying orb screen is shown.
 * Does nothing when the system is disabled.
 */
public static void render(PolygonSpriteBatch batch) {
        if (!isEnabled()) return;

    // Also drawn during the flying orb screen, while update() and handleTouch() leave the view
    // alone there.
    if (spotView != null && (GameManager.currentScreen==null || isFlyingOrbScreen()))
            spotView.render(batch);
}

/**
 * True when the remote configuration turned the system on.
 */
public static boolean isEnabled() {
        return active;
    }

/**
 * Clears the runtime state so that a later load() starts clean.
 */
public static void reset() {
        // Configuration values, the refill timer and spotData are not cleared here.
        ready = false;
        currentEnergy = 0;
        messageFont = null;
        energyTexture = null;
        active = false;
        spotView = null;
    }

//Cleanup
/**
 * Releases the spot view.
 */
public static void disposeSpot() {
        if (spotView != null) {
            spotView.dispose();
        }
        spotView = null;
    }

//Timer data
/**
 * Formatted time left until the next energy is regenerated.
 */
public static String timeUntilRefill() {
        // Example: with 5 minutes per energy and 2 minutes elapsed, 300000 − 120000 = 180000 ms
        // remain.
        long next = (long) (EnergySystem.minutesPerEnergy * 60 * 1000L) - (System.currentTimeMillis() - lastRefillTime);
        return MathUtil.formatTime(next);
    }

/**
 * Fills energy to the maximum and restarts the refill timer.
 */
public static void refillFull() {
        currentEnergy = maxEnergy;
        saveEnergy();
        saveRefillTime();
    }

/**
 * Persists currentEnergy under "current_energy".
 */
public static void saveEnergy() {
        Preferences2.put("current_energy", currentEnergy + "");
    }

/**
 * Starts a new refill window from now and persists it.
 */
public static void saveRefillTime() {

        Preferences2.put("last_refill_time_in_millisecond", System.currentTimeMillis() + "");
        lastRefillTime = System.currentTimeMillis();
    }

/**
 * Picks the base or the subscription values for maxEnergy, costPerLevel, refillPrice and
 * minutesPerEnergy, then clamps a non-zero energy to the new maximum and persists it.
 */
public static void applySubscription() {
        // While inactive this changes nothing, leaving the defaults (maxEnergy 100, costPerLevel
        // 40, minutesPerEnergy 0).
        if (EnergySystem.active) {
            if (AdSessionManager.isSubscribed()) {
                EnergySystem.maxEnergy = maxEnergySubscribed;
                EnergySystem.costPerLevel = costSubscribed;
                EnergySystem.refillPrice = refillPriceSubscribed;
                EnergySystem.minutesPerEnergy = minutesSubscribed;
            } else {
                EnergySystem.maxEnergy = maxEnergyBase;
                EnergySystem.costPerLevel = costBase;
                EnergySystem.refillPrice = refillPriceBase;
                EnergySystem.minutesPerEnergy = minutesBase;
            }

            // A lower maximum, e.g. after the subscription ends, trims the energy; a zero energy
            // is left unsaved.
            if (currentEnergy != 0) {
                if (currentEnergy > maxEnergy) {
                    currentEnergy = maxEnergy;
                }
                saveEnergy();
            }
        }
    }

/**
 * True while the flying orb screen is the current screen.
 */
public static boolean isFlyingOrbScreen() {
        return GameManager.currentScreen != null && GameManager.currentScreen.id == 21;
    }

/**
 * Takes the cost of a level from the energy, never going below zero.
 * Starts the refill timer when the energy was full.
 */
public static void consumeEnergy() {
    // regenerate() does nothing while full, so the stored start is old; restarting it here keeps
    // an energy from being credited at once after the first spend.
    if (currentEnergy == maxEnergy) {
            saveRefillTime();
        }
        // Example with a cost of 40: 100 becomes 60, and 30 becomes 0.
        currentEnergy -= costPerLevel;
        if (currentEnergy < 0) {
            currentEnergy = 0;
        }
        saveEnergy();
    }

/**
 * Passes a touch to the spot view while no screen is open.
 */
public static boolean handleTouch(float x, float y) {
        // No touch reaches the spot view while any screen, the flying orb screen included, is
        // open.
        if (GameManager.currentScreen != null) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }
        if (isFlyingOrbScreen()) {
            return false;
        }
        if (spotView != null) {
            return spotView.handleTouch(x, y);
        }
        return false;
    }


    // =========================================================================================
    // INTERNAL HANDLERS
    // =========================================================================================

/**
 * Adds one energy once a refill window has passed and restarts the timer.
 * Seeds the timer with the current time when it was never set.
 */
public static void regenerate() {
        // Nothing accrues at or above the maximum.
        if (EnergySystem.currentEnergy >= maxEnergy)
            return;

        if (EnergySystem.lastRefillTime == 0) {
            EnergySystem.lastRefillTime = System.currentTimeMillis();
            Preferences2.put("last_refill_time_in_millisecond", EnergySystem.lastRefillTime + "");
            return;
        }
        float timeToGenerate = minutesPerEnergy;
        // At most one energy per call; the window restarts from now, so time past the end of the
        // window is not carried over.
        if ((System.currentTimeMillis() - lastRefillTime) / (60 * 1000f) > timeToGenerate) {
            EnergySystem.currentEnergy++;
            if (EnergySystem.currentEnergy > maxEnergy)
                EnergySystem.currentEnergy = maxEnergy;
            saveRefillTime();
            saveEnergy();
        }
    }

/**
 * Credits every refill window that passed while the game was closed, clamps to the maximum,
 * and stores a timer start that keeps the unfinished part of the current window.
 */
public static void restoreRefillTime() {
        lastRefillTime = Long.parseLong(Preferences2.get("last_refill_time_in_millisecond", "0"));
        if (lastRefillTime == 0) {
            lastRefillTime = System.currentTimeMillis();
            Preferences2.put("last_refill_time_in_millisecond", lastRefillTime + "");
            return;
        }
        float timeToGenerate = minutesPerEnergy;
        float timePassed = System.currentTimeMillis() - lastRefillTime;
        // Example: with 5 minutes per energy, 17 minutes closed credit 17 / 5 = 3 energies, with 2
        // minutes left over.
        if (timeToGenerate > 0 && timePassed / (60 * 1000f) > timeToGenerate) {
            currentEnergy = currentEnergy + ((int) (timePassed / (60 * 1000f) / timeToGenerate));
            long remainingTime = (long) (timePassed % (timeToGenerate * 60 * 1000L));

            if (currentEnergy > maxEnergy)
                currentEnergy = maxEnergy;

            saveEnergy();
            // Stores now minus the leftover, so in the example the next energy is due 3 minutes
            // after launch.
            lastRefillTime = System.currentTimeMillis() - remainingTime;
            Preferences2.put("last_refill_time_in_millisecond", lastRefillTime + "");
        }
    }

/**
 * Positions and scales of the energy and diamond bars for one spot.
 * Positions are read as "x,y"; every key is optional.
 */
public static class SpotLayout {
    public Camera2 energyBarPosition;
    public Camera2 diamondBarPosition;

    public float energyBarScale;
    public float diamondBarScale;
    public float fontScaleDiamond;
    public float fontScaleEnergy;
    public float timeFontScale;


    public SpotLayout(JsonValue jsonValue) {
        if (jsonValue.z("energyBarPosition")) {
            String[] split = jsonValue.getString("energyBarPosition").split(",");
            // Coordinates must be integers: "12.5,3" or a value without a comma makes parsing
            // throw. A missing key leaves the position null and a scale at 0.
            energyBarPosition = new Camera2(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
        if (jsonValue.z("diamondBarPosition")) {
            String[] split = jsonValue.getString("diamondBarPosition").split(",");
            diamondBarPosition = new Camera2(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
        if (jsonValue.z("energyBarScale")) {
            energyBarScale = jsonValue.getFloat("energyBarScale");
        }
        if (jsonValue.z("diamondBarScale")) {
            diamondBarScale = jsonValue.getFloat("diamondBarScale");
        }
        if (jsonValue.z("fontScaleDiamond")) {
            fontScaleDiamond = jsonValue.getFloat("fontScaleDiamond");
        }
        if (jsonValue.z("fontScaleEnergy")) {
            fontScaleEnergy = jsonValue.getFloat("fontScaleEnergy");
        }
        if (jsonValue.z("timeFontScale")) {
            timeFontScale = jsonValue.getFloat("timeFontScale");
        }
    }
}
}
