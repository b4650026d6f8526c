package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import java.io.File;

/**
 * The server-defined shop: the Spine art of its backgrounds and of the palletes its offers sit on.
 */
public class DynamicShop {

    /** A downloaded background skeleton: its atlas, skeleton file (json or binary), scale and animations. */
    public static class BackgroundSpineAssets {
        public File atlasFile;
        public File skeletonJsonFile;
        public File skeletonBinaryFile;
        public float scale = 1f;
        public String[] animations;

        public boolean exists() {
            return atlasFile != null && atlasFile.exists();
        }

        public String getPath() {
            return atlasFile == null ? null : atlasFile.getParent();
        }
    }

    /** Where an offer sits in the shop: the bone of the shop skeleton it follows. */
    public static class DynamicShopPallete {
        public String boneName;
    }
}
