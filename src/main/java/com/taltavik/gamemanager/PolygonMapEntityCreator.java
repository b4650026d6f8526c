/*
 * Callbacks that create an entity for a polygon map and apply dictionary data to polygon maps and
 * collision polygons.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.DictionaryKeyValue;

public interface PolygonMapEntityCreator
{

	void createEntity(PolygonMap map, Entity p);

	void initPolygonMap(PolygonMap e, DictionaryKeyValue data);

	void initCollisionPoly(CollisionPoly e, DictionaryKeyValue data);

	void loadPolygonMapData(PolygonMap e, DictionaryKeyValue data);
	
}
