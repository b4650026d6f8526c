/*
 * Base class for a screen-level view: subclasses supply update, rendering, input and lifecycle
 * hooks, while the base keeps child view lists, a busy flag and analytics reporting. Every
 * constructor makes the new instance the global Game.activeView. The named constructors also log a
 * "GameView" analytics event carrying the view name, a screen name and the player's fruit count.
 * Sub views are attached with addSubView, detached with removeSubView and read through
 * getSubViews, while most touch, key and text handlers are left abstract or empty for subclasses.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.ext_gamemanager.assetbundles.GameViewInterface;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public abstract class GameView implements GameViewInterface {
    public int index;
    public boolean isActive = false;
    public String viewName = "";
    /**
     * Cleared by resetBusy in this class; nothing here sets it, so raising it is left to
     * subclasses.
     */
    public boolean busy = false;
    public ArrayList pendingViews = new ArrayList();
    public ArrayList activeViews = new ArrayList();
    public ArrayList subViews = new ArrayList();
    public GameView parentView;

    public static void prepare() {

    }

    public GameView() {
        // Any view that is built, even one not yet shown, becomes Game.activeView at once.
        Game.activeView = this;
    }
    
    public GameView(String viewName) {
        Game.activeView = this;
        this.viewName = viewName;
        // When only a view name is given, the screen name is logged as the fixed text "NA".
        sendViewAnalytics(viewName,"NA", PlayerBackpack.getFruitCount());
    }
    
    public GameView(String viewName, String screenName) {
        Game.activeView = this;
        this.viewName = viewName;
        sendViewAnalytics(viewName, screenName,PlayerBackpack.getFruitCount());
    }

    public void onShow() {

    }
    public void onHide() {

    }

    /**
     * Called when a full-screen ad starts over this view.
     */
    public void onAdShown() {

    }

    public void removeSubView(GuiSubGameView subGameView) {
        subViews.remove(subGameView);
    }


    public abstract void update();

    public abstract void renderSprites(PolygonSpriteBatch spriteBatch, float layerDepth);

    public abstract void render3D(ModelBatch modelBatch);

    public abstract void renderOverlay(PolygonSpriteBatch spriteBatch);

    @Override
    public abstract void deallocate();

    public void onTouchDown(int x, int  y, int button) {}
    public abstract void onTouchUp(int x, int  y, int button);
    public abstract void onTouchDragged(int x, int  y, int button);

    public void onTouchStart(int x, int y, int button) {

    }

    public abstract void onResize(int width, int height);

    public void resetBusy() {
        if (!busy) {
            return;
        }
        busy = false;

    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public abstract void onEnter();

    public abstract void handleCommand(String cmd);

    public abstract void handleEvent(String event);

    public abstract void handleText(String text);

    public abstract void handleKey(int key);

    public void onBackPressed() {

    }

    public abstract void onKeyDown(int keyCode);

    public abstract void onKeyUp(int keyCode);
    
    public void addSubView(GuiSubGameView subGameView) {
        subViews.add(subGameView);
    }

    /**
     * Base value of -1; subclasses that have an id override this.
     */
    public int getDefaultId() {
        return -1;
    }

    public ArrayList getSubViews() {
        return subViews;
    }

    public abstract void onResume();

    public abstract void updateView();

    /**
     * Base layer value of -1 unless a subclass overrides it.
     */
    public int getLayer() {
        return -1;
    }
    /**
     * Builds a string map of view name, screen name and currency, where currency is turned into
     * text with +"" so 12.0f becomes "12.0". It is logged as a "GameView" event, with the false
     * flag passed as is. Any exception is printed and swallowed, so an analytics failure cannot
     * abort the constructor that calls this.
     */
    public void sendViewAnalytics(String viewName, String screenName, float currency){
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("ViewName",viewName);
            dictionaryKeyValue.put("ScreenName",screenName);
            dictionaryKeyValue.put("currency",currency+"");
            GameGDX.logAnalyticsEvent("GameView",dictionaryKeyValue,false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Logs a "HomePressed" event with the view name under "place", a fixed "NA" screen and the
     * current fruit count; failures are printed and ignored.
     */
    public void onHomePressed(){
        try {
            DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("place",viewName);
            dictionaryKeyValue.put("ScreenName","NA");
            dictionaryKeyValue.put("currency",PlayerBackpack.getFruitCount()+"");
            GameGDX.logAnalyticsEvent("HomePressed",dictionaryKeyValue,false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
