/*
 * Maps caller-chosen integer IDs to SoundEffect objects keyed by a hash of the normalized path, so
 * several IDs naming the same file share one effect and its limits. registerSound fills both maps,
 * creating them if init was not called; the query, play and stop methods resolve an ID through
 * hashesById and then soundsByHash. playWithCallback hands the actual play to
 * GameManager.executeInBackground and reports the outcome to an optional callback.
 */
package app.bitmap;

import app.collections.HashObjectMap;
import app.utility.Logger;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SoundManager
{
    public static HashObjectMap soundsByHash;
    public static HashObjectMap hashesById;


    public static void init()
    {
        soundsByHash = new HashObjectMap();
        hashesById = new HashObjectMap();
    }

    public static void loadSound(int id, String path)
    {
        registerSound(id, path, -1);
    }

    public static void registerSound(int id, String path, int maxInstances)
    {
        if (soundsByHash == null)
        {
            soundsByHash = new HashObjectMap();
        }
        if (hashesById == null)
        {
            hashesById = new HashObjectMap();
        }

        // Backslashes become slashes so both separator styles hash the same; /sfx/hit/ then trims
        // to sfx/hit and gains .ogg.
        path = path.replace('\\', '/');

        // remove leading slash if present
        if (path.startsWith("/"))
        {
            path = path.substring(1);
        }
        // remove trailing slash
        if (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }

        //append extension if not present
        if (!path.contains(".ogg"))
        {
            path += ".ogg";
        }

        int ID = GameStats.hash(path);
        // The ID is mapped before loading, so a file that fails to load leaves the ID pointing at
        // a hash with no stored effect.
        hashesById.put(id, ID);

        // A path that is already loaded is not reloaded, so a later maxInstances for the same path
        // is ignored.
        if (!soundsByHash.containsKey(ID))
        {
            try
            {
                soundsByHash.put(ID, new SoundEffect(path, maxInstances));
            }
            catch (GdxRuntimeException exception)
            {
                Logger.log("Sound Not Found: " + path,  Logger.ERROR);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static SoundEffect getSound(int id)
    {
        Integer hash = (Integer) hashesById.get(id);
        return (SoundEffect) soundsByHash.get(hash);
    }
    public static boolean isPlaying(int id, long playID)
    {
        if(soundsByHash == null)
        {
            return false;
        }
        SoundEffect sound = getSound(id);
        if (sound != null)
        {
            return sound.isPlaying(playID);
        }
        return false;
    }

    public static void playWithCallback(final int id, final float vol, final boolean loop, final SoundCallback callback)
    {
        // Returns without playing or calling back for zero volume, missing maps,
        // GameManager.initialized set, or an unknown ID.
        if (vol == 0 || soundsByHash == null || GameManager.initialized) return;

        final SoundEffect sound = getSound(id);
        if(sound == null) return;

        GameManager.executeInBackground(new Runnable() {
            @Override
            public void run() {

                long playId = sound.playVolume(vol, loop);

                if (callback != null)
                {
                    long result;
                    // Callers receive the play ID only for looping plays; one-shot plays report -1
                    // even when they started.
                    if(vol == 0 || !loop)
                    {
                        result = -1;
                    }
                    else
                    {
                        result = playId;
                    }

                    callback.onComplete(id, result);
                }
            }
        });
    }

    public static void play(int id, float volume, boolean looping, String soundListener, SoundCallback callback)
    {
        playWithCallback(id, volume, looping, callback);
    }


    public static void stop(int id, long playID)
    {
        if(soundsByHash == null)
        {
            return;
        }

        SoundEffect sound = getSound(id);

        if (sound != null)
        {
            sound.stop(playID);
        }
    }
}
