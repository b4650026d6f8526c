/*
 * Map decoration that plays one Spine skeleton animation, built from attribute text naming the
 * skeleton folder, the animation and a value. The constructor loads the atlas through loadAtlas,
 * which keeps a per-episode cache keyed by path for episodes 1 and 2, reads the binary skeleton at
 * the given scale, starts the animation and sets the bounds from offsets relative to the position.
 * After that, update advances the animation and paint renders the skeleton shifted by the camera
 * offset, while collision and bounds updates do nothing.
 */
package com.taltavik.newgameproject.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ViewEpisodeSelect;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LevelAnimatedObject extends GameObject {
    public String attributeValue;
    public boolean disposing = false;

    public LevelAnimatedObject(String name, float[] position, float[] scale, DictionaryKeyValue<String, String> attributes) {
        this.name = name;
        // position must hold at least three values.
        this.position = new Point(position[0], position[1],position[2]);

        String attributesText = attributes.get("attributes");
        // The attributes entry is a semicolon-separated list of key=value pairs holding value,
        // skeleton and animation.
        DictionaryKeyValue<String, String> dict = Utility.toDictionary(Utility.splitString(attributesText,";"),"=");

        attributeValue = dict.get("value");
        String skeletonFolder = dict.get("skeleton");
        String animationName = dict.get("animation");
        // Backslashes become forward slashes so the folder works as an internal file path.
        skeletonFolder = skeletonFolder.replace('\\', '/');

        TextureAtlas atlas = loadAtlas(skeletonFolder + "/skeleton.atlas");
        SkeletonBinary binary = new SkeletonBinary(atlas);
        // Only scale[0] is used; it scales the skeleton data as it is read.
        binary.setScale(scale[0]);

        SkeletonData skeletonData = binary.readSkeletonData(Gdx.files.internal(skeletonFolder + "/skeleton.skel"));
        animation = new SkeletonAnimation(this, new SpineSkeleton(this, atlas, skeletonData));

        // The animation is chosen by the hash of its name.
        animation.play(PlatformService.hashString(animationName), false, -1);

        //set bounds
        float[] bounds = Utility.parseFloatArray(attributes.get("bounds"));
        // Bounds are four offsets (left, top, right, bottom) from the position: bounds
        // -10,-20,10,0 at position 100,200 give a box from 90,180 to 110,200.
        left = (int) (bounds[0] + position[0]);
        top = (int) (bounds[1] + position[1]);
        right = (int) (bounds[2] + position[0]);
        bottom = (int) (bounds[3] + position[1]);
    }

    public static TextureAtlas loadAtlas(String path){
        // A cached atlas is reused only when the current episode is 1 or 2 and that episode's map
        // already holds the path.
        if(ViewEpisodeSelect.nextEpisodeId == 1 && ViewLevelSelectEpisodeOne.textureAtlases.containsKey(path)){
            return ViewLevelSelectEpisodeOne.textureAtlases.get(path);
        }

        else if(ViewEpisodeSelect.nextEpisodeId == 2 && ViewLevelSelectEpisodeTwo.textureAtlases.containsKey(path)){
            return ViewLevelSelectEpisodeTwo.textureAtlases.get(path);
        }

        TextureAtlas atlas = BitmapCacher.loadAtlas(path);

        // Freshly loaded atlases go into the current episode's map so later objects with the same
        // folder share them; for any other episode nothing is cached and every call loads again.
        switch (ViewEpisodeSelect.nextEpisodeId){
            case 1:{
                ViewLevelSelectEpisodeOne.textureAtlases.put(path, atlas);
            }
            break;
            case 2:{
                ViewLevelSelectEpisodeTwo.textureAtlases.put(path, atlas);
            }
        }

        return atlas;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void update() {
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g, Point cameraOffset) {
        SpineSkeleton.renderAt(g, animation.spineSkeleton.skeleton, cameraOffset);
    }

    @Override
    public void animationEvent(int eventId, float duration, String event) {

    }

    @Override
    public void animationStateComplete(int animationId) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void _deallocateClass() {
        // Guards against re-entry while the superclass deallocation runs.
        if(disposing)   return;

        disposing = true;
        super._deallocateClass();
        disposing = false;
    }

    @Override
    public boolean isInsideRect(Rect rect) {
        // Reports itself inside every rectangle, so rectangle checks never exclude it.
        return true;
    }

    @Override
    public boolean onCollision(GameObject collider) {
        return false;
    }

    @Override
    public void updateObjectBounds() {
    }
}
