/*
 * Holds a single static music track and swaps it by track number. playMusicTrack releases the held
 * track before creating the next one, so at most one is loaded at a time. playMusic sits in front
 * of it and, for track 6, puts in the genie or magnet music while those are active. Level music
 * (track 0) builds its file name from the episode and the current world, level, part or level
 * number. It records that path in currentMusicPath so track 6 can recreate it later. The pause,
 * resume, stop and mute calls act on whatever track is held and keep the paused flag in step.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class MusicManager {

    /**
     * The one loaded track; it is null before the first load, after reset, or after playMusicTrack
     * receives an unknown number.
     */
    public static Music currentMusic;
    /**
     * True only between pauseMusic and the next resume, mute, stop or reset.
     */
    public static boolean paused;
    /**
     * Path of the last level track; only createLevelMusic sets it and reset clears it.
     */
    public static String currentMusicPath;
    
    // Track 6 replays the last loaded level music
    public static void playMusic ( int value) {
    	// Nothing happens when the saved level track is already loaded and track 6 is asked for.
    	// It also does nothing while magnet and genie are both active, and that case blocks every
    	// track number, not just 6.
    	if ((currentMusic != null && currentMusic.getPath().equals(currentMusicPath) && value == 6) || (Magnet.magnetActive && GenieObject.genieActive))
    	{
    	}
    	else if (GenieObject.genieActive && (value == 6))
        {
    		// For track 6 the genie takes precedence over the magnet. genieType 1 plays track 1
    		// and 2 plays track 2; any other value loads nothing new and just resumes the track
    		// already held.
    		int genieMusicIndex = GenieObject.genieType;
    		if(genieMusicIndex == 1)
    			playMusicTrack(1);
    		else if(genieMusicIndex == 2)
    			playMusicTrack(2);
    		MusicManager.resumeMusic();
        }
    	else if (Magnet.magnetActive && value == 6)
        {
        	// Track 10 is the magnet music.
        	playMusicTrack(10);
        	MusicManager.resumeMusic();
        }
    	else
    	{
    		// Any track other than 6 plays as asked even while a power-up is active; for example,
    		// value 3 loads the menu music during a genie.
    		playMusicTrack(value);
    		MusicManager.resumeMusic();
    	}
        
    }
    /**
     * Loads the given track in place of the current one; ScreenLoading picks the level music
     * (track 0) this way.
     */
    public static void selectTrack(int musicType) {
        playMusicTrack(musicType);
    }

    public static void playMusicTrack(int musicType) {
        // Stops and disposes the old track first; an unknown musicType leaves currentMusic null.
        releaseMusic();
        switch (musicType) {
            case 0:
                currentMusic = createLevelMusic();
                break;
            case 1:
                currentMusic = createGenieMaleMusic();
                break;
            case 2:
                currentMusic = createGenieFemaleMusic();
                break;
            case 3:
                currentMusic = createMenuMusic();
                break;
            case 4:
                currentMusic = createBossDefeatMusic();
                break;
            case 5:
                currentMusic = createMusic11();
                break;
            case 6:
                currentMusic = createSavedMusic();
                break;
            case 7:
                currentMusic = createMusic13();
                break;
            case 8:
                currentMusic = createMusic12();
                break;
            case 9:
                currentMusic = createMusic7();
                break;
            case 10:
                currentMusic = createMagnetMusic();
                break;
            default:
                break;
        }
    }

    public static boolean isMusicEnabled() {
        // The multiplier is stored as text and defaults to "1". Only an exact zero counts as
        // disabled, and a non-numeric value throws NumberFormatException.
        float currentMusicMultiplier = Float.parseFloat(Storage.getString("storageMusicMultiplier", "1"));
        return currentMusicMultiplier != 0f;
    }

    public static Music createLevelMusic() {
        Debug.log("Loading music for: " + LevelInfo.getMapPath());
        String path = "music";
        // Episodes 1, 2 and 3 each use their own suffix table; any other episode loads plain
        // music.ogg.
        switch (ViewEpisodeSelect.nextEpisodeId) {
            case 1:
                path = appendStageSuffix(path);
                break;
            case 2:
                path = appendWorldSuffix(path);
                break;
            case 3:
                path = appendDefaultSuffix(path);
                break;
        }
        // Example: episode 1, world 1, level 4 gives audio/music/level/music7.ogg. The path is
        // stored so track 6 and playMusic's first guard can refer to it.
        currentMusicPath = "audio/music/level/" + path + ".ogg";
        return new Music(0.9f, currentMusicPath, -1);

    }

    public static Music createGenieMaleMusic() {
        return new Music(0.9f, "audio/music/genieMale.ogg", 1);
    }

    public static Music createGenieFemaleMusic() {
        return new Music(0.9f, "audio/music/genieFemale.ogg", 1);
    }

    public static Music createBossDefeatMusic() {
        return new Music(0.9f, "audio/music/bossDefeat.ogg", -1);
    }

    public static Music createMenuMusic() {
        String path = Game.xmasEdition ? "audio/music/menu/menuXmas.ogg" : "audio/music/menu/menuMusic.ogg";
        return new Music(1.0f, path, -1);
    }

    public static Music createMusic7() {
        return new Music(0.9f, "audio/music/level/music7.ogg", -1);
    }

    public static Music createMusic11() {
        return new Music(1.0f, "audio/music/level/music11.ogg", -1);
    }

    public static Music createMusic12() {
        return new Music(0.9f, "audio/music/level/music12.ogg", -1);
    }

    public static Music createMusic13() {
        return new Music(0.9f, "audio/music/level/music13.ogg", -1);
    }

    public static Music createMagnetMusic() {
        return new Music(0.9f, "audio/music/magnetMusic.ogg", -1);
    }

    public static Music createSavedMusic() {
        // Reuses the recorded level path, so it loads the same file that createLevelMusic last
        // chose, including any random pick.
        return new Music(0.9f, currentMusicPath, -1);
    }
    
    public static String appendStageSuffix(String baseName) {
		// The 0/0/0 case and boss levels are checked before the world table, so a boss level never
		// reaches it. Integer concatenation gives names such as music10 and music12.
		if (LevelInfo.getWorld() == 0 && LevelInfo.getLevel() == 0 && LevelInfo.getPart() == 0)
			return baseName + 10;
		if (LevelInfo.isBoss())
			return baseName + 12;
        // A combination with no entry, such as world 2 level 4 part 3, breaks out and returns the
        // bare base name.
        switch (LevelInfo.getWorld()) {
            case 1: {
                switch (LevelInfo.getLevel()) {
                    case 1: return baseName + 1;
                    case 2: return baseName + 3;
                    case 3: return baseName + 2;
                    case 4: return baseName + 7;
                    case 5: return baseName + 3;
                }
                break;
            }

            case 2: {
                switch (LevelInfo.getLevel()) {
                    case 1: return baseName + 5;
                    case 2: return baseName + 4;
                    case 3: return baseName + 7;
                    case 4: 
                    	switch (LevelInfo.getPart()) {
                        	case 1: return baseName + 2;
                        	case 2: return baseName + 1;
                    	}
                    	break;
                    case 5: return baseName + 8;
                }
                break;
            }
            case 3: {
                switch (LevelInfo.getLevel()) {
                    case 1: return baseName + 6;
                    case 2: return baseName + 3;
                    case 3: return baseName + 4;
                    case 4: 
                    	switch (LevelInfo.getPart()) {
	                    	case 1: return baseName + 8;
	                    	case 2: return baseName + 10;
                    	}
                    	break;
                    case 5: return baseName + 9;
                }
                break;
            }
            case 4: {
                switch (LevelInfo.getLevel()) {
                    case 1: return baseName + 2;
                    case 2: return baseName + 3;
                    case 3: return baseName + 7;
                    case 4: {
                        // randomInt(2) picks one of two tracks: 0 gives music10 and anything else
                        // gives music9, so each call may choose differently.
                        int n = PlatformService.randomInt(2); {
                            if (n == 0) return baseName + 10;
                            return  baseName + 9;
                        }
                    }
                    case 5: 
                    	// A three-way pick: 0 gives 8, 1 gives 9, anything else gives 10. World 5
                    	// levels 3 to 5 repeat the same pattern.
                    	int n = PlatformService.randomInt(3);
                        if (n == 0) return baseName + 8;
                        if (n == 1) return baseName + 9;
                        return  baseName  + 10;
                }
                break;
            }
            case 5: {
                switch (LevelInfo.getLevel()) {
                    case 1: return baseName + 6;
                    case 2: return baseName + 1;
                    case 3: {
                        int n = PlatformService.randomInt(3);
                        if (n == 0) return baseName + 8;
                        if (n == 1) return baseName + 9;
                        return  baseName + 10;
                    }
                    case 4: {
                    	int n = PlatformService.randomInt(3);
                        if (n == 0) return  baseName + 8;
                        if (n == 1) return  baseName + 9;
                        return  baseName + 10;
                    }
                    case 5: {
                        // Only parts 1 to 3 of world 5 level 5 get a track; other parts fall back
                        // to the bare name.
                        switch (LevelInfo.getPart()) {
                            case 1: 
                            case 2: 
                            case 3: {
                                int n = PlatformService.randomInt(3);
                                if (n == 0) return  baseName + 8;
                                if (n == 1) return  baseName + 9;
                                return  baseName + 10;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return baseName;
    }

    public static String appendWorldSuffix(String baseName) {
        // Keyed on levelNumber rather than on world and level. Level 9 part 2 gets music12, and
        // the default, including level 1, is music1.
        switch (LevelInfo.levelNumber) {
            case 2:
                return baseName + 1;
            case 3:
                return baseName + 8;
            case 4: {
                return baseName + 8;
            }
            case 5: {
                return baseName + 10;
            }
            case 6: {
                return baseName + 4;
            }
            case 7: {
                return baseName + 2;
            }
            case 8: {
                return baseName + 6;
            }
            case 9: {
            	int part = LevelInfo.getPart();
            	if (part == 2) 
            		return baseName + 12;
            	else
            		return baseName + 8;
            }
            
            case 10: {
                return baseName + 2;
            }
            case 11: {
                return baseName + 5;
            }
            case 12: {
                return baseName + 6;
            }
            case 13: {
                return baseName + 2;
            }
            case 14: {
                return baseName + 6;
            }
            case 15: {
                return baseName + 10;
            }
            case 16: {
                return baseName + 8;
            }
            case 17: {
                return baseName + 3;
            }
            case 18: {
                return baseName + 3;
            }
            case 19: {
                return baseName + 8;
            }
            case 20: {
                return baseName + 10;
            }
            default: {
                return baseName + 1;
            }
        }
    }

    public static String appendDefaultSuffix(String baseName) {
        // A shorter table: levels 2 to 5 have entries and every other level number gets music1.
        switch (LevelInfo.levelNumber) {
            case 2:
                return baseName + 1;
            case 3:
                return baseName + 8;
            case 4: {
                return baseName + 8;
            }
            case 5: {
                return baseName + 10;
            }
            default: {
                return baseName + 1;
            }
        }
    }

    public static boolean isMusic11Playing() {
        // Matched by path substring, so it is true for music11.ogg only while that track is
        // playing.
        return currentMusic!=null&&currentMusic.getPath().contains("music11")&&currentMusic.isPlaying();
    }

    public static boolean isMusicPlaying() {
        // Any exception from the platform call is printed and reported as not playing.
        try {
            if (currentMusic != null)
                return currentMusic.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void releaseMusic() {

        if (currentMusic == null) {
            return;
        }
        // Stop runs before dispose; if either throws, the assignment to null is skipped and the
        // reference stays.
        try {
            currentMusic.stop();
            currentMusic.dispose();
            currentMusic = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pauseMusic() {
        if (currentMusic == null) {
            return;
        }
        // The paused state is tracked here rather than read back from the Music object.
        paused = true;
        currentMusic.pause();
    }

    public static void resumeMusic() {
        if (currentMusic == null) {
            return;
        }
        paused = false;
        currentMusic.resume();
    }

    public static void muteMusic() {
        if (currentMusic == null) {
            return;
        }
        // Clears paused, as resume and stop do.
        paused = false;
        // Plays the track again when music is on. The track is neither stopped nor released,
        // and currentMusic is kept.
        currentMusic.play();
    }

    public static void reset() {
        paused = false;
        // The track is stopped and disposed before the references are dropped.
        releaseMusic();
        // Repeated here because releaseMusic keeps the reference when stop or dispose throws.
        currentMusic = null;
        // Until createLevelMusic runs again, track 6 has no recorded path and playMusic's first
        // guard cannot match.
        currentMusicPath = null;
    }

    public static void setVolume(float v) {
        if (currentMusic == null) {
            return;
        }
        currentMusic.setVolumeScaled(v);
    }

    public static void stopMusic() {
        if (currentMusic == null) {
            return;
        }
        // A stopped track is not counted as paused; it stays held in currentMusic and is not
        // disposed.
        paused = false;
        currentMusic.stop();
    }

    public static void stopAndClearMusic() {
        // Only stops the track; currentMusic and currentMusicPath are both kept.
        stopMusic();
    }
}
