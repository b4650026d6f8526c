/*
 * Moves a single-image projectile along an arc: the constructor launches it at 5 units per frame
 * in facingDir and -10 vertically, and each update adds the x speed and then 0.5 gravity capped at
 * 10. It has no collision response and is drawn as the leaf image at a fifth of its size. The
 * static frames array is built by the first constructor and shared by all instances; _initStatic
 * and _deallocateStatic clear it so the next constructor rebuilds it.
 */
package app.enemies;

import app.util.Bitmap2;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.TimedAnimationPlayer;
import com.taltavik.newgameproject.GameAssets;

public class Missile extends GameObject {

    ///////// <methods, fields>

    // static
    public static Bitmap2[] frames;

    public boolean deallocating = false;

    public static void _deallocateStatic() {
        Missile.frames = null;
    }

    public static void _initStatic() {
        Missile.frames = null;
    }

    public Missile(float x, float y, int facingDir) {
        ID = 351;
        if (frames == null) {
            Missile.frames = new Bitmap2[1];
            frames[0] = GameAssets.urakaLeafImage;
        }

        velocity = new Position();
        position = new Position(x, y);

        animation = new TimedAnimationPlayer(this);
        ((TimedAnimationPlayer) animation).setTextures(frames, 500);

        // Gravity takes -10 to 0 in 20 frames, the top of the arc.
        velocity.y = -10;
        velocity.x = facingDir * 5;
    }

    @Override
    public void initialize() {
        // <noop/>
    }

    @Override
    public void update() {
        moveHorizontal();
        applyGravity();
    }

    private void applyGravity() {
        velocity.y += 0.5;
        if (velocity.y > 10) {
            velocity.y = 10;
        }
        position.y += velocity.y;
    }

    private void moveHorizontal() {
        position.x += velocity.x;
    }

    @Override
    public void paint(PolygonSpriteBatch g, Position cameraPos) {

        // Centres the image on the position relative to the camera; the rotation pivot is also the
        // image centre.
        int offsetX = (int) (position.x - frames[0].getWidth3() / 2 - cameraPos.x);
        int offsetY = (int) (position.y - frames[0].getHeight3() / 2 - cameraPos.y);

        Bitmap2.drawRotatedScaled(g, frames[0], offsetX, offsetY, frames[0].getWidth3()/2, frames[0].getHeight3()/2, rotation, 0.2f, 0.2f);
    }

    //////////////////////////// Animator Interface Functions ///////////////////
    @Override
    public void animationEvent(int eventId, float trackTime, String identifier) {
        // <noop/>
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        // <noop/>
    }

    @Override
    public boolean onCollision(GameObject other) {
        return false;
    }

    //////////////////////////// </Animator Interface Functions ///////////////////
    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass teardown runs.
        if (deallocating) {
            return;
        }
        deallocating = true;
        super._deallocateClass();
        deallocating = false;
    }

    ///////// </methods, fields>

}
