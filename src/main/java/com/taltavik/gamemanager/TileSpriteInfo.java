/*
 * Pairs a tile id with a position; toString needs position to be non-null.
 */
package com.taltavik.gamemanager;

public class TileSpriteInfo {
    public int tileId;
    public Point position;

    @Override
    public String toString() {
        return "TileID :"+tileId+", Point:"+position.x+","+position.y;
    }
}
