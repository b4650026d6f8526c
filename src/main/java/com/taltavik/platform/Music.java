/*
 * Plays one streamed music file through libGDX, obeying the player's music-on setting and volume,
 * and forwards completion to an optional listener. pausedAt tracks play time for an events list
 * across pause and resume, and instanceCount counts loads not yet disposed.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Music implements com.badlogic.gdx.audio.Music.OnCompletionListener {
    public com.badlogic.gdx.audio.Music player;
    public static int instanceCount;
    public float volume;
    public String path;
    public int loops;
    public long pausedAt = 0;
    public float baseVolume;
    public MusicEventListener listener;
    public ArrayList events;

    public Music(float volume, String path, int loops) {
       
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
		this.volume = baseVolume = volume;
		this.path = path;
        this.loops = loops;
        load(volume, path, loops);
    }

    public static void resetInstanceCount(){
        instanceCount = 0;
    }

    @Override
    public void onCompletion(com.badlogic.gdx.audio.Music mp) {
        if (listener != null) {
            listener.onComplete();
        }
    }
    
    public String getPath() {
		return path;
	}

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean load(float volume, String path, int loops) {
        Debug.logLevel("Loading..." + path, (short) 64);
       
        try {
			player = Gdx.audio.newMusic(Gdx.files.internal(path));
			// Only a loops value of -1 loops forever; any other value plays once.
			player.setLooping(loops == -1);
			player.setVolume(volume);
            player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
           
		}
        // Runs after the catch, so the count rises and true is returned whether or not newMusic
        // succeeded.
        instanceCount++;
        return true;
    }

    public void pause() {
        player.pause();
        if (events != null) {
            // With events set, pause turns the start time into elapsed play time: started at 1000
            // and paused at 4000 gives 3000; resume at 6000 then gives 6000 - 3000 = 3000, a start
            // time shifted by the pause.
            pausedAt = (PlatformService.now() - pausedAt);
        }
    }

    public void play() {
        if(isPlaying()) {
            return;
        }
        if (!PlayerProfile.isMusicOn()) {
            return;
        }
      
        player.play();
        if (events != null) {
            // Starting afresh records the start time and re-arms every event.
            pausedAt = PlatformService.now();
            for (int i = 0; i < events.size(); i++) {
                ((Event) events.get(i)).fired = false;
            }
        }
    }

    public void resume() {
        if (!PlayerProfile.isMusicOn()) {
            return;
        }
       
        player.play();
        if (events != null) {
            pausedAt = (PlatformService.now() - pausedAt);
        }
    }

    public void setVolumeScaled(float level) {
        // Scales by the profile's music volume: level 0.5 at volume 0.8 gives 0.4.
        player.setVolume(level * PlayerProfile.getMusicVolume());
       
    }

    public void stop() {
        player.stop();
        pausedAt = 0;
    }

    public boolean dispose() {
        stop();
        player.dispose();
        player = null;
        instanceCount--;
       
        return true;
    }
}
