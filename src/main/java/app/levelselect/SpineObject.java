/*
 * Level-select scene object that plays a Spine skeleton animation loaded from a directory named in
 * its attributes. The constructor parses the attribute string, loads the atlas through an
 * episode-keyed cache, reads the binary skeleton, starts the named animation and fixes a bounding
 * box. Each update advances the animator, and paint draws its skeleton. The collision,
 * bounds-update and animation-event hooks do nothing.
 */
package app.levelselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ScaledRect;
import com.taltavik.gamemanager.SkeletonAnimator;
import com.taltavik.newgameproject.EpisodeSelectScreen;
import com.taltavik.newgameproject.GameAssets;

import app.util.ObjectMap;
import app.util.PlatformService;
import app.util.SpineActor;

public class SpineObject extends GameObject {
    public boolean disposed = false;
    /**
     * Holds the free-form "value" attribute; nothing else in this class reads it.
     */
    public String value;

    public SpineObject(String objectName, float[] values, float[] animationTypes, ObjectMap inputMap) {
        this.name = objectName;
        this.position = new Position(values[0], values[1], values[2]);

        // The attributes entry is split on ';' into pairs and each pair on '=', so
        // "skeleton=a\b;animation=idle" yields the keys skeleton and animation.
        ObjectMap config = GeometryUtils.parseKeyValues(
                GeometryUtils.splitString((String) inputMap.getValue("attributes"), ";"), "="
        );

        this.value = (String) config.getValue("value");

        String skeletonDir = (String) config.getValue("skeleton");
        String animationName = (String) config.getValue("animation");

        // Backslashes become forward slashes, so the atlas and skeleton paths built below use '/'
        // throughout.
        skeletonDir = skeletonDir.replace('\\', '/');
        TextureAtlas atlas = loadAtlas(skeletonDir + "/skeleton.atlas");

        SkeletonBinary binary = new SkeletonBinary(atlas);
        // The first animationTypes entry is handed to the loader before the skeleton file is read
        // below.
        binary.j(animationTypes[0]);

        SkeletonData data = binary.f(Gdx.e.a(skeletonDir + "/skeleton.skel"));
        this.animation = new SkeletonAnimator(this,
                new SpineActor(this, atlas, data));

        // The animation is selected by the hash of its name rather than by the string itself.
        this.animation.play(PlatformService.hashString(animationName), false, -1);

        // Bounds are offsets from the placement point: values (100, 50) with bounds -10, -20, 10,
        // 20 give left 90, top 30, right 110 and bottom 70, each truncated to int.
        float[] bounds = GeometryUtils.parseFloatArray((String) inputMap.getValue("bounds"));
        this.left = (int) (bounds[0] + values[0]);
        this.top = (int) (bounds[1] + values[1]);
        this.right = (int) (bounds[2] + values[0]);
        this.bottom = (int) (bounds[3] + values[1]);
    }

    // Atlases are cached per episode's level select screen
    public static TextureAtlas loadAtlas(String key) {
        // Episodes 1 and 2 use separate caches. For any other episode nothing is looked up or
        // stored, so every call loads a new atlas.
        switch (EpisodeSelectScreen.selectedEpisode) {
            case 1:
                if (LevelSelectScreen.textureAtlases.hasKey(key)) {
                    return (TextureAtlas) LevelSelectScreen.textureAtlases.getValue(key);
                }
                break;
            case 2:
                if (LevelSelectEpisodeTwo.atlasCache.hasKey(key)) {
                    return (TextureAtlas) LevelSelectEpisodeTwo.atlasCache.getValue(key);
                }
                break;
        }

        // On a cache miss the loaded atlas is stored under the same key, so later objects that use
        // the same skeleton directory reuse it.
        TextureAtlas atlas = GameAssets.loadAtlas(key);

        switch (EpisodeSelectScreen.selectedEpisode) {
            case 1:
                LevelSelectScreen.textureAtlases.put(key, atlas);
                break;
            case 2:
                LevelSelectEpisodeTwo.atlasCache.put(key, atlas);
                break;
        }

        return atlas;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void _deallocateClass() {
        // The flag is true only while the superclass teardown runs, which guards against
        // re-entrant calls; clearing it afterwards means a later call is not blocked.
        if (disposed) {
            return;
        }

        disposed = true;
        super._deallocateClass();
        disposed = false;
    }

    @Override
    public void animationEvent(int i, float f, String str) {
    }

    @Override
    public void animationStateComplete(int i) {
    }

    @Override
    public void update() {
        // Advances the skeleton animation once per update call.
        this.animation.update4();
    }

    @Override
    public void paint(PolygonSpriteBatch pixelBatch, Position position) {
        SpineActor.drawWithOptions(pixelBatch, this.animation.renderer.skeleton, position);
    }

    @Override
    public void updateObjectBounds() {
    }

    @Override
    public boolean onCollision(GameObject gameObject) {
        // Never reports a collision.
        return false;
    }

    @Override
    public boolean isInsideRect(ScaledRect scaledRect) {
        // Counts as inside any rect, so rect tests never exclude it.
        return true;
    }
}
