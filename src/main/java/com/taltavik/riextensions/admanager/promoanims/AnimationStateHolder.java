package com.taltavik.riextensions.admanager.promoanims;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.io.FileNotFoundException;

/**
 * Playback state of a promo's video (video.webm). This build has no video decoder, so a loaded
 * video gives no frames: getTexture stays null and PromoWidget draws the video's thumbnail in its
 * place. Play, loop, speed and the release callback behave as for a real player.
 */
public class AnimationStateHolder {
    public FileHandle video;
    public boolean playing;
    public boolean loop;
    public float speed;

    public void load(FileHandle videoFile) throws FileNotFoundException {
        if (videoFile == null || !videoFile.exists()) {
            throw new FileNotFoundException(videoFile == null ? "null" : videoFile.path());
        }
        video = videoFile;
    }

    public void play() {
        playing = video != null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void advance() {
    }

    /** The current video frame; null, there being no decoder. */
    public Texture getTexture() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    /** Stops and forgets the video, then runs onComplete (may be null). */
    public void release(Runnable onComplete) {
        playing = false;
        video = null;
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
