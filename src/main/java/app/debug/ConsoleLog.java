/*
 * Keeps an in-memory log of up to 500 numbered lines, echoes every message to standard output, and
 * draws a scrollable 19-line window of it. log appends lines and, unless the view is pinned by
 * scrolling up, moves the window to the newest lines. Dragging inside the band 320–480 on x sets a
 * scroll flag: the top band scrolls up and the bottom band scrolls down. A later pointer-down in
 * the same band clears it. render applies the active flag a little each frame. update2 empties the
 * list and leaves it null before calling the superclass.
 */
package app.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import app.util.Bitmap2;
import app.util.GameApp;
import app.util.ObjectList;

public class ConsoleLog extends ToggleComponent {
    public static boolean visible;
    public static ConsoleLog instance;
    public boolean logging;
    public int lineCount;
    public boolean desktop;
    public ObjectList lines = new ObjectList();
    public int scrollOffset;
    public boolean trimmed = false;
    public boolean scrollingUp = false;
    public boolean scrollingDown = false;
    public float scrollPos = 0;
    public boolean disposing = false;

    public static ConsoleLog getInstance() {
        if (instance == null) {
            instance = new ConsoleLog();
            // True only when the host reports exactly this application name.
            instance.desktop = GameApp.instance.host.getAppName().equals("NewGameProject Desktop");
        }
        return instance;
    }

    /**
     * Static, so the setting is shared by every instance; it chooses between the caller-tagged and
     * the plain output format in log.
     */
    public static void setVisible(boolean visible) {
        ConsoleLog.visible = visible;
    }

    @Override
    public void onPointerDown(int pointer, int screenX, int screenY) {
        // screenX is an int compared against 480.00003f, so the band is 321 to 480 inclusive.
        // Within it, y below 96 stops scrolling up and y above 384 stops scrolling down.
        if (active) {
            if (screenX > 320 && screenX < 480.00003f) {
                if (screenY < 96) {
                    scrollingUp = false;
                } else if (screenY > 384) {
                    scrollingDown = false;
                }
            }
        }
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int screenX, int screenY) {
        // Each drag sets one direction and clears the other, so at most one scroll flag is on at a
        // time.
        if (active) {
            if (screenX > 320 && screenX < 480.00003f) {
                if (screenY < 96) {
                    scrollingUp = true;
                    scrollingDown = false;
                } else if (screenY > 384) {
                    scrollingDown = true;
                    scrollingUp = false;
                }
            }
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onTouchUp(int pointer, int screenX, int screenY) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEvent(String name) {

    }

    @Override
    public void onEnable(String name) {

    }

    @Override
    public void onDisable(String name) {

    }

    public void log(String message) {
        // While inactive, the message is dropped entirely: it is neither printed nor stored.
        if (!active) return;
        if (visible) {
            // find the first caller outside Debug.java
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The loop increments before reading, so the search starts at frame 3. part keeps the
            // text from the last '(' before the final ')', such as "(Foo.java:42)".
            int index = 2;
            String part;
            do {
                index++;
                part = stackTrace[index].toString().substring(
                        stackTrace[index].toString().lastIndexOf('(', stackTrace[index].toString().lastIndexOf(')')));
            } while (part.contains("Debug.java"));
            // The caller location is left-justified in 50 columns after a leading dot, and the
            // message follows.
            System.out.printf(".%-50s  %s\n", part, message);
        } else {
            System.out.println(message);
        }
        if (logging) {
            // At 500 lines a pinned view (trimmed) discards the new line and does not advance
            // lineCount, so the lines being read do not shift. Otherwise the oldest line is
            // dropped to make room.
            if (lines.size() >= 500) {
                if (trimmed) {
                    return;
                }
                lines.removeAt(0);
            }
            // lineCount keeps rising past removals, so the prefix gives each line's position in
            // the whole log, not in the buffer.
            lines.addItem(lineCount + " " + message);
            lineCount++;
            if (!trimmed) {
                // An unpinned view follows the tail: with 35 lines, scrollOffset becomes 16. With
                // fewer than 19 lines it clamps to 0.
                scrollOffset = lines.size() - 19;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                scrollPos = scrollOffset;
            }
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void update2() {
        // The disposing flag turns away re-entrant calls during teardown; lines is left null
        // afterwards.
        if (disposing) return;
        disposing = true;
        if (lines != null) {
            lines.clearItems();
        }
        lines = null;
        super.update2();
        disposing = false;
    }

    @Override
    public void render(PolygonSpriteBatch spriteBatch) {
        if (active && logging) {
            // A translucent 760x440 panel (alpha 100) is framed by four opaque 5-pixel bars
            // covering x 15–780 and y 15–465.
            Bitmap2.drawPixelRectInt(spriteBatch, 20, 20, 760, 440, 57, 69, 49, 100);
            Bitmap2.drawPixelRectInt(spriteBatch, 15, 15, 5, 450, 57, 69, 49, 255);
            Bitmap2.drawPixelRectInt(spriteBatch, 775, 15, 5, 450, 57, 69, 49, 255);
            Bitmap2.drawPixelRectInt(spriteBatch, 15, 15, 760, 5, 57, 69, 49, 255);
            Bitmap2.drawPixelRectInt(spriteBatch, 15, 460, 760, 5, 57, 69, 49, 255);
            // scrollPos moves 0.2 per rendered frame, so one line every five frames. Scrolling up
            // clamps at 0 and sets trimmed, which stops log from jumping back to the newest lines.
            if (scrollingUp) {
                scrollPos -= 0.2f;
                if (scrollPos < 0) {
                    scrollPos = 0;
                }
                scrollOffset = (int) scrollPos;
                trimmed = true;
            } else if (scrollingDown) {
                // With 40 lines the last valid offset is 21. Once scrollOffset reaches 22, it
                // snaps back to 21 and trimmed clears, so the view again follows new lines. With
                // fewer than 19 lines the snap value is negative, and the draw loop below then
                // returns on its first check.
                scrollPos += 0.2f;
                scrollOffset = (int) scrollPos;
                if (scrollOffset > lines.size() - 19) {
                    trimmed = false;
                    scrollOffset = lines.size() - 19;
                    scrollPos = scrollOffset;
                }
            }
            // Rows sit one font height apart from y 30, at half scale. The first row that falls
            // outside the list ends the whole render call.
            for (int index = 0; index < 19; index++) {
                if (scrollOffset + index >= lines.size() || scrollOffset + index < 0) {
                    return;
                }
                if (lines.getItem(scrollOffset + index) != null) {
                    Bitmap2.drawTextColoredScaled(spriteBatch, (String) lines.getItem(scrollOffset + index), 30, 30 + (index * Bitmap2.getFontHeight()), 255, 255, 255, 255, 0.5f);
                }
            }
        }
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch batch, float delta) {

    }

    @Override
    public void render3d(ModelBatch modelBatch) {

    }

    @Override
    public void onInput(int screenX, int screenY) {

    }

    @Override
    public void onShow3() {

    }

    @Override
    public void onHide3() {

    }
}
