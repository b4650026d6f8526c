/*
 * Kinds of level, among them water, snow and bull running.
 */
package com.taltavik.newgameproject;

public enum LevelType {
    DEFAULT,
    Normal,
    Water,
    Snow,
    BULL_RUNNING,
}
