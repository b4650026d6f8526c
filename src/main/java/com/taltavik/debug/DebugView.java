package com.taltavik.debug;

import com.taltavik.gamemanager.GameView;

/**
 * Base for debug overlays. active tracks whether begin or end was called last.
 */
public abstract class DebugView extends GameView {

    public boolean active;
    public boolean guard;

    public DebugView() {
        guard = false;
    }

    @Override
    public void handleKey(int key) {
        // Raw keys reach subclasses through onEvent with type -999.
        onEvent(-999, key);
    }

    /**
     * Final so that active is always updated before onStart runs.
     */
    public final void begin(String params) {
        active = true;
        onStart(params);
    }

    public final void end(String params) {
        active = false;
        onStop(params);
    }

    public void toggle(String params) {
        if (active) {
            end(params);
        } else {
            begin(params);
        }
    }

    public abstract void onStart(String cmd);

    public abstract void onStop(String cmd);

    public abstract void onEvent(int type, int arg);

    @Override
    public void resetBusy() {
        if (guard) return;
        guard = false;
    }

    @Override
    public void handleCommand(String cmd) {
    }

    @Override
    public void handleText(String text) {
    }
}
