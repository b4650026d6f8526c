package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

// view that is attached to a parent view as a sub view
public abstract class GuiSubGameView extends GameView {
    public GuiSubGameView(String viewName) {//empty super
        super("");
    }

    // sub virtual view to provide way to intercept touch and draw

    public abstract void renderSubView(final PolygonSpriteBatch spriteBatch);

    public abstract boolean onSubTouchDown(int x, int y, int pointer);

    public abstract boolean onSubTouchUp(int x, int y, int pointer);

    public abstract void updateSubView();
}
