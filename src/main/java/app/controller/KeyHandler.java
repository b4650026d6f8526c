/*
 * Base type ControllerManager routes raw key codes to, with kind, name and enabled state.
 */
package app.controller;

public abstract class KeyHandler {
    
    public abstract void keyPressed2(int KeyCode);

    public abstract void keyReleased2(int KeyCode);
    
    public int kind = -1;
    
    public String name;
    
    public boolean enabled;
    
}
