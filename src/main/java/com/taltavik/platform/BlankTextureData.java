package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

/**
 * Reports a fixed 10 by 10 size in RGBA8888. getType returns null, the Pixmap member returns null,
 * and the other members return false or do nothing.
 */
class BlankTextureData implements TextureData {

    @Override
    public TextureDataType getType() {
        return null;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void i(int target) {

    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public void b() {

    }

    @Override
    public int getWidth() {
        return 10;
    }

    @Override
    public int getHeight() {
        return 10;
    }

    @Override
    public Pixmap.Format e() {
        return Pixmap.Format.RGBA8888;
    }

    @Override
    public boolean g() {
        return false;
    }

    @Override
    public Pixmap d() {
        return null;
    }
}
