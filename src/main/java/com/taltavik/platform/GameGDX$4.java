package com.taltavik.platform;

/**
 * Shows an alert from the stored fields; game and the texts must be set before it runs.
 */
class GameGDX$4 implements Runnable {

    public GameGDX game;
    public String title;
    public String message;
    public String[] buttons;

    @Override
    public void run() {
        game.platformUtilities.showAlert(title, message, buttons);
    }
}
