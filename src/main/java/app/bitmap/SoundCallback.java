/*
 * Notified with a sound ID and play ID after playback is requested.
 */
package app.bitmap;

public interface SoundCallback {
    void onComplete(int id, long playID);
}
