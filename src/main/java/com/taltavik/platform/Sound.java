/*
 * Wraps one libGDX sound loaded from an internal file. A flags value of -1 plays it as a loop; any
 * other value plays it once. play applies the sfx toggle and an optional rate limit of
 * maxInstances per duration, then playInternal starts playback now or queues it on GameGDX. For
 * jump-over, bouncy and cannon sounds, a ramp shared per sound type raises the pitch offset on
 * repeated plays; computeVolume's result is passed as that offset. Static maps hold the per-type
 * state.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Sound {
    public boolean playing = false;

    public int duration = -1;

    public long maxInstances = -1, instances = 0, lastPlayTime = 0;            // if any more than this instance are played in last duration then dont play

    public com.badlogic.gdx.audio.Sound sound;

    public int volume;
    public int soundType;

    // Controls how fast is the increase in sound volume of certain sounds as those sounds play repetitively
    public float volumeStep;
    public int cooldown; // Duration after which the sound volume will be reset for certain sounds
    public float maxVolume;

    public SoundEventListener listener;

    public String fileName;
    public int flags;

    /**
     * Counts loaded sounds: load increments it and dispose decrements it.
     */
    public static int soundCount = 0;

    public static void finishPlayback(Sound s) {
        s.markFinished();
    }

    /**
     * Both maps are keyed by sound type and shared by every instance. initialize must create them
     * before any play or reset call touches them.
     */
    public static DictionaryKeyValue lastPlayedTimes;
    public static DictionaryKeyValue playVolumes;

    private static final float MIN_PITCH = 0.5F;

    public static void resetCannonShootVolume() {
        playVolumes.put(Constants.SOUND_CANNON_SHOOT, 0f);
    }

    public static void resetJumpOverVolume() {
        playVolumes.put(Constants.SOUND_JUMP_OVER, 0f);
    }

    public static void resetBouncyElementVolume() {
        playVolumes.put(Constants.SOUND_BOUNCY_ELEMENT, 0f);
    }

    public static void initialize(){
        soundCount = 0;
        lastPlayedTimes = new DictionaryKeyValue();
        playVolumes = new DictionaryKeyValue();
    }

    public static int getDefaultDuration(String name) {
        return 99;
    }

    public Sound(int vol, String fileName, int flags) {
        if (fileName.startsWith("/"))
            fileName = fileName.substring(1);
        this.volume = vol;
        this.fileName = fileName;
        this.flags = flags;
        load(vol, fileName, flags);
        streamIds = new DictionaryKeyValue();
    }

    public Sound(int vol, String fileName, int flags, int instances, int duration) {
        this(vol, fileName, flags);
        maxInstances = instances;
        this.duration = duration;
    }

    public DictionaryKeyValue streamIds;

    /**
     * Stops each stream id whose mapped value is true. Entries mapped to false are skipped.
     */
    public void stopAllInstances() {
        Iterator iterator = streamIds.iterateKeys();
        while (iterator.advance())
            if (((Boolean) streamIds.get(iterator.current())))
                sound.stop(((Long) iterator.current()));
    }

    public void pauseAllInstances() {
        Iterator iterator = streamIds.iterateKeys();
        while (iterator.advance())
            if (((Boolean) streamIds.get(iterator.current())))
                sound.pause(((Long) iterator.current()));
    }

    public final float computeVolume() {
        long currTime = PlatformService.now();
        Long lastPlayTime = ((Long) lastPlayedTimes.get(soundType));
        if (lastPlayTime == null) lastPlayTime = 0L;
        Float playVolume = ((Float) playVolumes.get(soundType));
        if (playVolume == null) playVolume = 0f;
        // A gap longer than cooldown resets the value to 0; otherwise the step is added and
        // capped. For a jump-over sound at 0.15 with step 0.05 and max 0.2, the next value is 0.2,
        // and the one after that also stays at 0.2.
        Float currPlayVol = (currTime - lastPlayTime) > cooldown ? 0 : playVolume + volumeStep;
        if (currPlayVol > maxVolume) currPlayVol = maxVolume;
        playVolumes.put(soundType, currPlayVol);
        return currPlayVol;
    }

    /**
     * The type is chosen by substring of the file name, checked in order. Any other name gets type
     * 0, which turns off the ramp.
     */
    public final void configureForName(String name) {
        this.cooldown = Integer.MAX_VALUE;
        this.volumeStep = 0.05f;
        this.maxVolume = 1.0f;
        if (name.contains("jumpOver")) {
            this.soundType = Constants.SOUND_JUMP_OVER;
            this.volumeStep = 0.05f;
            this.maxVolume = 0.2f;
        } else if (name.contains("bouncyElement")) {
            this.soundType = Constants.SOUND_BOUNCY_ELEMENT;
            this.volumeStep = 0.07f;
            this.maxVolume = 0.3f;
        } else if (name.contains("cannonShoot")) {
            this.soundType = Constants.SOUND_CANNON_SHOOT;
            this.volumeStep = 0.07f;
            this.maxVolume = 0.3f;
        } else {
            this.soundType = 0;
        }
    }

    public boolean isPlaying() {

        // Without a duration, nothing clears playing after a one-shot play except stop, so the
        // value can stay true.
        if(duration == -1 && flags != -1){
            Debug.logLevel("Sound->isPlaying: Sound duration is not set!!! " +fileName,(short) 2);
        }
        return playing;
    }

    public boolean load(int vol, String fileName, int flags) {

        // A name without a dot gets the .ogg extension, so "sfx/hit" loads "sfx/hit.ogg".
        if (!fileName.contains(".")) fileName += (".ogg");

        Debug.logLevel("Loading..." + fileName, (short) 64);
        // Load this sound from file
        sound = Gdx.audio.newSound(Gdx.files.internal(fileName));
        configureForName(fileName);

        // The stored volume is the given volume scaled by the player's sfx setting and truncated
        // to an int.
        volume = (int) (vol * PlayerProfile.getSfxVolume());

        soundCount++;
        return true;
    }

    public void play() {
        if (!PlayerProfile.isSfxOn())
            return;

        // With no duration set, the rate limit is skipped.
        if (duration == -1) {
            playInternal(volume, 0, 0);
            return;
        }

        long currTime = PlatformService.now();

        long passedDuration = currTime - lastPlayTime;

        // Instances decay by one per elapsed duration since the last play. With duration 100 and
        // maxInstances 2, two plays followed by a third 250 ms later drop the count to 0 and allow
        // it. A third play only 50 ms later keeps the count at 2 and is refused.
        long passedInstances = passedDuration / duration;

        instances -= passedInstances;

        if (instances < 0) instances = 0;

        if (maxInstances > 0 && instances >= maxInstances) {
            Debug.logLevel("Cant play " + fileName + " as max exceding max instances " + maxInstances + " current " + instances, (short) 32);
            return;
        }

        instances++;
        lastPlayTime = PlatformService.now();
        playInternal(volume, 0, 0);
    }

    /**
     * Skips the sfx toggle and the instance limit that play applies.
     */
    public void playWithPitch(float pitch) {
        playInternal(volume, pitch, 0);
    }

    public final void markFinished() {
        playing = false;
        // notify the listener that playback finished
        if (listener != null)
            listener.onFinished();
    }

    public void playInternal(final float volume, final float pitch, final float pan) {
        playing = true;

        if (flags == -1) {
            // For typed sounds, the ramp value replaces the given pitch. The final pitch is that
            // value plus 1, floored at MIN_PITCH.
            final float currentPitch = soundType != 0 ? computeVolume() : pitch;
            if (Game.soundRunnables) {
                GameGDX.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        sound.loop(volume, Math.max(MIN_PITCH, currentPitch + 1), pan);
                    }
                });
            } else
                sound.loop(volume, Math.max(MIN_PITCH, currentPitch + 1), pan);
        } else {
            final float currentPitch = soundType != 0 ? computeVolume() : pitch;
            if (duration != -1) {
                // A one-shot sound with a duration gets a thread that sleeps that long and then
                // calls markFinished, so the listener runs on that thread.
                new Thread() {
                    @Override
                    public void run() {
                        PlatformService.sleepThread(duration);
                        finishPlayback(Sound.this);
                    }
                }.start();
            }
            // When Game.soundRunnables is set, playback is queued through GameGDX. Otherwise it
            // starts on the calling thread.
            if (Game.soundRunnables) {
                GameGDX.queueRunnable(new Runnable() {
                    @Override
                    public void run() {
                        sound.play(volume, Math.max(MIN_PITCH, currentPitch + 1), pan);
                    }
                });
            } else
                sound.play(volume, Math.max(MIN_PITCH, currentPitch + 1), pan);
        }

        Debug.log("Sound: " + fileName);

        // Stamps the play time per type so the next computeVolume can measure the gap against
        // cooldown.
        if (soundType != 0)
            lastPlayedTimes.put(soundType, PlatformService.now());

    }

    public void stop() {
        playing = false;
        if (sound != null) {
            GameGDX.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the runnable runs, so a dispose that nulls it first
                    // turns this into a no-op.
                    com.badlogic.gdx.audio.Sound current = sound;
                    if (current != null) current.stop();
                }
            });
        }
    }

    public boolean dispose() {
        try {
            sound.stop();
            sound.dispose();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The field is cleared and the count decremented even when stop or dispose threw.
        sound = null;
        soundCount--;
        return true;
    }

}
