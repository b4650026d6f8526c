/*
 * Supplies texture data with a fixed 10 by 10 RGBA8888 size and no pixels: it has no pixmap, no
 * data type and no mipmaps, and preparing or uploading does nothing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;

class BlankTextureData implements TextureData {

    @Override
    public TextureDataType getType() {
        return null;
    }

    @Override
    public boolean isPrepared() {
        return false;
    }

    /**
     * There is never a pixmap to dispose, since consumePixmap returns null.
     */
    @Override
    public boolean disposePixmap() {
        return false;
    }

    @Override
    public void consumeCustomData(int target) {

    }

    @Override
    public boolean isManaged() {
        return false;
    }

    @Override
    public void prepare() {

    }

    /**
     * Width and height are constants, so this data always reports 10 by 10.
     */
    @Override
    public int getWidth() {
        return 10;
    }

    @Override
    public int getHeight() {
        return 10;
    }

    @Override
    public Pixmap.Format getFormat() {
        return Pixmap.Format.RGBA8888;
    }

    @Override
    public boolean useMipMaps() {
        return false;
    }

    @Override
    public Pixmap consumePixmap() {
        return null;
    }
}
