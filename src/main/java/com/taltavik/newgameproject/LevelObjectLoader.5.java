package com.taltavik.newgameproject;

import app.scenery.RotatingPathPlatform;
import util.Registry;
import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.ScrollingLayer;

// Builds level objects from map entries and registers them with the level.
public class LevelObjectLoader implements ButtonListener {

    // Creates a rotating path platform from the map entry and puts it in place of the entry.
    public final void loadEntity(LevelMap levelMap, ScrollingLayer layer) {
        String startValue = (String) layer.attributes.get("startAngle");
        String endValue = (String) layer.attributes.get("destinationAngle");
        // destinationAngle wins over sweepAngle; if neither is present, parsing at the rotation
        // setup throws NullPointerException.
        if (endValue == null)
            endValue = (String) layer.attributes.get("sweepAngle");

        String angularVelocity = (String) layer.attributes.get("angularVelocity");
        String rotationType = (String) layer.attributes.get("rotationType");
        String speed = (String) layer.attributes.get("speed");
        // The default "loop" and unknown values match no branch, so the path mode is left unset.
        String runMode = (String) layer.attributes.getOrDefault("pathType", "loop");
        String oscillationTime = (String) layer.attributes.getOrDefault("stopTimer", "0");

        RotatingPathPlatform rotatingPathPlatform = new RotatingPathPlatform();
        rotatingPathPlatform.name = layer.name;
        rotatingPathPlatform.position = layer.position;
        // Copied by value, so the start point stays fixed while the shared position object moves.
        rotatingPathPlatform.startPosition.x = rotatingPathPlatform.position.x;
        rotatingPathPlatform.startPosition.y = rotatingPathPlatform.position.y;
        rotatingPathPlatform.setPreviousPosition(rotatingPathPlatform.position.x, rotatingPathPlatform.position.y);
        rotatingPathPlatform.drawOrder = layer.drawOrder;
        rotatingPathPlatform.attributes = layer.attributes;
        rotatingPathPlatform.scaleX = layer.scaleX;
        rotatingPathPlatform.scaleY = layer.scaleY;
        rotatingPathPlatform.rotation = layer.rotation;
        // Only exact lowercase "true" locks the axis.
        rotatingPathPlatform.lockX = ((String) layer.attributes.getOrDefault("lockX", "false")).equals("true");
        rotatingPathPlatform.lockY = ((String) layer.attributes.getOrDefault("lockY", "false")).equals("true");
        // Only the key's presence counts; even a value of "false" enables it.
        rotatingPathPlatform.keepRotationOnReset = layer.attributes.containsKey("dontResetRotation");

        rotatingPathPlatform.left = layer.left;
        rotatingPathPlatform.right = layer.right;
        rotatingPathPlatform.bottom = layer.bottom;
        rotatingPathPlatform.top = layer.top;
        rotatingPathPlatform.polygon = layer.polygon;

        // The platform replaces the entry but goes to the end of the list, not the entry's old
        // index.
        levelMap.entities.remove(layer);
        levelMap.entities.add(rotatingPathPlatform);
        LevelMap.namedObjects.put(rotatingPathPlatform.name, rotatingPathPlatform);
        rotatingPathPlatform.setParentName(layer.attributes);

        rotatingPathPlatform.setOscillation(Float.parseFloat(oscillationTime));
        // startAngle, angularVelocity and speed have no defaults. A missing one throws
        // NullPointerException and a non-numeric one throws NumberFormatException, even when
        // rotationType is absent.
        rotatingPathPlatform.setRotationParams(Float.parseFloat(startValue), Float.parseFloat(endValue),
                Float.parseFloat(angularVelocity));
        rotatingPathPlatform.setMovementSpeed(Float.parseFloat(speed));
        if (layer.attributes.containsKey("isTrain")) {
            rotatingPathPlatform.skipParentMotion = layer.attributes.containsKey("isTrain");
        }

        // Path modes: 1 = ping-pong, 2 = once
        if (runMode.equalsIgnoreCase("pingPong")) {
            rotatingPathPlatform.setPathMode(1);
        } else if (runMode.equalsIgnoreCase("once")) {
            rotatingPathPlatform.setPathMode(2);
        }

        // Rotation modes: 1 = ping-pong, 2 = once, 3 = loop, 4 = along the path
        if (rotationType != null) {
            if (rotationType.equalsIgnoreCase("once")) {
                rotatingPathPlatform.setRotationMode(2);
            } else if (rotationType.equalsIgnoreCase("pingPong")) {
                rotatingPathPlatform.setRotationMode(1);
            } else if (rotationType.equalsIgnoreCase("loop")) {
                rotatingPathPlatform.setRotationMode(3);
            } else if (rotationType.equalsIgnoreCase("path")) {
                rotatingPathPlatform.setRotationMode(4);
            }
        } else {
            // Without rotationType the parsed angles are overwritten with zeros and no rotation
            // mode is set.
            rotatingPathPlatform.setRotationParams(0.0f, 0.0f, 0.0f);
        }

        LevelMap.namedObjects.put(rotatingPathPlatform.name, rotatingPathPlatform);
        rotatingPathPlatform.name = rotatingPathPlatform.name;

        if (layer.attributes.containsKey("keepAlive")) rotatingPathPlatform.keepAlive = true;

        if (rotatingPathPlatform.keepAlive) {
            if (LevelMap.keepAliveList == null) {
                LevelMap.keepAliveList = new Registry();
            }

            if (!LevelMap.keepAliveList.contains(rotatingPathPlatform)) {
                // This adds the last entity in the list, which is the platform appended above, so
                // nothing may be appended in between.
                LevelMap.keepAliveList.add((Entity) levelMap.entities.get(levelMap.entities.size() - 1));
            }
        }
    }

}
