package app.enemies;

import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.enemies.BossWizard;
import app.util.PlatformService;

/**
 * Keeps a pair of wizard clones in step: spawning, defeat, shared health and regrouping.
 */
public class WizardCloneManager
{
    /**
     * All state is static, so only one clone pair exists at a time.
     */
    public static boolean active;

    // Clones
    public static BossWizard first;
    public static BossWizard second;

    // Regroup timer
    public static CooldownTimer timer = new CooldownTimer (5f);public static boolean respawnPending;

    public boolean flag = false;

    /**
     * Leaves timer null; resetState or removeAllClonesFromScene must run before
     * updateCloneRespawnIfNeeded uses it again.
     */
    public static void deallocateAll ()
    {
        if (first != null)
            first._deallocateClass ();
        first = null;

        if (second != null)
            second._deallocateClass ();
        second = null;

        if (timer != null)
            timer.deallocate ();
        timer = null;
    }

    public static void resetState ()
    {
        active = false;
        first = null;
        second = null;
        respawnPending = false;
        timer = new CooldownTimer (5f);
    }

    // ── Clone orchestration ──

    /** Spawns a second wizard at the given wizard's position and adds it to the map. */
    public static void spawnClones (BossWizard original)
    {
        active = true;
        first = original;

        // The clone starts at the same spot with the same HP.
        second = new BossWizard (first.position.x, first.position.y);
        second.HP = first.HP;

        assignCloneArena();
        // Needs both clones set, since it writes to each.
        alternateDefeatPair ();

        second.gameObject = second;

        // Added to both lists so it is stored and updated.
        GameState.gameMap.objectList.add (second);
        GameState.gameMap.activeObjects.add (second);
    }

    /** Marks the defeated clone for removal and forgets both. */
    public static void onDefeat ()
    {
        // active is cleared even when the references are already gone; removal happens only while
        // both exist.
        active = false;

        if (areBothAlive ())
        {
            // Mark defeated clone for removal
            if (first.isDefeated)
                first.remove = true;
            else if (second.isDefeated)
                second.remove = true;

            clearWizardReferences ();
        }
    }

    public static void clearWizardReferences ()
    {
        first = null;
        second = null;
    }

    public static boolean areBothAlive ()
    {
        return first != null && second != null;
    }

    public static void playGroupLaughSound ()
    {
        if (!areBothAlive ())
            return;

        first.playLaugh ();
        first.startLaughAnimation ();
        second.playLaugh ();
        second.startLaughAnimation ();
    }

    /** Randomly picks which clone is the defeated one. */
    public static void alternateDefeatPair ()
    {
        // Exactly one clone is marked defeated.
        boolean firstDies = PlatformService.randomBoolean ();
        first.isDefeated = firstDies;
        second.isDefeated = !firstDies;
    }

    /** Marks the defeated clone for removal. */
    public static void removeDefeatedCloneFromScene ()
    {
        if (!areBothAlive ())
            return;

        if (first.isDefeated)
            first.remove = true;
        else if (second.isDefeated)
            second.remove = true;
    }

    public static void removeAllClonesFromScene ()
    {
        clearWizardReferences ();
        active = false;
        respawnPending = false;
        timer = new CooldownTimer (5f);
    }

    /** Gives the defeated clone the other's HP, then picks new roles. */
    public static void swapDefeatedWithSurvivor ()
    {
        // Only one flag is true, so the second branch never overwrites the first, e.g. a defeated
        // clone at 40 HP takes the survivor's 70.
        if (first.isDefeated)
            first.HP = second.HP;

        if (second.isDefeated)
            second.HP = first.HP;

        alternateDefeatPair ();
        first.pickNextMode ();
        second.pickNextMode ();
    }

    /** Moves both clones until they reach their targets, then turns them to face apart. */
    public static void updateCloneRespawnIfNeeded ()
    {
        if (!active || !respawnPending)
            return;

        updateSingleClone (first);
        updateSingleClone (second);

        // Ends the regroup on expiry even if the clones have not reached their targets.
        if (timer.tickAndCheckExpired())
            respawnPending = false;

        if (!first.isNearTarget ())
            first.applyVelocity ();

        if (!second.isNearTarget ())
            second.applyVelocity ();

        // Repeats on every update while both are near, until respawnPending clears.
        if (first.isNearTarget () && second.isNearTarget ())
        {
            first.startHurtAnimation ();
            first.facingDirection = 1;

            second.startHurtAnimation ();
            // The clones always end up facing opposite ways.
            second.facingDirection = -first.facingDirection;
        }
    }

    public static void updateSingleClone (BossWizard wizard)
    {
    }

    public static void assignCloneArena ()
    {
        second.arenaBounds = first.arenaBounds;
    }
}
