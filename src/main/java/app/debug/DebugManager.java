/*
 * Keeps a global registry of named debug components and passes per-frame updates, rendering,
 * keyboard, text and touch input to each active one. Two gates control this: active, which only
 * start sets, and then topLevelDebug. start registers the components, then replays each saved
 * on/off flag from persistent storage through applyOption. applyOption maps an option name either
 * to a static flag or to an activate/deactivate call on its component, and isDebugActivated reads
 * the same names back. All state is static and shared, so start must run before render or the
 * dispatch methods, which walk debugNames without a null check.
 */
package app.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Position;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.player.Player;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.Bitmap2;
import app.util.ObjectList;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import camera.CamManager;

/**
 * The motherboard of the Debug System
 */

public class DebugManager {

    /**
     * Second gate after active. While false, updates, input dispatch and most overlays stop,
     * though key code 112 can still flip it back in onKeyPressed.
     */
    public static boolean topLevelDebug;

    public static DebugManager instance;
    /**
     * Bitmask of enabled log levels; each level in getLevelPrefix is one bit, so 0xFF enables all
     * eight. At its default of 0, log prints nothing until resetLogMask runs.
     */
    public static short logMask;
    /**
     * Master switch set only by start; while false, registration, commands and every dispatch
     * method return at once.
     */
    public static boolean active = false;
    /**
     * Snapshot of the debugItems keys used by every loop here. It is refreshed after each add or
     * register, so newly registered items are reached.
     */
    public static Object[] debugNames;
    public static boolean showGrid = false;
    public static boolean collisionsAndPaths = false;
    public static boolean reserved = false;

    public static ObjectMap debugItems = new ObjectMap();
    public static boolean transparentDecorations;
    public static boolean recordPlayerPosition = false;
    public static boolean entityNames;

    /**
     * Names whose saved flags start replays through applyOption; each must match an applyOption
     * branch string to take effect. One with no branch, such as "Display All Attributes", falls
     * through with no change, and "Record Player Position" is not listed, so it is never restored
     * at start.
     */
    public static final String[] optionNames = new String[]{
            "Free Scroller", "Gestures", "Logger", "Relation Viewer (P)", "Ruler", "Display All Attributes",
            "Display Performance Attributes", "Display Gameplay Attributes", "Screen Recorder", "Collisions And Paths (C)",
            "Show Grid (G)", "Speed Controller", "Top Level Debug (9)", "Decoration Transparent",
            "Infinite HP", "Bitmap debug", "Entity names","Infinite Jumps", "FPS"
    };
    /**
     * Player positions appended once per updateDebugItems call while recording; they are written
     * to CSV and emptied when recording is switched off.
     */
    public static ObjectList positionLog = new ObjectList();

    public boolean enabled = false;

    public DebugManager() {
    }


    public static void toggleCollisionsAndPaths() {
        collisionsAndPaths =!collisionsAndPaths;
    }

    /**
     * Compares option against each known name in turn and returns after the first match; unknown
     * names do nothing. Component options call sendItemCommand to turn on and
     * sendItemCommandQuietly to turn off, both with an empty command.
     */
    public static void applyOption(String option , boolean value){
        if(option.equals("Collisions And Paths (C)"))
        {
            setCollisionsAndPaths(value);
            return;
        }
        if(option.equals("Show Grid (G)"))
        {
            showGrid = value;
            return;
        }

        if(option.equals("Relation Viewer (P)"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Relation Viewer (P)","");
            else
            DebugManager.sendItemCommand("Relation Viewer (P)","");

            return;
        }
        if(option.equals("Free Scroller"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Free Scroller","");
            else DebugManager.sendItemCommand("Free Scroller","");
            return;
        }
        if(option.equals("Logger"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Logger","");
            else DebugManager.sendItemCommand("Logger","");
            return;
        }
        if(option.equals("Gestures"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Gestures","");
            else DebugManager.sendItemCommand("Gestures","");
            return;
        }
        if(option.equals("Ruler"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Ruler","");
            else DebugManager.sendItemCommand("Ruler","");
            return;
        }
        if(option.equals("Screen Recorder"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Screen Recorder","");
            else DebugManager.sendItemCommand("Screen Recorder","");
            return;
        }
        if(option.equals("Speed Controller"))
        {
            if(!value)
            DebugManager.sendItemCommandQuietly("Speed Controller","");
            else  DebugManager.sendItemCommand("Speed Controller","");
            return;
        }
        if(option.equals("Display Performance Attributes") )
        {
            if(!value)
            DebugStats.showCounters = false;
            else DebugStats.showCounters = true;

            return;
        }
        if(option.equals("Display Gameplay Attributes"))
        {
            if(!value)
            DebugStats.showValues = false;
            else DebugStats.showValues = true;
            return;
        }
        if(option.equals("Top Level Debug (9)"))
        {
            topLevelDebug = value;
            return;
        }
        if(option.equals("Decoration Transparent"))
        {
            transparentDecorations = value;
            return;
        }

        // Without a player the value is forced to false, so boss mode can only be enabled while a
        // player exists, and enabling it restores full health at once.
        if(option.equals("Infinite HP")){
            if(ViewGameplay.player == null)
                value = false;
            Player.isBossMode = value;
            if(value && ViewGameplay.player != null){
                ViewGameplay.player.resetHealth();
            }
            return;
        }
        if(option.equals("Bitmap debug")){
            Bitmap2.setDrawOutlines(value);
            return;
        }
        if(option.equals("Entity names")){
            entityNames = value;
            return;
        }
        if(option.equals("Infinite Jumps")){
            Player.isJumpBlocked = value;
            return ;
        }
        if(option.equals("FPS")){
            DebugStats.showFps = value;
            return ;
        }
        // Turning recording off with a non-empty log writes the log out; turning it on, or off
        // with an empty log, only sets the flag.
        if(option.equals("Record Player Position")){
            recordPlayerPosition= value;
            if((!value) && positionLog.size()>0){
                Calendar cal = Calendar.getInstance();
                // The timestamp in the file name is 12-hour time with an AM/PM marker, then day
                // and abbreviated month. Fields are separated by hyphens, since colons are not
                // allowed in file names on the C: drive path used here.
                SimpleDateFormat format = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
                FileHandle playerLog = Gdx.files.absolute("C:/Users/DevUser/Desktop/debug/playerPosition_"+format.format(cal.getTime())+".csv");
                String data = "Event,Params\n";
                for(int i=0;i<positionLog.size();i++){
                    Position pos = (Position) positionLog.getItem(i);
                    // Each row has an empty Event column, and Params is quoted so the comma inside
                    // the coordinate pair stays in one CSV field. A position whose coordinates
                    // print as 3 and 7 gives "","{:(3, 7)}".
                    data += "\"\",\"{:("+pos.x+", "+pos.y+")}\"\n";
                }

                // false overwrites any file of the same name rather than appending; clearing
                // afterwards makes the next recording start from an empty log.
                playerLog.writeString(data,false);
                positionLog.clearItems();
            }
        }

    }

    public static void toggleShowGrid() {
        showGrid = !showGrid;
    }

    /**
     * Called once per update; a null debugNames means nothing was registered yet, so it returns.
     * Active items update in key order, and while recording, a new Position built from the player
     * position is appended.
     */
    public static void updateDebugItems() {
        if (active && topLevelDebug) {
            if (debugNames == null)
                return;
            ToggleComponent tc;
            for (int i = 0; i < debugNames.length; i++) {
                tc = (ToggleComponent) (debugItems.getValue(debugNames[i] + ""));

                if (tc.active)
                    tc.update();
            }
            if(recordPlayerPosition && ViewGameplay.player!= null) {
                positionLog.addItem(new Position(ViewGameplay.player.position));
            }
        }
    }

    /**
     * Same as sendItemCommand with an empty command.
     */
    public static void activateItem(String _itemName) {
        if (!active)
            return;
        sendItemCommand(_itemName, "");
    }

    public static void sendItemCommand(String _itemName, String command) {
        if (!active)
            return;
        // Looks the component up by its exact registered name, so the string must match the one
        // passed to addDebugItem or registerDebugItem.
        ToggleComponent component = (ToggleComponent) (debugItems.getValue(_itemName));
        component.activate(command);
    }

    /**
     * A duplicate name only logs an info line, and put then replaces the earlier component. Unlike
     * registerDebugItem, the component is activated immediately with an empty command.
     */
    public static void addDebugItem(String name , ToggleComponent component) {
        if (!active)
            return;

        if (debugItems.hasKey(name))
            logInfo("Debug With Name " + name + " already exists");
        debugItems.put(name, component);
        component.activate("");

        debugNames = debugItems.getKeys();
    }

    /**
     * Registers without activating, so the component stays off until a command or a replayed saved
     * flag turns it on.
     */
    public static void registerDebugItem(String name , ToggleComponent component){
        if (!active)
            return;

        if (debugItems.hasKey(name))
            logInfo("Debug With Name " + name + " already exists");
        debugItems.put(name, component);

        debugNames = debugItems.getKeys();
    }


    /**
     * Counterpart of sendItemCommand that calls deactivate instead of activate.
     */
    public static void sendItemCommandQuietly(String _itemName, String command) {
        if (!active)
            return;
        ToggleComponent component = (ToggleComponent) (debugItems.getValue(_itemName));
        component.deactivate(command);
    }

    /**
     * Levels are single bits from 1 to 128. Any other value, including a combination such as 3,
     * returns null, which log then joins as the text "null".
     */
    public static String getLevelPrefix(short level) {

        if (level == 1)
            return "[INFO] ";
        if (level == 2)
            return "[WARNING] ";
        if (level == 4)
            return "[ERROR] ";
        if (level == 8)
            return "[CAMERA] ";
        if (level == 16)
            return "[FILE SIZE WARNING] ";
        if (level == 32)
            return "[SOUND] ";
        if (level == 64)
            return "[ENGINE] ";
        if (level == 128)
            return "[AD_MANAGER] ";

        return null;
    }

    /**
     * Lazily creates the single instance. The first call also replaces debugItems with an empty
     * map, so it must run before components are registered; debugNames is not reset here.
     */
    public static DebugManager getInstance() {
        if (instance == null) {
            instance = new DebugManager();
            debugItems = new ObjectMap();
        }
        return instance;
    }

    public static void resetLogMask() {

        getInstance();
        // 0xFF sets the low eight bits, enabling every level that getLevelPrefix knows.
        logMask = 0xFF;
    }

    public static void start() {

        // active must be set first, because addDebugItem and registerDebugItem return early while
        // it is false.
        active = true;
        setTopLevelDebug( true );
        collisionsAndPaths = true;

        addDebugItem("Speed Controller", DebugOverlay.getInstance());
        // On Android the stats item is added here and again below, which logs a duplicate and
        // activates it twice. Elsewhere only its instance is created here, before the later add.
        if(PlatformService.isAndroid())
        addDebugItem("Display All Attributes", DebugStats.getInstance());
        else
        DebugStats.getInstance();
        registerDebugItem("Gestures", CheatCodeHandler.getInstance());
        addDebugItem("Logger", ConsoleLog.getInstance());
        addDebugItem("Ruler", LinePreview.getInstance());
        registerDebugItem("Relation Viewer (P)" , RelationsOverlay.getInstance());
        addDebugItem("Free Scroller", PositionRecorder.getInstance());
        addDebugItem("Screen Recorder", ScreenRecorder.getInstance());
        addDebugItem("Display All Attributes", DebugStats.getInstance());

        // These defaults, like collisionsAndPaths above, are overridden by the saved flags
        // replayed next. With nothing stored, loadFlag returns false, so FPS and collisions end up
        // off.
        DebugStats.showFps = true;
        ConsoleLog.setVisible(true);

        // Each option has its own try, so one failing apply does not stop the remaining options
        // from being restored.
        for(int i=0;i<optionNames.length;i++){
            boolean value = loadFlag(optionNames[i]);
            try {
                applyOption(optionNames[i], value);
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        // Runs after the replay so the logger is on even when its saved flag turned it off.
        activateItem("Logger");

        // Set again after the replay, because a saved false for "Top Level Debug (9)" would
        // otherwise leave it off.
        setTopLevelDebug( true );
        topLevelDebug = true;
    }

    /**
     * Reads the current state behind each applyOption name; component options report that
     * component's active field. Unknown names log a warning at level 2 and return false.
     */
    public static boolean isDebugActivated(String option ){

        if(option.equals("Collisions And Paths (C)"))
        {
            return collisionsAndPaths;
        }
        if(option.equals("Show Grid (G)"))
        {
            return showGrid;
        }

        if(option.equals("Relation Viewer (P)"))
        {
            return RelationsOverlay.getInstance().active;

        }
        if(option.equals("Free Scroller"))
        {
            return PositionRecorder.getInstance().active;

        }
        if(option.equals("Logger"))
        {
            return ConsoleLog.getInstance().active;

        }
        if(option.equals("Gestures"))
        {
            return CheatCodeHandler.getInstance().active;

        }
        if(option.equals("Ruler"))
        {
            return LinePreview.getInstance().active;

        }
        if(option.equals("Screen Recorder"))
        {
            return ScreenRecorder.getInstance().active;

        }
        if(option.equals("Speed Controller"))
        {
            return DebugOverlay.getInstance().active;

        }
        if(option.equals("Display Performance Attributes") )
        {
            return DebugStats.showCounters;

        }
        if(option.equals("Display Gameplay Attributes"))
        {
            return DebugStats.showValues;
        }
        if(option.equals("Top Level Debug (9)"))
        {
            return topLevelDebug;
        }
        if(option.equals("Decoration Transparent"))
        {
            return transparentDecorations;
        }

        if(option.equals("Infinite HP")){
            return Player.isBossMode;

        }
        if(option.equals("Bitmap debug")){
            return Bitmap2.drawOutlines;

        }
        if(option.equals("Entity names")){
            return entityNames;
        }
        if(option.equals("Infinite Jumps")){
            return Player.isJumpBlocked;

        }
        if(option.equals("FPS")){
            return DebugStats.showFps;

        }
        if(option.equals("Record Player Position")){
            return recordPlayerPosition;
        }

        log("Debug.isDebugActivated - str not found: "+option, (short) 2);
        return false;
    }

    /**
     * Draws each active component in key order with a fixed 1.0f argument. debugNames must already
     * be set, since there is no null check.
     */
    public static void render(PolygonSpriteBatch polygonSpriteBatch) {

        if(!active||!topLevelDebug)
            return;

            for(int i=0;i< debugNames.length;i++) {
                ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
                if (tc.active)
                    tc.render(polygonSpriteBatch , 1.0f);
            }
    }

    public static void logInfo(String str) {
        log(str, (short) 1);
    }

    /**
     * Prints only when the level's bit is set in logMask. With mask 0xFF and level 2, 0xFF & 2 is
     * 2, so the warning prints; with mask 0 nothing does.
     */
    public static void log(String str, short level) {

        if ((logMask & level) != 0)
            ConsoleLog.getInstance().log(getLevelPrefix(level) + str);
    }

    /**
     * The banner lines go to the console log at error level, but the stack trace itself goes
     * through printStackTrace to standard error, not to ConsoleLog.
     */
    public static void logException(String TAG, Exception e) {
        log("=========================Exception==============================", (short) 4);
        log("TAG:\t" + TAG, (short) 4);
        log("EXCEPTION:\t" + e, (short) 4);
        log("STACK_TRACE:\t", (short) 4);

        e.printStackTrace();

        log("====================================================================", (short) 4);
    }

    /**
     * Same layout as logException but accepts any Throwable, including Errors.
     */
    public static void logThrowable(String TAG, Throwable t) {
        log("=========================Exception==============================", (short) 4);
        log("TAG:\t" + TAG, (short) 4);
        log("EXCEPTION:\t" + t, (short) 4);
        log("STACK_TRACE:\t", (short) 4);

        t.printStackTrace();

        log("====================================================================", (short) 4);
    }

    /**
     * Keys are stored with a "debug_" prefix, and a missing key reads as "false". parseBoolean
     * treats anything other than "true", in any letter case, as false.
     */
    public static boolean loadFlag(String key){
        return Boolean.parseBoolean(PersistentStorage.read("debug_"+key,"false"));
    }

    /**
     * Stores the value as the string "true" or "false", which loadFlag reads back under the same
     * prefixed key.
     */
    public static void saveFlag(String key , boolean value){
        PersistentStorage.save("debug_"+key,value+"");
    }

    public static void setTopLevelDebug(boolean newValue) {
        topLevelDebug = newValue;
    }

    public static void setCollisionsAndPaths(boolean newValue) {
        collisionsAndPaths = newValue;
    }

    /**
     * The dispatch methods are instance methods but use only static state; each forwards to every
     * active component in key order.
     */
    public void dispatchText(String str) {

        if(!active||!topLevelDebug)
            return;
        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.onTextInput(str);
        }
    }

    public void dispatchKey(int keyCode) {
        if(!active||!topLevelDebug)
            return;
        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.onKey(keyCode);
        }
    }

    public void dispatchTouch(int x, int y) {

        if(!active||!topLevelDebug)
            return;
        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.onTouch(x,y);
        }
    }


    /**
     * Key code 112 is handled before the topLevelDebug gate so it can switch debug back on;
     * everything after it needs the gate open.
     */
    public void onKeyPressed(int keycode) {
        if (!active)
            return;

        if (keycode == 112)
            topLevelDebug = !topLevelDebug;

        if (!topLevelDebug)
            return;

        switch (keycode) {
            case 156:
                toggleShowGrid();
                break;
            case 172:
                // The canvas is cast to ViewGameplay only when its id is 500, per the inline
                // comment.
                if(GameManager.currentCanvas.id==500) //id of ViewGameplay
                 ((ViewGameplay)GameManager.currentCanvas).onLevelRetry();
                break;
            case 165:
                ((ToggleComponent) (debugItems.getValue("Relation Viewer (P)"))).toggle("");
                break;
            case 173:
                Bitmap2.setDrawOutlines(!Bitmap2.drawOutlines);
                break;
            case 152:
                toggleCollisionsAndPaths();
                break;
            case 167:
                ViewGameplay.requestTransition(1);
                break;
            case 169:
                ViewGameplay.requestTransition(2);
                break;
            case 174:
                ViewGameplay.requestTransition(4);
                break;
        }

        // The camera manager and the active components see every key, whether or not the switch
        // above handled it.
        CamManager.onKeyPressed(keycode);

        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));

            if (tc.active)
                tc.keyPressed(keycode);
        }

    }

    /**
     * Unlike onKeyPressed, no key bypasses the topLevelDebug gate on release.
     */
    public void onKeyReleased(int keycode) {

        if(!active||!topLevelDebug)
            return;

        CamManager.releaseKey(keycode);

        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));

            if (tc.active)
                tc.keyReleased(keycode);
        }
    }

    /**
     * With topLevelDebug off, only "Display All Attributes" is drawn, so stats stay visible. With
     * it on, the loop skips the screen recorder, which is drawn once after the others.
     */
    public void renderOverlay(PolygonSpriteBatch polygonSpriteBatch) {
        if(!active)
            return;

        if(topLevelDebug)
        {
            for(int i=0;i< debugNames.length;i++){
                if("Screen Recorder".equals(debugNames[i]))
                    continue;

                ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));

                if(tc.active)
                    tc.renderOverlay(polygonSpriteBatch);
            }

            // The screen recorder is drawn last so it sits above the other overlays
            ToggleComponent tc = (ToggleComponent)(debugItems.getValue("Screen Recorder"));

            if(tc!=null)
                if(tc.active)
                    tc.renderOverlay(polygonSpriteBatch);
        }
        else {
            ToggleComponent tc = (ToggleComponent)(debugItems.getValue("Display All Attributes"));

            if(tc!=null)
                if(tc.active)
                    tc.renderOverlay(polygonSpriteBatch);
        }
    }

    /**
     * The touch handlers pass the finger index through unchanged to each active component.
     */
    public void dispatchTouchDown(int x, int y, int touchedFingerIndex) {
        if(!active||!topLevelDebug)
            return;

        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.pointerPressed(x,y, touchedFingerIndex);
        }
    }

    public void dispatchTouchDragged(int x, int y, int touchedFingerIndex) {
        if(!active||!topLevelDebug)
            return;

        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.pointerDragged(x,y, touchedFingerIndex);
        }
    }

    public void dispatchTouchUp(int x, int y, int touchedFingerIndex) {

        if(!active||!topLevelDebug)
            return;

        for(int i=0;i< debugNames.length;i++) {
            ToggleComponent tc = (ToggleComponent) (debugItems.getValue(debugNames[i]+""));
            if (tc.active)
                tc.pointerReleased(x,y, touchedFingerIndex);
        }
    }
}
