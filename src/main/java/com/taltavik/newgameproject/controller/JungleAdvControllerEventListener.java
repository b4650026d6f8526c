package com.taltavik.newgameproject.controller;

/**
 * Hands the controller callbacks on to the game's input handlers: shoot is the fire button.
 */
public abstract class JungleAdvControllerEventListener implements ControllerListener {
    public abstract void onLeftPressed();

    public abstract void onLeftReleased();

    public abstract void onRightPressed();

    public abstract void onRightReleased();

    public abstract void onJumpPressed();

    public abstract void onJumpReleased();

    public abstract void onFirePressed();

    public abstract void onFireReleased();

    @Override
    public void leftPressed() {
        onLeftPressed();
    }

    @Override
    public void leftReleased() {
        onLeftReleased();
    }

    @Override
    public void rightPressed() {
        onRightPressed();
    }

    @Override
    public void rightReleased() {
        onRightReleased();
    }

    @Override
    public void jumpPressed() {
        onJumpPressed();
    }

    @Override
    public void jumpReleased() {
        onJumpReleased();
    }

    @Override
    public void shootPressed() {
        onFirePressed();
    }

    @Override
    public void shootReleased() {
        onFireReleased();
    }
}
