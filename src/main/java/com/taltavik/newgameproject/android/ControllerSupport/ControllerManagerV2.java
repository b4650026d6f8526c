/*
 * Routes libGDX controller events to one of two RIController mappers and turns analog stick
 * movement into discrete press and release calls. The constructor builds an AndroidTvRemote and a
 * MadCatszRIController into static fields and starts with the gamepad. selectController switches
 * currentController according to the platform's isRemoteDevice check. Button events pass their
 * index straight through as a key code, while axes 0 and 1 go through onHorizontalAxis and
 * onVerticalAxis. Those two use a 0.4 threshold and remember the last action per axis, so each
 * held direction is released when the stick returns or flips. getInstance lazily creates one
 * shared instance.
 */
package com.taltavik.newgameproject.android.ControllerSupport;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.taltavik.platform.Action;
import com.taltavik.platform.GameGDX;

public class ControllerManagerV2 implements ControllerListener {
    //controllers to switch between
    public static RIController remoteController;
    public static RIController gamepadController;

    /**
     * Starts as the gamepad mapper and stays null until the constructor runs, so every use below
     * checks it.
     */
    public static RIController currentController;//current active controller

    /**
     * Set only by getInstance; building with new leaves it unchanged but still replaces the static
     * controllers.
     */
    public static ControllerManagerV2 instance;
    //last action sent for each axis
    public Action horizontalAction = Action.NO_ACTION, verticalAction = Action.NO_ACTION;

    /**
     * Each construction replaces all three static controller fields, so any controllerName or
     * recorded presses held by the previous mappers are dropped.
     */
    public ControllerManagerV2(){
        remoteController = new AndroidTvRemote();
        gamepadController = new MadCatszRIController();
        currentController = gamepadController;
    }

    /**
     * Needs a non-null name and a set GameGDX.instance; the lowercased name is both tested and
     * stored on the chosen mapper.
     */
    public static void selectController(String controllerName, int sources){
        controllerName = controllerName.toLowerCase();
        if (GameGDX.instance.platformUtilities.isRemoteDevice(controllerName, sources)){
            currentController = remoteController;
            if(currentController!=null) currentController.controllerName = controllerName;
        }else{
            currentController = gamepadController;
            if(currentController!=null) currentController.controllerName = controllerName;
        }
        
    }

    public static ControllerManagerV2 getInstance(){
        if(instance==null) instance = new ControllerManagerV2();
        return instance;
    }

    public static boolean isInstanceNull(){
        return instance== null;
    }
    @Override
    public void connected(Controller controller) {
        System.out.println("Controller>>>>>>>>>>> Controller connected "+controller);
    }

    @Override
    public void disconnected(Controller controller) {
        System.out.println("Controller>>>>>>>>>>> Controller disconnected "+controller);
    }

    @Override
    public boolean buttonDown(Controller controller, final int buttonIndex) {
        System.out.println("Controller>>>>>>>>>>> Controller buttonDown "+buttonIndex);
        if(currentController!=null) currentController.keyPressed(buttonIndex);
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonIndex) {
        System.out.println("Controller>>>>>>>>>>> Controller button up "+buttonIndex);
        if(currentController!=null) currentController.keyReleased(buttonIndex);
        return false;
    }

    //Gdx defines the 'value' on horizontal axis as +ve => right, and -ve => left
    @Override
    public boolean axisMoved(Controller controller, int axisIndex, float value) {
        try {
            System.out.println("Controller>>>>>>>>>>> Controller axis moved");
            // Axis 0 is horizontal and axis 1 vertical; any other index, or a caught Throwable,
            // falls through to return true.
            if (axisIndex == 0) return onHorizontalAxis(value);

            if (axisIndex == 1) return onVerticalAxis(value);

        }catch (Throwable e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Example: 0.7 presses MOVE_FORWARD; -0.6 next releases MOVE_FORWARD, then presses
     * MOVE_BACKWARD; 0.1 releases MOVE_BACKWARD and resets to NO_ACTION.
     */
    public final boolean onHorizontalAxis(float axisValue){
        try {
            Action hAction = Action.NO_ACTION;//default
            //check value over or under threashold
            if (Math.abs(axisValue) > 0.4f) {
                if (axisValue > 0) {
                    hAction = Action.MOVE_FORWARD;
                } else
                    hAction = Action.MOVE_BACKWARD;
            }

            if (Math.abs(axisValue) < 0.4f && horizontalAction != Action.NO_ACTION) {
                if(currentController !=null) currentController.keyReleased(horizontalAction.keycode); // release previous action
                horizontalAction = Action.NO_ACTION;
                return true;//consume the event
            }

            if (hAction != Action.NO_ACTION) {
                if(horizontalAction != Action.NO_ACTION && horizontalAction != hAction && currentController!=null) currentController.keyReleased(horizontalAction.keycode);
                // The action's keycode goes into the same controller switch that button key codes
                // use. It is sent on every over-threshold event, so 0.7 then 0.9 presses
                // MOVE_FORWARD twice with no release between.
                if(currentController!=null) currentController.keyPressed(hAction.keycode);
                horizontalAction = hAction;
                return true;//consume the event
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Same logic as the horizontal axis, but negative values mean up: -0.9 gives ACTION_UP and 0.9
     * gives ACTION_DOWN.
     */
    public final boolean onVerticalAxis(float axisValue){
        try {
            Action vAction = Action.NO_ACTION;//default
            //check value over or under threashold
            if (Math.abs(axisValue) > 0.4f) {
                if (axisValue < 0) {
                    vAction = Action.ACTION_UP;
                } else
                    vAction = Action.ACTION_DOWN;
            }

            if (Math.abs(axisValue) < 0.4f && verticalAction != Action.NO_ACTION) {
                if(currentController != null)currentController.keyReleased(verticalAction.keycode); // release previous action
                verticalAction = Action.NO_ACTION;
                return true;//consume the event --- block the "default android handling"
            }

            if (vAction != Action.NO_ACTION) {
                if(verticalAction != Action.NO_ACTION && verticalAction != vAction && currentController != null)currentController.keyReleased(verticalAction.keycode);
                if(currentController != null)currentController.keyPressed(vAction.keycode);
                verticalAction = vAction;
                return true;//consume the event --- block the "default android handling"
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


}
