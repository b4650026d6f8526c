/*
 * Wraps one libGDX Sound loaded from an .ogg asset and tracks the play IDs it hands out.
 * Non-looping plays also take a slot in a static pool of channels, each with a countdown timer
 * sized from the effect's duration. tick() advances a frame counter that wraps from 100 back to 1,
 * then expires channels, which removes each finished ID from its effect through removeInstance.
 * initChannels must run before the first non-looping play, because acquireChannel indexes straight
 * into channels. playInstance caps how many plays start per frame and, when duration and
 * maxInstances are set, how many overlap.
 */
package app.bitmap;

import app.bundles.AssetBundleManager;
import app.collections.HashObjectMap;
import app.utility.Logger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class SoundEffect
{
    /**
     * Index of the slot acquireChannel fills next; wraps to 0 after the last slot.
     */
    public static int nextChannel;
    public static Channel[] channels;
    /**
     * Compared against lastFrame in playInstance; starts at 1 and wraps back to 1 after 100.
     */
    public static int frameCounter = 1;
    /**
     * Global gain multiplied into every playInstance volume, so 0.5 requested at a global 0.8
     * plays at 0.4.
     */
    public static float volume = 1f;
    public Sound clip;
    public String path;
    public static void releaseInstance(SoundEffect sound, long playID)
    {
        sound.removeInstance(playID);
    }

    public static class Channel
    {
        public SoundEffect sound;
        public String name = "";
        /**
         * Holds the play ID given to acquireChannel, not a time; stopSound passes it as the ID to
         * release.
         */
        public long endTime;
        public CountdownTimer timer = new CountdownTimer(999);
        public void stopSound()
        {
            if(sound != null) {
                releaseInstance(sound, endTime);
            }
        }
        /**
         * Returns true when timer.tick() reports expiry, stopping the timer at that point.
         */
        public boolean isExpired()
        {
            if (timer.tick())
            {
                timer.stop();
                return true;
            }
            return false;
        }
        public void clear()
        {
            // Returns the slot to its empty state; updateChannels only examines slots whose sound
            // is non-null.
            endTime = -1;
            sound = null;
            name = "";
            timer.stop();
        }
        @Override
        public String toString()
        {
            return  " Sound = "+sound + " endTime " + timer.getDuration();
        }

    }
    /**
     * Stores a non-looping play in round-robin order, overwriting whatever the slot held; with 100
     * slots the 101st play reuses slot 0.
     */
    public static void acquireChannel(long playId, SoundEffect sound, String name)
    {
        if(name == null)
        {
            name = "";
        }
        channels[nextChannel].sound = sound;
        // Duration is divided by 1000 before it reaches the timer, which is then restarted.
        channels[nextChannel].timer.changeDuration(sound.duration/1000f);
        channels[nextChannel].timer.reset();
        channels[nextChannel].name = name;
        channels[nextChannel].endTime = playId;
        nextChannel++;
        if (nextChannel >= channels.length)
        {
            nextChannel = 0;
        }
    }
    public static void updateChannels()
    {
        // The null check makes this a no-op before initChannels has created the pool.
        for (int i = 0; channels != null && i < channels.length; i++)
        {
            // Paused effects are skipped, so their timers are not ticked and cannot expire while
            // paused.
            if(channels[i].sound != null && !channels[i].sound.paused)
            {
                if(channels[i].isExpired())
                {
                    // Errors are printed per slot so one failing release does not stop the
                    // remaining slots from being checked.
                    try {
                        channels[i].stopSound();
                        channels[i].clear();

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public static void initChannels()
    {
        int maxChannels = 100;
        nextChannel = 0;
        channels = new Channel[maxChannels];
        for (int i = 0; i < channels.length; i++)
        {
            channels[i] = new Channel();
        }
    }

    /**
     * Advances the shared frame counter, then expires finished channels; playInstance relies on
     * the counter changing between frames to reset its per-frame cap.
     */
    public static void tick()
    {
        frameCounter++;
        if (frameCounter > 100)
        {
            frameCounter = 1;
        }
        updateChannels();
    }

    public int lastFrame;
    public boolean playing = false;
    /**
     * Zero or less bypasses the overlap estimate in playInstance.
     */
    public int duration = -1;
    /**
     * Overlap cap; zero or negative means unlimited.
     */
    public long maxInstances = -1;
    public long instanceCount = 0;
    public long lastPlayTime = 0;
    /**
     * Play IDs started and not yet removed; isPlaying answers from this map.
     */
    public HashObjectMap activeIds;
    /**
     * Play IDs started in the current frame, cleared when frameCounter changes.
     */
    public HashObjectMap playIds;
    public HashObjectMap endedIds;
    public boolean paused;

    public SoundEffect(String path)
    {
        if (path.startsWith("/"))
        {
            path = path.substring(1);
        }
        this.path = path;
        try
        {
            GameStats.now();
            duration = -1;
        }
        catch (Exception e)
        {
            duration = -1;
            e.printStackTrace();
        }
        // The clip loads before the maps are created, so a load error aborts construction and no
        // object is returned.
        loadClip(path);
        activeIds = new HashObjectMap(5);
        playIds = new HashObjectMap();
        endedIds = new HashObjectMap();
    }

    public SoundEffect(String path, int maxInstances)
    {
        this(path);
        this.maxInstances = maxInstances;
    }

    /**
     * Returns the clip's play ID or -1; only non-looping plays enter a channel, so looping plays
     * are never expired by tick and stay until stopped.
     */
    public final long startSound(float volume, float pitch, float pan, boolean looping, String name)
    {
        long strId;
        if (looping)
        {
            // Pitch is offset by 1 and floored at 0.5: 0 gives 1.0, and -0.8 gives 0.5.
            strId = clip.z(volume, Math.max(0.5f, pitch + 1f), pan);
        }
        else
        {
            strId = -1;
            try
            {
                strId = clip.O(volume, Math.max(0.5f, pitch + 1f), pan);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (strId != -1)
            {
                acquireChannel(strId, this, name);
            }

        }
        if (strId != -1)
        {
            playing = true;
        }
        return strId;
    }

    /**
     * An ID never started, or already removed, returns false.
     */
    public boolean isPlaying(long playID)
    {

        //--debug
        if (duration == -1)
        {
            Logger.log("Sound->isPlaying: Sound duration is not set!!! " + path,  Logger.WARNING);
        }

        Boolean get = (Boolean) this.activeIds.get(playID);
        if(get == null)
        {
            return false;
        }
        else
        {
            return get;
        }
    }

    public boolean loadClip(String FILE_TO_LOAD)
    {
        // A name with no dot gets .ogg appended, so sfx/hit loads sfx/hit.ogg.
        if (!FILE_TO_LOAD.contains("."))
        {
            FILE_TO_LOAD += ".ogg";
        }
        FileHandle soundFile = AssetBundleManager.resolveHandle(FILE_TO_LOAD);
        // Gdx.audio.newSound throws GdxRuntimeException for a missing or unreadable file, which
        // SoundManager.registerSound catches.
        clip = Gdx.audio.newSound(soundFile);
        return true;
    }
    public final void removeInstance(long playID)
    {
        playing = false;
        activeIds.remove(playID);
        playIds.remove(playID);
    }

    public long playOnce()
    {
        return play(false);
    }


    public long playInstance(float volume, float pitch, float pan, boolean looping, String name)
    {

        if(GameManager.platform == null || !GameManager.platform.isActive())
        {
            return -1;
        }
        // The first play in a new frame clears the per-frame set.
        if(lastFrame != frameCounter)
        {
            playIds.clear();
        }
        // Allows two plays per frame: the third sees two IDs in playIds and gets -1, unless one of
        // them was stopped meanwhile.
        if(playIds.size() > 1){
            return -1;
        }
        volume *= SoundEffect.volume;
        // Without a positive duration the overlap estimate cannot be computed, so the play is
        // bounded only by the per-frame cap.
        if (duration <= 0)
        {
            long strID = startSound(volume, pitch, pan, looping, name);
            if(strID != -1)
            {
                activeIds.put(strID, true);
                playIds.put(strID, true);
                lastFrame = frameCounter;
            }
            return strID;
        }
        // Each full duration since the last play counts as one finished instance: duration 500,
        // count 3 and 1200 elapsed remove 2, leaving 1; with maxInstances 2 the play proceeds and
        // count becomes 2.
        long timeDiff = GameStats.now() - lastPlayTime;
        long minInstancesToRemove = timeDiff/duration;
        instanceCount -= minInstancesToRemove;
        if(instanceCount < 0)
        {
            instanceCount = 0;
        }
        if (maxInstances > 0 && instanceCount >= maxInstances)
        {
            Logger.log("Cant play " + path + " as max exceding max instances " + maxInstances + " current " + instanceCount, Logger.INFO);
            return -1;
        }
        instanceCount++;
        lastPlayTime = GameStats.now();
        long strId = startSound(volume, pitch, pan, looping, name);
        if(strId!= -1)
        {
            activeIds.put(strId, true);
            playIds.put(strId, true);
            lastFrame = frameCounter;
        }
        return strId;
    }

    public long playVolume(float volume, boolean looping)
    {
        return playInstance(volume, 0, 0, looping, null);
    }

    public long play(boolean looping)
    {
        return playInstance(1, 0, 0, looping, null);
    }

    /**
     * Clears every tracked ID and stops all instances of the clip; does nothing when clip is null.
     */
    public void stopAll()
    {
        if (clip == null)
        {
            return;
        }
        playing = false;
        this.activeIds.clear();
        this.playIds.clear();
        clip.stop();
    }

    public void stop(long playID)
    {
        playing = false;
        // -1, the failure ID from playInstance, is treated as stop all.
        if (playID == -1)
        {
            stopAll();
        }
        else
        {
            this.activeIds.remove(playID);
            this.playIds.remove(playID);
            clip.F(playID);
        }
    }
}
