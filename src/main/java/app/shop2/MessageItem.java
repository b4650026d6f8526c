/*
 * Holds one floating text message for MessageQueue: its text, position, per-frame velocity, RGB
 * colour, scale, remaining milliseconds and an optional finish callback. Both constructors go
 * through initialize, which stores new Camera2 objects built from the given position and velocity.
 * The second constructor sets up a white, still message that grows from scale 0 toward
 * targetScale.
 */
package app.shop2;

import app.bitmap.Camera2;

public class MessageItem {
    public Action2 onFinished;
    public String text;
    public Camera2 position;
    public Camera2 velocity;
    public int totalDuration;
    public float scale;
    public float targetScale;
    public int timeLeft;
    public int red;
    public boolean dismissed = false;

    public int green;
    public int blue;

    public MessageItem(String text, int timeLeft, Camera2 position, Camera2 velocity, int red, int green, int blue, float scale, Action2 onFinished) {
        initialize(text, timeLeft, position, velocity, red, green, blue, scale,
                onFinished);
    }

    public void resetWithScale(
            String text,
            int timeLeft,
            Camera2 position,
            float scale
    ) {
        initialize(text, timeLeft, position, Camera2.ZERO, 255, 255, 255, 0f, null);
        // Keeping the starting time lets MessageQueue tell the first second of life from the last.
        this.totalDuration = timeLeft;
        this.targetScale = scale;
    }

   public final void initialize(String text, int timeLeft, Camera2 position, Camera2 velocity, int red, int green, int blue, float scale, Action2 onFinished) {
        this.text = text;
        this.timeLeft = timeLeft;
        this.position = new Camera2(position);
        this.velocity = new Camera2(velocity);
        this.blue = blue;
        this.green = green;
        this.red = red;
        this.scale = scale;
        // A null callback leaves any earlier onFinished in place rather than clearing it.
        if (onFinished != null) this.onFinished = onFinished;
    }

    public MessageItem(String text, int timeLeft, Camera2 position,
                       float scale) {
        resetWithScale(text, timeLeft, position, scale);
    }
}
