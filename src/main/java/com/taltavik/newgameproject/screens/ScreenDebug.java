package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

/**
 * Paged list of debug toggles, where frame 1 marks a toggle as on. Changes stay on screen until
 * Confirm applies and saves them. Cancel leaves without applying.
 */
public class ScreenDebug extends Screen {

    public int pageCount, currentPage, pageStart;
    public float topLineY, bottomLineY;
    public final int itemsPerPage = 18;
    public boolean disposed = false;

    public ScreenDebug(int id, GameView view) {
        super(id, view);
        screenName = "ScreenDebug";
    }

    public final void updatePageCount() {
        // Ceiling division. 18 toggles give 1 page, and 20 give 18/18 rounded down to 1, plus 1
        // for the remainder, so 2.
        pageCount = debugToggles.size() / 18;
        if (debugToggles.size() % 18 != 0) {
            pageCount++;
        }
    }

    public void applyToggles() {
        for (int i = 0; i < (debugToggles).size(); i++) {
            GUIObject debugToggle = ((GUIObject) debugToggles.get(i));
            // Each toggle is both applied now and saved, using its label as the key.
            Debug.setDebugOption(debugToggle.text, debugToggle.frameIndex == 1);
            Debug.saveDebugFlag(debugToggle.text, debugToggle.frameIndex == 1);
        }
    }

    public final void clearToggles() {
        for (int i = 0; i < (debugToggles).size(); i++) {
            GUIObject debugToggle = ((GUIObject) debugToggles.get(i));
            // Matched by exact label text, so renaming that button makes Clear All reset it too.
            if (!debugToggle.text.equals("Top Level Debug (9)")) {
                debugToggle.frameIndex = 0;
            }
        }
    }

    public final GUIObject createButton(String text, float x, float y) {
        // x and y are fractions of the 800 by 480 layout. For example, y 0.94 gives 451.2,
        // truncated to 451. The width pads the text by 10 pixels.
        int w = (Bitmap.font.getStringWidth(text) + 10);
        return GUIObject.createTextScaled(0, text, (int) (x * 800.0f), (int) (y * 480.0f), w, Bitmap.font.getLineHeight() + 10, 1.0f);
    }

    public final GUIObject createSmallButton(String text, float x, float y) {
        int w = (Bitmap.font.getStringWidth(text) + 10);
        return GUIObject.createTextScaled(0, text, (int) (x * 800.0f), (int) (y * 480.0f), w, 10 + Bitmap.font.getLineHeight(), .8f);
    }

    public GUIObject cancelResumeButton, confirmResumeButton, previousButton, nextButton, clearAllButton, selectAllButton, enterCodeButton;
    public ArrayList debugToggles;
    public String cheatCode;


    @Override
    public void disposeScreen() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (cancelResumeButton != null) {
            cancelResumeButton.release();
        }
        cancelResumeButton = null;
        if (confirmResumeButton != null) {
            confirmResumeButton.release();
        }
        confirmResumeButton = null;
        if (debugToggles != null) {
            for (int i = 0; i < debugToggles.size(); i++) {
                if (debugToggles.get(i) != null) {
                    ((GUIObject) debugToggles.get(i)).release();
                }
            }
            debugToggles.clear();
        }
        debugToggles = null;
        if (clearAllButton != null) {
            clearAllButton.release();
        }
        clearAllButton = null;
        if (selectAllButton != null) {
            selectAllButton.release();
        }
        selectAllButton = null;
        if (enterCodeButton != null) {
            enterCodeButton.release();
        }
        enterCodeButton = null;
        if (nextButton != null) {
            nextButton.release();
        }
        nextButton = null;
        if (previousButton != null) {
            previousButton.release();
        }
        previousButton = null;
        super.disposeScreen();
        disposed = false;
    }

    @Override
    public void animationEvent(int eventId, float time, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {
        disposeScreen();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
        // Requests a collection once the menu is left.
        System.gc();
    }

    @Override
    public void resetLayout() {
        initButtons();
    }

    @Override
    public void initButtons() {
        // These are 0.89 and 0.1 of the 480-pixel height.
        topLineY = 427.19998f;
        bottomLineY = (48);
        cancelResumeButton = createButton("Cancel and Resume", 0.2f, 0.94f);
        confirmResumeButton = createButton("Confirm and Resume", 0.8f, 0.94f);
        clearAllButton = createButton("Clear All", 0.4f, 0.05f);
        selectAllButton = createButton("Select All", 0.6f, 0.05f);
        enterCodeButton = createButton("Enter Code", 0.8f, 0.05f);
        nextButton = createButton("Next", 0.9f, 0.8f);
        previousButton = createButton("Previous", 0.2f, 0.8f);

        debugToggles = new ArrayList();

        // List order is the bit order of the code string. Inserting or reordering toggles changes
        // every code.
        debugToggles.add(createSmallButton("Top Level Debug (9)", 0.2f, 0.15f));
        debugToggles.add(createSmallButton("Free Scroller", 0.2f, 0.23f));
        debugToggles.add(createSmallButton("Gestures", 0.2f, 0.31f));
        debugToggles.add(createSmallButton("Logger", 0.2f, 0.39f));
        debugToggles.add(createSmallButton("Relation Viewer (P)", 0.2f, 0.46999997f));
        debugToggles.add(createSmallButton("Ruler", 0.2f, 0.54999995f));
        debugToggles.add(createSmallButton("Infinite HP", 0.2f, 0.62999994f));
        debugToggles.add(createSmallButton("Entity names", 0.2f, 0.7099999f));
        debugToggles.add(createSmallButton("FPS", 0.2f, 0.7899999f));
        debugToggles.add(createSmallButton("Record Player Position", 0.2f, 0.8699999f));


        debugToggles.add(createSmallButton("Display Gameplay Attributes", 0.7f, 0.15f));
        debugToggles.add(createSmallButton("Display Performance Attributes", 0.7f, 0.23f));
        debugToggles.add(createSmallButton("Screen Recorder", 0.7f, 0.31f));
        debugToggles.add(createSmallButton("Collisions And Paths (C)", 0.7f, 0.39f));
        debugToggles.add(createSmallButton("Speed Controller", 0.7f, 0.46999997f));
        debugToggles.add(createSmallButton("Show Grid (G)", 0.7f, 0.54999995f));
        debugToggles.add(createSmallButton("Decoration Transparent", 0.7f, 0.62999994f));
        debugToggles.add(createSmallButton("Bitmap debug", 0.7f, 0.7099999f));
        debugToggles.add(createSmallButton("Infinite Jumps", 0.7f, 0.7899999f));
        debugToggles.add(createSmallButton("HEAT MAP", 0.7f, 0.8699999f));
        // Starts each toggle from its saved state, before the first code is built.
        for (int i = 0; i < debugToggles.size(); i++) {
            ((GUIObject) debugToggles.get(i)).frameIndex = (Debug.isDebugActivated(((GUIObject) debugToggles.get(i)).text) ? 1 : 0);
        }
        refreshCode();
    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void onBackPressed(int keyCode) {

    }

    @Override
    public void renderBackground(PolygonSpriteBatch batch) {

    }

    @Override
    public void renderForeground(PolygonSpriteBatch batch) {
        Bitmap.clearScreen();

        Bitmap.drawPixelScaled(batch, 0, bottomLineY, 800.0f, 2, 255, 255, 0, 255);
        Bitmap.drawPixelScaled(batch, 0, topLineY, 800.0f, 2, 255, 255, 0, 255);
        cancelResumeButton.draw(batch);
        confirmResumeButton.draw(batch);
        // Next appears only when there is more than one page.
        if (pageCount > 1) {
            nextButton.draw(batch);
        }
        if (currentPage >= 1) {
            previousButton.draw(batch);
        }
        drawCurrentPage(batch);
        selectAllButton.draw(batch);
        clearAllButton.draw(batch);
        Bitmap.drawText(batch, "Code: " + cheatCode, 160.0f - (Bitmap.font.getStringWidth("Code: " + cheatCode) / 2), 24.0f - (Bitmap.font.getLineHeight() / 2));
        enterCodeButton.draw(batch);
    }

    @Override
    public void onPointerUp(int pointer, int screenX, int screenY) {
        if (nextButton.contains(screenX, screenY)) {
            currentPage = nextPage();
        } else if (previousButton.contains(screenX, screenY)) {
            // Stops Previous from going below page 0.
            if (currentPage != 0 && currentPage <= pageCount) {
                currentPage--;
            }
        }
    }

    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {
        // Cancel returns without applyToggles, so on-screen changes are dropped.
        if (cancelResumeButton.contains(screenX, screenY)) {
            ViewGameplay.setScreen((Screen) null);
            return;
        } else if (confirmResumeButton.contains(screenX, screenY)) {
            applyToggles();
            ViewGameplay.setScreen((Screen) null);
            return;
        } else {
            for (int i = currentPage * itemsPerPage; i < debugToggles.size() && i < (currentPage + 1) * itemsPerPage; i++) {
                if (((GUIObject) debugToggles.get(i)).contains(screenX, screenY)) {
                    ((GUIObject) debugToggles.get(i)).nextFrame();
                    // Rebuilt after each change so the shown code always matches the toggles.
                    refreshCode();
                }
            }
            if (selectAllButton.contains(screenX, screenY)) {
                selectAllToggles();
                refreshCode();
            } else if (clearAllButton.contains(screenX, screenY)) {
                clearToggles();
                refreshCode();
            }
        }
        // Checked even when a toggle or Select/Clear was hit. Only Cancel and Confirm return
        // early.
        if (enterCodeButton.contains(screenX, screenY)) {
            PlatformService.showTextInput("Enter Code");
        }
    }

    @Override
    public void onPointerDrag(int pointer, int screenX, int screenY) {

    }

    @Override
    public void updateState() {
        // Recomputed every tick so the paging follows the list size.
        updatePageCount();
    }

    // Packs the toggle states, behind a leading 1, into a binary number shown as hex.
    public final String buildCodeString() {
        // The leading 1 keeps leading zero toggles from vanishing in the hex. The last toggle is
        // bit 0 and the first sits just below the leading 1. With 20 toggles and only the first
        // on, the bits are 11 followed by 19 zeros, which is 0x180000. It stays exact up to 62
        // toggles.
        String code = "";
        int[] flags = new int[debugToggles.size() + 1];
        flags[0] = 1;
        for (int i = 0; i < debugToggles.size(); i++) {
            flags[i + 1] = (((GUIObject) debugToggles.get(i)).frameIndex);
        }
        long l = 0;
        int count = 0;
        for (int i = debugToggles.size(); i >= 0; i--) {
            l += (long) (flags[i] * Math.pow(2, count));
            count++;
        }
        code = Long.toHexString(l);
        return code;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMessage(String string) {

    }

    @Override
    public void onExit() {

    }

    public final int nextPage() {
        // Returns the same page when already on the last page. Otherwise it moves
        // forward.
        if (currentPage + 1 >= pageCount) {
            return currentPage;
        } else {
            return ++currentPage;
        }
    }

    public final void drawCurrentPage(PolygonSpriteBatch batch) {
        // pageStart is stored for other readers. The loop also stops at the last toggle, so a
        // short final page draws only what exists.
        pageStart = currentPage * itemsPerPage;
        int pageEnd = (currentPage * itemsPerPage) + itemsPerPage;
        for (int i = pageStart; i < pageEnd && i <= (debugToggles.size() - 1); i++) {
            ((GUIObject) debugToggles.get(i)).draw(batch);
        }
    }

    public final void refreshCode() {
        cheatCode = buildCodeString();
    }

    public final void selectAllToggles() {
        for (int i = 0; i < debugToggles.size(); i++) {
            ((GUIObject) debugToggles.get(i)).frameIndex = 1;
        }
    }
}
