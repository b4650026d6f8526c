/*
 * Drives a train of cars along a PolygonPath: a SnakeCollider handles the segment paths and
 * movement, and each added Entity is wrapped in a CarDriver that is given its own PolygonPath
 * built from this one. Each enabled update reads the heading of the first segment and adjusts
 * speedMultiplier from it, keeping it between 1 and 3. It then advances the train at that speed
 * and moves every car with the same speed. reset rewinds the path and train, calls initialize to
 * aim and reset each car, and leaves the coaster disabled until setEnabled(true). Reaching the
 * path end disables it and marks the train done.
 */
package app.rollercoaster;

import app.debug.DebugManager;
import app.debug.DebugStats;
import app.util.ObjectList;
import util.ObjectMap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.SnakeCollider;

public class RollerCoasterCar extends GameObject {
    /**
     * CarDriver wrappers created by addCar; null until the first car is added.
     */
    public ObjectList cars;
    /**
     * Last heading computed by update from the first segment's current and next vertex, the
     * negated atan2Degrees result.
     */
    public float frontCarAngle;
    /**
     * Speed handed to the train each update, kept between 1.0 and 3.0 there and set back to 1.0 by
     * reset.
     */
    public float speedMultiplier;
    public boolean autoStart = true;
    public boolean enabled = true;
    /**
     * Guards _deallocateClass against running again while it is already in progress.
     */
    public boolean deallocating = false;
    public SnakeCollider train;

    /**
     * INITIALIZE THE ROLLER COSTER
     *
     * @param name
     * @param parent
     * @param vertices
     * @param objectData
     */
    public RollerCoasterCar(String name, float[] parent, float[][] vertices, ObjectMap objectData) {
        this.ID = 314;
        this.name = name;
        this.position = new Position(parent[0], parent[1]);
        train = new SnakeCollider(name, parent, vertices, objectData);
        train.pathSource = this;
    }

    @Override
    public void _deallocateClass() {
        // A nested call made while teardown is running returns at once instead of releasing the
        // train and cars a second time.
        if (this.deallocating) {
            return;
        }
        this.deallocating = true;
        SnakeCollider snakeCollider = this.train;
        if (snakeCollider != null) {
            snakeCollider._deallocateClass();
        }
        this.train = null;
        if (this.cars != null) {
            // Each non-null driver is released before the list is emptied and dropped, and the
            // flag is cleared at the end so a later teardown can run again.
            for (int i = 0; i < this.cars.size(); i++) {
                if (this.cars.getItem(i) != null) {
                    ((CarDriver) this.cars.getItem(i)).release();
                }
            }
            this.cars.clearItems();
        }
        this.cars = null;
        super._deallocateClass();
        this.deallocating = false;
    }

    @Override
    public void animationEvent(int i, float f, String str) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public boolean checkIfInsideRect(ScaledRect scaledRect) {
        return this.train.isInsideRect(scaledRect);
    }

    @Override
    public void initialize() {
        // Requires path and cars to be set, since both are dereferenced without null checks, so
        // addCar must have been called first. The coaster's own velocity is aimed at the next node
        // before the indices are reset, while each car is aimed at the next node after the reset.
        float[] target = this.path.vertices[this.path.nextNode];
        this.velocity = GeometryUtils.normalizedDirectionBetween(this.position, new Position(target[0], target[1]));
        this.path.resetIndices();
        for (int i = 0; i < this.cars.size(); i++) {
            CarDriver carDriver = (CarDriver) this.cars.getItem(i);
            // Each car receives a new PolygonPath constructed from this path before the car is
            // reset.
            carDriver.setPath(new PolygonPath(this.path));
            carDriver.resetCar();
            float[] carTarget = this.path.vertices[this.path.nextNode];
            carDriver.getCar().velocity = GeometryUtils.normalizedDirectionBetween(carDriver.getCar().position, new Position(carTarget[0], carTarget[1]));
            // Every car after the first has its path speeds set to 1.0, looping over the length of
            // this path's speeds array.
            if (i > 0) {
                for (int j = 0; j < this.path.speeds.length; j++) {
                    carDriver.getPath().speeds[j] = 1.0f;
                }
            }
        }
        DebugManager.logInfo("Initialise Finish");
    }

    public void addCar(Entity car) {
        if (this.cars == null) {
            this.cars = new ObjectList();
        }
        // The driver receives the train's facingRight value at the moment the car is added.
        this.cars.addItem(new CarDriver(car, this.train.facingRight));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        return false;
    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
        // Reaching the end stops further update work and marks the train done; reset clears both
        // again.
        setEnabled(false);
        this.train.done = true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Position offset) {
        if (this.cars == null) {
            return;
        }
        // Cars are painted first and the train after them, with the same offset.
        for (int i = 0; i < this.cars.size(); i++) {
            ((CarDriver) this.cars.getItem(i)).paintCar(polygonSpriteBatch, offset);
        }
        this.train.paint(polygonSpriteBatch, offset);
    }

    @Override
    public void reset() {
        super.reset();
        this.path.resetIndices();
        this.train.done = false;
        this.train.reset();
        // The multiplier restarts at its lower bound of 1.0.
        this.speedMultiplier = 1.0f;
        PolygonPath polygonPath = this.path;
        if (polygonPath != null) {
            polygonPath.resetIndices();
        }
        initialize();
        // The coaster ends disabled even though initialize has re-aimed the cars, so movement
        // resumes only after setEnabled(true).
        setEnabled(false);
    }

    @Override
    public void update() {
        if (isEnabled()) {
            // Segment paths are built lazily on the first enabled update.
            if (this.train.segmentPaths == null) {
                this.train.initSegments();
            }
            float[] nextVertex = this.train.segmentPaths[0].vertices[this.train.segmentPaths[0].nextNode];
            float[] currentVertex = this.train.segmentPaths[0].vertices[this.train.segmentPaths[0].currentNode];
            // The heading comes from the first segment's step from its current vertex to its next
            // vertex; it is stored and recorded for debugging.
            DebugStats.record("frontCarAngle", this.frontCarAngle = -GeometryUtils.atan2Degrees(nextVertex[0] - currentVertex[0], nextVertex[1] - currentVertex[1]));
            // Speed up while heading downhill, slow down while heading uphill
            if (this.frontCarAngle > 180.0f) {
                // Headings above 180 add a term scaled by 0.03 and based on the distance from 270,
                // while headings of 180 or less subtract one based on the distance from 90.
                this.speedMultiplier += GeometryUtils.cosDeg(Math.abs(270.0f - this.frontCarAngle)) * 0.03f;
            } else {
                this.speedMultiplier -= GeometryUtils.cosDeg(Math.abs(90.0f - this.frontCarAngle)) * 0.03f;
            }
            // The multiplier is clamped after each adjustment; for example, 2.99 plus a 0.03 step
            // gives 3.02, which is cut back to 3.0, and repeated decreases stop at 1.0.
            if (this.speedMultiplier > 3.0f) {
                this.speedMultiplier = 3.0f;
            }
            if (this.speedMultiplier < 1.0f) {
                this.speedMultiplier = 1.0f;
            }
            this.train.speed = this.speedMultiplier;
            this.train.update();
            DebugStats.record("frontEdgeVelocity", this.speedMultiplier);
            // Without cars the train has still moved this update, but nothing else is updated.
            if (this.cars == null) {
                DebugStats.record("RollerCoaster", "Car is empty");
                return;
            }
            for (int i = 0; i < this.cars.size(); i++) {
                CarDriver carDriver = (CarDriver) this.cars.getItem(i);
                try {
                    // Each car moves at the train's speed; an exception from one car is printed
                    // and the remaining cars still update.
                    carDriver.updateCar(this.train.speed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
