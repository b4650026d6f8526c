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

    public SkeletonResources(String str, float f) {
        load(str, f, false);
    }

    public final void load(String str, float f, boolean z) {
        // Backslashes become slashes and a trailing slash is ensured, so a\b loads
        // a/b/skeleton.atlas.
        String replace = str.replace("\\", "/");
        if (!replace.endsWith("/")) {
            replace = replace + "/";
        }
        // A zero scale is reported through GameError.
        if (f == 0.0f) {
            GameError.reportErrorLevel("Scale is 0 for skeleton :" + replace, 1);
        }
        String str3 = replace + "skeleton";
        this.atlas = BitmapCacher.loadAtlas(str3 + ".atlas");
        // z selects skeleton.json. Otherwise skeleton.skel is read in binary form.
        if (z) {
            SkeletonJson skeletonJson = new SkeletonJson(this.atlas);
            skeletonJson.setScale(f);
            this.skeletonData = skeletonJson.readSkeletonData(AssetsBundleManager.getFileHandle(str3 + ".json"));
            return;
        }
        SkeletonBinary skeletonBinary = new SkeletonBinary(this.atlas);
        skeletonBinary.setScale(f);
        // A missing .skel returns with the atlas loaded, and skeletonData stays null after
        // construction.
        if (AssetsBundleManager.isFileMissing(str3 + ".skel")) {
            return;
        }
        this.skeletonData = skeletonBinary.readSkeletonData(AssetsBundleManager.getFileHandle(str3 + ".skel"));
    }

    public SkeletonResources(TextureAtlas textureAtlas, SkeletonData skeletonData) {
        this.atlas = textureAtlas;
        this.skeletonData = skeletonData;
    }

    /**
     * Only the atlas is disposed. skeletonData is not touched.
     */
    public void dispose() {
        TextureAtlas textureAtlas = this.atlas;
        if (textureAtlas != null) {
            textureAtlas.dispose();
        }
    }
}
