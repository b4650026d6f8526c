package com.taltavik.riextensions.ui.dialogbox.implementations;

/**
 * Whether one of the app's Android dialog boxes is on screen (newgameproject.android.DialogBox
 * keeps it up to date); the promo overlay stays paused meanwhile.
 */
public class AndroidDialogbox {
    public static volatile boolean isDialogueBoxShown;
}
