/*
 * Static registry of game sound effects. sounds maps int ids from Constants to Sound objects and
 * is filled by the load groups, all of which go through loadSound or loadSoundWithRange. Those two
 * create the map on first use and ignore an id that is already present, so the first path
 * registered for an id stays until unloadAll disposes everything and drops the map. extraSounds
 * holds path-keyed sounds; it is created only by initDictionaries and released by releaseSounds.
 * Playback looks up an id and queues the play call through GameGDX, while the stop, pause and
 * query methods act directly on the loaded Sound objects.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Sound;

public class SoundManager {
    /**
     * Keyed by the Constants sound ids. It is null until initDictionaries or the first load, and
     * null again after unloadAll; each method here that reads it checks for null first.
     */
    public static DictionaryKeyValue < Integer, Sound > sounds;
    /**
     * Keyed by string and created only by initDictionaries; reset and releaseSounds skip it while
     * it is null.
     */
    public static DictionaryKeyValue < String, Sound > extraSounds;

    // Loads the sounds every level needs
    public static void loadLevelSounds() {
        if (sounds == null) {
            sounds = new DictionaryKeyValue < Integer, Sound > ();
        }
        loadPlayerSounds();
        // Water levels get the pet group and every other level type gets the bullian group; both
        // register SOUND_PET_ACQUIRED and SOUND_PET_HURT.
        if (LevelInfo.levelType == LevelType.Water) loadPetSounds();
        else loadBullianSounds();
        // UI sounds load before the congratulation group. SOUND_CONGRATULATORY_TEXT is therefore
        // registered here, and the second load of it in loadCongratulationSounds is skipped.
        loadUiSounds();
        loadCollectibleSounds();
        loadFadeSound();
        loadCongratulationSounds();

        // Boss levels skip the general enemy group here; loadUrakaSounds, loadOwlSounds,
        // loadMagicianSounds and loadDinoSounds add it themselves.
        if (!LevelInfo.isBoss())
            loadEnemySounds();
    }

    public static void loadPlayerSounds() {
        // LevelInfo.isPrincessSkin() is checked only at load time. Because an id already present
        // is never reloaded, a skin change leaves these ids on their old files until unloadAll
        // clears the map.
        if (LevelInfo.isPrincessSkin()) {
            loadSound(Constants.SOUND_JUMP, 1, "audio/player/sumi/jump.ogg", 1);
            // This branch reuses the jump file for the double jump, as its own Sound under a
            // separate id.
            loadSound(Constants.SOUND_DOUBLE_JUMP, 1, "audio/player/sumi/jump.ogg", 1);
            loadSound(Constants.SOUND_DIE, 1, "audio/player/sumi/die.ogg", 1);
            // Tired, penguin throw and yawn use the same files in both branches.
            loadSound(Constants.SOUND_TIRED, 1, "audio/player/tired.ogg", 1);
            loadSound(Constants.SOUND_LAND, 1, "audio/player/sumi/land.ogg", 1);
            loadSound(Constants.SOUND_THROW, 1, "audio/player/sumi/throw.ogg", 1);
            loadSound(Constants.SOUND_PENGUIN_THROW, 1, "audio/enemies/penguinThrow.ogg", 1);
            loadSound(Constants.SOUND_YAWN, 1, "audio/player/yawn.ogg", 1);
            loadSound(Constants.SOUND_HURT_SMALL, 1, "audio/player/sumi/hurtSmall.ogg", 1);
            loadSound(Constants.SOUND_HURT_BIG, 1, "audio/player/sumi/hurtBig.ogg", 1);
        } else {
            loadSound(Constants.SOUND_JUMP, 1, "audio/player/jump.ogg", 1);
            loadSound(Constants.SOUND_DOUBLE_JUMP, 1, "audio/player/doubleJump.ogg", 1);
            loadSound(Constants.SOUND_DIE, 1, "audio/player/die.ogg", 1);
            loadSound(Constants.SOUND_TIRED, 1, "audio/player/tired.ogg", 1);
            loadSound(Constants.SOUND_LAND, 1, "audio/player/land.ogg", 1);
            loadSound(Constants.SOUND_THROW, 1, "audio/player/throw.ogg", 1);
            loadSound(Constants.SOUND_PENGUIN_THROW, 1, "audio/enemies/penguinThrow.ogg", 1);
            loadSound(Constants.SOUND_YAWN, 1, "audio/player/yawn.ogg", 1);
            loadSound(Constants.SOUND_HURT_SMALL, 1, "audio/player/hurtSmall.ogg", 1);
            loadSound(Constants.SOUND_HURT_BIG, 1, "audio/player/hurtBig.ogg", 1);
        }
    }

    public static void loadFadeSound() {
        // loadSoundWithRange passes its last two numbers straight to the Sound constructor
        // alongside maxInstances.
        loadSoundWithRange(Constants.SOUND_FADE_IN_OUT, 1, "audio/fadeinOut.ogg", 1, 1, 256);
    }

    public static void loadCollectibleSounds() {
        loadSoundWithRange(Constants.SOUND_FRUIT_TAKEN, 1, "audio/player/fruitTaken.ogg", 1, 8, 288);
        if (LevelInfo.isPrincessSkin()) loadSound(Constants.SOUND_HEALTH_TAKEN, 1, "audio/player/sumi/healthTaken.ogg", 1);
        else loadSound(Constants.SOUND_HEALTH_TAKEN, 1, "audio/player/healthTaken.ogg", 1);
        loadSound(Constants.SOUND_EGG_CRACK, 1, "audio/pickUps/eggCrack.ogg", 1);
        loadSound(Constants.SOUND_STONE_TAKEN, 1, "audio/pickUps/stoneTaken.ogg", 1);
        loadSound(Constants.SOUND_ITEM_BOUGHT, 1, "audio/itemBought.ogg", 1);
        loadSound(Constants.SOUND_ONE_UP_TREASURE, 1, "audio/pickUps/1upTreasure.ogg", 1);
        loadSound(Constants.SOUND_STONE_IMPACT, 1, "audio/pickUps/stoneImpact.ogg", 1);
        loadTreasureSound();
    }

    public static void loadTreasureSound() {
        // This branch reuses the bonus-applaud file, but under an id different from
        // SOUND_BONUS_APPLAUD, so it becomes a second Sound object for the same file.
        if (LevelInfo.isPrincessSkin()) loadSound(Constants.SOUND_TREASURE_TAKEN, 1, "audio/player/sumi/bonusApplaud.ogg", 1);
        else loadSound(Constants.SOUND_TREASURE_TAKEN, 1, "audio/pickUps/treasureTaken.ogg", 1);
    }

    public static void loadCongratulationSounds() {
        loadSound(Constants.SOUND_CONGRATULATORY_TEXT, 1, "audio/pickUps/congratulatoryText.ogg", 1);
        if (LevelInfo.isPrincessSkin()) loadSound(Constants.SOUND_BONUS_APPLAUD, 1, "audio/player/sumi/bonusApplaud.ogg", 1);
        else loadSound(Constants.SOUND_BONUS_APPLAUD, 1, "audio/bonusApplaud.ogg", 1);
    }

    public static void loadSharkBiteSound() {
        // loadSharkSounds also registers SOUND_SHARK_BITE; whichever of the two runs second does
        // nothing for this id.
        loadSound(Constants.SOUND_SHARK_BITE, 1, "audio/boss/shark/bite.ogg", 1);
    }

    public static void loadUrakaSounds() {
        // Boss-death and enemy sounds load first. Several uraka ids loaded below are also loaded
        // by loadMagicianSounds and loadDinoSounds, and whichever loader runs later skips them.
        loadBossDieSounds();
        loadEnemySounds();
        loadSound(Constants.SOUND_URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        loadSound(Constants.SOUND_URAKA_ROTATOR, 1, "audio/boss/uraka/rotator.ogg", -1);
        loadSound(Constants.SOUND_URAKA_SLAP, 1, "audio/boss/uraka/slap.ogg", 1);
        loadSound(Constants.SOUND_URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
        loadSound(Constants.SOUND_URAKA_RISING, 1, "audio/boss/uraka/rising.ogg", 1);

        // Bullian attack shares its id with loadBullianSounds and loadDinoSounds, so all three use
        // one Sound entry.
        loadSound(Constants.SOUND_BULLIAN_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
        loadSound(Constants.SOUND_URAKA_LAND, 1, "audio/boss/uraka/urakaLand.ogg", 1);
}

    public static void loadPetSounds() {
        if (LevelInfo.isPrincessSkin()) loadSound(Constants.SOUND_PET_ACQUIRED, 1, "audio/player/sumi/petAcquired.ogg", 1);
        else loadSound(Constants.SOUND_PET_ACQUIRED, 1, "audio/player/petAcquired.ogg", 1);

        loadSound(Constants.SOUND_SEA_HORSE_ATTACK, 1, "audio/player/seaHorse/seeHorseAttack.ogg", 1);
        loadSound(Constants.SOUND_PET_HURT, 1, "audio/player/petHurt.ogg", 1);
    }

    public static void loadSharkSounds() {
        // Unlike the uraka, owl, magician and dino loaders, the shark and scaar loaders do not
        // pull in the enemy group.
        loadBossDieSounds();
        loadSound(Constants.SOUND_SHARK_BITE, 1, "audio/boss/shark/bite.ogg", 1);
        loadSound(Constants.SOUND_SHARK_SHOOT, 1, "audio/boss/shark/shoot.ogg", 1);
        loadSound(Constants.SOUND_SHARK_WATER_SUCK, 1, "audio/boss/shark/waterSuck.ogg", -1);
    }

    public static void loadOwlSounds() {
        loadBossDieSounds();
        loadEnemySounds();
        loadSound(Constants.SOUND_OWL_BACK_AGAIN, 1, "audio/boss/owl/backAgain.ogg", 1);
        loadSound(Constants.SOUND_OWL_CALLING_EAGLES, 1, "audio/boss/owl/callingEagles.ogg", 1);
        loadSound(Constants.SOUND_OWL_HURT, 1, "audio/boss/owl/hurt.ogg", 1);
        loadSoundWithRange(Constants.SOUND_OWL_STOMP, 1, "audio/boss/owl/stomp.ogg", 1, 1, 389);
        loadSound(Constants.SOUND_OWL_WINGS_FLAP, 1, "audio/boss/owl/wigsFlap.ogg", 1);
    }

    public static void loadMagicianSounds() {
        loadBossDieSounds();
        loadBombSound();
        loadEnemySounds();
        loadSound(Constants.SOUND_MAGICIAN_CLONING, 1, "audio/boss/magician/cloning.ogg", -1);
        loadSound(Constants.SOUND_MAGICIAN_SHOCKWAVE, 1, "audio/boss/magician/shockwave.ogg", 1);
        loadSound(Constants.SOUND_MAGICIAN_SHOOT, 1, "audio/boss/magician/shoot.ogg", 1);
        loadSound(Constants.SOUND_MAGICIAN_SPAWN_BOUNCE_BALL, 1, "audio/boss/magician/spawnBounceBall.ogg", 1);
        loadSound(Constants.SOUND_MAGICIAN_BIG_BALL_BOUNCE, 1, "audio/boss/magician/bigBallBounce.ogg", 1);
        loadSound(Constants.SOUND_MAGICIAN_SPAWNING, 1, "audio/boss/magician/spawning.ogg", 1);

        loadSound(Constants.SOUND_URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        loadSound(Constants.SOUND_URAKA_LAND, 1, "audio/boss/uraka/urakaLand.ogg", 1);
        loadSound(Constants.SOUND_URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
    }

    //Scaar
    public static void loadScaarBossSounds() {
        loadBossDieSounds();
        loadSound(Constants.SOUND_SCAAR_SHOUT, 1, "audio/boss/scaar/shout.ogg", 1);
        loadSound(Constants.SOUND_BULLIAN_RUNNING, 1, "audio/player/bullian/bullianRunning.ogg", -1);
        loadSound(Constants.SOUND_SCAAR_WALL_HIT, 1, "audio/boss/scaar/wallHit.ogg", 1);
        loadSound(Constants.SOUND_SCAAR_JUMP_SQUASH_HIT, 1, "audio/boss/scaar/jumpSquashHit.ogg", 1);

        // Brakes and running share their ids with loadBullianSounds, so a level loading both keeps
        // whichever was registered first.
        loadSound(Constants.SOUND_BULLIAN_BRAKES, 1, "audio/player/bullian/bullBrakes.ogg", 1);
    }

    public static void loadScaarWallSounds() {
        // Same id as the wall hit in loadScaarBossSounds, so loading both groups registers it
        // once.
        loadSound(Constants.SOUND_SCAAR_WALL_HIT, 1, "audio/boss/scaar/wallHit.ogg", 1);
        loadBouncySound();
    }

    public static void loadLeverSound() {
        loadSound(Constants.SOUND_LEVER, 1, "audio/switch/lever.ogg", 1);
    }

    public static void loadBullianSounds() {
        if (LevelInfo.isPrincessSkin()) loadSound(Constants.SOUND_PET_ACQUIRED, 1, "audio/player/sumi/petAcquired.ogg", 1);
        else loadSound(Constants.SOUND_PET_ACQUIRED, 1, "audio/player/petAcquired.ogg", 1);
        loadSound(Constants.SOUND_PET_HURT, 1, "audio/player/petHurt.ogg", 1);
        loadSound(Constants.SOUND_BULLIAN_RUNNING, 1, "audio/player/bullian/bullianRunning.ogg", -1);
        loadSound(Constants.SOUND_BULLIAN_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
        loadSound(Constants.SOUND_BULLIAN_BRAKES, 1, "audio/player/bullian/bullBrakes.ogg", 1);
        loadSound(Constants.SOUND_BULLIAN_JUMP, 1, "audio/player/bullian/bullJump.ogg", 1);
    }

    // enemies
    public static void loadSmasherSound() {
        loadSoundWithRange(Constants.SOUND_SMASHER, 1, "audio/enemies/smasher.ogg", 1, 5, 423);
    }

    public static void loadEnemySounds() {
        loadSoundWithRange(Constants.SOUND_JUMP_OVER, 1, "audio/enemies/jumpOver.ogg", 1, 5, 100);
        // Same file as SOUND_URAKA_ROTATOR but a different id, so each gets its own Sound.
        loadSound(Constants.SOUND_ROTATOR, 1, "audio/boss/uraka/rotator.ogg", -1);
        loadSound(Constants.SOUND_TURRET_SHOOT, 1, "audio/enemies/turretShoot.ogg", 1);
        loadSound(Constants.SOUND_ICE_CUBE_BREAK, 1, "audio/enemies/iceCubeBreak.ogg", 1);
    }

    public static void loadDinoSounds() {
        loadBossDieSounds();
        loadEnemySounds();
        loadSound(Constants.SOUND_DINO_FIRE_BREATHING, 1, "audio/boss/dino/firebreathing.ogg", 1);
        loadSound(Constants.SOUND_DINO_GROUND_SMACK, 1, "audio/boss/dino/dinoGroundSmack.ogg", 1);
        loadSound(Constants.SOUND_DINO_BOULDER_SUMMON, 1, "audio/boss/dino/boulderSummon.ogg", 1);
        // Laugh and hurt reuse the uraka ids, so dino and uraka share those Sound entries when
        // both groups are loaded.
        loadSound(Constants.SOUND_URAKA_LAUGH, 1, "audio/boss/uraka/laugh.ogg", 1);
        loadSound(Constants.SOUND_URAKA_HURT, 1, "audio/boss/uraka/hurt.ogg", 1);
        loadSound(Constants.SOUND_BULLIAN_ATTACK, 1, "audio/player/bullian/bullAttack.ogg", 1);
    }

    public static void loadSpikeSound() {
        loadSoundWithRange(Constants.SOUND_SPIKE_COMING_OUT, 1, "audio/enemies/spikeComingOut.ogg", 1, 5, 256);
    }

    public static void loadUiSounds() {

        loadSound(Constants.SOUND_INSUFFICIENT, 1, "audio/insufficient.ogg", 1);
        loadSound(Constants.SOUND_CONGRATULATORY_TEXT, 1, "audio/pickUps/congratulatoryText.ogg", 1);
        loadSound(Constants.SOUND_LEVEL_CLEAR, 1, "audio/levelClear.ogg", 1);
        loadSound(Constants.SOUND_SELECTOR, 1, "audio/selector.ogg", 1);

        loadSound(Constants.SOUND_ITEM_REVEALED, 1, "audio/itemRevealed.ogg", 1);
        loadSound(Constants.SOUND_MULTIPLIER, 1, "audio/multiplier.ogg", 1);
        loadSound(Constants.SOUND_PANEL_OPEN, 1, "audio/panelOpen.ogg", 1);
    }

    // other surrounding sounds
    public static void loadBoulderSound() {
        loadSound(Constants.SOUND_BOULDER, 1, "audio/surrounding/boulder.ogg", -1);
    }

    public static void loadBouncySound() {
        loadSound(Constants.SOUND_BOUNCY_ELEMENT, 1, "audio/surrounding/bouncyElement.ogg", 1);
    }

    public static void loadSplashSound() {
        loadSound(Constants.SOUND_SPLASH, 1, "audio/surrounding/splash.ogg", 1);
    }

    public static void loadCloudCrackSound() {
        loadSound(Constants.SOUND_CLOUD_CRACK, 1, "audio/surrounding/cloudCrack.ogg", 1);
    }

    public static void loadPlatformCrackSound() {
        loadSound(Constants.SOUND_PLATFORM_CRACK, 1, "audio/surrounding/platformCrack.ogg", 1);
    }

    public static void loadBirdFlyingSound() {
        loadSound(Constants.SOUND_BIRD_FLYING, 1, "audio/birdFlying.ogg", 1);
    }

    public static void loadAwardRevealSound() {
        loadSound(Constants.SOUND_AWARD_REVEAL, 1, "audio/surrounding/awardReveal.ogg", 1);
    }

    public static void loadBombSound() {
        loadSoundWithRange(Constants.SOUND_BOMB_EXPLOSION, 1, "audio/bombs/bombExplosion.ogg", 1, 3, 620);
    }

    public static void loadDirectionSound() {
        loadSound(Constants.SOUND_DIRECTION, 1, "audio/direction.ogg", 1);
    }

    public static void loadCheckpointSound() {
        loadSound(Constants.SOUND_CHECKPOINT, 1, "audio/checkpoint.ogg", 1);
    }

    public static void loadBossDieSounds() {

        loadSound(Constants.SOUND_BOSS_CONVERTING, 1, "audio/boss/bossDie/bossConverting.ogg", 1);
        loadSound(Constants.SOUND_BOSS_DEFEAT_CHEER, 1, "audio/boss/bossDie/bossDefeatCheer.ogg", 1);
        loadSound(Constants.SOUND_BOSS_STUNNED, 1, "audio/boss/bossStunned/bossStunned.ogg", 1);
    }

    public static void loadCannonSounds() {
        loadSound(Constants.SOUND_CANNON_SHOOT, 1, "audio/surrounding/cannonShoot.ogg", 1);
        loadSound(Constants.SOUND_GOING_INSIDE_CANNON, 1, "audio/player/goingInsidecanon.ogg", 1);
    }

    // Public Functions
    // *************************************************************************************************
    public static void playSound(int key) {
        // Returns silently when nothing is loaded or sound effects are off. The id is looked up
        // now, but play runs later, when GameGDX processes the queued runnable.
        if(sounds == null)
            return;
        if (!PlayerProfile.isSfxOn())
            return;
        // Declared final so the anonymous Runnable can capture it.
        final Sound sound = sounds.get(key);
        // An id that was never loaded plays nothing and is only logged through Debug.logLevel.
        if (sound != null) {
            GameGDX.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    sound.play();
                }
            });
        }else
            Debug.logLevel("tried to play sound: "+key+", but it wasn't loaded", (short) 32);
    }

    public static void playWithVolume(int key, float volume) {
        // Same guards and deferred playback as playSound.
        if(sounds == null)
            return;
        if (!PlayerProfile.isSfxOn())
            return;
        final Sound sound = sounds.get(key);
        if (sound != null) {
            GameGDX.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    // The volume argument is passed unchanged to Sound.playWithPitch.
                    sound.playWithPitch(volume);
                }
            });
        }else
            Debug.logLevel("tried to play sound: "+key+", but it wasn't loaded", (short) 32);
    }

    public static void stopAll() {
        if(sounds == null)
            return;
        // Covers only the id-keyed map; sounds in extraSounds keep playing.
        Object[] soundObjects = sounds.valuesArray();
        for (Object soundObject : soundObjects) {
            Sound sound = (Sound) soundObject;
            // Uses stopAllInstances on each Sound, whereas reset calls stop.
            sound.stopAllInstances();
        }
    }

    public static void stopAllSounds() {
        stopAll();
    }

    /**
     * Called when the sfx setting is turned off, so sounds already playing stop too.
     */
    public static void muteSounds() {
        stopAll();
    }

    /**
     * The tutorial freezes the level, so sounds still playing from it are stopped.
     */
    public static void onTutorialStart() {
        stopAll();
    }

    /**
     * Disposes the path-keyed decoration sounds and drops that map; unloadAll handles sounds.
     */
    public static void releaseSounds() {
        // Does nothing when the map was never created or was already released.
        if (extraSounds == null)
            return;
        Object[] soundObjects = extraSounds.valuesArray();
        for (Object soundObject : soundObjects) {
            ((Sound) soundObject).dispose();
        }
        extraSounds.clear();
        // With the map dropped, a later reset stops after handling the id-keyed sounds.
        extraSounds = null;
    }

    public static void pauseAll() {
        if(sounds == null)
            return;
        Object[] soundObjects = sounds.valuesArray();
        for (Object soundObject : soundObjects) {
            Sound sound = (Sound) soundObject;
            // Pauses each Sound without recording which were playing; this class has no matching
            // resume method.
            sound.pauseAllInstances();
        }
    }

    public static void unloadAll() {
        if (sounds == null) {
            return;
        }
        Object[] soundObjects = sounds.valuesArray();
        for (int i = 0; i < soundObjects.length; i++) {
            Sound sound = (Sound) soundObjects[i];
            // Each Sound is disposed before the map is cleared and dropped, so a later load
            // creates fresh Sound objects, even for ids that were loaded before.
            sound.dispose();
        }
        if (sounds != null) {
            sounds.clear();
        }
        sounds = null;
    }

    public static void stopSound(int key) {
        if (sounds == null)
            return;

        Sound sound = sounds.get(key);
        // Unknown ids are ignored without logging, unlike in playSound.
        if (sound != null)
            sound.stop();
    }


    /**
     * Stops the sounds in both maps with stop() and keeps them loaded; a null extraSounds ends the
     * method after the first map.
     */
    public static void reset() {
        if (sounds == null) {
            return;
        }

        Object[] soundObjects = sounds.valuesArray();
        for (int i = 0; i < soundObjects.length; i++) {
            Sound sound = (Sound) soundObjects[i];
            sound.stop();
        }

        if (extraSounds == null)
            return;

        soundObjects = extraSounds.valuesArray();
        for (int i = 0; i < soundObjects.length; i++) {
            Sound sound = (Sound) soundObjects[i];
            sound.stop();
        }
    }

    public static void initDictionaries() {
        // Replaces both maps unconditionally, so any Sound held in the previous maps is no longer
        // reachable through this class and is not disposed here.
        sounds = new DictionaryKeyValue < Integer, Sound > ();
        extraSounds = new DictionaryKeyValue < String, Sound > ();
    }

    public static void loadSound(int id, int type, String path, int maxInstances) {
        if (sounds == null) {
            sounds = new DictionaryKeyValue < Integer, Sound > ();
        }
        // The first registration wins: a repeat load with a different path, type or instance count
        // keeps the existing Sound.
        if (sounds.containsKey(id)) {
            return;
        }
        sounds.put(id, new Sound(type, path, maxInstances));
    }

    public static void loadSoundWithRange(int id, int type, String path, int maxInstances, int maxRange, int blockRange) {
        if (sounds == null) {
            sounds = new DictionaryKeyValue < Integer, Sound > ();
        }
        // Same first-registration rule; maxRange and blockRange are used only by this Sound
        // constructor.
        if (sounds.containsKey(id)) {
            return;
        }
        sounds.put(id, new Sound(type, path, maxInstances, maxRange, blockRange));
    }

    public static boolean isSoundPlaying(int key) {
        if (sounds == null)
            return false;

        Sound sound = sounds.get(key);
        // Returns false for an id that was never loaded, as it does when the map is null.
        if (sound != null)
            return sound.isPlaying();
        else
            return false;
    }

    public static boolean isPlaying(int key) {
        // Alias of isSoundPlaying.
        return isSoundPlaying(key);
    }

    public static void playSoundWithVolume(int key, float volume) {
        // Alias of playWithVolume.
        playWithVolume(key, volume);
    }

    public static void loadCloudSounds() {
        // Wrapper that currently loads only the cloud crack sound.
        loadCloudCrackSound();
    }

}
