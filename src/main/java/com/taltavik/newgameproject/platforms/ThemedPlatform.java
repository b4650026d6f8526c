/*
 * Runs a platform that moves vertically by a fixed step each frame and carries a player standing
 * on it. Once it has passed one edge of the camera view and its cycle timer has run out, it jumps
 * back to the opposite edge. The constructor reads the level's theme and timing, then loads the
 * matching Spine skeleton and builds a collider from it; this order matters because each step uses
 * the result of the one before. Each update moves the platform, drags the player, wraps, turns the
 * jungle eyes, advances the animation and refreshes the collider bounds. Other objects landing on
 * it from above are snapped onto the collider surface through onCollision.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import java.util.Locale;

import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

// Vertically moving platform whose look depends on the level theme; it wraps around the camera view.
public class ThemedPlatform extends GameObject {
    /**
     * Chosen from the level's levelType in readLevelSettings; setupAnimation uses it to pick the
     * skeleton, and update uses it to decide whether the eyes track the player.
     */
    public PlatformPathFollowing.PlatformType platformType;

    /**
     * Started at construction with the level's spawnTimer value; it is ticked only while the
     * platform is beyond a view edge, so it sets how long the platform waits off screen before
     * wrapping.
     */
    public FrameTimer cycleTimer;
    /**
     * Looked up only for the jungle skeleton and left null for the other types, which is why
     * update calls updateEyes only for jungle platforms.
     */
    public Bone eyesBone;

    /**
     * Animation height times a per-theme factor: 4 for cave, 3 for desert and 2 for the rest.
     */
    public int travelRange;
    /**
     * Whether the colliders touched at the previous check; updateRidingState compares it with
     * playerOnPlatform so the landing animation starts only when contact is new.
     */
    public boolean playerCollided;
    /**
     * Cleared at the end of every update, so it stays true only if it is set again before the next
     * update; while true, the player is moved with the platform.
     */
    public boolean playerOnPlatform;

    public ThemedPlatform(float x, float y, DictionaryKeyValue<String, String> levelData) {
        ID = 326;
        position = new Point(x, y);

        // Must run before setupAnimation, because its switch depends on platformType.
        readLevelSettings(levelData);
        setupAnimation();

        // The collider is built from the skeleton, so it needs the animation created just before;
        // updateObjectBounds then reads the collider's shape.
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        collision.updateBounds();

        updateObjectBounds();
    }

    @Override
    public void initialize() {

    }

    private void carryPlayer() {
        if (playerOnPlatform) {
            // Adds the same step that was applied to the platform this frame, so the player keeps
            // their place on it.
            float y = ViewGameplay.player.position.y + movementSpeed;
            ViewGameplay.player.setPosition(ViewGameplay.player.position.x, y);
        }
        updateRidingState();
    }

    private void updateEyes() {
        // The eye offset lies on an ellipse 5 wide and 4 high around the bone's origin; for
        // example, a player at angle 0 gives (5, 0) and one at 90 degrees gives (0, 4).
        float ang = (float) Utility.pointAngleDegrees(position, ViewGameplay.player.position);

        float eyeX = Utility.cosDeg(ang) * 5.0f;
        float eyeY = Utility.sinDeg(ang) * 4.0f;

        eyesBone.setX(eyeX);
        eyesBone.setY(eyeY);
    }

    public final void wrapByDirection() {
        // A negative speed lowers y, which is toward the view top here, so the platform wraps when
        // it leaves through the top; otherwise it wraps when it leaves through the bottom.
        if (movementSpeed < 0)
            wrapAtUpperLimit();
        else
            wrapAtLowerLimit();
    }

    private void setupAnimation() {
        switch (platformType) {
            case PLATFORM_CAVE:
                BitmapCacher.loadCavePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cavePlatformAtlas, BitmapCacher.cavePlatformSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                // Updating once after play poses the skeleton, so the getHeight call that follows
                // reads the idle pose.
                animation.update();
                travelRange = animation.getHeight() * 4;
                break;

            case PLATFORM_JUNGLE:
                BitmapCacher.loadJunglePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.junglePlatformAtlas, BitmapCacher.junglePlatformSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
                animation.update();
                travelRange = animation.getHeight() * 2;
                break;

            case PLATFORM_CASTLE:
                BitmapCacher.loadCastlePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castlePlatformAtlas, BitmapCacher.castlePlatformSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                animation.update();
                travelRange = animation.getHeight() * 2;
                break;

            case PLATFORM_FLOATING_ICE:
                BitmapCacher.loadFloatingIce();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.floatingIceAtlas, BitmapCacher.floatingIceSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                animation.update();
                travelRange = animation.getHeight() * 2;
                break;

            case PLATFORM_SKY:
                BitmapCacher.loadFlower();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.flowerAtlas, BitmapCacher.flowerSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                animation.update();
                travelRange = animation.getHeight() * 2;
                break;

            case PLATFORM_DESERT:
                BitmapCacher.loadDesertPlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertPlatformAtlas, BitmapCacher.desertPlatformSkeleton));
                animation.play(Constants.PLATFORM_IDLE, false, -1);
                animation.update();
                travelRange = animation.getHeight() * 3;
                break;
        }
    }

    private void readLevelSettings(DictionaryKeyValue<String, String> levelData) {
        // Matching ignores case, and upper-casing with Locale.ENGLISH keeps it independent of the
        // device locale; a missing or unrecognised theme falls back to jungle.
        String type = levelData.getOrDefault("levelType", "Default");

        if (type.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;
        } else if (type.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_CASTLE;
        } else if (type.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_FLOATING_ICE;
        } else if (type.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_SKY;
        } else if (type.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_CAVE;
        } else if (type.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_DESERT;
        } else {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;
        }

        // Both numbers default to 1 when absent; a value that is not a number makes parseFloat
        // throw, and construction fails.
        movementSpeed = Float.parseFloat(levelData.getOrDefault("movementSpeed", "1"));

        float spawn = Float.parseFloat(levelData.getOrDefault("spawnTimer", "1"));
        cycleTimer = new FrameTimer(spawn);
        cycleTimer.start();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPos);

        // The tint is set after rendering, so it takes effect on the next paint.
        if (tintColor != null)
            animation.spineSkeleton.skeleton.setColor(tintColor);

        if (collision != null)
            collision.draw(polygonSpriteBatch, cameraPos);

        drawBounds(polygonSpriteBatch, cameraPos);
    }

    @Override
    public void updateObjectBounds() {
        // The bounds are padded by 80 above the collider, 160 below it, and 30 on each side of the
        // scaled width centred on position.x; for example, x 500, width 100 and scaleX 1 give left
        // 420 and right 580.
        top = (collision.shape.getMinY() - 80);
        bottom = (collision.shape.getMaxY() + 80 * 2);

        left = (position.x - collision.getWidth() * scaleX / 2 - 30);
        right = (position.x + collision.getWidth() * scaleX / 2 + 30);
    }

    public final void wrapAtLowerLimit() {
        // The timer ticks only while the platform is below the view bottom, because && skips the
        // call otherwise; once it expires, the platform reappears one height above the view top.
        if ((position.y > CameraController.getViewBottom()) && cycleTimer.tickAndCheckExpired()) {
            position.y = CameraController.getViewTop() - animation.getHeight();

            // A player riding the platform is released so that they fall instead of being carried
            // along by the jump.
            if (playerOnPlatform) {
                playerOnPlatform = false;
                Player.isLanded = false;
                ViewGameplay.player.isOnGround = false;
            }
        }
    }

    public final void wrapAtUpperLimit() {
        // The upper limit is four platform heights above the view top; on wrapping, the platform
        // reappears one height below the view bottom.
        if ((position.y < (CameraController.getViewTop() - animation.getHeight() * 4)) && cycleTimer.tickAndCheckExpired()) {
            if (playerOnPlatform) {
                playerOnPlatform = false;
                Player.isLanded = false;
                ViewGameplay.player.isOnGround = false;
            }

            position.y = (CameraController.getViewBottom() + animation.getHeight());
        }
    }

    @Override
    public boolean isObjectInsideRect(Rect rect) {
        // Overlap test whose vertical range is widened by three platform heights each way, so a
        // platform just past the view edge still counts as inside.
        return left < rect.getRight()
                && right > rect.getLeft()
                && top < rect.getBottom() + animation.getHeight() * 3
                && bottom > rect.getTop() - animation.getHeight() * 3;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        int id = gameObject.ID;
        // Accepts only objects that are not on the excluded IDs, not spiky, not on a path and not
        // carried; their bottom edge must be above the collider's top plus 15, so they land from
        // above with a small tolerance, and they must be alive, pickable or thrown.
        if (id != 304 && id != 100 && !gameObject.isSpiky && id != 302 && id != 310
                && gameObject.path == null && !gameObject.playerIsCarrying
                && (gameObject.position.y + gameObject.collision.getHeight() / 2) < collision.shape.getMinY() + 15
                && (gameObject.isAlive || gameObject.canPlayerPickup || gameObject.isEnemyThrown)) {
            gameObject.velocity.y = 0;
            gameObject.isOnGround = true;
            // Made a child of the platform; the snap that follows places its bottom on the
            // collider surface.
            addChild(gameObject);

            snapObjectToGround(gameObject, (SpineCollider) collision, gameObject.position.y + gameObject.collision.getHeight() / 2);
        }
        // Returns false whether or not the object was landed.
        return false;
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String event) {

    }

    @Override
    public void animationStateComplete(int animationState) {
        if (animationState == Constants.PLATFORM_LAND) {
            animation.play(Constants.PLATFORM_LANDED_IDLE, false, -1);
        }
    }

    public void updateRidingState() {
        // Plays the landing animation once per new contact; animationStateComplete then switches
        // to the looping landed idle.
        if (playerOnPlatform && !playerCollided) {
            animation.play(Constants.PLATFORM_LAND, false, 1);
        }

        // Stored for the next frame's comparison.
        playerCollided = collision.collidesWith(ViewGameplay.player.collision);
    }

    @Override
    public void update() {
        position.y += movementSpeed;

        carryPlayer();
        wrapByDirection();

        if (platformType == PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE)
            updateEyes();

        animation.update();

        // Once the player leaves the ground, the next landing counts as new contact.
        if (!ViewGameplay.player.isOnGround)
            playerCollided = false;

        if (collision != null)
            collision.updateBounds();

        playerOnPlatform = false;
    }

    public boolean isDeallocating = false;

    @Override
    public void _deallocateClass() {
        // Guards against re-entry if super._deallocateClass leads back here.
        if (isDeallocating)
            return;
        isDeallocating = true;
        platformType = null;
        if (cycleTimer != null) cycleTimer.dispose();
        cycleTimer = null;
        eyesBone = null;
        super._deallocateClass();
        isDeallocating = false;
    }

    private void snapObjectToGround(GameObject gameObject, SpineCollider spineCollider, float understandObjectY) {
        // Collider surface heights at the object's x; the one nearest the object's bottom edge is
        // used. For example, a surface at 300 and an object height of 40 give y = 300 - 20 + 2 =
        // 282, sinking the object 2 units into the surface. With no intersections, the object is
        // left where it is.
        float[] yAxis = spineCollider.intersectionsAtX(gameObject.position.x);

        if (yAxis != null) {
            float landYPoint = Utility.nearestValue(yAxis, understandObjectY);
            gameObject.position.y = (landYPoint - gameObject.collision.getHeight() / 2 + 2);
        }
    }
}
