/*
 * Loads a skeleton's texture atlas and animation data from a folder, then indexes the events in
 * its animations. buildEvents walks every event timeline, turns each recognised event into a
 * SpineEventData stored in events, and overwrites that event's time with its map key, so the event
 * itself carries its key. Pipe events flagged as stop-on-change or continue-playing also have
 * their id arrays collected into stopEvents under keys 1 and 2. dispose releases the atlas and
 * drops the data.
 */
package app.skeleton;

import app.bitmap.Clock;
import app.bitmap.Bitmap2;
import app.bitmap.MathUtil;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.taltavik.multispine.spine_3_2_01.SpineEventData;

import app.bundles.AssetBundleManager;
import app.collections.HashObjectMap;
import app.utility.Logger;
import skeletal.CustomSkeletonData;
import skeletal.SkeletonAnimation;
import skeletal.SkeletonBinary;
import skeletal.SkeletonEvent;
import skeletal.SkeletonJson;

public class SkeletonLoader {
    public CustomSkeletonData skeletonData;
    public HashObjectMap events;
    public HashObjectMap stopEvents;
    public String path;
    public TextureAtlas atlas;

    public void dispose() {
        // Nulling both fields after disposal leaves nothing pointing at the released atlas.
        if (this.atlas != null) {
            this.atlas.dispose();
        }
        this.atlas = null;
        this.skeletonData = null;
    }

    /**
     * f2 is the scale, z2 chooses JSON over binary data, and z3 enables parsing of the 555 and 556
     * id events.
     */
    public SkeletonLoader(String str, float f2, boolean z2, boolean z3) {
        load(str, f2, z2, z3);
    }

    /**
     * Wraps an atlas and data loaded elsewhere, with pipe and text event parsing turned on.
     */
    public SkeletonLoader(TextureAtlas textureAtlas, CustomSkeletonData customSkeletonData, boolean z2) {
        this.atlas = textureAtlas;
        this.skeletonData = customSkeletonData;
        buildEvents(this.path, true);
    }

    public final void load(String str, float f2, boolean z2, boolean z3) {
        Clock.tick();
        // A trailing slash is added so that "chars/hero" and "chars/hero/" both resolve to
        // chars/hero/skeleton.atlas plus .json or .skel.
        if (!str.endsWith("/")) {
            str = str + "/";
        }
        // A zero scale is only logged; loading continues with it.
        if (f2 == 0.0f) {
            Logger.log("Scale is 0 for skeleton :" + str);
        }
        String str2 = str + "skeleton";
        this.atlas = Bitmap2.loadAtlas(str2 + ".atlas");
        if (z2) {
            SkeletonJson skeletonJson = new SkeletonJson(this.atlas);
            skeletonJson.setScale(f2);
            this.skeletonData = skeletonJson.readSkeletonData(AssetBundleManager.resolveHandle(str2 + ".json"));
        } else {
            SkeletonBinary skeletonBinary = new SkeletonBinary(this.atlas);
            skeletonBinary.setScale(f2);
            this.skeletonData = skeletonBinary.readSkeletonData(AssetBundleManager.resolveHandle(str2 + ".skel"));
            str2.toLowerCase();
        }
        buildEvents(str2, z3);
        // path keeps the folder plus "skeleton", without an extension.
        setPath(str2);
        Clock.tick();
    }

    // Replaces the time of each recognised event with a unique key (from 2000 up) into the events map
    public final void buildEvents(String str, boolean z2) {
        this.stopEvents = new HashObjectMap();
        this.events = new HashObjectMap();
        // Rows of event ids for the stopOnAnimChange and continuePlaying flags; each matching
        // event grows its array by one row.
        int[][] iArr = new int[0][];
        int[][] iArr2 = new int[0][];
        // Shared across all animations, so keys stay distinct within this loader.
        float f2 = 2000.0f;
        Array<SkeletonAnimation> animations = this.skeletonData.getAnimations();
        for (int i2 = 0; i2 < animations.size; i2++) {
            SkeletonAnimation skeletonAnimation = animations.get(i2);
            Array timelines = skeletonAnimation.getTimelines();
            for (int i3 = 0; i3 < timelines.size; i3++) {
                if (timelines.get(i3) instanceof SkeletonAnimation.EventTimeline) {
                    SkeletonAnimation.EventTimeline eventTimeline = (SkeletonAnimation.EventTimeline) timelines.get(i3);
                    for (int i4 = 0; i4 < eventTimeline.getEvents().length; i4++) {
                        SkeletonEvent skeletonEvent = eventTimeline.getEvents()[i4];
                        // Ids 555 and 556 are parsed only when this method's z2 is set; types 6000
                        // and 6001 and id 620 are parsed either way.
                        if (z2 && (skeletonEvent.getId() == 555.0f)) {
                            String[] parts = MathUtil.tokenize(skeletonEvent.getString().trim(), "|");
                            SpineEventData event = SpineEventData.parsePipeEvent(parts, str, skeletonAnimation);
                            if (event == null) {
                                // A null parse skips the rest of the body, so the event keeps its
                                // time and the key is not used up: with one failure between two
                                // good events, they get 2000 and 2001.
                                continue;
                            } else {
                                if (event.stopMode == -1) {
                                    // Only events without a stop mode consult the third pipe
                                    // field; an unrecognised flag still lands in events but in
                                    // neither stop list.
                                    int eventType = parseEventFlag(parts[2].trim());
                                    if (eventType == 1) {
                                        iArr = MathUtil.growRows(iArr, 1);
                                        iArr[iArr.length - 1] = event.ids;
                                    } else if (eventType == 2) {
                                        iArr2 = MathUtil.growRows(iArr2, 1);
                                        iArr2[iArr2.length - 1] = event.ids;
                                    }
                                }
                                this.events.put(f2, event);
                                skeletonEvent.setTime(f2);
                            }
                        } else if (z2 && (skeletonEvent.getId() == 556.0f)) {
                            SpineEventData event2 = SpineEventData.parseTextEvent(skeletonEvent.getString().trim());
                            if (event2 == null) {
                                continue;
                            } else {
                                this.events.put(f2, event2);
                                skeletonEvent.setTime(f2);
                            }
                        } else if (skeletonEvent.getType() == 6000) {
                            String str3 = skeletonEvent.getString().trim();
                            Logger.log("parsing: particle start event: " + str3 + ", anim: " + skeletonAnimation + ", path: " + str);
                            SpineEventData event3 = SpineEventData.parseParticleStartEvent(MathUtil.split(str3, ","), str, skeletonAnimation, this.skeletonData.getSkeleton());
                            if (event3 == null) {
                                continue;
                            } else {
                                this.events.put(f2, event3);
                                skeletonEvent.setTime(f2);
                            }
                        } else if (skeletonEvent.getType() == 6001) {
                            SpineEventData event4 = SpineEventData.parseCommaEvent(MathUtil.split(skeletonEvent.getString().trim(), ","));
                            if (event4 == null) {
                                continue;
                            } else {
                                this.events.put(f2, event4);
                                skeletonEvent.setTime(f2);
                            }
                        } else if (skeletonEvent.getId() == 620.0f) {
                            SpineEventData event5 = SpineEventData.parseDashEvent(MathUtil.split(skeletonEvent.getString().trim(), "-"));
                            if (event5 == null) {
                                continue;
                            } else {
                                this.events.put(f2, event5);
                                skeletonEvent.setTime(f2);
                            }
                        } else {
                            // Unrecognised events are left untouched and consume no key.
                            continue;
                        }
                        f2 += 1.0f;
                    }
                }
            }
        }
        // Both keys are always written, holding zero-row arrays when no event carried the flag.
        this.stopEvents.put(1, iArr);
        this.stopEvents.put(2, iArr2);
    }

    public final int parseEventFlag(String str) {
        // Matching is exact and case-sensitive; anything else gives -1.
        if (str.equals("stopOnAnimChange")) {
            return 1;
        }
        if (str.equals("continuePlaying")) {
            return 2;
        }
        return -1;
    }

    public void setPath(String str) {
        this.path = str;
    }
}
