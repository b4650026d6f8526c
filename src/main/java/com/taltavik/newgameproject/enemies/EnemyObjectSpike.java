/*
 * Runs a spike hazard in one of three forms, chosen by spikeType: type 0 is a Spine skeleton that
 * cycles through rise, drop and hold phases on millisecond timers; type 1 is a single scaled
 * bitmap with a box collider; any other type is a Spine spike with no timers. The constructor runs
 * the matching setup, then poses the skeleton at zero rotation to record bones and widths, and
 * then restores the rotation. Each updateEnemy call counts frames against the timers, and
 * animationStateComplete and animationEvent move the spike between phases. attachToPolygon can
 * give the spike a ScrollingLayer polygon, which then supplies its bounds and visibility, is
 * resized from the skeleton each frame and is deallocated with the spike.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.ScrollingLayer;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

public class EnemyObjectSpike extends Enemy {
    //TIMES ARE IN MILLISECONDS, COUNTED AGAINST FRAMES OF ~16MS
    public int inTime;
    /**
     * Length of the out hold, during which the skeleton is frozen: 1000 / 16 = 62, so it resumes
     * on the 63rd counted frame.
     */
    public int outTime;
    /**
     * How long the rise plays before the drop starts: 600 / 16 = 37, so the drop begins on the
     * 38th frame of the rise.
     */
    public int midTime;
    /**
     * Passed to the skeleton on each update. It is set to 0 to freeze the skeleton during the out
     * hold and is restored from initialTimeScale afterwards.
     */
    public float timeScale = 1;
    /**
     * X scale for mainBone and a factor in episode 1's root Y scale. Untimed Spine spikes use 0.8.
     */
    public float scaleMultiplier = 1f;
    public ScrollingLayer attachedPolygon;
    /**
     * Fraction of the attached polygon's longer side that the skeleton spans in episode 1. Type 2
     * uses 0.9 for wide polygons and 0.8 for tall ones.
     */
    public float lengthScale = 1f;
    public Rect boundsRect;
    /**
     * Set only while _deallocateClass runs, so a nested call returns at once.
     */
    public boolean isDeallocatingEnemyObjectSpike = false;
    public int spikeType;
    public float initialTimeScale = 1;
    public boolean isHolding;
    public boolean hasStarted;
    /**
     * Set by animation event 1. While it is true, updateEnemy counts outTime frames with the
     * skeleton frozen.
     */
    public boolean isOutPending;
    public int skinIndex;

    public boolean shouldScale;

    /**
     * Set when a rise starts and cleared when the drop completes, so playRiseAnimation cannot
     * restart a cycle that is still in progress.
     */
    public boolean isRetracting;

    public Bitmap[] frames;
    /**
     * Frames counted in the current timed phase. It is reset at each phase change.
     */
    public int frameCounter;

    public Bone mainBone;
    public Bone secondaryBone;

    public boolean isBonesSpike;
    public float colliderLeft;
    public float colliderRight;
    public Bone tipBone;
    /**
     * Set in the constructor. It selects the hold branch that rises after inTime rather than the
     * branch that drops.
     */
    public boolean isInitialSpike;
    /**
     * Width of the unrotated animation, measured in the constructor. Episode 1 divides by it when
     * it stretches the skeleton to the polygon.
     */
    public float animationDuration;

    public EnemyObjectSpike(float x, float y, float rot, float[] scale, int spikeType, DictionaryKeyValue<String, String> attributes) {
        super(10000, 1, -1, -1, -1);
        ID = 231;
        isAlive = false;
        isSpiky = true;
        movementSpeed = 2.0f;
        fallSpeed = 2.0f;
        position = new Point(x, y);
        facingDirection = 1;
        this.spikeType = spikeType;
        scaleX = scale[0];
        scaleY = scale[1];
        this.attributes = attributes;

        if (spikeType == 0) {
            setupFromAttributes(attributes);
        } else {
            setupFromScale(scale);
        }

        rotation = rot;

        if (attributes.containsKey("shouldScale")) {
            shouldScale = true;
        }

        {
            // When a skeleton is present, it is updated three times at zero rotation and the
            // collider is refreshed three times, so the bone lookups and measured widths come from
            // an unrotated pose. The real rotation is restored afterwards and the skeleton is
            // posed again.
            isInitialSpike = true;
            rotation = 0;
            if (animation.spineSkeleton != null) {
                animation.update();
                this.animation.update();
                this.animation.update();
            }
            collision.updateBounds();
            collision.updateBounds();
            collision.updateBounds();

            if (animation.spineSkeleton != null) {
                mainBone = animation.spineSkeleton.skeleton.findBone("bone5");
                secondaryBone = animation.spineSkeleton.skeleton.findBone("bone4");
                // collisionWidth feeds episode 2's root scale, and animationDuration feeds episode
                // 1's.
                collisionWidth = collision.getWidth();
                animationDuration = animation.getWidth();
                colliderLeft = collision.shape.getLeft();
                colliderRight = collision.shape.getRight();
            }

            rotation = rot;

            if (animation.spineSkeleton != null) {
                animation.update();
                this.animation.update();
                this.animation.update();
            }
        }
        SoundManager.loadSpikeSound();

        // A missing key gives 1. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        this.damage = Integer.parseInt(attributes.getOrDefault("damage", "1"));
    }

    public final void setupFromAttributes(DictionaryKeyValue<String, String> attributes) {
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.spikeAtlas, BitmapCacher.spikeSkeletonData));
        // Defaults are 3000, 1000 and 600 ms, and each applies unless the attribute map overrides
        // it.
        inTime = 3000;
        outTime = 1 * 1000;
        midTime = 600;

        if (attributes.containsKey("inTime"))
            inTime = Integer.parseInt(attributes.get("inTime"));

        if (attributes.containsKey("outTime"))
            outTime = Integer.parseInt(attributes.get("outTime"));

        if (attributes.containsKey("midTime"))
            midTime = Integer.parseInt(attributes.get("midTime"));

        if (attributes.containsKey("timeScale"))
            initialTimeScale = timeScale = Float.parseFloat(attributes.get("timeScale"));

        setSkinForLevel();
        {
            {
                // The drop animation starts and the skin is attached before the two updates, so
                // the SpineCollider is built from a posed skeleton.
                playDropAnimation();
            }
            setSpikeSkin();
            {
                animation.update();
                this.animation.update();
            }
            collision = new SpineCollider(animation.spineSkeleton.skeleton);
        }
        // The spawn state records the drop animation as the starting animation.
        saveSpawnState(animation.animationId);
    }

    public final void setupFromScale(float[] scale) {
        if (spikeType == 1) {
            animation = new FrameAnimation(this);

            frames = Bitmap.splitIntoFrames(BitmapCacher.spikeBitmap, 0, 0, 1, 1);

            animation.loadBitmaps(frames, 600);
            //CALCULATE WHAT THE REDUCTION SHOULD BE
            int reduct = (int) (100 - 70 * scaleX);
            int reduts = (int) (100 - 70 * scaleY);

            shrinkPercentX = reduct;
            shrinkPercentY = reduts;

            collisionReduction = 1;

            collision = new BoxCollider(this, reduct, reduts);
            collision.boxCollider.setScale(1);
        } else {
            // Every type other than 0 and 1 gets a Spine spike at 0.8 scale with no timers.
            scaleMultiplier = 0.8f;
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.spikeAtlas, BitmapCacher.spikeSkeletonData));
            setSkinForLevel();
            {
                setSpikeSkin();
            }
            collision = new SpineCollider(animation.spineSkeleton.skeleton);
        }
    }

    /**
     * Maps LevelInfo.location to a skin index. Index 3 is never chosen here; only
     * activateBonesSpike sets it.
     */
    public final void setSkinForLevel() {
        switch (LevelInfo.location) {
            case JUNGLE:
                skinIndex = 0;
                break;
            case ICE:
                skinIndex = 4;
                break;
            case DESERT:
                skinIndex = 1;
                break;
            case CASTLE:
                skinIndex = 2;
                break;
            default:
                skinIndex = 5;
                break;
        }
    }

    /**
     * Applies skinIndex to the "spike" slot. Index 5 and any other unmatched index fall to the
     * plain "spike" attachment.
     */
    public void setSpikeSkin() {
        if (skinIndex == 0) {
            animation.spineSkeleton.skeleton.setAttachment("spike", "spike3");
        } else if (skinIndex == 2) {
            animation.spineSkeleton.skeleton.setAttachment("spike", "spike2");
        } else if (skinIndex == 1) {
            animation.spineSkeleton.skeleton.setAttachment("spike", "spike5");
        } else if (skinIndex == 3) {
            animation.spineSkeleton.skeleton.setAttachment("spike", "bones-50");
        } else if (skinIndex == 4) {
            animation.spineSkeleton.skeleton.setAttachment("spike", "spike4");
        } else {
            animation.spineSkeleton.skeleton.setAttachment("spike", "spike");
        }
    }

    /**
     * Ignored while a rise is playing or a cycle has not finished. Otherwise it resets
     * frameCounter, so midTime is counted from the start of the rise.
     */
    public void playRiseAnimation() {
        if (animation.animationId == Constants.SPIKE_RISE || isRetracting)
            return;

        isRetracting = true;
        this.frameCounter = 0;
        animation.play(Constants.SPIKE_RISE, true, 1);
    }

    public void attachToPolygon(ScrollingLayer poly) {
        this.attachedPolygon = poly;
        // Takes the index one above the polygon's.
        index = poly.index + 1;
        {
            animation.spineSkeleton.mix(Constants.SPIKE_RISE, Constants.SPIKE_DROP, 5);
        }

        // tipBone drives the polygon's scaleY when shouldScale is set.
        tipBone = animation.spineSkeleton.skeleton.findBone("bone6");

        if (spikeType == 2) {
            if (attachedPolygon.right - attachedPolygon.left > attachedPolygon.bottom - attachedPolygon.top)
                lengthScale = 0.9f;
            else
                lengthScale = 0.8f;
        }

        // Poses the skeleton once so the bones hold values before the first updateEnemy.
        animation.update();
    }

    public void playHoldAnimation() {
        isHolding = true;
        animation.play(Constants.SPIKE_HOLD, true, 1);
    }

    public final void playDropAnimation() {
        isHolding = false;
        animation.play(Constants.SPIKE_DROP, true, 1);
    }

    public void activateBonesSpike() {
        // Starts in hold. setSpikeSkin is what applies index 3's attachment. The hold countdown in
        // updateEnemy excludes bones spikes.
        skinIndex = 3;
        isBonesSpike = true;
        {
            playHoldAnimation();
        }
    }

    @Override
    public boolean onSubCollision(GameObject obj) {
        return false;
    }

    /**
     * Tests overlap with LevelMap.cameraRect. An attached spike uses the polygon's edges, others
     * their own bounds with the scaled camera width. Edges that only touch count as outside.
     */
    public boolean isObjectInsideRect(Rect rect) {
        Rect cr = LevelMap.updateRect;
        if (attachedPolygon != null) {
            return !(attachedPolygon.left >= cr.right || attachedPolygon.right <= cr.left)
                    && !(attachedPolygon.top >= cr.bottom || attachedPolygon.bottom <= cr.top);
        } else {
            // Horizontally the region runs from the left edge for the scaled width; vertically it
            // uses the rect's top and bottom as given.
            return left < cr.getLeft() + cr.getScaledWidth() && right > cr.getLeft()
                    && top < cr.getBottom() && bottom > cr.getTop();
        }
    }

    @Override
    public void updateObjectBounds() {
        // An attached spike reports the polygon's edges, matching the visibility test above.
        if (attachedPolygon == null) {
            super.updateObjectBounds();
        } else {
            left = attachedPolygon.left;
            right = attachedPolygon.right;
            top = attachedPolygon.top;
            bottom = attachedPolygon.bottom;
        }
    }

    @Override
    public void updateEnemy() {
        //INITIAL CHECKS TO DETERMINE WHAT HAS TO BE DONE
        if (!hasStarted) {
            hasStarted = true;
        }

        if (this.animation.spineSkeleton != null) {
            // In play mode 2 the skeleton keeps its current speed, and changes to timeScale are
            // not passed on.
            if (Player.playMode != 2) {
                this.animation.spineSkeleton.setTimeScale(this.timeScale);
            }
        }

        if (animation.spineSkeleton != null) {
            // Root scale is reset from scaleX and scaleY each frame, before the episode code below
            // overrides parts of it.
            animation.spineSkeleton.skeleton.getRootBone().setScale(scaleX, scaleY);
        }


        if (this.spikeType == 0) { //IT'S A SKELETON SPIKE
            if (attachedPolygon != null && shouldScale) {
                // With shouldScale set, the polygon's height follows the tip bone's world Y scale.
                attachedPolygon.scaleY = this.tipBone.getWorldScaleY();
            }

            // Rise phase: after midTime frames the spike sound plays and the drop starts.
            if (animation.animationId == Constants.SPIKE_RISE) {
                frameCounter++;
                if (frameCounter > midTime / 16) {
                    frameCounter = 0;
                    SoundManager.playSound(Constants.SOUND_SPIKE_COMING_OUT);

                    playDropAnimation();
                }
            } else {
                // An initial, non-bones spike in hold starts a new rise after inTime frames, and
                // playRiseAnimation resets the counter. A bones spike gets no hold countdown and
                // falls through to the out check.
                if (isHolding && !isBonesSpike && isInitialSpike) {
                    this.frameCounter++;

                    if (this.frameCounter > this.inTime / 16) {
                        playRiseAnimation();
                    }
                } else if (isHolding && !isInitialSpike) {
                    this.frameCounter++;

                    if (this.frameCounter > this.inTime / 16) {
                        frameCounter = 0;

                        SoundManager.playSound(Constants.SOUND_SPIKE_COMING_OUT);

                        playDropAnimation();
                    }
                } else if (isOutPending) {

                    this.frameCounter++;

                    if (this.frameCounter > this.outTime / 16) {
                        if (Player.playMode != 2)
                            timeScale = initialTimeScale;
                        else
                            timeScale = 0.08f;
                        isOutPending = false;
                        this.frameCounter = 0;
                    } else {
                        timeScale = 0;// increase the time of the stayOut
                    }

                }
            }
        }

        if (attachedPolygon != null) {
            // Episode 1 sizes the skeleton from the polygon's longer side. A 200-wide polygon with
            // lengthScale 0.9 and animationDuration 100 gives 1.8. Episode 2 instead uses 0.98 of
            // the layer's depthFactor over the measured collision width; other episodes leave
            // the polygon alone.
            if (ViewEpisodeSelect.nextEpisodeId == 1) {
                if (!shouldScale) {
                    // Without shouldScale, the polygon is placed at the main bone, offset by half
                    // the animation's size along the rotation, and the root Y scale becomes 1.3
                    // times scaleMultiplier.
                    attachedPolygon.position.y = position.y + mainBone.getWorldY() - this.animation.getHeight() / 2f * Utility.cos(rotation);
                    attachedPolygon.position.x = position.x + mainBone.getWorldX() - this.animation.getWidth() / 2f * Utility.sin(rotation);

                    animation.spineSkeleton.skeleton.getRootBone().setScaleY(1.3f * scaleMultiplier);
                }
                animation.spineSkeleton.skeleton.getRootBone()
                        .setScaleX(lengthScale * Math.max(attachedPolygon.right - attachedPolygon.left, attachedPolygon.bottom - attachedPolygon.top) / animationDuration);

                mainBone.setScaleX(scaleMultiplier);
            } else if (ViewEpisodeSelect.nextEpisodeId == 2) {
                animation.spineSkeleton.skeleton.getRootBone().setScaleX(0.98f * attachedPolygon.depthFactor / collisionWidth);

                if (!isHolding) {
                    // While not holding, the polygon's height follows the secondary bone's local Y
                    // scale. During hold it is 0.
                    attachedPolygon.scaleY = this.secondaryBone.getScaleY();
                } else {
                    attachedPolygon.scaleY = 0;
                }

                mainBone.setScaleX(scaleMultiplier);
            }
        }
        // The pose is updated first and the collider second, so the collision bounds match this
        // frame's pose.
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void paint(PolygonSpriteBatch polyBatch, Point cameraPos) {
        // Attached spikes and spikes in hold skip the bounds and the base paint. The collider's
        // draw runs in every case.
        if (attachedPolygon == null && animation.animationId != Constants.SPIKE_HOLD) {
            drawBounds(polyBatch, cameraPos);
            super.paint(polyBatch, cameraPos);
        }
        collision.draw(polyBatch, cameraPos);
    }

    public void animationEvent(int eventId, float time, String name) {
        // Event 1 starts the out hold that updateEnemy counts, and the counter restarts from 0.
        if (eventId == 1) {
            frameCounter = 0;
            isOutPending = true;
        }
    }

    @Override
    public void paintEnemy(PolygonSpriteBatch polyBatch, Point cameraPos) {
        // Type 1 draws its current bitmap frame centred on position, shifted by the frame's trim
        // and the camera, and rotated and scaled about its centre.
        if (this.spikeType == 1) {
            SpriteFrame f = animation.frames[animation.animationId][animation.frameIndex];

            Bitmap.drawBitmapRotated(polyBatch, f.bitmap, (int) (position.x + f.trimX - animation.getWidth() / 2 - cameraPos.x),
                    (int) (position.y + f.trimY - animation.getHeight() / 2 - cameraPos.y),
                    animation.getWidth() / 2, animation.getHeight() / 2,
                    rotation, scaleX, scaleY);
        } else {
            SpineSkeleton.renderAt(polyBatch, animation.spineSkeleton.skeleton, cameraPos);
        }
        collision.draw(polyBatch, cameraPos);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void reset() {
        // Nothing is restored; the call only logs.
        Debug.log("Spikes no need to Reset " + name);
    }

    public void animationStateComplete(int animationId) {
        // A finished drop ends the cycle: isRetracting clears so the next rise is allowed, and the
        // hold phase begins.
        if (animationId == Constants.SPIKE_DROP) {
            isRetracting = false;
            playHoldAnimation();
        }
    }

    @Override
    public void updateFromParent(float x, float y, float rotation) {
        super.updateFromParent(x, y, rotation);
        // After the base update, the parent's rotation is added to both the spike and its polygon,
        // so they turn together.
        this.rotation += rotation;
        if (attachedPolygon != null) {
            attachedPolygon.rotation += rotation;
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocatingEnemyObjectSpike)
            return;

        isDeallocatingEnemyObjectSpike = true;

        frames = null;
        if (boundsRect != null) {
            // boundsRect is unlocked before it is released. The attached polygon is deallocated
            // together with the spike.
            boundsRect.unlock();
        }
        boundsRect = null;
        if (attachedPolygon != null) {
            attachedPolygon._deallocateClass();
        }
        attachedPolygon = null;
        mainBone = null;
        secondaryBone = null;
        tipBone = null;

        super._deallocateClass();

        isDeallocatingEnemyObjectSpike = false;
    }

    @Override
    public void deallocate() {
    }
}
