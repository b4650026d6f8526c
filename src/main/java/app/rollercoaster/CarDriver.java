/*
 * Wraps an Entity and moves it along its PolygonPath, turning it to face where it is going.
 * updateCar asks the path for a velocity, moves the car by twice velocity times delta, then eases
 * its rotation toward the velocity's angle with smoothAngle. The constructor copies the starting
 * position and rotation so resetCar can restore them after resetting the car and the path indices.
 */
package app.rollercoaster;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.newgameproject.PolygonPath;
import app.debug.DebugStats;

/*
    Drives a car entity along its path and turns it towards its direction of travel
*/

public class CarDriver {

    public Entity car;
    /**
     * When false, smoothAngle turns the target angle by 180 degrees, flipping which end of the car
     * faces forward.
     */
    public boolean reversed = false;
    public Point2D offset;
    public float initialRotation;

    public boolean paused = false;
    public boolean deallocated = false;

    public CarDriver(Entity car, boolean reversed) {
        this.car = car;
        this.reversed = reversed;

        //start position, restored on reset
        offset = new Point2D(car.position);

        initialRotation = car.rotation;
    }

    public void release() {
        if(deallocated) return;
        deallocated = true;

        if(car != null) car._deallocateClass();
        car = null;
        if(offset != null) offset.release();
        offset = null;

        deallocated = false;
    }

    //angle clamping by clock angle correction and smoothing (value interpolation)
    public float smoothAngle(Point2D vector, float fromAngle){
        // Using absolute components keeps this angle in 0 to 90; the branches below move it into
        // the right quadrant.
        float toAngle = GeometryUtils.atan2Degrees(Math.abs(vector.x), Math.abs(vector.y));


        if(vector.x < 0){   //vector towards left
            if(vector.y < 0){   //vector towards top
                toAngle = 180-(toAngle);
            }
            else {
                toAngle += 180;
            }
        } else if(vector.x > 0) {   //vector towards right
            if(vector.y > 0){
                if(fromAngle < 90) fromAngle += 360;
                toAngle = 360 - toAngle;
            }
        }

        if(!reversed){
            toAngle -= 180;
        }

        // fromAngle is shifted by 360 when the angles are more than 180 apart, so the lerp takes
        // the short way round: from 350 toward 10 becomes from -10 toward 10.
        if(fromAngle - toAngle > 180) fromAngle-=360;
        else if(toAngle - fromAngle > 180) fromAngle+=360;

        DebugStats.report("Car angle", toAngle);
        DebugStats.report("Car prev angle", fromAngle);

        // Each call closes 10% of the remaining gap, e.g. from 0 toward 40 gives 4.
        return GeometryUtils.lerp(fromAngle, toAngle, 0.1f);
    }

    public Entity getCar() {
        return car;
    }

    public PolygonPath getPath() {
        return car.path;
    }

    public void paintCar(PolygonSpriteBatch batch, Point2D cameraPos){
        car.paint(batch,cameraPos);
    }

    public void resetCar() {
        // Position and rotation are restored after car.reset, so the saved start values are the
        // ones that remain, and update then runs once with them.
        car.reset();
        car.path.resetIndices();
        car.position.copyFrom(offset);
        car.rotation = initialRotation;
        car.update();
    }

    public void setPath(PolygonPath path) {
        car.path = path;
    }

    public void updateCar(float delta){

        // The same factor of 2 scales both the step handed to the path and the distance moved.
        car.velocity = car.path.followPath(car.position,car.velocity,delta*2);
        car.position.x += car.velocity.x* 2 *delta ;
        car.position.y += car.velocity.y* 2*delta;
        car.rotation = smoothAngle(car.velocity,car.rotation);
        car.update();
    }
}
