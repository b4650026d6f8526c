/*
 * Holds one queued draw-order move: target, reference entity and offset.
 */
package com.taltavik.gamemanager;

public class DrawOrderChange {
    public Entity target;
    public Entity reference;
    public int offset;
}
