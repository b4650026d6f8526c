/*
 * A thorn hazard that repeats three animations. During UP, its y starts at spawnY plus the
 * animation height and falls by half a percent of the height per update. When UP completes, DOWN
 * plays and holds for 312 updates before EMERGE starts. EMERGE moves it the other way from the
 * last UP position until it completes and UP restarts. scrollOffset is reset to zero at each UP
 * and EMERGE completion, so each phase measures its own progress.
 */
package app.enemies;

import app.debug.DebugManager;
import app.util.SpineActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.enemies.BaseEnemy;

public class ThornHazard extends BaseEnemy {

    /**
     * thornX stores the last y reached during UP; EMERGE starts from it.
     */
    public float scrollOffset = 0, thornX, spawnY;
    public int frameTimer = 0;
    public boolean isDisposing=false;

    public ThornHazard(float startX, float startY, int levelNumber) {
        super(1, 1, 1, 1, 1);
        ID = 226;
        animation = new SkeletonAnimator(this, new SpineActor(this, GameAssets.thornAtlas, GameAssets.thornSkeleton));
        animation.play(Constants.UP_ANIM, true, 1);
        position = new Position(startX, startY);
        spawnY = startY;

        DebugManager.log("Thorn created ", (short) 1);
        collision = new SpineCollider(animation.renderer.skeleton);
        // The skeleton is drawn at half scale.
        animation.renderer.setScale(0.5f);
        baseOffset = 2;
        movementSpeed = 2;
        initOnSpawn(animation.frameCount);
        // Set not alive after initOnSpawn.
        isAlive = false;
        isSpiky = true;
        setFrameDurations();

    }

    private void setFrameDurations() {
        // Blend times for the two transitions that chain UP, DOWN and EMERGE.
        animation.renderer.setMix(Constants.UP_ANIM, Constants.DOWN_ANIM, 0.01f);
        animation.renderer.setMix(Constants.DOWN_ANIM, Constants.EMERGE_ANIM, 0.01f);
    }

    @Override
    public boolean handleCollision(GameObject obj) {
        return false;
    }

    @Override
    public void paintBody(PolygonSpriteBatch ex, Position cameraPosition) {
        SpineActor.drawWithOptions(ex, this.animation.renderer.skeleton, cameraPosition);
        Color tintColor = this.tintColor;
        if (tintColor != null) {
            // The tint is set after drawing, so it shows from the next draw.
            animation.renderer.skeleton.t(tintColor);
        }
    }

    @Override
    public void _deallocateClass() {
        if(isDisposing)	return;
        isDisposing = true;
        super._deallocateClass();
        isDisposing=false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationID) {
        if (animationID == Constants.EMERGE_ANIM) {
            this.animation.play(Constants.UP_ANIM, true, 1);
            scrollOffset = 0;
        }
        if (animationID == Constants.UP_ANIM) {
            this.animation.play(Constants.DOWN_ANIM, true, -1);
            scrollOffset = 0;
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public void updateSubclass() {

        if (animation.frameCount == Constants.UP_ANIM) {
            // Rises by the animation height every 200 updates. For example, height 100 after 100
            // updates from spawn y 480 gives 580 - 50 = 530.
            position.y = spawnY + this.animation.getHeight();
            position.y -= scrollOffset * this.animation.getHeight() / 100;
            scrollOffset += 0.5f;
            thornX = position.y;
        }
        if (animation.frameCount == Constants.DOWN_ANIM) {
            frameTimer++;
            // The counter must pass 312, so EMERGE begins on the 313th DOWN update.
            if (frameTimer > 312) {
                frameTimer = 0;
                this.animation.play(Constants.EMERGE_ANIM, true, 1);
            }
        }
        if (animation.frameCount == Constants.EMERGE_ANIM) {
            position.y = thornX;
            // Example: height 100 moves 0.5 units per update, mirroring the UP movement.
            position.y += scrollOffset * this.animation.getHeight() / 100;
            scrollOffset += 0.5f;
        }

        this.animation.update4();
        collision.updateBounds();
    }
}
