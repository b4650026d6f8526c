/*
 * Keeps two static lists of spot names, custom ones parsed from the "customSpots" array of a JSON
 * config and a fixed default set, and merges them for callers. loadSpots must run before
 * getAllSpots, because both lists stay null until then.
 */
package com.jalnelia.packcreatortool.utils;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotManager {

    public static ArrayList<String> customSpots;
    public static ArrayList<String> defaultSpots;
    public static final String[] defaultSpotNames = new String[]{"menu", "level_select", "character_select", "level_pause", "level_complete", "level_over", "save_me", "shop"};

    /**
     * Default names come first, then custom names in config order; a name in both lists appears
     * twice.
     */
    public static String[] getAllSpots()
    {
        ArrayList<String> list = new ArrayList<>();
        list.addAll(defaultSpots);
        list.addAll(customSpots);
        return list.toArray(new String[list.size()]);
    }


    // Reads the custom spots from the tool config file, then adds the default spots.
    public static void loadSpots() {
        customSpots = new ArrayList<>();
        defaultSpots = new ArrayList<>();
        try {
            String save = Gdx.e.i("iap_tool_config.json").y();
            JSONObject jsonObj = new JSONObject(save);
            JSONArray arr = jsonObj.getJSONArray("customSpots");
            for (int i=0; i < arr.length(); i++)
            {
                customSpots.add(arr.getString(i));
            }
        } catch (Exception err)
        {
            // A failure is only printed, so any custom names added before it stay and the defaults
            // below are still loaded.
            err.printStackTrace();
        }
        Collections.addAll(defaultSpots, defaultSpotNames);
    }

}
