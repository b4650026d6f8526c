package com.taltavik.platform;

/**
 * Callback for animation events and state completion, keyed by an int identifier.
 */
public interface AnimationEventListener {
    void animationEvent(int eventId, float floatValue, String stringValue);

    void animationStateComplete(int animationId);
}
