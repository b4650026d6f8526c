/*
 * Plays a Spine story cutscene made of a list of scene animations, then records the story as shown
 * and moves to another view. createNextView looks up the story for the current level, taking
 * remote placement data over local when it exists. It returns this screen only when a story is
 * named, has not been shown and no active sequence is running. The constructor loads the atlas and
 * skeleton into static fields through loadStory, which also fills seenID and preloads event sounds
 * into soundMap. Each completed scene advances counter through seenID, and after the last scene
 * finishStory saves the flag and switches view. An event with first argument 5 holds playback
 * until a tap. The skip button stops all sound and finishes at once.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.Iterator;

import app.bundles.AssetBundleManager;
import app.core.GameRenderer;
import app.levelselect.CreditsScreen;
import player.GameStats;
import app.util.AnimationListener;
import app.util.Bitmap2;
import app.util.IteratorCursor;
import app.util.ObjectMap;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.util.SoundEffect;
import app.util.SpineActor;
import com.taltavik.gamemanager.GameCleanup;
import com.taltavik.gamemanager.GameEntity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.View2;

public class StoryScreen extends View2 implements AnimationListener {
    /**
     * Static, so disposeAssets and clearAssets can drop them without an instance; loadStory
     * overwrites them each time a story is built.
     */
    public static TextureAtlas atlas2;
    public static SkeletonData skeletonData2;

    /**
     * Hashed names of the scene animations, played in order; counter indexes the scene currently
     * playing.
     */
    public int[] seenID;
    public Point position = new Point(0, 0);
    public ObjectMap soundMap;
    public SpineActor m_spine;
    public int counter = 0;
    /**
     * Re-entry guard for deallocate.
     */
    public boolean dispose = false;
    public String storyName;
    public Bitmap2 skipButton, nextButton;
    public GameEntity skipButtonWidget, nextButtonWidget;
    /**
     * True while playback is held on an event. During that time update stops advancing the
     * skeleton and paint shows the next button, until a tap clears the flag.
     */
    public boolean canSkip;
    /**
     * Makes the music start only once; animationEvent also sets it when it starts music itself.
     */
    public boolean c_bgMusicStarted;

    public StoryScreen(int levelCode, String name) {
        super("ViewStory");
        id = 506;
        this.storyName = name;

        // An exception from loading is printed and construction carries on. If it is thrown before
        // m_spine is assigned, m_spine stays null, and update and paint both check for that.
        try {
            soundMap = new ObjectMap();
            loadStory(name);
            m_spine = new SpineActor(this, atlas2, skeletonData2);
            m_spine.setAnimation(seenID[0], 1);
            m_spine.update();
            canSkip = false;
            m_spine.skeleton.x(400, 240);
        } catch (Exception e) {
            e.printStackTrace();
        }

        skipButton = new Bitmap2("Images/GUI/story/skip.png");
        nextButton = new Bitmap2("Images/GUI/story/next.png");
        // The skip widget sits at (80, 408) and the next widget at (640, 408).
        skipButtonWidget = GameEntity.createFromFrame(0, 80, 408, skipButton);
        nextButtonWidget = GameEntity.createFromFrame(1, 640, 408, nextButton);

        c_bgMusicStarted = false;
        // Old targets are dropped and GameRenderer.firstFrame is raised so that Targeting.selectAt
        // can focus a match once. Locking the skip button's image makes pruneTargets match Point
        // targets at its origin.
        Targeting.clearTargets();
        GameRenderer.firstFrame = true;
        Targeting.setLockedImage(skipButton);
    }

    @Override
    public void onBackKey() {
    }

    public static void clearAssets() {
        atlas2 = null;
        skeletonData2 = null;
    }

    public static boolean isStoryShown(String name) {
        if (name == null) return false;
        // "---" marks a level with no story. Any name containing "story_6/2/" is reported as never
        // shown, so createNextView offers it every time.
        if (name.equals("---") || name.contains("story_6/2/")) return false;
        // The flag is stored per story name; a missing entry reads as "false".
        String val = PersistentStorage.read("storyShown_" + name, "false");
        return Boolean.parseBoolean(val);
    }

    // Returns the story for the current level if it has not been shown yet, otherwise the gameplay view
    public static View2 createNextView() {
        boolean storyShown;
        int levelCode = LevelInfo.getLevelCode();
        JsonValue inGameStoryPlacement = GameController.localStoryPlacement.m("story");
        JsonValue remote = GameController.remoteStoryPlacement;
        // The remote placement, when present, replaces the local one entirely rather than being
        // merged with it.
        inGameStoryPlacement = remote != null ? remote.m("story") : inGameStoryPlacement;

        int world = LevelInfo.getLevel();
        int level = LevelInfo.getPart();
        // The key joins getWorld(), getLevel() and getPart() with dashes, for example "1-2-3". A
        // missing key yields "---".
        String key = LevelInfo.getWorld() + "-" + world + "-" + level;
        String storyName = inGameStoryPlacement.getString(key, "---").trim();

        storyShown = isStoryShown(storyName);


        if (storyName.equals("---") || storyShown) {
            return new ViewGameplay();
        } else {
            // Even an unseen story is passed over while LevelInfo.activeSequence is set.
            return LevelInfo.activeSequence != null ? new ViewGameplay() : new StoryScreen(levelCode, storyName);
        }
    }

    public static void disposeAssets() {
        // Both static references are cleared whether or not the atlas existed.
        if (atlas2 != null)
            atlas2.a();
        atlas2 = null;
        skeletonData2 = null;
    }

    @Override
    public void pointerReleased(int x, int x3, int y) {
        // On skip, every preloaded sound and the music are stopped before finishing, so nothing
        // carries into the next view.
        if (skipButtonWidget.containsPoint(x3, y)) {
            Object entry[] = soundMap.getValues();
            for (int i = 0; i < entry.length; i++) {
                ((SoundEffect) entry[i]).stop();
            }
            MusicManager.stopAndClearMusic();
            GameController.playClickSound();
            finishStory();
        }

        // Any release while playback is held resumes it, including the same release that hit skip.
        if (canSkip) {
            GameController.playClickSound();
            canSkip = false;
            GameRenderer.firstFrame = true;
        }
    }

    @Override
    public void pointerPressed(int x, int x1, int y1) {
    }

    @Override
    public void pointerDragged(int x, int x1, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void update() {
        if (!c_bgMusicStarted) {
            playStoryMusic();
            c_bgMusicStarted = true;
        }

        // The skeleton advances only while playback is not held on an event.
        if (canSkip == false && m_spine != null)
            m_spine.update();
    }

    @Override
    public void onTextInput(String s) {

    }

    @Override
    public void onItemSelected(int i) {
    }

    public final void loadEventSounds(SkeletonData skeletonData) {
        EventData eventData;

        Array<EventData> events = skeletonData.getEvents();

        if (events.size == 0) return;

        for (Iterator<EventData> it = events.iterator(); it.hasNext();) {
            eventData = it.next();
            // Only events that pass the "sound" check are preloaded. Backslashes in the path
            // become forward slashes, the same change animationEvent makes, so the lookup keys
            // match.
            if ((eventData.c().contains("sound"))) {
                String sound = eventData.d().replace('\\', '/');
                SoundEffect runnableSound = new SoundEffect(100, sound, 1);
                soundMap.put(sound, runnableSound);
            }
        }
    }

    public void loadStory(String s) {
        // The atlas loads before the check below, so atlas2 is set even when the skeleton data is
        // not.
        atlas2 = BitmapCacher.loadAtlas(s + ".atlas");
        final SkeletonJson json = new SkeletonJson(atlas2);
        json.setScale(1f);

        // Skeleton data, sounds and the scene list are built only when checkFileExists returns
        // false. Otherwise skeletonData2 keeps its earlier value and seenID stays null.
        if (!AssetBundleManager.checkFileExists(s + ".json")) {
            skeletonData2 = json.readSkeletonData(AssetBundleManager.resolveHandle(s + ".json"));
            loadEventSounds(skeletonData2);
            // Scene lists are chosen by substring of the story name. Each matching test overwrites
            // seenID, so the last matching test wins. story1 uses "seen" names and story2 uses
            // "scene" names.
            if (s.contains("story1"))
                seenID = new int[] { PlatformService.hashString("seen1"), PlatformService.hashString("seen2"), PlatformService.hashString("seen3"),
                        PlatformService.hashString("seen4") };
            if (s.contains("story2")) {
                seenID = new int[] { PlatformService.hashString("scene1"), PlatformService.hashString("scene2"), PlatformService.hashString("scene3"),
                        PlatformService.hashString("scene4") };
                // The entries named here get Nearest filtering for both minification and
                // magnification.
                atlas2.i("3rd/frame").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                atlas2.i("3rd/frame1").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                atlas2.i("3rd/frame2").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }

            if (s.contains("story3")) {
                seenID = new int[] { PlatformService.hashString("seen1") };
            }

            if (s.contains("story4")) {
                seenID = new int[] { PlatformService.hashString("seen1"), PlatformService.hashString("seen2") };
                atlas2.i("frameLava").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                atlas2.i("frameLava2").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }

            if (s.contains("story5")) {
                seenID = new int[] { PlatformService.hashString("seen1") };
            }
            if (s.contains("story6/1")) {
                seenID = new int[] { PlatformService.hashString("seen1"), PlatformService.hashString("seen2") };
            }
            if (s.contains("story6/2")) {
                seenID = new int[] { PlatformService.hashString("seen1") };
                atlas2.i("2nd/frameFinal").f().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }
    }

    public final void playStoryMusic() {
        // Level 565 gets no music here; animationEvent starts track 9 for it instead.
        if (LevelInfo.getLevelCode() != 565)
            MusicManager.playMusic(8);
    }

    public final void finishStory() {
        // The flag is saved before the view changes, so isStoryShown reports true from then on.
        PersistentStorage.save("storyShown_" + storyName, "true");

        if (LevelInfo.getLevelCode() == 565) {
            // For level 565, this screen's own id, 506, is handed to CreditsScreen.pendingScreen
            // before switching to view 502. Every other level goes to view 500.
            CreditsScreen.pendingScreen = 506;
            GameController.changeViewWithAd(502);
        } else {
            GameController.changeViewWithAd(500);
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String name) {
        // An event with first argument 5 holds playback until the next tap. On level 565, an event
        // with argument 2 starts music track 9 and marks the music as started.
        if (trackIndex == 5) {
            canSkip = true;
        } else if (LevelInfo.getLevelCode() == 565) {
            if (trackIndex == 2) {
                MusicManager.playMusic(9);
                c_bgMusicStarted = true;
            }
        }

        // A sound plays only when sfx is on and the name matches a preloaded key; unmatched names
        // are ignored.
        if (name == null || !GameStats.isSfxOn()) return;

        String sound = name.replace('\\', '/');
        SoundEffect soundEffect = (SoundEffect) soundMap.getValue(sound);
        if (soundEffect != null) {
            soundEffect.play();
        }
    }

    @Override
    public void animationStateComplete(int trackIndex) {
        if (seenID == null) return;
        // counter starts at 0, the scene the constructor set. With four scenes, completions move
        // it to 1, 2 and 3, and the fourth completion (3 >= 3) finishes the story. A single-scene
        // story finishes on its first completion.
        if (counter >= seenID.length - 1) {
            finishStory();
            return;
        }
        m_spine.setAnimation(seenID[++counter], 1);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch) {
        Bitmap2.clearScreen();
        if (m_spine != null)
            SpineActor.draw(spriteBatch, m_spine.skeleton);
        // Skip is always drawn; next is drawn only while playback is held.
        skipButtonWidget.draw(spriteBatch);
        if (canSkip) {
            nextButtonWidget.draw(spriteBatch);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch, float v) {
        Bitmap2.clearScreen();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        deallocate();
        GameCleanup.disposeAll();
    }

    @Override
    public void onEvent(String t) {
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void deallocate() {
        // Each resource is nulled after release, so a repeated call finds nothing left to free.
        // The flag is cleared at the end so that a later call runs again.
        if (dispose)
            return;
        dispose = true;
        if (m_spine != null)
            m_spine.dispose();
        m_spine = null;

        seenID = null;
        if (skipButton != null) skipButton.dispose();
        skipButton = null;
        if (nextButton != null) nextButton.dispose();
        nextButton = null;
        if (skipButtonWidget != null) skipButtonWidget.dispose();
        skipButtonWidget = null;
        if (nextButtonWidget != null) nextButtonWidget.dispose();
        nextButtonWidget = null;

        if (soundMap != null) {
            // Each stored sound is released before the map is cleared.
            IteratorCursor iterator = soundMap.keyIterator();
            while (iterator.advance()) {
                if (soundMap.getValue((String) iterator.getCurrent()) != null) ((SoundEffect) soundMap.getValue((String) iterator.getCurrent())).release();
            }
            soundMap.clear();
        }
        soundMap = null;
        dispose = false;
    }
}
