/*
 * Supplies the starting view: each create call returns a new SplashView.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.View2;
import app.levelselect.SplashView;

public class DefaultFactory {
    public static View2 create() {
        return new SplashView();
    }
}
