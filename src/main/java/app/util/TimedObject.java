/*
 * Declares update, activity, visibility, alpha and progress methods for implementers.
 */
package app.util;

public interface TimedObject {
    float getAlpha();

    float getProgress();

    boolean isActive();

    void setVisible(boolean z);

    void update();
}
