/*
 * Base for the controller mappers: a name, a type tag, and press and release hooks.
 */
package com.taltavik.newgameproject.android.ControllerSupport;

public abstract class RIController {
    public String controllerName;
    public int controllerType = -1;
    public boolean active;
    public abstract void keyPressed(int keyCode);
    public abstract void keyReleased(int keyCode);


}
