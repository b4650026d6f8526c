/*
 * Contract for a menu button that can be scaled and selected, and asked for its size, midpoint and
 * enabled state.
 */
package com.taltavik.newgameproject;

public interface SelectableButton {


    int getMidY();

    void setScale(float scale);

    boolean isEnabled();

    void setSelected(boolean b);

    float getScaledHeight();
    float getScaledWidth();
    int getHeight();
    int getWidth();

    int getMidX();
}
