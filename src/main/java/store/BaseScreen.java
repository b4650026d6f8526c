/*
 * Abstract base for store screens: subclasses supply lifecycle, input, drawing and update, while
 * the base tracks one active pointer, the last touch x and the accumulated drag distance used to
 * scroll a horizontal row of SpineEntity buttons. A static atlas and skeleton data are shared by
 * every screen, loaded once by loadSharedAssets and released by disposeSharedAtlas or dropped by
 * clearShared.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.GameAssets;

import app.util.AnimationListener;

public abstract class BaseScreen implements AnimationListener
{
    public final View2 term;
    public String screenName;
    public int screenId;
    /**
     * -999 means no pointer is tracked; lastTouchPosition is the x of the previous touch event and
     * dragDistance sums the absolute per-event offsets.
     */
    public int activePointerId =-999,lastTouchPosition,dragDistance;
    public static TextureAtlas sharedAtlas;
    public static SkeletonData sharedSkeletonData;
    /**
     * This is the shift applied to every button in the current call, not a total position, since
     * each call translates the buttons again.
     */
    public float scrollOffset = 0;
    public boolean disposed=false;

    public BaseScreen(int screenId, View2 term)
    {
        this.screenId=screenId;
        this.term=term;
    }

    public void dispose()
    {
        if(disposed) return;

        disposed=false;
    }

    public static void disposeSharedAtlas()
    {
        if(sharedAtlas != null)
        {
            sharedAtlas.a();
        }
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    public void scrollButtons(SpineEntity[] buttons, float smoothness)
    {
        // A non-null array must hold at least one button, because buttons[0] is read next.
        if(buttons==null) return;
        // The first button's left edge right of x=30 pulls the row left, the last button's right
        // edge left of x=770 pushes it right, and otherwise the offset decays. With smoothness 0.1
        // and a left edge at 80, lerp(0, -50, 0.1) gives -5; the int cast turns gaps under 10 px
        // into 0.
        if(buttons[0].getLeft() + scrollOffset > 30)
        {
            //offset button to align 1st button to x=30
            scrollOffset = (int)GeometryUtils.lerp(0, -buttons[0].getLeft() + 30, smoothness);
        }
        else if(buttons[buttons.length -1].getRight() + scrollOffset < 770)
        {
            scrollOffset = (int)GeometryUtils.lerp(0, 770 - buttons[buttons.length -1].getRight(), smoothness);
        }
        else
        {
            // Inside the bounds, leftover drag offset shrinks by 1% per call.
            scrollOffset = GeometryUtils.lerp(scrollOffset, 0, 0.01f);
        }

        for(SpineEntity button : buttons)
        {
            button.translate(scrollOffset, 0);
        }
    }

    public static void clearShared()
    {
        sharedAtlas = null;
        sharedSkeletonData = null;
    }

    public abstract void unloadAssets();

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void hideAll();

    public abstract void draw(PolygonSpriteBatch spriteBatch);

    public abstract void onDrag(int id, int x, int y);

    public abstract void onTouchDown(int id, int x, int y);

    public abstract void onTouchUp(int id, int x, int y);

    public void onShow() {/*no need implement if no use.*/}

    public abstract void onPause();

    public void render(PolygonSpriteBatch spriteBatch) {
        draw(spriteBatch);
    }

    public abstract void update();

    public void scrollByDrag(int x, int y, SpineEntity[] buttons) {
        // Smooths the x movement since the previous event: offset 0 and a 20 px move give 10.
        // Offsets above 100 skip translation and drag accounting.
        scrollOffset = GeometryUtils.lerp(scrollOffset, x - lastTouchPosition, .5f);
        lastTouchPosition = x;
        if(scrollOffset > 100) return;
        // The summed distance lets a subclass tell a drag from a tap on touch up.
        dragDistance += (int) Math.abs(scrollOffset);
        for(SpineEntity button : buttons)
        {
            button.translate(scrollOffset, 0);
        }
    }

    @Override
    public String toString() {
        return "Screen: " + screenId;
    }

    /**
     * Staggers delays only: 50 for the first button, 100 for the second, and so on; positions are
     * untouched.
     */
    public static void layoutButtons(SpineEntity[] buttons) {
        int delay = 50;
        for(int i = 0; i < buttons.length; i ++){
            buttons[i].delayTimer = delay;
            delay+=50;
        }
    }

    public static void loadShared()
    {
        loadSharedAssets();
    }

    /**
     * Loads only while sharedAtlas is null, so repeated calls reuse the first load until
     * disposeSharedAtlas or clearShared clears it.
     */
    public static void loadSharedAssets()
    {
        if(sharedAtlas == null)
        {
            sharedAtlas = GameAssets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(sharedAtlas);
            json.f(1.0f);
            sharedSkeletonData = json.d(Gdx.e.a("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
        }
    }
}
