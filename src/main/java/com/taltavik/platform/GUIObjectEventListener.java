/*
 * Callbacks for a GUIObject being pressed and released, each answering with a boolean.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

public interface GUIObjectEventListener {
    boolean onObjectPressed(GUIObject obj);
    boolean onObjectReleased(GUIObject obj);
}
