package app.controller;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.taltavik.platform.Action;

import app.util.GameApp;

/**
 * Receives libGDX controller events and forwards buttons and stick movement to the current
 * KeyHandler. Stick axes become press and release pairs with a 0.4 dead zone.
 */
public class ControllerManager implements ControllerListener {

    public static ControllerManager instance = null;

    /**
     * Last direction pressed on each stick axis, or NO_ACTION when centred. Kept so the matching
     * release can be sent.
     */
    public Action horizontalAction = Action.NO_ACTION;
    public Action verticalAction = Action.NO_ACTION;
    public static KeyHandler remoteHandler;
    public static KeyHandler gameHandler;
    
    /**
     * Static and shared. While null, button and axis events are logged and dropped.
     */
    public static KeyHandler current;
    
        /**
         * The name is lower-cased before the host lookup and stored on the chosen handler. A match
         * selects the remote mapping; anything else falls back to the gamepad mapping.
         * GameApp.instance and its host must exist.
         */
        public static void selectHandler(String handler, int kind){
            handler = handler.toLowerCase();
            if (GameApp.instance.host.containsHandler(handler, kind)){
                
                current = remoteHandler;
                if (current != null)
                    current.name = handler;
            } else {
                current = gameHandler;
                if (current != null){
                    current.name = handler;
                }
            }
        }
    
    /**
     * Each construction replaces both static handlers and resets current to the gamepad handler,
     * discarding any earlier selectHandler choice.
     */
    public ControllerManager() {
        remoteHandler = new RemoteKeyHandler();
        gameHandler = new GameControllerKeyHandler();
        current = gameHandler;
    }

    public static ControllerManager getInstance() {
        if (instance == null) {
            instance = new ControllerManager();
        }
        return instance;
    }

    public static boolean isNotCreated() {
        return instance == null;
    }
    
    

    /**
     * Handle a controller button being released.
     *
     * @param controller The controller to trigger the event.
     * @param keycode The button that was released.
     * @return Whether to hand the event to other listeners.
     */
    @Override
    public boolean buttonUp(Controller controller, int keycode) {
        
        System.out.println("Controller"+ ">>>>>>>>>>> Controller button up "+keycode);
        if (current != null){
            current.keyReleased2(keycode);
        }
        return false;
    }

    /**
     * Handle a controller button being pressed.
     *
     * @param controller The controller to trigger the event.
     * @param buttonCode The button that was pressed.
     * @return Whether to hand the event to other listeners.
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        System.out.println("Controller"+ ">>>>>>>>>>> Controller buttonDown "+buttonCode);
        if (current != null){
            current.keyPressed2(buttonCode);
        }
        return false;
    }
    
    /**
     * Handle a controller joystick being moved.
     *
     * @param controller The controller to trigger the event.
     * @param axisCode The axis which this event relates.
     * @param value The value between -1 and +1 This is the new position of the
     * joystick.
     * @return Whether to hand the event to other listeners.
     */
    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        try {
            System.out.println("Controller"+ ">>>>>>>>>>> Controller axis moved");
            // Axis 0 is treated as horizontal and axis 1 as vertical. Other axes are ignored but
            // report true.
            if (axisCode == 0) {
                return handleHorizontalAxis(value);
            } else if (axisCode == 1) {
                return handleVerticalAxis(value);
            } else {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handle a controller being connected.
     *
     * @param controller The controller that was connected.
     */
    @Override
    public void connected(Controller controller) {
        System.out.println("Controller"+ ">>>>>>>>>>> Controller connected " + controller);
    }

    /**
     * Handle a controller being disconnected.
     */
    @Override
    public void disconnected(Controller controller) {
        System.out.println("Controller"+ ">>>>>>>>>>> Controller disconnected " + controller);
    }

    public final boolean handleHorizontalAxis(float value) {
        try {
            Action pending = Action.NO_ACTION;
            // The magnitude must exceed 0.4 to press, e.g. 0.7 gives MOVE_FORWARD and -0.5 gives
            // MOVE_BACKWARD. Below 0.4, e.g. 0.2, the held direction is released. Exactly 0.4
            // passes neither test and leaves the state unchanged.
            if (Math.abs(value) > 0.4f) {
                pending = value > 0 ? Action.MOVE_FORWARD : Action.MOVE_BACKWARD;
            }

            if (Math.abs(value) < 0.4f) {

                if (horizontalAction == Action.NO_ACTION) {
                    return false;
                } else {
                    if (current != null){
                        // The release is sent with the stored action's keycode, which then goes
                        // through the handler's own key mapping.
                        current.keyReleased2(horizontalAction.keycode);
                    }
                    horizontalAction = Action.NO_ACTION;
                    return true;
                }
            } else if (pending != Action.NO_ACTION) {
                if (current != null){
                    if (horizontalAction != Action.NO_ACTION && horizontalAction != pending) current.keyReleased2(horizontalAction.keycode);
                    // Every event beyond the threshold sends another press, not only the first
                    // one.
                    current.keyPressed2(pending.keycode);
                }
                horizontalAction = pending;
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public final boolean handleVerticalAxis(float value) {
        try {
            Action pending = Action.NO_ACTION;

            if (Math.abs(value) > 0.4f) {
                // Negative values give ACTION_UP and positive values give ACTION_DOWN. The same
                // 0.4 dead zone applies as on the horizontal axis.
                pending = value < 0 ? Action.ACTION_UP : Action.ACTION_DOWN;
            }
            if (Math.abs(value) < 0.4f) {

                if (verticalAction == Action.NO_ACTION) {
                    return false;
                } else {
                    if (current != null){
                        current.keyReleased2(verticalAction.keycode);
                    }                    
                    verticalAction = Action.NO_ACTION;
                    return true;
                }
            } else if (pending != Action.NO_ACTION) {
                if (current != null){
                    if (verticalAction != Action.NO_ACTION && verticalAction != pending) current.keyReleased2(verticalAction.keycode);
                    current.keyPressed2(pending.keycode);
                }
                verticalAction = pending;
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
 
}
