package com.taltavik.ext_gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

/**
 * A view the extension layer opens over the game (ExtensionGDX.sendEvent). While it is open it
 * gets the updates, draws on top and takes the input.
 */
public abstract class GameView {
    public String name;
    public int viewId;
    public DictionaryKeyValueTyped arguments;

    public GameView(String name, int viewId, DictionaryKeyValueTyped arguments) {
        this.name = name;
        this.viewId = viewId;
        this.arguments = arguments;
    }

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch g);

    public abstract boolean pointerPressed(int pointer, float x, float y);

    public abstract boolean pointerReleased(int pointer, float x, float y);

    public abstract boolean keyPressed(int keyIndex);

    public abstract boolean keyReleased(int keyIndex);

    public abstract void keyTyped(int keyIndex);

    public abstract void deallocate();
}
