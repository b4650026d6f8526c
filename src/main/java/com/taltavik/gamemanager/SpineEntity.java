package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.GameController;

/**
 * Button-like entity driven by a skeleton animation that cycles intro, idle, over and click. Hover
 * hit-tests and animation completions move it between states.
 */
public class SpineEntity extends GameEntity implements AnimationListener {

    public SpineActor skeleton;
    // 0 = intro, 1 = idle, 2 = over, 3 = click
    public int state;
    public AnimationStateHolder animState;
    public Bone bone;
    public short boneFlags = 0;
    public int currentAnim;
    public int[] animIds;
    public float delayTimer = 0;
    public boolean disposing4 = false;
    public String label;

    /**
     * Creates an entity with a new skeleton for the given screen.
     *
     * @param id        stable UI identifier
     * @param manager   screen the skeleton belongs to
     * @param x         X position
     * @param y         Y position
     * @param animNames intro, idle, over and click animation names
     * @param listener  listener notified of over and click
     * @return the new entity
     */
    public static SpineEntity create(final int id, final ScreenManager manager, float x, float y, String[] animNames, Filter listener) {
        SpineEntity gRef = new SpineEntity(id);
        initialize(new SpineActor(null, manager), (int) x, (int) y, animNames, listener, gRef);
        return gRef;
    }

    public SpineEntity(int id) {
        super(id);
    }

    /**
     * Attaches the skeleton to the entity and starts the intro animation.
     *
     * @param skeleton skeleton to attach
     * @param x        X position
     * @param y        Y position
     * @param animIds  intro, idle, over and click animation names
     * @param listener listener notified of over and click
     * @param gRef     entity to set up
     */
    public static void initialize(SpineActor skeleton, int x, int y, String[] animIds, Filter listener, SpineEntity gRef) {
        gRef.skeleton = skeleton;
        gRef.animState = new AnimationStateHolder(gRef.skeleton.skeleton);
        gRef.skeleton.update();
        gRef.animState.updateBounds();
        gRef.visible = true;
        gRef.skeleton.setListener(gRef);
        // The ids must be resolved before setState(0), which plays animIds[0].
        gRef.resolveAnimationIds(animIds);
        gRef.setState(0);
        gRef.listener = listener;
        // setPosition reads the animState bounds, so skeleton and animState must already be set.
        gRef.setPosition((int) x, (int) y);
        gRef.update();
    }

    /**
     * Creates an entity around an existing skeleton.
     *
     * @param id        stable UI identifier
     * @param skeleton  skeleton to attach
     * @param x         X position
     * @param y         Y position
     * @param animNames intro, idle, over and click animation names
     * @param listener  listener notified of over and click
     * @return the new entity
     */
    public static SpineEntity createWithSkeleton(int id, SpineActor skeleton, float x, float y, String[] animNames, Filter listener) {
        SpineEntity gameEntity = new SpineEntity(id);
        // Same sequence as initialize, except visible is left false.
        gameEntity.skeleton = skeleton;
        gameEntity.animState = new AnimationStateHolder(gameEntity.skeleton.skeleton);
        gameEntity.skeleton.update();
        gameEntity.animState.updateBounds();
        skeleton.setListener(gameEntity);
        gameEntity.resolveAnimationIds(animNames);
        gameEntity.setState(0);
        gameEntity.listener = listener;
        gameEntity.setPosition((int) x, (int) y);
        gameEntity.update();

        return gameEntity;
    }


    @Override
    public void draw(PolygonSpriteBatch g) {
        // Nothing is drawn while delayTimer is positive; update counts it down.
        if (delayTimer > 0) {
            return;
        }

        SpineActor.draw(g, skeleton.skeleton);
        animState.draw(g, Point2D.ZERO);
        if (label != null) {
            Bitmap2.drawText(g, label, left, getPosY());
        }
    }

    /**
     * Moves the skeleton and takes the bounds from the animation state.
     *
     * @param x X position
     * @param y Y position
     */
    @Override
    public void setPosition(float x, float y) {
        super.x = x;
        super.y = y;
        skeleton.skeleton.x(x, y);
        animState.updateBounds();
        // The bounds come from the animation state, not from width/height.
        left = (int) animState.getMaxY();
        right = (int) animState.getWidth2();
        top = (int) animState.getHeight2();
        bottom = (int) animState.getMaxX();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        skeleton.skeleton.m().x(scale);
    }

    @Override
    public void nextFrame() {
    }

    @Override
    public void update() {
        if (delayTimer > 0) {
            // Each call subtracts one 60 Hz frame regardless of real time. A delay of 100 skips 7
            // calls, because 6 steps leave 0.0004.
            delayTimer -= 16.6666f;
            return;
        }

        // Bits 4, 8 and 0x10 each copy a separate value from bone into the skeleton. Other bits
        // have no effect here.
        if (boneFlags != 0 && bone != null) {
            if ((boneFlags & 4) != 0) {
                skeleton.skeleton.m().y(bone.h(), bone.i());
            }

            if ((boneFlags & 8) != 0) {
                skeleton.skeleton.m().w(bone.g());
            }

            if ((boneFlags & 0x10) != 0) {
                skeleton.skeleton.t(bone.j().i());
            }
        }

        // -999 marks a skeleton reset by setAnimation, which is then not advanced.
        if (currentAnim != -999) {
            skeleton.update();
            animState.updateBounds();
        }
    }

    public int getState() {
        return state;
    }

    //LISTENER
    @Override
    public void animationStateComplete(int animation) {
        // If two names resolve to the same id, only the first matching branch runs.
        if (animation == animIds[0]) { //INTRO
            setState(1);
        } else if (animation == animIds[1]) { //idle
        } else if (animation == animIds[2]) { //hover
            if (listener != null) {
                listener.excludes(this);
            }

            // Over returns to idle after notifying the listener; click stays in state 3.
            setState(1);
            onAnimationEnd();
        } else if (animation == animIds[3]) {     //click
            if (listener != null) {
                listener.matches(this);
            }
        }
    }

    /**
     * Moves the entity by the given offset.
     *
     * @param x X offset
     * @param y Y offset
     */
    public void translate(float x, float y) {
        setPosition(super.x + x, super.y + y);
    }

    public void onAnimationEnd() {
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {
    }

    /**
     * Sets the animation; -999 resets the skeleton instead.
     *
     * @param anim  animation id
     * @param bloop whether the animation loops
     */
    public final void setAnimation(int anim, boolean bloop) {
        if (anim == -999) {
            skeleton.skeleton.r();
        } else {
            skeleton.playAnimation(anim, bloop);
        }
        currentAnim = anim;
    }

    @Override
    public boolean containsPoint(int x, int y) {
        // Hit-testing also drives hover. The first hit switches to state 2 and plays the sound
        // once, and a miss never resets the state.
        boolean isInside = animState.containsPoint(x, y);
        if (isInside) {
            if (state != 2) {
                setState(2);
                GameController.playClickSound();
            }
        }
        return isInside;
    }

    /**
     * Checks whether the point is inside.
     *
     * @param x point X
     * @param y point Y
     * @return boolean
     */
    @Override
    public boolean isInside(int x, int y) {
        // Unlike containsPoint, this test changes no state and plays no sound.
        return animState.containsPoint(x, y);
    }

    /**
     * Resolves the animation names to ids; a missing name gives -999.
     *
     * @param animIds intro, idle, over and click animation names
     * @return the resolved ids
     */
    public int[] resolveAnimationIds(String[] animIds) {
        // -999 is the missing-animation marker that setAnimation treats as a skeleton reset.
        int intro = -999;
        if (animIds[0] != null) {
            intro = PlatformService.hashString(animIds[0]);
        }
        int idle = -999;
        if (animIds[1] != null) {
            idle = PlatformService.hashString(animIds[1]);
        }
        int over = -999;
        if (animIds[2] != null) {
            over = PlatformService.hashString(animIds[2]);
        }
        int click = -999;
        if (animIds[3] != null) {
            click = PlatformService.hashString(animIds[3]);
        }
        this.animIds = new int[]{intro, idle, over, click};

        return this.animIds;
    }

    @Override
    public void releaseFrames() {
        // Only the references are dropped; dispose is what disposes the skeleton and animState.
        animState = null;
        skeleton = null;
    }

    /**
     * Sets the state and plays its animation.
     *
     * @param state 0 = intro, 1 = idle (looping), 2 = over, 3 = click
     */
    public void setState(int state) {
        this.state = state;
        // Other values are stored but play no animation.
        switch (this.state) {
            case 0: {
                setAnimation(animIds[0], false);
            }
            break;

            case 1: {
                setAnimation(animIds[1], true);
            }
            break;

            case 2: {
                setAnimation(animIds[2], false);
            }
            break;

            case 3: {
                setAnimation(animIds[3], false);
            }
            break;

        }
    }

    @Override
    public void dispose() {
        if (disposing4) {
            return;
        }
        disposing4 = true;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (animState != null) {
            animState.dispose();
        }
        animState = null;
        bone = null;
        animIds = null;
        // The parent dispose also clears frames and listener.
        super.dispose();
        disposing4 = false;
    }

    @Override
    public float getPosX() {
        return super.x;
    }

    @Override
    public float getPosY() {
        return super.y;
    }

    @Override
    public int getId() {
        return id;
    }
}
