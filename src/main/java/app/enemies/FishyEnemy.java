/*
 * Fish enemy with two behaviours chosen by mode. Mode 0 swims on its own, moving horizontally by
 * facing and drifting vertically by bobDirection. Any other mode rides its parent as a
 * MovingRotatingPlatform carrier, sets the carrier's speedScale from Player.controlState, and bobs
 * on a sine wave. The bob phase angle is static, so every fish shares it and each bobVertically
 * call advances it.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.MovingRotatingPlatform;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.debug.DebugManager;
import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class FishyEnemy extends BaseEnemy {

    public int mode;

    /**
     * Bob phase in whole degrees, kept below 360 by bobVertically; each constructor resets it to 0
     * for all fish.
     */
    public static int angle;

    public float bobAmplitude;

    /**
     * Parent cached as a platform on the first non-zero-mode update that has a parent; it is torn
     * down together with this fish.
     */
    public MovingRotatingPlatform carrier;
    public Bone mouthBone;

    public int bobDirection;

    public static void _deallocateStatic() {
    }


    public static void _initStatic() {
        angle = 0;
    }

    public boolean deallocating = false;

    public FishyEnemy(float x, float y, int mode) {
        super(1, 1, Constants.FISHY_DIE, Constants.FISHY_HURT, Constants.FISHY_HURT);
        this.ID = 218;
        this.mode = mode;
        this.movementSpeed = 1.0F;
        this.baseOffset = 2.0F;
        this.position = new Position(x, y);
        this.velocity = new Position(this.movementSpeed, this.baseOffset);
        this.animation = new SkeletonAnimator(this,
                new SpineActor(this, GameAssets.fishyAtlas, GameAssets.fishySkeleton));
        this.animation.play(Constants.FISHY_SWIM, true, -1);
        this.animation.update4();
        this.animation.update4();
        this.collision = new BoxCollider(this, 0, 0);
        DebugManager.log("Enemy Fishy Created", (short) 1);
        // For example, randomInt returning 3 gives bobDirection 1, a drift of 0.2 per update at
        // timeScale 1; returning 4 gives 0, which means no drift.
        this.bobDirection = 4 - PlatformService.randomInt(8);

        initOnSpawn(animation.frameCount);

        findMouthBone();
        this.bobAmplitude = 0.3F;
        this.angle = 0;
        // With collisionWidth 30 and weight 2, hitboxHalfWidth is 30.
        this.hitboxHalfWidth = this.collisionWidth * 2.0F / this.weight;
        this.hitboxHalfHeight = this.collisionHeight * 2.0F / this.weight;

        animationController.renderer.skeleton.getRootBone().C(5);
    }

    public FishyEnemy(float x, float y, int mode, ObjectMap map) {
        this(x, y, mode);
        loadAttributes(map);
        // Faces the player after loadAttributes; when the player is level in x, facing is -1.
        this.facing = ViewGameplay.player.position.x > this.position.x ? 1 : -1;

        // The type value must be a String; an unmatched name keeps the swim animation.
        if (map.hasKey("type")) {
            String type = (String) map.getValue("type");
            if (type.equalsIgnoreCase("bigGreen")) {
                animation.play(Constants.FISHY_BIG_GREEN, true, -1);
            } else if (type.equalsIgnoreCase("violet")) {
                animation.play(Constants.FISHY_VIOLET, true, -1);
            } else if (type.equalsIgnoreCase("orange")) {
                animation.play(Constants.FISHY_ORANGE, true, -1);
            } else if (type.equalsIgnoreCase("purple")) {
                animation.play(Constants.FISHY_PURPLE, true, -1);
            } else if (type.equalsIgnoreCase("cyan")) {
                animation.play(Constants.FISHY_CYAN, true, -1);
            } else if (type.equalsIgnoreCase("green")) {
                animation.play(Constants.FISHY_GREEN, true, -1);
            } else if (type.equalsIgnoreCase("red")) {
                animation.play(Constants.FISHY_RED, true, -1);
            }
        }
    }

    /**
     * mouthBone stays null when the skeleton has no bone named mouth, and getMouthBone then
     * returns null.
     */
    private void findMouthBone() {
        this.mouthBone = this.animation.renderer.skeleton.findBone("mouth");
    }

    @Override
    public void updateFacingAnimation() {
        this.animation.renderer.skeleton.v(this.facing > 0);
    }

    @Override
    public void initialize() {
    }


    @Override
    public boolean handleCollision(GameObject collider) {
        return false;
    }


    @Override
    public void paintBody(PolygonSpriteBatch ps, Position dPos) {
        SpineActor.drawWithOptions(ps, this.animation.renderer.skeleton, dPos);
        this.collision.draw(ps, dPos);
    }

    @Override
    public void paintFrozen(PolygonSpriteBatch ps, Position dPos) {
        // The values passed sit 41% across and 40% down the collider; for example, left 100 and
        // width 50 give 120.5.
        this.animationController.renderer.skeleton.B(this.collision.boxCollider.left + this.collision.getWidth() * 0.41F);
        this.animationController.renderer.skeleton.C(this.collision.boxCollider.top + this.collision.getHeight() * 0.4F);
        this.animationController.renderer.skeleton.getRootBone().w(this.rotation);
        SpineActor.drawWithOptions(ps, this.animationController.renderer.skeleton, dPos);
    }


    @Override
    public boolean isInsideRect(ScaledRect r) {
        // A fish with a parent counts as inside whenever the parent does, even if its own bounds
        // are outside.
        return ((this.parent == null) ? false : this.parent.isObjectInsideRect(r)) || isObjectInsideRect(r);
    }


    /**
     * The flag blocks re-entry if tearing down the carrier leads back into this fish.
     */
    @Override
    public void _deallocateClass() {
        if (this.deallocating)
            return;
        this.deallocating = true;
        this.mouthBone = null;
        if (this.carrier != null)
            (this.carrier)._deallocateClass();
        this.carrier = null;
        super._deallocateClass();
        this.deallocating = false;
    }


    @Override
    public Bone getMouthBone() {
        return this.mouthBone;
    }


    @Override
    public void takeDamageFromJumpOver(int influence) {
        onSpecialState(influence, Constants.FISHY_HURT);
    }


    /**
     * Only live fish lose HP, and FISHY_HURT plays whatever state is passed.
     */
    @Override
    public void onSpecialState(int Hp, int state) {
        int frm = this.animation.frameCount;
        if (frm == Constants.FISHY_HURT || frm == Constants.FISHY_DIE)
            return;
        if (this.isAlive) {
            this.HP -= Hp;
            if (this.HP > 0) {
                this.animation.play(Constants.FISHY_HURT, false, 1);
            } else {
                die(Constants.FISHY_DIE);
            }
        }
    }


    @Override
    public void onAnimationEvent(int Hp) {
        onSpecialState(Hp, Constants.FISHY_HURT);
    }


    @Override
    public void animationEvent(int eventType, float trackTime, String message) {
    }


    /**
     * Ends on FISHY_SWIM even if a colour animation was playing before the hit.
     */
    @Override
    public void animationStateComplete(int eventType) {
        if (eventType == Constants.FISHY_HURT)
            this.animation.play(Constants.FISHY_SWIM, true, -1);
    }


    @Override
    public void updateSubclass() {
        if (this.isAlive) {
            if (this.mode == 0) {
                // At movementSpeed 1 and timeScale 1, this moves one unit per update.
                this.position.x += this.facing * this.velocity.x * timeScale;
                this.position.y += this.bobDirection * 0.2F * timeScale;

                updateFacingAnimation();

                // Whenever isTurning is false, facing and drift both reverse in this update,
                // before checkEdgeAhead runs.
                if (!this.isTurning) {
                    this.bobDirection = -this.bobDirection;
                    this.facing = -this.facing;
                    updateFacingAnimation();
                }
                checkEdgeAhead();

                updateFacingAnimation();
            } else {
                // The cast requires the parent to be a MovingRotatingPlatform; facing is copied
                // from its direction only once.
                if (this.carrier == null && this.parent != null) {
                    this.carrier = (MovingRotatingPlatform) this.parent;
                    this.facing = this.carrier.direction;
                    this.carrier.useObjectBounds = true;
                }
                if (this.carrier != null) {
                    // A controlState of 2 slows the carrier to 6.4% speed and 3 stops it; any
                    // other value runs it at full speed.
                    if (Player.controlState == 2) {
                        this.carrier.speedScale = 0.064F;
                    } else if (Player.controlState == 3) {
                        this.carrier.speedScale = 0.0F;
                    } else {
                        this.carrier.speedScale = 1.0F;
                    }
                } else {
                    updateFacingAnimation();
                }
                bobVertically();
            }
            // A parent without a path uses this fish's own facing. Otherwise, non-zero modes defer
            // to updateParentFacing, which needs a parent.
            if (this.parent != null && this.parent.path == null) {
                updateFacingAnimation();
            } else if (this.mode != 0) {
                updateParentFacing();
            }
        } else {
            applyGravity();
            updateDeadState();
        }

        this.animation.update4();
        this.collision.updateBounds();
    }

    public void updateParentFacing() {
        if (this.parent != null)
            this.animation.renderer.skeleton.v((this.parent.velocity.x > 0.0F));
    }


    /**
     * At timeScale 1 the phase rises one degree per call, so a full bob takes 360 calls and y
     * moves at most 0.3 per call.
     */
    public final void bobVertically() {
        this.position.y += GeometryUtils.sinDeg(this.angle) * this.bobAmplitude * this.timeScale;
        this.angle = (this.angle + (int) (1.0F * this.timeScale)) % 360;
    }
}
