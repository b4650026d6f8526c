/*
 * Owns a Spine skeleton with its atlas, state and mix data. It is built from a loaded atlas and
 * data, or by reading an atlas and skeleton.json from a folder. Animations are addressed by name
 * hash through PlatformService. update advances the state by a fixed step and reports completion
 * once. onTrackComplete replays a finite animation until loopCount is reached. Events whose float
 * is 783 show a named text through CameraController, and all other events go to the listener.
 * dispose frees the atlas on the main thread, blocking a caller on any other thread until that is
 * done.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.LevelMap;
import com.taltavik.gamemanager.SkeletonResources;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.camera.CameraController;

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

  /**
   * Draws the skeleton moved by -pos, the camera offset the other draw calls subtract.
   */
  public static void renderInternal(PolygonSpriteBatch batch, Skeleton skeleton, Point pos, boolean ignoreRenderState) {
    // A drawn skeleton's bounding boxes become selectable buttons, as drawn bitmaps do.
    ButtonExtractor.updateSkeleton(skeleton, false);
    // A zero offset draws directly and skips the matrix copies.
    if (pos.x == 0 && pos.y == 0) {
      renderer.draw(batch, skeleton);
      return;
    }
    // The original matrix is kept as a copy, so it can be restored after drawing with the
    // translated one.
    Matrix4 transform = batch.getTransformMatrix().cpy();
    batch.setTransformMatrix(transform.cpy().translate(-pos.x, -pos.y, 0));
    renderer.draw(batch, skeleton);
    batch.setTransformMatrix(transform);
  }

  public void onTrackComplete(int completedAnimationId, int unused) {
    // With loopCount 3, the first two completions restart the animation and the third sets
    // animationComplete. A loopCount of -1 marks a Spine-looped animation and is ignored here.
    if (this.loopCount == -1) return;

    playedLoops++;
    if (playedLoops < this.loopCount) {
      state.setAnimation(0, findAnimation(animationIndex), false);
      return;
    }
    if (playedLoops == this.loopCount) animationComplete = true;
  }

  public void dispatchEvent(int trackIndex, com.esotericsoftware.spine.Event event) {
    float eventNo = event.getFloat();

    Entity entity = null;

    if (listener instanceof Entity)
      entity = (Entity) listener;

    // A float value of 783 marks a text event: its string names the text to draw. The event is
    // dropped when eventsEnabled is off, and it never reaches the listener.
    if (eventNo == 783) {

      if (eventsEnabled) {
        if (listener instanceof Entity)
          entity = (Entity) listener;
        String entityName = null;
        if (Debug.topLevelEnabled) {
          entityName = eventNo + ": " + event.getString() + " .. " + entity + ", anim: " + PlatformService.getStringByHash(this.animationIndex);
          Debug.log(entityName);
        }

        // An Entity listener only triggers the text while its bounds are inside the level's paint
        // rect. Any other listener triggers it always.
        if (entity != null) {
          if (entity.areObjectBoundsInsideRect(LevelMap.paintRect))
            handleEntityEvent(event, entity);
        } else {
          handleEntityEvent(event, entity);
        }
      }

    } else {
      if (listener != null)
        listener.animationEvent(event.getInt(), event.getFloat(), event.getString());
    }
  }

  public final void handleEntityEvent(com.esotericsoftware.spine.Event event, Entity entity) {
    // The debug label is built only when top-level debugging is on; otherwise null is passed.
    String entityName = null;
    if (Debug.topLevelEnabled)
      entityName = entity + ", anim: " + PlatformService.getStringByHash(this.animationIndex);
    triggerNamedEvent(event.getString(), entityName);
  }

  public void dispose() {
    boolean isNotMainThread = Thread.currentThread().getId() != GameGDX.mainThreadId;

    // Off the main thread, the atlas disposal is posted to the libGDX app and this thread polls
    // every 5 ms until it has run. The wait ends only once the main loop processes the posted
    // runnable.
    if (isNotMainThread) {
      disposeDone = false;
      Gdx.app.postRunnable(new Runnable() {
        public void run() {
          if (atlas != null)
            atlas.dispose();
          disposeDone = true;
        }
      });
      while (!disposeDone) {
        PlatformService.sleepThread(5);
      }
    } else {
      if (atlas != null)
        atlas.dispose();
      disposeDone = true;
    }
    // References are cleared only after the atlas is freed, on either path.
    state = null;
    stateData = null;
    skeleton = null;
    json = null;
    atlas = null;
  }

  public final void triggerNamedEvent(String names, String entityName) {
    String[] nameArray = Utility.split(names, ",");
    int hash = 0;
    // A single name gets "2" appended half the time, so "cheer" hashes as "cheer" or "cheer2".
    // From a comma list, one entry is picked at random and used unchanged.
    if (nameArray.length == 1) {
      String endS = PlatformService.randomBoolean() ? "2" : "";
      hash = PlatformService.hashString(nameArray[0] + endS);
    } else {
      hash = PlatformService.hashString(nameArray[PlatformService.randomInt(nameArray.length)]);
    }
    CameraController.drawTextOnce(hash, entityName);
  }

  /**
   * The animation whose name hashes to the id (PlatformService.hashString).
   */
  public Animation findAnimation(int animationNameHash) {
    // Turns the hash back into a name, then looks that name up in the skeleton data.
    return skeleton.getData().findAnimation(PlatformService.getStringByHash(animationNameHash));
  }

  public String getCurrentAnimationName() {
    return PlatformService.getStringByHash(this.animationIndex);
  }

  public void applyPose() {
    skeleton.updateWorldTransform();
  }

  public void update() {
    applyPose();
    // Advances by a fixed 1/60 second times timeScale per call. Unlike SkeletonAnimation, it
    // updates no bounds and returns nothing.
    state.update(timeScale * .016666666666666666666666666666667f * 1);
    state.apply(skeleton);

    // Cleared before the listener is called, so each completion is reported once.
    if (animationComplete) {
      animationComplete = false;
      if (listener != null) listener.animationStateComplete(animationIndex);
    }
  }

  public void setAnimation(int animationNameHash, int loopCount) {
    animationIndex = animationNameHash;
    this.loopCount = loopCount;
    playedLoops = 0;
    // Resets the loop counter. Spine loops the track only for -1; finite counts play once, and
    // onTrackComplete restarts them.
    state.setAnimation(0, findAnimation(animationNameHash), loopCount == -1);
  }

  public void setAnimationLooped(int animationNameHash, boolean isLooped) {
    // Not looped means exactly one play before completion is reported.
    setAnimation(animationNameHash, isLooped ? -1 : 1);
  }

  public void playAnimation(int animationNameHash, boolean isLooped) {
    setAnimationLooped(animationNameHash, isLooped);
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
    // Both frame and time setters need an animation already on track 0.
    AnimationState.TrackEntry trackE = state.getCurrent(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before setting frame");
    }

    // Scales by the value getAnimationEnd returns. Frame 4 with that value at 2 and 0.5 per frame
    // gives 16.
    float timeToSet = frameNo * trackE.getAnimationEnd() / animationTimePerFrame;
    setEntryTime(timeToSet, trackE);
  }

  public void setListener(AnimationEventListener listener) {
    this.listener = listener;
  }

  public void mix(int anim1, int anim2, float mixTime) {
    Animation a1 = findAnimation(anim1);
    Animation a2 = findAnimation(anim2);
    // The mix time is scaled by 60, so 0.25 is stored as 15.
    stateData.setMix(a1, a2, mixTime * 60f);
  }

  public void setTime(float time) {
    AnimationState.TrackEntry trackE = state.getCurrent(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before setting time");
    }
    setEntryTime(time, trackE);
  }

  public final void setEntryTime(float time, AnimationState.TrackEntry trackE) {
    trackE.setTrackTime(time);
  }

  /**
   * The current animation's end time, its length: the menu's chest dial and setFrame scale it.
   */
  public float getAnimationEnd() {
    AnimationState.TrackEntry trackE = state.getCurrent(0);
    // With no animation set, these getters throw instead of returning 0.
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before getting time");
    }

    return trackE.getAnimationEnd();
  }

  /**
   * How far the current track has played, which callers save to resume from.
   */
  public float getPlayedTime() {
    AnimationState.TrackEntry trackE = state.getCurrent(0);
    if (trackE == null) {
      throw new RuntimeException("Set animation needs to be called before getting time");
    }

    return trackE.getTrackTime();
  }

  public float getTimeScale() {
    return timeScale;
  }

  public void setTimeScale(float timeScale) {
    // Negative scales are made positive, so -2 plays forward at 2.
    this.timeScale = Math.abs(timeScale);
  }


  @Override
  public void finalize() {
    Debug.log("GC : " + toString());
  }

  public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
    // Re-reads the shared static renderer from the current GameGDX instance on each construction.
    renderer = GameGDX.instance.skeletonRenderer;
    this.atlas = atlas;

    skeleton = new Skeleton(data);
    // The skeleton is flipped on Y for the game's coordinate system, as in the path constructor.
    skeleton.setFlipY(true);
    stateData = new AnimationStateData(skeleton.getData());
    state = new AnimationState(stateData);
    // The inline listener routes events and completions back to this object; the other callbacks
    // are empty.
    state.addListener(new AnimationState.AnimationStateListener() {
      @Override
      public void start(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void interrupt(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void event(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        dispatchEvent(trackEntry.getTrackIndex(), event);
      }

      @Override
      public void complete(AnimationState.TrackEntry trackEntry) {
        onTrackComplete(PlatformService.hashString(trackEntry.getAnimation().getName()), -99);
      }

      @Override
      public void end(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void dispose(AnimationState.TrackEntry trackEntry) {
      }
    });
    timeScale = 1;
    this.listener = listener;
  }

  public SpineSkeleton(AnimationEventListener listener, SkeletonResources res) {
    this(listener, res.atlas, res.skeletonData);
  }

  public SpineSkeleton(String path, String atlasName, float scale, AnimationEventListener listener) {
    // Trims outer slashes and defaults the atlas name to the last path segment. "anims/hero/"
    // becomes path "anims/hero" with atlas "hero", loading "anims/hero/hero.atlas".
    if (path.endsWith("/")) path = path.substring(0, path.length() - 1);

    if (path.startsWith("/")) path = path.substring(1);
    if (atlasName == null) {
      if (path.lastIndexOf("/") == -1)
        atlasName = path;
      else
        atlasName = path.substring(path.lastIndexOf("/") + 1);
    }

    this.atlasName = atlasName;
    renderer = GameGDX.instance.skeletonRenderer;

    atlas = Bitmap.loadPackageRegions(path + "/" + this.atlasName + ".atlas");

    json = new SkeletonJson(atlas);
    json.setScale(scale);
    // The scale set on the json reader is applied to the skeleton data as it is read from
    // skeleton.json in the same folder.
    SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(path + "/skeleton.json"));

    skeleton = new Skeleton(skeletonData);
    skeleton.setFlipY(true);
    stateData = new AnimationStateData(skeleton.getData());
    state = new AnimationState(stateData);
    // Routes callbacks the same way as the other constructor's listener.
    state.addListener(new AnimationState.AnimationStateListener() {
      @Override
      public void start(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void interrupt(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void event(AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
        dispatchEvent(trackEntry.getTrackIndex(), event);
      }

      @Override
      public void complete(AnimationState.TrackEntry trackEntry) {
        onTrackComplete(PlatformService.hashString(trackEntry.getAnimation().getName()), -99);
      }

      @Override
      public void end(AnimationState.TrackEntry trackEntry) {
      }

      @Override
      public void dispose(AnimationState.TrackEntry trackEntry) {
      }
    });
    timeScale = 1;
    this.listener = listener;
  }

}
