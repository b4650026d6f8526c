package com.taltavik.newgameproject.controller;

/**
 * Callbacks a Controller sends for its buttons: left, right, jump and shoot, each pressed and
 * released.
 */
public interface ControllerListener {
    void leftPressed();

    void leftReleased();

    void rightPressed();

    void rightReleased();

    void jumpPressed();

    void jumpReleased();

    void shootPressed();

    void shootReleased();
}
