/*
 * A map trigger that makes the player walk on its own. The first time collider ID 100 touches it
 * while Player input is unlocked, it calls autoMove with a direction read from the map's
 * playerAutoMove property. The triggered flag makes it fire once per object, and it never blocks
 * the collider.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;

public class LevelClearer extends EmptyObject {

    public int direction;
    public boolean deallocating3=false;

    public LevelClearer(float x, float y, float[] vertices, DictionaryKeyValue<String, String> dictionaryKeyValue) {
        super(x, y, vertices, dictionaryKeyValue);
        // Only "right", in any letter case, gives 1; every other value gives -1.
        if (dictionaryKeyValue.get("playerAutoMove").equalsIgnoreCase("right"))
            direction = 1;
        else direction = -1;
    }
    public boolean triggered=true;

    @Override
    public void _deallocateClass() {
        // Re-entry guard: if the superclass teardown calls back into this method, the nested call
        // returns at once. Clearing the flag afterwards lets a later teardown run again.
        if (deallocating3) {
            return;
        }
        deallocating3 = true;
        super._deallocateClass();
        deallocating3 = false;
    }
    @Override
    public boolean onCollision(GameObject collider) {
        //---------Player Collides -----------//
        if (collider.ID == 100 && triggered && !Player.inputLocked) {
            // Cleared before autoMove, so a second contact during the walk does nothing.
            triggered = false;
            ViewGameplay.player.autoMove(direction, this);
        }
        return false;
    }
}
