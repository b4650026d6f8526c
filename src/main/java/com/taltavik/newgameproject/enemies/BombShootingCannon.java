/*
 * Level object that lobs bombs at a fixed interval: each time its FrameTimer ticks, fire builds a
 * Bombs, makes it a child of this object and adds it to the map's entity and game object lists. A
 * belongsTo property links it to a registered GameObject, which adopts this object and whose
 * position becomes the aim point. Painting only draws debug markers, and only when debugging is
 * enabled.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.FrameTimer;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class BombShootingCannon extends GameObject{


    public FrameTimer fireTimer;
    public Point target;
    public boolean deallocating = false;

    public BombShootingCannon(float x, float y,  DictionaryKeyValue<String, String> polyProperties)
    {


        ID = 502;
        position = new Point(x, y);
        isAlive = false;

        fireTimer = new FrameTimer(6f);

        if(polyProperties.containsKey("belongsTo"))
        {
            GameObject go = (GameObject) LevelMap.registry.get(polyProperties.get("belongsTo"));
            go.addChild(this);
            // The owner's Point is shared rather than copied, so the aim follows the owner as it
            // moves.
            target = go.position;

        }
        fireTimer.start();


        // Bomb graphics are loaded up front because each Bombs constructor reads the cached bomb
        // atlas and skeleton data.
        BitmapCacher.loadBombs();
    }

    @Override
    public void _deallocateClass() {
        // The deallocating flag makes a nested call made during teardown return at once.
        if (deallocating) return;
        deallocating = true;
        if (fireTimer != null) fireTimer.releaseLock();
        fireTimer = null;
        if (target != null) target.unlock();
        target = null;
        super._deallocateClass();
        deallocating = false;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean onCollision(GameObject obj)
    {

        return false;
    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    public void fire()
    {
        float x = position.x;
        float y = position.y;

        // When randomInt(2) returns 0 the bomb is small; otherwise it is big.
        Bombs bomb  = new Bombs(x, y, PlatformService.randomInt(2) == 0 ? Bombs.SMALL_BOMB : Bombs.BOMB);
        if(target == null)
        {
            // Without a target, the bomb starts at 9 across and -12 vertically and keeps its
            // default gravity.
            bomb.velocity.x = 9f;
            bomb.velocity.y = -12f;
        }
        else
        {
            float d = Math.abs(target.x - x);
            float h = Math.abs(target.y - y);

            // launch speed estimate; the bomb still leaves with the fixed velocity below
            float u = (float) (0.25 * d * d / (d * Utility.tan(50f) + h));
            Utility.cos(50f);
                u = (float)Math.sqrt(u);
                bomb.velocity.y = -12f;
                bomb.velocity.x = 9f;

            // The low gravity slows the arc: starting from -12, velocity.y takes 120 updates of
            // applyGravity at 0.1 to reach zero, against 24 updates at the default 0.5.
            bomb.bombGravity = 0.1f;
            // The bomb faces the target's side, and Bombs moves by facingDirection times
            // velocity.x.
            if(this.position.x<target.x){
                bomb.facingDirection = 1;
            }else{
                bomb.facingDirection = -1;
            }
        }

        bomb.canPatrol = false;
        this.addChild(bomb);
        ViewGameplay.map.entities.add(bomb);
        ViewGameplay.map.gameObjects.add(bomb);
        bomb.gameObject = bomb;
        bomb.index =  index;
    }

    @Override
    public void update() {


        if(fireTimer.tick())
            fire();

    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, Point cameraOffset) {

        if(Debug.topLevelEnabled)
        {

            Bitmap.drawPixelScaled(spriteBatch,position.x - cameraOffset.x - 25,position.y - cameraOffset.y - 25, 50,50, 255, 175, 175, 255);

            Bitmap.drawPixelScaled(spriteBatch,position.x - cameraOffset.x - 3,position.y - cameraOffset.y - 3, 6,6, 255, 0, 255, 255);
            Bitmap.drawTextColor(spriteBatch,  "SHOOTER", position.x - cameraOffset.x, position.y - cameraOffset.y, 255, 255, 255, 255);

            if(target != null)
                Bitmap.drawLine(spriteBatch, position.x - cameraOffset.x, position.y - cameraOffset.y, target.x - cameraOffset.x, target.y - cameraOffset.y, 3, 0, 204, 102, 255);

        }


    }
}
