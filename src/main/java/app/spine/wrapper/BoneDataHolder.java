/*
 * Holds the bone data of one of four skeleton runtimes (3.5, 3.8, 4.1 or a custom one). Each
 * constructor fills only the field that matches its argument's type and leaves the other three
 * null, so readers find the live field by testing for null.
 */
package app.spine.wrapper;

import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.BoneData;

import custom.CustomBoneData;

public class BoneDataHolder {
    public BoneData boneData35;
    public com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.BoneData boneData38;
    public com.taltavik.multispine.spine_4_1_00.esotericsoftware.spine.BoneData boneData41;
    public CustomBoneData customBoneData;
    public BoneDataHolder(com.taltavik.multispine.spine_4_1_00.esotericsoftware.spine.BoneData boneData) {
        this.boneData41 = boneData;
    }
    public BoneDataHolder(BoneData boneData) {
        this.boneData35 = boneData;
    }
    public BoneDataHolder(CustomBoneData boneData) {
        this.customBoneData = boneData;
    }

    public BoneDataHolder(com.taltavik.multispine.spine_3_8_95.esotericsoftware.spine.BoneData boneData) {
        this.boneData38 = boneData;
    }
}
