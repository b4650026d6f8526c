/*
 * Simulates one-axis drag-and-fling scrolling with a fixed step of 1/15 s per update call. Touch
 * down and touch up record the finger coordinate on x or y. update turns coordinate changes into
 * velocity and smooths it while the finger is down. After release it applies friction inside the
 * bounds, or a spring back when outside them. start must run first to set the bounds and the
 * starting position; callers read each update's movement through getDeltaOffset.
 */
package app.mockstore;

public class ScrollPhysics {

    public final boolean enabled = true;

    public final float bounceFactor = 1.5f;
    public final float maxSpeed = 2000;
    public float deceleration = 100;
    public float speedScale = 1.0f;

    public final float edgeDamping = 200; // overscroll distance over which drag velocity fades out

    /**
     * Position is in range while position <= maxBound and position + boundSize >= minBound.
     */
    public float maxBound, minBound, boundSize;
    public float smoothing = 0.5f; // weight of the newest velocity sample, 1 = no smoothing

    public boolean touchDown = false;
    public int prevPosition, touchPosition;
    public float velocity;
    public float position = 0;
    /**
     * Fixed step: velocity and motion assume 1/15 s per update whatever the frame rate.
     */
    public float timeStep = 1 / 15f;
    public boolean active;
    public boolean useFirstAxis;

    /**
     * When true, position may overshoot the bounds, and only the spring back in update pulls it
     * in.
     */
    public boolean skipClamp;
    /**
     * Release is applied at the end of the next update, so the final finger sample still feeds
     * velocity.
     */
    public boolean releasePending;
    public float totalMovement;
    public float smoothedVelocity;
    public float prevSmoothed;

    public boolean initialized;
    public float lastOffset;
    public float deltaOffset;


    public final void updateVelocity() {
        // A move of 10 between samples gives 10 / (1/15) = 150 units per second.
        float delta = touchPosition - prevPosition;
        velocity = (delta / timeStep);
        prevPosition = touchPosition;
        totalMovement += Math.abs(delta);
    }

    public final void finishFling() {
        touchDown = false;
        totalMovement = 0;

        // Sentinel coordinates held until the next touch down.
        prevPosition = -999;
        touchPosition = -999;

        // When released outside the bounds, velocity is zeroed so the spring back alone returns
        // it; otherwise the smoothed drag velocity becomes the fling speed.
        if (position >= maxBound || position + boundSize < minBound) velocity = 0;
        else velocity = smoothedVelocity * speedScale;
    }

    public void moveBy(float amount) {
        position += amount;
    }

    public float getDeltaOffset() {return deltaOffset;}

    public float getPosition() {
        return position;
    }

    public void onTouchDown(final int pointer, final int x, final int y) {
        if (pointer == 0) {
            touchDown = true;
            active = true;
            releasePending = false;
            prevSmoothed = 0;
            totalMovement = 0;

            // Both samples get the same coordinate, so the following updateVelocity yields zero.
            if (useFirstAxis) prevPosition = touchPosition = x;
            else prevPosition = touchPosition = y;

            updateVelocity();
        }
    }

    public void onTouchUp(final int pointer, final int x, final int y) {
        if (pointer == 0 && touchDown) {
            if (useFirstAxis) touchPosition = x;
            else touchPosition = y;

            releasePending = true;
        }
    }

    public final void clampPosition() {
        if (position >= maxBound) {
            position = maxBound;
        } else if (position + boundSize < minBound) {
            position = minBound - boundSize;
        }
    }

    public void start(float maxBound, float minBound, float boundSize, boolean useFirstAxis, boolean skipClamp) {
        setBounds(maxBound, minBound, boundSize);
        this.useFirstAxis = useFirstAxis;
        // Starts at the upper bound, with lastOffset matching it so the first deltaOffset is zero.
        this.position = this.maxBound;
        this.skipClamp = skipClamp;
        initialized = true;
        lastOffset = getPosition();
    }

    public void setBounds(float maxBound, float minBound, float boundSize) {
        this.maxBound = maxBound;
        this.minBound = minBound;
        this.boundSize = boundSize;
    }

    public void setSmoothing(float smoothingFactor) {
        this.smoothing = smoothingFactor;
    }

    public void update() {
        float currentOffset = getPosition();
        // Measured before moving, so it reports the previous update's motion plus any moveBy since
        // then.
        deltaOffset = currentOffset - lastOffset;
        lastOffset = currentOffset;
        if (active) {
            if (touchDown) {
                updateVelocity();

                if (position > maxBound && velocity > 0) {
                    // Dragging further past a bound scales velocity by 1 minus overshoot /
                    // edgeDamping: 50 past the bound gives 0.75.
                    velocity *= 1.0 - (Math.abs(position - maxBound) / edgeDamping);
                } else if ((position + boundSize) < minBound && velocity < 0) {
                    velocity *= 1.0 - (Math.abs(minBound - (position + boundSize)) / edgeDamping);
                } else {
                    // Exponential average: with smoothing 0.2, a velocity of 150 over a previous
                    // 100 gives 110. It is not updated while overscrolled.
                    prevSmoothed = smoothedVelocity = (smoothing * velocity) + ((1 - smoothing) * prevSmoothed);
                }
            } else {
                // Past the upper bound after release, outward motion is braked by 2000 / 15 ≈
                // 133.3 per update. Otherwise velocity points back at 1.5 times the overshoot,
                // e.g. -60 for an overshoot of 40.
                if (position > maxBound) {
                    if (velocity <= 0) velocity = -bounceFactor * Math.abs(position - maxBound);
                    else velocity -= (timeStep * maxSpeed);
                } else if (position + boundSize < minBound) {
                    if (velocity >= 0) velocity = bounceFactor * Math.abs(minBound - (position + boundSize));
                    else velocity += (timeStep * maxSpeed);
                } else {
                    // In range, friction removes 100 / 15 ≈ 6.67 per update; once that exceeds the
                    // speed, scrolling stops and goes inactive.
                    float speedDrop = deceleration * timeStep;

                    if (speedDrop > Math.abs(velocity)) {
                        active = false;
                        velocity = 0;
                    } else velocity -= (velocity > 0 ? speedDrop : -speedDrop);
                }
            }

            position += velocity * timeStep;

            if (!skipClamp) clampPosition();
            if (releasePending) {
                finishFling();
                releasePending = false;
            }
        }
    }
}
