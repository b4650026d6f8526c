package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DecorationPolygon;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.newgameproject.enemies.EnemyObjectSpike;
import com.taltavik.newgameproject.gui.LevelAnimatedObject;
import com.taltavik.newgameproject.gui.LevelSelectArea;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeOne;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeThree;
import com.taltavik.newgameproject.gui.ViewLevelSelectEpisodeTwo;
import com.taltavik.newgameproject.platforms.RollerCoaster;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

import java.util.Locale;

public class EntityCreatorJungleAdv2 implements PolygonMapEntityCreator {
    @Override
    public void createEntity(PolygonMap map, Entity entity) {
        if (entity instanceof StaticLight) {
            StaticLight light = (StaticLight) entity;
            if (light.name.contains("MovingLight")) {
                Debug.log("onEntityCreatedEvent MovingLight");
            }
            light.name.contains("fishLight");
        }
        if(entity instanceof  DecorationPolygon){
            DecorationPolygon decorationPolygon = (DecorationPolygon)entity;
            String subType = (String)decorationPolygon.attributes.get("subType");
            if(decorationPolygon.attributes.containsKey("brick")) {
                BitmapCacher.loadWall();
                // The wall sits at the polygon's centre. For example, left 100 and right 300 give
                // x 200.
                BrickWall brickWall = new BrickWall(decorationPolygon.name, (decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2);
                brickWall.decoration = decorationPolygon;
                brickWall.setParentName(decorationPolygon.attributes);
                if(decorationPolygon.attributes.containsKey("keepAlive") )
                    brickWall.keepAlive = true;
                brickWall.keepAlive = true;
                map.orderedEntities.add(brickWall);
                map.gameObjects.add(brickWall);
                brickWall.collision.refresh();
                // The collision size is taken from the polygon's extent. For example, top 40 and
                // bottom 100 give height 60.
                brickWall.collision.bounds.setHeight(decorationPolygon.bottom - decorationPolygon.top);
                brickWall.collision.bounds.setWidth(decorationPolygon.right - decorationPolygon.left);
                // The brick wall replaces the polygon, so the polygon is dropped from decorations.
                // A spike instead keeps its polygon in orderedEntities, added right after the
                // spike.
                map.decorations.remove(decorationPolygon);
                return;
            }
            if(decorationPolygon.attributes.containsKey("spike")) {
                BitmapCacher.loadSpike();

                float rotation = 0;
                if(decorationPolygon.attributes.containsKey("rotation")) {
                    // A rotation value that is not a number throws NumberFormatException.
                    rotation = Float.parseFloat((String) decorationPolygon.attributes.get("rotation"));
                }
                EnemyObjectSpike spike = null;
                // Only "static", in any case, selects 2. Any other spike value selects 0.
                if(((String)decorationPolygon.attributes.get("spike")).equalsIgnoreCase("static"))
                    spike = new EnemyObjectSpike((decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2, rotation, new float[]{1, 1}, 2, decorationPolygon.attributes);
                else
                    spike = new EnemyObjectSpike((decorationPolygon.left + decorationPolygon.right) / 2, (decorationPolygon.top + decorationPolygon.bottom) / 2, rotation, new float[]{1, 1}, 0, decorationPolygon.attributes);
                spike.setParentName(decorationPolygon.attributes);
                map.orderedEntities.add(spike);
                map.orderedEntities.add(decorationPolygon);
                map.gameObjects.add(spike);
                spike.attachToPolygon(decorationPolygon);
                decorationPolygon.setParentName(decorationPolygon.attributes);
                return;
            }
            if(subType != null && subType.equalsIgnoreCase("moving")) {
                createMovingPolygon(map, decorationPolygon);
            }
            else if(subType != null && subType.equalsIgnoreCase("SecretArea") ){
               String timer = (String)decorationPolygon.attributes.get("Timer");
               Entity entity1 = new SecretOrBonusArea(decorationPolygon, timer);
               map.orderedEntities.add(entity1);
               // The area is registered under the polygon's own name so it can be looked up later
               // by that name.
               PolygonMap.namedEntities.put(decorationPolygon.name, entity1);
               entity1.name = decorationPolygon.name;
            }

        }
        // This runs for every entity, and the match ignores case. belongsTo must be present. Only
        // its first comma-separated name is used, and that name must already be registered as a
        // RollerCoaster, or the lookup or the cast fails. The car then leaves orderedEntities and
        // is handled through its coaster.
        if(entity.name.toUpperCase(Locale.ENGLISH).contains("CoasterCar".toUpperCase(Locale.ENGLISH))){
            String str = (String) (entity.attributes.get("belongsTo"));
            String[] coasterName = str.split(",");
            RollerCoaster rollerCoaster = (RollerCoaster) PolygonMap.namedEntities.get(coasterName[0]);
            rollerCoaster.addCar(entity);
            map.orderedEntities.remove(entity);
        }

    }


    /**
     * name, position, type and attributes must all be present. name is upper-cased so every
     * contains test ignores case. mapStrID keeps the original case for registration.
     */
    @Override
    public void initPolygonMap(PolygonMap map, DictionaryKeyValue layerData) {
        String mapStrID = (String) layerData.get("name");
        String name = ((String) layerData.get("name")).toUpperCase(Locale.ENGLISH);
        String camAttributesString = (String) layerData.get("position");
        float[] camPosition = Utility.toFloatArray(camAttributesString);
        float[] camRotation = new float[]{0, 0, 0};
        if (layerData.get("rotation") != null) {
            camAttributesString = (String) layerData.get("rotation");
            camRotation = Utility.toFloatArray(camAttributesString);
        }
        String type = ((String) layerData.get("type")).trim().toUpperCase(Locale.ENGLISH);

        DictionaryKeyValue attributesForCam = Utility.toDictionary(Utility.splitString((String) layerData.get("attributes"), ";"), "=");
        // Camera-bound layers return before anything else, including the keepAlive bookkeeping at
        // the end.
        if (name.contains("cameraBound".toUpperCase(Locale.ENGLISH))) {
            return;
        }
        if (name.contains("testConvex".toUpperCase(Locale.ENGLISH))) {
            String[] vertices = Utility.splitString((String) layerData.get("vertices"), "),(");
            vertices = Utility.cleanTuples(vertices);
            String[] edges = Utility.splitString((String) layerData.get("edges"), "),(");
            edges = Utility.cleanTuples(edges);

            float[][] verticesValues = Utility.toVertexArray(vertices, edges);
            Utility.checkConvex(verticesValues);

        }
        // The target entities must be registered before the path layer is read. Names that are not
        // found are skipped. The path is set before initialize so that initialize can see it. The
        // return skips the keepAlive bookkeeping.
        if (name.contains("Enemypath".toUpperCase(Locale.ENGLISH))||  name.contains("fruitPath".toUpperCase(Locale.ENGLISH)) || name.contains("cannonpath".toUpperCase(Locale.ENGLISH)) ||name.contains("Springpath".toUpperCase(Locale.ENGLISH)) || name.contains("platformPath".toUpperCase(Locale.ENGLISH))|| (name.contains("rollPlatformPath".toUpperCase(Locale.ENGLISH)) || name.contains("polyPath".toUpperCase(Locale.ENGLISH)))) {
            // A path is attached to every entity named in its belongsTo attribute
            if (!attributesForCam.containsKey("belongsTo")) {
                return;
            }
            String[] entityTuple = ((String) attributesForCam.get("belongsTo")).split(",");
            Entity[] entities = new Entity[entityTuple.length];
            for (int i = 0; i < entityTuple.length; i++) {
                entities[i] = (Entity) (PolygonMap.namedEntities.get(entityTuple[i]));
                if (entities[i] == null) {
                    continue;
                }
                entities[i].path = new Path(layerData, entities[i], name);
                if (entities[i] instanceof GameObject) {
                    ((GameObject) entities[i]).initialize();
                }
                if (entities[i] instanceof DecorationPolygonMoving) {
                    ((DecorationPolygonMoving) entities[i]).initialize();
                }
            }
            return;
        } else if (name.contains("levelAnimation".toUpperCase(Locale.ENGLISH))) {
            float[] scale = Utility.toFloatArray((String) layerData.get("scale"));
            LevelAnimatedObject levelAnimObj = new LevelAnimatedObject(mapStrID, camPosition, scale, layerData);

            map.orderedEntities.add(levelAnimObj);

            // Episode ids other than 1 to 3 add the object to no view, but it stays in
            // orderedEntities.
            switch(ViewEpisodeSelect.nextEpisodeId){
                case 1:
                    ViewLevelSelectEpisodeOne.addAnimatedObject(levelAnimObj);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addAnimatedObject(levelAnimObj);
                    break;
                case 2:
                      ViewLevelSelectEpisodeTwo.addAnimatedObject(levelAnimObj);
                    break;
            }
        } else if(name.contains("levelSelectArea".toUpperCase(Locale.ENGLISH))) {
            float[] bounds = Utility.toFloatArray((String) layerData.get("bounds"));
            // The bounds are relative to the layer position. For example, position (100,50) and
            // bounds (10,20,30,40) give x 110..130 and y 70..90.
            LevelSelectArea newArea = new LevelSelectArea((String) attributesForCam.get("levelName"), bounds[0] + camPosition[0], bounds[2] + camPosition[0], bounds[1] + camPosition[1], bounds[3] + camPosition[1], attributesForCam);

            // Unlike animations, level areas with an unknown episode go to episode one.
            switch(ViewEpisodeSelect.nextEpisodeId){
                case 2:
                    ViewLevelSelectEpisodeTwo.addLevelArea(newArea);
                    break;
                case 3:
                    ViewLevelSelectEpisodeThree.addLevelArea(newArea);
                    break;
                default:
                    ViewLevelSelectEpisodeOne.addLevelArea(newArea);
                    break;
            }
        } else if(name.contains("RollerCoaster".toUpperCase(Locale.ENGLISH))){
            String[] vertices = Utility.splitString((String) layerData.get("vertices"), "),(");
            vertices = Utility.cleanTuples(vertices);
            String[] edges = Utility.splitString((String) layerData.get("edges"), "),(");
            edges = Utility.cleanTuples(edges);
            float verticesValues[][] = Utility.toVertexArray(vertices, edges);
            RollerCoaster rollerCoaster = new RollerCoaster(mapStrID, camPosition, verticesValues, attributesForCam);
            String actualName = (String) layerData.get("name");

            map.orderedEntities.add(rollerCoaster);
            map.gameObjects.add(rollerCoaster);
            // The coaster is registered under its original-case name, which is what CoasterCar
            // belongsTo entries look up.
            PolygonMap.namedEntities.put(actualName, rollerCoaster);
            rollerCoaster.name = actualName;
        } else if (type.equalsIgnoreCase("CAMNODE")) {
            if (name.contains("TeleportNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addTeleportNode(camPosition, layerData);
            } else if (name.contains("LevelSelectNode".toUpperCase(Locale.ENGLISH))) {
                CameraController.addLevelSelectNode(camPosition, layerData);
            } else{
                CameraController.addCamNode(camPosition, layerData);
            }
        } else if (type.equalsIgnoreCase("CAMRECT")) {
            CameraController.assignParentBounds(camPosition, layerData);
        }
        else if (name.contains("Switch".toUpperCase(Locale.ENGLISH))) {
            SoundManager.loadLeverSound();
            // actorAttributes is required. It holds '|'-separated tuples of
            // "target,property,on,off", and each tuple needs at least four fields.
            String targetsTuples = ((String) (attributesForCam.get("actorAttributes"))).trim();
            String[] actorDetails = Utility.splitString(targetsTuples, "|");
            SwitchRule[] rules = new SwitchRule[actorDetails.length];
            BitmapCacher.loadSwitch();

            if (name.equalsIgnoreCase("SwitchOnCollision")) {
                Debug.log("ROTATION " + camRotation);
            }

            Switch newSwitch;
            // Longer names that start with "SwitchInvisible" are tested before the plain
            // SwitchInvisible branch, so they are not caught by it. Names that match nothing get
            // type 3.
            if (name.contains("SwitchOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 1, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchToggleOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 2, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchInvisibleOnCollision".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 5, camRotation[2], attributesForCam);
            } else if (name.contains("SwitchOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 7, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisibleOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 6, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchActionOnce".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 8, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisibleTimer".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 10, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchInvisible".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 4, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchCheckPoint".toUpperCase(Locale.ENGLISH))) {
                newSwitch = new Switch(camPosition[0], camPosition[1], 9, camRotation[2], attributesForCam);
            } else if(name.contains("SwitchActionPressPaintInvisible".toUpperCase(Locale.ENGLISH))){
                newSwitch = new Switch(camPosition[0], camPosition[1], 11, camRotation[2], attributesForCam);
            } else {
                newSwitch = new Switch(camPosition[0], camPosition[1], 3,  camRotation[2], attributesForCam);
            }

            map.orderedEntities.add(newSwitch);
            map.gameObjects.add(newSwitch);
            PolygonMap.namedEntities.put(mapStrID, newSwitch);
            newSwitch.name = mapStrID;
            newSwitch.setParentName(attributesForCam);
            String str = (String) (attributesForCam.get("belongsTo"));
            // belongsTo is looked up by exact name. If nothing is found, no basket or checkpoint
            // is linked.
            Entity entity =  (Entity) (PolygonMap.namedEntities.get(str));
            Debug.log("switch belongsto: " + str + " entity: "+ entity);
            for (int i = 0; i < actorDetails.length; i++) {
                Debug.log("Switch actorTuple: " + actorDetails[i]);
            }
            for (int i = 0; i < actorDetails.length; i++) {
                String[] temp = actorDetails[i].split(",");
                for (int j = 0; j < temp.length; j++) {
                    rules[i] = new SwitchRule();
                    rules[i].setTargetKey(temp[0].trim());
                    rules[i].setPropertyName(temp[1].trim());
                    String onState = temp[2].trim();
                    String offState = temp[3].trim();
                    // -999 marks a state the switch does not care about
                    if (onState.equalsIgnoreCase("DONT_CARE")) {
                        rules[i].setOnValue(-999);
                    } else {
                        rules[i].setOnValue(Float.parseFloat(onState));
                    }
                    if (offState.equalsIgnoreCase("DONT_CARE")) {
                        rules[i].setOffValue(-999);
                    } else {
                        rules[i].setOffValue(Float.parseFloat(offState));
                    }

                    if (entity != null) {
                        // Entities with ID 493 are treated as RewardBasket and linked both ways
                        // with the switch.
                        if (entity.ID == 493) {
                            ((RewardBasket) entity).rewardSwitch = newSwitch;
                            newSwitch.rewardBasket = (RewardBasket) entity;
                            if (rules[i].getPropertyName().equalsIgnoreCase("positionX")) {
                                RewardBasket basket = (RewardBasket) entity;
                                basket.ensureAnchor();
                                // The anchor takes the rule's off value. For positionY the value
                                // is negated, so an off value of 40 gives y = -40.
                                basket.vfxAnchor.x = rules[i].getOffValue();
                            } else if (rules[i].getPropertyName().equalsIgnoreCase("positionY")) {
                                RewardBasket basket = (RewardBasket) entity;
                                basket.ensureAnchor();
                                basket.vfxAnchor.y = -(rules[i].getOffValue());
                            }
                        } else if (entity.ID == 358) {
                            ((Checkpoint) entity).linkedSwitch = newSwitch;
                        }
                    }
                }
            }
            // The rules are installed before the initial state is set to off.
            newSwitch.setRules(rules);
            newSwitch.setState(false);

        }
        else {
            name.contains("testBOUnds".toUpperCase(Locale.ENGLISH));
        }
        // This marks the last entity in orderedEntities. If this layer added nothing, that is the
        // entity added most recently before it.
        if (attributesForCam.containsKey("keepAlive") || name.contains("Alive")) {
            ((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive = true;


        }

        // Any exception here, such as reading the last element of an empty list, is logged and
        // ignored.
        try {
            if (((Entity) map.orderedEntities.get(map.orderedEntities.size() - 1)).keepAlive) {
                // The keepAlive list is static and shared across maps, so it is created on first
                // use.
                if (PolygonMap.keepAliveEntities == null) {
                    PolygonMap.keepAliveEntities = new ArrayList<Entity>();
                }
                // The contains check stops the same entity from being added twice.
                if (!PolygonMap.keepAliveEntities.contains(map.orderedEntities.get(map.orderedEntities.size() - 1))) {
                    PolygonMap.keepAliveEntities.add(map.orderedEntities.get(map.orderedEntities.size() - 1));
                }
            }
        } catch (Exception e) {
            Debug.log("last element is absent!!!");
        }
    }
}
