package com.taltavik.newgameproject.screenanimation;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.ArrayList;

/**
 * Base of the full-screen transitions. A subclass calls setup() from its constructor, which
 * registers it with ScreenAnimManager and runs init(). setState records the state and hands it to
 * onStateEntered.
 */
public abstract class ScreenAnim {
    public int animType;
    public boolean finished;
    public int state;

    public final void setup() {
        if (ScreenAnimManager.screenAnims == null) {
            ScreenAnimManager.screenAnims = new ArrayList();
        }
        ScreenAnimManager.screenAnims.add(this);
        init();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        onStateEntered(state);
    }

    public void dispose() {
        unload();
        if (ScreenAnimManager.screenAnims != null) {
            ScreenAnimManager.screenAnims.remove(this);
        }
    }

    public abstract void init();

    public abstract void unload();

    public abstract void onStateEntered(int state);

    public abstract void update();

    public abstract void paint(PolygonSpriteBatch batch);
}
