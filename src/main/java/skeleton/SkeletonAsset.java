/*
 * Loads a skeleton and its texture atlas from a folder holding skeleton.atlas and either
 * skeleton.json or skeleton.skel, then scans the events of every animation. load builds the paths,
 * picks the JSON or binary reader and calls loadEvents, which parses recognized event text into
 * SpineEventData, stores each result in events under a generated float key, passes that key to the
 * event's d method, and groups id lists by end behaviour in flags. Callers look up parsed data in
 * events by that key.
 */
package skeleton;

import app.bundles.AssetBundleManager;
import app.collections.HashObjectMap;
import app.utility.Logger;
import app.bitmap.Clock;
import app.bitmap.MathUtil;
import utils.RenderUtils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.taltavik.multispine.spine_3_5_51.SpineEventData;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.Animation;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.c;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.i_2;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.k;
import com.taltavik.multispine.spine_3_5_51.esotericsoftware.spine.l_2;

public class SkeletonAsset {
    public HashObjectMap events;
    public HashObjectMap flags;
    public TextureAtlas atlas;
    public k skeleton;
    public boolean loaded = false;
    public String name;

    public void setName(String str) {
        this.name = str;
    }

    /**
     * Wraps an atlas and skeleton built elsewhere and runs loadEvents on them immediately, passing
     * the name field as the path and z as the flag.
     */
    public SkeletonAsset(TextureAtlas atlas, k skeletonBinary, boolean z) {
        this.atlas = atlas;
        this.skeleton = skeletonBinary;
        loadEvents(name, z);
    }

    public SkeletonAsset(String pathStr, float scale, boolean useJson, boolean parseCustomEvents) {
        load(pathStr, scale, useJson, parseCustomEvents);
    }

    /**
     * str names a folder; a trailing slash is added if missing, so "anim/hero" and "anim/hero/"
     * both read anim/hero/skeleton.atlas. A scale of 0 is only logged, not rejected. z selects the
     * JSON reader and its .json file, otherwise the binary reader and .skel; f is handed to the
     * reader before it parses, and z2 goes to loadEvents as its flag.
     */
    public final void load(String str, float f, boolean z, boolean z2) {
        Clock.mark();
        if (!str.endsWith("/")) {
            str = str + "/";
        }
        if (f == 0.0f) {
            Logger.log("Scale is 0 for skeleton :" + str);
        }
        String str2 = str + "skeleton";
        TextureAtlas atlas = RenderUtils.loadAtlas(str2 + ".atlas");
        this.atlas = atlas;
        if (z) {
            l_2 json = new l_2(atlas);
            json.f(f);
            this.skeleton = json.d(AssetBundleManager.resolveHandle(str2 + ".json"));
        } else {
            i_2 binary = new i_2(this.atlas);
            binary.j(f);
            this.skeleton = binary.f(AssetBundleManager.resolveHandle(str2 + ".skel"));
            // Binary path only: if the lowercased path contains any of these substrings, o() is
            // called on the loaded skeleton; the JSON path never makes this call.
            String lowerCase = str2.toLowerCase();
            if (lowerCase.contains("vfx") || lowerCase.contains("food/container_skeleton") || lowerCase.contains("food/burger") || lowerCase.contains("food/cakelevel") || lowerCase.contains("food/cakelevelcontainer_skeleton") || lowerCase.contains("food/chickenlevel") || lowerCase.contains("food/chickenlevelcontainer_skeleton") || lowerCase.contains("food/donut") || lowerCase.contains("food/donutcontainer_skeleton") || lowerCase.contains("food/drinkplate") || lowerCase.contains("food/icecream") || lowerCase.contains("food/icecreamcontainer_skeleton") || lowerCase.contains("food/juice") || lowerCase.contains("food/juicecontainer_skeleton") || lowerCase.contains("food/pastalevel") || lowerCase.contains("food/pastalevelcontainer_skeleton") || lowerCase.contains("food/seafoodlevel") || lowerCase.contains("food/seafoodlevelcontainer_skeleton") || lowerCase.contains("story") || lowerCase.contains("semibosses/crawlerboss") || lowerCase.contains("zodiacboss") || lowerCase.contains("hud/wave")) {
                this.skeleton.o();
            }
        }
        loadEvents(str2, z2);
        setName(str2);
        Clock.mark();
    }

    /**
     * Both maps are replaced on every call, dropping earlier entries. Keys follow scan order
     * across animations and their event timelines, counting only events that get data: if the
     * first animation registers three events and the second two, they get 2000 to 2002 and 2003 to
     * 2004.
     */
    public final void loadEvents(String str, boolean z) {
        this.flags = new HashObjectMap();
        this.events = new HashObjectMap();
        // event keys start at 2000 and grow by one per registered event
        float eventKey = 2000.0f;
        int[][] stopOnAnimChange = new int[0][];
        int[][] continuePlaying = new int[0][];
        Array animations = this.skeleton.i();
        for (int i3 = 0; i3 < animations.size; i3++) {
            Animation animation = (Animation) animations.get(i3);
            Array timelines = animation.d();
            for (int i4 = 0; i4 < timelines.size; i4++) {
                // Only timelines that are Animation.f instances are scanned; others are skipped.
                if (timelines.get(i4) instanceof Animation.f) {
                    Animation.f timeline = (Animation.f) timelines.get(i4);
                    for (int i5 = 0; i5 < timeline.d().length; i5++) {
                        c event = timeline.d()[i5];
                        // This test fails only when the flag is set and a() is exactly 555; those
                        // events go to the pipe-separated parser in the final else branch.
                        if ((z && event.a() == 555.0f) ? false : true) {
                            String text = event.c();
                            // Checks run in this order and the first match wins: a() 556 with the
                            // flag set parses the whole trimmed text, b() 6000 splits on commas as
                            // a particle start, b() 6001 splits on commas, a() 620 splits on
                            // dashes; any other event is skipped without using a key.
                            if (z && event.a() == 556.0f) {
                                SpineEventData data = SpineEventData.parseTextEvent(text.trim());
                                // A null result skips the event; continue jumps past the key
                                // increment, so the key goes to the next event that parses.
                                if (data == null) {
                                    continue;
                                } else {
                                    this.events.put(eventKey, data);
                                    event.d(eventKey);
                                }
                            } else if (event.b() == 6000) {
                                String trim = event.c().trim();
                                Logger.log("parsing: particle start event: " + trim + ", anim: " + animation + ", path: " + str);
                                String[] parts = MathUtil.split(trim, ",");
                                SpineEventData data = SpineEventData.parseParticleStartEvent(parts, str, animation, this.skeleton.m());
                                if (data == null) {
                                    continue;
                                } else {
                                    this.events.put(eventKey, data);
                                    event.d(eventKey);
                                }
                            } else if (event.b() == 6001) {
                                String[] parts = MathUtil.split(event.c().trim(), ",");
                                SpineEventData data = SpineEventData.parseCommaEvent(parts);
                                if (data == null) {
                                    continue;
                                } else {
                                    this.events.put(eventKey, data);
                                    event.d(eventKey);
                                }
                            } else if (event.a() == 620.0f) {
                                String[] parts = MathUtil.split(event.c().trim(), "-");
                                SpineEventData data = SpineEventData.parseDashEvent(parts);
                                if (data == null) {
                                    continue;
                                } else {
                                    this.events.put(eventKey, data);
                                    event.d(eventKey);
                                }
                            } else {
                                continue;
                            }
                        } else {
                            String text = event.c();
                            String[] parts = MathUtil.tokenize(text.trim(), "|");
                            SpineEventData data = SpineEventData.parsePipeEvent(parts, str, animation);
                            if (data == null) {
                                continue;
                            } else {
                                // For endBehaviour -1 the trimmed third pipe token picks the
                                // group, so parts must hold at least three tokens here:
                                // stopOnAnimChange appends the event's ids to one list,
                                // continuePlaying to the other, and any other word to neither.
                                if (data.endBehaviour == -1) {
                                    int parseFlag = parseFlag(parts[2].trim());
                                    if (parseFlag == 1) {
                                        stopOnAnimChange = MathUtil.growArray(stopOnAnimChange, 1);
                                        stopOnAnimChange[stopOnAnimChange.length - 1] = data.ids;
                                    } else if (parseFlag == 2) {
                                        continuePlaying = MathUtil.growArray(continuePlaying, 1);
                                        continuePlaying[continuePlaying.length - 1] = data.ids;
                                    }
                                }
                                this.events.put(eventKey, data);
                                event.d(eventKey);
                            }
                        }
                        eventKey += 1.0f;
                    }
                }
            }
        }
        // Key 1 holds the stopOnAnimChange lists and key 2 the continuePlaying lists, matching
        // parseFlag's codes; both are stored even when empty.
        this.flags.put(1, stopOnAnimChange);
        this.flags.put(2, continuePlaying);
    }

    public final int parseFlag(String str) {
        if (str.equals("stopOnAnimChange")) {
            return 1;
        }
        return str.equals("continuePlaying") ? 2 : -1;
    }

    @Override // java.lang.Object
    public String toString() {
        return this.name;
    }

    /**
     * a() is called only on the atlas; the skeleton reference is simply dropped, and events and
     * flags are kept.
     */
    public void dispose() {
        TextureAtlas textureAtlas = this.atlas;
        if (textureAtlas != null) {
            textureAtlas.a();
        }
        this.atlas = null;
        this.skeleton = null;
    }

    public SkeletonAsset() {
    }
}
