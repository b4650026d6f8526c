/*
 * Loads and holds a Spine texture atlas and skeleton data from one folder, whose files are named
 * skeleton.atlas and either skeleton.json or skeleton.skel. Scale is applied by the reader when
 * the data is parsed, and dispose() frees only the atlas.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.debug.GameError;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;

public class SkeletonResources {

    public TextureAtlas atlas;

    public SkeletonData skeletonData;

    public SkeletonResources() {
    }

    public SkeletonResources(String path, float scale) {
        load(path, scale, false);
    }

    public final void load(String path, float scale, boolean useJson) {
        // Backslashes become slashes and a trailing slash is added, so chars\hero yields
        // chars/hero/skeleton.atlas.
        String folder = path.replace("\\", "/");
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        if (scale == 0.0f) {
            // A zero scale is reported, but loading still goes on.
            GameError.reportErrorLevel("Scale is 0 for skeleton :" + folder, 1);
        }
        String skeletonPath = folder + "skeleton";
        // The atlas is loaded before either branch because each reader is built from it.
        this.atlas = BitmapCacher.loadAtlas(skeletonPath + ".atlas");
        // useJson selects skeleton.json. Otherwise skeleton.skel is read in binary form.
        if (useJson) {
            SkeletonJson skeletonJson = new SkeletonJson(this.atlas);
            skeletonJson.setScale(scale);
            this.skeletonData = skeletonJson.readSkeletonData(AssetsBundleManager.getFileHandle(skeletonPath + ".json"));
            return;
        }
        SkeletonBinary skeletonBinary = new SkeletonBinary(this.atlas);
        skeletonBinary.setScale(scale);
        // A missing .skel leaves skeletonData untouched, null for a new object, while the atlas
        // stays loaded.
        if (AssetsBundleManager.isFileMissing(skeletonPath + ".skel")) {
            return;
        }
        this.skeletonData = skeletonBinary.readSkeletonData(AssetsBundleManager.getFileHandle(skeletonPath + ".skel"));
    }

    public SkeletonResources(TextureAtlas textureAtlas, SkeletonData skeletonData) {
        this.atlas = textureAtlas;
        this.skeletonData = skeletonData;
    }

    public void dispose() {
        TextureAtlas textureAtlas = this.atlas;
        if (textureAtlas != null) {
            textureAtlas.dispose();
        }
    }
}
