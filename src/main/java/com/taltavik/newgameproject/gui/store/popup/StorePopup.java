/*
 * Base for store popups whose look and hit areas come from a Spine skeleton played through entry,
 * idle and exit animations. setState starts the animation for a state, and animationStateComplete
 * chains them: when entry finishes, a looping idle starts, and when exit finishes, the popup is
 * cleared through ViewStore.setPopup(null). draw, update and the pointer methods do the shared
 * work and then call the abstract hooks, so a subclass supplies only its content, input handling
 * and extra animation reactions. Subclasses must set skeleton and collision before draw, update or
 * updateSelection run, because those methods use the fields without null checks.
 */
package com.taltavik.newgameproject.gui.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.ButtonExtractor;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.newgameproject.ButtonSelector;
import com.taltavik.newgameproject.gui.store.ShopScreen;
import com.taltavik.newgameproject.gui.store.ViewStore;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public abstract class StorePopup implements AnimationEventListener {
    public int state;
    public boolean firstRun = true;
    /**
     * setState indexes this array by state, and animationStateComplete compares finished ids
     * against the same slots, so the order must stay in step with the state numbers.
     */
    public int[] animationIds = {
            PlatformService.getAnimationId("entry"),
            PlatformService.getAnimationId("idle"),
            PlatformService.getAnimationId("exit")
    };

    public SpineCollider collision;
    public SpineSkeleton skeleton;
    public ShopScreen shopScreen;
    public int popupId;
    public boolean disposing = false;


    public StorePopup(int popupId, ShopScreen shopScreen) {
        this.popupId = popupId;
        this.shopScreen = shopScreen;
        // Resetting firstPass and targeting buybox makes button selection pick up this popup's buy
        // boxes; setState(2) later points it back at boundingbox.
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetName("buybox");
    }


    private void playAnimation(int animId, boolean isLoop){
        skeleton.setAnimationLooped(animId, isLoop);
    }


    public void dispose() {
        // The disposing flag turns a nested call back into this method into a no-op, and nulling
        // each field afterwards makes any later call skip the dispose calls.
        if (disposing) return;
        disposing = true;
        if (shopScreen != null)
            shopScreen.dispose();
        shopScreen = null;
        if (skeleton != null)
            skeleton.dispose();
        skeleton = null;
        if (collision != null)
            collision.dispose();
        collision = null;
        disposing = false;
    }

    @Override
    public void animationEvent(int eventId, float floatValue, String stringValue) {
        onAnimationEvent(eventId, floatValue, stringValue);
    }

    @Override
    public void animationStateComplete(int stateId) {
        // Any id other than the three state animations goes to onAnimationComplete, so subclasses
        // only see their own animations finish.
        if(stateId == animationIds[0]){
            playAnimation(animationIds[1], true);
        } else if(stateId == animationIds[1]){
            // idle keeps looping, nothing to do
        } else if(stateId == animationIds[2]){
            ViewStore.setPopup(null);
        } else onAnimationComplete(stateId);
    }

    public void draw(PolygonSpriteBatch pbGlueGlobal) {
        // Content is drawn after the skeleton so it appears over it.
        SpineSkeleton.render(pbGlueGlobal, skeleton.skeleton);
        drawContent(pbGlueGlobal);
    }


    public void pointerDown(int x, int y, int pointer) {
        handlePointerDown(x, y, pointer);
    }

    public void pointerDragged(int x, int y, int pointer) {
        handlePointerDragged(x, y, pointer);
    }

    public void pointerUp(int x, int y, int pointer) {
        handlePointerUp(x, y, pointer);
    }


    public void onEnter() {
    }


    public void updateSelection() {
        ButtonExtractor.active = false;
        // Only the first call after construction passes true to registerSkeleton; every later call
        // passes false.
        if(firstRun) {
            ButtonSelector.registerSkeleton(skeleton.skeleton, true);
            firstRun = false;
        }
        else ButtonSelector.registerSkeleton(skeleton.skeleton, false);
    }

    public void setState(int state) {

        // The state is stored even when it is outside 0 to 2, but then no animation starts.
        this.state = state;
        // 0 = entry, 1 = idle, 2 = exit
        switch (state) {
            case 0:
                playAnimation(animationIds[state], false);
                break;
            case 1:
                playAnimation(animationIds[state], true);
                break;
            case 2:
                playAnimation(animationIds[state], false);
                ButtonExtractor.firstPass = true;
                ButtonSelector.setTargetName("boundingbox");
                break;
        }
    }

    public void update() {
        // The skeleton advances before the collision bounds are refreshed, so the bounds follow
        // this frame's pose.
        skeleton.update();
        collision.updateBounds();
        updateContent();

    }

    //Abstracts
    public abstract void onAnimationEvent(int eventId, float floatValue, String stringValue);

    public abstract void onAnimationComplete(int stateId);

    public abstract void drawContent(PolygonSpriteBatch pbGlueGlobal);

    public abstract void handlePointerDown(int x, int y, int pointer);

    public abstract void handlePointerDragged(int x, int y, int pointer);

    public abstract void handlePointerUp(int x, int y, int pointer);


    public abstract void updateContent();

    public abstract void onStateChanged(int state);
}
