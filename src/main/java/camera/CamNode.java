/*
 * Defines one camera zone: a rectangle of level space with its own camera settings, which, once
 * pushed into CamManager, drive the shared viewport. Activation comes in through collideWith. It
 * may remove the previous node through expireCheck, then calls activate. activate merges this
 * node's settings into CamManager.overlay and inherits the previous node's zoom, offsets and saved
 * rect. update binds the node to CamManager's overlay, viewport, savedViewport and target on each
 * call, then follows the player, eases zoom, runs any transition, smooths, locks and anchors. It
 * finally stores the result in savedViewport for the next call. draw and drawAnchorLabel render
 * debug views of this state.
 */
package camera;

import app.debug.DebugManager;
import app.debug.DebugStats;
import app.debug.ErrorReporter;
import app.util.Bitmap2;
import app.util.ObjectMap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

/**
 * Numeric settings in ownConfig and currentConfig use -999 to mean unset, and that value is tested
 * throughout.
 */
public class CamNode {
    public static final String[] scrollModes = {"scrollOnGround", "scrollAlways"};
    /**
     * Progress of the current transition from savedRect toward the configured rect, 0 at its start
     * and eased toward 1 by lerpToTarget; being static, it is shared by all nodes, so setTarget or
     * saveState on any node restarts it.
     */
    public static float lerpProgress;
    /**
     * Activation Modes
     */
    public int activateMode;
    /**
     * defines size and scale for this cam node
     */
    public CameraNode ownConfig;
    /**
     * Set to CamManager.overlay at the start of each update, so it is the shared, merged config
     * rather than this node's own; it is null until the first update.
     */
    public CameraNode currentConfig;
    public boolean active;
    public int defaultPriority = 500;
    /**
     * Counts calls to activate; collideWith and expireCheck compare it with
     * ownConfig.maxActivation, where -999 means no limit.
     */
    public int updateCount = 0;
    
    /**
     * Bound to CamManager.savedViewport in update; holds the viewport as it stood at the end of
     * the previous update and is the base that smoothing, anchoring and recentring pull toward.
     */
    public ScaledRect targetRect;
    /**
     * Bound to CamManager.viewport in update; each update rewrites its position and size in place.
     */
    public ScaledRect cameraRect;
    
    public Position targetCenter; //target we are actually following
    public Position playerPosition;
    public float zoom;
    /**
     * Edge held fixed while the player pushes the view: -1 none, 0 bottom, 1 right, 2 top, 3 left,
     * as set by updateAnchor and applied in update.
     */
    public int anchorMode = -1;
    /**
     * Coordinate of the held edge at the moment updateAnchor set anchorMode.
     */
    public float anchorPos;
    public float offsetX;
    public float offsetY;
    /**
     * True while a transition is running; update then hands control to lerpToTarget and skips
     * smoothing, locks and anchors.
     */
    public boolean snapping;
    public ScaledRect bounds;
    public Position origin;
    public boolean pending;
    public String name;
    public ScaledRect extraRect;
    /**
     * Viewport rect at the start of the current transition, which lerpToTarget interpolates from.
     */
    public ScaledRect savedRect;

    public boolean disposed = false;
    /**
     * Scratch position reused by draw for the config marker's corner.
     */
    public Position tmpPosition = new Position();

    /**
     * Cameras can be activated based on collision between camera and their bounds or collision between player and their bounds
     */
    public CamNode(String name, Position origin, ObjectMap value, ObjectMap common) {
        //bounds
        float xArray[] = GeometryUtils.parseFloatArray((String) value.getValue("bounds"));
        // The bounds array is read as two corners x1, y1, x2, y2 relative to origin, each
        // truncated to int before subtracting. Example: [10, 20, 110, 70] with origin (100, 200)
        // gives x 110, y 220, width 100, height 50.
        bounds = new ScaledRect((int)(xArray[0] + origin.x), (int)(xArray[1] + origin.y), (int)(xArray[2] + origin.x) - (int)(xArray[0] + origin.x), (int)(xArray[3] + origin.y) - (int)(xArray[1] + origin.y));

        ownConfig = new CameraNode(value, common);
        // With position cleared, validate reports the cam rect as missing and activate leaves
        // snapping false, unless position is assigned again before activation.
        ownConfig.position = null;

        //activation mode
        String actmode = (String) common.getOrDefault("activateBy", "");

        // Codes: 0 camera overlap, 1 player inside, 2 left, 3 right, 4 top, 5 bottom. Unknown or
        // missing names fall back to 1. isInside only distinguishes 0 from everything else.
        if (actmode.equals("cameraCollision")) {
            activateMode = 0;
        } else if (actmode.equals("playerCollision")) {
            activateMode = 1;
        } else if (actmode.equals("cameraTopCollision")) {
            activateMode = 4;
        } else if (actmode.equals("cameraRightCollision")) {
            activateMode = 3;
        } else if (actmode.equals("cameraBottomCollision")) {
            activateMode = 5;
        } else if (actmode.equals("cameraLeftCollision")) {
            activateMode = 2;
        } else {
            activateMode = 1;
        }
        this.origin = origin;
        targetCenter = new Position();
        this.name = name;
    }

    public static void initStatic() {
    }

    /**
     * Hands back the rects and positions this node created via unblock or release and nulls its
     * references; the disposed flag blocks re-entry while it runs and is set back to false at the
     * end.
     */
    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (ownConfig != null) ownConfig.dispose();
        ownConfig = null;
        // currentConfig, targetRect, cameraRect and playerPosition point at CamManager's shared
        // overlay, viewports and target position (see update), so they are only dropped here.
        currentConfig = null;
        if (bounds != null) bounds.unblock();
        bounds = null;
        if (origin != null) origin.release();
        origin = null;
        targetRect = null;
        cameraRect = null;
        if (extraRect != null) extraRect.unblock();
        extraRect = null;
        if (targetCenter != null) targetCenter.release();
        targetCenter = null;
        playerPosition = null;
        if (savedRect != null) savedRect.unblock();
        savedRect = null;
        if (tmpPosition != null) tmpPosition.release();
        tmpPosition = null;
        disposed = false;
    }

    /**
     * called when player collides with this node
     */
    public void activate(CamNode prevNode) {

        // A null prevNode marks the starting node, which creates the shared overlay and viewport
        // instead of merging into existing ones; a failed validate is reported but does not stop
        // it.
        if (prevNode == null) //i.e. this is primary node
        {

            String validateMsg;
            if ((validateMsg = validate()) != null) {
                ErrorReporter.reportError(name + " should be primeNode!!!" + validateMsg);
            }
            //this section is executed when this is the starting node aka initialising stage
            CamManager.overlay = new CameraNode(ownConfig);
            // Viewport size is the 800 by 480 screen divided by scale; scale 2 gives 400 by 240 at
            // the overlay position.
            CamManager.viewport = new ScaledRect(CamManager.overlay.position.x, CamManager.overlay.position.y, 800f / CamManager.overlay.scale, 480f / CamManager.overlay.scale);
            snapping = ownConfig.position != null;
        } else {
            //CAM NODE IS SPECIFIED
            CamManager.overlay.applyConfig(ownConfig);
            zoom = prevNode.zoom;
            CamManager.setCurrentNode(this);
            snapping = ownConfig.position != null;
            this.targetRect = prevNode.targetRect;
            offsetX = prevNode.offsetX;
            offsetY = prevNode.offsetY;
        }

        // Starts a transition from a copy of the current viewport toward this node's configured
        // rect.
        if (snapping || pending)
            setTarget(CamManager.viewport.clone());

        updateCount++;
    }

    /**
     * lots of hacky fixes and checks for keeping cam node anchored properly
     */
    private void updateAnchor() {
        // Runs only when scaleMax is set and any lock delay has run out. When the player comes
        // within 50 units of an edge on a locked axis, the view grows toward the player at the
        // 800:480 aspect while the opposite edge is kept.
        if (currentConfig.scaleMax != -999 && currentConfig.lockDelay <= 0) {
            ScaledRect tmpRect = cameraRect.clone();
            if (currentConfig.lockScrollY == 1) {
                // Example: view Y 100, top 340, player y 120: height becomes 340 - 120 + 50 = 270,
                // width 450, Y 70, anchored at the top (mode 2).
                if (playerPosition.y < cameraRect.getY() + 50) {
                    tmpRect.setHeight(cameraRect.getTop() - playerPosition.y + 50);
                    tmpRect.setWidth(tmpRect.getHeight() * 1.6666666f);
                    tmpRect.setY(playerPosition.y - 50);
                    anchorMode = 2;
                    anchorPos = cameraRect.getTop();
                } else if (playerPosition.y > cameraRect.getTop() - 50) {
                    tmpRect.setHeight(playerPosition.y + 50 - tmpRect.getBottom());
                    tmpRect.setWidth(tmpRect.getHeight() * 1.6666666f);
                    anchorMode = 0;
                    anchorPos = cameraRect.getBottom();
                }
            }
            if (currentConfig.lockScrollX == 1) {
                // Example: left 0, right 400, player x 30: width becomes 400 - 30 + 50 = 420,
                // height 252, X -20, anchored on the right (mode 1).
                if (playerPosition.x < cameraRect.getLeft() + 50) {
                    tmpRect.setWidth(cameraRect.getRight() - playerPosition.x + 50);
                    tmpRect.setHeight(tmpRect.getWidth() / 1.6666666f);
                    tmpRect.setX(playerPosition.x - 50);
                    anchorMode = 1;
                    anchorPos = cameraRect.getRight();
                } else if (playerPosition.x > cameraRect.getRight() - 50) {
                    tmpRect.setWidth(playerPosition.x + 50 - tmpRect.getLeft());
                    tmpRect.setHeight(tmpRect.getWidth() / 1.6666666f);
                    anchorMode = 3;
                    anchorPos = cameraRect.getLeft();
                }
            }


            // The grown rect is applied only while its scale stays above scaleMax; width 420 gives
            // about 1.9, so with scaleMax 1.5 it is taken. When an X branch ran, its width and
            // height replace any size set by a Y branch.
            float scale = 800f / tmpRect.getWidth();
            if (scale > currentConfig.scaleMax)
                cameraRect.copyFrom(tmpRect);

            // Once the rect's scale is back at the configured scale, the anchor is released.
            if (Math.abs(scale - currentConfig.scale) < 0.001f)
                anchorMode = -1;

            if (currentConfig.lockScrollX == -1 && currentConfig.lockScrollY == -1 || currentConfig.scaleMax == -999) {
                anchorMode = -1;
            }
        }
    }

    /**
     * Every cam node can have different rules for collisions
     */

    public void collideWith(CamNode otherCam) {
        // Marks this node active. It then activates with otherCam as the previous node, unless
        // both are the same node or this node has used up ownConfig.maxActivation. Before that,
        // otherCam is removed if its own activation limit is used up.
        active = true;
        if (otherCam.equals(this)) return;
        if (otherCam.canActivate()) {

            if (ownConfig.maxActivation == -999 || updateCount < ownConfig.maxActivation) {
                otherCam.expireCheck(this);
                activate(otherCam);
            }
        }
    }

    public void onExit() {
        active = false;
    }
    public void onStart(){

    }

    /**
     * Removes this node from CamManager once updateCount reaches a maxActivation that is not -999;
     * the argument is not read.
     */
    public void expireCheck(CamNode camNode) {
        //check if this should be removed or not
        if (ownConfig.maxActivation != -999 && updateCount >= ownConfig.maxActivation)
            CamManager.removeCamNode(this);

    }

    /**
     * sets target position with interpolation for transition
     */
    public void setTarget(ScaledRect rect) {
        // Starts a transition from rect: lerpProgress restarts at 0 and update runs lerpToTarget
        // until it is close to 1.
        snapping = true;
        lerpProgress = 0;
        savedRect = rect;
    }

    /**
     * checks if supplied rect has collied or player has collided
     */
    public boolean isInside(ScaledRect rect, Position position) {
        // Mode 0 tests rect for overlap with bounds; every other mode, including 2 to 5, tests
        // whether the point lies strictly inside bounds, so touching an edge does not count.
        if (activateMode == 0) {
            return rect.getLeft() < bounds.getRight() && rect.getRight() > bounds.getLeft() && rect.getBottom() < bounds.getTop() && rect.getTop() > bounds.getBottom();
        } else {
            return position.x > bounds.getLeft() && position.x < bounds.getRight() && position.y > bounds.getBottom() && position.y < bounds.getTop();
        }
    }

    /**
     * keeps camera scale stable
     */
    private boolean needsRecenter() {
        // Reports whether the player has moved so far from the held edge that the view at
        // scaleMax, plus the 50-unit margin, cannot contain it; update then restores the previous
        // rect. Example: scaleMax 1 gives 480 high; top 600, player y 100: 600 - 100 + 50 = 550 >
        // 480, so true.
        if (anchorMode == -1)
            return false;
        if (currentConfig.scaleMax == currentConfig.scale)
            return false;
        if (anchorMode == 2) {
            return targetRect.getTop() - playerPosition.y + 50 > 480f / currentConfig.scaleMax;
        } else if (anchorMode == 0) {
            return playerPosition.y - targetRect.getBottom() + 50 > 480f / currentConfig.scaleMax;
        } else if (anchorMode == 1) {
            return targetRect.getRight() - playerPosition.x + 50 > 800f / currentConfig.scaleMax;
        } else if (anchorMode == 3) {
            return playerPosition.x - targetRect.getLeft() + 50 > 800f / currentConfig.scaleMax;
        }
        return false;
    }

    /**
     * Collects every required setting still at its unset marker, logs them and returns the list,
     * or null when all are present.
     */
    public String validate() {
        String errMsg = "";
        if (ownConfig.position == null) errMsg += "[*]Cam Rect is missing\n";
        if (ownConfig.offsetX == -999) errMsg += "[*]offsetX is missing\n";
        if (ownConfig.offsetY == -999) errMsg += "[*]offsetY is missing\n";
        // Lock flags use 1 for locked and 0 for missing; updateAnchor also tests -1.
        if (ownConfig.lockScrollX == 0) errMsg += "[*]lockScrollX is missing\n";
        if (ownConfig.lockScrollY == 0) errMsg += "[*]lockScrollY is missing\n";
        if (ownConfig.scrollFunction == -999) errMsg += "[*]scrollFunction is missing\n";
        if (ownConfig.lerp == -999) errMsg += "[*]lerp is missing\n";
        if (errMsg.equals("")) {
            return null;
        } else {
            DebugManager.logInfo("CamNode " + name + " is not primeNode for following reasons\n" + errMsg);
            return errMsg;
        }
    }

    public boolean canActivate() {
        return true;
    }

    private void applyLockScroll() {
        // lockDelay counts down one per call, and axes lock to the previous rect only once it
        // reaches 0; update calls this only when the target moved.
        if (currentConfig.lockDelay > 0) {
            currentConfig.lockDelay--;
            return;
        }
        if (currentConfig.lockScrollX == 1)
            cameraRect.setX(targetRect.getX());

        if (currentConfig.lockScrollY == 1)
            cameraRect.setY(targetRect.getY());

    }

    public void draw(PolygonSpriteBatch g, Position viewportPosition) {
        try {
            // Debug view: the current node's bounds are drawn green and others grey, with this
            // node's config drawn from the bounds' bottom-left corner.
            if (CamManager.currentNode.equals(this))
                Bitmap2.drawPixelRect(g, bounds.getX() - viewportPosition.x, bounds.getY() - viewportPosition.y, bounds.getWidth(), bounds.getHeight(), 0, 255, 0, 150);
            else
                Bitmap2.drawPixelRect(g, bounds.getX() - viewportPosition.x, bounds.getY() - viewportPosition.y, bounds.getWidth(), bounds.getHeight(), 128, 128, 128, 100);
            tmpPosition.x = bounds.getLeft();
            tmpPosition.y = bounds.getBottom();
            ownConfig.draw(g, viewportPosition, tmpPosition);
            if (CamManager.currentNode.equals(this)) {
                if (currentConfig.lockScrollX == 1 || currentConfig.lockScrollY == 1) {
                    if (currentConfig.lockDelay > 0) {
                        // Shows the remaining lock delay divided by 60.
                        Bitmap2.drawTextColored(g, "Locking in " + (currentConfig.lockDelay / 60), bounds.getX() - viewportPosition.x, origin.y - viewportPosition.y, 255, 255, 255, 255);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is logged and not rethrown, so the caller carries on.
            DebugManager.logInfo("Exception in CamNode paint :)");
        }

    }

    public void drawAnchorLabel(PolygonSpriteBatch g) {
        // Each held edge gets its label at the matching side of the 800 by 480 screen, rotated for
        // the left and right edges.
        switch (anchorMode) {
            case 0:
                Bitmap2.drawTextAtPixel(g, "ANCHORED", 350, 0, 255, 0, 0, 150);
                break;
            case 1:
                Bitmap2.drawTextFormatted(g, "ANCHORED", 800, 200, 255, 0, 0, 150, 1, 0, 0, 270);
                break;
            case 2:
                Bitmap2.drawTextAtPixel(g, "ANCHORED", 350, 450, 255, 0, 0, 150);
                break;
            case 3:
                Bitmap2.drawTextFormatted(g, "ANCHORED", 0, 200, 255, 0, 0, 150, 1, 0, 0, 90);
                break;
        }
    }

    /**
     * Like setTarget, but starts the transition from a copy of the current viewport.
     */
    public void saveState() {
        snapping = true;
        lerpProgress = 0;
        savedRect = cameraRect.clone();
    }

    /**
     * follows the player on both axes
     */
    private void followPlayer() {
        // Both offsets are refreshed, then the viewport is centred on the resulting targetCenter.
        updateOffsetX();
        updateOffsetY();
        cameraRect.setX(targetCenter.x - cameraRect.getWidth() / 2);
        cameraRect.setY(targetCenter.y - cameraRect.getHeight() / 2);
    }

    /**
     * based on player, camera rect and offset information updates to get the new target center position
     */
    public void updateTarget() {

        // targetCenter starts at the viewport's current centre, so an axis the scroll function
        // leaves alone keeps the camera where it is.
        targetCenter.x = GeometryUtils.midpoint(cameraRect.getLeft(), cameraRect.getRight());
        targetCenter.y = GeometryUtils.midpoint(cameraRect.getBottom(), cameraRect.getTop());
        // scrollFunction 0 follows the ground and 1 follows freely; any other value logs and
        // leaves the viewport unmoved.
        switch (currentConfig.scrollFunction) {
            case 0:
                followGround();
                break;
            case 1:
                followPlayer();
                break;
            default:
                DebugStats.log("CameraController", "Scroll function is absent for CamNode " + name);
                DebugManager.logInfo("Scroll function is absent for CamNode " + name);
                break;
        }
    }

    /**
     * Mimics behaviour of the conventional camera
     */
    private void followGround() {
        updateOffsetX();
        // The vertical target moves only while the player is on the ground, so in the air
        // targetCenter.y stays at the current centre and the view holds its height.
        if (ViewGameplay.player.isOnGround)
            updateOffsetY();
        cameraRect.setX(targetCenter.x - cameraRect.getWidth() / 2);
        cameraRect.setY(targetCenter.y - cameraRect.getHeight() / 2);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * updates camera offset X based on players facing direction gradually
     */
    private void updateOffsetX() {
        // The look-ahead offset applies only when the target has ID 100 and the player is not
        // attached or is sliding; otherwise it drops to 0 at once.
        if (CamManager.target != null && CamManager.target.ID == 100 && (!ViewGameplay.player.isAttached() || ViewGameplay.player.isInSlideState())) {
            // Example: width 400 and offsetX 0.3 give 400 * 0.2 = 80 ahead, or -80 when facing
            // left. With velocity.x above 2, offsetX moves 2% of the way each call, so 0 becomes
            // 1.6; otherwise it stays.
            float targetOffset = cameraRect.getWidth() * (0.5f - currentConfig.offsetX);
            if (!Player.isFacingRight)
                targetOffset = -targetOffset;
            if (ViewGameplay.player.velocity.x > 2) {
                offsetX = GeometryUtils.lerp(offsetX, targetOffset, 0.02f);
            }
        } else {
            offsetX = 0;
        }

        targetCenter.x = playerPosition.x + offsetX;
    }

    /**
     * updates camera offset Y based on players position gradually
     */
    private void updateOffsetY() {
        // Example: height 240 and offsetY 0.25 put the target 60 higher in y than the player, for
        // ID 100 only; CamManager.target must be non-null here.
        offsetY = cameraRect.getHeight() * (0.5f - currentConfig.offsetY);
        if (CamManager.target.ID == 100) {
            targetCenter.y = playerPosition.y + offsetY;
        } else {
            targetCenter.y = playerPosition.y;
        }
    }

    /**
     * gradually reaches target rect 
     */
    private void lerpToTarget() {
        // The end rect sits at the configured position, sized 800/scale wide at the 800:480
        // aspect; scale 2 gives 400 by 240.
        float completeScale = 800f / currentConfig.scale;
        ScaledRect target = new ScaledRect(currentConfig.position.x, currentConfig.position.y, completeScale, completeScale / 1.6666666f);

        //in case of teleport, dont gradually move player instead snap his previous position to adjusted
        if (CamManager.teleportMode) {
            // On teleport, the player is moved to the end rect's centre instead.
            playerPosition.x = target.getCenterX();
            playerPosition.y = target.getCenterY();
        } else {
            //disable lerping camera's X, Y
            if (currentConfig.lockScrollX != 1)
                target.setX(cameraRect.getX());
            if (currentConfig.lockScrollY != 1)
                target.setY(cameraRect.getY());
        }

        // lerpProgress approaches 1 without reaching it, so the transition ends within 0.02 of 1;
        // this last call still applies that progress.
        if (Math.abs(lerpProgress - 1) < 0.02f) { //if close enough then snap
            snapping = false;
        }
        cameraRect.setX(GeometryUtils.lerp(savedRect.getX(), target.getX(), lerpProgress));
        cameraRect.setY(GeometryUtils.lerp(savedRect.getY(), target.getY(), lerpProgress));
        cameraRect.setWidth(GeometryUtils.lerp(savedRect.getWidth(), target.getWidth(), lerpProgress));
        cameraRect.setHeight(GeometryUtils.lerp(savedRect.getHeight(), target.getHeight(), lerpProgress));
        // Eases progress 3% of the remaining way: 0, 0.03, 0.0591, and so on.
        lerpProgress = GeometryUtils.lerp(lerpProgress, 1f, 0.03f);
        // Stores the result as the base for the next update and sets zoom to the configured scale.
        targetRect.copyFrom(cameraRect);
        zoom = currentConfig.scale;
    }

    public void update() {

        // Rebinds to CamManager's shared overlay, viewports and target on every call;
        // CamManager.target must be non-null.
        currentConfig = CamManager.overlay;

        cameraRect = CamManager.viewport;
        targetRect = CamManager.savedViewport;

        playerPosition = CamManager.target.position;

        // The viewport is moved to the follow position first; sizing and smoothing below then
        // adjust that rect.
        updateTarget(); //set target position of the camera

        // While zoom differs from scale, the size uses a 30% blend. Example: zoom 1 and scale 2
        // give 1.3, a width of about 615. The closing lines read zoom back from that width as 1.3,
        // so the next call blends from there.
        if (zoom == currentConfig.scale) {
            cameraRect.setWidth(800f / currentConfig.scale);
            cameraRect.setHeight(480f / currentConfig.scale);
        } else {
            cameraRect.setWidth(800f / GeometryUtils.lerp(zoom, currentConfig.scale, 0.3f));
            cameraRect.setHeight(480f / GeometryUtils.lerp(zoom, currentConfig.scale, 0.3f));
            zoom = Math.abs(zoom - currentConfig.scale) < 0.001f ? currentConfig.scale : zoom;
        }

        // If the player outgrew the anchored view, the previous rect is restored as is.
        if (needsRecenter()) {
            cameraRect.setWidth(targetRect.getWidth());
            cameraRect.setHeight(targetRect.getHeight());
            cameraRect.copyFrom(targetRect);
        } else if (snapping) {
            // During a transition, the rest of update is skipped.
            lerpToTarget();
            return;
        } else {

            //apply lerping if not in case camera state is different (lerp is applied only if movement is smoother and not in a weird way)
            cameraRect.setX(GeometryUtils.lerp(targetRect.getX(), cameraRect.getX(), currentConfig.lerp));
            // As with X just above, each part blends from the previous rect toward the newly
            // computed one with weight currentConfig.lerp; a weight of 1 takes the new rect
            // outright.
            cameraRect.setY(GeometryUtils.lerp(targetRect.getY(), cameraRect.getY(), currentConfig.lerp));
            cameraRect.setWidth(GeometryUtils.lerp(targetRect.getWidth(), cameraRect.getWidth(), currentConfig.lerp));
            cameraRect.setHeight(GeometryUtils.lerp(targetRect.getHeight(), cameraRect.getHeight(), currentConfig.lerp));
        }
        // Unless the target moved, locks, anchors, the hand-off to savedViewport and the zoom
        // readback are all skipped for this call.
        if (!CamManager.targetMoved)
            return;

        //if lock scroll is enabled then it will lock camera
        if (currentConfig.lockScrollX == 1 || currentConfig.lockScrollY == 1) {
            applyLockScroll();
        }

        //sets anchor point
        if (anchorMode != -1) {
            // Holds the anchored edge at its previous coordinate while the width or height
            // changes.
            switch (anchorMode) {
                case 3:
                    cameraRect.setX(targetRect.getX());
                    break;
                case 1:
                    cameraRect.setX(targetRect.getRight() - cameraRect.getWidth());
                    break;
                case 2:
                    cameraRect.setY(targetRect.getTop() - cameraRect.getHeight());
                    break;
                case 0:
                    cameraRect.setY(targetRect.getY());
                    break;
            }
        }


        // May grow the view and set a new anchor for the next call.
        updateAnchor();


        // Saves this result as the base for the next call's smoothing.
        targetRect.copyFrom(cameraRect);
        zoom = 800f / cameraRect.getWidth();
        // zoom is 800 divided by the width, raised to scaleMax when it falls below it.
        zoom = zoom < currentConfig.scaleMax ? currentConfig.scaleMax : zoom;
    }


}
