/*
 * Base for colliders. Subclasses supply the bounds, the tests and the drawing, while the two link
 * fields let one collider reach the box or spine shape of another without a cast. dispose releases
 * both linked colliders, and the wrappers at the end only forward to the abstract methods.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public abstract class Collider {

    public BoxCollider boxCollider;
    public SpineCollider shape;
    public boolean disposing = false;

    public abstract boolean collidesWith(Collider otherCollider);
    public abstract boolean containsPoint(float x, float y);

    public abstract void updateBounds();
    public abstract void resetBounds();

    public abstract float getWidth();
    public abstract float getHeight();

    public abstract void draw(PolygonSpriteBatch pb, Point camPos);

    public void dispose(){
        if(disposing)
            return;

        disposing = true;

        // A BoxCollider links itself here, so this call re-enters BoxCollider.dispose, and that
        // class's own disposing flag ends the loop.
        if(boxCollider!=null)
            boxCollider.dispose();
        boxCollider = null;

        if(shape!=null)
            shape.dispose();
        shape = null;

        disposing = false;
    }

    // Names callers use for the members above.

    public void update() {
        updateBounds();
    }

    public void paint(PolygonSpriteBatch pb, Point camPos) {
        draw(pb, camPos);
    }

    public void debugDraw(PolygonSpriteBatch pb, Point camPos) {
        draw(pb, camPos);
    }

    public boolean isIntersecting(Collider otherCollider) {
        return collidesWith(otherCollider);
    }
}
