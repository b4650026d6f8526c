/*
 * Plays a Spine cutscene ("story") before a level, then records it as seen in Storage and switches
 * view. createStoryOrGameplay looks up the story for the current world-stage-point and builds this
 * view only if one exists, is unseen and no level sequence is set. The constructor loads the atlas
 * and skeleton into static fields through loadStory, maps event sounds, and starts the first entry
 * of sceneIds. Each completed animation advances to the next scene, and the last one calls
 * finishStory. Skip ends the story at once, and an event with id 5 pauses on the next button until
 * a touch.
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
import com.taltavik.ButtonExtractor;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.gui.ViewCredits;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class ViewStory extends GameView implements AnimationEventListener {

    /**
     * Stays null if the constructor throws before assigning it; updateView and renderOverlay check
     * for null.
     */
    public SpineSkeleton skeleton;

    /**
     * Re-entry guard for resetBusy, set only while it runs.
     */
    public boolean disposing = false;

    /**
     * Shared by every instance and replaced on each loadStory; prepare disposes the atlas, while
     * releaseStatic only drops the references.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;

    public Point origin = new Point(0, 0);

    /**
     * Animation ids played in order, chosen in loadStory from the story name; while null,
     * animationStateComplete does nothing.
     */
    public int[] sceneIds;

    public String storyName;

    /**
     * Position in sceneIds of the scene now playing.
     */
    public int frameIndex = 0;

    public Bitmap skipImage;
    public Bitmap nextImage;
    public GUIObject skipButton;
    public GUIObject nextButton;
    public boolean musicStarted;
    public DictionaryKeyValue<String,Sound> sounds;
    /**
     * Set by event id 5; while true the skeleton is frozen and the next button drawn, and any
     * touch-up clears it.
     */
    public boolean nextVisible;

    public ViewStory(int levelCode, String storyName) {

        super("ViewStory");

        // finishStory hands this same value to ViewCredits.screenId on the credits route.
        index = 506;

        this.storyName = storyName;

        // Any failure here is only printed; the buttons below are still built, so the view can
        // still be skipped.
        try {
            sounds = new DictionaryKeyValue<>();
            loadStory(storyName);
            // Built after loadStory so it uses the atlas and skeleton data just loaded.
            skeleton = new SpineSkeleton(this, atlas, skeletonData);
            skeleton.setAnimation(sceneIds[0], 1);
            skeleton.update();

            nextVisible = false;
            skeleton.skeleton.setPosition(400,240);
        } catch (Exception e) {
            e.printStackTrace();
        }

        skipImage = new Bitmap("Images/GUI/story/skip.png");
        nextImage = new Bitmap("Images/GUI/story/next.png");
        skipButton = GUIObject.createFromBitmap(0,80,408,skipImage);
        nextButton = GUIObject.createFromBitmap(1,640,408,nextImage);
        musicStarted = false;

        // Resets button selection and points it at the skip button.
        ButtonSelector.clearButtons();
        ButtonExtractor.firstPass = true;
        ButtonSelector.setTargetBitmap(skipImage);
    }

    public static void releaseStatic(){
        atlas = null;
        skeletonData = null;
    }

    /**
     * Reads the flag finishStory writes; anything stored other than "true" (any case) counts as
     * not shown.
     */
    public static boolean isStoryShown(String name){

        if (name == null){

            return false;
        }

        // "---" is the placeholder for "no story at this point". Names containing "story6/2/"
        // always count as not shown.
        if (name.equals("---") || name.contains("story6/2/")){

            return false;
        }


        return Boolean.parseBoolean(Storage.getString("storyShown_" + name,"false"));
    }

    // Returns the story view for the current level if it hasn't been shown yet, otherwise gameplay.
    public static GameView createStoryOrGameplay(){

        String text;
        int levelCode = LevelInfo.getLevelCode();
        // The bundled placement is the default, replaced by Game.storyPlacementConfig when that is
        // non-null.
        JsonValue story = Game.storyPlacementJson.get("story");


        if (Game.storyPlacementConfig != null) {
            story = Game.storyPlacementConfig.get("story");
        }

        // Key is world-stage-point, e.g. world 2, stage 3, point 1 gives "2-3-1"; a missing key
        // yields "---".
        text = story.getString(LevelInfo.getWorld()+"-"+ LevelInfo.getStage()+"-"+LevelInfo.getPoint(),"---").trim();

        boolean isShown = isStoryShown(text);

        if (text.equals("---") || isShown){

            return new ViewGameplay();
        }else{
            // With a level sequence set, gameplay starts even when the story is unseen.
            if (LevelInfo.sequence != null) {
                return new ViewGameplay();
            }
            return new ViewStory(levelCode, text);
        }
    }

    public static void prepare(){
        if (atlas != null) atlas.dispose();
        atlas = null;
        skeletonData = null;

    }

    @Override
    public void onResume() {

    }

    @Override
    public void updateView() {
        // Music starts on the first frame rather than in the constructor.
        if (!musicStarted) {
            playStoryMusic();
            musicStarted = true;
        }


        if (!nextVisible && skeleton != null) {
            skeleton.update();
        }
    }

    @Override
    public void handleCommand(String a) {

    }

    @Override
    public void handleText(String a) {

    }

    @Override
    public void handleKey(int key) {

    }

    @Override
    public void onResize(int w, int h) {

    }

    @Override
    public void onKeyDown(int key) {

    }

    @Override
    public void onKeyUp(int key) {

    }

    @Override
    public void update() {

    }

    /**
     * Creates one Sound per event whose name contains "sound", keyed by its path with backslashes
     * turned to slashes, so the lookup in animationEvent matches.
     */
    public final void loadSounds(SkeletonData skeletonData)
    {
        Array<EventData> events =  skeletonData.getEvents();
        if (events.size == 0)
            return;

        for (EventData eventData : events) { // All event types.
            String eventName = eventData.getName();

            if (eventName.contains("sound"))
            {
                // Sounds are keyed by their path with forward slashes.
                String soundPath = eventData.getString().replace('\\', '/');
                Sound sound = new Sound(100, soundPath, 1);

                sounds.put(soundPath, sound);

            }

        }
    }

    @Override
    public void renderSprites(PolygonSpriteBatch pbatch, float alpha) {
        // Only clears; all drawing happens in renderOverlay.
        Bitmap.clearScreen();
    }

    @Override
    public void render3D(ModelBatch modelBatch) {

    }

    @Override
    public void renderOverlay(PolygonSpriteBatch spriteBatch) {

        Bitmap.clearScreen();
        // Skip is drawn above the skeleton, and next only while nextVisible.
        if (skeleton != null) SpineSkeleton.render(spriteBatch,skeleton.skeleton);

        skipButton.draw(spriteBatch);
        if (nextVisible){
            nextButton.draw(spriteBatch);
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onTouchStart(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

    }

    @Override
    public void onTouchUp(int pointer, int x, int y) {
        // Every event sound and the music stop before finishStory switches view.
        if (skipButton.contains(x,y))
        {
            Object[] array = sounds.valuesArray();

            for (int i = 0; i < array.length; i++) {
                ((Sound)array[i]).stop();
            }
            MusicManager.stopMusic();
            Game.playClickSound();
            finishStory();
        }

        // Any touch-up resumes, not only one on the next button.
        if (nextVisible){
            Game.playClickSound();
            nextVisible = false;
            ButtonExtractor.firstPass = true;
        }
    }

    public final void playStoryMusic(){
        // Level 565 gets no music here; event id 2 in animationEvent starts its track instead.
        if (LevelInfo.getLevelCode() != 565) {
            MusicManager.playMusic(8);
        }
    }

    public final void finishStory(){
        // Written before the view change so isStoryShown skips this story next time.
        Storage.putString("storyShown_"+storyName,"true");
        // Level 565 leads to view 502 with ViewCredits.screenId set to this view's index; every
        // other level leads to view 500.
        if (LevelInfo.getLevelCode() == 565) {
            ViewCredits.screenId = 506;
            Game.changeViewWithAds(502);
        }else{
            Game.changeViewWithAds(500);
        }
    }

    @Override
    public void handleEvent(String eventName) {

    }

    @Override
    public void animationEvent(int eventId, float time, String eventName) {

        // A track 5 event shows the next button, and updateView then stops updating the skeleton
        // until a touch.
        if (eventId == 5){
            nextVisible = true;
        }else{
            if (LevelInfo.getLevelCode() == 565) {
                if (eventId == 2) {
                    MusicManager.playMusic(9);
                    musicStarted = true;
                }

            }
        }

        // Event names are normalised the same way as in loadSounds; names with no matching sound,
        // or with SFX off, stay silent.
        if (eventName != null) {
            if (PlayerProfile.isSfxOn()) {
                eventName = eventName.replace('\\', '/');

                Sound sound = sounds.get(eventName);

                if (sound != null) {
                    sound.play();
                }
            }
        }
    }

    @Override
    public void animationStateComplete(int animationId) {
        // For a four-scene story, completions at frameIndex 0, 1 and 2 start scenes 1, 2 and 3,
        // and the completion at 3 finishes the story.
        if (sceneIds == null) return;
        if (frameIndex < sceneIds.length-1) {
            frameIndex++;
            skeleton.setAnimation(sceneIds[frameIndex], 1);
        }else{
            finishStory();
        }
    }

    public void loadStory(String storyName){

        // The atlas is loaded even when the JSON is missing; that early return leaves sceneIds
        // null and skeletonData unchanged.
        atlas = BitmapCacher.loadAtlas(storyName+".atlas");

        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(1f);

        if (AssetsBundleManager.isFileMissing(storyName + ".json")) return;


        skeletonData = json.readSkeletonData(AssetsBundleManager.getFileHandle(storyName+".json"));

        loadSounds(skeletonData);

        // Scene lists are picked by substring; when several checks match, the last one wins.
        if (storyName.contains("story1")){
            sceneIds = new int[] {PlatformService.stringToId("seen1"),PlatformService.stringToId("seen2"),PlatformService.stringToId("seen3"),PlatformService.stringToId("seen4")};
        }

        if (storyName.contains("story2")){
            sceneIds = new int[] {PlatformService.stringToId("scene1"),PlatformService.stringToId("scene2"),PlatformService.stringToId("scene3"),PlatformService.stringToId("scene4")};
            // Sets nearest-neighbour filtering on the texture pages that hold these regions.
            atlas.findRegion("3rd/frame").getTexture().setFilter(Texture.TextureFilter.Nearest,Texture.TextureFilter.Nearest);
            atlas.findRegion("3rd/frame1").getTexture().setFilter(Texture.TextureFilter.Nearest,Texture.TextureFilter.Nearest);
            atlas.findRegion("3rd/frame2").getTexture().setFilter(Texture.TextureFilter.Nearest,Texture.TextureFilter.Nearest);
        }

        if (storyName.contains("story3")){
            sceneIds = new int[] {PlatformService.stringToId("seen1")};
        }

        if (storyName.contains("story4")){
            sceneIds = new int[] {PlatformService.stringToId("seen1"),PlatformService.stringToId("seen2")};
            atlas.findRegion("frameLava").getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            atlas.findRegion("frameLava2").getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }

        if (storyName.contains("story5")){
            sceneIds = new int[] {PlatformService.stringToId("seen1")};
        }

        if (storyName.contains("story6/1")){
            sceneIds = new int[] {PlatformService.stringToId("seen1"),PlatformService.stringToId("seen2")};
        }

        if (storyName.contains("story6/2")){
            sceneIds = new int[] {PlatformService.stringToId("seen1")};
            atlas.findRegion("2nd/frameFinal").getTexture().setFilter(Texture.TextureFilter.Nearest,Texture.TextureFilter.Nearest);
        }
    }

    /**
     * Disposes the skeleton, both bitmaps, both buttons and every sound; the static atlas and
     * skeleton data are left alone.
     */
    @Override
    public void resetBusy() {
        if (disposing)
            return;
        disposing = true;

        if (skeleton != null) skeleton.dispose();

        skeleton = null;
        sceneIds = null;
        if (skipImage != null) skipImage.dispose();
        skipImage = null;
        if (nextImage != null) nextImage.dispose();
        nextImage = null;
        if (skipButton != null) skipButton.release();
        skipButton = null;
        if(nextButton != null) nextButton.release();
        nextButton = null;

        if (sounds != null)
        {
            Iterator iterator = sounds.iterateKeys();

            while (iterator.hasNext())
            {
                String soundPath = (String) iterator.next();
                if(sounds.get(soundPath) != null)
                {
                    sounds.get(soundPath).dispose();
                }
            }
            sounds.clear();
        }
        sounds = null;

        // Cleared so a later call runs again; each release is null-checked, so a repeat call does
        // nothing harmful.
        disposing = false;
    }

    @Override
    public void deallocate() {
        // Instance resources go first, then the shared statics.
        resetBusy();
        DeallocateStatic.releaseStatics();
    }
}
