package com.taltavik.newgameproject.controller;

/**
 * Hands the controller callbacks on to the game's input handlers. The handlers are named after
 * their pressed flags, not after the buttons: the jump button goes to onRightPressed (it sets the
 * held flag gliding and swimming read, and makes the player jump), the shoot button to
 * onLeftPressed (the tap the player acts on); the direction buttons, which set the slot flags
 * themselves, go to onJumpPressed (right) and onFirePressed (left).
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
        onFirePressed();
    }

    @Override
    public void leftReleased() {
        onFireReleased();
    }

    @Override
    public void rightPressed() {
        onJumpPressed();
    }

    @Override
    public void rightReleased() {
        onJumpReleased();
    }

    @Override
    public void jumpPressed() {
        onRightPressed();
    }

    @Override
    public void jumpReleased() {
        onRightReleased();
    }

    @Override
    public void shootPressed() {
        onLeftPressed();
    }

    @Override
    public void shootReleased() {
        onLeftReleased();
    }
}
