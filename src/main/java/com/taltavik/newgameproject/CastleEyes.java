/*
 * Draws a pair of eyes as a parallax background element whose eyes bone follows the player. The
 * constructor loads the skeleton, scales its root bone and widens the inherited visibility bounds
 * by depth. update advances the animation and offsets the eyes bone toward the player, and paint
 * recomputes the position from the camera's view centre before drawing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.platform.SpineSkeleton;

public class CastleEyes extends GameObject {
    public boolean isDeallocating = false;
    public Point startPoint;
    public Bone eyesBone;
    public float parallaxFactor;

    public CastleEyes(String name, float [] position, float [] scale) {
        this.ID = 497;
        this.name = name;
        this.position = new Point(position[0], position[1], position[2]);
        this.startPoint = new Point(this.position);
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, BitmapCacher.castleEyesAtlas,BitmapCacher.castleEyesSkeletonData));
        this.collision = new BoxCollider(this);
        this.eyesBone = animation.spineSkeleton.skeleton.findBone("eyes");
        Bone rootBone = animation.spineSkeleton.skeleton.findBone("root");
        rootBone.setScale(scale[0], scale[1]);

        // Widen the bounds by the parallax depth so the object stays visible
        if (Math.abs(position[2]) <= 1000) {
            // The offset is depth/(1000 - depth) times half of 1200 plus the collider width (720
            // plus the height vertically), e.g. at depth 500 the ratio is 1, so a 200-wide
            // collider moves left and right out by 700.
            float depthOffsetLeft = Math.abs(position[2])/(1000 - Math.abs(position[2])) * (1200 + this.collision.getWidth())/2;
            left -= depthOffsetLeft;
            float depthOffsetRight = Math.abs(position[2])/(1000 - Math.abs(position[2])) * (1200 + this.collision.getWidth())/2;
            right += depthOffsetRight;

            float depthOffsetTop = Math.abs(position[2])/(1000 - Math.abs(position[2])) * (720 + this.collision.getHeight())/2;
            top -= depthOffsetTop;
            float depthOffsetBottom = Math.abs(position[2])/(1000 - Math.abs(position[2])) * (720 + this.collision.getHeight())/2;
            bottom += depthOffsetBottom;
        }

        // Depths within 20 of zero get no parallax. Otherwise, depth -200 gives a factor of 0.2,
        // so paint places the eyes 20% of the way from their start toward the view centre.
        if (Math.abs(position[2]) > 20) {
            this.parallaxFactor = -position[2]/1000;
        } else {
            this.parallaxFactor = 0;
        }
    }

    @Override
    public void _deallocateClass(){
        if (isDeallocating) {
            return;
        }
        isDeallocating = true;
        eyesBone = null;

        if (startPoint !=null)
            startPoint.unlock();
        this.startPoint = null;

        super._deallocateClass();
        isDeallocating = false;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void initialize() {

    }

    public final void aimEyes(){
        // Places the eyes bone on an ellipse 7 across and 9 high, shifted by -5 on y, in the
        // direction of the player.
        float angle = (float) Utility.angleBetween(this.position, ViewGameplay.player.position);
        float t1 = Utility.cos(angle) * 7;
        float t2 = Utility.sin(angle) * 9 - 5;
        eyesBone.setX(t1);
        eyesBone.setY(t2);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Position is recomputed on every draw from startPoint and the camera view centre, so it
        // is set during paint rather than update.
        this.position.x = this.startPoint.x + (CameraController.getViewCenterX() - this.startPoint.x) * parallaxFactor;
        this.position.y = this.startPoint.y + (CameraController.getViewCenterY() - this.startPoint.y) * parallaxFactor;

        SpineSkeleton.renderAt(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, point);
    }

    @Override
    public void update() {
        this.animation.update();
        aimEyes();
    }

    @Override
    public void animationStateComplete(int state) {

    }

    @Override
    public void animationEvent(int trackEntry, float time, String eventName) {

    }

    @Override
    public boolean onCollision(GameObject otherO) {
        return false;
    }
}
