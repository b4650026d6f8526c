/*
 * Reads one item's asset settings from JSON: scale, placement bone, animation name and a list of
 * file URLs. Each URL is copied from bundled assets (an "assets/" prefix) or downloaded into a
 * folder under DynamicIAPManager.assetRoot, unless the file already exists there. The four
 * skeleton File fields then point at fixed names in that folder. Finally the parsed values are
 * mirrored into the second set of field names.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for item assets (skeleton files).
 */
public class ItemAssets {

    public String itemId;
    public File atlasFile;
    public File pngFile;
    public File jsonFile;
    public File skelFile;
    public float importScale = 1;
    public float scale = 1;
    public String placementBone;
    public String animToSet;
    public String shopSlot;
    /** The same values under the names the offer views read. */
    public File binaryFile;
    public float skeletonScale = 1;
    public String animationName;
    public String boneName;

    public ItemAssets(String itemId, String shopSlot, JSONObject json) {
        try {
            this.itemId = itemId;
            this.shopSlot = shopSlot;
            // Both "import_scale" and "scale" write importScale; when both are present "scale"
            // wins because it is read second.
            if (json.has("import_scale")) {
                importScale = Float.parseFloat(json.getString("import_scale"));
            }
            if (json.has("scale")) {
                importScale = Float.parseFloat(json.getString("scale"));
            }
            if (json.has("placementBone")) {
                placementBone = json.getString("placementBone");
            }
            if (json.has("animToSet")) {
                animToSet = json.getString("animToSet");
            }
            if (json.has("files")) {
                downloadFiles(json.getJSONArray("files"));
            }
            // The mirror copies are taken after downloadFiles, so binaryFile stays null when
            // "files" is absent or a fetch returned early.
            binaryFile = skelFile;
            skeletonScale = importScale;
            animationName = animToSet;
            boneName = placementBone;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void downloadFiles(JSONArray urls) {
        try {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.getString(i);
                // The file name is the text after the last '/', so ".../x/skeleton.png" gives
                // "skeleton.png", and a URL with no '/' is used whole.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                String fullName;

                // An itemId that is null, empty or the literal "null" drops the item level:
                // root/slot/name instead of root/item/slot/name.
                if (itemId != null && !itemId.equals("") && !itemId.equals("null")) {
                    fullName = DynamicIAPManager.assetRoot + "/" + itemId + "/" + shopSlot + "/" + fileName;
                } else {
                    fullName = DynamicIAPManager.assetRoot + "/" + shopSlot + "/" + fileName;
                }
                File toCheck = new File(fullName);
                if (toCheck.exists()) {
                } else {
                    if(url.startsWith("assets/")){
                        if (!Utility.copyAssetToFile(url, fullName)) {
                            DynamicIAPManager.log("Failed to copy file " + url);
                            // A failed copy or download returns at once, skipping the remaining
                            // URLs and leaving the skeleton File fields unset.
                            return;
                        }
                    }else {
                        if (!Utility.downloadFile(url, fullName)) {
                            DynamicIAPManager.log("Failed to download file " + url);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String dir = (itemId != null && !itemId.equals("") && !itemId.equals("null"))
                ? DynamicIAPManager.assetRoot + "/" + itemId + "/" + shopSlot
                : DynamicIAPManager.assetRoot + "/" + shopSlot;
        atlasFile = new File(dir + "//" + "skeleton.atlas");
        pngFile = new File(dir + "//" + "skeleton.png");
        jsonFile = new File(dir + "//" + "skeleton.json");
        skelFile = new File(dir + "//" + "skeleton.skel");
    }
}
