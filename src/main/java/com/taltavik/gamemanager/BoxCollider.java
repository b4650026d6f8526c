/*
 * An axis-aligned integer rectangle collider, sized from its owner's animation frame times scale
 * and placed from the owner's position. updateBounds centres the box on the position and
 * resetBounds anchors it there as top-left; both then trim it by the owner's shrink percentages.
 * collidesWith tests overlap with another box directly and otherwise defers to the other
 * collider's SpineCollider. The bounds only follow the owner when one of the two bound methods is
 * called.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.platform.Bitmap;
import com.taltavik.newgameproject.camera.CameraController;

public class BoxCollider extends Collider {
    public float scale;
    public GameObject owner;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public boolean disposing=false;

    public BoxCollider(GameObject g) {
        this(g,0,0);
    }
    public BoxCollider(GameObject g, int pWidth, int pHeight){
        this.owner = g;
        // Pointing boxCollider at itself lets collidesWith on any collider reach this box through
        // otherCollider.boxCollider without a cast.
        this.boxCollider=this;
        this.scale = 1;
    }

    @Override
    public void dispose() {
        // This class's disposing field hides the one in Collider. super.dispose sees boxCollider
        // == this and calls dispose again, and the flag set here makes that inner call return at
        // once.
        if(disposing)
            return;

        disposing = true;
        if(owner!=null)
            owner._deallocateClass();
        owner = null;

        super.dispose();

        disposing = false;
    }

    @Override
    public float getHeight() {
        return bottom-top;
    }

    @Override
    public float getWidth() {
        return right-left;
    }

    @Override
    public boolean collidesWith(Collider otherCollider) {
        BoxCollider other = otherCollider.boxCollider;
        if (other != null) {
            // The comparisons are strict, so boxes that only touch do not collide: a.right = 10
            // and b.left = 10 gives 10 > 10, which is false.
            return left < other.right && right > other.left
                       && top < other.bottom && bottom > other.top;
        }else if (otherCollider.shape!=null){
            return otherCollider.shape.collidesWith(this);
        }

        return false;
    }

    @Override
    public boolean containsPoint(float x, float y) {

        return x > left && x< right
                && y > top && y < bottom;
    }

    @Override
    public void draw(PolygonSpriteBatch pb, Point camPos){
        if (Debug.collisionsAndPaths){
            float vertices[] = {left, top,
                                right, top,
                                right, bottom,
                                left, bottom
                    };

            Bitmap.drawClosedLines(pb, vertices, (int)CameraController.displayScale, 4, 255,0,0,255,-camPos.x,-camPos.y);

        }

    }

    @Override
    public void updateBounds() {

        // Example: a frame width of 64 at scale 1.5 gives 96; with position.x at 100 the box spans
        // left 52 to right 148 before shrinking.
        int objWidth  = (int) (owner.animation.getWidth() * scale);
        int objHeight = (int) (owner.animation.getHeight() * scale);
        left =  (int) (owner.position.x - (objWidth /2));
        right = (int) owner.position.x + (objWidth /2);
        top = (int) owner.position.y - (objHeight /2);
        bottom = (int) (owner.position.y + (objHeight /2));

        shrinkBounds(owner.shrinkPercentX,owner.shrinkPercentY);
    }

    @Override
    public void resetBounds() {
        int objWidth  = (int) (owner.animation.getWidth() * scale);
        int objHeight = (int) (owner.animation.getHeight() * scale);
        int top_left_X = (int) owner.position.x;
        int top_left_Y = (int) owner.position.y;

        // Here the position is the top-left corner, unlike in updateBounds, and the shrink that
        // follows trims only the right and bottom edges.
        left = top_left_X;
        right = left+ objWidth;
        top = top_left_Y;
        bottom = (int) (owner.position.y + objHeight);

        shrinkBoundsFromTopLeft(owner.shrinkPercentX,owner.shrinkPercentY);
    }

    //UPDATE Y SHRINK PERCENT ACCORDING TO THE GIVEN HEIGHT.
    public void setRelativeHeight(float newHeight) {
        // Example, with top and getHeight() still describing the unshrunk centred box of height
        // 100: newHeight 60 gives top_left_Y = y - 30 and (20 * 200) / 100 = 40. shrinkBounds then
        // trims 20 from each of the top and bottom, leaving 60. The percent takes effect on the
        // next updateBounds.
        int top_left_Y = (int) (owner.position.y - newHeight / 2f);

        float relativePosition = (top_left_Y - top ) * 200f / getHeight();
        int percentY = (int) relativePosition;

        owner.shrinkPercentY = percentY;

    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        this.scale = newScale;
    }

    //UPDATE X SHRINK PERCENT ACCORDING TO THE GIVEN WIDTH.
    public void setRelativeWidth(float newWidth) {
        int top_left_X = (int) (owner.position.x - (newWidth /2f));

        float relativePosition = (top_left_X - left) * 200f / getWidth();
        int percen_of_x = (int) relativePosition;

        owner.shrinkPercentX = percen_of_x;

    }

    public void shrinkBounds(int percenX, int percenY){
        int left = this.left;
        int right = this.right;
        int top =  this.top;
        int bottom = this.bottom;

        // Each side loses half the percent, rounded down by integer division: width 96 with
        // percenX 20 gives 96 * 20 / 2 / 100 = 9, so the box narrows to 78.
        int newLeft = left+((right-left)*percenX/2)/100;
        int newTop  = top +((bottom-top)*percenY/2)/100;

        int newRight =  right-((right-left)*percenX/2)/100;
        int newBottom = bottom-((bottom-top)*percenY/2)/100;

        this.left = newLeft;
        this.right = newRight;
        this.top = newTop;
        this.bottom = newBottom;
    }

    public void shrinkBoundsFromTopLeft(int percenX, int percenY){
        int width = right-left;
        int height = bottom-top;

        // Unlike shrinkBounds, this takes the full percent off the right and bottom edges only:
        // width 100 with percenX 20 moves right in by 20.
        int newRight = right-((width*percenX)/100);
        int newBottom = bottom-((height*percenY)/100);

        this.right = newRight;
        this.bottom= newBottom;
    }
}
