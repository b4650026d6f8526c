/*
 * Wraps one downloadable asset described by a JSON object, parsed in the constructor into its
 * type, id, bundle name, optional string attributes and two original-to-replacement maps. The
 * equipped flag is held in memory and mirrored to storage under the key id + "_isEquipped"; save
 * stores the raw JSON under the bare id and registers the asset with RemoteAssetManager. load
 * makes sure the asset's bundle is known to AssetsBundleManager before asking it to load.
 */
package com.taltavik.DynamicPanels.RemoteAssets;

import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAsset {

	public String type = "";
	public String id = "";
	public String bundle = "";
	public DictionaryKeyValueTyped attributes;
	public DictionaryKeyValueTyped<String, String> replacementsOnEquip; // original asset -> replacement asset
	public DictionaryKeyValueTyped<String, String> replacementsOnLoad; // original asset -> replacement asset
	public JSONObject json;

	public String storageSuffix = "_storage";
	public boolean equipped = false;

	/**
	 * type, id, bundle and both replacement arrays are required, because getString and
	 * getJSONArray throw JSONException when a key is absent; only "attributes" is optional.
	 */
	public RemoteAsset(JSONObject remoteAssetJson) throws JSONException {
		this.json = remoteAssetJson;
		this.type = remoteAssetJson.getString("type");
		this.id = remoteAssetJson.getString("id");
		this.bundle = remoteAssetJson.getString("bundle");

		//Process Attributes
		attributes = new DictionaryKeyValueTyped<>();
		if(remoteAssetJson.has("attributes")) {

			JSONObject attributesJsonObject = remoteAssetJson.getJSONObject("attributes");
			Iterator<String> keys = attributesJsonObject.keys();

			while (keys.hasNext()) {
				String key = keys.next();

				String value = attributesJsonObject.getString(key);
				attributes.put(key, value);
			}
		}

		this.replacementsOnEquip = new DictionaryKeyValueTyped<>();
		JSONArray assetsToReplaceOnEquipJsonArray = remoteAssetJson.getJSONArray("assetsToReplaceOnEquip");
		for(int i = 0; i < assetsToReplaceOnEquipJsonArray.length(); i++ ){
			JSONObject replaceData = assetsToReplaceOnEquipJsonArray.getJSONObject(i);
			String original = replaceData.getString("original");
			String replace = replaceData.getString("replace");
			replacementsOnEquip.put(original, replace);
		}

		this.replacementsOnLoad = new DictionaryKeyValueTyped<>();

		JSONArray assetsToReplaceOnLoadJsonArray = remoteAssetJson.getJSONArray("assetsToReplaceOnLoad");
		for(int i = 0; i < assetsToReplaceOnLoadJsonArray.length(); i++ ){
			JSONObject replaceData = assetsToReplaceOnLoadJsonArray.getJSONObject(i);
			String original = replaceData.getString("original");
			String replace = replaceData.getString("replace");
			replacementsOnLoad.put(original, replace);
		}

		// Reads back the flag written by equip or unequip, so a new instance keeps the last
		// equipped state; with nothing stored it defaults to "false".
		equipped = Boolean.parseBoolean(ExtensionGDX.loadString(id + "_isEquipped", "false"));

	}

	/**
	 * The bundle is added under its raw name but loaded under a name with every underscore turned
	 * into a slash, so "skins_hero" is added as is and loaded as "skins/hero".
	 */
	public void load(){
		if(!AssetsBundleManager.isBundleAdded(bundle)){
			AssetsBundleManager.addBundle(bundle);
		}
		AssetsBundleManager.loadBundle(bundle.replace("_", "/"));

	}

	public void equip(){
		equipped = true;
		ExtensionGDX.saveString(id + "_isEquipped", "true");

	}
	
	public boolean isEquipped() {
		return equipped;
	}

	public void save(){
		RemoteAssetManager.addAsset(this);
		// The JSON goes under the bare id, a separate key from the id + "_isEquipped" flag, so
		// saving never changes the equipped state.
		ExtensionGDX.saveString(id, json.toString());
	}

	public void unequip(){
		equipped = false;
		ExtensionGDX.saveString(id + "_isEquipped", "false");
	}

}
