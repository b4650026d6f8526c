/*
 * A platform built from level parameters that uses one of six skeleton themes. It sinks by gravity
 * each frame while it carries the player or a smasher. update() runs a fixed order: save old
 * values, fall, move the player along, animate, refresh the collider, aim the jungle eyes bone,
 * clear carryingPlayer, poll the release timer, then update children. onCollision snaps qualifying
 * objects onto the skeleton surface and adds them as children. An object with ID 232 and type 1 is
 * held just below the platform until the timer expires and it starts smashing. carryingPlayer is
 * cleared at the end of each update, so it only counts if set again before the next one.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.enemies.EnemyObjectSmasher;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class PlatformDescending extends GameObject {
    public static enum PlatformType {
        PLATFORM_CASTLE, PLATFORM_FLOATING_ICE, PLATFORM_JUNGLE, PLATFORM_SKY, PLATFORM_CAVE, PLATFORM_DESERT;

        public static PlatformType[] allTypes() {
            return new PlatformType[]{PLATFORM_CASTLE, PLATFORM_FLOATING_ICE, PLATFORM_JUNGLE, PLATFORM_SKY, PLATFORM_CAVE, PLATFORM_DESERT};
        }
    }

    public PlatformType platformType;
    /**
     * Added to position.y each frame while carrying. It is read from params (default 1.5) and
     * overwritten with 2.3 when a smasher is caught.
     */
    public float gravity;
    public EnemyObjectSmasher carried;
    public boolean carrying;
    public boolean carryingPlayer;
    public Bone eyesBone;
    public boolean playerTouching;
    public Point startPosition;
    /**
     * Started in the constructor. It is only ticked from releaseCarried while a smasher is held.
     */
    public FrameTimer timer = new FrameTimer(0.4f);

    public PlatformDescending(float x, float y, DictionaryKeyValue<String, String> params) {
        ID = 311;
        position = new Point(x, y);
        // A copy kept for reset().
        startPosition = new Point(position);
        // readParameters must run first because setupAnimation switches on platformType. The
        // collider is built from the skeleton, so setupAnimation must come before it.
        readParameters(params);
        setupAnimation();
        animation.play(Constants.PLATFORM_DESCENDING_IDLE, false, -1);
        collision = new SpineCollider(animation.spineSkeleton.skeleton);
        animation.update();
        // Needs the collider, because the bounds use its width.
        updateObjectBounds();
        timer.start();
    }

    public boolean disposing = false;

    private void updatePlayerCarry() {
        if (carryingPlayer) {
            final Player player = ViewGameplay.player;
            // Moves the player by the same step so the player stays on the sinking platform.
            player.setPosition(player.position.x, player.position.y + gravity);
        }
        checkPlayerContact();
    }

    // Turns the "eyes" bone towards the player.
    private void applyWindSway() {
        // Angle 0 puts the bone at (5, 0) and angle 90 at (0, 4). The bone is only found for
        // jungle platforms, and update() calls this only for them.
        final float angle = (float) Utility.pointAngleDegrees(position, ViewGameplay.player.position);
        final float i = Utility.cosDeg(angle) * 5;
        final float j = Utility.sinDeg(angle) * 4;
        eyesBone.setX(i);
        eyesBone.setY(j);
    }

    private void setupAnimation() {
        // Each case loads its theme's assets before building the skeleton. platformType is always
        // one of the six after readParameters.
        switch (platformType) {
            case PLATFORM_JUNGLE:
                BitmapCacher.loadJunglePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.junglePlatformAtlas, BitmapCacher.junglePlatformSkeleton));
                eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
                break;
            case PLATFORM_CASTLE:
                BitmapCacher.loadCastlePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castlePlatformAtlas, BitmapCacher.castlePlatformSkeleton));
                break;
            case PLATFORM_FLOATING_ICE:
                BitmapCacher.loadFloatingIcePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.floatingIceAtlas, BitmapCacher.floatingIceSkeleton));
                break;
            case PLATFORM_SKY:
                BitmapCacher.loadFlowerPlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.flowerAtlas, BitmapCacher.flowerSkeleton));
                break;
            case PLATFORM_CAVE:
                BitmapCacher.loadCavePlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.cavePlatformAtlas, BitmapCacher.cavePlatformSkeleton));
                break;
            case PLATFORM_DESERT:
                BitmapCacher.loadDesertPlatform();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertPlatformAtlas, BitmapCacher.desertPlatformSkeleton));
                break;
        }
    }

    private void readParameters(DictionaryKeyValue<String, String> params) {
        // Float.parseFloat accepts the trailing f in the default string. A non-numeric value
        // throws NumberFormatException.
        gravity = Float.parseFloat(params.getOrDefault("gravity", "1.5f"));
        final String typeName = params.getOrDefault("levelType", "Default");

        // The match ignores case, so "ice" selects floating ice. A missing or unknown name falls
        // back to jungle.
        if (typeName.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            platformType = PlatformType.PLATFORM_JUNGLE;
        } else if (typeName.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            platformType = PlatformType.PLATFORM_CASTLE;
        } else if (typeName.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            platformType = PlatformType.PLATFORM_FLOATING_ICE;
        } else if (typeName.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            platformType = PlatformType.PLATFORM_SKY;
        } else if (typeName.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            platformType = PlatformType.PLATFORM_CAVE;
        } else if (typeName.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            platformType = PlatformType.PLATFORM_DESERT;
        } else {
            platformType = PlatformType.PLATFORM_JUNGLE;
        }
    }

    private void snapToGround(GameObject collider, SpineCollider collision, float targetY) {
        final float[] sx = collision.intersectionsAtX(collider.position.x);
        if (sx != null) {
            final float y = Utility.nearestValue(sx, targetY);
            // Puts the collider's bottom 2 units past the chosen surface value. For example,
            // surface 300 and height 40 give y = 282.
            collider.position.y = y - (collider.collision.getHeight() / 2) + 2;
        }
    }

    @Override
    public void _deallocateClass() {
        if (disposing) {

            return;
        }
        disposing = true;
        // A held smasher is deallocated together with the platform.
        if (carried != null) {
            carried._deallocateClass();

        }
        carried = null;
        if (timer != null) {
            timer.dispose();
        }
        timer = null;

        eyesBone = null;
        if (startPosition != null) {
            startPosition.unlock();
        }
        startPosition = null;

        platformType = null;
        super._deallocateClass();


        disposing = false;
    }

    @Override
    public void animationEvent(int eventId, float loopCount, String eventName) {
    }

    @Override
    public void animationStateComplete(int animationId) {
        if (animationId == Constants.PLATFORM_DESCENDING_LANDED) {
            animation.play(Constants.PLATFORM_DESCENDING_AFTER_LANDING, false, -1);
        }
    }

    @Override
    public void initialize() {

    }

    public final void releaseCarried() {
        // && short-circuits, so the timer is only ticked while a smasher is held.
        if (carrying && carried != null && timer.tickAndCheckExpired()) {
            carrying = false;
            carried.startSmashing();
        }
    }

    public final void fall() {
        if (carrying || carryingPlayer) position.y += gravity;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        // Skips IDs 304, 100, 302 and 310, spiky objects, objects on a path or carried by the
        // player, and anything whose bottom is not above collision.shape.getTop() + 15.
        if (collider.ID != 304 && collider.ID != 100 && !collider.isSpiky && collider.ID != 302 && collider.ID != 310
                && collider.path == null && !collider.playerIsCarrying && (collider.position.y + (collider.collision.getHeight() / 2)) < collision.shape.getTop() + 15) {
            // Only alive, pickable or thrown objects are attached.
            if (collider.isAlive || collider.canPlayerPickup || collider.isEnemyThrown) {
                collider.isOnGround = true;
                addChild(collider);
                final SpineCollider collision = (SpineCollider) this.collision;
                // The target is the collider's bottom edge.
                snapToGround(collider, collision, collider.position.y + (collider.collision.getHeight() / 2));

            }
        }
        // This check is separate from the attach block, so a smasher can be both attached and
        // carried.
        if (collider.ID == 232) {
            final EnemyObjectSmasher smasher = (EnemyObjectSmasher) collider;
            if (smasher.type == 1) {
                carried = smasher;
                carrying = true;
                gravity = 2.3f;
                if (!smasher.smackPlayed) {
                    smasher.onImpact();
                }
                // For example, y 500, platform height 100 and smasher height 60 give 500 - 50 - 33
                // = 417.
                carried.position.y = position.y - (collision.getHeight() / 2) - (carried.collision.getHeight() * 0.55f);

            }
        }
        return false;
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point mapPosition) {
        SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, mapPosition);
        if (tintColor != null) {
            animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        drawBounds(polyBatch, mapPosition);
        if (collision != null) {
            collision.draw(polyBatch, mapPosition);
        }

    }

    @Override
    public void reset() {
        super.reset();
        // Returns to the spawn point and recomputes the culling bounds to match.
        position.set(startPosition);
        updateObjectBounds();
    }

    public void checkPlayerContact() {
        // The landing animation plays only on the first frame of contact, because playerTouching
        // is refreshed after this check.
        if (carryingPlayer && !playerTouching) {
            animation.play(Constants.PLATFORM_DESCENDING_LANDED, false, 1);
        }
        playerTouching = collision.collidesWith(ViewGameplay.player.collision);
    }

    @Override
    public void update() {
        saveOldParameters();
        fall();
        updatePlayerCarry();
        animation.update();
        if (collision != null) {
            collision.updateBounds();
        }
        if (platformType == PlatformType.PLATFORM_JUNGLE) {
            applyWindSway();
        }
        // Clearing the flag while the player is airborne lets the next landing replay the
        // animation.
        if (!ViewGameplay.player.isOnGround) {
            playerTouching = false;
        }
        carryingPlayer = false;
        releaseCarried();
        updateChildren();
    }

    @Override
    public void updateObjectBounds() {
        // A box 80 above and 160 below the position, with 30 extra on each side. For example,
        // width 200, scale 1 and x 400 give left 270 and right 530.
        top = position.y - 80;
        bottom = position.y + 160;
        left = position.x - (collision.getWidth() * scaleX / 2) - 30;
        right = position.x + (collision.getWidth() * scaleX / 2) + 30;
    }

}
