/*
 * Callback contract for host lifecycle and input events: focus changes, back key, pause, resume,
 * exit, activity results, start and stop.
 */
package app.events;

public interface ActivityListener {
    void onFocusChanged(boolean hasFocus, String source);

    void onBackKey(Object activity);

    void onPause(Object activity);

    void onResume(Object activity);

    void onExit(Object activity);

    void onActivityResult(int requestCode, int resultCode, Object data);

    void onStart();

    void onStop();
}
