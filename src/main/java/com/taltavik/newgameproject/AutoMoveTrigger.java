/*
 * Turns a level trigger into a one-shot push for the player. The constructor reads a direction
 * from node data, and the first qualifying collision, while no auto-move is running, starts the
 * move.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.newgameproject.player.Player;

public class AutoMoveTrigger extends EmptyObject {

    public boolean deallocating = false;
    public boolean armed = true;
    public int moveDirection;  // 1 = right, -1 = left

    public AutoMoveTrigger(float x, float y, float[] collisionValues, DictionaryKeyValue nodeData) {
        super(x, y, collisionValues, nodeData);
        // The playerAutoMove entry must be present and must be a String, because the cast and the
        // equalsIgnoreCase call act on it directly.
        String dir = (String) nodeData.get("playerAutoMove");

        // "right" maps to +1, anything else maps to -1
        if (dir.equalsIgnoreCase("right")) {
            moveDirection = 1;
        } else {
            moveDirection = -1;
        }
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Only the player triggers this, once, and not while already auto-moving
        if (gameObject.ID != 100 || !armed || Player.isAutoMoving) return false;

        // Cleared before the call and never set back here, so each instance fires only once.
        armed = false;
        ViewGameplay.player.startAutoMove(moveDirection, this);

        return false;
    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the parent teardown runs.
        if (deallocating) return;
        deallocating = true;

        super._deallocateClass();
        deallocating = false;
    }
}
