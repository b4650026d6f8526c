/*
 * Defines one camera zone: a trigger rectangle placed relative to an origin, plus a
 * NodeConfiguration that sets camera position, scale, offsets, scroll mode, smoothing and axis
 * locks. When the player or camera touches the zone, onTouch hands control over from the previous
 * node, and enter copies this node's settings into CameraController's shared default
 * configuration. Each frame, update binds its fields to CameraController's shared view rect, saved
 * view rect, configuration and target position, so the setters below move the real camera. It then
 * scrolls toward the target and eases the zoom. After that it either runs a start transition
 * through lerpToTarget or smooths against the previous frame and applies locks and edge anchors.
 * enter must run before update, which needs the shared configuration and a target.
 */
package com.taltavik.newgameproject.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CamNode {
    /**
     * Listed in the same order as the scrollFunction cases in updateScroll: 0 follows the ground,
     * 1 always centres.
     */
    public static final String[] scrollModes = {"scrollOnGround", "scrollAlways"};
    /**
     * Static, so a single transition progress is shared by every node; startTransition and
     * captureCameraRect reset it to 0.
     */
    public static float lerpProgress;
    public String nodeName;
    public NodeConfiguration updatedConfiguration;
    public NodeConfiguration nodeProperties;
    /**
     * 0 means the camera rect must overlap the trigger area; every other value, including the edge
     * modes 2 to 5, is tested against the player's centre in isInside.
     */
    public int activationMode;
    public Rect triggerArea;
    public Point origin;
    /**
     * -1 when no edge is anchored; otherwise 0 is top, 1 right, 2 bottom and 3 left, matching the
     * edge that update pins to limitBounds.
     */
    public int anchorDirection = -1;
    public float verticalOffset;
    public Point offset = new Point();
    /**
     * Set while dispose() is running.
     */
    public boolean isDisposed = false;

    /**
     * Set in update to CameraController.savedViewRect and overwritten with the camera rect at the
     * end of a frame, so it holds the previous frame's view for smoothing.
     */
    public Rect limitBounds;

    public Point targetPoint;
    /**
     * Aliases CameraController.viewRect once update has run.
     */
    public Rect cameraRect;
    public Rect spareRect;
    /**
     * Points at the target's own position object, not a copy.
     */
    public Point playerPosition;
    public Rect previousCameraRect;
    public float anchorPosition;
    /**
     * Zoom the camera is easing from; update compares it with the configured camScale.
     */
    public float zoom;
    public boolean isTransitioning;

    public int defaultPriority = 500;
    public float horizontalOffset;
    public boolean isTouched;
    public int activationCount = 0;
    public boolean forceRetarget;

    /**
     * bounds holds four offsets from pos: left, top, right, bottom. With pos (100, 200) and bounds
     * -50, -20, 150, 80, the trigger area starts at (50, 180) and is 200 wide and 100 high; each
     * corner is truncated to int.
     */
    public CamNode(String name, Point pos, DictionaryKeyValue<String, String> configuration, DictionaryKeyValue<String, String> propertiesHash) {
        float[] cameraRectArray = Utility.parseFloatArray(configuration.get("bounds"));
        int leftX = (int) (pos.x + cameraRectArray[0]);
        int topY = (int) (pos.y + cameraRectArray[1]);
        int rightX = (int) (pos.x + cameraRectArray[2]);
        int bottomY = (int) (pos.y + cameraRectArray[3]);

        this.triggerArea = new Rect(leftX, topY, rightX - leftX, bottomY - topY);
        this.nodeProperties = new NodeConfiguration(configuration, propertiesHash);

        // Cleared after the configuration is built; validate reports a null camPosition, and enter
        // starts a transition only when it is set.
        this.nodeProperties.camPosition = null;
        // A missing activateBy, like an unknown value, falls back to 1.
        String mode = propertiesHash.getOrDefault("activateBy", "");
        if (mode.equals("cameraCollision")) {
            activationMode = 0;
        } else if (mode.equals("playerCollision")) {
            activationMode = 1;
        } else if (mode.equals("cameraTopCollision")) {
            activationMode = 4;

        } else if (mode.equals("cameraRightCollision")) {
            activationMode = 3;

        } else if (mode.equals("cameraBottomCollision")) {
            activationMode = 5;

        } else if (mode.equals("cameraLeftCollision")) {
            activationMode = 2;
        } else activationMode = 1;
        origin = pos;
        targetPoint = new Point();
        this.nodeName = name;
    }

    public static void unload() {
    }

    /**
     * Unlocks each held Rect and Point and nulls the field, so a second call finds nothing to
     * unlock. isDisposed blocks re-entry only during the call and is cleared when the call ends.
     */
    public void dispose() {
        if (isDisposed) {
            return;
        }
        isDisposed = true;
        if (nodeProperties != null) nodeProperties.dispose();
        nodeProperties = null;
        if (updatedConfiguration != null) updatedConfiguration.dispose();
        updatedConfiguration = null;
        if (triggerArea != null) triggerArea.unlock();
        triggerArea = null;
        if (origin != null) origin.unlock();
        origin = null;
        if (limitBounds != null) limitBounds.unlock();
        limitBounds = null;
        if (cameraRect != null) cameraRect.unlock();
        cameraRect = null;
        if (spareRect != null) spareRect.unlock();
        spareRect = null;
        if (targetPoint != null) targetPoint.unlock();
        targetPoint = null;
        if (playerPosition != null) playerPosition.unlock();
        playerPosition = null;
        if (previousCameraRect != null) previousCameraRect.unlock();
        previousCameraRect = null;
        if (offset != null) offset.unlock();
        offset = null;
        isDisposed = false;
    }

    /**
     * This method is called when this cam Node is activated.
     *
     * @param oldNode Last camera node.
     */
    public void enter(CamNode oldNode) {
        // if this is prime node. Do some settings for the full game
        if (oldNode == null) {
            // A first node with any missing setting is reported through GameError, together with
            // the list of what is missing.
            String response = validate();
            if (response != null) {
                GameError.reportError(nodeName + " should be primeNode!!!" + response);
            }


            // The prime node creates the shared configuration and a view rect sized 800 by 480
            // divided by camScale, so camScale 2 gives a 400 by 240 view.
            CameraController.defaultConfiguration = new NodeConfiguration(nodeProperties);
            CameraController.viewRect =  new Rect(CameraController.defaultConfiguration.camPosition.x, CameraController.defaultConfiguration.camPosition.y, 800.0F / CameraController.defaultConfiguration.camScale, 480.0F / CameraController.defaultConfiguration.camScale);
            isTransitioning = nodeProperties.camPosition != null;
        } else {
            // Later nodes overwrite the shared configuration in place and inherit zoom, saved
            // bounds and offsets from the old node, so the camera continues from where it was
            // instead of jumping.
            CameraController.defaultConfiguration.copyFrom(nodeProperties);
            zoom = oldNode.zoom;
            CameraController.setCurrentNode(this);
            isTransitioning = nodeProperties.camPosition != null;
            limitBounds = oldNode.limitBounds;
            horizontalOffset = oldNode.horizontalOffset;
            verticalOffset = oldNode.verticalOffset;
        }

        // The transition starts from a clone, so the start rect stays fixed while the view rect
        // moves.
        if (isTransitioning || forceRetarget) startTransition(CameraController.viewRect.clone());
        // activationCount counts entries. onTouch and onMaxHits compare it with
        // maxActivation.
        activationCount++;

    }

    /**
     * Zooms the camera out so the player stays inside a locked axis, anchoring the edge being pushed.
     */
    public final void applyEdgeLock() {
        // Skipped when scaleMax is unset (-999) or a lock delay is still counting down.
        if (updatedConfiguration.scaleMax == -999.0F || updatedConfiguration.lockDelay > 0)
            return;
        Rect bufferRect = cameraRect.clone();
        //Lock scroll bounds equals 1 means locking is enabled.
        if (updatedConfiguration.lockScrollY == 1) {
            // Within 50 px of the top, the rect grows upward with its bottom held. With bottom 340
            // and player y 120, it becomes 270 high from y 70 and 450 wide, keeping the 800 to 480
            // ratio.
            if (playerPosition.y < cameraRect.computeTop() + 50.0F) {
                bufferRect.setHeight(cameraRect.getBottom() - playerPosition.y + 50.0F);

                bufferRect.setWidth(bufferRect.getScaledHeight() * 1.6666666F);
                bufferRect.setY(playerPosition.y - 50.0F);
                anchorDirection = 2;
                anchorPosition = cameraRect.getBottom();
            } else if (playerPosition.y > cameraRect.getBottom() - 50.0F) {
                bufferRect.setHeight(playerPosition.y + 50.0F - bufferRect.getTop());
                bufferRect.setWidth(bufferRect.getScaledHeight() * 1.6666666F);
                anchorDirection = 0;
                anchorPosition = cameraRect.getTop();
            }
        }
        // The x checks run after the y ones, so when both trigger, the x branch starts from the
        // rect the y branch produced and its anchor wins.
        if (updatedConfiguration.lockScrollX == 1) {
            if (playerPosition.x < cameraRect.getLeft() + 50.0F) {
                bufferRect.setWidth(cameraRect.getRight() - playerPosition.x + 50.0F);
                bufferRect.setHeight(bufferRect.getScaledWidth() / 1.6666666F);
                bufferRect.setX(playerPosition.x - 50.0F);
                anchorDirection = 1;
                anchorPosition = cameraRect.getRight();
            } else if (playerPosition.x > cameraRect.getRight() - 50.0F) {
                bufferRect.setWidth(playerPosition.x + 50.0F - bufferRect.getLeft());
                bufferRect.setHeight(bufferRect.getScaledWidth() / 1.6666666F);
                anchorDirection = 3;
                anchorPosition = cameraRect.getLeft();
            }
        }
        //Set the locked camera rect.
        float newZoom = 800.0F / bufferRect.getScaledWidth();
        // The grown rect is applied only while its zoom, 800 divided by its width, stays above
        // scaleMax; the 450-wide example gives about 1.78.
        if (newZoom > updatedConfiguration.scaleMax) cameraRect.set(bufferRect);
        if (Math.abs(newZoom - updatedConfiguration.camScale) < 0.001F) {
            anchorDirection = -1;
        }
        // No anchor is kept when neither axis can lock or when scaleMax is unset.
        if ((updatedConfiguration.lockScrollX == -1 && updatedConfiguration.lockScrollY == -1) || updatedConfiguration.scaleMax == -999.0F) {
            anchorDirection = -1;
        }
    }

    /**
     * This function is called when player touches a cam node.
     *
     * @param camNode Node that was active before this one.
     */
    public void onTouch(CamNode camNode) {
        isTouched = true;
        // camNode is the node that was active; touching the current node again does nothing.
        if (camNode.equals(this)) return;

        if (!camNode.canActivate()) return;

        // -999 means no limit; otherwise this node stops accepting hand-overs once it has been
        // entered maxActivation times.
        if (nodeProperties.maxActivation != -999 && activationCount >= nodeProperties.maxActivation)
            return;
        // The old node is checked against its own limit before this node enters, and may be
        // removed from the controller.
        camNode.onMaxHits(this);
        enter(camNode);

    }

    public void clearTouched() {
        isTouched = false;
    }

    /**
     * Function called when camera leaves a cam node.
     */
    public void onRelease() {
    }

    /**
     * Makes camera respond when it gets maximum activations.
     *
     * @param cam not used argument.
     */
    public void onMaxHits(CamNode cam) {
        // Same rule as onTouch: -999 means unlimited.
        if (nodeProperties.maxActivation != -999 && activationCount >= nodeProperties.maxActivation) {
            CameraController.removeNode(this);
        }
    }

    /**
     * Whether another node may hand over to this one.
     *
     * @return Always true.
     */
    public boolean canActivate() {
        return true;
    }

    /**
     * Starts the transition lerp towards target zoom and target position.
     *
     * @param lastPosition Last position of camera.
     */
    public void startTransition(Rect lastPosition) {
        isTransitioning = true;
        // Resetting the static progress restarts whichever transition is running.
        lerpProgress = 0;
        this.previousCameraRect = lastPosition; //records current bounds which act as starting point for current lerping transition.
    }

    /**
     * Checks if given camera rect or player insects this node's trigger area and based on activationMode flag, decide to
     * activate or not.
     *
     * @param cameraRect   Current camera rect.
     * @param playerCenter Current player centre position.
     * @return Returns true if cameraRect or playerCenter intersects with node trigger rect<i>AND</i> based <i>ActivationMode</i> flag.
     */
    public boolean isInside(Rect cameraRect, Point playerCenter) {
        // Both tests use strict comparisons, so a rect or point lying exactly on the trigger edge
        // does not count.
        if (activationMode == 0) {
            return cameraRect.getLeft() < triggerArea.getRight() && cameraRect.getRight() > triggerArea.getLeft()
                    && cameraRect.getTop() < triggerArea.getBottom() && cameraRect.getBottom() > triggerArea.getTop();
        } else {
            return playerCenter.x > triggerArea.getLeft() && playerCenter.x < triggerArea.getRight()
                    && playerCenter.y > triggerArea.getTop() && playerCenter.y < triggerArea.getBottom();
        }
    }

    /**
     * Checks if camera rect is out of bounds set by limits or if player is outside limited area.
     *
     * @return Returns true if player is outside limits.
     */
    public final boolean isOutOfBounds() {
        // No check is needed without an anchor or when scaleMax already equals camScale.
        if (anchorDirection == -1 || updatedConfiguration.scaleMax == updatedConfiguration.camScale)
            return false;

        if (anchorDirection == 2) {
            // True when the distance from the anchored edge of the saved bounds to the player,
            // plus a 50 px margin, exceeds the view height at the widest allowed zoom. With
            // scaleMax 0.8 that height is 600, so a bottom of 1000 and player y 420 give 630 and
            // report out of bounds.
            if (limitBounds.getBottom() - playerPosition.y + 50.0F > 480.0F / updatedConfiguration.scaleMax)
                return true;
        } else if (anchorDirection == 0) {
            if (playerPosition.y - limitBounds.getTop() + 50.0F > 480.0F / updatedConfiguration.scaleMax)
                return true;
        } else if (anchorDirection == 1) {
            if (limitBounds.getRight() - playerPosition.x + 50.0F > 800.0F / updatedConfiguration.scaleMax)
                return true;
        } else if (anchorDirection == 3) {
            if (playerPosition.x - limitBounds.getLeft() + 50.0F > 800.0F / updatedConfiguration.scaleMax)
                return true;
        }
        return false;
    }

    public String validate() {
        // -999 marks unset numbers and 0 an unset lock flag; each missing item adds one line to
        // the report.
        String response = "";
        if (nodeProperties.camPosition == null) {
            response += "[*]Cam Rect is missing\n";
        }
        if (nodeProperties.camOffsetX == -999.0F) {
            response += "[*]offsetX is missing\n";
        }
        if (nodeProperties.camOffsetY == -999.0F) {
            response += "[*]offsetY is missing\n";
        }
        if (nodeProperties.lockScrollX == 0) {
            response += "[*]lockScrollX is missing\n";
        }
        if (nodeProperties.lockScrollY == 0) {
            response += "[*]lockScrollY is missing\n";
        }
        if (nodeProperties.scrollFunction == -999) {
            response += "[*]scrollFunction is missing\n";
        }
        if (nodeProperties.lerp == -999.0F) {
            response += "[*]lerp is missing\n";
        }
        // null signals a complete configuration, which enter checks for.
        if (response.equals("")) return null;
        Debug.log("CamNode " + nodeName + " is not primeNode for following reasons\n" + response);
        return response;
    }

    public final void updateLock() {
        //checks for lockDelay
        if (updatedConfiguration.lockDelay > 0) {
            // The delay counts down once per call, and no lock applies until it reaches 0;
            // renderDebug shows it divided by 60.
            updatedConfiguration.lockDelay--;
            return;
        }
        //if lookscrollx is set to 1, lock the camera's x position.
        if (updatedConfiguration.lockScrollX == 1) {
            // Pins the locked axis to the saved previous-frame position.
            cameraRect.setX(limitBounds.computeLeft());
        }
        //if lookscrolly is set to 1, lock the camera's y position.
        if (updatedConfiguration.lockScrollY == 1) {
            cameraRect.setY(limitBounds.computeTop());
        }
    }

    //===========================================================DRAW==============================================================

    /**
     * Draws the camera node trigger area on the screen.
     *
     * @param g      PolygonSpriteBatch to draw on.
     * @param camPos Current camera position.
     */
    public void renderDebug(PolygonSpriteBatch g, Point camPos) {
        // Any exception in debug drawing is caught and logged, so it cannot break the frame.
        try {
            if (CameraController.currentNode.equals(this)) {
                // The active node is drawn green and others grey, shifted by the camera position
                // into screen space.
                Bitmap.drawPixelScaled(g, triggerArea.computeLeft() - camPos.x, triggerArea.computeTop() - camPos.y, triggerArea.getScaledWidth(), triggerArea.getScaledHeight(), 0, 255, 0, 150);
            } else
                Bitmap.drawPixelScaled(g, triggerArea.computeLeft() - camPos.x, triggerArea.computeTop() - camPos.y, triggerArea.getScaledWidth(), triggerArea.getScaledHeight(), 128, 128, 128, 100);
            // offset is reused as the draw origin for the configuration's own debug overlay.
            offset.x = triggerArea.getLeft();
            offset.y = triggerArea.getTop();
            nodeProperties.drawDebug(g, camPos, offset);
            if (CameraController.currentNode.equals(this)) {
                if ((updatedConfiguration.lockScrollX == 1 || updatedConfiguration.lockScrollY == 1) && updatedConfiguration.lockDelay > 0) {
                    Bitmap.drawTextColor(g, ("Locking in " + updatedConfiguration.lockDelay / 60), triggerArea.computeLeft() - camPos.x, origin.y - camPos.y, 255, 255, 255, 255);
                }
            }
        } catch (Exception e) {
            Debug.log("Exception in CamNode paint :)");
        }
    }

    /**
     * Indicates the anchor state of the camera.
     *
     * @param g PolygonSpriteBatch to draw on.
     */
    public void renderAnchor(PolygonSpriteBatch g) {
        // Draws the label at the anchored screen edge, rotated on the side edges.
        switch (anchorDirection) {
            case 0:
                Bitmap.drawTextInt(g, "ANCHORED", 350, 0, 255, 0, 0, 150);
                break;
            case 1:
                Bitmap.drawTextFull(g, "ANCHORED", 800.0F, 200.0F, 255, 0, 0, 150, 1.0F, 0.0F, 0.0F, 270.0F);
                break;
            case 2:
                Bitmap.drawTextInt(g, "ANCHORED", 350, 450, 255, 0, 0, 150);
                break;
            case 3:
                Bitmap.drawTextFull(g, "ANCHORED", 0.0F, 200.0F, 255, 0, 0, 150, 1.0F, 0.0F, 0.0F, 90.0F);
                break;
        }
    }

    /**
     * Decides the position, zoom of camera with respect to lerpAmt based on current node and last node.
     */
    public final void lerpToTarget() {

        // The configured view keeps the 800 by 480 shape: width is 800 / camScale and height is
        // width / 1.6666666.
        float width = 800.0F / updatedConfiguration.camScale;
        Rect configuredCamRect = new Rect(updatedConfiguration.camPosition.x, updatedConfiguration.camPosition.y, width, width / 1.6666666F);
        if (CameraController.inLevelSelect) {
            // In level select, the target position is overwritten with the configured centre;
            // playerPosition is the target's own object, so the target itself moves.
            playerPosition.x = configuredCamRect.getCenterX();
            playerPosition.y = configuredCamRect.getCenterY();

        } else {
            // Outside level select, only a locked axis moves toward the configured position; the
            // other axis keeps the current camera position.
            if (updatedConfiguration.lockScrollX != 1) {
                configuredCamRect.setX(cameraRect.computeLeft());
            }
            if (updatedConfiguration.lockScrollY != 1) {
                configuredCamRect.setY(cameraRect.computeTop());
            }
        }

        // Checked before progress advances, so the frame that ends the transition still
        // interpolates.
        if (Math.abs(lerpProgress - 1.0f) < 0.02F)
            isTransitioning = false;
        cameraRect.setX(Utility.lerp(previousCameraRect.computeLeft(), configuredCamRect.computeLeft(), lerpProgress));
        cameraRect.setY(Utility.lerp(previousCameraRect.computeTop(), configuredCamRect.computeTop(), lerpProgress));
        cameraRect.setWidth(Utility.lerp(previousCameraRect.getScaledWidth(), configuredCamRect.getScaledWidth(), lerpProgress));
        cameraRect.setHeight(Utility.lerp(previousCameraRect.getScaledHeight(), configuredCamRect.getScaledHeight(), lerpProgress));
        // Progress eases toward 1 with factor 0.03 per call.
        lerpProgress = Utility.lerp(lerpProgress, 1.0f, 0.03F);
        // Saves the interpolated rect as the next frame's previous view.
        limitBounds.set(cameraRect);
        zoom = updatedConfiguration.camScale;


    }

    /**
     * Scrolls the view either to player or to player y-position only based on scrollMode.
     */
    public void updateScroll() {
        // The target defaults to the current view centre, so an unknown scroll function leaves the
        // camera where it is and only logs.
        targetPoint.x = Utility.getMidpoint(cameraRect.getLeft(), cameraRect.getRight());
        targetPoint.y = Utility.getMidpoint(cameraRect.getTop(), cameraRect.getBottom());
        switch (updatedConfiguration.scrollFunction) {
            case 0:
                scrollGround();
                break;
            case 1:
                centerOnTarget();
                break;
            default:
                DebugScreenDisplay.putDisplayValue("CameraController", "Scroll function is absent for CamNode " + nodeName);
                Debug.log("Scroll function is absent for CamNode " + nodeName);
                break;
        }
    }

    /**
     * Centres camera to player position.
     */
    public void centerOnTarget() {
        updateHorizontalOffset();
        updateVerticalOffset();

        cameraRect.setX(targetPoint.x - cameraRect.getScaledWidth() / 2);
        cameraRect.setY(targetPoint.y - cameraRect.getScaledHeight() / 2);

    }

    /**
     * Scrolls only if player touches ground and centres camera.
     */
    public final void scrollGround() {
        updateHorizontalOffset();
        // Vertical tracking updates only on the ground, so during a jump the target keeps the
        // current view's vertical centre.
        if (ViewGameplay.player.isOnGround) {
            updateVerticalOffset();
        }
        cameraRect.setX(targetPoint.x - cameraRect.getScaledWidth() / 2);
        cameraRect.setY(targetPoint.y - cameraRect.getScaledHeight() / 2);
    }

    @Override
    public String toString() {
        return nodeName;
    }

    public final void updateHorizontalOffset() {
        // No lead is applied without a target, for a target whose ID is not 100, or while the
        // player is attached and not sliding.
        if (CameraController.target == null || CameraController.target.ID != 100 || ViewGameplay.player.isAttached() && !ViewGameplay.player.isInSlideState()) {
            horizontalOffset = 0;
        } else {
            // The lead is the view width times (0.5 - camOffsetX), mirrored when facing left, so
            // width 400 and camOffsetX 0.3 put the target 80 px ahead. It eases toward that value
            // only while x velocity exceeds 2; otherwise it keeps its last value.
            float desiredOffset = cameraRect.getScaledWidth() * (0.5f - updatedConfiguration.camOffsetX);
            if (!Player.facingRight) desiredOffset = -desiredOffset;
            if (ViewGameplay.player.velocity.x > 2)
                horizontalOffset = Utility.lerp(horizontalOffset, desiredOffset, 0.02F);
        }
        targetPoint.x = playerPosition.x + horizontalOffset;
    }

    public final void updateVerticalOffset() {
        // Computed every call but added to the target only for ID 100: height 240 with camOffsetY
        // 0.6 gives an offset of -24.
        verticalOffset = cameraRect.getScaledHeight() * (0.5f - updatedConfiguration.camOffsetY);
        if (CameraController.target.ID == 100)
            targetPoint.y = playerPosition.y + verticalOffset;
        else {
            targetPoint.y = playerPosition.y;
        }
    }

    public void captureCameraRect() {
        // Like startTransition, but the start rect is a clone of this node's own camera rect.
        isTransitioning = true;
        lerpProgress = 0;
        previousCameraRect = cameraRect.clone();

    }

    public void update() {
        // Rebinds to CameraController's shared objects each frame, so all later writes go to the
        // real camera and the saved previous view.
        updatedConfiguration = CameraController.defaultConfiguration;
        cameraRect = CameraController.viewRect;
        limitBounds = CameraController.savedViewRect;
        playerPosition = CameraController.target.position;
        updateScroll();


        // While zoom differs from camScale, the size comes from zoom eased 0.3 toward camScale;
        // zoom snaps to camScale once within 0.001.
        if (zoom == updatedConfiguration.camScale) {
            cameraRect.setWidth(800.0F / updatedConfiguration.camScale);
            cameraRect.setHeight(480.0F / updatedConfiguration.camScale);
        } else {
            cameraRect.setWidth(800.0F / Utility.lerp(zoom, updatedConfiguration.camScale, 0.3F));
            cameraRect.setHeight(480.0F / Utility.lerp(zoom, updatedConfiguration.camScale, 0.3F));
            if (Math.abs(zoom - updatedConfiguration.camScale) < 0.001f) {
                zoom = updatedConfiguration.camScale;
            }
        }

        // Out of bounds freezes the camera at the previous frame's rect.
        if (isOutOfBounds()) {
            cameraRect.setWidth(limitBounds.getScaledWidth());
            cameraRect.setHeight(limitBounds.getScaledHeight());
            cameraRect.set(limitBounds);
        } else {
            // A running transition takes over and returns, skipping smoothing, locks and anchors.
            if (isTransitioning) {
                lerpToTarget();
                return;
            }
            // Smoothing blends last frame's rect with the newly scrolled one by the configured
            // lerp factor.
            cameraRect.setX(Utility.lerp(limitBounds.computeLeft(), cameraRect.computeLeft(), updatedConfiguration.lerp));
            cameraRect.setY(Utility.lerp(limitBounds.computeTop(), cameraRect.computeTop(), updatedConfiguration.lerp));
            cameraRect.setWidth(Utility.lerp(limitBounds.getScaledWidth(), cameraRect.getScaledWidth(), updatedConfiguration.lerp));
            cameraRect.setHeight(Utility.lerp(limitBounds.getScaledHeight(), cameraRect.getScaledHeight(), updatedConfiguration.lerp));
        }

        // Locks, anchors, edge zoom, saving the view and the zoom update all happen only while
        // CameraController.inTransition is set.
        if (!CameraController.inTransition) return;

        if (updatedConfiguration.lockScrollX == 1 || updatedConfiguration.lockScrollY == 1)
            updateLock();
        //If any of the anchor states are set(edge reach) then lock the camera's position
        switch (anchorDirection) {
            case 0:
                cameraRect.setY(limitBounds.computeTop());
                break;
            case 1:
                cameraRect.setX(limitBounds.getRight() - cameraRect.getScaledWidth());
                break;
            case 2:
                cameraRect.setY(limitBounds.getBottom() - cameraRect.getScaledHeight());
                break;
            case 3:
                cameraRect.setX(limitBounds.computeLeft());
                break;
        }

        // Runs after anchoring, so any zoom-out starts from the pinned rect.
        applyEdgeLock();
        // Saved as the previous view for the next frame's smoothing and bounds checks.
        limitBounds.set(cameraRect);

        // Zoom follows the actual width but never drops below scaleMax: a width of 500 gives 1.6.
        zoom = 800.0F / cameraRect.getScaledWidth();
        zoom = zoom < updatedConfiguration.scaleMax ? updatedConfiguration.scaleMax : zoom;


    }


}
