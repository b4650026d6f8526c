/*
 * Loads one audio clip through Gdx.audio and plays it, raising the pitch while sounds of the same
 * category repeat and optionally limiting overlapping plays with a count estimated from elapsed
 * time. The static maps lastPlayTimes and pitchBoosts are keyed by category id and shared by every
 * instance, so init must run before any play or reset uses them. play checks the sfx setting and
 * the instance limit, then startPlayback picks the pitch, calls the clip directly or posts the
 * call to the main thread, and records the category's play time.
 */
package app.util;

import app.debug.DebugManager;
import app.player.state.GameStorage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GameController;

public class SoundEffect {

    /**
     * Incremented by load and decremented by dispose.
     */
    public static int loadedCount;
    public static KeyValueMap lastPlayTimes;
    public static KeyValueMap pitchBoosts;
    public int id;

    public String path;
    public Sound sound;
    public int loop;

    public int categoryId;
    public int fadeWindow;
    public float fadeStep;
    public float fadeMax;
    public boolean playing = false;
    /**
     * -1 means no duration: play skips the instance limit and startPlayback starts no timer to
     * clear playing.
     */
    public int durationMs = -1;
    public long maxInstances = -1; // <=0 means infinite
    public long activeInstances = 0;
    public long lastStartTime = 0;
    public KeyValueMap instances;

    /**
     * Sets the category from path substrings, first match winning in the order jumpOver,
     * bouncyElement, cannonShoot; any other path gets category 0, which startPlayback treats as no
     * pitch boost. fadeWindow is Integer.MAX_VALUE in every case, so a repeat counts as within the
     * window unless more than that many milliseconds have passed.
     */
    public final void configureCategory(String str) {
        this.fadeWindow = Integer.MAX_VALUE;
        this.fadeStep = 0.05f;
        this.fadeMax = 1.0f;
        if (str.contains("jumpOver")) {
            this.categoryId = Constants.SOUND_JUMP_OVER;
            this.fadeStep = 0.05f;
            this.fadeMax = 0.2f;
            return;
        }
        if (str.contains("bouncyElement")) {
            this.categoryId = Constants.SOUND_BOUNCY_ELEMENT;
            this.fadeStep = 0.07f;
            this.fadeMax = 0.3f;
            return;
        }
        if (!str.contains("cannonShoot")) {
            this.categoryId = 0;
            return;
        }
        this.categoryId = Constants.SOUND_CANNON_SHOOT;
        this.fadeStep = 0.07f;
        this.fadeMax = 0.3f;
    }

    public static void init() {
        loadedCount = 0;
        lastPlayTimes = new KeyValueMap();
        pitchBoosts = new KeyValueMap();
    }

    public static int getPriority(String str) {
        return 99;
    }

    // Pitch rises while sounds of the same category repeat within the window, capped at fadeMax.
    public final float nextPitchBoost() {
        float boost;
        // With no recorded time, lastTime 0 compares the raw clock value against the window. For
        // jumpOver (step 0.05, max 0.2), after a play that stored 0.10 a repeat within the window
        // gives 0.15, and once 0.20 is reached further repeats stay at 0.20. The boost is stored
        // here, while the play time is stored by startPlayback.
        long now = PlatformService.currentTimeMillis();
        Long lastTime = (Long) lastPlayTimes.getValue(this.categoryId);
        if (lastTime == null) {
            lastTime = 0L;
        }
        Float previous = (Float) pitchBoosts.getValue(this.categoryId);
        if (previous == null) {
            previous = Float.valueOf(0.0f);
        }
        if (now - lastTime <= this.fadeWindow) {
            boost = previous + this.fadeStep;
        } else {
            boost = 0.0f;
        }
        if (boost > this.fadeMax) {
            boost = this.fadeMax;
        }
        pitchBoosts.put(this.categoryId, boost);
        return boost;

    }

    /**
     * Resetting stores 0 rather than removing the entry, so a play within the window afterwards
     * starts one step up, e.g. 0.07 for cannonShoot, not at 0.
     */
    public static void resetCannonShootBoost() {
        pitchBoosts.put(Constants.SOUND_CANNON_SHOOT, Float.valueOf(0.0f));
    }

    public static void resetJumpOverBoost() {
        pitchBoosts.put(Constants.SOUND_JUMP_OVER, Float.valueOf(0.0f));
    }

    public static void resetBouncyElementBoost() {
        pitchBoosts.put(Constants.SOUND_BOUNCY_ELEMENT, Float.valueOf(0.0f));
    }

    /**
     * The pitch argument is an offset: the clip receives max(0.5, pitch + 1), so 0 gives 1.0 and
     * -0.7 is raised to 0.5. For category sounds it is replaced by nextPitchBoost, so the caller's
     * value is ignored.
     */
    public void startPlayback(final float volume, float pitch, final float pan) {
        this.playing = true;
        if (this.loop == -1) {
            if (this.categoryId != 0) {
                pitch = nextPitchBoost();
            }
            // With GameController.soundRunnables set, the call is posted to the main thread and
            // reads this.sound only when it runs.
            if (GameController.soundRunnables) {
                final float fPitch = pitch;
                GameApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundEffect.this.sound.z(volume, Math.max(0.5f, fPitch + 1.0f), pan);
                    }
                });
            } else {
                this.sound.z(volume, Math.max(0.5f, pitch + 1.0f), pan);
            }
        } else {
            if (this.categoryId != 0) {
                pitch = nextPitchBoost();
            }

            // Only in this branch does a known duration start a thread that sleeps durationMs and
            // then clears playing; in the loop == -1 branch playing stays true until stop.
            if (this.durationMs != -1) {
                new Thread() {
                    @Override
                    public void run() {
                        PlatformService.sleepThread(SoundEffect.this.durationMs);
                        SoundEffect.markStopped(SoundEffect.this);
                    }
                }.start();
            }
            if (GameController.soundRunnables) {
                final float fPitch = pitch;
                GameApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundEffect.this.sound.O(volume, Math.max(0.5f, fPitch + 1.0f), pan);
                    }
                });
            } else {
                this.sound.O(volume, Math.max(0.5f, pitch + 1.0f), pan);
            }
        }
        DebugManager.logInfo("Sound: " + this.path);
        if (this.categoryId != 0) {
            lastPlayTimes.put(this.categoryId, PlatformService.currentTimeMillis());
        }
    }

    /**
     * Returns true in every case: errors from stop or a() are printed and swallowed, and
     * loadedCount drops even then.
     */
    public boolean dispose() {
        try {
            this.sound.stop();
            this.sound.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.sound = null;
        loadedCount--;
        return true;
    }

    public void stop() {
        this.playing = false;
        if (this.sound != null) {
            GameApp.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    final Sound current = SoundEffect.this.sound;
                    if (current != null) {
                        current.stop();
                    }
                }
            });
        }
    }

    public void playWithVolume(float pitch) {
        this.startPlayback(this.id, pitch, 0.0f);
    }

    public void play() {
        if (!GameStorage.isSfxOn()) {
            return;
        }
        if (this.durationMs == -1) {
            this.startPlayback(this.id, 0.0f, 0.0f);
            return;
        }

        // Overlap is estimated, not tracked: each full duration since the last accepted start is
        // taken to end one instance. Example: durationMs 500, 3 active, 1200 ms elapsed gives 1200
        // / 500 = 2, leaving 1; a negative result is clamped to 0.
        long endTime = PlatformService.currentTimeMillis();
        long cur = (endTime - this.lastStartTime) / (long) this.durationMs;
        this.activeInstances -= cur;
        if (this.activeInstances < 0) this.activeInstances = 0;

        if (this.maxInstances > 0 && this.activeInstances >= this.maxInstances) {
            DebugManager.log("Cant play " + this.path + " as max exceding max instances " + this.maxInstances + " current " + this.activeInstances, (short) 32);
            // sound instance limit reached
            return;
        }

        this.activeInstances++;
        this.lastStartTime = PlatformService.currentTimeMillis();

        this.startPlayback(this.id, 0.0f, 0.0f);
    }

    public void stopAllPending() {
        IteratorCursor iterator = this.instances.keyIterator();
        while (iterator.advance()) {
            if ((Boolean) this.instances.getValue((Long) iterator.getCurrent())) {
                this.sound.L((Long) iterator.getCurrent());
            }
        }
    }

    public void cancelPending() {
        IteratorCursor iterator = this.instances.keyIterator();
        while (iterator.advance()) {
            if ((Boolean) this.instances.getValue((Long) iterator.getCurrent())) {
                this.sound.m((Long) iterator.getCurrent());
            }
        }
    }

    public SoundEffect(int id, String str, int loop) {
        if (str.startsWith("/")) {
            str = str.substring(1);
        }
        this.id = id;
        this.path = str;
        this.loop = loop;
        load(id, str, loop);
        this.instances = new KeyValueMap();
    }

    public SoundEffect(int id, String name, int loop, int maxInstances, int durationMs) {
        this(id, name, loop);

        this.maxInstances = maxInstances;
        this.durationMs = durationMs;
    }

    public static void markStopped(SoundEffect effect) {
        effect.clearPlaying();
    }

    public final void clearPlaying() {
        this.playing = false;
    }

    public boolean isPlaying() {
        if (this.durationMs == -1) {
            if (this.loop != -1) {
                DebugManager.log("Sound->isPlaying: Sound duration is not set!!! " + this.path, (short) 2);
            }
        }
        return this.playing;
    }

    /**
     * Appends .ogg only when the name has no dot anywhere, so "sfx/jump" becomes "sfx/jump.ogg".
     * id is overwritten with gameId times the stored sfx volume, truncated to int: 10 at volume
     * 0.55 gives 5; play later passes id as the volume argument.
     */
    public boolean load(int gameId, String file, int loopType) {
        if (!file.contains(".")) {
            file = file + ".ogg";
        }

        DebugManager.log("Loading..." + file, (short) 64);
        this.sound = Gdx.audio.newSound(Gdx.files.a(file));
        configureCategory(file);
        this.id = (int) (gameId * GameStorage.getSfxVolume());
        loadedCount++;
        return true;
    }
}
