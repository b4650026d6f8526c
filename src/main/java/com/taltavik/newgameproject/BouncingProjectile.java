package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import app.enemies.BouncingEnemy;
import util.DrawUtils;
import app.util.SpriteSheetParser;

/**
 * A bouncing game object capable of behaving like a stone or snow ball.
 *  The object is affected by gravity, moves horizontally and
 *  can bounce off tiles.
 *
 *  <h3>Behavior:</h3>
 *  <ul>
 *      <li>Initially moves vertically upward and then falls due to gravity.</li>
 *      <li>Collides with tiles to bounce until the maximum bounce count is reached, then is removed.</li>
 *      <li>Adjusts its horizontal speed in small steps while moving.</li>
 *      <li>On collision with an enemy, deals damage and triggers effects.</li>
 *  </ul>
 *
 * <h3>Types:</h3>
 * <ul>
 *     <li>{@code 0} -> Default/Stone</li>
 *     <li>{@code 1} -> Big Stone</li>
 *     <li>{@code 2} -> Snowball (can freeze enemies)</li>
 * </ul>
 */
public class BouncingProjectile extends GameObject
{
    /** Maximum number of bounces before removal */
    public int maxBounces;
    /** Gravity force applied each frame */
    public static float gravity = 0.5f;
    /** Facing direction of the object (1 for right, -1 for left) */
    public float facing = 1.0f;
    /** Current number of bounces this object has made */
    public int bounceCount = 0;
    /** Multiplier for bounce height/power */
    public static float bounceScale;
    /** Coefficient of restitution (bounciness) */
    public float bounciness;
    /** Flag to indicate that the object is being removed/deallocated */
    public boolean isDeallocating = false;
    /** Visual or gameplay variant (0=stone, 1=big stone, 2=snowball) */
    public int variant;

    /**
     * Creates a new bouncing projectile at the given position.
     *
     * @param x    Initial X position
     * @param y    Initial Y position
     * @param type Variant/type (0=stone, 1=big stone, 2=snowball)
     */
    public BouncingProjectile(float x, float y, int type)
    {
        // RewardPickup.onCollision matches ID 329 to knock a pickup that is still in a container
        // state away, so changing this ID changes that interaction.
        ID = 329;
        canPlayerPickup = false;
        position = new Point(x, y);
        animation = new TimedAnimationPlayer(this);
        velocity = new Point();
        if (GameController.fastStone) {
            // bounceScale is static, so each new projectile sets the bounce power and also changes
            // it for every projectile already in flight.
            bounceScale = 1.8f;
            maxBounces = 3;
        } else {
            bounceScale = 1.0f;
            maxBounces = 2;
        }

        shrinkPercentX = 0;
        shrinkPercentY = 0;

        switch (type) {
            case 0: // Default stone
                animation.setTextures(BitmapCacher.stoneFrames, 600);
                damage = Constants.STONE_DAMAGE;
                // Shrink values must be set before the collider is built below, because the
                // collider reads them at construction.
                shrinkPercentY = -100;
                shrinkPercentX = -100;
                break;

            case 1: // Big stone
                animation.setTextures(new DrawUtils[]{BitmapCacher.bigStoneImage}, 600);
                damage = Constants.BIG_STONE_DAMAGE;
                break;

            case 2: // Snowball
                animation.setTextures(new DrawUtils[]{BitmapCacher.snowBallImage}, 600);
                damage = Constants.BIG_STONE_DAMAGE;
                SoundBank.loadPlatformCrackSound();
                shrinkPercentY = -100;
                shrinkPercentX = -100;
                break;
        }
        animation.setTextures(BitmapCacher.impactEffectFrames, 600);

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        // Facing is captured once at creation, so turning the player afterwards does not steer a
        // projectile already thrown.
        facing = Player.isFacingRight ? 1 : -1;

        // Positive y is downward here because gravity is added to velocity.y, so -1 starts the
        // throw with a small upward hop.
        velocity.y = -1.0f;
        // With fastStone and normal gravity the projectile starts moving downward at 2 instead.
        if (GameController.fastStone && !Player.isGravityInverted)
            velocity.y = 2f;

        this.variant = type;
        // gravity is static too, so an inverted-gravity throw lowers it for all live projectiles
        // until a normal throw or _initStatic restores 0.5.
        if (Player.isGravityInverted)
        {
            bounciness = 0.1f;
            gravity = 0.22f;
            // Half the player's speed is inherited. Player speed 6 gives 6/2+15 = 18 here and
            // 6/2+18 = 21 in the normal branch.
            velocity.x = facing * ((ViewGameplay.player.velocity.x / 2) + 15);
        } else
        {
            gravity = 0.5f;
            bounciness = 0.5f;
            velocity.x = facing * ((ViewGameplay.player.velocity.x / 2) + 18);
        }

        gameObject = this;
    }
    /**
     * Creates a new bouncing projectile at the given position with an initial vertical velocity.
     *
     * @param startX   Initial X position of the object
     * @param startY   Initial Y position of the object
     * @param type     Variant/type (0=stone, 1=big stone, 2=snowball)
     * @param velY     Initial vertical velocity (upward or downward)
     */
    public BouncingProjectile(float startX,float startY,int type, float velY)
    {
        this(startX ,startY,type);
        // The fastStone override is applied again because the velY argument would otherwise
        // replace it.
        velocity.y = velY;
        if (GameController.fastStone && !Player.isGravityInverted)
            velocity.y = 2f;
    }

    /**
     * Static initializer for gravity.
     */
    public static void _initStatic() {
        // Restores the default gravity that an inverted-gravity construction may have left in the
        // shared static.
        gravity = 0.5f;
    }

    /**
     * Releases the object's resources, guarding against re-entrant calls.
     */
    @Override
    public void _deallocateClass() {
        // Guard against re-entrant deallocation while the superclass is releasing resources.
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();
        isDeallocating = false;
    }

    /**
     * Static cleanup; nothing to release.
     */
    public static void _deallocateStatic() {
    }

    /**
     * No initialization is needed.
     */
    @Override
    public void initialize() {}

    /**
     * Animation events are ignored.
     * @param eventId ID of the event
     * @param intensity Event value
     * @param eventData Optional event data
     */
    @Override
    public void animationEvent(int eventId, float intensity, String eventData) {}

    /**
     * Marks the object for removal once animation state 1 completes.
     *
     * @param stateId ID of the completed animation state
     */
    @Override
    public void animationStateComplete(int stateId) {
        // Update only advances the animation while in state 1, so finishing that state is what
        // ends the projectile.
        if (stateId == 1) {
            remove = true;
        }
    }

    /**
     * Applies gravity to the object.
     */
    private void applyGravity() {
        velocity.y += gravity;
        // Fall speed is capped at 10 per frame. Starting at -1 with gravity 0.5, the cap is
        // reached after 22 frames.
        if (velocity.y > 10) velocity.y = 10;
        position.y += velocity.y;
    }

    /**
     * Adjusts horizontal velocity in small steps and moves the object horizontally.
     */
    public final void applyFriction() {
        if (facing > 0) {
            if (velocity.x < 10)
                velocity.x += 0.1f;
        } else {
            if (velocity.x > -10)
                velocity.x -= 0.1f;
        }
        // Runs after bounceOffTiles, so a velocity reflected this frame already moves the
        // projectile in the new direction.
        position.x += velocity.x;
    }

    /**
     * Handles collisions with tiles and applies bouncing logic.
     */
    public void bounceOffTiles() {
        if (remove) return;
        LevelMap map = ViewGameplay.gameMap;

        // Probes the position the projectile would reach next frame, before it moves.
        TerrainPolygon c = map.findUnflaggedCollider(position.x + velocity.x, position.y + velocity.y);
        // Secret-area colliders are passed through without a bounce.
        if (c != null && !c.isSecretArea) {
            // If the point with the vertical step mirrored also hits, the obstacle is treated as a
            // wall: only x reverses, and y is untouched.
            if (map.findUnflaggedCollider(position.x + velocity.x, position.y - velocity.y) != null) {
                velocity.x = -bounciness * velocity.x;
            } else {
                // Floor or ceiling hit. With bounciness 0.5 and bounceScale 1.8, a fall speed of 8
                // becomes -7.2 and an x speed of 18 becomes 16.2.
                velocity.y = -velocity.y * bounciness * bounceScale;
                velocity.x = velocity.x * bounciness * bounceScale;
            }
            // Wall and floor hits both count toward maxBounces.
            bounceCount++;
            return;
        }
        isOnGround = false;
    }

    /**
     * Updates the object per frame:
     * <ul>
     *     <li>Only advances the animation while in animation state 1</li>
     *     <li>Applies gravity</li>
     *     <li>Applies bouncing with tiles</li>
     *     <li>Updates horizontal movement</li>
     *     <li>Updates animation and collision boxes</li>
     * </ul>
     */
    @Override
    public void update() {
        // Animation state 1 freezes all physics until animationStateComplete removes the object.
        if (animation.frameCount == 1) {
            animation.update4();
            return;
        }
        applyGravity();
        // Variants other than 0, 1 and 2 never bounce off tiles.
        if (variant == 0 || variant == 1 || variant == 2) bounceOffTiles();
        // remove is only a flag, so the projectile still moves and animates for the rest of this
        // frame.
        if (bounceCount >= maxBounces)  remove = true;
        applyFriction();
        animation.update4();
        collision.updateBounds();
    }

    /**
     * Handles collisions with other game objects.
     * <ul>
     *     <li>Enemies: Deals damage; may freeze (if snowball)</li>
     *     <li>Bouncing enemy (ID 237): Triggers its death unless this is a snowball</li>
     *     <li>Object with ID 308: Triggers impact VFX and removal</li>
     * </ul>
     *
     * @param other The other GameObject
     * @return always false
     */
    @Override
    public boolean onCollision(GameObject other) {
        // Checking !remove means a projectile already spent this frame cannot hit a second enemy.
        if (other.isEnemy && !remove) {
            if (variant == 2) {
                // Enemy 231 is not frozen, but it still gets the impact effects, and the snowball
                // is still removed.
                if (other.ID != 231)
                    ((BaseEnemy) other).onFreeze(false);

                SoundBank.playSound(Constants.SOUND_ICE_BALL_IMPACT);
                VFX.playVFX(VFX.VFX_ICE_BALL_IMPACT, position, 1, this, false, 0, 2f);
            } else {
                SoundBank.playSound(Constants.SOUND_STONE_IMPACT);
                ((BaseEnemy) other).onAnimationEvent(this.damage);
                VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false);
            }
            remove = true;
        } else if (other.ID == 237 && !remove && variant != 2) ((BouncingEnemy) other).die();

        else if (other.ID == 308) {
            if (variant == 2) {

                SoundBank.playSound(Constants.SOUND_ICE_BALL_IMPACT);
                VFX.playVFX(VFX.VFX_ICE_BALL_IMPACT, position, 1, this, false, 0, 2f);
            } else {

                SoundBank.playSound(Constants.SOUND_STONE_IMPACT);
                VFX.playVFX(VFX.VFX_IMPACT_CIRCULAR, position, 1, this, false);
            }


            remove = true;
        }
        return false;
    }

    /**
     * Renders the object using its current animation frame.
     *
     * @param pp     PolygonSpriteBatch for drawing
     * @param offset Camera/view offset
     */
    @Override
    public void paint(PolygonSpriteBatch pp, Point offset) {
        Animation2 a = animation;
        DrawUtils r = a.frames[a.frameCount][a.frameIndex].frame;
        SpriteSheetParser frame = a.frames[a.frameCount][a.frameIndex];

        // Cast to int so sprites land on whole pixels. The sprite is centred on position using the
        // animation's size.
        float renderX = (int) ((position.x + frame.offsetX) - a.getWidth() / 2 - ViewGameplay.gameMap.cameraOffset.x);
        float renderY = (int) ((position.y + frame.offsetY) - a.getHeight() / 2 - ViewGameplay.gameMap.cameraOffset.y);
        float originX = a.getWidth() / 2;
        float originY = a.getHeight() / 2;

        float angle = -rotation;
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        DrawUtils.drawRotatedScaled(pp, r, renderX, renderY, originX, originY, angle, scaleX, scaleY);
        collision.draw(pp, offset);
    }
}
