/*
 * Carries out the PlatformBridge callbacks by routing them into the game's subsystems; many of
 * them do nothing or return null, false or 0. stop and load tear down the scene held in
 * GameManager.currentCanvas and switch the game to another view. Key-value calls forward to
 * PersistentStorage, and download requests go to PlatformService.enqueueDownload, keyed by a hash
 * of the first string. Other methods report view ids, screen sizes, music state and a debug flag
 * drawn from GameController and GameApp.
 */
package com.taltavik.gamemanager;

import app.bundles.FrameSource;
import collections.ObjectMap;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LoadingScreenView;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ViewGameplay;
import app.debug.DebugManager;
import app.offers.OfferManager;
import app.bitmap.DeferredTask;
import app.bitmap.DownloadTask;
import platform.GameEnvironment;
import app.bitmap.PlatformBridge;
import app.player.state.GameStorage;
import app.screens.GameScreen;
import app.screens.LoadingScreen;
import app.util.GameApp;
import app.util.PersistentStorage;
import app.util.PlatformService;
import app.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public class GameServices implements PlatformBridge {
   @Override
   public void start() {
   }

   @Override
   public void refresh() {
   }

   @Override
   public void dismiss() {
      PlatformService.showToast();
   }

   /**
    * Three cases. If the canvas has id 500 and the current gameplay screen has id 400, disposal
    * and a switch to view 516 are posted. If the canvas has any other id, or that screen does not
    * match, nothing happens. If there is no canvas, the GameController view state and the caches
    * are disposed and view 516 is posted. All work is posted with Gdx.app.postRunnable, so it runs
    * on a later frame of the application loop.
    */
   @Override
   public void stop() {
      SceneManager currentCanvas = GameManager.currentCanvas;

      if (currentCanvas != null) {

         if (currentCanvas.id == 500) {
            GameScreen currentScreen = ViewGameplay.currentScreen;
            if (currentScreen != null && currentScreen.screenId == 400) {

               LoadingScreen loadingScreen = (LoadingScreen) currentScreen;
               Gdx.app.postRunnable(new Runnable() {
                  @Override
                  public void run() {
                     // The canvas is read again when the runnable runs, since the global may have
                     // changed after posting.
                     SceneManager canvas = GameManager.currentCanvas;

                     // The global is cleared before dispose, so while and after disposal
                     // GameManager.currentCanvas no longer points at the scene being torn down.
                     GameManager.currentCanvas = null;
                     if (canvas != null) {
                        canvas.dispose();
                     } else {
                        System.out.println("WEW");
                     }

                     System.gc();
                     GameController.changeView(516);
                     // The loading progress from the LoadingScreen carries over into the new view,
                     // so the bar does not restart at zero.
                     LoadingScreenView.setProgress(LoadingScreen.progress);
                  }
               });
            }
         }
      } else {
         Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
               SceneManager currentViewState = GameController.viewState;
               if (currentViewState != null) {
                  currentViewState.dispose();
               }

               try {
                  // A failure while disposing caches is printed and the view change still happens.
                  ResourceCache.disposeCaches();
               } catch (Exception e) {
                  e.printStackTrace();
               }

               GameController.changeView(516);
            }
         });
      }
   }

   @Override
   public void clear() {
   }

   @Override
   public void close() {
   }

   @Override
   public ObjectMap getBundle() {
      return null;
   }

   @Override
   public Object getState() {
      return null;
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public void open() {
   }

   @Override
   public boolean isActive() {
      return false;
   }

   @Override
   public void show() {
      PlatformService.notifyListener();
   }

   @Override
   public void hide() {
      GameApp.instance.host.update();
   }

   @Override
   public void update() {
      GameApp.instance.host.update();
   }

   @Override
   public void finish() {
   }

   @Override
   public boolean isLoaded() {
      // This short-circuits: the canvas is consulted only when no offer is showing, and a missing
      // canvas counts as not loaded.
      SceneManager currentCanvas = GameManager.currentCanvas;
      return OfferManager.hasOfferShowing() || (currentCanvas != null && currentCanvas.getRoot().getChildCount() > 0);
   }

   @Override
   public Object createPattern(int i, int i2, int i3) {
      return null;
   }

   @Override
   public Object createObject(int i, int i2, int i3) {
      return null;
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {

      PlatformService.resetSession();
   }

   /**
    * Takes the current canvas off the global before disposing it, as stop does, and resets loading
    * progress to 0. It then disposes the caches, printing any failure, and switches to view 501,
    * the same number getMax returns.
    */
   @Override
   public void load() {
      SceneManager currentCanvas = GameManager.currentCanvas;

      GameManager.currentCanvas = null;
      if (currentCanvas != null) {
         currentCanvas.dispose();
      }
      LoadingScreenView.setProgress(0);
      try {
         ResourceCache.disposeCaches();
      } catch (Exception e) {
         e.printStackTrace();
      }

      GameController.changeView(501);
   }

   @Override
   public boolean hasData() {
      return false;
   }

   @Override
   public boolean isClosed() {
      return false;
   }

   /**
    * Returns the canvas id only when a canvas exists and GameController.adsDisabled is false; in
    * every other case it returns -1.
    */
   @Override
   public int getSize() {
      SceneManager currentCanvas = GameManager.currentCanvas;
      if (currentCanvas != null && !GameController.adsDisabled) {
         return currentCanvas.getId();
      }
      return -1;
   }

   @Override
   public int getOffset() {
      return GameApp.instance.getVirtualWidth();
   }

   @Override
   public String getName() {
      return "00000000-0000-0000-0000-000000000000";
   }

   @Override
   public String getFileName() {
      return null;
   }

   @Override
   public void setTitle(String str) {
      PersistentStorage.remove(str);
   }

   /**
    * Only the first flag is read: true pauses music and false does nothing.
    */
   @Override
   public void setFlags(boolean z, boolean z2) {
      if (z) {
         MusicManager.pauseMusic();
      }
   }

   /**
    * Same enqueue as addTask, but the returned DownloadTask is dropped.
    */
   @Override
   public void addItem(String str, String str2, boolean z, DeferredTask... deferredTaskArr) {
      PlatformService.enqueueDownload(PlatformService.hashString(str), str, str2, z, deferredTaskArr);
   }

   @Override
   public DownloadTask addTask(String str, String str2, boolean z, DeferredTask... deferredTaskArr) {
      return PlatformService.enqueueDownload(PlatformService.hashString(str), str, str2, z, deferredTaskArr);
   }

   @Override
   public String getMessage() {
      return null;
   }

   @Override
   public Map getMap() {
      // Every value is stored as a string. textBoxWidth is the screen height times 0.5 times 0.95,
      // written in Java's double-to-string form; a height of 720 gives about 342.
      Map map = new HashMap();

      map.put("headingBoneScale", "1f");
      map.put("screenSpineScale", "1f");

      map.put("lastPlayedStringScale", "0.8f");
      map.put("verticalLineSpacingInPercent", "0.5f");
      map.put("textBoxWidth", (GameEnvironment.getScreenHeight() * 0.5 * 0.95f) + "");
      return map;
   }

   @Override
   public void flush() {
   }

   @Override
   public int getMax() {
      return 501;
   }

   @Override
   public Viewport getViewport() {
      return null;
   }

   @Override
   public boolean isOpen() {
      return GameController.logFlushEnabled;
   }

   /**
    * resolve, setValue and getValues hand straight through to PersistentStorage read, save and
    * getAll.
    */
   @Override
   public String resolve(String str, String str2) {
      return PersistentStorage.read(str, str2);
   }

   @Override
   public void setEnabled(boolean z) {
      // Acts only while logFlushEnabled is true. Passing true clears the flag, sets
      // unlockAllLevels and starts DebugManager; passing false writes true back and changes
      // nothing. Once the flag is cleared, later calls fall through the guard, and isOpen reports
      // false.
      if (GameController.logFlushEnabled) {
         GameController.logFlushEnabled = !z;
         if (z) {
            GameController.unlockAllLevels = true;
            DebugManager.start();
         }
      }
   }

   @Override
   public void setValue(String str, String str2) {
      PersistentStorage.save(str, str2);
   }

   @Override
   public Map getValues() {
      return PersistentStorage.getAll();
   }

   @Override
   public void reset() {
   }

   @Override
   public void setSize(float f, float f2) {
   }

   @Override
   public String getTitle() {
      return null;
   }

   @Override
   public int getHeight() {
      return 0;
   }

   @Override
   public int getWidth() {
      return GameApp.instance.getVirtualHeight();
   }

   @Override
   public int getIndex() {
      return 0;
   }

   @Override
   public int getRetryCount() {
      return 0;
   }

   @Override
   public boolean isEnabled() {
      // True when GameStorage reports music off.
      return !GameStorage.isMusicOn();
   }

   @Override
   public String[] getLabels() {
      return new String[0];
   }

   @Override
   public String[] getNames() {
      // Returns a new array on each call holding fixed asset paths: story images and episode one
      // maps, then episode two and three maps and the two level-select maps.
      return new String[]{"Images/GUI/story/story2", "Images/GUI/story/story3", "maps/episodes/episode1/W3L4P1",
            "maps/episodes/episode1/W3L4P2", "maps/episodes/episode1/W3L5P1", "Images/GUI/story/story4",
            "maps/episodes/episode1/W3L6P1", "maps/episodes/episode1/W4L1P1", "maps/episodes/episode1/W4L2P1",
            "maps/episodes/episode1/W4L3P1", "maps/episodes/episode1/W4L4P1", "maps/episodes/episode1/W4L5P1",
            "maps/episodes/episode1/W4L5P2", "Images/GUI/story/story5", "maps/episodes/episode1/W4L6P1",
            "maps/episodes/episode1/W5L1P1", "maps/episodes/episode1/W5L2P1", "maps/episodes/episode1/W5L2P2",
            "maps/episodes/episode1/W5L2P3", "maps/episodes/episode1/W5L3P1", "maps/episodes/episode1/W5L4P1",
            "maps/episodes/episode1/W5L5P1", "maps/episodes/episode1/W5L6P1", "maps/episodes/episode1/W5L7P1",
            "Images/GUI/story/story6", "maps/episodes/episode1/W5L8P1", "maps/episodes/episode1/W5L9P1",
            "maps/episodes/episode2/S1", "maps/episodes/episode2/S2", "maps/episodes/episode2/S3",
            "maps/episodes/episode2/S4", "maps/episodes/episode2/S5", "maps/episodes/episode2/S6",
            "maps/episodes/episode2/S7", "maps/episodes/episode2/S8", "maps/episodes/episode2/S9",
            "maps/episodes/episode2/S9P2", "maps/episodes/episode2/S10", "maps/episodes/episode2/S11",
            "maps/episodes/episode2/S12", "maps/episodes/episode2/S13", "maps/episodes/episode2/S14",
            "maps/episodes/episode2/S15", "maps/episodes/episode2/S16", "maps/episodes/episode2/S17",
            "maps/episodes/episode2/S18", "maps/episodes/episode2/S19", "maps/episodes/episode2/S20",
            "maps/episodes/episode3/L1", "maps/episodes/episode3/L2", "maps/episodes/episode3/L3",
            "maps/episodes/episode3/L4", "maps/episodes/episode3/L5", "maps/levelSelectEpisode2",
            "maps/levelSelectEpisode3"};
   }

   @Override
   public String[] getOptions() {
      return new String[0];
   }

   @Override
   public String getPath() {
      return null;
   }

   @Override
   public String[] getKeys() {
      // The single key is the episode one W3L4P1 map path from getNames, written with underscores
      // in place of slashes.
      return new String[]{
         "maps_episodes_episode1_W3L4P1"
      };
   }

   @Override
   public FrameSource getLoader() {
      // The current canvas doubles as the frame source; this is null when no canvas is set.
      return GameManager.currentCanvas;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public float getProgress() {
      return 0;
   }

   @Override
   public void setMode(int mode) {
      GameController.changeViewWithAd(mode);
   }

   @Override
   public void init() {
      MusicManager.resumeMusic();
   }

   @Override
   public HashMap getParams() {
      // Stays empty unless the build is a desktop build. In that case it carries the value from
      // getName as deviceUID and the app version code.
      HashMap arrayList = new HashMap();
      if (PlatformService.isDesktopBuild()) {

         arrayList.put("deviceUID", getName());
         arrayList.put("appVersion", Utility.getAppVersionCode());
      }
      return arrayList;
   }

   @Override
   public void release() {
   }

}
