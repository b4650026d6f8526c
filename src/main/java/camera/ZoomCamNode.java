/*
 * Camera node that centres its target point on the middle of its bounds and then follows the
 * player, jumping straight to its view on first targeting.
 */
package camera;

import app.util.ObjectMap;

import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.RectQuery;

public class ZoomCamNode extends CamNode
{

    public ZoomCamNode(String name, Point2D position, ObjectMap config, ObjectMap attributes)
    {
        super(name, position, config, attributes);
    }

    @Override
    public void setTarget(RectQuery rect)
    {
        super.setTarget(rect);
        // Before its first update, the shared lerp progress is set to 1.0, so the view snaps
        // rather than blends.
        if (this.updateCount == 0) {
            CamNode.lerpProgress = 1.0f;
        }
    }

    @Override
    public void updateTarget()
    {
        targetCenter.x = GeometryUtils.midpoint(bounds.getLeft(), bounds.getRight());
        targetCenter.y = GeometryUtils.midpoint(bounds.getTop(), bounds.getBottom());
        this.followPlayer();
    }
}
