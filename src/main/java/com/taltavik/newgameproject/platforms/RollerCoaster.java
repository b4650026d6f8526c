/*
 * Drives a roller coaster through a SnakeCollision chain built from a source point and path
 * points, with each added car holding its own copy of the path. Each running update reads the
 * slope of the front path segment and speeds the train up or slows it down. The speed is kept
 * between 1 and 3 and passed to the snake and then to every car. Reaching the end of the path
 * stops both the coaster and the snake, and reset puts everything back at the start in a stopped
 * state.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.PolygonPath;
import com.taltavik.newgameproject.SnakeCollision;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class RollerCoaster extends GameObject {

    public ArrayList cars;
    public boolean isReady = true;
    public SnakeCollision snakeCollision;
    public boolean running = true;
    /**
     * Shared train speed, clamped in update to the range 1 to 3 and copied to the snake and every
     * car.
     */
    public float frontEdgeVelocity;
    /**
     * Negated angle of the front segment, from its current node to its next node, used to choose
     * between speeding up and slowing down.
     */
    public float frontCarAngle;
    public boolean deallocating = false;
    public RollerCoaster(String name, float[] source, float[][] points, DictionaryKeyValue<String, String> data) {
        ID = 314;
        this.name = name;
        position = new Point(source[0], source[1]);
        // The snake keeps a reference back to this coaster through sourceEntity.
        snakeCollision = new SnakeCollision(name, source, points, data);
        snakeCollision.sourceEntity = this;
    }


    @Override
    public void _deallocateClass(){
        if(deallocating) return;
        deallocating=true;
        if(snakeCollision!=null) snakeCollision._deallocateClass();
        snakeCollision=null;
        if(cars!=null){
            for (int i = 0; i < cars.size(); i++) {
                // Each car is deallocated before the list is cleared, and null slots are skipped.
                if(cars.get(i)!=null) ((CoasterCar)cars.get(i)).deallocate();
            }
            cars.clear();
        }
        cars=null;
        super._deallocateClass();
        deallocating=false;
    }

    @Override
    public boolean checkIfInsideRect(Rect r) {
        return snakeCollision.isInsideRect(r);
    }

    @Override
    public void initialize() {
        // Needs path and cars to be set. The coaster's velocity is aimed at the next node before
        // the indices are reset.
        float[] destination = path.vertices[path.nextNode];
        velocity = Utility.getUnitVector(position, new Point(destination[0], destination[1]));
        path.resetIndices();
        for (int i = 0; i < cars.size(); i++) {
            CoasterCar car = (CoasterCar) cars.get(i);
            // Each car gets its own copy of the path, so advancing one car does not move the
            // others along it.
            car.setPath(new PolygonPath(path));
            car.reset();
            float[] carDestination = path.vertices[path.nextNode];
            car.getEntity().velocity = Utility.getUnitVector(car.getEntity().position, new Point(carDestination[0], carDestination[1]));
            if (i > 0) {
                for (int j = 0; j < path.speeds.length; j++) {
                    // Every car after the first has all its segment speeds set to 1, so only the
                    // front car keeps the speeds given in the path.
                    car.getPath().speeds[j] = 1;
                }
            }
        }
        Debug.log("Initialise Finish");
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int state) {

    }

    public void addCar(Entity e) {
        if (cars == null) {
            cars = new ArrayList();
        }
        // New cars take the snake's facing direction at the moment they are added.
        CoasterCar car = new CoasterCar(e, snakeCollision.facingRight);
        cars.add(car);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject obj) {
        return false;
    }

    @Override
    public void onPathEndReached() {
        super.onPathEndReached();
        setRunning(false);
        // Stops the snake as well, so it stays in place together with the coaster.
        snakeCollision.stopped = true;
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (cars == null) return;
        for (int i = 0; i < cars.size(); i++) {
            CoasterCar car = (CoasterCar) cars.get(i);
            car.paint(polygonSpriteBatch, point);
        }
        snakeCollision.paint(polygonSpriteBatch, point);
    }

    @Override
    public void reset() {
        super.reset();
        path.resetIndices();
        snakeCollision.stopped = false;
        snakeCollision.reset();
        // 1.0 is also the lowest speed update allows, so every run starts at minimum speed.
        frontEdgeVelocity = 1.0f;
        if (path != null) path.resetIndices();
        initialize();
        // initialize runs first and the coaster is then stopped, so after a reset it stays still
        // until setRunning(true) is called.
        setRunning(false);
    }

    @Override
    public void update() {
        if (!this.isRunning()) {
            return;
        }
        if (snakeCollision.paths == null) {
            // The snake's paths are built on the first running update when they do not exist yet.
            snakeCollision.initPaths();
        }
        PolygonPath frontPath = snakeCollision.paths[0];
        float[] destinationPoint = frontPath.vertices[frontPath.nextNode];
        float[] sourcePoint = frontPath.vertices[frontPath.currentNode];
        frontCarAngle = -Utility.angleFromVector(destinationPoint[0] - sourcePoint[0], destinationPoint[1] - sourcePoint[1]);
        DebugScreenDisplay.putDisplayValue("frontCarAngle", frontCarAngle);

        // speed up going downhill, slow down going uphill
        if (frontCarAngle > 180) {
            // Angles above 180 add speed; at exactly 270 the cosine of 0 is 1, so the train gains
            // 0.03 each frame, and the else branch at 90 loses 0.03.
            frontEdgeVelocity += Utility.cos(Math.abs(270 - frontCarAngle)) * 0.03f;
        } else {
            frontEdgeVelocity -= Utility.cos(Math.abs(90 - frontCarAngle)) * 0.03f;
        }

        // Clamping keeps the speed between 1 and 3; starting from 1 at +0.03 per frame, the train
        // reaches the cap after about 67 frames.
        if (frontEdgeVelocity > 3.0f) frontEdgeVelocity = 3.0f;
        if (frontEdgeVelocity < 1) frontEdgeVelocity = 1;

        snakeCollision.speed = frontEdgeVelocity;
        snakeCollision.update();

        DebugScreenDisplay.putDisplayValue("frontEdgeVelocity", frontEdgeVelocity);
        if (cars == null) {
            DebugScreenDisplay.putDisplayValue("RollerCoaster", "Car is empty");
            return;
        }
        for (int i = 0; i < cars.size(); i++) {
            CoasterCar car = (CoasterCar) cars.get(i);
            // An exception from one car is printed, and the loop still updates the remaining cars.
            try {

                car.update(snakeCollision.speed);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
