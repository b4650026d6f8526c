/*
 * Widget holding one or more sprite entities laid out on a shared row. layout moves every sprite
 * to the given vertical position, draw paints them all, and spriteIdAt hit-tests them.
 */
package app.levelselect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameEntity;

public class SpriteWidget extends Widget {
    public GameEntity[] sprites;
    /**
     * Gap added below the row when computing where the next widget starts.
     */
    public float spacing = 5.0f;
    public boolean disposed5 = false;

    public SpriteWidget(GameEntity entity) {
        this.sprites = new GameEntity[]{entity};
    }

    public SpriteWidget(GameEntity[] entities) {
        this.sprites = entities;
    }

    @Override
    public void dispose() {
        if (disposed5) {
            return;
        }
        disposed5 = true;
        this.sprites = null;
        super.dispose();
        disposed5 = false;
    }

    @Override
    public void draw(PolygonSpriteBatch pixelBatch) {
        for (GameEntity gameEntity : this.sprites) {
            gameEntity.draw(pixelBatch);
        }
    }

    @Override
    public void layout(float f) {
        this.x = f;
        for (int i = 0; i < this.sprites.length; i++) {
            // Only the vertical position changes; each sprite keeps its own X.
            this.sprites[i].setPosition(this.sprites[i].getPosX(), (int) f);
        }
        // The row height comes from the first sprite, so the array must be non-empty: f=100 and a
        // height of 32 give an end of 137.
        this.y = f + this.sprites[0].height + this.spacing;
    }

    /**
     * Returns the id of the first sprite that contains the point, or -999 when no sprite does.
     */
    public int spriteIdAt(int x, int y) {
        for (GameEntity gameEntity : this.sprites) {
            if (gameEntity.containsPoint(x, y)) {
                return gameEntity.getId();
            }
        }
        return -999;
    }
}
