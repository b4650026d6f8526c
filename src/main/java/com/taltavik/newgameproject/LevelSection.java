/*
 * Lists three level section kinds; getAll returns a new array in declaration order.
 */
package com.taltavik.newgameproject;

enum LevelSection {
    Boss,
    Bonus,
    Secret;

    public static LevelSection[] getAll() {
        return new LevelSection[]{Boss, Bonus, Secret};
    }
}
