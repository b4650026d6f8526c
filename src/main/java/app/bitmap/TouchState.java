/*
 * Keeps one shared offset pair and sprite, reached through the static instance.
 */
package app.bitmap;

public class TouchState {
    public static TouchState instance = new TouchState();

    public float offsetX;

    public float offsetY;

    public Bitmap2 sprite;
}
