/*
 * Wires entities to their parents after loading. linkParents stores the list and the name map in
 * static fields, then for each entity with a parentName looks the parent up by that name and adds
 * the entity to it with addChild. clearAll calls _deallocateClass on each mapped entity and drops
 * both static references.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.DictionaryKeyValue;

public class ObjectLinker {

	public static LinkedList objects;
	public static DictionaryKeyValue objectMap;
	public boolean initialized = false;

	public static void clearAll() {
		objects = null;
		if (objectMap != null) {
			Iterator e = objectMap.iterateKeys();
			while (e.advance()) {
				if (objectMap.get((String) e.current()) != null)
					((Entity) objectMap.get((String) e.current()))._deallocateClass();
			}
			objectMap.clear();
		}
		objectMap = null;
	}

	public static void linkParents(LinkedList objects, DictionaryKeyValue objectMap) {
		String parentName;
		ObjectLinker.objects = objects;
		ObjectLinker.objectMap = objectMap;
		for (int i = 0; i < objects.size(); i++) {
			Entity obj = (Entity) objects.get(i);
			parentName = obj.parentName;
			if (parentName != null) {
				Entity p = (Entity) objectMap.get(parentName);
				// A parent found with the entity's own name is skipped, so an entity is never made
				// its own parent; a missing parent leaves parent null and is logged at level 2.
				if (p == null || !p.name.equals(obj.name)) {
					obj.parent = p;
					if (p != null) {
						p.addChild(obj);
						Debug.log(obj + " added as child for " + obj.parent);
					} else
						Debug.logLevel("NO PARENT FOUND WITH NAME " + obj.parentName, (short) 2);
				}
			}
		}

	}
}
