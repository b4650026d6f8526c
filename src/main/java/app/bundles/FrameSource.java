/*
 * Contract for anything that reports a frame count and updates once per tick.
 */
package app.bundles;

public interface FrameSource
{
    int getFrameCount();

    void update();
}
