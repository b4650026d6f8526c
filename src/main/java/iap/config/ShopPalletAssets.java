/*
 * Points the four skeleton files at rootPath/shopPallet/palletId/ and reads an optional import
 * scale and bone name. importScale stays 0 when absent.
 */
package iap.config;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPalletAssets {

    public File atlasFile;
    public File pngFile;
    public File jsonFile;
    public File skelFile;
    public String boneName;
    public float importScale;


    public ShopPalletAssets(String rootPath, String palletId, JSONObject json) {
        atlasFile = new File(rootPath + "/shopPallet/" + palletId + "/skeleton.atlas");
        pngFile = new File(rootPath + "/shopPallet/" + palletId + "/skeleton.png");
        jsonFile = new File(rootPath + "/shopPallet/" + palletId + "/skeleton.json");
        skelFile = new File(rootPath + "/shopPallet/" + palletId + "/skeleton.skel");

        // Each key has its own catch, so a malformed import_scale still lets bone_name be read.
        if (json.has("import_scale")) {
            try {
                importScale = Float.parseFloat(json.getString("import_scale"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("bone_name")) {
            try {
                boneName = json.getString("bone_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
