/*
 * Supplies the game's first view, a new blocking splash screen on each call.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.gui.ViewSplashBlocking;

public class GameStart {

    public static GameView createStartView(){
        return new ViewSplashBlocking();
    }

}
