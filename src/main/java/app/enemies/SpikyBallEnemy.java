/*
 * Runs a rolling, bouncing ball hazard drawn from one static image. Each update it moves 3 units
 * horizontally in the facing direction and relaunches upward whenever it lands. It turns one unit
 * of rotation per update in the facing direction, and marks itself for removal once it leaves the
 * paint rectangle.
 */
package app.enemies;

import app.util.Bitmap2;
import app.util.SpriteSheetParser;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Animation2;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;

/**
 * Rolling spiky ball hazard. ID 1204.
 */
public class SpikyBallEnemy extends BaseEnemy {

    public SpikyBallEnemy(float pixelX, float pixelY) {
        // The three -1 values are passed in the animation slots the other enemies fill with their
        // animation constants.
        super(1, 1, -1, -1, -1);
        this.ID = 1204;
        this.position = new Position(pixelX, pixelY);
        this.velocity = new Position(3.0f, 0);
        animation = new TimedAnimationPlayer(this);
        // A single texture with a 1000 duration, so the looping animation shows one frame.
        animation.setTextures(new Bitmap2[]{GameAssets.spikeBallImage}, 1000);
        animation.play(0, true, -1);
        animation.update4();
        collision = new BoxCollider(this);
        // Bounds are computed right away, so the ball has valid edges before its first update.
        collision.updateBounds();
        updateObjectBounds();
        isSpiky = true;
    }

    @Override
    public boolean handleCollision(GameObject other) {
        return false;
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
    }

    @Override
    public void animationStateComplete(int state) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void updateObjectBounds() {
        // Object edges are copied straight from the box collider's current bounds.
        BoxCollider box = collision.boxCollider;
        left = box.left;
        right = box.right;
        top = box.top;
        bottom = box.bottom;
    }

    @Override
    public void updateSubclass() {
        if (!checkIfInsideRect(LevelMap.paintRect)) {
            // Removal is only flagged; the rest of this update still runs.
            remove = true;
        }

        // velocity.x stays positive and facing sets the sign: 3 units per update to the right when
        // facing is 1.
        position.x += velocity.x * facing;
        // Bounces up again every time it touches the ground.
        if (isOnGround) {
            velocity.y = -14.0f;
            isOnGround = false;
        }
        // Rotation grows or shrinks by one per update in step with the rolling direction.
        rotation += facing;
        applyGravity();
        checkGroundBelow();
        animation.update4();
        collision.updateBounds();
    }

    @Override
    public void paintBody(PolygonSpriteBatch polygonSpriteBatch, Position position) {
        drawBounds(polygonSpriteBatch, position);
        Animation2 anim = animation;
        // Looks up the current frame's offsets, so the image is shifted by them.
        SpriteSheetParser frame = anim.frames[anim.frameCount][anim.currentFrame];
        // Drawn at world position minus half the animation size and minus the camera offset,
        // rotated by -rotation about its centre and scaled to 75%.
        Bitmap2.drawRotatedScaled(polygonSpriteBatch,
                GameAssets.spikeBallImage,
                (int) (this.position.x + frame.offsetX - animation.getWidth() / 2 - ViewGameplay.gameMap.cameraOffset.x),
                (int) (this.position.y + frame.offsetY - animation.getHeight() / 2 - ViewGameplay.gameMap.cameraOffset.y),
                animation.getWidth() / 2, animation.getHeight() / 2, -rotation, 0.75f, 0.75f);
    }

    @Override
    public void spawnSmallBang() {
        // The small bang effect plays only while the ball is airborne and not carried.
        if (!isOnGround && !playerIsCarrying) {
            VFX.playVFX(VFX.VFX_SMALL_BANG, position.x, position.y, 1, this, false, 0, 0.4f);
        }
    }
}
