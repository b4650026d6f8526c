package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;

/**
 * Every constructor reassigns the shared static renderer.
 */
public class SpineSkeleton {
  public static boolean rendererReady;
  public static SkeletonRenderer renderer = GameGDX.instance.skeletonRenderer;

  public Skeleton skeleton;
  public TextureAtlas atlas;
  public AnimationState state;
  public AnimationEventListener listener;
  public AnimationStateData stateData;
  public boolean enabled = false;
  public boolean eventsEnabled = true;
  public boolean paused = false;
  public int animationIndex;
  public int loopCount;
  public int playedLoops;
  public boolean animationComplete;
  public String atlasName;
  public boolean disposeDone;

  public float timeScale;
  public SkeletonJson json;

  public static void render(PolygonSpriteBatch batch, Skeleton skeleton) {
    renderInternal(batch, skeleton, Point.ZERO, false);
  }

  public static void renderAt(PolygonSpriteBatch batch, Skeleton skeleton, Point pos) {
    renderInternal(batch, skeleton, pos, false);
  }

  public static void renderInternal(PolygonSpriteBatch batch, Skeleton skeleton, Point pos, boolean ignoreRenderState) {
    renderer.c(batch, skeleton, pos, ignoreRenderState);
  }

  /**
   * Loop counting is the same as in SkeletonAnimation. With loopCount 2, state.p is called once
   * more and the second completion sets animationComplete.
   */
  public void onTrackComplete(int index, int loopCount) {
    if (this.loopCount == -1) return;

    playedLoops++;
    if (playedLoops < this.loopCount) {
      state.p(0, animationIndex, false);
      return;
    }
    if (playedLoops == this.loopCount) animationComplete = true;
  }

  public void dispatchEvent(int trackIndex, com.esotericsoftware.spine.Event event) {
    float eventNo = event.a();

    Entity entity = null;

    if (listener instanceof Entity)
      entity = (Entity) listener;

    // Events with this value are shown as text and never reach the listener. When eventsEnabled is
    // false they are dropped.
    if (eventNo == 783) {

      if (eventsEnabled) {
        if (listener instanceof Entity)
          entity = (Entity) listener;
        String entityName = null;
        if (Debug.topLevelEnabled) {
          entityName = eventNo + ": " + event.c() + " .. " + entity + ", anim: " + PlatformService.getStringByHash(this.animationIndex);
          Debug.log(entityName);
        }

        // Only entity listeners are filtered by paintRect. A null or non-entity listener always
        // gets the text.
        if (entity != null) {
          if (entity.areObjectBoundsInsideRect(PolygonMap.paintRect))
            handleEntityEvent(event, entity);
        } else {
          handleEntityEvent(event, entity);
        }
      }

    } else {
      if (listener != null)
        listener.animationEvent(event.b(), event.a(), event.c());
    }
  }

  public final void handleEntityEvent(com.esotericsoftware.spine.Event event, Entity entity) {
    String entityName = null;
    if (Debug.topLevelEnabled)
      entityName = entity + ", anim: " + PlatformService.getStringByHash(this.animationIndex);
    triggerNamedEvent(event.c(), entityName);
  }

  public void dispose() {
    // The atlas must be disposed on the main thread.
    boolean isNotMainThread = Thread.currentThread().getId() != GameGDX.mainThreadId;

    if (isNotMainThread) {
      // This is cleared first so a true value left over from an earlier dispose cannot end the
      // wait at once.
      disposeDone = false;
      Gdx.app.postRunnable(new Runnable() {
        public void run() {
          if (atlas != null)
            atlas.dispose();
          disposeDone = true;
        }
      });
      // The calling thread blocks, polling every 5 ms, until the main loop runs the posted
      // runnable.
      while (!disposeDone) {
        PlatformService.sleepThread(5);
      }
    } else {
      if (atlas != null)
        atlas.dispose();
      disposeDone = true;
    }
    // After this point update, setAnimation and the track accessors throw because their fields are
    // null.
    state = null;
    stateData = null;
    skeleton = null;
    json = null;
    atlas = null;
  }

  /**
   * names is a comma-separated list. A single name such as "wow" hashes "wow" or "wow2" with equal
   * chance. With several names, one is picked at random with no suffix.
   */
  public final void triggerNamedEvent(String names, String entityName) {
    String[] nameArray = Utility.split(names, ",");
    int hash = 0;
    if (nameArray.length == 1) {
      String endS = PlatformService.randomBoolean() ? "2" : "";
      hash = PlatformService.hashString(nameArray[0] + endS);
    } else {
      hash = PlatformService.hashString(nameArray[PlatformService.randomInt(nameArray.length)]);
    }
    CameraController.drawTextOnce(hash, entityName);
  }

  public String getCurrentAnimationName() {
    return PlatformService.getStringByHash(this.animationIndex);
  }

  public void applyPose() {
    skeleton.M();
  }

  public void update() {
    applyPose();
    state.u(timeScale * .016666666666666666666666666666667f * 1);
    state.c(skeleton);

    // animationComplete is consumed here, so the listener hears about each finished run once.
    // Unlike SkeletonAnimation, this update does not touch bounds.
    if (animationComplete) {
      animationComplete = false;
      if (listener != null) listener.animationStateComplete(animationIndex);
    }
  }

  /**
   * A loopCount of -1 sets the looping flag and disables counting. Any other value restarts the
   * count from 0.
   */
  public void setAnimation(int animationNameHash, int loopCount) {
    animationIndex = animationNameHash;
    this.loopCount = loopCount;
    playedLoops = 0;
    state.p(0, animationNameHash, loopCount == -1);
  }

  public void setAnimationLooped(int animationNameHash, boolean isLooped) {
    // Not looped means a single run.
    setAnimation(animationNameHash, isLooped ? -1 : 1);
  }

  public void setAnimationByName(String animationName, int loopCount) {
    int hash = PlatformService.hashString(animationName);
    setAnimation(hash, loopCount);
  }

  public void setAnimationByNameLooped(String animationName, boolean isLooped) {
    int hash = PlatformService.hashString(animationName);
    setAnimationLooped(hash, isLooped);
  }
  // frameNo will be 0 for first frame
  public void setFrame(float frameNo, float animationTimePerFrame) {
    AnimationState.TrackEntry trackE = state.m(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before setting frame");
    }

    // Scales by the value getTrackTime returns. Frame 4 with that value at 2 and 0.5 per frame
    // gives 16.
    float timeToSet = frameNo * trackE.b() / animationTimePerFrame;
    setEntryTime(timeToSet, trackE);
  }

  public void setListener(AnimationEventListener listener) {
    this.listener = listener;
  }

  public void mix(int anim1, int anim2, float mixTime) {
    Animation a1 = stateData.b().a(anim1);
    Animation a2 = stateData.b().a(anim2);
    // mixTime is multiplied by 60, so 0.5 is passed as 30.
    stateData.c(a1, a2, mixTime * 60f);
  }

  public void setTime(float time) {
    AnimationState.TrackEntry trackE = state.m(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before setting time");
    }
    setEntryTime(time, trackE);
  }

  public final void setEntryTime(float time, AnimationState.TrackEntry trackE) {
    trackE.e(time);
  }

  public float getTrackTime() {
    AnimationState.TrackEntry trackE = state.m(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before getting time");
    }

    return trackE.b();
  }

  public float getTrackEndTime() {
    AnimationState.TrackEntry trackE = state.m(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before getting time");
    }

    return trackE.c();
  }

  public float getTimeScale() {
    return timeScale;
  }

  public void setTimeScale(float timeScale) {
    // Negative input is made positive, so -2 runs at 2 and playback cannot be reversed here.
    this.timeScale = Math.abs(timeScale);
  }


  @Override
  public void finalize() {
    Debug.log("GC : " + toString());
  }

  public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
    renderer = GameGDX.instance.skeletonRenderer;
    this.atlas = atlas;

    skeleton = new Skeleton(data);
    skeleton.w(true);
    stateData = new AnimationStateData(skeleton.j());
    state = new AnimationState(stateData);
    state.a(new AnimationState.AnimationStateListener() {
      @Override
      public void a(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void b(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void c(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        dispatchEvent(trackEntry.d(), event);
      }

      @Override
      public void d(AnimationState.TrackEntry trackEntry) {
        onTrackComplete(trackEntry.a().f, -99);
      }

      @Override
      public void e(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void f(AnimationState.TrackEntry trackEntry) {
      }
    });
    // Speed starts at 1, which is 1/60 per update.
    timeScale = 1;
    this.listener = listener;
  }

  public SpineSkeleton(AnimationEventListener listener, SkeletonResources res) {
    this(listener, res.atlas, res.skeletonData);
  }

  public SpineSkeleton(String path, String atlasName, float scale, AnimationEventListener listener) {
    // "/chars/hero/" becomes "chars/hero" before the atlas and skeleton paths are built.
    if (path.endsWith("/")) path = path.substring(0, path.length() - 1);

    if (path.startsWith("/")) path = path.substring(1);
    if (atlasName == null) {
      // With no slash, the atlas name equals the path, so "hero" loads "hero/hero.atlas".
      if (path.lastIndexOf("/") == -1)
        atlasName = path;
      else
        atlasName = path.substring(path.lastIndexOf("/"));
    }

    this.atlasName = atlasName;
    renderer = GameGDX.instance.skeletonRenderer;

    atlas = Bitmap.loadPackageRegions(path + "/" + this.atlasName + ".atlas");

    json = new SkeletonJson(atlas);
    json.f(scale);
    // The skeleton file is always named skeleton.json inside path.
    SkeletonData skeletonData = json.d(Gdx.files.a(path + "/skeleton.json"));

    skeleton = new Skeleton(skeletonData);
    skeleton.w(true);
    stateData = new AnimationStateData(skeleton.j());
    state = new AnimationState(stateData);
    state.a(new AnimationState.AnimationStateListener() {
      @Override
      public void a(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void b(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void c(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        dispatchEvent(trackEntry.d(), event);
      }

      @Override
      public void d(AnimationState.TrackEntry trackEntry) {
        onTrackComplete(trackEntry.a().f, -99);
      }

      @Override
      public void e(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void f(AnimationState.TrackEntry trackEntry) {
      }
    });
    timeScale = 1;
    this.listener = listener;
  }

}
