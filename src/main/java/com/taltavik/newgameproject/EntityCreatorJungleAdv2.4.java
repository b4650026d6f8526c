package com.taltavik.newgameproject;

import com.taltavik.gamemanager.DecorationPolygon;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.LinkedList;

public class EntityCreatorJungleAdv2 implements PolygonMapEntityCreator {

    // Builds a moving decoration polygon from map data, reading its angle, speed and path
    // settings, and puts it in the map in place of the static polygon.
    public final void createMovingPolygon(PolygonMap polygonMap, DecorationPolygon polygonSpriteMap) {
        String startAngleStr = (String) polygonSpriteMap.attributes.get("startAngle");
        String endAngleStr = (String) polygonSpriteMap.attributes.get("destinationAngle");
        // destinationAngle takes precedence; sweepAngle is read only when it is absent.
        if (endAngleStr == null) {
            endAngleStr = (String) polygonSpriteMap.attributes.get("sweepAngle");
        }
        String angularVelocityStr = (String) polygonSpriteMap.attributes.get("angularVelocity");
        String rotationTypeStr = (String) polygonSpriteMap.attributes.get("rotationType");

        String speed = (String) polygonSpriteMap.attributes.get("speed");

        String pathType = (String) polygonSpriteMap.attributes.getOrDefault("pathType", "loop");

        String stopTimerValStr = (String) polygonSpriteMap.attributes.getOrDefault("stopTimer", "0");


        DecorationPolygonMoving polygonMoving = new DecorationPolygonMoving();
        polygonMoving.name = polygonSpriteMap.name;
        Point position = polygonSpriteMap.position;
        polygonMoving.position = position;
        // initialPosition receives copied coordinates, while position keeps sharing the static
        // polygon's Point.
        Point initialPosition = polygonMoving.initialPosition;
        initialPosition.x = position.x;
        initialPosition.y = position.y;
        polygonMoving.initPosition(position.x, position.y);
        polygonMoving.tint = polygonSpriteMap.tint;
        polygonMoving.attributes = polygonSpriteMap.attributes;
        polygonMoving.vertices = polygonSpriteMap.vertices;
        polygonMoving.triangles = polygonSpriteMap.triangles;
        polygonMoving.rotation = polygonSpriteMap.rotation;
        // Only the exact lowercase "true" enables the lock.
        polygonMoving.lockX = ((String) polygonSpriteMap.attributes.getOrDefault("lockX", "false")).equals("true");
        polygonMoving.lockY = ((String) polygonSpriteMap.attributes.getOrDefault("lockY", "false")).equals("true");
        // The key's presence alone enables this; its value is ignored, as for isTrain and
        // keepAlive.
        polygonMoving.dontResetRotation = polygonSpriteMap.attributes.containsKey("dontResetRotation");

        polygonMoving.left = polygonSpriteMap.left;
        polygonMoving.right = polygonSpriteMap.right;
        polygonMoving.bottom = polygonSpriteMap.bottom;
        polygonMoving.top = polygonSpriteMap.top;
         polygonMoving.texture = polygonSpriteMap.texture;

        // Removing before adding keeps only the moving copy in the list and puts it last.
        polygonMap.decorationPolygonList.remove(polygonSpriteMap);
        polygonMap.decorationPolygonList.add(polygonMoving);
        PolygonMap.namedEntities.put(polygonMoving.name, polygonMoving);


        polygonMoving.setParentName(polygonSpriteMap.attributes);

        polygonMoving.setStopTimer(Float.parseFloat(stopTimerValStr));
        // startAngle, an end angle and angularVelocity must be present and numeric even without
        // rotationType, or Float.parseFloat throws before the zeroing below.
        polygonMoving.setRotationParameters(Float.parseFloat(startAngleStr),
                Float.parseFloat(endAngleStr),
                Float.parseFloat(angularVelocityStr));
        // speed has no default and must be present.
        polygonMoving.setSpeed(Float.parseFloat(speed));

        if (polygonSpriteMap.attributes.containsKey("isTrain")) {
            polygonMoving.isTrain = polygonSpriteMap.attributes.containsKey("isTrain");
        }

        // Only pingPong (1) and once (2) set a path type; loop or any unknown value leaves the
        // default.
        if (pathType.equalsIgnoreCase("pingPong")) {
            polygonMoving.setPathType(1);
        } else if (pathType.equalsIgnoreCase("once")) {
            polygonMoving.setPathType(2);
        }

        if (rotationTypeStr != null) {
            if (rotationTypeStr.equalsIgnoreCase("once")) {
                polygonMoving.setRotationType(2);
            } else if (rotationTypeStr.equalsIgnoreCase("pingPong")) {
                polygonMoving.setRotationType(1);
            } else if (rotationTypeStr.equalsIgnoreCase("loop")) {
                polygonMoving.setRotationType(3);
            } else if (rotationTypeStr.equalsIgnoreCase("path")) {
                polygonMoving.setRotationType(4);
            }
        } else {
            // With no rotationType, the rotation parameters parsed above are reset to zero.
            polygonMoving.setRotationParameters(0, 0, 0);
        }
        PolygonMap.namedEntities.put(polygonMoving.name, polygonMoving);
        polygonMoving.name = polygonMoving.name;
        if(polygonSpriteMap.attributes.containsKey("keepAlive")){
            polygonMoving.keepAlive = true;
        }
        if (polygonMoving.keepAlive) {
            if (PolygonMap.keepAliveEntities == null) {
                PolygonMap.keepAliveEntities = new ArrayList();
            }
            if(!PolygonMap.keepAliveEntities.contains(polygonMoving)) {
                ArrayList keepAliveList = PolygonMap.keepAliveEntities;
                LinkedList polygonList = polygonMap.decorationPolygonList;
                // The moving polygon was appended at the end of the list, so the last element is
                // the same object checked by contains above.
                keepAliveList.add(polygonList.get(polygonList.size() - 1));
            }
        }
    }
}
