/*
 * Drives a seahorse companion that shares the main player's static Player state. Each frame,
 * update turns input into an animation and a dash, moves with deceleration, applies the seahorse's
 * own gravity, resolves collisions and flips the skeleton by Player.facingRight. Spine callbacks
 * handle the rest: animationEvent flips facing or fires a bubble from the mouth bone, and
 * animationStateComplete returns to idle or ends a recover with transition 4. Damage plays
 * PET_SEAHORSE_DIE with knockback, and a damage zone sends the death path through the main
 * player's HP. One instance is kept statically, and its max HP is saved to Storage as text.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.DrawOrderManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.PlayerInput;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.IceBall;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Storage;
import com.taltavik.platform.SpineSkeleton;

/**
 * Represents the Seahorse companion.
 */

public class PetSeahorse extends Player {
    /**
     * Companion kept as one shared instance, created on first getPetSeahorseInstance call and cleared by
     * _deallocateStatic.
     */
    public static PetSeahorse petSeahorseInstance = null;

    /**
     * Set only while _deallocateClass runs, so a nested call made during super._deallocateClass
     * returns at once instead of freeing the object twice.
     */
    public boolean isDeallocating = false;

    /**
     * The constructor reads ViewGameplay.player, so the main player has to exist before the first
     * call builds the instance.
     */
    public static PetSeahorse getPetSeahorseInstance() {
        if (petSeahorseInstance == null) {
            petSeahorseInstance = new PetSeahorse();
        }
        return petSeahorseInstance;
    }

    /**
     * Frees the current instance before dropping the reference, so the next getPetSeahorseInstance
     * call builds a new one; with no instance it only clears the field.
     */
    public static void _deallocateStatic() {
        if (petSeahorseInstance != null) {
            petSeahorseInstance._deallocateClass();
        }
        petSeahorseInstance = null;
    }

    public static void upgradeHealth() {
        increaseMaxHp();
    }

    public static void increaseMaxHp() {
        // Raises the shared max HP by one while it is 6 or less, so it tops out at 7: at 6 it
        // becomes 7 and is saved as the text 7, and at 7 only the log line runs.
        if (Constants.seahorseHP <= 6) {
            Constants.seahorseHP++;
            Storage.putString("HP_PET_SEAHORSE", "" + Constants.seahorseHP);
        } else {
            Debug.log("Max Limit reached");
        }
    }

    public PetSeahorse() {
        super();
        controlState = 2;
        overlayAnimation = new SpineSkeleton(this, BitmapCacher.carrotAtlas, BitmapCacher.carrotSkeleton);
        overlayAnimation.playAnimation(Constants.PET_SEAHORSE_CARROT, true);

        // playing player spawn animation
        playSpawnAnimation();

        //play spawn sound
        SoundManager.playSound(Constants.n);

        //align seahorse to player
        alignToPlayer();
        gameObject = this;
        // HP is copied from the shared max at creation, so a later increaseMaxHp only affects
        // instances built afterwards.
        HP = Constants.seahorseHP;
        // Sets mouthBone, which both shootBubble and getMouthBone read.
        initMouthBone();
    }

    public final void playSpawnAnimation() {
        animation.play(Constants.PET_SEAHORSE_SPAWN, false, 1);
    }

    private void alignToPlayer() {
        velocity.x = 0;
        shrinkPercentX = -50;
        // Places the seahorse a quarter of its animation size left of and above the main player,
        // since negative y is up here: with a 200 by 120 animation it sits 50 left and 30 above.
        position.x = ViewGameplay.player.position.x - animation.getWidth() / 4;
        position.y = ViewGameplay.player.position.y - animation.getHeight() / 4;
    }

    @Override
    public void animationEvent(int eventIndex, float trackTime, String eventName) {
        // Event index 0 reverses the shared Player.facingDirection, which also steers movement,
        // flip and bubble direction. Index 3 fires a bubble, and any other index does nothing.
        if (eventIndex == 0) {
            Player.facingDirection = -Player.facingDirection;
            return;
        } else if (eventIndex == 3) {
            shootBubble();
        }
    }

    private boolean isDeadPlaying() {
        return animation.animationId == Constants.PET_SEAHORSE_DIE;
    }

    private boolean isRecoverPlaying() {
        return animation.animationId == Constants.PET_SEAHORSE_RECOVER;
    }

    private void updateDeathState() {
        // On a damage zone this requests transition 4 and zeroes the main player's HP, not the
        // seahorse's. Otherwise PET_SEAHORSE_RECOVER plays, guarded so it is not restarted.
        if (Player.isOnDamageZone) {
            ViewGameplay.requestTransition(4);
            ViewGameplay.player.HP = 0;
            Player.isOnDamageZone = false;
        } else if (animation.animationId != Constants.PET_SEAHORSE_RECOVER) {
            animation.play(Constants.PET_SEAHORSE_RECOVER, true, 1);
            SoundManager.playSound(Constants.SOUND_PET_DEATH);
        }
    }

    @Override
    public void resetComboAndState() {
        // A caller resetting combo and state gets the seahorse's death path: PET_SEAHORSE_RECOVER,
        // or the main player's death on a damage zone.
        updateDeathState();
    }

    @Override
    public void animationStateComplete(int animationId) {
        // If PET_SEAHORSE_DIE ends with HP left, the seahorse goes back to idle. If HP is gone, the death path
        // runs.
        if (animationId == Constants.PET_SEAHORSE_DIE) {
            if (HP > 0) {
                playIdleAnimation();
            } else {
                updateDeathState();
            }
        } else if (animationId == Constants.PET_SEAHORSE_PLATFORM_EXIT) {
            playIdleAnimation();
            isOnPlatform = false;
        } else if (animationId == Constants.PET_SEAHORSE_PLATFORM_LAND) {
            playIdleAnimation();
            isOnPlatform = false;
        } else if (animationId == Constants.PET_SEAHORSE_HURT) {
            playIdleAnimation();
        } else if (isRecoverPlaying()) {
            isHidden = false;
            ViewGameplay.requestTransition(4);
        } else if (this.animation.animationId == Constants.PET_SEAHORSE_LAND) {
            playIdleAnimation();
        }
    }

    private void playIdleAnimation() {
        animation.play(Constants.PET_SEAHORSE_IDLE, false, -1);
    }


    @Override
    public boolean onCollision(GameObject other) {
        // The base collision handling runs, but the result is always false.
        super.onCollision(other);
        return false;
    }

    @Override
    public void tryJump() {

    }

    @Override
    public void update() {
        // While the shared update lock is set, the whole frame is skipped, including gravity and
        // collision.
        if (Player.isUpdateLocked) {
            return;
        }
        // Animation and dash choice run before saveOldParameters and movement, so a dash's
        // velocity.x is used in this same frame's applyMovement.
        updateAnimationState();

        saveOldParameters();
        applyMovement();
        updateFrame();
        updateTapBuffer();
        resetComboIfGrounded();

        // Holding the button sets upward speed every frame except during PET_SEAHORSE_RECOVER. It runs after
        // movement, so it takes effect on the next frame's gravity step.
        if (!isRecoverPlaying()) {
            if (PlayerInput.isRightPressed) {
                velocity.y = -12F;
            }
        }
    }

    private void updateFrame() {
        resetFrameFlags();
        applyGravity();
        updateGroundCollision();
        handleCeilingCollision();

        // The probe side follows the shared facing direction, and a damage zone found here
        // triggers updateDeathState through the override below.
        checkSideCollision(Player.facingDirection);

        // Passes true when facing left, using facingRight as set by applyMovement earlier this
        // frame.
        animation.spineSkeleton.skeleton.setFlipX(!Player.facingRight);

        updateSkeletonAndCollision();
        updateTimedFlags();
        updateChildren();
    }

    private void applyMovement() {
        // During die and recover this step is skipped, because applyDrift in updateAnimationState
        // moves x instead.
        if (isDeadPlaying() || isRecoverPlaying()) {
            return;
        }
        velocity.x = decelerate(velocity.x);
        // Example: after a dash velocity.x is 14; with facing -1 and horizontalScale 1, x drops by
        // the decelerated value, moving left, and facingRight becomes false.
        position.x += velocity.x * Player.facingDirection * Player.horizontalScale;
        Player.facingRight = Player.facingDirection == 1;
    }

    private float decelerate(float velX) {
        if (isOnGround) {
            return Utility.applyDeadZone(velX, 0.1F);
        }
        return Utility.moveTowards(velX, 0, 0.1F);
    }

    @Override
    public void setStateActive(boolean b) {
        // True gives the stronger -15 upward launch. False gives -12, the same speed that holding
        // the right button sets in update.
        if (b) {
            velocity.y = -15F;
        } else {
            velocity.y = -12F;
        }
        if (!isOnPlatform) {
            playJumpAnimation();
        }
        isOnGround = false;

    }

    @Override
    public void takeDamage(GameObject other) {
        // Damage is ignored while Player.controlState is 1, 2 or 3 or the hurt flag is set.
        // Otherwise HP drops, the hurt timers start and the attacker is told through
        // onHurtingPlayer.
        if (Player.controlState == 1 || Player.controlState == 3 || Player.controlState == 2 || Player.isHurtState) {
            return;
        }
        //input damage and continue
        applyDamage(other);
        startHurtTimers();
        other.onHurtingPlayer();
    }


    private void applyDamage(GameObject other) {
        // A seahorse at 0 HP or below takes no more damage and gets no knockback. HP can go below
        // zero: 1 HP hit for 2 becomes -1, and when PET_SEAHORSE_DIE completes the death path
        // runs.
        if (HP <= 0) {
            return;
        }
        HP -= other.damage;

        playDeathAnimation();
        // Knockback goes away from the attacker. PET_SEAHORSE_DIE then plays, so applyDrift moves by the raw
        // velocity.x. Example: the attacker on the left gives facing -1, and velocity.x becomes 5,
        // moving right.
        Player.facingDirection = (position.x > other.position.x) ? -1 : 1;
        isOnPlatform = false;
        velocity.x = -Player.facingDirection * 5;
    }

    private void playDeathAnimation() {
        animation.play(Constants.PET_SEAHORSE_DIE, true, 1);
        SoundManager.playSoundWithVolume(Constants.SOUND_SEAHORSE_DIE, 0.4f);
    }


    @Override
    public void initMouthBone() {
        mouthBone = this.animation.spineSkeleton.skeleton.findBone("bubbleBone");
        animation.update();
        animation.update();

    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

        drawWithOptions(polygonSpriteBatch
                , cameraPosition);

        // The collision shape is drawn after the sprite.
        collision.draw(polygonSpriteBatch, cameraPosition);
    }

    public void updateAnimationState() {
        // Nothing changes while PET_SEAHORSE_RECOVER or PET_SEAHORSE_LAND plays. During PET_SEAHORSE_DIE the seahorse only drifts.
        if (isRecoverPlaying() || isLandingPlaying()) {
            return;
        }
        // Run until animation finishes and then update
        if (isDeadPlaying()) {
            applyDrift();
        } else {
            handleInput();
            if (!isHurtPlaying()) {
                // Off a platform and grounded, any horizontal speed shows PET_SEAHORSE_SWIM and
                // none shows idle. Airborne, sinking with no horizontal speed shows idle and
                // rising shows swim. On a platform these choices are left to the platform
                // animations.
                if (isOnGround && !isOnPlatform) {
                    if (velocity.x != 0) {
                        playJumpAnimation();
                    } else {
                        playIdleAnimation();
                    }
                } else if (!isOnGround && velocity.y > 0 && velocity.x == 0 && !isOnPlatform) {
                    playIdleAnimation();
                }
                if (!isOnGround && velocity.y < 0 && !isOnPlatform) {
                    playJumpAnimation();
                }
            }
        }

    }

    private boolean isHurtPlaying() {
        return animation.animationId == Constants.PET_SEAHORSE_HURT;
    }

    public final boolean isLandingPlaying() {
        return animation.animationId == Constants.PET_SEAHORSE_LAND;
    }

    private void applyDrift() {
        // Knockback velocity goes through Utility.applyDeadZone with 0.05 and is added to x
        // unscaled by facing or horizontalScale, unlike in applyMovement.
        velocity.x = Utility.applyDeadZone(velocity.x, 0.05F);
        position.x += velocity.x;
    }

    private void handleInput() {
        if (isDeadPlaying() || isHurtPlaying()) {
            return;
        }
        if (PlayerInput.isSecondSlotActive) {
            // A dash happens only when input points the way the seahorse already faces. Otherwise
            // PET_SEAHORSE_HURT plays.
            if (Player.facingDirection == 1) {
                playHurtAnimation();
            } else {
                applyDashSpeed();
                playJumpAnimation();
                Player.facingDirection = -1;
            }
        }
        // The first slot mirrors the second: it dashes to the right when already facing 1 and
        // plays PET_SEAHORSE_HURT when facing -1. If both slots are active in one frame, each is
        // checked in turn with whatever facing the earlier one set.
        if (PlayerInput.isFirstSlotActive) {
            if (Player.facingDirection == -1) {
                playHurtAnimation();
            } else {
                applyDashSpeed();
                playJumpAnimation();
                Player.facingDirection = 1;
            }
        }
    }

    public final void playJumpAnimation() {
        if (!isOnPlatform) {
            animation.play(Constants.PET_SEAHORSE_SWIM, false, -1);
        }
    }

    private void applyDashSpeed() {
        // A fixed magnitude; the dash direction comes from facingDirection in applyMovement.
        velocity.x = 14F;
    }

    private void playHurtAnimation() {
        animation.play(Constants.PET_SEAHORSE_HURT, true, 1);
    }

    @Override
    public void checkSideCollision(float facingDir) {
        super.checkSideCollision(facingDir);
        if (Player.isOnDamageZone) {
            updateDeathState();
        }
    }

    @Override
    public boolean isInSpecialAnimation() {
        return animation.animationId == Constants.PET_SEAHORSE_SPECIAL;
    }

    public final void shootBubble() {
        // Bone world coordinates are added to the seahorse position, so the bubble starts at
        // bubbleBone and travels in the current shared facing direction.
        float posX = position.x + mouthBone.getWorldX();
        float posY = position.y + mouthBone.getWorldY();

        IceBall bubbleShooter = new IceBall(posX, posY, Player.facingDirection);

        // The bubble goes into both the entity and renderable lists, and its draw order is queued
        // relative to this seahorse.
        ViewGameplay.gameMap.entities.add(bubbleShooter);
        ViewGameplay.gameMap.renderables.add(bubbleShooter);
        SoundManager.playSound(Constants.SOUND_SEAHORSE_BUBBLE_SHOOT);
        DrawOrderManager.queueDrawOrder(bubbleShooter, this, 1);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void setupAnimationTransitions() {
        // Only these pairs get the 0.004 mix time. The princess skin covers swim, idle and
        // platform landing; the other skin adds hurt and the die-to-recover pair.
        if (LevelInfo.isPrincessSkin()) {
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_IDLE, Constants.PET_SEAHORSE_SWIM, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_SWIM, Constants.PET_SEAHORSE_IDLE, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_SWIM, Constants.PET_SEAHORSE_PLATFORM_LAND, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_PLATFORM_LAND, Constants.PET_SEAHORSE_SWIM, 0.004F);
        } else {
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_HURT, Constants.PET_SEAHORSE_IDLE, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_HURT, Constants.PET_SEAHORSE_SWIM, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_SWIM, Constants.PET_SEAHORSE_IDLE, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_IDLE, Constants.PET_SEAHORSE_SWIM, 0.004F);
            animation.spineSkeleton.mix(Constants.PET_SEAHORSE_DIE, Constants.PET_SEAHORSE_RECOVER, 0.004F);
        }
    }

    @Override
    public void applyGravity() {
        if (Player.isDisabled) return;

        // Positive y is downward, since jumps use negative speeds. Gravity is scaled by 1.1 and
        // capped at 7: at 6.8, an added 0.5 clamps to 7. The move is then scaled by
        // Player.timeScale, and while Player.isDisabled nothing changes.
        velocity.y += Player.gravity * 1.1F;
        if (velocity.y > 7) {
            velocity.y = 7;
        }
        position.y += velocity.y * Player.timeScale;
    }
    @Override
    public void stopStateTicks() {
        // Lands on the platform with PET_SEAHORSE_PLATFORM_LAND unless PET_SEAHORSE_DIE, PET_SEAHORSE_HURT or PET_SEAHORSE_RECOVER is playing. PET_SEAHORSE_PLATFORM_LAND completion clears
        // isOnPlatform again.
        if (!isDeadPlaying() && !isHurtPlaying() && !isRecoverPlaying()) {
            isOnPlatform = true;
            animation.play(Constants.PET_SEAHORSE_PLATFORM_LAND, false, 1);
        } else {
            isOnPlatform = false;
        }
    }

    @Override
    public void _deallocateClass() {
        if (isDeallocating) return;
        isDeallocating = true;
        super._deallocateClass();

        isDeallocating = false;
    }

    @Override
    public Bone getMouthBone() {
        return mouthBone;
    }
}
