package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;

/**
 * The ChildParentManager facilitates the parent-child linking of Entities.
 */
public class ChildParentManager {

    /** The entities. */
    public static LinkedList entities;

    /** The entities by name. */
    public static DictionaryKeyValue entitiesByName;

    /**
     * Zero all the entities in the ChildParentManager.
     * <p>
     * This destroys pre-existing Entities.
     */
    public static void clear() {
        // The list is only dropped. Only entries in the dictionary get _deallocateClass.
        entities = null;
        if (entitiesByName != null) {
            Iterator _iterator = entitiesByName.iterateKeys();
            while (_iterator.hasNext()) {
                Object _key = _iterator.next();
                if( entitiesByName.get(_key)!=null)
                    ( (Entity) entitiesByName.get(_key)) ._deallocateClass();

            }
            entitiesByName.clear();
        }
        entitiesByName = null;

    }


    /**
     * Convert a List of entities and entityNames into Parent-NameReference Child entities.
     *
     *@param entities a List of entities, of which the parentName maps to another entity's name
     *@param entitiesByName a Dictionary of entities which can be called into, allowing a reference via string name
     */
    public static void linkParents(LinkedList entities, DictionaryKeyValue entitiesByName) {
        // Both collections become the static state that clear() later releases. entities must not
        // be null.
        ChildParentManager.entities = entities;
        ChildParentManager.entitiesByName = entitiesByName;
        int i;
        Entity entity;
        for (i = 0; i < entities.size(); i++) {
            entity = (Entity) entities.get(i);
            if (entity.parentName != null) {
                Entity parentEntity = (Entity) ChildParentManager.entitiesByName.get(entity.parentName);
                // An entity whose parent has its own name is not linked. A missing parent still
                // passes this check and is logged below.
                if(parentEntity == null || !parentEntity.name.equals(entity.name)) {
                    // Assigned even when the lookup failed, so a missing name overwrites any
                    // earlier parent with null.
                    entity.parent = parentEntity;


                    if (entity.parent != null) {
                        entity.parent.addChild(entity);
                        Debug.log(entity + " added as child for " + entity.parent);
                    } else {
                        Debug.logLevel("NO PARENT FOUND WITH NAME " + entity.parentName, (short) 2);
                    }
                }
            }
        }
    }
}
