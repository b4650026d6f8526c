package com.taltavik.riextensions;

/**
 * activity and data are passed as Object, so implementations cast them to platform types. Every
 * callback has an empty default, so a listener implements only those it needs.
 */
public interface LifeCycleEventListener {
    default void onResume(Object activity) {}
    default void onPause(Object activity) {}
    default void onDestroy(Object activity) {}

    default void onFocusChanged(boolean hasFocus) {}


    default void onStart() {}
    default void onStop() {}

    default void onActivityResult(int requestCode, int resultCode, Object data) {}

    /** ExtensionManager dispatches focus with the reason; by default it goes to onFocusChanged(hasFocus). */
    default void onFocusChanged(boolean hasFocus, String reason) {
        onFocusChanged(hasFocus);
    }

    default void onBackKey(Object data) {}

    /** The app exits: by default the same as the Activity being destroyed. */
    default void onExit(Object data) {
        onDestroy(data);
    }

    default void onKeyDown(int keyCode, android.view.KeyEvent event) {}

    default void onKeyUp(int keyCode, android.view.KeyEvent event) {}
}
