package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CollisionPoly;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;

/**
 * Respawn flower. The first player touch opens it, registers the spawn point, heals the player and
 * may grant immunity.
 */
public class Checkpoint extends GameObject {

    // Static checkpoint state
    public static float checkpointX;
    public static float checkpointY;
    public static int checkpointCount;
    /**
     * Persisted as a string under HEALTH_PURCHASED_ON_CHECKPOINT.
     */
    public static float healthPurchased;  // stored health bought for checkpoints
    public static int immuneTimeIndex;
    public static float immuneTime;       // invincibility granted on activation

    // Animation name hashes
    public static final int witheredAnimId = PlatformService.hashString("flowerWithered");  // flower in closed/unlit state
    public static final int openingAnimId = PlatformService.hashString("flowerOpening");   // flower transitioning to open
    public static final int openedAnimId  = PlatformService.hashString("flowerOpened");    // flower fully open, lit state

    // Shop tier tables
    public static float[] healthTiers = {0.33f, 0.66f, 1.0f};  // health per shop level
    /**
     * Indexed by the level of item 10, so only levels 0 to 4 are valid.
     */
    public static int[] immuneTimes = {5, 8, 12, 15, 20};       // invincibility time per shop level

    // Instance fields
    public boolean activated;           // true once the player has touched this checkpoint
    public int variant;             // 2 = no flower visuals, popup or sound
    public Bone vfxBone;              // bone on which the checkpoint VFX anchors
    public Switch glowEffect;        // optional trigger fired by activateGlow()

    public float[] collisionOffsets;    // [left, top, right] offsets relative to entity anchor point

    // -------------------------------------------------------------------------
    // Static init
    // -------------------------------------------------------------------------

    public static void _initStatic() {
        checkpointX = 0.0f;
        checkpointY = 0.0f;
        checkpointCount = 0;
        healthPurchased = 0.0f;
        immuneTimeIndex = 0;
        immuneTime = 0.0f;
    }

    /**
     * Loads the stored checkpoint health and immune time.
     */
    public static void loadCheckpointSettings() {
        // A missing key reads as "0". A stored value that is not numeric makes parseFloat throw
        // NumberFormatException.
        healthPurchased = Float.parseFloat(
            Storage.getString("HEALTH_PURCHASED_ON_CHECKPOINT", "0"));
        immuneTime = Float.parseFloat(
            Storage.getString("IMMUNE_TIME_AFTER_CHECKPOINT", "0"));
    }

    /** Reads item level 10 and saves the matching immune time. */
    public static void rollImmuneTime() {
        int level = StoreHouse.getItemLevel(10);
        // Level -1 means not bought. immuneTime then keeps its current value and is still saved.
        if (level > -1) immuneTime = immuneTimes[level];
        Storage.putString("IMMUNE_TIME_AFTER_CHECKPOINT", "" + immuneTime);
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * @param xPos            world X (center)
     * @param yPos            world Y (floor anchor point)
     * @param collisionValues [left, top, right] offsets used to size the collision box
     */
    public Checkpoint(float xPos, float yPos, float[] collisionValues) {
        ID = 358;
        position = new Point(xPos, yPos);
        velocity = new Point();
        collisionOffsets = collisionValues;

        SpineSkeleton flowerActor = new SpineSkeleton(
            this,
            BitmapCacher.checkpointAtlas,
            BitmapCacher.checkpointSkeleton
        );
        animation = new SkeletonAnimation(this, flowerActor);
        animation.play(witheredAnimId, true, -1);
        // One update gives the skeleton a pose before the box bounds are measured below.
        animation.update();

        collision = new BoxCollider(this);
        collision.updateBounds();

        SoundManager.loadCheckpointSound();

        vfxBone = animation.spineSkeleton.skeleton.findBone("vfx");
    }

    /** Second constructor overload — variant 2 skips the flower visuals. */
    public Checkpoint(float xPos, float yPos, float[] collisionValues, int v) {
        this(xPos, yPos, collisionValues);
        // variant is set only after the base constructor has run, so that constructor always runs
        // with variant 0.
        variant = v;
    }

    // -------------------------------------------------------------------------
    // Spine callbacks
    // -------------------------------------------------------------------------

    @Override
    public void initialize() {
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String eventName) {
        // Every animation event, whatever its name, spawns the VFX at the vfx bone's offset.
        if (variant != 2)
            VFX.playVFX(VFX.VFX_CHECKPOINT, position.x + vfxBone.getWorldX(),
                        position.y + vfxBone.getWorldY(), 1, this, false, 0, 1.8f);
    }

    @Override
    public void animationStateComplete(int animationId) {
        // The animation id is compared against the opening hash. When the opening finishes, the
        // opened animation loops.
        if (animationId == openingAnimId)
            animation.play(openedAnimId, true, -1);
    }

    // -------------------------------------------------------------------------
    // Player interaction
    // -------------------------------------------------------------------------

    /**
     * Reads the shop health level and saves it, then resets the player's health
     * in boss mode or heals the player by the purchased amount otherwise.
     */
    public final void applyCheckpointHealth() {
        int level = StoreHouse.getItemLevel(9);
        float hp = 0;

        // Health is saved only when bought. At level -1 the heal below is 0.
        if (level > -1) {
            hp = healthTiers[level];
            Storage.putString("HEALTH_PURCHASED_ON_CHECKPOINT", "" + hp);
        }

        // In boss mode the player's health is reset instead
        if (Player.isBossMode && ViewGameplay.player != null) {
            ViewGameplay.player.resetHealth();
            return;
        }

        TreasureItem.healPlayer(hp);
    }

    @Override
    public boolean onCollision(GameObject nearBy) {
        // Activation happens once; after it, every contact is ignored.
        if (activated) return false;
        if (nearBy.ID == 100) {
            // Register this as the player's spawn point
            ViewGameplay.player.setPathBoundsDirection(this);

            // Report a missing CamNode at the checkpoint coordinates
            if (CameraController.getNodeAt(checkpointX, checkpointY) == null
                && !Game.debugEnabled) {
                GameError.reportError(name + " doesn't have CamNode to activate or CamNode collision is too small");
            }

            // Switch from the withered animation to the opening one
            if (animation.animationId == witheredAnimId)
                animation.play(openingAnimId, false, 1);

            // Show "CHECKPOINT" popup text to the player
            if (variant != 2) {
                ViewGameplay.gameMap.effects.addMessage("CHECKPOINT", 1500,
                    new Point(400, 200), new Point(0, -1));
                SoundManager.playSound(Constants.SOUND_CHECKPOINT);
            }

            activated = true;
            applyCheckpointHealth();

            // Grant temporary invincibility
            if (immuneTime != 0) {
                ViewGameplay.player.invincibilityTimer.setDuration(immuneTime);
                ViewGameplay.player.startHurtTimers();
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------
    // Physics / layout
    // -------------------------------------------------------------------------

    /** Falls downward, up to 8 per frame, until isOnGround is set. */
    public void applyGravity() {
        if (isOnGround) return;

        // Starting from 0, fall speed reaches the cap of 8 after 16 frames.
        if ((velocity.y += 0.5f) > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }

    /** Syncs collision edges to the tracked checkpoint position and configured offsets. */
    public final void updateCollisionBox() {
        // Needs at least three offsets. bottom is not touched here and keeps the value from
        // updateBounds.
        collision.boxCollider.left  = (int) (position.x + collisionOffsets[0]);
        collision.boxCollider.top   = (int) (position.y + collisionOffsets[1]);
        collision.boxCollider.right = (int) (position.x + collisionOffsets[2]);
    }

    // -------------------------------------------------------------------------
    // GameObject lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraShake) {
        if (variant != 2) {
            SpineSkeleton.renderAt(spriteBatch, animation.spineSkeleton.skeleton, cameraShake);
            if (tintColor != null) animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.draw(spriteBatch, cameraShake);
        drawBounds(spriteBatch, cameraShake);
    }

    /**
     * Finds the terrain the checkpoint is placed on and snaps its Y position
     * to the terrain surface.
     */
    public void snapToGround() {
        CollisionPoly platform = ViewGameplay.gameMap.findColliderAt(position.x, collision.boxCollider.bottom);
        // With no terrain under the box, isOnGround is cleared and gravity applies next frame.
        if (platform == null) {
            isOnGround = false;
            return;
        }

        // Picks the intersection nearest the box bottom. contacts[0] is read even when the loop
        // does not run, so at least one entry is needed.
        float[] contacts = platform.intersectVerticalLine(position.x, collision.boxCollider.bottom);
        int bestGround = 0;
        for (int i = 1; i < contacts.length; i++) {
            // Candidate i is better if it's closer to the bottom than the current best
            if (Math.abs(collision.boxCollider.bottom - contacts[bestGround])
                    > Math.abs(collision.boxCollider.bottom - contacts[i])) {
                bestGround = i;
            }
        }

        // Centres the flower half its height above the surface. For example, a contact at 400 and
        // a height of 60 give 370.
        position.y = (float) Math.ceil(contacts[bestGround] - animation.getHeight() / 2);
        isOnGround = true;
    }

    /** Fires the optional EventTrigger, if one is set. */
    public void activateGlow() {
        if (glowEffect != null) {
            glowEffect.forced = true;
            glowEffect.setState(true);
        }
    }

    @Override
    public void update() {
        // Order matters. Gravity moves first, the snap overrides Y on terrain, then the box is
        // rebuilt and its edges are set from the offsets.
        applyGravity();
        snapToGround();
        collision.updateBounds();
        updateCollisionBox();
        animation.update();
    }

    @Override
    public void updateObjectBounds() {
        // Object bounds mirror the box collider edges.
        if (collision.boxCollider != null) {
            left   = collision.boxCollider.left;
            right  = collision.boxCollider.right;
            top    = collision.boxCollider.top;
            bottom = collision.boxCollider.bottom;
        }
    }
}
