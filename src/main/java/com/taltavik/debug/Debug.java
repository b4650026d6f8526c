/*
 * Runs a global debug layer from static state: a dictionary of named DebugView panels, a top-level
 * on/off switch, feature flags spread across Player, Bitmap and DebugScreenDisplay, and a bit mask
 * that filters log output. enableDebug must set initialized before it registers the panels,
 * because almost every method returns at once until that flag is set. It then restores each option
 * from storage through setDebugOption. The instance methods pass touch, key, scroll, pointer and
 * text input to each active panel in viewKeys order, and the render methods draw the active
 * panels. setDebugOption and isDebugActivated match the same label strings, one to write each
 * option and one to read it back.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Debug {
	/**
	 * Master switch for the panels: when false, input dispatch, updateDebug and renderViews do
	 * nothing, and renderScreen draws only the "Display All Attributes" panel.
	 */
	public static boolean topLevelEnabled;

	/**
	 * Maps a display name to its DebugView; getInstance replaces this dictionary when it first
	 * creates the singleton, so panels registered before that first call are lost.
	 */
	public static DictionaryKeyValue views = new DictionaryKeyValue();
	/**
	 * Bit set tested by logLevel; init sets 255, which covers all eight single-bit levels from 1
	 * to 128 that getLogPrefix names.
	 */
	public static short logMask;
	public boolean active = false;

	public static Debug instance;
	public static boolean initialized;
	public static boolean showGrid = false;
	public static boolean collisionsAndPaths = false;
	public static boolean debugOverlayVisible = false;

	public static void setCollisionsAndPaths(boolean value){
		collisionsAndPaths = value;
	}

	public static void toggleCollisionsAndPaths(){
		Debug.setCollisionsAndPaths(!Debug.collisionsAndPaths);
	}

	/**
	 * The name must equal one of the label strings exactly; an unknown name changes nothing. Panel
	 * options are switched through setViewInfo (activate) or setViewMessage (deactivate) with
	 * empty text, and both do nothing until initialized is set.
	 */
	public static void setDebugOption(String name,boolean value){
		if(name.equals("Collisions And Paths (C)")){
			setCollisionsAndPaths(value);
		}else if(name .equals("Show Grid (G)")){
			showGrid = value;
		}else if(name.equals("Relation Viewer (P)")){
			if(value == false){
				setViewMessage("Relation Viewer (P)", "");
			}else{
				setViewInfo("Relation Viewer (P)", "");
			}

		}
		else if(name.equals("Free Scroller")){
			if(value == false){
				setViewMessage("Free Scroller", "");
			}else{
				setViewInfo("Free Scroller", "");
			}

		}
		else if(name.equals("Logger")){
			if(value == false){
				setViewMessage("Logger", "");
			}else{
				setViewInfo("Logger", "");
			}
		}
		else if(name.equals("Gestures")){
			if(value == false){
				setViewMessage("Gestures", "");
			}else{
				setViewInfo("Gestures", "");
			}
		}
		else if(name.equals("Ruler")){
			if(value == false){
				setViewMessage("Ruler", "");
			}else{
				setViewInfo("Ruler", "");
			}
		}
		else if(name.equals("Screen Recorder")){
			if(value == false){
				setViewMessage("Screen Recorder", "");
			}else{
				setViewInfo("Screen Recorder", "");
			}
		}
		else if(name.equals("Speed Controller")){
			if(value == false){
				setViewMessage("Speed Controller", "");
			}else{
				setViewInfo("Speed Controller", "");
			}
		}
		else if(name.equals("Display Performance Attributes")){
			if(value == false){
				DebugScreenDisplay.showStatValues = false;
			}else{
				DebugScreenDisplay.showStatValues = true;
			}

		}
		else if(name.equals("Display Gameplay Attributes")){
			if(value == false){
				DebugScreenDisplay.showDisplayValues = false;
			}else{
				DebugScreenDisplay.showDisplayValues = true;
			}

		}

		else if(name.equals("Top Level Debug (9)")){
			Debug.topLevelEnabled = value;
		}
		else if(name.equals("Decoration Transparent")){
			decorationTransparent = value;
		}
		else if(name.equals("Infinite HP")){
			// Infinite HP is forced off while no player exists, so Player.infiniteHP stays false;
			// turning it on with a player present also refills health.
			if(ViewGameplay.player == null){
				value = false;
			}
			Player.infiniteHP = value;
			if(value && ViewGameplay.player != null){
				ViewGameplay.player.restoreHealth();
			}
		}
		else if(name.equals("Bitmap debug")){
			Bitmap.setDebugBounds(value);
		}
		else if(name.equals("Entity names")){
			Debug.entityNames = value;
		}
		else if(name.equals("Infinite Jumps")){
			Player.infiniteJumps = value;
		}
		else if(name.equals("FPS")){
			DebugScreenDisplay.showFps = value;
		}
		else if(name.equals("Record Player Point")){
			Debug.recordingPlayerPosition = value;
			// Turning recording off with points collected writes them out as CSV. The file name
			// carries a 12-hour time stamp with hyphens in place of colons, followed by day and
			// month.
			if(value == false && Debug.playerPositions.size() > 0){
				Calendar cal = Calendar.getInstance();
				DateFormat dateFormat = new SimpleDateFormat("hh-mm-ss a (dd-MMM)");
				FileHandle playerPositionsCSV =  Gdx.files.absolute("C:/Users/devuser/Desktop/debug/playerPosition_" + dateFormat.format(cal.getTime()) +  ".csv");
				String content = "Event,Params\n";
				for(int i = 0 ; i<Debug.playerPositions.size() ; i++){
					Point p = (Point)Debug.playerPositions.get(i);
					// Each point becomes one row with an empty quoted first column; a point at x
					// 12.5, y 40.5 gives {:(12.5, 40.5)} quoted in the second column.
					content += "\"\",\"{:(" + p.x + ", " + p.y + ")}\"\n"; 
				}
				// false overwrites rather than appends, and the list is cleared afterwards so the
				// next recording starts empty.
				playerPositionsCSV.writeString(content, false);
				Debug.playerPositions.clear();
			}
		}
	}

	public static void toggleShowGrid()
	{
		Debug.showGrid = !Debug.showGrid;
	}

	/**
	 * Goes through setViewInfo, so clearing a panel also activates it with empty info.
	 */
	public static void clearView(String viewName){
		if(!initialized)
			return;
		
		setViewInfo(viewName, "");
	}
	public static void updateDebug() {
		if(!initialized)
			return;

		// viewKeys is null until the first panel is registered, so the per-frame update checks for
		// it.
		if (topLevelEnabled && viewKeys != null) {

			for (int i = 0; i < viewKeys.length; i++) {
				final String key = "" + viewKeys[i];
				DebugView view = (DebugView)views.get(key);
				if(view.active){
					view.update();
				}
			}

			// Adds one copy of the player's position per call while recording and the top-level
			// switch is on.
			if(recordingPlayerPosition && ViewGameplay.player != null){
				Debug.playerPositions.add(new Point(ViewGameplay.player.position));
			}
		}
	}

	/**
	 * Snapshot of the dictionary keys, rebuilt after every put in addDebugView and registerView;
	 * each dispatch loop walks it and looks each panel up by the key's string form.
	 */
	public static Object[] viewKeys;
	/**
	 * Reads back the live state behind each label that setDebugOption writes; a name with no
	 * branch logs a warning at mask 2 and returns false.
	 */
	public static boolean isDebugActivated(String name){
		if(name.equals("Collisions And Paths (C)")){
			return Debug.collisionsAndPaths;
		}else if(name.equals("Show Grid (G)")){
			return Debug.showGrid;
		}else if(name.equals("Relation Viewer (P)")){

			return DebugEntityRelation.getInstance().active;
		}
		else if(name.equals("Free Scroller")){
			return DebugFreeScroller.getInstance().active;
		}
		else if(name.equals("Logger")){
			return DebugLogger.getInstance().active;
		}
		else if(name.equals("Gestures")){
			return DebugGesturesDetector.getInstance().active;
		}
		else if(name.equals("Ruler")){
			return DebugRuler.getInstance().active;
		}
		else if(name.equals("Screen Recorder")){
			return DebugScreenRecorder.getInstance().active;
		}
		else if(name.equals("Speed Controller")){

			return DebugSpeedController.getInstance().active;

		}
		else if(name.equals("Display Performance Attributes")){
			return DebugScreenDisplay.showStatValues;
		}
		else if(name.equals("Display Gameplay Attributes")){
			return DebugScreenDisplay.showDisplayValues;
		}
		else if(name.equals("Top Level Debug (9)")){
			return Debug.topLevelEnabled;
		}
		else if(name.equals("Decoration Transparent")){
			return Debug.decorationTransparent;
		}
		else if(name.equals("Infinite HP")){
			return Player.infiniteHP;
		}
		else if(name.equals("Bitmap debug")){
			return Bitmap.drawDebugBounds;
		}
		else if(name.equals("Entity names")){
			return Debug.entityNames;
		}
		else if(name.equals("Infinite Jumps")){
			return Player.infiniteJumps;
		}
		else if(name.equals("FPS")){
			return DebugScreenDisplay.showFps;
		}
		else if(name.equals("Record Player Point")){
			return Debug.recordingPlayerPosition;
		}
		else{
			logLevel("Debug.isDebugActivated - str not found: " + name, (short) 2);
		}
		return false;
	}

	public static boolean entityNames = false;
	public static boolean decorationTransparent = false;

	public static void setViewInfo(String viewName, String info) {
		if(!initialized)
			return;
		
		DebugView view = (DebugView)views.get(viewName);
		view.activate(info);
	}

	/**
	 * Like registerView, this logs and then overwrites an existing name; it also activates the
	 * panel at once with empty info.
	 */
	public static void addDebugView(String viewName, DebugView view) {
		if(!initialized)
			return;
		
		if (views.containsKey(viewName)) {
			log("Debug With Name " + viewName + " already exists");
		}
		views.put(viewName, view);
		view.activate("");
		viewKeys = views.keysArray();
	}

	/**
	 * Registers the panel without activating it, so it stays in its current state until an option
	 * or key turns it on.
	 */
	public static void registerView(String viewName, DebugView view) {
		if(!initialized)
			return;
		
		if (views.containsKey(viewName)) {
			log("Debug With Name " + viewName + " already exists");
		}
		views.put(viewName, view);
		viewKeys = views.keysArray();
	}

	public static void setViewMessage(String viewName, String msg) {
		if(!initialized)
			return;
		
		DebugView view = (DebugView)views.get(viewName);
		view.deactivate(msg);
	}

	/**
	 * Only the eight single-bit values have a prefix; any other value, such as 3, returns null.
	 */
	public static String getLogPrefix(short level) {
		switch (level) {
		case 1:
			return "[INFO] ";

		case 2:
			return "[WARNING] ";

		case 4:
			return "[ERROR] ";

		case 8:
			return "[CAMERA] ";

		case 16:
			return "[FILE SIZE WARNING] ";

		case 32:
			return "[SOUND] ";

		case 64:
			return "[ENGINE] ";

		case 128:
			return "[AD_MANAGER] ";

		default:
			return null;
		}
	}

	public static Debug getInstance() {
		if (instance == null) {
			instance = new Debug();
			views = new DictionaryKeyValue();
		}
		return instance;
	}

	/**
	 * Creates the singleton, and with it a fresh views dictionary, so it has to run before
	 * enableDebug registers panels.
	 */
	public static void init() {
		Debug.getInstance();
		// enable every log level
		logMask = 255;
	}

	public static final String[] debugOptionNames = { "Free Scroller", "Gestures", "Logger", "Relation Viewer (P)", "Ruler", "Display All Attributes", "Display Performance Attributes", "Display Gameplay Attributes",  "Screen Recorder", "Collisions And Paths (C)", "Show Grid (G)", "Speed Controller", "Top Level Debug (9)", "Decoration Transparent", "Infinite HP", "Bitmap debug", "Entity names", "Infinite Jumps", "FPS" };
	public static ArrayList playerPositions = new ArrayList();
	public static boolean recordingPlayerPosition = false;

	/**
	 * initialized is set first because addDebugView, registerView and the view setters called
	 * below return early without it.
	 */
	public static void enableDebug() {
		initialized = true;
		setDebugEnabled(true);
		collisionsAndPaths = true;

		addDebugView("Speed Controller", DebugSpeedController.getInstance());
		if(PlatformService.isAndroid()){
			addDebugView("Display All Attributes", DebugScreenDisplay.getInstance());
		}else{
			DebugScreenDisplay.getInstance();
		}
		// Gestures and Relation Viewer are only registered, so they start inactive unless their
		// restored flag turns them on.
		registerView("Gestures",DebugGesturesDetector.getInstance());
		addDebugView("Logger", DebugLogger.getInstance());
		addDebugView("Ruler", DebugRuler.getInstance());
		registerView("Relation Viewer (P)",DebugEntityRelation.getInstance());
		addDebugView("Free Scroller", DebugFreeScroller.getInstance());
		addDebugView("Screen Recorder", DebugScreenRecorder.getInstance());
		addDebugView("Display All Attributes", DebugScreenDisplay.getInstance());

		DebugScreenDisplay.showFps = true;
		DebugLogger.setStackTraceEnabled(true);

		// Applies each flag saved by saveDebugFlag; each call is wrapped so an exception in one
		// option does not stop the rest from being restored.
		for(int i = 0 ; i<debugOptionNames.length ;i++){
			final boolean isActive = loadDebugFlag(debugOptionNames[i]);
			try {
				Debug.setDebugOption(debugOptionNames[i], isActive);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing goes through setViewInfo, so the Logger panel ends active with empty info.
		Debug.clearView("Logger");

		// Set after the restore loop, so the top-level switch ends on whatever was saved for "Top
		// Level Debug (9)".
		setDebugEnabled(true);
		topLevelEnabled= true;
	}


	/**
	 * Forwards the touch to each active panel in viewKeys order; the other input handlers follow
	 * the same pattern.
	 */
	public void onTouchDown(int pointerId, int x, int y) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.pointerPressed(pointerId, x, y);
			}
		}
	}

	public void onTouchDrag(int pointerId, int x, int y) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.pointerDragged(pointerId, x, y);
			}
		}
	}

	public void onTouchUp(int pointerId, int x, int y) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.pointerReleased(pointerId, x, y);
			}
		}
	}

	public void onKeyPressed(int keycode) {
		if(!initialized)
			return;
		
		// This key is tested before the top-level check, so it can turn the debug layer back on
		// after it was switched off.
		if (keycode == 112) {
			topLevelEnabled = !topLevelEnabled;
		}
		if (!topLevelEnabled)
			return;

		switch (keycode) {
		case 156:
			toggleShowGrid();
			break;

		case 152:
			toggleCollisionsAndPaths();
			break;

		case 165:
			((DebugView)views.get("Relation Viewer (P)")).toggle("");
			break;

		case 169:
			ViewGameplay.requestForm(2);
			break;

		case 167:
			ViewGameplay.requestForm(1);
			break;
			
		case 174:
			ViewGameplay.requestForm(4);
			break;

		case 173:
			Bitmap.setDebugBounds(!Bitmap.drawDebugBounds);
			break;

		case 172:
			// The cast to ViewGameplay is only reached when the current view's index is 500.
			if(GameManager.currentView.index == 500){
				((ViewGameplay)GameManager.currentView).onLevelComplete();
			}
			break;
		}
		// After the shortcuts, the camera controller and every active panel still receive the key,
		// including keys already handled above.
		CameraController.handleKeyCode(keycode);
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.keyPressed(keycode);
			}
		}
	}

	public void onKeyUp(int keycode) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.keyUp(keycode);
			}
		}
	}

	public void onScrollWheel(int scrollAmount) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		// The scroll amount is passed both to clearPendingKey and, as a key code, to each active
		// panel's keyReleased.
		CameraController.clearPendingKey(scrollAmount);
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.keyReleased(scrollAmount);
			}
		}
	}
	public void onPointerMove(int x, int y) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			final String key = "" + viewKeys[i];
			DebugView view = (DebugView)views.get(key);
			if(view.active){
				view.mouseMoved(x, y);
			}
		}
	}

	public void renderScreen(PolygonSpriteBatch pbg) {
		if(!initialized)
			return;
		
		// With the top-level switch off, only the "Display All Attributes" panel can still draw on
		// screen.
		if (!topLevelEnabled) {
			//DebugView is not drawn
			DebugView view = (DebugView)views.get("Display All Attributes");
			if(view != null){
				if(view.active){
					view.renderOnScreen(pbg);
				}
			}
			return;
		}


		for (int i = 0; i < viewKeys.length; i++) {
			// Screen Recorder is skipped in the loop and drawn after it, so its output lands on
			// top of every other panel.
			if("Screen Recorder".equals(viewKeys[i])){
				continue;
			}
			DebugView view = (DebugView)views.get("" + viewKeys[i]);
			if(view.active){
				view.renderOnScreen(pbg);
			}
		}

		DebugView view = (DebugView)views.get("Screen Recorder");
		if(view != null){
			if(view.active){
				view.renderOnScreen(pbg);
			}
		}

	}

	public static void renderViews(PolygonSpriteBatch pbg) {
		if(!initialized)
			return;
		
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			DebugView view = (DebugView)views.get("" + viewKeys[i]);
			if(view.active){
				// Panels are drawn at full opacity (1).
				view.render(pbg, 1);
			}
		}
	}

	public static void logFloat(float val, short mask) {
		logLevel("" + val, mask);
	}

	/**
	 * Default log at info level (mask 1).
	 * 
	 * @param message
	 */
	public static void log(String message) {
		logLevel(message, (short) 1);
	}

	public static void Log(String message) {
		log(message);
	}

	/**
	 * A message is logged only when its mask shares a bit with logMask: with logMask 255 and mask
	 * 4, 255 & 4 = 4, so "[ERROR] " plus the message goes to DebugLogger; with logMask 0 nothing
	 * is logged.
	 */
	public static void logLevel(String message, short mask) {
		if ((logMask & mask) != 0) {
			DebugLogger.getInstance().log(getLogPrefix(mask) + message);
		}
	}

	/**
	 * The banner lines pass through logLevel at mask 4, but printStackTrace always writes to
	 * standard error, whatever the mask.
	 */
	public static void logException(String TAG, Exception e) {
		logLevel("=========================Exception==============================", (short) 4);
		logLevel("TAG:\t" + TAG, (short) 4);
		logLevel("EXCEPTION:\t" + e, (short) 4);
		logLevel("STACK_TRACE:\t", (short) 4);
		e.printStackTrace();
		logLevel("====================================================================", (short) 4);
	}

	public static void logThrowable(String TAG, Throwable e) {
		logLevel("=========================Exception==============================", (short) 4);
		logLevel("TAG:\t" + TAG, (short) 4);
		logLevel("EXCEPTION:\t" + e, (short) 4);
		logLevel("STACK_TRACE:\t", (short) 4);
		e.printStackTrace();
		logLevel("====================================================================", (short) 4);
	}
	
	public static boolean loadDebugFlag(String key){
		// The key is "debug_" plus the option label; parseBoolean is true only for "true" in any
		// letter case, so a missing key reads as false.
		return Boolean.parseBoolean(Storage.getString("debug_" + key, "false"));
	}
	
	public static void saveDebugFlag(String key, boolean value)
	{
		// Uses the same "debug_" key scheme, so a value saved here is what enableDebug restores.
		Storage.putString("debug_" + key, value + "");
	}

	public static void setDebugEnabled(boolean b) {
		topLevelEnabled = b;
	}

	public void onTextInput(String c)
	{
		if(!initialized)
			return;
		if (!topLevelEnabled)
			return;
		for (int i = 0; i < viewKeys.length; i++) {
			DebugView view = (DebugView)views.get("" + viewKeys[i]);
			if(view.active){
				view.textInput(c);
			}
		}
	}
}
