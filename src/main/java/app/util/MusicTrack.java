/*
 * Wraps one libGDX Music stream loaded from an internal path. A loop value of -1 means endless
 * looping. A static counter rises with each load and falls with each dispose. Playback starts only
 * while GameStorage reports music on, and setVolume scales the requested level by the stored music
 * volume. When listeners is set, elapsedMs switches between a start timestamp and a difference
 * across resume, pause and pauseTimer.
 */
package app.util;

import app.debug.DebugManager;
import app.player.state.GameStorage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

public class MusicTrack implements Music.OnCompletionListener {
    public static int activeCount = 0;
    public Music music;
    public float volume;
    public float initialVolume;
    public String path;
    public int loops;
    public long elapsedMs = 0; //millis
    public ObjectList listeners;

    public MusicTrack(float volume, String path, int loop) {
        // Internal paths are relative, so one leading slash is removed.
        if (path.startsWith("/")) path = path.substring(1);
        this.volume = volume;
        this.initialVolume = volume;
        this.path = path;
        loops = loop;

        load(volume, path, loop);
    }

    public static void resetCount() {
        activeCount = 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public boolean load(float volume, String path, int loops) {
        DebugManager.log("Loading..." + path, (short) 64);
        try {
            FileHandle fileHandle = Gdx.files.internal(path);
            music = Gdx.audio.newMusic(fileHandle);
            // Any loop value other than -1 plays the track once.
            music.setLooping(loops == -1);

            music.setVolume(volume);
            music.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whether or not creating the stream threw, so activeCount counts load calls.
        activeCount++;
        return true;
    }

    public void pause() {
        music.pause();

        if (listeners != null)
            elapsedMs = PlatformService.currentTimeMillis() - elapsedMs;
    }

    public void resume() {
        // Calling resume while the track is already playing leaves elapsedMs and the listeners
        // untouched.
        if (!isPlaying() && GameStorage.isMusicOn()) {
            music.play();
            if (listeners != null) {
                elapsedMs = PlatformService.currentTimeMillis();

                for (int i = 0; i < listeners.size(); i++) {
                    // Each listener entry is cast to Game and marked inactive when playback
                    // restarts.
                    Game listener = (Game) listeners.getItem(i);
                    listener.active = false;
                }
            }
        }
    }

    public void pauseTimer() {
        if (GameStorage.isMusicOn()) {
            music.play();

            if (listeners != null) {
                elapsedMs = PlatformService.currentTimeMillis() - elapsedMs;
            }
        }
    }

    public void setVolume(float v) {
        // Example: v 0.5 with a stored music volume of 0.8 sets 0.4. The volume field is left
        // unchanged.
        music.setVolume(v * GameStorage.getMusicVolume());
    }

    public void stop() {
        music.stop();
        elapsedMs = 0;
    }

    /**
     * Leaves music null, so any later call that touches it throws a NullPointerException.
     */
    public boolean dispose() {
        stop();
        music.dispose();
        music = null;
        activeCount--;

        return true;
    }

    @Override
    public void onCompletion(Music music) {
    }
}
