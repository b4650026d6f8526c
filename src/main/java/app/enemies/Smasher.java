/*
 * Runs a hazard whose behaviour depends on smasherType. Type 1 falls along y, stops on terrain,
 * retracts and rises back to its start. Types 2 and 4 sit in a looping pose and, each time
 * holdTimer expires, play a two-part transition that ends in the same loop. Type 3 only plays a
 * static loop. Every type except 3 waits for startTimer first. updateSubclass moves and ticks
 * timers, while animationStateComplete starts the next animation when one ends; the two share
 * direction and the current animation id.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.Bitmap2;
import app.util.ObjectMap;
import app.util.SpineActor;
import camera.CamManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.CooldownTimer;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameFlags;
import com.taltavik.newgameproject.GameState;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class Smasher extends BaseEnemy {

    /**
     * The rising step per frame; falling uses seven times this. A speed of 0 means the smasher is
     * never released.
     */
    public float speed = 1.5f, range = (18f);

    public CooldownTimer startTimer;
    public float startDelay;
    public CooldownTimer holdTimer;
    /**
     * 1 while falling, 0 while holding after impact, -1 while rising back.
     */
    public float direction;
    public boolean released;
    /**
     * The start y, which rising stops at; falling increases y toward the ground.
     */
    public float minY;

    public Bitmap2 chainSprite;
    public Bone chainBone;
    public int smasherType;
    /**
     * Shared by every smasher; cleared by _initStatic and at the start of each drop.
     */
    public static boolean anySmashActive;
    public boolean chainUnlimited;

    public boolean crushVfxPlayed;

    public boolean deallocating = false;

    public boolean playSound;

    /**
     * smasherType is stored before loadParams because loadParams branches on it; type 3 gets no
     * timers. scaledXY needs at least two entries.
     */
    public Smasher(float x, float maxY, ObjectMap params, float[] scaledXY, float rot, int type) {

        super(100, 1, Constants.SMASHER_BASE_STATE, Constants.SMASHER_BASE_STATE, Constants.SMASHER_BASE_STATE);
        ID = 232;
        isAlive = false;
        isSpiky = true;

        position = new Position(x, maxY);
        velocity = new Position();
        direction = 1;
        this.minY = maxY;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.smasherAtlas, GameAssets.smasherSkeleton));

        this.smasherType = type;

        loadParams(params, (int) rot);
        setAnimationForType(type);

        scaleX = scaledXY[0];
        scaleY = scaledXY[1];

        chainSprite = GameAssets.smasherChainImage;
        chainBone = animation.renderer.skeleton.b("bone13");

        collision = new SpineCollider(animation.renderer.skeleton);
        // Holds the animation id chosen by setAnimationForType.
        startAnimation = animation.frameCount;
        Audio.loadSmasherSound();
    }

    static public void _initStatic() {
        anySmashActive = false;
    }

    static public void _deallocateStatic() {

    }

    @Override
    public void initialize() {
    }

    /**
     * Applies scaleX and scaleY each frame, then advances the pose and refreshes the collider to
     * match it.
     */
    private void updateSkeleton() {
        animation.renderer.skeleton.m().z(scaleX);
        animation.renderer.skeleton.m().A(scaleY);
        animation.updateFrame();
        collision.updateBounds();
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect r) {

        // A type 3 smasher also counts as inside when its parent reports being inside.
        if (smasherType == 3) {
            if (super.checkIfInsideRect(r)) return true;
            return parent != null && parent.isInsideRect(r);
        }
        return super.checkIfInsideRect(r);

    }

    @Override
    public void reset() {
        DebugManager.logInfo("No need to reset smasher " + name);
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    @Override
    public void updateSubclass() {

        // Type 3 has null timers, so it must return before startTimer is read.
        if (smasherType == 3) {
            updateSkeleton();
            return;
        }

        // On the first startTimer expiry, holdTimer's elapsed time is pushed to its full duration,
        // so a type 1 drop begins at its next expiry check instead of after a whole hold.
        if (speed != 0 && startTimer.tickAndCheckExpired()) {
            if (!released) {
                released = true;
                holdTimer.setElapsedSeconds(holdTimer.getDurationSeconds());
            }
        }

        if (released) {
            if (this.smasherType == 1) {
                move();
                checkGround();
                // Each holdTimer expiry begins a new drop: the VFX flag and anySmashActive are
                // cleared and direction goes back to 1.
                if (holdTimer.tickAndCheckExpired()) {
                    crushVfxPlayed = false;
                    anySmashActive = false;
                    animation.play(Constants.DROP, false, 1);
                    direction = 1;

                }

            } else if (smasherType == 2) {
                updateExtend();

            } else if (smasherType == 4) {
                updateRetract();
            }
            // Before release the skeleton and collider are not advanced at all.
            updateSkeleton();
        }

    }

    public final void move() {

        // With speed 1.5, falling moves 10.5 per frame and rising moves 1.5; direction 0 gives no
        // movement.
        if (direction == 1) velocity.y = direction * speed * 7;
        else velocity.y = direction * speed;

        // no movement while resting at the top
        if (!(animation.frameCount == Constants.SMASHER_IDLE)) {
            position.y += velocity.y;
        }
    }


    public final void checkGround() {

        // The probe uses half the animation height, while snapToGround is given half the collider
        // height.
        TerrainPolygon smasherCol = GameState.gameMap.findUnflaggedCollider(this.position.x, this.position.y + (this.animation.getHeight() / 2));
        // Impact counts only while falling. Otherwise, reaching minY switches to the idle
        // animation, which move treats as resting.
        if (smasherCol != null && direction == 1) {
            this.snapToGround(smasherCol, this.position.y + (this.collision.getHeight() / 2));
            startRetract();
            playCrushVfx();
        } else if (this.position.y <= this.minY) {
            animation.play(Constants.SMASHER_IDLE, false, -1);
        }
    }

    public final void snapToGround(TerrainPolygon polygon, float currentY) {
        // Picks the intersection at position.x nearest the bottom edge and places that edge on it.
        // Intersections 300 and 520 with a bottom at 310 give 300, so a 60-high collider puts y at
        // 270.
        float yIntersection = GeometryUtils.nearestValue(polygon.getYIntersections(position.x), currentY);
        position.y = yIntersection - collision.getHeight() / 2;
    }

    public void startRetract() {
        // Holds still; when RETRACT finishes, animationStateComplete plays DROP and sets direction
        // -1 to rise.
        direction = 0;
        animation.play(Constants.RETRACT, false, 1);
    }

    /**
     * Missing keys give startTimer 0, holdTime 5 and chainUnlimited false. Only types 2 and 4 use
     * the rotation argument.
     */
    public final void loadParams(ObjectMap params, int rotation) {

        if (smasherType != 3) {

            startDelay = Float.parseFloat(((String) params.getOrDefault("startTimer", "0")));
            startTimer = new CooldownTimer(startDelay);
            startTimer.start();

            float holdTime = Float.parseFloat(((String) params.getOrDefault("holdTime", "5")));
            holdTimer = new CooldownTimer(holdTime);
            holdTimer.start();

        }

        if (smasherType == 1) {
            String chainLimit = (String) params.getOrDefault("chainUnlimited", "false");
            chainUnlimited = Boolean.parseBoolean(chainLimit);
        }

        if (smasherType == 2)
            this.rotation = rotation;
        if (smasherType == 4)
            this.rotation = rotation;

        playSound = true;
        // The presence of dontPlaySound alone turns sound and VFX off, whatever its value.
        if (params.hasKey("dontPlaySound")) {
            playSound = false;
        }

    }

    /**
     * Draws chain links upward from the bone, 5 units shorter than the sprite apart so that they
     * overlap, until they pass the viewport top.
     */
    public final void drawChain(PolygonSpriteBatch b, Position cameraOffset) {

        float chainX = chainBone.n() + this.position.x;
        float chainY = chainBone.p() + this.position.y;

        if (LevelInfo.location == Constants.LEVEL_LOCATION.CASTLE && GameFlags.selectedEpisode != 2) return;
        // Skipped when the bone lies more than half a viewport below the viewport top, unless
        // chainUnlimited is set.
        if (chainY > (CamManager.getViewportTop() + CamManager.getViewportHeight() / 2) && !chainUnlimited) return;

        float chainHeight = chainSprite.getHeight3() - 5;
        float currentY = chainY;
        float distanceToCover = chainY - CamManager.getViewportTop();

        if (distanceToCover > 0) {
            int i = 0;
            int totalChains = ((int) (distanceToCover / chainHeight));
            // One extra link covers the remainder. With chainY 300, viewport top 0 and a 45-high
            // sprite, links are 40 apart and totalChains is 7 + 1 = 8. They are drawn from y 260
            // up to -20.
            totalChains += 1;
            currentY -= chainHeight;
            float chainX1 = chainX - chainSprite.getWidth() / 2;

            float chainY1 = currentY;
            while (i < totalChains) {
                Bitmap2.draw(b, chainSprite, chainX1 - cameraOffset.x, chainY1 - cameraOffset.y);
                chainY1 -= chainHeight;
                i++;
            }
        }

    }

    public final void updateRetract() {

        // holdTimer is only ticked while the loop plays, never during transitions; updateExtend
        // works the same way.
        if (animation.frameCount == Constants.RETRACT_LOOP) {
            if (holdTimer.tickAndCheckExpired()) {
                animation.play(Constants.RETRACT_TO_EXTEND, false, 1);
            }
        }
    }

    public final void updateExtend() {
        if (animation.frameCount == Constants.EXTEND_LOOP) {
            if (holdTimer.tickAndCheckExpired()) {
                animation.play(Constants.EXTEND_TO_RETRACT, false, 1);
            }
        }
    }

    public final void setAnimationForType(int type) {
        if (type == 2) { //EXTEND
            animation.play(Constants.EXTEND_LOOP, true, -1);
        } else if (type == 1) { //SMASHER
            animation.play(Constants.SMASHER_IDLE, true, -1);

        } else if (type == 3) {
            animation.play(Constants.STATIC_LOOP, true, -1);
        } else if (type == 4) {
            animation.play(Constants.RETRACT_LOOP, true, 1);
        }
        animation.updateFrame();
        animation.updateFrame();
    }

    @Override
    public void animationStateComplete(int animID) {
        // RETRACT hands over to DROP with direction -1. The first part of each type 2 or 4
        // transition calls playCrushVfx and plays its second part, and each second part returns to
        // its starting loop.
        if (animID == Constants.RETRACT) {
            animation.play(Constants.DROP, false, 1);
            direction = -1;
        } else if (animID == Constants.RETRACT_TO_EXTEND) {
            playCrushVfx();
            animation.play(Constants.RETRACT_TO_EXTEND_1, false, 1);

        } else if (animID == Constants.EXTEND_TO_RETRACT) {
            playCrushVfx();
            animation.play(Constants.EXTEND_TO_RETRACT_1, false, 1);

        } else if (animID == Constants.EXTEND_TO_RETRACT_1) {
            animation.play(Constants.EXTEND_LOOP, false, -1);
        } else if (animID == Constants.RETRACT_TO_EXTEND_1) {
            animation.play(Constants.RETRACT_LOOP, false, -1);
        }
    }

    public void playCrushVfx() {
        // Sound plays on every call for types 1 and 3. The VFX plays at the bottom edge for type 1
        // only once per drop, until the next hold expiry clears crushVfxPlayed.
        if (playSound) {
            if (this.smasherType == 1 || this.smasherType == 3) {
                Audio.playSound(Constants.SOUND_SMASHER);
            }
            if (this.smasherType == 1 && !crushVfxPlayed) {
                crushVfxPlayed = true;
                VFX.playVFX(VFX.VFX_CRUSHER_SMACK, position.x, (position.y + (collision.getHeight() / 2)), 1, this, false, 0, 1.5f);
            }
        }
    }

    @Override
    public void onFreeze(boolean status) {
        DebugManager.logInfo("Cant freez smasher");
    }

    @Override
    public void animationEvent(int i, float a, String s) {

    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position cameraOffset) {
        SpineActor.drawWithOptions(polygonSpriteBatch, animation.renderer.skeleton, cameraOffset);
        if (tintColor != null) animation.renderer.skeleton.t(tintColor);
        collision.draw(polygonSpriteBatch, cameraOffset);
        // Only type 1 has a chain.
        if (smasherType == 1) {
            drawChain(polygonSpriteBatch, cameraOffset);
        }
        drawBounds(polygonSpriteBatch, cameraOffset);
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry, and timers are nulled after disposal so that a second pass
        // skips them.
        if (deallocating) return;
        deallocating = true;
        if (startTimer != null) startTimer.dispose();
        startTimer = null;
        if (holdTimer != null) holdTimer.dispose();
        holdTimer = null;
        // chainSprite is the shared GameAssets.smasherChainImage, so it is dropped, not disposed.
        chainSprite = null;
        chainBone = null;
        super._deallocateClass();
        deallocating = false;
    }
}
