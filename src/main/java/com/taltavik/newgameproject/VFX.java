/*
 * Plays pooled one-shot visual effects as game entities: each play call takes a VFX from one of
 * two static pools, resets it with position, tint, scale and owner, and adds it to the gameplay
 * map's entity list. Effects with id VFX_PICKE_UP_EFFECT use frame animation from framePool; every
 * other id uses a Spine skeleton from skeletonPool, except VFX_AWARD_REVEAL, which is built fresh
 * each time. While playing, update can follow the calling entity and animation events are
 * forwarded to it. When the animation completes, the caller is told and removeVFX returns the
 * instance to the pool it came from. init or _initStatic must run before any play call, since both
 * pools start null.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InstancePool;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;

/**
 * One class is used to play all kinds of VFX's(visual effects)
 * Can play animation using a spine skeleton or by frame animation
 *
 */
public class VFX extends GameObject {
    /**
     * --------PARTICLE EFFECTS--------
     */

    public static final int VFX_PICKE_UP_EFFECT = 1;
    /**
     * Hashed effect names double as the Spine animation id that init plays and, through
     * getStringByHash, as the entity name.
     */
    public static final int VFX_HEALTH_UP = PlatformService.hashString("quickBuy_healthUp");
    public static final int VFX_LIFE_UP = PlatformService.hashString("quickBuy_lifeUp");
    public static final int VFX_STONE_ADDED = PlatformService.hashString("quickBuy_stoneAdded");

    public static final int VFX_AWARD_REVEAL = PlatformService.hashString("awardReveal"),
            VFX_BIG_BANG = PlatformService.hashString("bangBig"),
            VFX_SMALL_BANG = PlatformService.hashString("bangSmall"),
            VFX_BLAST = PlatformService.hashString("blast"),
            VFX_DUST = PlatformService.hashString("dust"),
            VFX_EEL_SHOCK = PlatformService.hashString("eelStrike"),
            VFX_LAUGH = PlatformService.hashString("haHaHA"),
            VFX_IMPACT = PlatformService.hashString("impact"),
            VFX_JELLY_ATTACK = PlatformService.hashString("jellyStrike"),
            VFX_JUMPOVER = PlatformService.hashString("jumpOverCrusherSmack"),
            VFX_CRUSHER_SMACK = PlatformService.hashString("smasherImpact"),
            VFX_PICKE_UP_BIG_EFFECT = PlatformService.hashString("pickupBig"),
            VFX_PLAYER_LAND = PlatformService.hashString("playerLand"),
            VFX_SCAAR_SHOUT = PlatformService.hashString("scaarShout"),
            VFX_SHARK_SUCKING = PlatformService.hashString("sharkSucking"),
            VFX_IMPACT_CIRCULAR = PlatformService.hashString("impact2"),
            VFX_DUST_RUN = PlatformService.hashString("runDust"),
            VFX_ICE_BALL_IMPACT = PlatformService.hashString("iceball"),
            VFX_CHECKPOINT = PlatformService.hashString("checkpoint"),
            VFX_GENIE_CONVERSION = PlatformService.hashString("enemyToFruit"),
            VFX_ICE_SHATTER = PlatformService.hashString("iceCubeBreak"),
            VFX_TYRE = PlatformService.hashString("tyreJump"),
            VFX_BRICKWALL_BREAK = PlatformService.hashString("iceWallBreak");

    /**
     * The first six of these also fill congratsVFX in the static block, which can read them
     * because these initializers run earlier in textual order.
     */
    public static final int CONGRATULATORY_COOL = PlatformService.hashString("congratulatory_cool"),
            CONGRATULATORY_GOOD = PlatformService.hashString("congratulatory_good"),
            CONGRATULATORY_GREAT = PlatformService.hashString("congratulatory_great"),
            CONGRATULATORY_NICE = PlatformService.hashString("congratulatory_nice"),
            CONGRATULATORY_WOW = PlatformService.hashString("congratulatory_woow"),
            CONGRATULATORY_YAY = PlatformService.hashString("congratulatory_yay"),
            CONGRATULATORY_SPARKS = PlatformService.hashString("congratulatory_vfx"),
            GENIE_BOBO = PlatformService.hashString("genieVfx_bob"),
            GENIE_EVA = PlatformService.hashString("genieVfx_eva"),
            MAGNET = PlatformService.hashString("magnet"),
            DOUBLE_FRUITS = PlatformService.hashString("doubleFruits");
    public static final int
                    JUMP_DUST = PlatformService.hashString("playerJumpForward"),
                    RUN_DUST_1 = PlatformService.hashString("playerRunParticle1"),
                    RUN_DUST_2 = PlatformService.hashString("playerRunParticle2"),
                    RUN_DUST_3 = PlatformService.hashString("playerRunParticle3"),
                    RUN_DUST_4 = PlatformService.hashString("playerRunParticle4"),
                    RUN_DUST_5 = PlatformService.hashString("playerRunParticle5");
    public static final int
                    BULL_SMACK = PlatformService.hashString("bullSmack"),
                    BULL_RUN_DUST_1 = PlatformService.hashString("bullRunParticle1"),
                    BULL_RUN_DUST_2 = PlatformService.hashString("bullRunParticle2"),
                    BULL_RUN_DUST_3 = PlatformService.hashString("bullRunParticle3"),
                    BULL_RUN_DUST_4 = PlatformService.hashString("bullRunParticle4"),
                    BULL_RUN_DUST_5 = PlatformService.hashString("bullRunParticle5"),
                    BULL_LAND = PlatformService.hashString("bullLand"),
                    BULL_JUMP_FORWARD = PlatformService.hashString("bullJumpForward");

    /**
     * Idle skeleton-based effects: removeVFX recycles finished ones here and playVFX obtains from
     * it.
     */
    private static InstancePool skeletonPool;
    /**
     * Idle frame-animation pickup effects: playVFX takes from the front and removeVFX appends to
     * the end, so while the list is empty pickup plays return null.
     */
    private static ArrayList framePool;
    public static final int DRAW_ON_TOP = 9999999;

    /**
     * The id passed to init; update and paint compare it with VFX_PICKE_UP_EFFECT to choose the
     * frame path or the skeleton path.
     */
    private int type;
    boolean flipX;
    private boolean moveWithEntity;
    /**
     * Entity that started the effect. It receives onVFXEvent and onVFXComplete, is followed when
     * moveWithEntity is set, supplies the index in init, and is deallocated together with this
     * VFX.
     */
    private Entity caller;
    /**
     * Round-robin position in congratsVFX, shared by all calls and kept between them.
     */
    private static int congratulatoryVFXIndex = 0;
    /**
     * Added to the player's index for each congratulation so consecutive ones get different
     * indices; it cycles 0 through 20.
     */
    private static int congratsVFXDrawOrderIncrement = 0;
    /**
     * Half of the first pickup frame's bitmap size, set only by the frame constructor and used to
     * centre every frame on position.
     */
    private int frameWidthHalf;
    private int frameHeightHalf;

    static {
        // The order here sets the cycle playCongratulatoryVFX walks: cool, good, great, nice, wow,
        // yay, then back to cool.
        congratsVFX = new int[]{
                CONGRATULATORY_COOL,
                CONGRATULATORY_GOOD,
                CONGRATULATORY_GREAT,
                CONGRATULATORY_NICE,
                CONGRATULATORY_WOW,
                CONGRATULATORY_YAY
        };
    }

    /**
     * Tears down both pools: every pooled VFX is deallocated and each per-class list inside
     * skeletonPool is cleared before the pool is disposed. Both references end null, so init or
     * _initStatic must run again before the next play.
     */
    public static void _deallocateStatic() {
        if (skeletonPool != null) {
            Object[] pools = skeletonPool.pool.valuesArray();
            for (int i = 0; i < skeletonPool.pool.size(); i++) {
                ArrayList pool = (ArrayList) pools[i];
                for (int ii = 0; ii < pool.size(); ii++) {
                    if (pool.get(ii) != null) {
                        ((VFX) pool.get(ii))._deallocateClass();
                    }
                }
                pool.clear();
            }
            skeletonPool.dispose();
        }
        skeletonPool = null;
        if (framePool != null) {
            for (int i = 0; i < framePool.size(); i++) {
                if (framePool.get(i) != null) {
                    ((VFX) framePool.get(i))._deallocateClass();
                    // Stepping i back after removeAt rechecks the slot the next element shifted
                    // into, so none is skipped; null entries stay until the clear below.
                    framePool.removeAt(i--);
                }
            }
            framePool.clear();
        }
        framePool = null;
    }

    /**
     * Unlike init, nothing is prefilled here, so pickup plays return null until a pickup effect
     * has been returned to framePool.
     */
    public static void _initStatic() {
        skeletonPool = null;
        skeletonPool = new InstancePool();
        framePool = new ArrayList();
    }

    /**
     * Prefills 20 skeleton effects and 20 frame effects. An exception is only printed, which can
     * leave framePool unset or partly filled.
     */
    public static void init() {
        try {
            skeletonPool = new InstancePool();
            skeletonPool.prefill(VFX.class, 20);
            framePool = new ArrayList();
            for (int i = 0; i < 20; i++) {
                framePool.add(new VFX(true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the next congratulation word at the player's x, with y offset by the player's
     * animation height, at scale 2 and attached as a child of the player, then plays a sound and a
     * sparks effect at the same point. Does nothing when Game.tutorialsAllowed is false. Example:
     * with congratulatoryVFXIndex 5 and the increment at 20, this shows congratulatory_yay with
     * index player.index + 20, then both counters wrap to 0.
     */
    public static void playCongratulatoryVFX(Entity caller, float fruitContributions, float congratulationTrigger, float scale) {
        if (!Game.tutorialsAllowed) {
            return;
        }
        Player player = ViewGameplay.player;
        float x = player.position.x;
        float y = player.position.y - player.animation.getHeight();
        int index = congratsVFX[congratulatoryVFXIndex];
        VFX cView = VFX.playVFX(index, x, y, 1, caller, false, 0, 2.0f);
        if (cView != null && ViewGameplay.player != null) {
            // Attaching makes updateFromParent apply the player's transform; the index set next
            // replaces the caller.index + 1 that init assigned.
            ViewGameplay.player.addChild(cView);
            cView.index = ViewGameplay.player.index + congratsVFXDrawOrderIncrement;
        }
        congratulatoryVFXIndex++;
        if (congratulatoryVFXIndex == congratsVFX.length) congratulatoryVFXIndex = 0;
        congratsVFXDrawOrderIncrement++;
        if (congratsVFXDrawOrderIncrement > 20) congratsVFXDrawOrderIncrement = 0;

        SoundManager.playSound(Constants.SOUND_CONGRATULATORY_VFX);
        // The sparks are not attached to the player, so they keep init's index and their own
        // position.
        VFX.playVFX(CONGRATULATORY_SPARKS, x, y, 1, caller, false, 0, 2.0f);
    }

    private static int[] congratsVFX;

    /**
     * The blockDeallocation flag makes any call that comes back to this VFX while the caller is
     * being deallocated return at once instead of recursing.
     */
    @Override
    public void _deallocateClass() {
        if (blockDeallocation) {
            return;
        }
        blockDeallocation = true;
        super._deallocateClass();
        if (caller != null) caller._deallocateClass();
        caller = null;
        blockDeallocation = false;
    }

    public void deallocate() {

    }

    /**
     * Forwards each Spine animation event to the caller, tagged with this effect's id.
     */
    @Override
    public void animationEvent(int eventId, float time, String eventName) {
        if (caller != null) {
            caller.onVFXEvent(type, this, eventId);
        }
    }

    /**
     * The caller is told before this effect is flagged for removal and returned to its pool.
     */
    @Override
    public void animationStateComplete(int animationId) {
        if (caller != null) {
            caller.onVFXComplete(type, this);
        }
        removeVFX();
    }

    /**
     * Plays the health-up effect on the player and sets its index to one below the player's,
     * replacing the caller.index + 1 from init.
     */
    public static void playHealthRefilled() {
        Entity caller = ViewGameplay.player;
        VFX vfx = playVFX(VFX_HEALTH_UP, caller.position.x, caller.position.y, 1, caller, false);
        if (vfx != null) {
            vfx.index = ViewGameplay.player.index - 1;
        }
    }

    /**
     * Same placement as the health-up effect, for the life-up effect.
     */
    public static void playLifeUpVFX() {
        Entity caller = ViewGameplay.player;
        VFX lifeUpVFX = playVFX(VFX_LIFE_UP, caller.position.x, caller.position.y, 1, caller, false);
        if (lifeUpVFX != null) {
            lifeUpVFX.index = ViewGameplay.player.index - 1;
        }
    }

    /**
     * Point overload with rotation 0, scale 1, no flip and every tint channel at 1.
     */
    public static VFX playVFX(int id, Point caller, int lisenerIndex, Entity callerREF, boolean movewithEntity) {
        return playVFX(id, caller.x, caller.y, movewithEntity, lisenerIndex, 0, 1, false, 1, 1, 1, 1, callerREF);
    }

    /**
     * Reports every rect as containing the effect, so rect-based tests never drop it.
     */
    @Override
    public boolean isInsideRect(Rect ropeRect) {
        return true;
    }

    @Override
    public boolean checkIfInsideRect(Rect boundingRect) {
        return true;
    }


    /**
     * Same placement as the health-up effect, for the stone-added effect.
     */
    public static void playWeaponRefilledVFX() {
        Entity caller = ViewGameplay.player;
        VFX vfx = VFX.playVFX(VFX_STONE_ADDED, caller.position.x, caller.position.y, 1, caller, false);
        if (vfx != null) {
            vfx.index = ViewGameplay.player.index - 1;
        }
    }

    /**
     * Re-entry guard for _deallocateClass; it is true only while that method runs its chain.
     */
    boolean blockDeallocation = false;

    /**
     * Award-reveal effects are made with new in playVFX rather than taken from a pool, so they are
     * only flagged for removal. All others are flagged and returned to skeletonPool or framePool,
     * depending on whether they have a Spine skeleton.
     */
    public void removeVFX() {
        if (animation.animationId == VFX_AWARD_REVEAL) {
            this.remove = true;
            return;
        }
        this.remove = true;
        if (animation.spineSkeleton != null) {
            skeletonPool.recycle(this);
        } else {
            framePool.add(this);
        }

    }

    @Override
    public void initialize() {
    }

    /**
     * Resets a pooled frame-animation effect. Only type, position and moveWithEntity are taken
     * from the arguments; then frame animation 0 starts and the instance is shown again. None of
     * init's skeleton steps run here.
     */
    public void initFruitVFX(int type, float x, float y, boolean moveWithEntity, int listenerIndex, float rotation, float scale, boolean flipX, float red, float green, float blue, float alpha, Entity caller) {
        this.type = type;
        this.position.x = x;
        this.position.y = y;

        this.moveWithEntity = moveWithEntity;
        animation.play(0, true, 1);
        remove = false;
        hide = false;
    }


    /**
     * Resets a pooled or new skeleton effect for a new play. It requires a non-null caller, whose
     * index plus one becomes this effect's index.
     */
    public void init(int type, float x, float y, boolean moveWithEntity, int listenerIndex, float rotation, float scale, boolean flipX, float red, float green, float blue, float alpha, Entity caller) {
        this.type = type;
        this.position.x = x;
        this.position.y = y;

        this.moveWithEntity = moveWithEntity;
        try {

            // Returns bones and slots left over from the previous play to the setup pose; a
            // failure is printed and logged, and the play goes on.
            animation.spineSkeleton.skeleton.setToSetupPose();
        } catch (Exception e) {
            e.printStackTrace();
            Debug.log("dcd");
        }
        animation.play(type, true, listenerIndex);
        // A recycled instance may still be a child from its last play, as congratulation effects
        // are, so it is detached here; only a later addChild attaches it again.
        if (parent != null) {
            parent.removeChild(this);
        }
        parent = null;
        this.rotation = rotation;
        this.scale = scale;
        // The channels are stored as red, green, blue, alpha into r, g, b, a. The Color overloads
        // of playVFX read r..a back in the same order.
        this.tintColor.r = red;
        this.tintColor.g = green;
        this.tintColor.b = blue;
        this.tintColor.a = alpha;
        this.caller = caller;
        this.flipX = flipX;
        // The tint is pushed to the skeleton once here; update does not apply it again.
        animation.spineSkeleton.skeleton.setColor(tintColor);
        remove = false;
        // One update now poses the skeleton before the first paint.
        animation.update();
        this.name = PlatformService.getStringByHash(type);
        this.index = caller.index + 1;
        hide = false;
    }

    /**
     * Every overload funnels here. Pickup ids come from the front of framePool and are removed
     * from it only after initFruitVFX. Award reveal gets a fresh instance, and other ids come from
     * skeletonPool. When the chosen source yields no instance, it returns null and adds nothing;
     * otherwise the effect is added to the map's entities.
     */
    public static VFX playVFX(int id, float x, float y, boolean moveWithEntity, int listenerIndex, float rotation, float scale, boolean flipX, float red, float green, float blue, float alpha, Entity caller) {
        VFX vfx = null;
        if (id == VFX_PICKE_UP_EFFECT) {

            if (framePool.size() > 0) {

                vfx = (VFX) framePool.get(0);
                vfx.initFruitVFX(id, x, y, moveWithEntity, listenerIndex, rotation, scale, flipX, red, green, blue, alpha, caller);
                framePool.removeAt(0);
            }
        } else {
            if (id == VFX_AWARD_REVEAL) {
                vfx = new VFX();
            } else {
                vfx = (VFX) skeletonPool.obtain(VFX.class);
            }
            if (vfx == null) {
                return null;
            }


            vfx.init(id, x, y, moveWithEntity, listenerIndex, rotation, scale, flipX, red, green, blue, alpha, caller);
        }
        if (vfx != null) {
            ViewGameplay.gameMap.entities.add(vfx);
        }
        return vfx;
    }

    /**
     * Parent transforms are applied only while the effect is attached, as a congratulation effect
     * is to the player; unattached effects keep their own position.
     */
    @Override
    public void updateFromParent(float pX, float pY, float pR) {
        if (parent == null) {
            return;
        }
        super.updateFromParent(pX, pY, pR);
    }

    /**
     * With moveWithEntity set, position and rotation are copied from the caller every frame, so
     * the caller must be non-null then. Skeleton effects also get scale and flip applied to the
     * skeleton each frame; the pickup frame type skips this step.
     */
    @Override
    public void update() {
        if (moveWithEntity) {
            position.x = caller.position.x;
            position.y = caller.position.y;
            rotation = caller.rotation;
        }
        animation.update();
        if (type != VFX_PICKE_UP_EFFECT) {

            animation.spineSkeleton.skeleton.getRootBone().setScale(scale);
            animation.spineSkeleton.skeleton.setFlipX(flipX);
        }
    }

    /**
     * GUI painting uses no camera offset, so position is taken as screen coordinates.
     */
    @Override
    public void paintOnGUI(PolygonSpriteBatch polygonSpriteBatch) {
        paint(polygonSpriteBatch, Point.ZERO);
    }

    /**
     * Skeleton effects render with the skeleton's own placement, offset by point; frame effects
     * draw the current frame centred on position. Example: position (100, 50), point (20, 0) and a
     * 32x32 first frame give frameWidthHalf 16, so the frame's corner is drawn at (64, 34).
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (this.hide) {
            return;
        }


        if (type != VFX_PICKE_UP_EFFECT) {
            SpineSkeleton.renderAt(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        } else {
            SpriteFrame region = animation.frames[animation.animationId][animation.frameIndex];
            Bitmap.drawFrame(polygonSpriteBatch, region, position.x - point.x - frameWidthHalf, position.y - point.y - frameHeightHalf);
        }
    }

    public static VFX playVFX(int vfxType, Point position, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale) {
        return playVFX(vfxType, position.x, position.y, moveWithEntity, listenerIndex, rotation, scale, false, 1, 1, 1, 1, caller);
    }

    public static VFX playVFX(int vfxType, Point position, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale, boolean flipX) {
        return playVFX(vfxType, position.x, position.y, moveWithEntity, listenerIndex, rotation, scale, flipX, 1, 1, 1, 1, caller);
    }

    /**
     * Integer channels run 0 to 255 and are scaled to 0 to 1; for example r = 128 becomes about
     * 0.502.
     */
    public static VFX playVFX(int vfxType, Point position, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale, int r, int g, int b, int a) {
        return playVFX(vfxType, position.x, position.y, moveWithEntity, listenerIndex, rotation, scale, false, r / 255f, g / 255f, b / 255f, a / 255f, caller);
    }

    /**
     * Color channels are already in the 0 to 1 range and pass through unchanged, with no flip.
     */
    public static VFX playVFX(int vfxType, Point position, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale, Color tintColor) {
        return playVFX(vfxType, position.x, position.y, moveWithEntity, listenerIndex, rotation, scale, false, tintColor.r, tintColor.g, tintColor.b, tintColor.a, caller);
    }

    /**
     * Defaults: rotation 0, scale 1, no flip, and every tint channel at 1.
     */
    public static VFX playVFX(int vfxType, float x, float y, int listenerIndex, Entity caller, boolean moveWithEntity) {
        return playVFX(vfxType, x, y, moveWithEntity, listenerIndex, 0, 1, false, 1, 1, 1, 1, caller);
    }

    public static VFX playVFX(int vfxType, float x, float y, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale) {
        return playVFX(vfxType, x, y, moveWithEntity, listenerIndex, rotation, scale, false, 1, 1, 1, 1, caller);
    }

    /**
     * Same 0 to 255 scaling as the Point overload, done by float division.
     */
    public static VFX playVFX(int vfxType, float x, float y, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale, int r, int g, int b, int a) {
        return playVFX(vfxType, x, y, moveWithEntity, listenerIndex, rotation, scale, false, (float) r / 255, (float) g / 255, (float) b / 255, (float) a / 255, caller);
    }

    public static VFX playVFX(int vfxType, float x, float y, int listenerIndex, Entity caller, boolean moveWithEntity, float rotation, float scale, Color tintColor) {
        return playVFX(vfxType, x, y, moveWithEntity, listenerIndex, rotation, scale, false, tintColor.r, tintColor.g, tintColor.b, tintColor.a, caller);
    }

    /**
     * Effects never report a collision.
     */
    @Override
    public boolean onCollision(GameObject go) {

        return false;
    }

    /**
     * Builds a skeleton-based effect from the shared VFX atlas and skeleton. This is the kind
     * skeletonPool holds and playVFX creates for award reveals.
     */
    public VFX() {
        position = new Point();
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.vfxAtlas, BitmapCacher.vfxSkeleton));
        tintColor = new Color();
    }

    /**
     * Builds a frame-based pickup effect. The half sizes come from the frame that is current right
     * after setFrames and are reused for every later frame.
     */
    public VFX(boolean pixLAnim) {
        position = new Point();
        tintColor = new Color();

        animation = new FrameAnimation(this);
        animation.setFrames(BitmapCacher.pickupVfxFrames, 400);
        frameWidthHalf = animation.frames[animation.animationId][animation.frameIndex].bitmap.getWidth() / 2;
        frameHeightHalf = animation.frames[animation.animationId][animation.frameIndex].bitmap.getHeight() / 2;
    }
}
