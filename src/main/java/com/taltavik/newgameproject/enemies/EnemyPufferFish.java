/*
 * Runs a puffer fish enemy that is stationary for pufferType 2 and follows a path otherwise. Being
 * touched by an object with ID 100, or being hit, makes it inflate, which scales the collider by
 * 1.5. It then idles inflated until a frame counter passes 5000 and deflates, with HP refilled.
 * Each frame it aims its eyes bone at the player. When HP reaches 0 it plays the explosion clip
 * and stops being alive.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyPufferFish extends Enemy {
    public int pufferType;
    public Bone mouthBone, eyesBone;
    public float inflateProgress = 0.0f;
    public int eyeOffsetX = 3, eyeOffsetY = 3;
    public float deflateProgress = 0.0f;
    public int inflateTimer;
    public boolean deathEffectFlag = false;
    public boolean isDeallocatingEnemyPufferFish = false;

    public EnemyPufferFish(float x, float y, int pufferType, DictionaryKeyValue<String, String> attributes, float[] color) {
        // The base constructor runs first. pufferType is set after loadAttributes, so loaded
        // attributes cannot override it.
        this(x, y);
        this.attributes = attributes;
        loadAttributes(attributes);
        this.pufferType = pufferType;
        cacheMouthBone();
        // Frozen scale is three times the collision size over baseRadius.
        frozenScaleX = (collisionWidth * 3f) / baseRadius;
        frozenScaleY = (collisionHeight * 3f) / baseRadius;
        // The color array needs at least four entries, read as red, green, blue and alpha.
        tintColor = new Color(color[0], color[1], color[2], color[3]);

        animation.spineSkeleton.skeleton.findSlot("__ body").getColor().set(tintColor);
        // The eyes bone is looked up again after the attributes load.
        eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");


    }

    private void updateEyes() {
        // Example: an angle of 0 puts the eyes at (3, 0), and an angle of a quarter turn puts them
        // near (0, 3).
        double angle = Utility.angleBetween(position, ViewGameplay.player.position);
        float x = eyeOffsetX * Utility.cos((float) angle);
        float y = eyeOffsetY * Utility.sin((float) angle);
        eyesBone.setPosition(x, y);
    }


    public EnemyPufferFish(float x, float y) {
        // The same explosion clip is passed in all three positions.
        super(2, 1, Constants.PUFFERFISH_SUB_MENU_EXPLOSION_ANIM, Constants.PUFFERFISH_SUB_MENU_EXPLOSION_ANIM, Constants.PUFFERFISH_SUB_MENU_EXPLOSION_ANIM);
        ID = 233;
        // Spiky from spawn until HP reaches 0.
        isSpiky = true;
        this.position = new Point(x, y);
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyPufferFishAtlas, BitmapCacher.enemyPufferFishSkeletonData));
        this.animation.play(Constants.PUFFERFISH_FROZEN_ANIM, true, -1);
        this.animation.update();
        collision = new BoxCollider(this, 0, 0);
        // The fish has no velocity of its own; it moves only through followPath.
        this.velocity = new Point(0, 0);
        saveSpawnState(animation.animationId);
        eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
        gameObject = this;
    }

    private void cacheMouthBone() {
        mouthBone = animation.spineSkeleton.skeleton.findBone("bone4");
    }

    public void playIdleAnimation() {
        animation.play(Constants.PUFFERFISH_DAZED_IDLE_ANIM, false, -1);
    }

    public void inflate() {
        // The collider grows 1.5 times here and goes back to scale when the deflate clip
        // completes.
        animation.play(Constants.PUFFERFISH_DAZED_INFLATE_ANIM, false, 1);
        this.collision.boxCollider.setScale(scale * 1.5f);
    }

    public void updateStationary() {

    }

    public void updateMoving() {
        // deflate again after staying inflated for a while
        if (animation.animationId == Constants.PUFFERFISH_DAZED_IDLE_ANIM) {
            // The counter grows by 16 each frame. 313 idle frames (5008) deflate the fish, and a
            // touch resets the counter.
            inflateTimer += 16;
            if (inflateTimer > 5000) {
                animation.play(Constants.PUFFERFISH_DAZED_DEFLATE_ANIM, false, 1);
                inflateTimer = 0;
            }
        }

        // Only a fish that has a path moves.
        if (path != null) {
            followPath();
        }
    }

    @Override
    public boolean onSubCollision(GameObject other) {
        if (isAlive) {
            // A touch from ID 100 inflates the fish if it is not already idling inflated, and
            // always resets the deflate countdown.
            if (other.ID == 100) {
                if (animation.animationId != Constants.PUFFERFISH_DAZED_IDLE_ANIM) {
                    inflate();
                }
                inflateTimer = 0;
            }
        }
        return false;
    }


    @Override
    public void paintEnemy(PolygonSpriteBatch spriteBatch, Point point) {

        SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, point);
        collision.draw(spriteBatch, point);
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyPufferFish) return;
        isDeallocatingEnemyPufferFish = true;

        mouthBone = null;
        eyesBone = null;
        super._deallocateClass();
        isDeallocatingEnemyPufferFish = false;
    }

    @Override
    public void animationEvent(int eventId, float trackDelay, String eventName) {
    }

    @Override
    public void animationStateComplete(int stateIndex) {
        // Branches on the clip playing now, not on stateIndex.
        if (animation.animationId == Constants.PUFFERFISH_DAZED_INFLATE_ANIM) {
            if (hasPlayedSpecialAnim) onFrozenHit(deathEffectFlag);
            playIdleAnimation();
        } else if (animation.animationId == Constants.PUFFERFISH_DAZED_DEFLATE_ANIM) {
            animation.play(Constants.PUFFERFISH_FROZEN_ANIM, false, -1);
            this.collision.boxCollider.setScale(scale);
            // Deflating restores the collider scale and full HP.
            HP = maxHP;
        }
    }


    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }

    @Override
    public void reset() {
        // A type 2 fish is removed on reset instead of returning to its spawn state.
        if (pufferType == 2) remove = true;
        else super.reset();
    }

    @Override
    public void takeDamageFromJumpOver(int damage) {
        super.takeDamageFromJumpOver(damage);
    }

    @Override
    public void onFloorHit(int damage, int fileIndex) {

        // HP drops by 1 whatever damage is. Only exactly 0 triggers the death path, so a fish at 2
        // HP dies on its second hit.
        HP--;
        if (animation.animationId != Constants.PUFFERFISH_DAZED_INFLATE_ANIM && animation.animationId != Constants.PUFFERFISH_DAZED_IDLE_ANIM)
            inflate();
        if (HP == 0) {
            // The base hit runs first, then the explosion clip replaces whatever clip it chose.
            super.onFloorHit(damage, fileIndex);
            SoundManager.playSound(Constants.JELLYFISH_DESTROY);
            animation.play(Constants.PUFFERFISH_SUB_MENU_EXPLOSION_ANIM, false, -1);
            isSpiky = false;
            isAlive = false;
        }
    }

    @Override
    public void onSpecialAnim(int damage) {
        // A special hit runs the base effect and then costs one HP through onFloorHit.
        super.onSpecialAnim(damage);
        onFloorHit(damage, Constants.PUFFERFISH_SUB_MENU_EXPLOSION_ANIM);
    }

    @Override
    public void updateEnemy() {

        if (isAlive) {
            if (pufferType == 2) {
                updateStationary();
            } else {
                updateMoving();
            }
        } else {
            // A dead fish only runs its death update and falls under gravity.
            updateDeath();
            applyGravity();
        }
        animation.update();
        updateEyes();
        collision.updateBounds();
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }
}
