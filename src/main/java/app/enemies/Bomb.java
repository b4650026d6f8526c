/*
 * Implements a level object that is either a throwable bomb or a touch hazard, chosen in the
 * constructor. Input types 1–3 become internal type 16, which starts armed and can be picked up
 * and thrown. Higher types become type 15, which hurts the player on touch, and types above 7 also
 * use the falling-spikes skeleton and count as heavy. Each update sets facing, moves the object
 * out of terrain, moves it sideways unless a wall blocks it, applies gravity while armed and lands
 * it through checkGround. A thrown bomb bounces on its first landing and lights the fuse on the
 * next (heavy ones explode at once); the fuse's completion calls explode, and the blast VFX
 * finally sets remove.
 */
package app.enemies;

import app.player.state.PlayerState;
import app.util.ObjectMap;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Collider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.BrickWall;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.TutorialObject;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.gamemanager.Entity;

public class Bomb extends GameObject {

    ////////////// <methods, fields>
    public int restAnim, fuseAnim;

    /**
     * exploded is set once by explode and, until reset, stops drawing, movement and pickup;
     * hasTriggered limits type 15 contact damage to one hit; heavy marks the spike variants, which
     * explode on landing instead of bouncing.
     */
    public boolean exploded, hasTriggered, bouncing, heavy;

    /**
     * type holds the internal kind 15 or 16, not the constructor argument. bounceCount starts at 0
     * and bounceOrExplode bounces while it is at least 0, so a thrown bomb bounces once (0 to -1)
     * before its next landing lights the fuse. hitDamage is what a thrown bomb deals to an enemy
     * it hits.
     */
    public int type, bounceCount, hitDamage = 8;
    /**
     * Multipliers that explode turns into shrink percentages: 0.65 gives (int)(-600 * 0.65) = -390
     * horizontally and (int)(-400 * 0.65) = -260 vertically.
     */
    public float blastRangeX, blastRangeY;

    /**
     * Copy of the starting position that reset returns to; released in _deallocateClass.
     */
    public Position spawnPos;

    public float facing = 1; // 1 = facing right, -1 = facing left

    public float targetSpeedX; // target speed in x-direction

    /**
     * touchingSolid and stuck are set by brick contact; armed enables gravity and the landing
     * trigger in checkGround; thrown lets enemy hits and brick landings set the bomb off.
     */
    public boolean touchingSolid, stuck, armed, thrown;

    /**
     * Whole-number part of the last throw modifier; a bounce uses half of it as its horizontal
     * target speed.
     */
    public int throwPower = 1;

    /**
     * Guards _deallocateClass against re-entry while the superclass teardown runs.
     */
    public boolean deallocating = false;

    /**
     * The three-argument constructor runs first and sets both ranges to 0.65, so the parsed values
     * here replace them; a missing key yields 1. Renderer scale and bounds are then refreshed.
     */
    public Bomb(float x, float y, int type, ObjectMap rawData) {
        this(x, y, type);
        blastRangeX = Float.parseFloat((String) rawData.getOrDefault("blastRangeX", "1"));
        blastRangeY = Float.parseFloat((String) rawData.getOrDefault("blastRangeY", "1"));
        applyAnimSpeed();
        animation.update4();
        collision.updateBounds();
    }

    /**
     * The type argument picks skeleton and behaviour and is then replaced in the field by 15 or
     * 16, so later checks never see the raw level value.
     */
    public Bomb(float x, float y, int type) {
        this.ID = 495;

        // Types 1–7 use the bombs skeleton; 8 and above use the falling-spikes skeleton, become
        // heavy and get a vertical shrink of 20.
        if (type <= 7) {
            animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.bombsAtlas, GameAssets.bombsSkeleton));
        } else {
            heavy = true;
            animation = new SkeletonAnimator(this,
                    new SpineActor(this, GameAssets.fallingSpikesAtlas, GameAssets.fallingSpikesSkeleton));
            shrinkPercentY = 20;
        }

        position = new Position(x, y);
        spawnPos = new Position(position.x, position.y);

        damage = 1;
        velocity = new Position(0, 0);

        setAnimIds(type);
        playRest();

        // Types 4–7 and every spike type take the touch-hazard branch; only 1–3 get the -300
        // horizontal shrink and start armed.
        if (type > 3) {
            // hurts the player on touch, cannot be picked up
            this.type = 15;
            this.canPlayerPickup = false;
        } else {
            // throwable bomb
            shrinkPercentX = -300;
            this.type = 16;
            armed = true;
        }

        gameObject = this;

        // Default blast ranges; the level-data constructor overrides them after this constructor
        // returns.
        blastRangeX = blastRangeY = 0.65f;
        // Built only after the shrink percentages for the chosen type are set, since they are
        // passed in here.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);

        animation.update4();
        collision.updateBounds();
    }

    @Override
    public void initialize() {}

    /**
     * Type 8 gets the same animation for rest and fuse.
     */
    public final void setAnimIds(int bombType) {
        this.restAnim = getRestAnimation(bombType);
        this.fuseAnim = getFuseAnimation(bombType);
    }

    /**
     * Doubles the renderer's current scale unless the level is special; callers set a base scale
     * (1 or 0.5) first so repeated calls do not compound.
     */
    public final void applyAnimSpeed() {
        if (!LevelInfo.isSpecialLevel()) {
            animation.renderer.setScale(animation.renderer.getScale() * 2.0F);
        }
    }

    public final int getRestAnimation(int bombType) {
        switch (bombType) {
            case 1:
                return Constants.BOMB_REST_1;
            case 2:
                return Constants.BOMB_REST_2;
            case 3:
                return Constants.BOMB_REST_3;
            case 4:
                return Constants.BOMB_REST_4;
            case 5:
                return Constants.BOMB_REST_5;
            case 6:
                return Constants.BOMB_REST_6;
            case 7:
                return Constants.BOMB_REST_7;
            case 8:
                return Constants.BOMB_ANIM_8;
            case 9:
                return Constants.BOMB_REST_9;
            case 10:
                return Constants.BOMB_REST_10;
            case 11:
                return Constants.BOMB_REST_11;
            default:
                return Constants.BOMB_REST_1;
        }
    }

    /**
     * Types 9–11 have rest animations but no fuse case, so they fall back to fuse 1, as does any
     * unknown type.
     */
    public final int getFuseAnimation(int bombType) {
        switch (bombType) {
            case 1:
                return Constants.BOMB_FUSE_1;
            case 2:
                return Constants.BOMB_FUSE_2;
            case 3:
                return Constants.BOMB_FUSE_3;
            case 4:
                return Constants.BOMB_FUSE_4;
            case 5:
                return Constants.BOMB_FUSE_5;
            case 6:
                return Constants.BOMB_FUSE_6;
            case 7:
                return Constants.BOMB_FUSE_7;

            case 8:
                return Constants.BOMB_ANIM_8;
            default:
                return Constants.BOMB_FUSE_1;
        }
    }

    @Override
    public void reset() {
        super.reset();
        position.x = spawnPos.x;
        position.y = spawnPos.y;
        playRest();
        exploded = false;
        bouncing = false;
        thrown = false;
        bounceCount = 0;
        stuck = false;
        // Restores the collider scale that onVFXEvent may have set to 0.
        collision.boxCollider.setScale(1);
        // playRest above turned pickup back on, so touch hazards must disable it again after that
        // call.
        if (type == 15) {
            shrinkPercentX = 0;
            shrinkPercentY = 0;
            armed = false;
            canPlayerPickup = false;
        } else {
            shrinkPercentX = -300;
            shrinkPercentY = 0;
            armed = true;
        }
    }

    /**
     * Makes the object pickable and starts the rest animation, whose id checkGround compares
     * against to detect a thrown bomb landing.
     */
    public final void playRest() {
        canPlayerPickup = true;
        animation.play(restAnim, false, -1);
    }

    /**
     * Per frame: facing, terrain push-out, sideways move, gravity, end of bounce, landing, then
     * animation and bounds so the collider follows the new position.
     */
    @Override
    public void update() {
        if (playerIsCarrying) {
            facing = Player.facingDirection;
        } else {
            // A velocity of exactly 0 gives facing -1.
            facing = (velocity.x > 0) ? 1 : -1;
        }
        snapToGround();
        // Only throwable bombs move sideways, and only when tryMoveHorizontal found nothing
        // blocking ahead.
        if (type == 16 && tryMoveHorizontal()) {
            velocity.x = GeometryUtils.lerp(velocity.x, targetSpeedX, 1);
            position.x += velocity.x;
        }
        if (armed) {
            applyGravity();
        }
        if (bouncing) {
            // A bounce starts at velocity.y -2 and gravity adds 0.5 per frame before this check,
            // so bouncing ends after 7 frames at 1.5; until then checkGround keeps the horizontal
            // speed.
            if (velocity.y >= 1.2f) {
                bouncing = false;
            }
        }
        // Landing is skipped while the player carries the bomb.
        if (!playerIsCarrying) {
            checkGround();
        }
        animation.update4();
        if (collision != null) {
            collision.updateBounds();
        }
    }

    /**
     * When a terrain polygon lies at the bomb's position, takes its y crossings at this x, picks
     * the one nearest position.y + 2 and moves the bomb 2 units past it, rounded up. Carried bombs
     * ignore polygons flagged ignoresTopAndSide.
     */
    public final void snapToGround() {
        TerrainPolygon _collider = ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y);
        if (_collider != null && !(playerIsCarrying && _collider.ignoresTopAndSide)) {
            velocity.y = 0;

            float[] yInts = _collider.getYIntersectionsAt(position.x, position.y - animation.getHeight() / 2 - velocity.y);
            int index = GeometryUtils.nearestIndex(yInts, position.y + 2);
            position.y = (float) Math.ceil(yInts[index] + 2);
            isOnGround = false;
            if (playerIsCarrying && velocity.y < 0) {
                ViewGameplay.player.velocity.y = 1; 
            }
        }
    }

    /**
     * Probes a point ahead of the bomb, half its width plus its current speed in the facing
     * direction. With no terrain there it returns true and update moves the bomb; with terrain it
     * snaps the bomb against the wall and returns false.
     */
    public boolean tryMoveHorizontal() {
        float _reference = 0;
        if (collision != null) {
            // When collision is null the probe stays at x = 0.
            _reference = position.x + facing * (animation.getWidth() / 2 + Math.abs(velocity.x));
        }
        TerrainPolygon _collider = ViewGameplay.gameMap.findUnflaggedCollider(_reference, position.y);
        if (_collider != null && !(playerIsCarrying && _collider.ignoresTopAndSide)
                && !(playerIsCarrying && TutorialObject.tutorialCompleted)) {
            
            // Boss colliders never block sideways movement.
            if (_collider.isBossCollider) {
                return true;
            }
            if (exploded) {
                targetSpeedX = 0;
                velocity.x = 0;
                return true;
            }

            // For a carried bomb the wall crossing nearest the player's x is used, and a player in
            // the wall-pass animation is not stopped.
            if (playerIsCarrying) {
                _reference = ViewGameplay.player.position.x;
                if (ViewGameplay.player.animation.frameCount == Constants.PLAYER_ANIM_WALL_PASS) {
                    return true;
                }
            }
            float nearestCollidePoint = GeometryUtils.nearestValue(_collider.getXIntersections(position.y), _reference);
            // Example: a wall crossing at x = 200, a collider width of 20 and facing 1 put the
            // bomb at 200 - 11 = 189.
            position.x = nearestCollidePoint - (collision.getWidth() * 0.5f + 1) * facing;
            // A blocked carried bomb also halts the player and places them relative to the bomb
            // using the arm bone value.
            if (this.playerIsCarrying) {
                ViewGameplay.player.velocity.x = 0;
                Player.horizontalScale = 0;
                ViewGameplay.player.position.x = position.x - ViewGameplay.player.armBone.n();
            }
            targetSpeedX = 0;
            velocity.x = 0;
            return false;
        }
        return true;
    }

    /**
     * Always returns false. A touch hazard hurts only the player, once. Brick walls are broken by
     * an exploded bomb and otherwise treated as solid. A live throwable bomb explodes on spiky
     * objects other than ID 499 unless carried, and when thrown damages an enemy that does not
     * share this class's ID 495, then explodes.
     */
    @Override
    public boolean onCollision(GameObject other) {
        if (type == 15 && !hasTriggered) {
            if (other.ID == 100) { // player
                hasTriggered = true;
                ViewGameplay.player.takeDamage(this);
            }
        } else if (other.ID == 496) { // brick wall
            if (exploded) {
                ((BrickWall) other).takeHit(1);
                other.remove = true;
            } else if (PlayerState.carriedObject != this) {
                // A bomb the player is holding passes through brick walls without being pushed.
                handleCollisionWith(other);
            }
        } else if (!exploded && type == 16) {
            if (other.isSpiky && !this.playerIsCarrying && other.ID != 499) {
                explode();
            } else if (thrown && other.isEnemy && other.ID != 495) {
                // Objects with ID 207 take damage through takeDamageFromJumpOver; other enemies
                // are cast to BaseEnemy.
                if (other.ID == 207) {
                    other.takeDamageFromJumpOver(hitDamage);
                } else {
                    ((BaseEnemy) other).takeDamage(hitDamage);
                }
                explode();
            }
        }
        return false;
    }

    /**
     * Acts only once until reset; the sound, collider resize, VFX and player check happen
     * together.
     */
    public void explode() {
        if (!exploded) {
            Audio.playSound(Constants.SOUND_BLAST);
            armed = false;
            velocity.x = velocity.y = 0;
            // Scale goes back to 1 before applyAnimSpeed so it doubles from a known base rather
            // than from the carried 0.5 or an earlier doubled value.
            animation.renderer.setScale(1);
            applyAnimSpeed();
            // Default ranges of 0.65 give -390 and -260; level data of 1 gives -600 and -400.
            shrinkPercentX = (int) (-600 * blastRangeX);
            shrinkPercentY = (int) (-400 * blastRangeY);
            exploded = true;
            VFX.playVFX(VFX.VFX_BLAST, position, 1, this, false, 0, 3f);
            canPlayerPickup = false;

            Collider collider = ViewGameplay.player.collision;
            // The player is hurt only if alive, not in hit cooldown and overlapping the bomb's
            // collider.
            if (collision.collidesWith(collider) && ViewGameplay.player.isAlive && !Player.isHitCooldown) {
                ViewGameplay.player.takeDamage(this);
            }

        }
    }

    // bounces while bounces are left, otherwise lights the fuse
    public final void bounceOrExplode() {
        // With bounceCount 0 the first call bounces and leaves -1; the next plays the fuse once,
        // and its completion explodes the bomb. Touch hazards always take the fuse path.
        if (bounceCount >= 0 && type == 16) {
            bouncing = true;
            bounceCount--;
            velocity.y = -2;
            // throwPower 1 gives a bounce speed of 0.5; a modifier below 1 casts to 0, so the
            // bounce has no horizontal speed.
            targetSpeedX = throwPower * 0.5f;
        } else {
            animation.play(fuseAnim, false, 1);
        }
    }

    /**
     * Probes the point at the bomb's bottom edge: no terrain means airborne, boss polygons are
     * ignored and an exploded bomb is pinned in place.
     */
    public void checkGround() {
        TerrainPolygon polygon = ViewGameplay.gameMap.findUnflaggedCollider(position.x,
                position.y + collision.getHeight() / 2);
        if (polygon == null) {
            isOnGround = false;
            return;
        }
        if (polygon.isBossCollider) {
            return;
        }

        // if entity is exploded :
        if (exploded) {
            armed = false;
            isOnGround = true;
            velocity.x = 0;
            targetSpeedX = 0;
            return;
        }

        // A thrown bomb has pickup disabled while still in its rest animation, which marks its
        // first landing after a throw.
        if (!canPlayerPickup && armed && animation.frameCount == restAnim) {
            if (heavy) {
                explode();
            } else {
                bounceOrExplode();
            }
        }
        // Puts the bottom edge on the crossing nearest 2 units below it, rounded up: a crossing at
        // 100 with a collider height of 20 sets y to 90.
        float yInts[] = polygon.getYIntersectionsAt(position.x, position.y + collision.getHeight() / 2);
        int index = GeometryUtils.nearestIndex(yInts, position.y + collision.getHeight() / 2 + 2);
        position.y = (float) Math.ceil(yInts[index] - collision.getHeight() / 2);
        // Outside a bounce the bomb stops, becomes pickable again and gets its -300 horizontal
        // shrink back.
        if (!bouncing) {
            velocity.x = 0;
            isOnGround = true;
            targetSpeedX = 0;
            shrinkPercentX = -300;
            canPlayerPickup = true;
        }
        // Runs on every landing, so the bomb may be parented to the platform named by the polygon
        // it rests on.
        attachToOwner(polygon);
    }

    /**
     * Resolves overlap with a brick wall by testing three points of the bomb's box against the
     * brick's box, in priority order: the front edge at centre height, the bottom centre and the
     * top centre. Gravity increases y, so a bottom hit means resting on the brick.
     */
    public final void handleCollisionWith(GameObject brick) {
        boolean accidentSide = false;
        boolean accidentTop = false;
        boolean accidentBottom = false;

        float checkPointY = position.y;
        float checkPointX;

        float halfHeight = collision.getHeight() / 2;
        float offset = 1f;

        BoxCollider collider = this.collision.boxCollider;
        checkPointX = facing == 1 ? collider.right : collider.left;
        accidentSide = brick.collision.boxCollider.containsPoint(checkPointX, checkPointY);
        accidentBottom = brick.collision.boxCollider.containsPoint(position.x, collider.bottom);
        accidentTop = brick.collision.boxCollider.containsPoint(position.x, collider.top);
        if (accidentSide) {
            resetVelocity();
            if (position.x > brick.position.x) {
                // Pushes the bomb out by 0.6 of the brick's width plus half its own: a brick at x
                // 100 of width 40 and a bomb of width 20 on its right give x = 134.
                position.x = brick.position.x + brick.collision.getWidth() * 0.6f + collision.getWidth() / 2;
            } else {
                position.x = brick.position.x - brick.collision.getWidth() * 0.6f - collision.getWidth() / 2;
            }
            touchingSolid = true;
        } else if (accidentBottom) {
            resetVelocity();
            touchingSolid = true;
            // Puts the bomb's centre half its height above the brick top, with 2 units of overlap.
            position.y = brick.collision.boxCollider.top - halfHeight + 2;
            // With no bounces left the bomb stays on the brick as its child.
            if (bounceCount < 0) {
                stuck = true;
                isOnGround = true;
                brick.addChild(this);
            }
            if (thrown) {
                bounceOrExplode();
            }
        } else if (accidentTop) {
            // Hit from below: the bomb goes just under the brick, 1 unit clear, and loses its
            // vertical speed.
            position.y = brick.position.y + brick.collision.getHeight() / 2 + collision.getHeight() / 2 + offset;
            velocity.y = 0;
        }
        // Refreshes bounds after moving so later overlap tests use the new box.
        collision.updateBounds();
    }

    public final void resetVelocity() {
        targetSpeedX = velocity.y = velocity.x = 0;
    }

    /**
     * Horizontal speed travels in targetSpeedX: a modifier of 1.5 gives 15 and a throwPower of 1.
     * velocity.y -4 starts the upward arc, which gravity turns round after 8 frames.
     */
    @Override
    public void throwObj(float norX, float norY, float velocityModifier) {
        super.throwObj(norX, norY, velocityModifier);
        targetSpeedX = 10 * velocityModifier;
        velocity.y = -4;
        velocity.x = 0;
        canPlayerPickup = false;
        thrown = true;
        shrinkPercentX = 0;
        throwPower = (int) velocityModifier;
        animation.renderer.setScale(1);
        applyAnimSpeed();
    }

    /**
     * While carried the renderer scale is 0.5, or 1 after doubling on normal levels; re-arming
     * lets gravity act again after release.
     */
    @Override
    public void onPlayerPickUp() {
        shrinkPercentX = 0;
        super.onPlayerPickUp();
        armed = true;
        stuck = false;
        isOnGround = false;
        animation.renderer.setScale(0.5f);
        applyAnimSpeed();
    }

    @Override
    public void onPlayerRelaease() {
        super.onPlayerRelaease();
        // throwObj clears canPlayerPickup, so a thrown bomb keeps the shrink of 0 that throwObj
        // set.
        if (canPlayerPickup) {
            shrinkPercentX = -300;
        }
        animation.renderer.setScale(1f);
        applyAnimSpeed();
    }

    // attaches the bomb to the platform named in the polygon's "belongsTo" property
    public void attachToOwner(TerrainPolygon polygon) {
        // Only bombs with no parent or one with ID 313 are attached, only from polygons marked
        // isPolyCollider, and only to an owner with ID 3326.
        if ((this.parent == null || this.parent.ID == 313) && polygon.isPolyCollider) {
            String rotatingPathPlatformName = (String) polygon.properties.getValue("belongsTo");
            Entity rotatingPathPlatform = (Entity) LevelMap.namedObjects
                    .getValue(rotatingPathPlatformName);
            if (rotatingPathPlatform != null && rotatingPathPlatform.ID == 3326) { 
                rotatingPathPlatform.addChild(this);
            }
        }
    }

    @Override
    public void animationEvent(int trackIndex, float totalDuration, String message) {
        // <noop/>
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // Completing the fuse is the delayed explosion used by bounceOrExplode and startFuse.
        if (this.animation.frameCount == this.fuseAnim && !exploded) {
            explode();
        }
    }

    @Override
    public void onVFXEvent(int ID, VFX vfx, int anim) {
        super.onVFXEvent(ID, vfx, anim);
        // VFX animation 77 zeroes the collider and marks the bomb for removal before the VFX
        // completes.
        if (anim == 77) {
            this.collision.boxCollider.setScale(0);
            remove = true;
        }
    }

    @Override
    public void onVFXComplete(int eventID, VFX vfx) {
        remove = true;
    }

    public void startFuse() {
        animation.play(fuseAnim, false, 1);
    }

    @Override
    public void paint(PolygonSpriteBatch g, Position cameraPos) {
        // Once exploded only the collider is drawn, leaving the blast VFX visible.
        if (!exploded) {
            SpineActor.drawWithOptions(g, animation.renderer.skeleton, cameraPos);
        }
        if (collision != null) {
            collision.draw(g, cameraPos);
        }
    }

    /**
     * Adds 0.5 per frame up to 8; skipped on the ground, or while carried during a player update
     * lock.
     */
    public void applyGravity() {
        if (playerIsCarrying && Player.isUpdateLocked || isOnGround) {
            return;
        }
        velocity.y += 0.5;
        if (velocity.y > 8) {
            velocity.y = 8;
        }
        position.y += velocity.y;
    }

    @Override
    public void _deallocateClass() {
        // The flag is set during the superclass teardown and cleared afterwards, so a later call
        // runs again.
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (spawnPos != null) {
            spawnPos.release();
        }
        spawnPos = null;
        super._deallocateClass();
        deallocating = false;
    }

    ////////////// </methods, fields>
}
