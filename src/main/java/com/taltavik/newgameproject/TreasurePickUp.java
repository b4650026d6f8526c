/*
 * Spawns a collectible that flies toward the player and removes itself once it has been collected.
 * createArc and createHoming link the object to itself, set its velocity through launchArc or
 * launchHoming, and register it in the map's gameObjects and spawnedObjects lists. Each update
 * moves it by velocity times timeStep. Gravity is applied only when the pickup was not launched as
 * homing.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Vector22;
import app.debug.DebugManager;
import util.KeyValueMap;

public class TreasurePickUp extends TreasurePickUp2 {

    public boolean launched;
    public boolean disposing;
    public float timeStep;

    public TreasurePickUp(float x, float y, int id, KeyValueMap map) {
        super(x, y, id, map);
        disposing = false;
        timeStep = 0.5f;
    }

    public static void addToLists(TreasurePickUp p) {
        ViewGameplay.gameMap.gameObjects.add(p);
        ViewGameplay.gameMap.spawnedObjects.add(p);
    }

    // Aims the pickup at the player along a 60 degree arc.
    public static void launchArc(float x, float y, TreasurePickUp p) {
        Point pp = new Point(ViewGameplay.player.position);
        float dx = Math.abs(pp.x - x);
        float dy = Math.abs(pp.y - y);
        float theta = 60;
        double dxd = dx;
        // Solves for the launch speed at a fixed 60 degree angle. With dx 100 and dy 0, Vv is
        // 0.25*10000/(100*1.732) ≈ 14.43 and v0 = sqrt(14.43)/cos60 ≈ 7.60, which gives a velocity
        // of about (3.80, -6.58).
        float Vv = (float) (0.25 * dxd * dxd / (dx * Utility.tanDeg(theta) + dy));
        float v0 = (float) (1.0f / Utility.cosDeg(theta) * Math.sqrt(Vv));
        Point pos = new Point(Utility.cosDeg(theta) * v0, -v0 * Utility.sinDeg(theta));
        p.velocity = pos;
        // The distances are absolute, so horizontal speed comes out positive and is flipped here
        // when the pickup starts to the right of the player.
        if (p.position.x > pp.x) {
            p.velocity.x *= -1;
        }
    }

    public static void launchHoming(TreasurePickUp p) {
        Vector22 v1 = new Vector22();
        v1.x = p.position.x;
        v1.y = p.position.y;
        Vector22 v2 = new Vector22();
        v2.x = ViewGameplay.player.position.x;
        v2.y = ViewGameplay.player.position.y;
        Vector22 dir = Vector22.difference(v1, v2);
        dir.normalize();
        // Speed is fixed at 20 whatever the distance; setting launched makes update skip gravity.
        float magnitude = 20;
        p.velocity = new Point();
        p.velocity.x = dir.x * magnitude;
        p.velocity.y = dir.y * magnitude;
        p.launched = true;
    }

    public static TreasurePickUp createArc(float x, float y, int id) {
        TreasurePickUp obj = new TreasurePickUp(x, y, id, null);
        obj.gameObject = obj;
        launchArc(x, y, obj);
        addToLists(obj);
        return obj;
    }

    public static TreasurePickUp createHoming(float x, float y, int id) {
        TreasurePickUp obj = new TreasurePickUp(x, y, id, null);
        obj.gameObject = obj;
        launchHoming(obj);
        addToLists(obj);
        return obj;
    }

    @Override
    public void _deallocateClass() {
        // Blocks re-entry while the parent deallocation runs, then clears the flag.
        if (disposing) return;
        disposing = true;
        super._deallocateClass();
        disposing = false;
    }

    @Override
    public boolean onCollision(GameObject other) {
        DebugManager.logInfo("Collision");
        return super.onCollision(other);
    }

    public void applyGravity() {
        // At timeStep 0.5 this adds 0.25 to the vertical speed before moving. The arc example goes
        // from -6.58 to -6.33 and rises about 3.17 on its first step.
        velocity.y += 0.5f * timeStep;
        position.y += velocity.y * timeStep;
    }

    @Override
    public void update() {
        if (launched) {
            position.x += velocity.x * timeStep;
            position.y += velocity.y * timeStep;
        } else {
            position.x += velocity.x * timeStep;
            applyGravity();
        }
        collision.updateBounds();
        animation.update4();
        try {
            // Any exception while scaling is logged and swallowed, so update still reaches the
            // collected check.
            animation.renderer.skeleton.m().x(1.5f);
            collision.boxCollider.setScale(1.5f);
        } catch (Exception e) {
            DebugManager.logInfo("Error While applying scale in TreasurePickUp");
        }
        if (collected) {
            remove = true;
        }
    }
}
