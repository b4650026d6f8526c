package app.util;

/**
 * Callback for animation events and state completion, keyed by an int identifier.
 */
public interface AnimationListener {
    void animationEvent(int i, float f, String str);

    void animationStateComplete(int i);
}
