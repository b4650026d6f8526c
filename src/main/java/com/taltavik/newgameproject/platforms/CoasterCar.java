/*
 * Moves an Entity along its PolygonPath like a coaster car and turns it to face its direction of
 * travel. At construction it records the entity's position and rotation, and reset() puts the
 * entity back to them and rewinds the path. Each update follows the path with doubled time, moves
 * the entity by its velocity, and eases the rotation toward the direction of motion.
 */
package com.taltavik.newgameproject.platforms;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.PolygonPath;

public class CoasterCar {
    public boolean isReversed = false;
    public Entity entity;
    public boolean facingForward;
    public boolean isDeallocated = false;
    public Point initialPosition;
    public float initialRotation;
    public CoasterCar(Entity entity, boolean facingForward){
        this.entity = entity;
        this.facingForward = facingForward;
        initialPosition = new Point(entity.position);
        initialRotation = entity.rotation;
    }

    /**
     * The flag only blocks re-entrant calls while this runs and is cleared at the end; a later
     * call finds entity and initialPosition null and skips both releases.
     */
    public void deallocate () {
        if (isDeallocated)
            return;

        isDeallocated = true;
        if(entity != null) {
            entity._deallocateClass();
        }
        entity = null;
        if(initialPosition != null) {
            initialPosition.deallocate();
        }
        initialPosition = null;
        isDeallocated = false;
    }

    // Turns the velocity direction into a rotation in degrees and eases the previous angle towards it
    public float calculateAngle(Point velocityNorm, float previousAngle){
        float value = Utility.getAngle(Math.abs(velocityNorm.x),Math.abs(velocityNorm.y));
        // The base angle comes from absolute components, so each sign case maps it into its
        // quadrant; when x is zero or positive and y is not positive, the base angle is kept.
        if(velocityNorm.x < 0 && velocityNorm.y < 0){
            value = 180 - value;
        } else if (velocityNorm.x < 0 && velocityNorm.y >= 0){
            value += 180;
        } else if (velocityNorm.x > 0 && velocityNorm.y > 0){
            if(previousAngle < 90){
                previousAngle += 360;
            }
            value = 360 - value;
        }
        if(!facingForward){
            value -= 180;
        }
        // Moves previousAngle by 360 so that the ease takes the short way round: previous 350 and
        // target 10 turn previous into -10, which eases up toward 10 instead of sweeping back
        // through 180.
        if(previousAngle - value > 180){
            previousAngle -= 360;
        } else if(value - previousAngle > 180){
            previousAngle += 360;
        }
        DebugScreenDisplay.showValue("Car angle",value);
        DebugScreenDisplay.showValue("Car prev angle",previousAngle);
        return Utility.lerp(previousAngle,value,0.1f);
    }

    public Entity getEntity() {
        return entity;
    }

    public PolygonPath getPath(){
        return entity.path;
    }

    public void paint(PolygonSpriteBatch batch, Point offset){
        entity.paint(batch,offset);
    }

    public void reset(){
        entity.reset();
        entity.path.resetIndices();
        entity.position.set(initialPosition);
        entity.rotation = initialRotation;
        entity.update();
    }

    public void setPath(PolygonPath path){
        entity.path = path;
    }

    public void update(float dt){
        // The path receives dt * 2, and the position advances by velocity * 2 * dt, so the speed
        // is doubled in both places.
        entity.velocity = entity.path.followPath(entity.position,entity.velocity,dt * 2);
        entity.position.x += entity.velocity.x * 2 * dt;
        entity.position.y += entity.velocity.y * 2 * dt;
        entity.rotation = calculateAngle(entity.velocity,entity.rotation);
        entity.update();
    }
}
