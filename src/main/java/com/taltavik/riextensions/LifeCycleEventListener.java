package com.taltavik.riextensions;

/**
 * activity and data are passed as Object, so implementations cast them to platform types.
 */
public interface LifeCycleEventListener {
    void onResume(Object activity);
    void onPause(Object activity);
    void onDestroy(Object activity);

    void onFocusChanged(boolean hasFocus);


    void onStart();
    void onStop();

    void onActivityResult(int requestCode, int resultCode, Object data);

}
