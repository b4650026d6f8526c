/*
 * Four callbacks: begin and end take a level map and key-value body, event takes a collision
 * polygon, and select takes an entity.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.DictionaryKeyValue;

public interface ButtonListener
{
	public void onBegin(LevelMap map, DictionaryKeyValue body);

	public void onEvent(CollisionPoly squareButton, DictionaryKeyValue body);

	public void onEnd(LevelMap map, DictionaryKeyValue body);

	public void onSelect(LevelMap map, Entity entity);
}
