/*
 * Drives a path-following angler fish enemy that carries a list of lights along with it. Each
 * frame, updateEnemy either steers it along its path or, once it is dead, lets it fall. moveLights
 * shifts the lights by the same step. Finished animations hand over to each other through
 * animationStateComplete, so the swim speed rises and falls with them. Hits go through onFloorHit,
 * and _deallocateClass releases the lights before the base class.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyAnglerFish extends Enemy {
    /**
     * 2 selects the moveOnPath branch and a random start heading in initialize; any other value
     * uses followPath with speed easing.
     */
    public int fishType;
    public boolean isDeallocatingEnemyAnglerFish = false;
    /**
     * Starts empty in the constructor and is moved every frame by moveLights; it is set to null on
     * deallocation.
     */
    public ArrayList<StaticLight> lights;

    public EnemyAnglerFish(float position, float position2, int type, DictionaryKeyValue<String, String> keyValueData) {
        this(position, position2, type);
        loadAttributes(keyValueData);
    }

    @Override
    public void animationEvent(int eventId, float normalisedTime, String name) {

    }

    @Override
    public void onFrozenHit(boolean changeState) {
        // Passes false to the base class whatever changeState is, and then stops the player from
        // picking up the frozen fish.
        super.onFrozenHit(false);
        canPlayerPickup = false;
    }

    @Override
    public boolean onSubCollision(GameObject anotherGameObject) {
        return false;
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch pbb, Point cameraOffset) {
        SpineSkeleton.renderAt(pbb, animation.spineSkeleton.skeleton, cameraOffset);
        if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        if (collision != null) collision.draw(pbb, cameraOffset);
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry if the base class's teardown calls back into this method. It is
        // reset at the end, so a later call runs again.
        if (isDeallocatingEnemyAnglerFish) return;
        isDeallocatingEnemyAnglerFish = true;
        if (lights != null) {
            // Null entries are skipped, and each light is torn down before the list is cleared and
            // dropped.
            for (int i = 0; i < lights.size(); i++) {
                if (lights.get(i) != null)
                    ((StaticLight) lights.get(i))._deallocateClass();
            }
            lights.clear();

        }
        lights = null;
        super._deallocateClass();
        isDeallocatingEnemyAnglerFish = false;
    }

    @Override
    public void animationStateComplete(int animationIndex) {
        // HURT returns to SWIM. SWIM and SLOW_SWIM each start the other, so the fish keeps
        // alternating between fast and slow phases, which updateEnemy turns into speed changes.
        if (animationIndex == Constants.ANGLER_FISH_HURT) {
            animation.play(Constants.ANGLER_FISH_SWIM, true, -1);
        }
        if (animationIndex == Constants.ANGLER_FISH_SLOW_SWIM) {
            animation.play(Constants.ANGLER_FISH_SWIM, true, 15);
        } else if (animationIndex == Constants.ANGLER_FISH_SWIM) {
            animation.play(Constants.ANGLER_FISH_SLOW_SWIM, true, 3);
        }
    }

    @Override
    public void initialize() {
        // Only type 2 gets a heading, and it is randomInt(36) scaled by 10. A roll of 9 gives
        // targetAngle 90, and velocity becomes its cosine and sine.
        if (fishType == 2) {
            targetAngle = PlatformService.randomInt(36) * 10;
            velocity.x = Utility.cos(targetAngle);
            velocity.y = Utility.sin(targetAngle);
        }
    }

    @Override
    public void takeDamageFromJumpOver(int jumpOverDamage) {
        // Jump-over damage is handled the same way as a floor hit.
        onFloorHit(jumpOverDamage, Constants.ANGLER_FISH_HURT);
    }

    @Override
    public void onFloorHit(int floorHitDamage, int sensorCollisionAnim) {
        // animationId is compared with animation constants, so here it is the current animation.
        // Hits are ignored while the fish is hurt or dying.
        if ((animation.animationId != Constants.ANGLER_FISH_DIE) && (animation.animationId != Constants.ANGLER_FISH_HURT)) {
            // sensorCollisionAnim is never used here, so every surviving hit plays
            // ANGLER_FISH_HURT. With 3 HP, a damage of 1 leaves 2 and plays the hurt animation,
            // while a damage of 3 leaves 0 and plays the death animation.
            HP -= floorHitDamage;
            if (HP > 0) {
                animation.play(Constants.ANGLER_FISH_HURT, true, 1);
            } else {
                playDeathAnim(Constants.ANGLER_FISH_DIE);
            }
        }
    }

    @Override
    public void onSpecialAnim(int specialAnim) {
        // The special animation value is used as the damage amount.
        onFloorHit(specialAnim, Constants.ANGLER_FISH_HURT);
    }

    @Override
    public void updateEnemy() {
        if (isAlive) {
            // A living fish with no path does not move and its lights stay put; only the animation
            // and the collider update.
            if (path != null) {

                if (fishType == 2) {
                    moveOnPath();
                } else {
                    followPath();
                    // During SLOW_SWIM the speed closes 1% of the gap to 0.3 each frame, and
                    // during SWIM it closes 10% of the gap to 4. With a linear lerp, a speed of 4
                    // falls to 3.963 after one slow frame.
                    if (animation.animationId == Constants.ANGLER_FISH_SLOW_SWIM)
                        movementSpeed = Utility.lerp(movementSpeed, 0.3f, 0.01f);
                    else if (animation.animationId == Constants.ANGLER_FISH_SWIM)
                        movementSpeed = Utility.lerp(movementSpeed, 4f, 0.1f);
                }
                // Runs after the speed update, so the lights move by this frame's speed.
                moveLights();
            }
        } else {

            // A frozen dead fish stays where it is: no gravity and no death progress.
            if (!froze) {
                applyGravity();
                updateDeath();
            }
        }
        // Runs in every state, so the animation and collider bounds stay current even while dying
        // or frozen.
        animation.update();
        collision.updateBounds();
    }

    /**
     * Adds movementSpeed times velocity to each light's position and to its left, right, top and
     * bottom bounds, so the light box keeps its size. At speed 4 with velocity (0, 1), every light
     * moves 4 along y.
     */
    public final void moveLights() {
        if (lights != null) {
            for (int i = 0; i < lights.size(); i++) {
                ((StaticLight) lights.get(i)).position.x += (movementSpeed * velocity.x);
                ((StaticLight) lights.get(i)).left += (movementSpeed * velocity.x);
                ((StaticLight) lights.get(i)).right += (movementSpeed * velocity.x);

                ((StaticLight) lights.get(i)).position.y += (movementSpeed * velocity.y);
                ((StaticLight) lights.get(i)).top += (movementSpeed * velocity.y);
                ((StaticLight) lights.get(i)).bottom += (movementSpeed * velocity.y);
            }
        }
    }

    public EnemyAnglerFish(float x, float y, int type) {
        super(3, 1, Constants.ANGLER_FISH_DIE, Constants.ANGLER_FISH_HURT, Constants.ANGLER_FISH_HURT);
        ID = 230;
        position = new Point(x, y);
        facingDirection = 1;
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.anglerFishAtlas, BitmapCacher.anglerFishSkeletonData));
        animation.play(Constants.ANGLER_FISH_SWIM, true, 15);
        animation.update();
        animation.update();
        collision = new BoxCollider(this, 0, 0);
        velocity = new Point(0, 0);

        fishType = type;
        // Stores the spawn state with SWIM as the current animation, because the play call above
        // has already run.
        saveSpawnState(animation.animationId);
        movementSpeed = 4f;
        defaultFacingLeft = false;
        Debug.log("Enemy Angler Fish Created");
        // Created last, so the list exists before any frame can call moveLights.
        lights = new ArrayList<>();
    }
}
