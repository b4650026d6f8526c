package com.taltavik.ext_gamemanager;

/**
 * One button of a dialog shown for the extension layer: its label and the action it runs when
 * pressed.
 */
public class DialogBoxButtonInfo {
    public String label;
    public Runnable action;

    public DialogBoxButtonInfo(String label, Runnable action) {
        this.label = label;
        this.action = action;
    }

    /**
     * A button without an action only closes the dialog.
     */
    public void onClick() {
        if (action != null) {
            action.run();
        }
    }
}
