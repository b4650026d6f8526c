/*
 * Loads a Spine skeleton and its texture atlas from a directory path. load changes backslashes to
 * forward slashes and ensures a trailing slash, so an input of chars\hero reads
 * chars/hero/skeleton.atlas through BitmapCacher. It then builds skeleton data at scale f, from
 * skeleton.json with SkeletonJson or from skeleton.skel with SkeletonBinary. One constructor wraps
 * an atlas and data that already exist, one always takes the binary path, and one lets the caller
 * choose. dispose frees only the atlas.
 */
package com.taltavik.gamemanager;

import app.bundles.AssetBundleManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.newgameproject.BitmapCacher;
import app.debug.ErrorReporter;

public class SkeletonHolder {
    public TextureAtlas atlas;
    public SkeletonData skeletonData;

    public final void load(String str, float f, boolean z) {
        String replace = str.replace("\\", "/");
        if (!replace.endsWith("/")) {
            replace = replace + "/";
        }
        // A zero scale is reported through ErrorReporter, but loading still goes on with that
        // scale.
        if (f == 0.0f) {
            ErrorReporter.reportAtLevel("Scale is 0 for skeleton :" + replace, 1);
        }
        String str2 = replace + "skeleton";
        this.atlas = BitmapCacher.loadAtlas(str2 + ".atlas");
        // With z true the JSON form is read and the method returns before any binary handling.
        if (z) {
            SkeletonJson skeletonJson = new SkeletonJson(this.atlas);
            skeletonJson.setScale(f);
            this.skeletonData = skeletonJson.readSkeletonData(AssetBundleManager.resolveHandle(str2 + ".json"));
            return;
        }
        SkeletonBinary skeletonBinary = new SkeletonBinary(this.atlas);
        skeletonBinary.setScale(f);
        if (!AssetBundleManager.checkFileExists(str2 + ".skel")) {
            this.skeletonData = skeletonBinary.readSkeletonData(AssetBundleManager.resolveHandle(str2 + ".skel"));
        }
    }

    public void dispose() {
        if (this.atlas != null) {
            this.atlas.dispose();
        }
    }

    public SkeletonHolder(TextureAtlas textureAtlas, SkeletonData skeletonData) {
        this.atlas = textureAtlas;
        this.skeletonData = skeletonData;
    }

    public SkeletonHolder(String str, float f) {
        load(str, f, false);
    }

    public SkeletonHolder(String str, float f, boolean z) {
        load(str, f, z);
    }
}
