/*
 * Runs a vertical lift platform that moves by movementSpeed on every update, carries a riding
 * player by the same amount, and jumps to the opposite side of the camera view once it has passed
 * one edge and its spawn timer allows. The level data sets the theme, speed and respawn delay, and
 * the theme picks the Spine skeleton and the lift height. Objects that land on top are parented to
 * the lift and snapped onto its spine outline. The landing animation is driven by comparing this
 * frame's riding state with the player contact recorded on the previous frame.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.CollisionSpine;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

import java.util.Locale;

public class PlatformLift extends GameObject {

    /**
     * Theme chosen from "levelType" in readProperties; decides which skeleton is loaded and
     * whether the eyes are turned.
     */
    public PlatformPathFollowing.PlatformType platformType;
    public Timer spawnTimer;
    public boolean playerRiding;
    public Bone eyesBone;
    /**
     * Player contact from the last updatePlayerContact call, used to play the landing animation
     * only on the first frame of riding.
     */
    public boolean wasPlayerColliding;

    /**
     * Skeleton height after the idle pose is applied, times 2, 3 or 4 depending on the theme; for
     * example, a castle skeleton 50 high gives 100.
     */
    public int liftHeight;
    public boolean deallocating = false;

    /**
     * readProperties has to run before setupAnimation, whose switch reads platformType, and the
     * collision can only be built once setupAnimation has created the skeleton.
     */
    public PlatformLift(float x, float y, DictionaryKeyValue<String, String> data) {
        ID = 326;
        position = new Point(x, y);

        readProperties(data);
        setupAnimation();
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        // Bounds are refreshed before updateObjectBounds because it reads collision.bounds.
        collision.updateBounds();
        updateObjectBounds();
    }

    private void carryPlayer() {
        Player player = ViewGameplay.player;
        // Moves the player by the same step that update just added to the lift, so the player
        // keeps their place on the platform.
        if (playerRiding) player.moveTo(player.position.x, player.position.y + movementSpeed);
        updatePlayerContact();

    }

    private void rotateEyes() {
        // point the eyes towards the player
        float playerAngle = (float) Utility.angleBetween(position, ViewGameplay.player.position);
        // The 5 and 4 scale the angle into an ellipse, so the eye offset reaches 5 horizontally
        // and only 4 vertically.
        float x = 5 * Utility.cos(playerAngle);
        float y = 4 * Utility.sin(playerAngle);
        eyesBone.C(x);
        eyesBone.D(y);
    }

    /**
     * Every theme loads its assets, builds the skeleton and applies the idle pose before reading
     * the height; only the jungle theme also looks up the eyes bone.
     */
    private void setupAnimation() {
        switch (platformType) {
            case PLATFORM_CASTLE:
                BitmapCacher.loadCastleLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castleLiftAtlas, BitmapCacher.castleLiftSkeleton));
                // Playing and then updating leaves the skeleton in the idle pose. CollisionSpine
                // and getHeight read from that pose.
                animation.play(Constants.LIFT_IDLE, false, -1);
                animation.update();
                liftHeight= (int) (2* animation.getHeight());
                break;

            case PLATFORM_FLOATING_ICE:
                BitmapCacher.loadIceLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.iceLiftAtlas, BitmapCacher.iceLiftSkeleton));
                animation.play(Constants.LIFT_IDLE, false, -1);
                animation.update();
                liftHeight= (int) (2* animation.getHeight());
                break;

            case PLATFORM_JUNGLE:
                BitmapCacher.loadJungleLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.jungleLiftAtlas, BitmapCacher.jungleLiftSkeleton));
                animation.play(Constants.LIFT_IDLE, false, -1);
                // Only this theme sets eyesBone, which matches update calling rotateEyes only for
                // jungle lifts.
                eyesBone = animation.spineSkeleton.skeleton.b("eyes");
                animation.update();
                liftHeight= (int) (2* animation.getHeight());
                break;

            case PLATFORM_SKY:
                BitmapCacher.loadSkyLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.skyLiftAtlas, BitmapCacher.skyLiftSkeleton));
                animation.play(Constants.LIFT_IDLE, false, -1);
                animation.update();
                liftHeight= (int) (2* animation.getHeight());
                break;

            case PLATFORM_CAVE:
                BitmapCacher.loadCaveLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.caveLiftAtlas, BitmapCacher.caveLiftSkeleton));
                animation.play(Constants.LIFT_IDLE, false, -1);
                animation.update();
                // Cave lifts use four times the skeleton height and desert lifts three, while all
                // other themes use two.
                liftHeight= (int) (4* animation.getHeight());
                break;

            case PLATFORM_DESERT:
                BitmapCacher.loadDesertLift();
                animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.desertLiftAtlas, BitmapCacher.desertLiftSkeleton));
                animation.play(Constants.LIFT_IDLE, false, -1);
                animation.update();
                liftHeight= (int) (3* animation.getHeight());
                break;

        }
    }

    private void readProperties(DictionaryKeyValue data) {

        //Choose platform using type
        String value = (String) data.getOrDefault("levelType", "Default");
        // Matching is case-insensitive, so "jungle" and "Jungle" both work, and any unknown or
        // missing value falls back to jungle.
        if (value.toUpperCase(Locale.ENGLISH).equals("JUNGLE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;
        } else if (value.toUpperCase(Locale.ENGLISH).equals("CASTLE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_CASTLE;
        } else if (value.toUpperCase(Locale.ENGLISH).equals("ICE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_FLOATING_ICE;
        } else if (value.toUpperCase(Locale.ENGLISH).equals("SKY")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_SKY;
        } else if (value.toUpperCase(Locale.ENGLISH).equals("CAVE")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_CAVE;
        } else if (value.toUpperCase(Locale.ENGLISH).equals("DESERT")) {
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_DESERT;
        } else
            platformType = PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE;

        value = (String) data.getOrDefault("movementSpeed", "1");
        // A value that is not numeric makes Float.parseFloat throw a NumberFormatException, which
        // ends construction.
        movementSpeed = Float.parseFloat(value);

        value = (String) data.getOrDefault("spawnTimer", "1");
        float time = Float.parseFloat(value);

        spawnTimer = new Timer(time);
        // The timer starts at construction, so its delay is already running before the lift first
        // reaches a wrap edge.
        spawnTimer.start();

    }

    private void snapObjectToSpine(GameObject object, CollisionSpine spine, float fallBack) {
        // Takes the spine's crossings at the object's x and, when there are any, uses the one
        // nearest fallBack; with a crossing at 200 and an object 40 high, y becomes 200 - 20 + 2 =
        // 182.
        float[] intersections = spine.intersectVertical(object.position.x);
        if (intersections != null) {
            float height = Utility.nearestValue(intersections, fallBack);
            object.position.y = height - object.collision.getHeight() / 2f + 2;
        }
    }

    @Override
    public void _deallocateClass() {
        // The flag blocks re-entry if the superclass cleanup calls back into this method, and it
        // is cleared afterwards so the object can be deallocated again.
        if (deallocating) return;
        deallocating = true;
        platformType = null;
        if (spawnTimer != null) spawnTimer.releaseLock();
        spawnTimer = null;
        eyesBone = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {
        // Once the landing clip finishes, the lift switches to its standing clip.
        if (state == Constants.LIFT_LAND)
            animation.play(Constants.LIFT_STANDING, false, -1);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public boolean isObjectInsideRect(Rect rect) {
        // Needs horizontal overlap, while the vertical test is widened by three skeleton heights
        // on each side, so a lift just off screen still counts as inside.
        if (left < rect.getRight() && right > rect.getLeft()
                && top < rect.getBottom() + (3 * animation.getHeight())
                && bottom > rect.getTop() - (3 * animation.getHeight()))
            return true;
        return false;
    }

    public final void wrapIfOutOfView() {
        // A negative speed wraps with the upward rule, and zero or a positive speed with the
        // downward rule.
        if (movementSpeed < 0) {
            wrapUpward();
        } else wrapDownward();
    }

    @Override
    public boolean onCollision(GameObject obj) {
        // Objects with these IDs never land on the lift.
        switch (obj.ID) {
            case 304:
            case 100:
            case 302:
            case 310:
                return false;
        }
        if (obj.isSpiky || obj.path != null) return false;
        if (obj.playerIsCarrying) return false;
        // The object counts as landing only if its edge at y + height/2 is less than 15 past the
        // collision's maximum y.
        if (obj.position.y + obj.collision.getHeight() / 2f < collision.bounds.getMaxY() + 15) {
            if ((obj.isAlive || obj.canPlayerPickup || obj.isEnemyThrown)) {
                obj.velocity.y = 0;
                obj.isOnGround = true;
                // Parenting the object to the lift and snapping it to the spine's surface keeps it
                // sitting on the outline while the lift moves.
                addChild(obj);
                snapObjectToSpine(obj, (CollisionSpine) collision, obj.position.y + obj.collision.getHeight() / 2f);
            }
        }
        // Returns false in every case, including after an object has landed.
        return false;
    }

    public final void wrapDownward() {
        if (position.y > CameraController.getViewTop()) {

            // Repositions only on frames when the spawn timer's tick returns true, so the respawn
            // can wait after the lift leaves the view.
            if (spawnTimer.tick()) {
                //off screen
                position.y = CameraController.getViewBottom() - animation.getHeight();
                // A player who was riding is released and set airborne, so they are not moved
                // along with the jump to the other edge.
                if (playerRiding) {
                    playerRiding = false;
                    Player.onMovingPlatform = false;
                    ViewGameplay.player.isOnGround = false;
                }

            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        // The tint is applied to the skeleton after rendering.
        if (tintColor != null) animation.spineSkeleton.skeleton.t(tintColor);
        if (collision != null) collision.debugDraw(polygonSpriteBatch, point);
        drawBounds(polygonSpriteBatch, point);
    }

    public final void wrapUpward() {

        // Waits until the lift is four skeleton heights past the view bottom, then moves it one
        // height beyond the view top.
        if (position.y < CameraController.getViewBottom() - (4 * animation.getHeight())) {
            if (spawnTimer.tick()) {
                if (playerRiding) {
                    playerRiding = false;
                    Player.onMovingPlatform = false;
                    ViewGameplay.player.isOnGround = false;

                }
                //off screen
                position.y = CameraController.getViewTop() + animation.getHeight();
            }
        }
    }

    public void updatePlayerContact() {
        // Plays the landing clip when riding now but not in contact on the previous check, and
        // only after that records the new contact, so the clip starts once per landing.
        if (playerRiding && !wasPlayerColliding) {
            animation.play(Constants.LIFT_LAND, false, 1);
        }
        wasPlayerColliding = collision.collidesWith(ViewGameplay.player.collision);
    }

    @Override
    public void update() {
        //tick down height
        position.y += movementSpeed;

        //ensure any riding player is velocity matched
        carryPlayer();

        // Wrapping runs after the player has been carried, so a riding player is moved together
        // with the lift before any wrap releases them.
        wrapIfOutOfView();
        if (platformType == PlatformPathFollowing.PlatformType.PLATFORM_JUNGLE) {
            rotateEyes();
        }
        animation.update();

        // An airborne player resets the contact, so the next landing plays the landing clip again.
        if (!ViewGameplay.player.isOnGround) wasPlayerColliding = false;

        if (collision != null) {
            collision.updateBounds();
        }

        // Riding is cleared at the end of every update, so it has to be set again each frame for
        // carryPlayer to move the player.
        playerRiding = false;
    }

    @Override
    public void updateObjectBounds() {
        top = collision.bounds.getMaxY() - 80;
        bottom = collision.bounds.getWidth2() + 160;
        left = position.x - (collision.getWidth() * scaleX) / 2 - 30;
        right = position.x + (collision.getWidth() * scaleX) / 2 + 30;
    }

}
