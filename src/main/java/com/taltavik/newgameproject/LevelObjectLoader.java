package com.taltavik.newgameproject;

import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.ColorPulseSprite;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.ScrollingLayer;

import java.util.Locale;

/**
 * Turns newly created level entities into gameplay objects: tagged scrolling layers become brick
 * walls, spikes, moving entities or bonus timer areas, and coaster cars are handed to their
 * parent.
 */
public class LevelObjectLoader implements ButtonListener {

    @Override
    public void onEntityCreatedEvent(LevelMap levelMap, Entity entity) {

        if (entity instanceof ColorPulseSprite) {

            ColorPulseSprite colorPulseSprite = (ColorPulseSprite) entity;

            if (colorPulseSprite.name.contains("MovingLight")) {
                DebugManager.logInfo("onEntityCreatedEvent MovingLight");
            }
            colorPulseSprite.name.contains("fishLight");

        }
        if (entity instanceof ScrollingLayer) {
            ScrollingLayer entity1 = (ScrollingLayer) entity;
            String type = (String) entity1.attributes.get("subType");

            if (entity1.attributes.containsKey("brick")) {
                BitmapCacher.loadBrickAssets();
                // The wall sits at the layer's centre, e.g. left 100 and right 300 give x 200.
                BrickWall brick = new BrickWall(entity1.name, (entity1.left + entity1.right) / 2.0F, (entity1.top + entity1.bottom) / 2.0F);
                brick.subObject = entity1;
                brick.setParentName(entity1.attributes);
                if (entity1.attributes.containsKey("keepAlive")) brick.keepAlive = true;
                brick.keepAlive = true;
                levelMap.entities.add(brick);
                levelMap.gameObjects.add(brick);
                brick.collision.update();
                // The collision bounds take the layer's full size, e.g. width 300 - 100 = 200.
                brick.collision.bounds.setHeight(entity1.bottom - entity1.top);
                brick.collision.bounds.setWidth(entity1.right - entity1.left);
                // the layer is replaced by the brick wall
                levelMap.sceneObjects.removeObject(entity1);
                // Returning skips the coaster-car check below.
                return;
            }
            else if (entity1.attributes.containsKey("spike")) {
                BitmapCacher.loadSpikeAssets();
                float rotation = 0;
                if (entity1.attributes.containsKey("rotation"))
                    rotation = Float.parseFloat((String) entity1.attributes.get("rotation"));
                SpikeHazard spikeHazard;
                // Only "static" (any case) selects mode 2; every other value selects mode 0.
                if (((String) entity1.attributes.get("spike")).equalsIgnoreCase("static")) {
                    spikeHazard = new SpikeHazard((entity1.left + entity1.right) / 2.0F, (entity1.top + entity1.bottom) / 2.0F, rotation, new float[]{1f, 1f}, 2, entity1.attributes);
                } else {
                    spikeHazard = new SpikeHazard((entity1.left + entity1.right) / 2.0F, (entity1.top + entity1.bottom) / 2.0F, rotation, new float[]{1f, 1f}, 0, entity1.attributes);
                }
                spikeHazard.setParentName(entity1.attributes);
                levelMap.entities.add(spikeHazard);
                // Unlike a brick layer, the spike's layer stays in the map, and the spike is
                // attached to it.
                levelMap.entities.add(entity1);
                levelMap.gameObjects.add(spikeHazard);
                spikeHazard.attachToObject(entity1);
                entity1.setParentName(entity1.attributes);
                return;
            }
            else if (type != null && type.equalsIgnoreCase("moving")) {
                loadEntity(levelMap, entity1);
            } else if (type != null && type.equalsIgnoreCase("SecretArea")) {
                String relativePositionDataName = (String) entity1.attributes.get("Timer");
                Entity box = new BonusTimerArea(entity1, relativePositionDataName);
                levelMap.entities.add(box);
                LevelMap.registry.put(entity1.name, box);
                box.name = entity1.name;
            }
        }

        // An English locale keeps the uppercasing independent of the device language.
        if(entity.name.toUpperCase(Locale.ENGLISH).contains("CoasterCar" .toUpperCase(Locale.ENGLISH))) {
            String belongToName = (String) entity.attributes.get("belongsTo");
            // Only the first comma-separated name is used, e.g. "coaster1,x" looks up "coaster1".
            String[] parts = belongToName.split(",");
            RollerCoasterCar parent = (RollerCoasterCar) LevelMap.registry.get(parts[0]);
            parent.addCar(entity);
            // The parent now owns the car, so the map stops holding it.
            levelMap.entities.remove(entity);
        }

    }
}
