/*
 * Wraps one Spine skeleton with an AnimationState that plays on track 0, steps it by a fixed time
 * per update and reports back to an AnimationListener. setAnimation records the clip id and a loop
 * count. When a play ends, the state listener calls onLoopEnd, which replays the clip until the
 * count is reached and then sets complete; the next update delivers animationStateComplete to the
 * listener. Spine events pass through onEvent: those with value 783 become sound requests, and the
 * others go to the listener. dispose frees the atlas on the main thread, handing the work over and
 * waiting when it is called from another thread.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.Point2D;
import com.taltavik.gamemanager.SkeletonHolder;

public class SpineActor {
    public static boolean debugLogging;

    /**
     * Used by the runnable that dispose posts to signal the thread waiting on finished.
     */
    public static void setFinished(SpineActor spineActor, boolean b) {
        spineActor.finished = b;
    }

    public String name;
    public TextureAtlas atlas;
    public AnimationListener listener;
    public SkeletonJson json;
    public AnimationState state;
    public Skeleton skeleton;
    public AnimationStateData stateData;
    /**
     * Each constructor refreshes this from GameApp.instance.skeletonRenderer, so all actors draw
     * with the renderer current at the last construction.
     */
    public static SkeletonRenderer renderer = GameApp.instance.skeletonRenderer;
    public int animationId;
    public float scale;
    /**
     * -1 means loop without end; any other value is the number of plays before complete is raised.
     */
    public int loopCount;
    public int loopsPlayed;
    public boolean paused = false;
    public boolean eventsEnabled = true;
    public boolean complete;
    public boolean looping = false;
    public boolean finished;

    public SpineActor(AnimationListener listener2, SkeletonHolder skeletonHolder) {
        this(listener2, skeletonHolder.atlas, skeletonHolder.skeletonData);
    }

    /**
     * Shares the given atlas and skeleton data, creating only a new Skeleton and state around
     * them.
     */
    public SpineActor(AnimationListener animationListener, TextureAtlas textureAtlas, SkeletonData skeletonData) {
        renderer = GameApp.instance.skeletonRenderer;
        this.atlas = textureAtlas;
        this.skeleton = new Skeleton(skeletonData);
        this.skeleton.w(true);
        this.stateData = new AnimationStateData(this.skeleton.getData());
        this.state = new AnimationState(this.stateData);
        this.state.addListener(new AnimationState.AnimationStateListener() {

            @Override
            public void d(AnimationState.TrackEntry trackEntry) {
                // Only this callback and event do anything; the other callbacks are empty.
                SpineActor.this.onLoopEnd(trackEntry.a().f, -99);
            }

            @Override
            public void f(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void b(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void e(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                SpineActor.this.onEvent(trackEntry.d(), event);
            }

            @Override
            public void a(AnimationState.TrackEntry trackEntry) {
            }
        });
        this.scale = 1.0f;
        this.listener = animationListener;
    }

    /**
     * Loads from a folder. With "anim/hero/" and a null str2, the path becomes "anim/hero", the
     * name "hero", the atlas "anim/hero/hero.atlas" and the skeleton data anim/hero/skeleton.json,
     * read at scale f.
     */
    public SpineActor(String str, String str2, float f, AnimationListener animationListener) {
        if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        if (str.startsWith("/")) {
            str = str.substring(1);
        }
        if (str2 == null) {
            if (str.lastIndexOf("/") == -1) {
                str2 = str;
            } else {
                str2 = str.substring(str.lastIndexOf("/") + 1);
            }
        }
        this.name = str2;
        renderer = GameApp.instance.skeletonRenderer;
        this.atlas = Bitmap2.loadAtlas(str + "/" + str2 + ".atlas");
        this.json = new SkeletonJson(this.atlas);
        this.json.setScale(f);
        this.skeleton = new Skeleton(this.json.readSkeletonData(Gdx.files.a(str + "/skeleton.json")));
        this.skeleton.w(true);
        this.stateData = new AnimationStateData(this.skeleton.getData());
        this.state = new AnimationState(this.stateData);
        this.state.addListener(new AnimationState.AnimationStateListener() {

            @Override
            public void d(AnimationState.TrackEntry trackEntry) {
                SpineActor.this.onLoopEnd(trackEntry.a().f, -99);
            }

            @Override
            public void b(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void f(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                SpineActor.this.onEvent(trackEntry.d(), event);
            }

            @Override
            public void e(AnimationState.TrackEntry trackEntry) {
            }

            @Override
            public void a(AnimationState.TrackEntry trackEntry) {
            }
        });
        this.scale = 1.0f;
        this.listener = animationListener;
    }

    public static void draw(PolygonSpriteBatch polygonSpriteBatch, Skeleton skeleton2) {
        drawSkeleton(polygonSpriteBatch, skeleton2, Point2D.ZERO, false);
    }

    public static void drawWithOptions(PolygonSpriteBatch polygonSpriteBatch, Skeleton skeleton2, Point2D point2D) {
        drawSkeleton(polygonSpriteBatch, skeleton2, point2D, false);
    }

    public static void drawSkeleton(PolygonSpriteBatch polygonSpriteBatch, Skeleton skeleton2, Point2D point2D, boolean z) {
        renderer.c(polygonSpriteBatch, skeleton2, point2D, z);
    }

    /**
     * Example with loopCount 3: the first two ends replay the clip on track 0 without looping, and
     * the third sets complete; later ends change nothing. With loopCount -1 the state loops by
     * itself and nothing is counted.
     */
    public void onLoopEnd(int i, int i2) {
        int i3 = this.loopCount;
        if (i3 != -1) {
            this.loopsPlayed++;
            int i4 = this.loopsPlayed;
            if (i4 < i3) {
                this.state.p(0, this.animationId, false);
            } else if (i4 == i3) {
                this.complete = true;
            }
        }
    }

    public void onEvent(int i, Event event) {
        float a2 = event.a();
        AnimationListener animationListener = this.listener;
        // entity stays null when the listener is not an Entity, and then sound events are reported
        // whatever the listener's position.
        Entity entity = animationListener instanceof Entity ? (Entity) animationListener : null;
        // Event value 783 marks a sound event
        if (a2 == 783.0f) {
            if (this.eventsEnabled) {
                if (animationListener instanceof Entity) {
                    entity = (Entity) animationListener;
                }
                if (DebugManager.instance.topLevelDebug) {
                    DebugManager.instance.logInfo(a2 + ": " + event.c() + " .. " + entity + ", anim: " + PlatformService.getCachedString(this.animationId));
                }
                if (entity == null) {
                    reportEvent(event, entity);
                } else if (entity.areObjectBoundsInsideRect(LevelMap.paintRect)) {
                    reportEvent(event, entity);
                }
            }
        } else if (animationListener != null) {
            // Every other event goes to the listener, but only when one is set; eventsEnabled does
            // not filter these.
            animationListener.animationEvent(event.b(), event.a(), event.c());
        }
    }

    public final void reportEvent(Event event, Entity entity) {
        // The debug text is built only when top-level debugging is on; otherwise null is passed.
        String debugInfo = DebugManager.instance.topLevelDebug ? entity + ", anim: " + PlatformService.getCachedString(this.animationId) : null;
        playEventSound(event.c(), debugInfo);
    }

    public void dispose() {
        // The atlas has to be disposed on the main thread
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            // It is reset before posting so the wait below cannot end on a true left by an earlier
            // call.
            this.finished = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TextureAtlas atlas11 = SpineActor.this.atlas;
                    if (atlas11 != null) {
                        atlas11.dispose();
                    }
                    setFinished(SpineActor.this, true);
                }
            });
            while (!this.finished) {
                PlatformService.sleepThread(5);
            }
        } else {
            TextureAtlas atlas2 = this.atlas;
            if (atlas2 != null) {
                atlas2.dispose();
            }
            this.finished = true;
        }
        // After this the actor holds no state or skeleton, so update and the time methods would
        // throw NullPointerException.
        this.state = null;
        this.stateData = null;
        this.skeleton = null;
        this.json = null;
        this.atlas = null;
    }

    /**
     * Unlike dispose, this frees the atlas on the calling thread without any main-thread handoff.
     */
    public void clearResources(boolean z) {
        TextureAtlas atlas2 = this.atlas;
        if (atlas2 != null) {
            atlas2.dispose();
        }
        this.state = null;
        this.stateData = null;
        this.skeleton = null;
        this.json = null;
        this.atlas = null;
    }

    @Override
    public void finalize() {
        DebugManager.instance.logInfo("GC : " + toString());
    }

    public String getAnimationName() {
        return PlatformService.getCachedString(this.animationId);
    }

    public float getTime() {
        // getCurrent(0) is null until setAnimation has run, hence the exception.
        AnimationState.TrackEntry m = this.state.getCurrent(0);
        if (m != null) {
            return m.b();
        }
        throw new RuntimeException("Set animation needs to be called before getting time");
    }

    public float getTrackEnd() {
        AnimationState.TrackEntry m = this.state.getCurrent(0);
        if (m != null) {
            return m.c();
        }
        throw new RuntimeException("Set animation needs to be called before getting time");
    }

    public float getScale() {
        return this.scale;
    }

    public final void playEventSound(String str, String str2) {
        String[] splitString = GeometryUtils.splitString(str, ",");
        // Example: "step" yields "step" or "step2" at random, and "hit,hit_b" yields one of the
        // two entries picked by PlatformService.randomInt. The chosen name is hashed and passed to
        // CamManager.instance.showInfo together with the debug text.
        CamManager.instance.showInfo(PlatformService.hashString(splitString.length == 1 ? PlatformService.randomBoolean() ? splitString[0] + "2" : splitString[0] : splitString[PlatformService.randomInt(splitString.length)]), str2);
    }

    public void setAnimation(int i, int i2) {
        this.animationId = i;
        this.loopCount = i2;
        this.loopsPlayed = 0;
        // Only a count of -1 makes the state loop by itself; finite counts rely on onLoopEnd to
        // replay.
        this.state.p(0, i, i2 == -1);
    }

    public void playAnimation(int i, boolean z) {
        // true loops forever; false plays once and then raises complete.
        setAnimation(i, z ? -1 : 1);
    }

    public void setAnimationByName(String str, int i) {
        setAnimation(PlatformService.hashString(str), i);
    }

    public void playAnimationByName(String str, boolean z) {
        playAnimation(PlatformService.hashString(str), z);
    }

    public void setFrame(float f, float f2) {
        AnimationState.TrackEntry m = this.state.getCurrent(0);
        if (m != null) {
            // Sets the track time to the value getTime returns scaled by f/f2: with a current
            // value of 2.0, f 5 and f2 10, the time becomes 1.0.
            setTrackTime((f * m.b()) / f2, m);
            return;
        }
        throw new RuntimeException("Set animation needs to be called before setting frame");
    }

    public void setListener(AnimationListener animationListener) {
        this.listener = animationListener;
    }

    public void setMix(int i, int i2, float f) {
        // The mix value is multiplied by 60 before it is stored, so 0.5 becomes 30.
        this.stateData.setMix(this.stateData.getSkeletonData().a(i), this.stateData.getSkeletonData().a(i2), f * 60.0f);
    }

    public void setTime(float f) {
        AnimationState.TrackEntry m = this.state.getCurrent(0);
        if (m != null) {
            setTrackTime(f, m);
            return;
        }
        throw new RuntimeException("Set animation needs to be called before setting time");
    }

    public final void setTrackTime(float f, AnimationState.TrackEntry trackEntry) {
        trackEntry.e(f);
    }

    public void setScale(float f) {
        // Stored as an absolute value, so -2 gives the same speed as 2 and the step in update is
        // never negative.
        this.scale = Math.abs(f);
    }

    public void update() {
        advanceSkeleton();
        // Each update advances by a fixed 1/60 times scale, whatever the real frame time; at scale
        // 2 one call advances about 0.0333.
        this.state.u(0.016666668f * this.scale);
        this.state.apply(this.skeleton);
        // onLoopEnd sets complete from inside the state's callbacks. Reporting it here, at the end
        // of update, lets the listener start a new animation outside those callbacks, as
        // CameraShake does.
        if (this.complete) {
            this.complete = false;
            AnimationListener animationListener = this.listener;
            if (animationListener != null) {
                animationListener.animationStateComplete(this.animationId);
            }
        }
    }

    public void advanceSkeleton() {
        this.skeleton.M();
    }

}
