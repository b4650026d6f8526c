/*
 * Spawns a treasure drop when a boss dies and moves it either along a launch arc or in a straight
 * line set from the player's position. The static spawn methods build the object, set its velocity
 * and register it in the map's entity and game-object lists. update then moves it each frame with
 * steps scaled by gravity, and flags it for removal once the pickup is collected.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Vector22;
import com.taltavik.platform.DictionaryKeyValue;

public class TreasureAfterBossDeath extends TreasurePickUps {
    public boolean deallocating = false;
    /**
     * Serves both as the fall rate and as a time scale on every position step, so all motion runs
     * at half the stored velocity.
     */
    public float gravity = 0.5f;
    public boolean launched;

    public TreasureAfterBossDeath(float x, float y, int type, DictionaryKeyValue<String, String> data) {
        super(x, y, type, data);
    }

    static public void registerWithLists(TreasureAfterBossDeath obj) {
        ViewGameplay.map.entities.add(obj);
        ViewGameplay.map.gameObjects.add(obj);
    }

    /**
     * Launches at 60 degrees under unit gravity, solving the speed from the horizontal and
     * vertical gaps between the player and the target point. Example: a gap of 400 across and 0
     * down gives 0.25*400²/(400*1.732) ≈ 57.7; its square root ≈ 7.6, divided by cos 60 ≈ 15.2, so
     * velocity ≈ (7.6, -13.2).
     */
    static public void setBallisticVelocity(float targetX, float targetY, TreasureAfterBossDeath obj) {
        float angleInDegrees = 60;
        float gravity = 1f;

        Point player = new Point(ViewGameplay.player.position);

        float xRange = Math.abs(player.x - targetX);
        float yRange = Math.abs(player.y - targetY);

        float squaredSpeed = (float) (0.25 * xRange * xRange * gravity / (xRange * Utility.tanDegrees(angleInDegrees) + yRange));

        float initialSpeed = (float) ((1 / Utility.cosDegrees(60)) * Math.sqrt(squaredSpeed));

        obj.velocity = new Point(initialSpeed * Utility.cosDegrees(angleInDegrees), -initialSpeed * Utility.sinDegrees(angleInDegrees));

        // The angle math yields a rightward launch, flipped when the object lies to the right of
        // the player.
        if (obj.position.x > player.x) {
            obj.velocity.x *= -1;
        }
    }

    static public void setVelocityTowardPlayer(TreasureAfterBossDeath obj) {
        Vector22 bossLoc = new Vector22();
        bossLoc.x = obj.position.x;
        bossLoc.y = obj.position.y;
        Vector22 playerPos = new Vector22();
        playerPos.x = ViewGameplay.player.position.x;
        playerPos.y = ViewGameplay.player.position.y;
        Vector22 bossToPlayerDist = Vector22.difference(bossLoc, playerPos);
        // The unit direction is scaled by 20 on each axis. With update's 0.5 step factor, each
        // axis moves by up to 10 units per frame.
        bossToPlayerDist.normalize();
        float moveX = 20;
        float moveY = 20;
        obj.velocity = new Point(moveX * bossToPlayerDist.x, moveY * bossToPlayerDist.y);
        // launched switches update to straight-line motion with no gravity.
        obj.launched=true;
    }

    static public TreasureAfterBossDeath spawnWithArc(float x, float y, int type) {
        TreasureAfterBossDeath tau = new TreasureAfterBossDeath(x, y, type, null);
        // The self-reference is set before the velocity is assigned and the object is registered
        // in the lists.
        tau.gameObject = tau;
        setBallisticVelocity(x, y, tau);
        registerWithLists(tau);
        return tau;
    }

    static public TreasureAfterBossDeath spawnTowardPlayer(float x, float y, int type) {
        TreasureAfterBossDeath tau = new TreasureAfterBossDeath(x, y, type, null);
        tau.gameObject = tau;
        setVelocityTowardPlayer(tau);
        registerWithLists(tau);
        return tau;
    }

    @Override
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public boolean onCollision(GameObject anotherGameObject) {
        Debug.log("Collision");
        return super.onCollision(anotherGameObject);
    }

    public void applyGravity() {
        // Speed grows by 0.25 per frame, and position moves by half of it.
        velocity.y += gravity * 0.5f;
        position.y += velocity.y * gravity;
    }

    @Override
    public void update() {
        if (launched) {
            position.x += velocity.x * gravity;
            position.y += velocity.y * gravity;
        } else {
            position.x += velocity.x * gravity;
            applyGravity();
        }

        collision.updateBounds();
        animation.update();
        // The spine root bone and the collider are rescaled to 1.5 every frame; any exception is
        // logged and the frame continues.
        try {
            animation.spineSkeleton.skeleton.getRootBone().setScale(1.5f);
            collision.boxCollider.setScale(1.5f);
        } catch (Exception e) {
            Debug.log("Error While applying scale in TreasurePickUp");
        }
        if (collected) {
            remove = true;
        }
    }

}
