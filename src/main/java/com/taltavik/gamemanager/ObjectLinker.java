package com.taltavik.gamemanager;

import app.debug.DebugManager;
import app.util.BufferedList;
import app.util.IteratorCursor;
import app.util.ObjectMap;

public class ObjectLinker {

	public static BufferedList objects;
	public static ObjectMap objectMap;
	public boolean initialized = false;

	/**
	 * Deallocates every non-null entity in the map before clearing it and dropping both static
	 * references.
	 */
	public static void clearAll() {
		objects = null;
		if (objectMap != null) {
			IteratorCursor e = objectMap.keyIterator();
			while (e.advance()) {
				if (objectMap.getValue((String) e.getCurrent()) != null)
					((Entity) objectMap.getValue((String) e.getCurrent()))._deallocateClass();
			}
			objectMap.clear();
		}
		objectMap = null;
	}

	public static void linkParents(BufferedList objects, ObjectMap objectMap) {
		String parentName;
		ObjectLinker.objects = objects;
		ObjectLinker.objectMap = objectMap;
		for (int i = 0; i < objects.size(); i++) {
			Entity obj = (Entity) objects.get(i);
			parentName = obj.parentName;
			if (parentName != null) {
				Entity p = (Entity) objectMap.getValue(parentName);
				// Skips an object whose name lookup returns an entity of the same name, so nothing
				// becomes its own parent. A missing parent leaves parent null and logs the name.
				if (p == null || !p.name.equals(obj.name)) {
					obj.parent = p;
					if (p != null) {
						p.addChild(obj);
						DebugManager.logInfo(obj + " added as child for " + obj.parent);
					} else
						DebugManager.log("NO PARENT FOUND WITH NAME " + obj.parentName, (short) 2);
				}
			}
		}

	}
}
