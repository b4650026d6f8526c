/*
 * Runs a two-wizard boss phase in which a second BossWizard copies the first one's position, HP
 * and arenaBounds, and a random pick each round marks one of the pair as isDefeated. All state is
 * static, so a single pair exists at a time. spawnMirror must run before the sync, update and
 * removal helpers, because those read both wizards without null checks (removeInactiveWizard,
 * endBoss and refreshWizards check through hasBothWizards). update moves the pair only while
 * active and swapPending are both true, and swapTimer ends each swap window. reset and clearAll
 * drop the references and make a fresh timer, while deallocate also frees the wizards and the
 * timer.
 */
package com.taltavik.newgameproject.enemies;

import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class BossWizardManager {

    /**
     * Set by spawnMirror and cleared by endBoss, reset and clearAll; update does nothing while it
     * is false.
     */
    public static boolean active = false;


    public static BossWizard primaryWizard;
    public static BossWizard mirrorWizard;

    /**
     * Must be true for update to run; it is cleared when swapTimer.tick() returns true.
     */
    public static boolean swapPending = false;

    public static FrameTimer swapTimer = new FrameTimer(5);

    public boolean enabled = false;


    // ------------------- MEMORY -------------------

    public static void deallocate() {
        // Each wizard frees its own resources before its reference is dropped; this leaves
        // swapTimer null until reset or clearAll builds a new one.
        if (primaryWizard != null) primaryWizard._deallocateClass();
        primaryWizard = null;

        if (mirrorWizard != null) mirrorWizard._deallocateClass();
        mirrorWizard = null;

        if (swapTimer != null) swapTimer.releaseLock();
        swapTimer = null;
    }

    // ------------------- RESET -------------------

    public static void reset() {
        active = false;

        primaryWizard = null;
        mirrorWizard = null;

        swapPending = false;
        swapTimer = new FrameTimer(5);
    }

    // ------------------- SYNC -------------------

    public static void syncState() {
        // Both wizards must exist before this runs. After it, the mirror holds the primary's
        // arenaBounds value.
        mirrorWizard.arenaBounds = primaryWizard.arenaBounds;
    }

    // ------------------- SPAWN -------------------

    public static void spawnMirror(BossWizard primary) {

        active = true;

        primaryWizard = primary;

        // The mirror starts on the primary's exact spot, so the two cannot be told apart by
        // position.
        mirrorWizard = new BossWizard(
                primaryWizard.position.x,
                primaryWizard.position.y
        );
        mirrorWizard.HP = primaryWizard.HP;
        // Must follow creation of the mirror, because syncState reads mirrorWizard.
        syncState();

        // Done before the mirror is added to the map, so it already carries a defined isDefeated
        // value on its first frame there.
        assignActiveWizard();

        mirrorWizard.gameObject = mirrorWizard;

        ViewGameplay.gameMap.gameObjects.add(mirrorWizard);
        ViewGameplay.gameMap.entities.add(mirrorWizard);
    }

    // ------------------- END -------------------

    public static void endBoss() {

        active = false;

        if (hasBothWizards()) {

            // After assignActiveWizard exactly one of the pair has isDefeated set, so at most one
            // wizard is flagged for removal.
            if (primaryWizard.isDefeated) {
                primaryWizard.remove = true;
            } else if (mirrorWizard.isDefeated) {
                mirrorWizard.remove = true;
            }

            clearWizards();
        }
    }

    // ------------------- HELPERS -------------------

    public static void clearWizards() {
        primaryWizard = null;
        mirrorWizard = null;
    }

    public static boolean hasBothWizards() {
        return (primaryWizard != null && mirrorWizard != null);
    }

    public static void refreshWizards() {
        if (hasBothWizards()) {
            primaryWizard.startLaugh();

            mirrorWizard.startLaugh();
        }
    }

    // Randomly picks which of the two wizards is the fake one
    public static void assignActiveWizard() {
        boolean primaryActive = PlatformService.randomBoolean();

        // The two flags are always opposite, so exactly one wizard has isDefeated true after this
        // call.
        primaryWizard.isDefeated = primaryActive;
        mirrorWizard.isDefeated = !primaryActive;
    }

    public static void removeInactiveWizard() {
        if (hasBothWizards()) {
            if (primaryWizard.isDefeated) {
                primaryWizard.remove = true;
            } else if (mirrorWizard.isDefeated) {
                mirrorWizard.remove = true;
            }
        }
    }

    public static void clearAll() {
        clearWizards();
        active = false;
        swapPending = false;
        swapTimer = new FrameTimer(5);
    }

    // ------------------- UPDATE -------------------

    public static void syncAndUpdate() {

        // The wizard marked isDefeated takes the other one's HP, so both carry the same HP before
        // the next random pick.
        if (primaryWizard.isDefeated)
            primaryWizard.HP = mirrorWizard.HP;

        if (mirrorWizard.isDefeated)
            mirrorWizard.HP = primaryWizard.HP;

        assignActiveWizard();

        primaryWizard.pickNextMode();
        mirrorWizard.pickNextMode();
    }

    public static void update() {

        if (!active || !swapPending)
            return;

        process(primaryWizard);
        process(mirrorWizard);

        if (swapTimer.tick())
            swapPending = false;


        if (!primaryWizard.isNearTarget())
            primaryWizard.applyVelocity();

        if (!mirrorWizard.isNearTarget())
            mirrorWizard.applyVelocity();

        // Once both are in place, they face opposite directions
        if (primaryWizard.isNearTarget() && mirrorWizard.isNearTarget()) {
            primaryWizard.startHurtAnimation();
            primaryWizard.facingDirection = 1;

            mirrorWizard.startHurtAnimation();
            // The mirror always ends up facing -1, the opposite of the primary's fixed 1.
            mirrorWizard.facingDirection = -primaryWizard.facingDirection;
        }
    }

    public static void process(BossWizard wizard) {

    }

}
