/*
 * A camera node for the level-select screen; on each scroll it derives a target point from its
 * camera rect's horizontal and vertical edges through Utility.between and calls centerOnTarget. It
 * reuses CamNode's transition, except on a first activation.
 */
package com.taltavik.newgameproject.camera;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;

public class LevelSelectNode extends CamNode {
    public LevelSelectNode(String id, Point position, DictionaryKeyValue<String, String> nodeAttrs, DictionaryKeyValue<String, String> attributes) {
        super(id, position, nodeAttrs, attributes);
    }

    @Override
    public void updateScroll(){

        // Uses the current camera rect's edges on each call, so the target point follows any
        // change to that rect.
        targetPoint.x = Utility.between(cameraRect.getLeft(), cameraRect.getRight());
        targetPoint.y = Utility.between(cameraRect.getTop(), cameraRect.getBottom());

        centerOnTarget();
    }
    @Override
    public void startTransition(Rect startingPoint)
    {
        super.startTransition(startingPoint);
        // With an activation count of zero, progress starts complete so the view jumps instead of
        // interpolating.
        if(activationCount == 0) lerpProgress = 1;
    }
}
