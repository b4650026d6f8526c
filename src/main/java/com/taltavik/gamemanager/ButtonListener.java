package com.taltavik.gamemanager;

import app.util.ObjectMap;

/**
 * Callbacks for a button on a LevelMap: begin, per-event, end and selection.
 */
public interface ButtonListener
{
	public void onBegin(LevelMap map, ObjectMap body);

	public void onEvent(TerrainPolygon squareButton, ObjectMap body);

	public void onEnd(LevelMap map, ObjectMap body);

	public void onSelect(LevelMap map, Entity entity);
}
