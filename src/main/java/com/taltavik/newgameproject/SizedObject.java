/*
 * Declares the size, position, depth, scale, opacity, visibility and active-state accessors an
 * object exposes to callers.
 */
package com.taltavik.newgameproject;

public interface SizedObject {

    public void setOpacity(float opacity);

    public float getScale();

    public void setVisible(boolean b);

    public boolean isActive();

    public float getDepth();

    public int getWidth();

    public int getHeight();

    public int getX();

    public int getY();
}
