/*
 * Single-method callback that receives one String through onString.
 */
package com.taltavik.newgameproject;

public interface StringCallback {
    void onString(String s);
}
