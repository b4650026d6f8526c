package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DebugLogger extends DebugView {
    /**
     * Running number prefixed to each stored line; it keeps counting when old lines are removed,
     * so numbers stay unique within a session.
     */
    public int messageCount;

    public static boolean stackTraceEnabled;
    public static DebugLogger instance;

    public ArrayList messages = new ArrayList();
    /**
     * True after the user scrolls up; it stops automatic following and, once the buffer is full,
     * makes log drop new lines instead of old ones.
     */
    public boolean scrollLocked = false;

    public int scrollOffset;
    public boolean scrollUp = false;
    public boolean scrollDown = false;
    public boolean isDesktop;
    public float scrollPosition = 0F;

    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
            // isDesktop is set once at creation by comparing the platform's app name with a fixed
            // string.
            instance.isDesktop = GameGDX.instance.platformUtilities.getAppName().equals("NewGameProject Desktop");
        }
        return instance;
    }

    public boolean visible;


    public static void setStackTraceEnabled(boolean stackTraceEnabled2) {
        stackTraceEnabled = stackTraceEnabled2;
    }


    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {

    }

    @Override
    public void handleEvent(String event) {

    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {

    }

    @Override
    public void onEvent(int type, int count) {

    }

    public void log(String message) {
        if( !active) return;
        if (stackTraceEnabled) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            // The loop increments before reading, so index 3 is the first frame examined; frames
            // whose location is in Debug.java are skipped, leaving the first frame outside it.
            int s = 2;
            String result = null;
            do {
                s++;
                // Keeps the text from the last '(' before the last ')', which is the
                // "(File.java:line)" part of a stack frame's text.
                result = elements[s].toString().substring(elements[s].toString().lastIndexOf('(', elements[s].toString().lastIndexOf(')')));
            } while (result.contains("Debug.java"));
            // %-50s pads the location to 50 characters so the messages line up in one column.
            System.out.printf(".%-50s  %s\n", result, message);
        } else System.out.println(message);

        if (visible) {
            // Caps the buffer at 500 lines: normally the oldest line is removed, but while
            // scrolled up the new line is not stored, so the visible lines stay put.
            if (messages.size() >= 500) {
                if (scrollLocked) return;
                messages.removeAt(0);
            }

            messages.add(messageCount + " " + message);

            messageCount++;

            if (!scrollLocked) {
                // Follows the newest lines: e.g. 35 messages give offset 16, and fewer than 20
                // give 0.
                scrollOffset = messages.size() - 19;
                if (scrollOffset < 0) scrollOffset = 0;
                scrollPosition = scrollOffset;
            }
        }
    }

    public boolean releasing = false;

    @Override
    public void resetBusy() {
        if (releasing) return;
        releasing = true;
        // After this, messages is null until something assigns a new list.
        if (messages != null) messages.clear();
        messages = null;

        super.resetBusy();
        releasing = false;
    }

    @Override
    public void onResize(int width, int height) {

    }

    @Override
    public void onKeyDown(int keyCode) {

    }

    @Override
    public void onKeyUp(int keyCode) {

    }

    @Override
    public void update() {

    }

    @Override
    public void renderSprites(PolygonSpriteBatch spriteBatch, float worldScale) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {
        if( !active) return;
        if (!visible) return;
        // The panel is a translucent fill (alpha 100) framed by four opaque strips 5 units thick.
        Bitmap.drawPixelInt(spriteBatch, 20, 20, 760, 440, 57, 69, 49, 100);       // fill

        Bitmap.drawPixelInt(spriteBatch, 15, 15, 5, 450, 57, 69, 49, 255);        // left border
        Bitmap.drawPixelInt(spriteBatch, 775, 15, 5, 450, 57, 69, 49, 255);       // right border
        Bitmap.drawPixelInt(spriteBatch, 15, 15, 760, 5, 57, 69, 49, 255);        // top border
        Bitmap.drawPixelInt(spriteBatch, 15, 460, 760, 5, 57, 69, 49, 255);       // bottom border

        if (scrollUp) {
            // Moves 0.2 lines per frame, so the view scrolls one line every five frames; the int
            // cast floors the position into scrollOffset.
            scrollPosition -= 0.2f;
            if (scrollPosition < 0) scrollPosition = 0;

            scrollOffset = (int) scrollPosition;
            scrollLocked = true;

        } else if (scrollDown) {
            scrollPosition += 0.2f;
            scrollOffset = (int) scrollPosition;
            // Reaching the last page (offset equal to size minus 19) clears the lock and snaps
            // there: with 40 lines the view stops at offset 21, and log resumes following.
            if (scrollOffset > messages.size() - 19) {
                scrollLocked = false;
                scrollPosition = messages.size() - 19;
                scrollOffset = (int) scrollPosition;
            }
        }

        // Draws up to 19 consecutive lines from scrollOffset, each one font height below the
        // previous at half scale.
        for (int i = 0; i < 19; i++) {
            if (scrollOffset + i >= messages.size()) break;
            if (scrollOffset + i < 0) break;
            if (messages.get(scrollOffset + i) != null)
                Bitmap.drawTextColorScaled(spriteBatch, (String) messages.get(scrollOffset + i), 30, 30 + i * Bitmap.getFontHeight(), 255, 255, 255, 255, 0.5f);
        }

    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void onTouchDragged(int pointerId, int x, int y) {
        if( !active) return;
        // The touch zones form a column with x between 320 and about 480; y below 96 scrolls up
        // and y above 384 scrolls down. Setting one direction clears the other.
        if (x > 320 && x < 480.00003f) {
            if (y < 96) {
                scrollUp = true;
                scrollDown = false;
            } else if (y > 384) {
                scrollDown = true;
                scrollUp = false;
            }
        }

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointerId, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointerId, int x, int y) {
        if( !active) return;
        // A release clears only the direction of the strip it lands in; a release outside both
        // strips leaves scrolling on.
        if (x > 320 && x < 480.00003f) {
            if (y < 96) {
                scrollUp = false;
            } else if (y > 384) {
                scrollDown = false;
            }
        }
    }

    @Override
    public void deallocate() {

    }

}
