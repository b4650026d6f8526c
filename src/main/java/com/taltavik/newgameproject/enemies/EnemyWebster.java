/*
 * A spider enemy whose spawn state sets its motion. State 0 moves along its facing under gravity,
 * 1 hovers facing the player, 2 bobs between its anchor and a point a thread's length away, 3
 * stays in place facing the player, and 4 swings around a pivot on a thread. savedPosition is the
 * anchor that states 2 to 4 are measured from and that paintEnemy draws the thread from. A hit
 * that leaves HP above zero plays a hit animation; when it ends, states 2 to 4 switch to state 0
 * through configureState.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class EnemyWebster extends Enemy {
    /**
     * Zero except in state 4, where updateEnemy sets it from orbitRadius and the direction from
     * the pivot; paintEnemy passes it when drawing the thread bitmap.
     */
    public float shadowOffset;
    /**
     * The y the state 2 bob heads for. It alternates between savedPosition.y and savedPosition.y
     * plus 240 at first, then plus threadLength.
     */
    public float targetY;
    /**
     * +1 or -1 for the swingAngle drift. It is set to -1 on the ground and back to 1 once y is at
     * most savedPosition.y.
     */
    public float bobDirection;
    public int state;
    public int savedState;
    public int chaseSpeedLimit;
    public float swingAngle = 0.0f;
    public float orbitAngle = 0.0f;
    /**
     * threadLength, threadAngle, orbitRadius and orbitSpeed feed computePendulumPoint in state 4.
     * threadLength also sets the later bob range in state 2 and where the thread is drawn.
     */
    public float threadLength = 200.0f;
    public float threadAngle = 90.0f;
    public float orbitSpeed = 0.1f;
    public float orbitRadius = 90.0f;
    public boolean isDeallocatingEnemyWebster = false;

    public EnemyWebster(float left, float bottom, int state) {
        super(3, 1, Constants.DEATH_ANIM, Constants.HIT_ALT_ANIM, Constants.HIT_ANIM);
        this.ID = 208;
        this.state = state;
        this.movementSpeed = 2;
        this.fallSpeed = 2;
        this.position = new Point(left, bottom);

        this.facingDirection = -1;
        this.bobDirection = 1;

        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.enemyWebsterAtlas, BitmapCacher.enemyWebsterSkeletonData));

        configureState(state);


        this.animation.update();
        this.animation.update();

        this.scaleBone = this.animation.spineSkeleton.skeleton.getRootBone();
        this.facePlayer();
        this.collision = new BoxCollider(this, 0, 0);
        saveSpawnState(this.animation.animationId);
        this.savedState = this.state;
        Debug.logLevel("WEBSTER CREATED at" + this.savedPosition, (short) 1);
    }

    public EnemyWebster(float left, float bottom, int state, DictionaryKeyValue<String, String> attributes) {
        this(left, bottom, state);
        loadAttributes(attributes);
    }

    private void configureState(final int state) {
        if (state == 1) {
            //Idle state
            this.velocity = new Point(0, 0);
            this.animation.play(Constants.HOVER_ANIM, true, -1);
        } else if (state == 0) {
            // Only this branch writes state, which is how a hit moves a hanging spider into
            // flying.
            this.state = state;
            this.chaseSpeedLimit = 20000;
            this.velocity = new Point(this.movementSpeed, 0);
            this.animation.play(Constants.FLY_ANIM, true, -1);
        } else if (state >= 2) {
            this.velocity = new Point(0, this.fallSpeed);
            this.animation.play(Constants.SWING_ANIM, true, -1);
            this.chaseSpeedLimit = 96;
            // The first bob spans 240 from the spawn y; later bobs span threadLength.
            this.targetY = this.position.y + 240;
        }
    }

    @Override
    public void facePlayer() {
        // States 2 and up use the base facing. States 0 and 1 flip the skeleton only when the
        // player's x is at or beyond the spider's.
        if (this.state >= 2) {
            super.facePlayer();
            return;
        }
        if (ViewGameplay.player.position.x < this.position.x) {
            this.animation.spineSkeleton.skeleton.setFlipX(false);
        } else {
            this.animation.spineSkeleton.skeleton.setFlipX(true);
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean onSubCollision(final GameObject other) {
        return false;
    }

    @Override
    public void paintEnemy(final PolygonSpriteBatch spriteBatch, final Point position) {
        // Only thread states draw the thread, centred on savedPosition.x, with its top at
        // savedPosition.y minus threadLength (the state 4 pivot), both offset by the draw point.
        if (this.state >= 2) {
            // Thread the spider hangs from
            Bitmap.drawBitmapRotated(spriteBatch, BitmapCacher.websterWebBitmap, this.savedPosition.x - position.x - BitmapCacher.websterWebBitmap.getWidth() / 2, this.savedPosition.y - threadLength - position.y, 0, 0, shadowOffset, 1, 1);
        }
        SpineSkeleton.renderAt(spriteBatch, this.animation.spineSkeleton.skeleton, position);
        if (this.tintColor != null) {
            this.animation.spineSkeleton.skeleton.setColor(this.tintColor);
        }
        collision.draw(spriteBatch, position);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Re-entrancy guard: a nested call made during super._deallocateClass returns at once.
        if (isDeallocatingEnemyWebster) {
            return;
        }
        isDeallocatingEnemyWebster = true;

        super._deallocateClass();

        isDeallocatingEnemyWebster = false;
    }

    @Override
    public void animationEvent(final int eventId, final float event, final String eventName) {

    }

    @Override
    public void animationStateComplete(final int animationId) {
        // Only the end of a hit reaction acts here. Flying and hovering spiders resume their loop;
        // thread states fall into flying through configureState(0), which sets state to 0 and
        // gives them the flying velocity.
        if (animationId == Constants.HIT_ANIM || animationId == Constants.HIT_ALT_ANIM) {
            switch (this.state) {
                case 0:
                    this.animation.play(Constants.FLY_ANIM, true, -1);
                    break;
                case 1:
                    this.animation.play(Constants.HOVER_ANIM, true, -1);
                    break;
                case 2:
                case 3:
                case 4:
                    this.configureState(0);
                    break;
            }
        }
    }

    @Override
    public void reset() {
        // The base reset runs first, then the spawn state is restored.
        super.reset();
        this.state = this.savedState;
    }

    @Override
    public void takeDamageFromJumpOver(final int hp) {
        this.onFloorHit(hp, Constants.HIT_ALT_ANIM);
    }

    @Override
    public void onFloorHit(final int hp, final int index) {
        // Hits are ignored while a hit or death animation plays. A hit that leaves HP above 0
        // plays index; reaching 0 plays DEATH_ANIM.
        if (this.animation.animationId != Constants.HIT_ANIM && this.animation.animationId != Constants.HIT_ALT_ANIM &&
                this.animation.animationId != Constants.DEATH_ANIM) {
            this.HP -= hp;
            if (this.HP > 0) {
                this.animation.play(index, true, 1);
            } else {
                this.playDeathAnim(Constants.DEATH_ANIM);
            }
        }
    }

    @Override
    public void onSpecialAnim(final int hp) {
        this.onFloorHit(hp, Constants.HIT_ANIM);
    }

    @Override
    public void updateEnemy() {

        // At zero time dilation the spider is frozen entirely: no movement, animation or collider
        // update.
        if (this.timeDilation == 0) {
            return;
        }
        if (this.isAlive) {


            if (this.state == 0 && this.animation.animationId == Constants.FLY_ANIM) {     //Flying
                this.moveAlongFacing(999999);
                this.defaultFacingLeft = false;
                this.updateFacingAnim();
                this.applyGravity();
                this.updateSlopeSnap();
                this.snapToWall();
            } else if (this.state == 1) {    //Hovering
                this.facePlayer();
                this.applyGravity();
                this.updateSlopeSnap();
            }
            // Two phases, chosen by targetY. Example with anchor y 100, spawn y 100 and
            // threadLength 200: targetY starts at 340, and y moves toward it until it is within 3.
            // targetY then becomes 100, and y drops by 1 per frame until it is under 101, when
            // targetY becomes 300. Later cycles run between 100 and 300.
            if (this.state == 2 && this.animation.animationId == Constants.SWING_ANIM) {        //Bobbing on the thread
                if (this.savedPosition.y != this.targetY) {
                    this.position.y = Utility.moveTowards(this.position.y, this.targetY, 0.1f);
                    if (this.targetY - this.position.y < 3) {
                        this.targetY = this.savedPosition.y;
                    }
                } else {
                    this.position.y -= 1;
                    if (this.position.y - this.targetY < 1) {
                        this.targetY = this.savedPosition.y + threadLength;
                    }
                }
                // swingAngle changes each frame by 0.5 times bobDirection times speedMultiplier.
                // Java's % keeps the sign, so the value stays strictly between -180 and 180.
                this.swingAngle += 0.5f * this.bobDirection * speedMultiplier;
                this.swingAngle %= 180.f;
                this.facePlayer();
                this.updateSlopeSnap();
                if (this.isOnGround) {
                    this.bobDirection = -1;
                }
                if (this.position.y <= this.savedPosition.y) {
                    this.bobDirection = 1;
                }
            }
            if (this.state == 4 && this.animation.animationId == Constants.SWING_ANIM) {
                // State 4 places the spider directly from the pivot at savedPosition.y minus
                // threadLength instead of moving it by velocity; orbitAngle advances by orbitSpeed
                // scaled by speedMultiplier.
                this.position = this.computePendulumPoint(orbitAngle, threadLength, orbitRadius, threadAngle, new Point(savedPosition.x, savedPosition.y - threadLength));
                this.orbitAngle += (this.orbitSpeed * speedMultiplier);
                this.facePlayer();
            }
            if (this.state == 3 && this.animation.animationId == Constants.SWING_ANIM) {
                this.facePlayer();
            }
        } else {
            {
                this.updateMovement();
                this.applyGravity();
                this.updateDeath();
            }
        }
        this.animation.update();
        this.collision.updateBounds();
        // shadowOffset is orbitRadius minus the angle from the pivot to the spider, recomputed
        // each frame after movement.
        if (this.state == 4) {
            this.shadowOffset = (this.orbitRadius + -Utility.angleOf((position.x - (savedPosition.x)), (position.y - (savedPosition.y - threadLength))));
        } else {
            this.shadowOffset = 0;
        }
    }

}
