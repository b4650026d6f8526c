/*
 * Runs a moving projectile (spike or pea sprite) that Elephant spawns. Each frame updateSubclass
 * moves it by velocity·deltaTime. It calls stop when it leaves LevelMap.paintRect or when a
 * collider sits at its bottom edge. stop zeroes velocity and drops the collider. Mode 0 then
 * removes the quill at once, while mode 1 plays animation state 1 and is removed when that
 * animation completes. handleCollision ignores the IDs it lists and other enemies, and reacts only
 * to non-enemy objects.
 */
package app.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.enemies.BaseEnemy;
import app.util.Bitmap2;

public class PorcupineQuill extends BaseEnemy
{
    public int mode;//0 is removed on impact, 1 plays the impact animation
    public boolean deallocating = false;

    /**
     * A straight quill travels vertically: y speed yVel·direction, x speed 2, rotated 270 or 90.
     * The collider's relative width and height are swapped to match the rotated sprite.
     */
    public PorcupineQuill(float x, float y, int direction, boolean straight, float yVel, int mode)
    {
        this(x, y, direction, mode);
        if (straight)
        {
            velocity = new Position(2f, yVel * direction);
            if (direction == 1) rotation = 270;
            else rotation = 90;

            collision.updateBounds();
            collision.rect.setRelativeHeight(animation.getWidth());
            collision.rect.setRelativeWidth(animation.getHeight());
        }
        else
        {
            // A non-straight quill travels horizontally at yVel·direction. The elephant passes 5,
            // which matches the default of 5·facing.
            velocity = new Position(yVel * direction, 0);
        }
    }


    public PorcupineQuill(float x, float y, int direction, int mode)
    {
        super(231, 1, -1, -1, -1);
        this.mode = mode;
        this.ID = 242;
        isEnemy = true;
        isSpiky = true;
        // It starts with isAlive false.
        isAlive = false;
        this.facing = direction;
        animation = new TimedAnimationPlayer(this);
        // State 0 shows the spike image in mode 0 and the pea image otherwise. The next call adds
        // the impact frames, which the code plays as state 1.
        if (mode == 0) animation.setTextures(new Bitmap2[]{GameAssets.porcupineSpikeImage}, 100);
        else animation.setTextures(new Bitmap2[]{GameAssets.turretPeaImage}, 100);
        animation.setTextures(GameAssets.impactEffectFrames, 100);
        position = new Position(x, y);
        velocity = new Position(5f * facing, 0);

        // Facing left rotates the sprite 180 and shrinks the collider 10% in X. Both directions
        // shrink it 10% in Y.
        if (facing == -1)
        {
            rotation = 180f;
            shrinkPercentX = 10;
        }
        else
        {
            rotation = 0;
        }

        shrinkPercentY = 10;

        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();

        gameObject = this;
    }

    @Override
    public void initialize()
    {

    }

    @Override
    public void onFreeze(boolean condition)
    {

    }

    @Override
    public boolean handleCollision(GameObject c1)
    {
        // The local ID shadows the field, so the checks below test the other object.
        int ID = c1.ID;

        // Another quill (ID 242) is ignored. In mode 1, touching ID 308 removes this quill
        // immediately, without the impact animation.
        if (ID == 242)
        {
            return false;
        }
        else if (ID == 304 || ID == 242 || ID == 100 || ID == 220 || ID == 308 || ID == 231)
        {
            if (mode == 1 && ID == 308) remove = true;
            return false;
        }
        else if (!c1.isEnemy)
        {
            if (mode == 1) animation.play(1, false, 1);
            else remove = true;
        }

        return false;
    }

    @Override
    public void updateObjectBounds()
    {
        // The bounds are centred on position and sized from the current animation's width and
        // height.
        if (animation != null)
        {
            left = position.x - (animation.getWidth() / 2);
            right = position.x + (animation.getWidth() / 2);
            top = position.y - (animation.getHeight() / 2);
            bottom = position.y + (animation.getHeight() / 2);
        }
    }

    @Override
    public void reset()
    {
        stop();
    }

    @Override
    public void updateSubclass()
    {
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;

        if (!isObjectInsideRect(LevelMap.paintRect)) stop();

        checkGround();

        if (collision != null) collision.updateBounds();

        // The animation is advanced only in the impact state, so a flying quill keeps its first
        // frame.
        if (animation.frameCount == 1) animation.update();
    }

    @Override
    public void shatterIce()
    {

    }

    public final void checkGround()
    {
        if (collision != null)
        {
            // The probe point is the centre of the bottom edge, position.y plus half the collider
            // height.
            if (ViewGameplay.gameMap.findUnflaggedCollider(position.x, position.y + collision.getHeight() / 2.0f) != null)
            {
                stop();
            }
        }
    }

    public final void stop()
    {
        velocity.x = 0;
        velocity.y = 0;
        isAlive = false;
        if (mode == 1) animation.play(1, false, 1);
        else remove = true;

        // Clearing the collider makes checkGround, updateSubclass and paintBody skip their
        // collider work from then on.
        this.collision = null;
    }

    @Override
    public void paintBody(PolygonSpriteBatch pbp, Position cameraPosition)
    {
        // The current frame is drawn centred on position relative to the camera and rotated about
        // its centre by rotation.
        Bitmap2.drawRotatedScaled(pbp, this.animation.frames[animation.frameCount][animation.currentFrame].bitmap, (int) (position.x - cameraPosition.x - animation.getWidth() / 2), (int) (position.y - cameraPosition.y - animation.getHeight() / 2), animation.getWidth() / 2, animation.getHeight() / 2, rotation, 1f, 1f);

        if (collision != null) collision.draw(pbp, cameraPosition);
    }

    @Override
    public void animationEvent(int trackIndex, float time, String eventName)
    {

    }

    @Override
    public void animationStateComplete(int frameId)
    {
        // When the impact animation (state 1) completes, the quill is flagged for removal.
        if (frameId == 1) remove = true;
    }

    @Override
    public void _deallocateClass()
    {
        if (deallocating) return;
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }
}
