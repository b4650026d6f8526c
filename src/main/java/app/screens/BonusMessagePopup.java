/*
 * Shows a timed text message over the running game map. The constructor locks player updates and
 * may play a sound. Each update keeps the gameplay simulation running with the area timer stopped
 * and counts the message down. When the count runs out, the screen is cleared and
 * CamManager.teleportFromBonusArea is called. onHide releases the player lock.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.TextLabel;
import com.taltavik.gamemanager.View2;
import com.taltavik.newgameproject.Audio;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.ViewGameplay;
import com.taltavik.newgameproject.Timer;
import com.taltavik.newgameproject.player.Player;
import camera.CamManager;

public class BonusMessagePopup extends GameScreen {

    public boolean disposing;
    public float remainingMs;

    public TextLabel messageLabel;

    public BonusMessagePopup(int w, View2 parent, String message, int durationMs, Integer sndId, float scale) {
        super(w, parent);
        this.disposing = false;
        this.remainingMs = durationMs;
        this.messageLabel = new TextLabel(GameAssets.bonusMessageFont, 400, 200, message, scale);
        this.messageLabel.setAlignH(1);
        this.viewName = "BonusMessage";
        // The lock is taken as soon as the popup is built, before the first update. A null sound
        // id simply means no sound is played.
        Player.isUpdateLocked = true;
        if (sndId != null) Audio.playSound(sndId);
    }

    @Override public void onShow()                { }
    @Override public void onCommand(int k)        { }
    @Override public void onMessage(String s)     { }

    @Override
    public void onHide() {
        Player.isUpdateLocked = false;
    }

    @Override public void initialize()        { }
    @Override public void keyPressed(int b)   { }
    @Override public void keyReleased(int b)  { }
    @Override public void onBackPressed()     { }

    @Override
    public void drawBackground(PolygonSpriteBatch b) {
        ViewGameplay.gameMap.prepareDraw();
        ViewGameplay.renderMap(b);
    }

    @Override
    public void draw(PolygonSpriteBatch b) {
        TextLabel lbl = messageLabel;
        // Centers the label on the point (400, 240): a label with maxWidth 300 starts at x 250.
        lbl.drawLines(b, 400 - lbl.maxWidth / 2, 240 - lbl.maxHeight / 2);
    }

    @Override public void touchDragged(int a, int b, int c) { }
    @Override public void touchDown(int a, int b, int c)    { }
    @Override public void touchUp(int a, int b, int c)      { }

    @Override public void animationEvent(int t, float time, String v) { }
    @Override public void animationStateComplete(int t)               { }

    @Override
    public void update() {
        // The lock is set again on every update. The current area's timer is stopped each frame,
        // because updateGameplay still runs underneath; a null timer is skipped.
        Player.isUpdateLocked = true;
        Timer tmr = CamManager.getCurrentNode().area.timer;
        if (tmr != null) tmr.stop();

        ViewGameplay.updateGameplay();
        // one frame at 60 fps
        remainingMs -= 16.666f;

        // Each update subtracts one 60 fps frame. A 2000 ms message leaves about 0.08 after 120
        // updates, so it closes on the 121st.
        if (remainingMs <= 0.0f) {
            ViewGameplay.setScreen(null);
            // The lock is set after setScreen(null), so it is still set when teleportFromBonusArea
            // runs.
            Player.isUpdateLocked = true;
            CamManager.teleportFromBonusArea();
        }
    }

    @Override
    public void deallocate() {
        // The disposing flag stops re-entry while super.deallocate runs. It is cleared afterwards
        // so a later call works, and the null check handles a label that is already gone.
        if (disposing) return;
        disposing = true;
        if (messageLabel != null) messageLabel.dispose();
        messageLabel = null;
        super.deallocate();
        disposing = false;
    }
}
