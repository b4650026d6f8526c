/*
 * A rectangular game object, built from editor bounds and string attributes, that can carry child
 * objects. Each update it either follows its path or drifts sideways when moveChild is set, then
 * turns by angularVelocity according to rotationType and updates its children. It marks itself for
 * removal once it has a child list and that list is empty. The constructor must run readPathType
 * and loadAttributes before building the collider, and reset relies on the start position saved
 * there.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.BoxCollider;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class EmptyObject extends GameObject {
    /**
     * Copy of the spawn position. reset restores it; it is null after _deallocateClass and is
     * never set by the two-argument constructor.
     */
    public Point startPosition;
    public float angularVelocity =0;
    /**
     * Copy of the parsed angularVelocity. reset restores it after stopRotation has set the live
     * value to zero or pingPongRotation has flipped its sign.
     */
    private float initialAngularVelocity = 0;
    public int pathType;
    public int direction;
    public int rotationType;
    public float sweepAngle;
    /**
     * Offsets of the left, top, right and bottom edges from position, in that order.
     * recalculateBounds adds them to position after every move.
     */
    public float[] boundsOffsets = new float[4];
    /**
     * Factor applied to both path movement and sideways drift. For example, 0.5 halves the step.
     */
    public float speedScale = 1;
    public boolean deallocating = false;
    public boolean useObjectRect;
    public boolean moveChild;

    public EmptyObject(float x, float y) {
        position = new Point(x, y);
    }

    public EmptyObject(float x, float y, float[] bounds, DictionaryKeyValue<String, String> attributes) {
        this.ID = 313;
        this.position = new Point(x, y);
        this.startPosition = new Point(position.x, position.y);
        this.velocity = new Point();
        // The first pass only exposes a reversed pair. For example, bounds {10, 0, -10, 5} at x =
        // 100 give left 110 and right 90.
        right = x + bounds[2];
        left = x + bounds[0];
        bottom = y + bounds[3];
        top = y + bounds[1];
        // keep the offsets ordered so that left <= right and top <= bottom
        if (right < left) {
            float c = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = c;
        }
        if (top>bottom){
            float c = bounds[3];
            bounds[3] = bounds[1];
            bounds[1] = c;
        }
        // After the swaps in the example, bounds are {-10, 0, 10, 5}, so left is 90 and right is
        // 110. The caller's array itself was reordered and is kept as boundsOffsets.
        right = x + bounds[2];
        left = x + bounds[0];
        bottom = y + bounds[3];
        top = y + bounds[1];
        boundsOffsets = bounds;

        // The object drifts toward the side of the player at spawn: +1 when the player is to the
        // right, -1 otherwise.
        direction = (ViewGameplay.player.position.x > x) ? 1 : -1;
        readPathType(attributes);
        this.attributes = attributes;
        // Stub animation with no playback. It only reports this object's bounding size as its
        // width and height.
        animation = new Animation() {

            @Override
            public void deallocate() {

            }

            @Override
            public void play(int animation, boolean loop, int version) {

            }

            @Override
            public void update() {

            }

            @Override
            public int getHeight() {
                return (int) EmptyObject.this.getHeight();
            }

            @Override
            public int getWidth() {
                return (int) EmptyObject.this.getWidth();
            }
        };
        // velocity must already exist here, because loadAttributes writes velocity.x.
        loadAttributes(attributes);
        // The collider is made last so that it sees the final edges and any values loadAttributes
        // set.
        collision = new BoxCollider(this, shrinkPercentX, shrinkPercentY);
        collision.updateBounds();
    }

    /**
     * Reverses the turn each time rotation lands on a multiple of sweepAngle. For example, with
     * sweepAngle 90 and angularVelocity 5, it swings 5, 10, ... 90, then 85 ... 0, then back up.
     * If the steps never land exactly on a multiple, it never turns back. If sweepAngle is 0, the
     * float remainder is NaN and the test never passes.
     */
    private void pingPongRotation() {
        if (rotation % sweepAngle == 0)
            angularVelocity = -angularVelocity;
    }

    private void recalculateBounds() {
        left = position.x + boundsOffsets[0];
        right = position.x + boundsOffsets[2];
        top = position.y + boundsOffsets[1];
        bottom = position.y + boundsOffsets[3];
    }

    /**
     * The flag makes a re-entrant call return at once while the superclass teardown runs.
     */
    public void _deallocateClass() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (startPosition != null)
            startPosition.unlock();
        startPosition = null;
        super._deallocateClass();
        deallocating = false;
    }

    public void deallocate() {
    }

    public boolean isInsideRect(Rect rect) {
        if (useObjectRect)
            return isObjectInsideRect(rect);
        return super.isInsideRect(rect);
    }

    public void initialize() {
    }

    public boolean onCollision(GameObject obj) {
        return false;
    }

    /**
     * The path returns a direction that also becomes the new velocity. The step is movementSpeed ×
     * direction × speedScale; for example, speed 2, direction (1, 0) and scale 1 move x by 2.
     */
    public void moveAlongPath() {
        Point dir = path.followPathWithEvent(position, this.velocity, this.movementSpeed, pathType);
        velocity = dir;
        position.x += this.movementSpeed * dir.x * speedScale;
        position.y += this.movementSpeed * dir.y * speedScale;
        recalculateBounds();
    }

    public float getHeight() {
        return Math.abs(top - bottom);
    }

    /**
     * Flags every child for removal but leaves the list as it is. A child that cannot be cast to
     * Entity is logged and skipped, and the loop goes on.
     */
    public final void removeChildren() {
        if (childrenList == null) {
            return;
        }

        for (int i = 0; i < childrenList.size(); i++) {
            try {
                ((Entity) childrenList.get(i)).remove = true;
            } catch (Exception e) {
                if (childrenList != null)
                    Debug.log("childrenList" + childrenList);
                else
                    Debug.log("Nulllllllllllllllllll");
                if (childrenName.get(i) != null)
                    Debug.log("i" + i + "childer " + childrenName.get(i));
                e.printStackTrace();
            }

        }
    }

    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        // Debug overlay: an outline of the bounds, the current rotation at the centre, and the
        // child count just above it.
        if (Debug.topLevelEnabled) {
            Bitmap.drawLine(g, left - cameraOffset.x, top - cameraOffset.y, left - cameraOffset.x, bottom - cameraOffset.y, 3, 0xff, 0x00, 0xff, 0xff);
            Bitmap.drawLine(g, right - cameraOffset.x, top - cameraOffset.y, right - cameraOffset.x, bottom - cameraOffset.y, 3, 0xff, 0x00, 0xff, 0xff);
            Bitmap.drawLine(g, right - cameraOffset.x, top - cameraOffset.y, left - cameraOffset.x, top - cameraOffset.y, 3, 0xff, 0x00, 0xff, 0xff);
            Bitmap.drawLine(g, right - cameraOffset.x, bottom - cameraOffset.y, left - cameraOffset.x, bottom - cameraOffset.y, 3, 0xff, 0x00, 0xff, 0xff);
            Bitmap.drawTextColor(g, rotation + "", position.x - cameraOffset.x - Bitmap.getStringWidth(rotation + "") / 2, position.y - cameraOffset.y + Bitmap.getFontHeight() / 2, 0xff, 0x00, 0xff, 0xff);
            if (childrenList != null) {
                Bitmap.drawTextColor(g, childrenList.size() + "", position.x - cameraOffset.x - Bitmap.getStringWidth(childrenList.size() + "") / 2, position.y - cameraOffset.y - Bitmap.getFontHeight(), 0xff, 0x00, 0xff, 0xff);
            }
        }
        if (path != null) {
            path.draw(g, cameraOffset);
        }
        drawBounds(g, cameraOffset);
    }

    public final void applyRotation() {
        // Java's % keeps the sign, so rotation stays in (-360, 360). For example, 350 + 15 gives
        // 5, and -350 - 15 gives -5.
        this.rotation = ((this.rotation + this.angularVelocity) % 360);
        if (rotationType == 1)
            pingPongRotation();
        else if (rotationType == 2)
            stopRotation();

    }

    /**
     * One-shot turn: the rotation stops at the first multiple of sweepAngle it reaches.
     */
    public final void stopRotation(){
        if (rotation % sweepAngle == 0)
            angularVelocity = 0;
    }


    /**
     * Needs startPosition, so it fails on an object from the two-argument constructor or after
     * _deallocateClass.
     */
    public void reset() {
        super.reset();
        position.x = startPosition.x;
        position.y = startPosition.y;
        angularVelocity = initialAngularVelocity;

        if (path != null)
            path.locateOnPath(this);
    }

    public void loadAttributes(DictionaryKeyValue attributes) {
        // The speed falls back to 1 on every call unless an attribute gives one.
        movementSpeed = 1f;
        if (attributes.containsKey("angularVelocity")) {
            angularVelocity = Float.parseFloat((String) attributes.get("angularVelocity"));
            initialAngularVelocity = angularVelocity;
        }
        if (attributes.containsKey("movementSpeed")) {
            movementSpeed = Float.parseFloat((String) attributes.get("movementSpeed"));
            velocity.x = movementSpeed;
        }
        if (attributes.containsKey("isLooped")) {

        }

        // rotation types: 3 = loop, 1 = ping-pong, 2 = once
        if (attributes.containsKey("rotationType")) {
            String rotationMode = (String) attributes.get("rotationType");
            if (rotationMode.equalsIgnoreCase("loop")) {
                rotationType = 3;
            } else if (rotationMode.equalsIgnoreCase("pingPong")) {
                rotationType = 1;
            } else if (rotationMode.equalsIgnoreCase("once")) {
                rotationType = 2;
            }
        }

        if (attributes.containsKey("sweepAngle"))
            sweepAngle = Integer.parseInt((String) attributes.get("sweepAngle"));

        if (attributes.containsKey("moveChild")) {
            // The moveChild value is read as a speed. It replaces any movementSpeed read above and
            // feeds velocity.x, which the sideways drift in update uses.
            movementSpeed = Float.parseFloat((String) attributes.get("moveChild"));
            velocity.x = movementSpeed;
            moveChild = true;
        }
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public void update() {
        // The previous state is saved before anything moves this frame.
        saveOldParameters();

        if (path != null) {
            moveAlongPath();
        } else if (moveChild) {
            // Sideways drift only, by direction × velocity.x × speedScale. For example, direction
            // -1, velocity.x 3 and scale 1 move x by -3 per update.
            this.position.x += direction * velocity.x * speedScale;
            recalculateBounds();
            // Children are flagged once the object is more than 10% of the world's scaled width
            // beyond either side. For example, with left 0 and width 1000, that happens at x <=
            // -100, or at x >= right + 100.
            if (position.x <= ViewGameplay.map.worldBounds.getLeft() - ViewGameplay.map.worldBounds.getScaledWidth() * 0.1f) {
                removeChildren();
            } else if (position.x >= ViewGameplay.map.worldBounds.getRight() + ViewGameplay.map.worldBounds.getScaledWidth() * 0.1f) {
                removeChildren();
            }
        }
        applyRotation();
        updateChildren();
        // A null list means the object never had children, so it is not removed. An empty list
        // means all of them have gone.
        if (childrenList != null && this.childrenList.size() == 0) {
            remove = true;
        }

    }

    @Override
    public void updateObjectBounds() {
        recalculateBounds();
    }

    public float getWidth() {
        return Math.abs(left - right);
    }

    // path types: 1 = ping-pong, 2 = once; "loop" leaves the default
    public final void readPathType(DictionaryKeyValue attributes) {
        // A missing attribute or "loop" matches neither branch, so pathType keeps its value, which
        // is 0 on a new object.
        String type = (String) attributes.getOrDefault("pathType", "loop");
        if (type.equalsIgnoreCase("pingPong")) {
            setPathType(1);
        } else if (type.equalsIgnoreCase("once")) {
            setPathType(2);
        }
    }

    @Override
    public void animationEvent(int eventId, float totalDuration, String name) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }
}
