/*
 * Shows an animated panel where the user picks between device and cloud save data, then sends that
 * choice on to CloudSyncManager. The constructor reads playerInfo.currentData and
 * playerInfo.cloudData from the "json" argument. Entries that name a bone are drawn as text on
 * that bone with a font from their own folder. If no entry names a bone, "key value" strings are
 * drawn instead, laid out again every frame under the two card bones. The animations run
 * panel_enter, then a looping panel_idle, then a button click, then panel_exit. Taps only count
 * during idle, and finishing the exit animation sends the choice and closes the view.
 */
package com.taltavik.riextensions.cloudsync2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.ext_gamemanager.AnimationEventListener;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.ext_gamemanager.GameView;
import com.taltavik.platform.PlatformService;
import com.taltavik.gamemanager.Point;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.multispine.ri_spine.CollisionSpineRI;
import com.taltavik.multispine.ri_spine.SkeletonResourcesRI;
import com.taltavik.multispine.ri_spine.SpineSkeletonRI;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ViewCloudSyncConflict extends GameView implements AnimationEventListener {
    /**
     * Ids for the skeleton's animation names, matched against getCurrentAnimation and
     * animationComplete's index to drive the enter, idle, click and exit sequence.
     */
    public int button1ClickId=PlatformService.hashString("button1_click");
    public int button2ClickId=PlatformService.hashString("button2_click");
    public int panelEnterId=PlatformService.hashString("panel_enter");
    public int panelIdleId=PlatformService.hashString("panel_idle");
    public int panelExitId=PlatformService.hashString("panel_exit");
    /**
     * Either "device" or "cloud", set when a click animation completes and read when the exit
     * animation finishes; it is null before that.
     */
    public String selectedData;
    /**
     * The spacing and the two scales keep these defaults unless loadScales finds the matching
     * config keys.
     */
    public float infoGap=30;
    public float infoScale=1;
    public float lastPlayedScale =1;
    /**
     * Fonts keyed by folder name, filled lazily by getFont and disposed in deallocate.
     */
    public DictionaryKeyValueTyped fontCache= new DictionaryKeyValueTyped();


    public final SkeletonResourcesRI skeletonResources = new SkeletonResourcesRI("donotdelete/userPromptCloudSyncSkeleton",0.8f);
    public SpineSkeletonRI skeleton;

    public final int screenWidth;
    public final int screenHeight;

    public BoneRI card1Bone;
    public BoneRI card2Bone;
    /**
     * buildPositions only splits off the "Last Played" line when this bone is non-null.
     */
    public final BoneRI lastPlayed1Bone;
    public final BoneRI lastPlayed2Bone;
    public final BoneRI panelBone;
    public CollisionSpineRI collision;
    public final JsonValue playerInfo;
    /**
     * These two lists are only set when no entry names a bone; they hold one "key value" string
     * per data entry.
     */
    public ArrayList cloudInfo;
    public ArrayList currentInfo;
    public GameFont font;
    /**
     * These are rebuilt on each update and may be null until the first update runs.
     */
    public ArrayList deviceInfoPositions;
    public ArrayList cloudInfoPositions;

    public ViewCloudSyncConflict(DictionaryKeyValueTyped argument){
        super("ViewCloudSyncConflict",13,argument);

        skeleton=new SpineSkeletonRI(this,skeletonResources);
        // Not looping, so its completion fires animationComplete, which starts the idle loop.
        skeleton.setAnimation(panelEnterId,false);

        screenWidth=ExtensionGDX.platform.getScreenWidth();
        screenHeight=ExtensionGDX.platform.getScreenHeight();

        // Centres the skeleton on the screen; integer division drops the half pixel on odd sizes.
        skeleton.skeleton.setX(screenWidth/2);
        skeleton.skeleton.setY(screenHeight/2);

        skeleton.update();
        skeleton.update();

        card1Bone=skeleton.skeleton.findBone("card1");
        card2Bone=skeleton.skeleton.findBone("card2");
        lastPlayed1Bone =skeleton.skeleton.findBone("lastPlayed1");
        lastPlayed2Bone =skeleton.skeleton.findBone("lastPlayed2");
        panelBone=skeleton.skeleton.findBone("panel");
        // The collision boxes come from this skeleton; they are updated every frame and hit-tested
        // in pointerReleased.
        collision=new CollisionSpineRI(skeleton.skeleton);

        // Runs before any layout, because buildPositions reads infoGap, infoScale and
        // lastPlayedScale.
        loadScales();

        // The argument must map "json" to a JsonValue holding playerInfo, and both data arrays
        // must exist. Their elements are objects with "key" and "value", plus optional "bone" and
        // "font".
        JsonValue jsonArgument=(JsonValue) argument.get("json");
        playerInfo =jsonArgument.get("playerInfo");
        JsonValue currentData= playerInfo.get("currentData");
        JsonValue cloudData= playerInfo.get("cloudData");
        // Device entries go in before cloud entries, each in array order.
        conflictEntries=new ArrayList();
        addBones(currentData,conflictEntries);
        addBones(cloudData,conflictEntries);

        // plain info strings are shown only when no entry is bound to a bone
        if(conflictEntries.size()<=0){
            currentInfo=formatInfoStrings(currentData);
            cloudInfo=formatInfoStrings(cloudData);
            // On IOException the trace is printed and font stays null.
            try {
                font=new GameFont("donotdelete/userPromptCloudSyncSkeleton/font/fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Logs the choice together with the whole playerInfo JSON as a string.
     */
    public final void reportSelection(String choice){
        DictionaryKeyValue map=new DictionaryKeyValue();
        map.put("selectedData",choice);
        map.put("playerInfoJson", playerInfo.toString());
        AnalyticsManager.logEvent("cloudSyncConflictUserSelectedData",map,false);
    }

    @Override
    public void update() {
        // Rebuilt every frame from the card bones' current world positions, so the text moves with
        // the enter and exit animations.
        if(conflictEntries.size()<=0){
            deviceInfoPositions=buildPositions(currentInfo,card1Bone, lastPlayed1Bone);
            cloudInfoPositions=buildPositions(cloudInfo,card2Bone, lastPlayed2Bone);
        }
        skeleton.update();
        collision.update();
    }

    @Override
    public void paint(PolygonSpriteBatch g) {
        SpineSkeletonRI.render(g,skeleton.skeleton);
        collision.paint(g,Point.ZERO);

        if(conflictEntries.size()<=0){
            // The null checks cover a paint that runs before the first update has built the
            // positions.
            for (int i=0;deviceInfoPositions!=null&&i<deviceInfoPositions.size();i++){
                StringPosition temp=(StringPosition)deviceInfoPositions.get(i);
                // The panel bone's scale is the factor, so the text grows and shrinks with the
                // panel animation.
                temp.draw(g,font,panelBone.getScale());
            }

            for (int i=0;cloudInfoPositions!=null&&i<cloudInfoPositions.size();i++){
                StringPosition temp=(StringPosition)cloudInfoPositions.get(i);
                temp.draw(g,font,panelBone.getScale());
            }
        }
        else{
            for (int i=0;i<conflictEntries.size();i++){
                StringTextBone temp=(StringTextBone) conflictEntries.get(i);
                // Entries whose font folder failed to load are skipped.
                if(temp.font!=null)
                    temp.font.drawStringOnBone(g,temp.text,temp.bone);
            }
        }

    }

    @Override
    public boolean pointerReleased(int id, float x, float y) {
        // Only the idle loop accepts taps, so taps during enter, click or exit cannot start a
        // second selection.
        if(skeleton.getCurrentAnimation()==panelIdleId){
            String collided=collision.checkCollision(x,y);

            // Hitting button1 leads to "device" and button2 to "cloud" once the click animation
            // completes.
            if(collided.equals("button1_box")){
                skeleton.setAnimation(button1ClickId,false);
            }
            else if(collided.equals("button2_box")){
                skeleton.setAnimation(button2ClickId,false);
            }
        }
        return false;
    }

    @Override
    public void animationComplete(int animIndex) {
        if(animIndex==panelEnterId){
            skeleton.setAnimation(panelIdleId,true);
        }
        else if(animIndex==button1ClickId){
            selectedData="device";
            skeleton.setAnimation(panelExitId,false);
            reportSelection(selectedData);

        }else if(animIndex==button2ClickId){
            selectedData="cloud";
            skeleton.setAnimation(panelExitId,false);
            reportSelection(selectedData);

        }
        else if(animIndex==panelExitId){
            // The arguments must hold a SendPrefsToCloudInfo under "sendPrefsInfo". The choice is
            // copied into it before the send, and then the view closes.
            SendPrefsToCloudInfo sendPrefsToCloudInfo=(SendPrefsToCloudInfo) arguments.get("sendPrefsInfo");
            sendPrefsToCloudInfo.selectedData = selectedData;
            CloudSyncManager.sendPrefsToCloud(sendPrefsToCloudInfo);
            ExtensionGDX.closeCurrentView();
        }
    }

    @Override
    public void onAnimationEvent(int eventId, float floatValue, String stringValue) {

    }

    @Override
    public void onAnimationChange(int trackId,int animIndex) {

    }

    @Override
    public void keyTyped(int keyIndex) {

    }

    @Override
    public boolean keyReleased(int keyIndex) {
        return false;
    }

    @Override
    public boolean keyPressed(int keyIndex) {
        return false;
    }

    @Override
    public boolean pointerPressed(int pointer, float x, float y) {
        return false;
    }

    /**
     * buildPositions removes from the copy, so currentInfo and cloudInfo stay intact for the next
     * frame's rebuild.
     */
    public final ArrayList copyStrings(ArrayList array){
        ArrayList out=new ArrayList(array.size());
        for (int i=0;i<array.size();i++){
            out.add((String)array.get(i));
        }
        return out;
    }
    /**
     * Example: for ["Coins 100", "Last Played 2d", "Level 5"] with a lastPlayedBone, "Last Played
     * 2d" follows that bone at lastPlayedScale. The other two lines take the card bone's world X
     * and two Y values from getSpacedPositions(cardY, 2, infoGap). All of these use infoScale.
     */
    public final ArrayList buildPositions(ArrayList array,BoneRI bone, BoneRI lastPlayedBone){
        ArrayList out =copyStrings(array);
        ArrayList positions=new ArrayList();

        if(lastPlayedBone!=null){
            for (int i=0;i<out.size();i++){
                String temp=(String)out.get(i);
                if(temp.contains("Last Played")){
                    //means the element is last played at
                    StringPosition t=new StringPosition(temp);
                    t.bone = lastPlayedBone;
                    t.scale= lastPlayedScale;
                    positions.add(t);
                    // The break right after removing keeps the loop from indexing a shifted list.
                    // Only the first string containing "Last Played" is split off, and any others
                    // stay in the spaced list.
                    out.remove(i);
                    break;
                }
            }
        }

        // One Y is asked for per remaining string, and the loop below indexes the list by the
        // length of this array.
        float []ys=Utility.getSpacedPositions(bone.getWorldY(),out.size(),infoGap);

        for (int i=0;i<ys.length;i++){
            StringPosition stringPosition=new StringPosition((String)out.get(i));
            stringPosition.x=bone.getWorldX();
            stringPosition.y=ys[i];
            stringPosition.scale= infoScale;
            positions.add(stringPosition);
        }

        return positions;
    }
    /**
     * Joins each element's "key" and "value" with one space, e.g. key "Coins" and value "100" give
     * "Coins 100"; an empty array gives an empty list.
     */
    public final ArrayList formatInfoStrings(JsonValue data){
        int size=data.size;
        ArrayList out=new ArrayList();

        for (int i=0;i<size;i++){
            JsonValue member=data.get(i);
            String key=member.get("key").asString();
            String value=member.get("value").asString();
            out.add(key+" "+value);
        }
        return out;
    }

    @Override
    public void deallocate() {
        if(fontCache!=null){
            Object keys[]=fontCache.keys();
            for (int i=0;i<keys.length;i++){
                GameFont temp=(GameFont) fontCache.get((String)keys[i]);
                if(temp!=null)
                    temp.dispose();
            }
        }
        fontCache=null;

        if(font!=null){
            font.dispose();
        }
        skeletonResources.dispose();
    }

    /**
     * Loads from "<folderName>/fonts" under the skeleton folder. On IOException it returns null
     * and caches nothing, so a later call for the same folder tries again.
     */
    public final GameFont getFont(String folderName){
        GameFont gameFont=(GameFont)fontCache.get(folderName);
        if(gameFont==null){
            try {
                gameFont=new GameFont("donotdelete/userPromptCloudSyncSkeleton/"+folderName+"/fonts");
                fontCache.put(folderName,gameFont);
            } catch (IOException e) {
                e.printStackTrace();
                gameFont=null;
            }
        }
        return gameFont;
    }

    /**
     * Only elements that have "bone" are added, and those must also have "key" and "font". The
     * text shown is the key alone; the value is not used here.
     */
    public final void addBones(JsonValue jsonValue,ArrayList addIn){
        for (int i=0;i<jsonValue.size;i++){
            JsonValue temp=jsonValue.get(i);
            if(temp.has("bone")){
                String key=temp.get("key").asString();
                String boneId=temp.get("bone").asString();
                String font=temp.get("font").asString();
                StringTextBone addThis=new StringTextBone();
                addThis.text=key;
                addThis.bone=skeleton.skeleton.findBone(boneId);
                addThis.font=getFont(font);
                addIn.add(addThis);
            }
        }
    }

    public ArrayList conflictEntries;
    /**
     * Non-static inner class, so each instance belongs to a view instance.
     */
    public class StringTextBone{
        public String text;
        public BoneRI bone;
        public GameFont font;
    }

    /**
     * Config values must be Strings; a value Float.parseFloat cannot read throws
     * NumberFormatException. A null config or a missing key leaves the default.
     */
    public final void loadScales(){
        Map map= ExtensionGDX.platform.getConfig();
        if(map!=null){
            if(map.containsKey("gapBetweenInfoStrings")){
                infoGap=Float.parseFloat((String)map.get("gapBetweenInfoStrings"));
            }
            if(map.containsKey("infoStringScale")){
                infoScale=Float.parseFloat((String)map.get("infoStringScale"));
            }
            if(map.containsKey("lastPlayedStringScale")){
                lastPlayedScale=Float.parseFloat((String)map.get("lastPlayedStringScale"));
            }
        }
    }
}
