package com.taltavik.newgameproject;

import app.debug.DebugManager;
import app.enemies.PathEnemy;
import app.levelselect.LevelCard;
import app.levelselect.LevelSelectEpisodeThree;
import app.levelselect.LevelSelectEpisodeTwo;
import app.levelselect.LevelSelectScreen;
import app.levelselect.SpineObject;
import app.rollercoaster.RollerCoasterCar;
import app.scenery.RotatingPathPlatform;
import app.util.ObjectList;
import app.util.ObjectMap;
import camera.CamManager;
import com.taltavik.gamemanager.ButtonListener;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.TerrainPolygon;
import com.taltavik.newgameproject.enemies.BossDragon;

import java.util.Locale;

/**
 * Builds level objects from map data: colliders are handed to their owning entities in onEvent,
 * and named map objects become entities, camera nodes or level-select cards in onEnd.
 */
public class LevelObjectLoader implements ButtonListener{


    /**
     * Name matching is a case-insensitive substring test, so any collider whose name contains one
     * of these words is routed to its owner.
     */
    @Override
    public void onEvent(TerrainPolygon colliderEntity, ObjectMap properties) {
        String colliderName = colliderEntity.name;

        if(colliderName.toUpperCase(Locale.ENGLISH).contains("polyCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("platformCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("colliderSecretArea".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("bossCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("fishCollider".toUpperCase(Locale.ENGLISH)) ||
                colliderName.toUpperCase(Locale.ENGLISH).contains("deathCollider".toUpperCase(Locale.ENGLISH))) {

            // The owner is looked up by its "belongsTo" name; if that name is not registered,
            // belongsTo is null, no instanceof test passes and the collider is left unattached.
            String entityName = (String)colliderEntity.properties.getValue("belongsTo");
            Entity belongsTo = (Entity) LevelMap.registry.getValue(entityName);

            DebugManager.log("onColliderCreatedEvent: collider: " + colliderName.toUpperCase(Locale.ENGLISH) + " belongsTo: " + belongsTo, (short)1);

            // Only the first matching owner type receives the collider, because each branch
            // returns.
            if (belongsTo instanceof RotatingPathPlatform) {
                RotatingPathPlatform rotatingPathPlatform = (RotatingPathPlatform) belongsTo;
                rotatingPathPlatform.setBody(colliderEntity);
                return;
            }

            if (belongsTo instanceof BonusTimerArea) {
                BonusTimerArea bonusTimerArea = (BonusTimerArea) belongsTo;
                bonusTimerArea.setOwner(colliderEntity);
                return;
            }

            if (belongsTo instanceof BossDragon) {
                BossDragon dragon = (BossDragon) belongsTo;
                dragon.handleCollider(colliderEntity);
                return;
            }

            if (belongsTo instanceof PathEnemy) {
                PathEnemy pathEnemy = (PathEnemy) belongsTo;
                pathEnemy.attachTo(colliderEntity);
            }
        }

    }

    @Override
    public void onEnd(LevelMap obj, ObjectMap properties) {
        // objectName keeps its original case for registry keys and entity names, while
        // evaluatedName is uppercased for matching only.
        String objectName = (String)properties.getValue("name");

        String evaluatedName = ((String)properties.getValue("name")).toUpperCase(Locale.ENGLISH);
        float[] position = Utility.parseFloatArray((String)properties.getValue("position"));

        // Without a "rotation" property every axis is 0, so switches get an angle of 0 from
        // rotation[2].
        float[] rotation;
        if(properties.getValue("rotation") != null)
            rotation = Utility.parseFloatArray((String)properties.getValue("rotation"));
        else
            rotation = new float[] {0, 0, 0};

        String type = ((String)properties.getValue("type")).trim().toUpperCase(Locale.ENGLISH);
        String[] attributeStrings = Utility.splitString((String)properties.getValue("attributes"), ";");
        ObjectMap attributes = Utility.parseKeyValues(attributeStrings, "=");

        // Returns before the keepAlive step, so a camera bound never marks or pools any entity.
        if (evaluatedName.contains("cameraBound".toUpperCase(Locale.ENGLISH)))
            return;
        if (evaluatedName.contains("testConvex".toUpperCase(Locale.ENGLISH))) {
            float[][] vertices = Utility.parseFloatMatrix(Utility.splitString((String)properties.getValue("vertices"),  "),("));
            float[][] edges = Utility.parseFloatMatrix(Utility.splitString((String)properties.getValue("edges"), "),("));

            float[][] hullVertices = Utility.convexHullVertices(vertices, edges);

            Utility.windingOrder(hullVertices);

        }

        // All path kinds share one branch and return early, so a path object is never itself
        // treated as a level object or pooled.
        if(evaluatedName.contains("Enemypath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("fruitPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("cannonpath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("Springpath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("platformPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("rollPlatformPath".toUpperCase(Locale.ENGLISH)) ||
                evaluatedName.contains("polyPath".toUpperCase(Locale.ENGLISH))) {

            if (attributes.hasKey("belongsTo")) {

                String belongsTo = (String) attributes.getValue("belongsTo");
                // One path object can serve several owners: "a,b" gives each of a and b its own
                // PolygonPath.
                String[] extractKeys = belongsTo.split(",");

                Entity[] entity = new Entity[extractKeys.length];

                for (int i = 0; i < extractKeys.length; i++) {
                    entity[i] = (Entity) LevelMap.registry.getValue(extractKeys[i]);

                    // Names missing from the registry are skipped, so owners must be loaded before
                    // their paths.
                    if (entity[i] != null) {
                        // The path is assigned before initialize() so that initialization can read
                        // it.
                        entity[i].path = new PolygonPath(properties, entity[i], evaluatedName);
                        if (entity[i] instanceof GameObject) {
                            ((GameObject) entity[i]).initialize();
                        }
                        if (entity[i] instanceof RotatingPathPlatform) {
                            ((RotatingPathPlatform) entity[i]).initialize();
                        }
                    }
                }
            }
            return;
        }

        /*
         * LEVEL OBJECTS
         * */
        if(evaluatedName.contains("levelAnimation".toUpperCase(Locale.ENGLISH))) {
            float[] scale = Utility.parseFloatArray((String)properties.getValue("scale"));
            SpineObject spineObject = new SpineObject(objectName, position, scale,   properties);
            obj.entities.add(spineObject);

            // For an episode other than 1 to 3 the animation is only added to the level entities.
            switch (EpisodeSelectScreen.selectedEpisode)   {
                case 1:
                    LevelSelectScreen.addEntity(spineObject);
                    break;
                case 2:
                    LevelSelectEpisodeTwo.addSprite(spineObject);
                    break;
                case 3:
                    LevelSelectEpisodeThree.addObject(spineObject);
                    break;
            }


        }
        else if(evaluatedName.contains("levelSelectArea".toUpperCase(Locale.ENGLISH))) {
            float[] bounds = Utility.parseFloatArray((String)properties.getValue("bounds"));
            // Bounds are offsets from position: with position (100, 50) and bounds (-10, -5, 10,
            // 5) the card spans x 90 to 110 and y 45 to 55.
            LevelCard levelCard = new LevelCard((String)attributes.getValue("levelName"),
                    position[0] +bounds[0], position[0]+ bounds[2],
                    position[1]+bounds[1], position[1]+ bounds[3],  attributes);

            // Any episode other than 2 or 3 uses the first level-select screen.
            switch (EpisodeSelectScreen.selectedEpisode){
                default:
                    LevelSelectScreen.addLevelObject(levelCard);
                    break;
                case 2:
                    LevelSelectEpisodeTwo.addLevelNode(levelCard);
                    break;
                case 3:
                    LevelSelectEpisodeThree.addLevel(levelCard);
                    break;
            }


        } else if(evaluatedName.contains("RollerCoaster".toUpperCase(Locale.ENGLISH))) {
            float[][] vertices = Utility.parseFloatMatrix(Utility.splitString((String)properties.getValue("vertices"), "),("));
            float[][] edges = Utility.parseFloatMatrix(Utility.splitString((String)properties.getValue("edges"), "),("));

            float[][] hullVertices = Utility.convexHullVertices(vertices, edges);
            Entity e = new RollerCoasterCar(objectName, position, hullVertices, attributes);
            String name =	(String)properties.getValue("name");

            obj.entities.add(e);
            obj.gameObjects.add(e);
            // Registered under its map name so later path and collider lookups can find the car.
            LevelMap.registry.put(name, e);
            e.name = name;
        }
        else if(type.equalsIgnoreCase("CAMNODE")) {
            if(evaluatedName.contains("TeleportNode".toUpperCase(Locale.ENGLISH))) {
                CamManager.createTeleportNode(position, properties);
            }
            else if(evaluatedName.contains("LevelSelectNode".toUpperCase(Locale.ENGLISH))) {
                CamManager.createBonusCamNode(position, properties);
            }
            else{
                CamManager.createCamNode(position, properties);
            }

        } else if(type.equalsIgnoreCase("CAMRECT"))
            CamManager.assignBounds(position, properties);
        else if(evaluatedName.contains("Switch".toUpperCase(Locale.ENGLISH))) {
            EventTrigger switchObj=null;
            SoundBank.loadLeverSound();

            String actorTuples = (String) (attributes.getValue("actorAttributes"));
            // Tuples are separated by "|"; each holds sprite key, animation key, originX and
            // originY separated by commas, so fewer than four fields throws.
            actorTuples = actorTuples.trim();           // trim spaces before and after
            String AminatnTupleArray[] = Utility.splitString(actorTuples, "|");    // split into multiple elements
            SpriteDescriptor linkSprites[] = new SpriteDescriptor[AminatnTupleArray.length];

            BitmapCacher.loadSwitch();

            if (evaluatedName.equalsIgnoreCase("SwitchOnCollision")) DebugManager.logInfo("ROTATION " + rotation);

            // Checks run in order and test substrings, so "SwitchInvisibleTimer" must come before
            // "SwitchInvisible", which would otherwise claim it; a name that matches none becomes
            // mode 3.
            if(evaluatedName.contains("SwitchOnCollision".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 1, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchToggleOnCollision".toUpperCase(Locale.ENGLISH))) switchObj = new EventTrigger(position[0], position[1], 2, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleOnCollision".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 5, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 7, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 6, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchActionOnce".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 8, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisibleTimer".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 10, rotation[2], attributes);
            else if(evaluatedName.contains("SwitchInvisible".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 4, rotation[2], attributes);
            else if (evaluatedName.contains("SwitchCheckPoint".toUpperCase(Locale.ENGLISH))) {
                switchObj = new EventTrigger(position[0], position[1], 9, rotation[2], attributes);
            }
            else if(evaluatedName.contains("SwitchActionPressPaintInvisible".toUpperCase(Locale.ENGLISH)))  switchObj = new EventTrigger(position[0], position[1], 11, rotation[2], attributes);
            else switchObj = new EventTrigger(position[0], position[1], 3, rotation[2], attributes);

            obj.entities.add(switchObj);
            obj.gameObjects.add(switchObj);
            // The switch is registered before its owner is looked up, so the owner and the switch
            // can refer to each other.
            LevelMap.registry.put(objectName, switchObj);
            switchObj.name = objectName;
            switchObj.setParentName(attributes);

            String entityName =(String) attributes.getValue("belongsTo");
            Entity belongsTo = (Entity) LevelMap.registry.getValue(entityName);
            DebugManager.logInfo("switch belongsto: "+entityName+" entity: "+belongsTo);

            for (int i = 0; i < AminatnTupleArray.length; i++) {
                DebugManager.logInfo("Switch actorTuple: "+AminatnTupleArray[i]);
            }

            for(int i = 0; i < AminatnTupleArray.length ; i++) {
                String linkTuple[] = AminatnTupleArray[i].split(",");

                for(int j=0; j < linkTuple.length; j++) {
                    linkSprites[i] = new SpriteDescriptor();
                    linkSprites[i].setSpriteKey(linkTuple[0].trim());
                    linkSprites[i].setAnimationKey(linkTuple[1].trim());

                    String originX = linkTuple[2].trim();
                    String originY = linkTuple[3].trim();

                    // DONT_CARE is stored as -999 in place of a parsed coordinate.
                    if(originX.equalsIgnoreCase("DONT_CARE")) linkSprites[i].setOriginX(-999);
                    else
                        linkSprites[i].setOriginX(Float.parseFloat(originX));
                    if(originY.equalsIgnoreCase("DONT_CARE")) linkSprites[i].setOriginY(-999);
                    else
                        linkSprites[i].setOriginY(Float.parseFloat(originY));

                    // A switch whose "belongsTo" is unset or unregistered keeps its sprite links
                    // but is tied to no owner.
                    if(belongsTo != null){

                        switch(belongsTo.ID){
                            // An owner with ID 493 is cast to RewardObject and linked both ways
                            // with the switch.
                            case 493:
                                RewardObject mysteryBox = (RewardObject) belongsTo;
                                mysteryBox.lever = switchObj;
                                switchObj.child = mysteryBox;

                                if(linkSprites[i].getAnimationKey().equalsIgnoreCase("positionX")){
                                    mysteryBox.ensureRevealPoint();
                                    mysteryBox.revealPoint.b = linkSprites[i].getOriginY();
                                }
                                else if(linkSprites[i].getAnimationKey().equalsIgnoreCase("positionY")){
                                    mysteryBox.ensureRevealPoint();
                                    mysteryBox.revealPoint.c = -linkSprites[i].getOriginY();
                                }
                                break;

                            // An owner with ID 358 is cast to Checkpoint and only keeps a
                            // reference to the switch.
                            case 358:
                                Checkpoint checkpoint = (Checkpoint) belongsTo;
                                checkpoint.glowEffect = switchObj;
                                break;
                        }
                    }
                }

            }

            switchObj.setLinks(linkSprites);
            // Every switch starts inactive.
            switchObj.setActive(false);

        } else if(evaluatedName.contains("testBOUnds".toUpperCase(Locale.ENGLISH))) {
        }

        // This acts on whatever entity is last in the level list; branches that add no entity,
        // such as camera nodes, leave an entity from an earlier call there.
        if(attributes.hasKey("keepAlive") || evaluatedName.contains("Alive")) {
            ((Entity) obj.entities.get(obj.entities.size() - 1)).keepAlive = true;
        }
        // With an empty entity list, get(-1) throws and is only logged, so nothing is pooled.
        try {
            if (((Entity) obj.entities.get(obj.entities.size() - 1)).keepAlive) {
                // The pool is created on first use and shared through LevelMap.
                if (LevelMap.pool == null)
                    LevelMap.pool = new ObjectList();

                // The containsItem check keeps an entity from being pooled twice when several
                // calls see it as the last one.
                if (!LevelMap.pool.containsItem((Entity) obj.entities.get(obj.entities.size() - 1)))
                    LevelMap.pool.addItem((Entity) obj.entities.get(obj.entities.size() - 1));
            }
        }
        catch (Exception e){
            DebugManager.logInfo("last element is absent!!!");
        }

    }

    /**
     * Adds a MouthDropSpawner at the given position to the level's entities.
     *
     * @param x		    position x of node
     * @param y        position y of node
     * @param deathPooler   object handed to the spawner
     * @param obj   level whose entity list receives the spawner
     */
    public final void addEntity(float x, float y, GameObject deathPooler, LevelMap obj) {

        // The spawner is added to the entity list only, not to gameObjects or the registry.
        MouthDropSpawner mds = new MouthDropSpawner(x, y, deathPooler);
        obj.entities.add(mds);

    }
}
