/*
 * Store screen for choosing a character skin. The constructor loads one skeleton atlas and its
 * data and builds skeletonPlayer from them; onEnter then creates preview actors, looks up named
 * bones on that skeleton, and builds nine StoreItemWidget buttons placed from those bones, in a
 * different order when GameController.xmasEdition is set. update and draw drive the skeleton and
 * the buttons every frame, while the touch handlers follow one active pointer to tell drags, which
 * scroll the buttons, from taps. The actor fields are static, so all instances share them, and
 * dispose releases and nulls them all.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.gamemanager.GameEntity;
import app.util.GameState;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.View2;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Targeting;
import com.taltavik.newgameproject.player.Player;

import app.core.GameRenderer;
import app.store.SpineStateBehaviour;
import engine.GameImage;
import app.util.Filter;
import app.util.GameApp;
import app.util.PlatformService;
import app.util.SpineActor;

public class StoreCharacterScreen extends BaseScreen
  implements Filter
{
  /**
   * Hash of "storeIdle" or "walkNormal", set in createAnimations and passed to every button as its
   * animation id.
   */
  public static int idleAnimId;
  /**
   * Always the hash of "walkNormal", whichever branch createAnimations takes.
   */
  public static int walkAnimId;
  /**
   * Static, so a new instance or a dispose call on any instance replaces or clears the actors
   * every instance sees.
   */
  public static SpineActor skinPreviewA;
  public static SpineActor skinPreviewB;
  public static SpineActor skinPreviewC;
  public static SpineActor skinPreviewD;
  public static SpineActor skinPreviewE;
  /**
   * Built in the constructor, then read by loadBones and draw and advanced in update; update and
   * draw dereference it without a null check, so it has to be set before they run.
   */
  public static SpineActor skeletonPlayer;
  public static SpineActor skinPreviewF;
  public static SpineActor skinPreviewG;
  public static SpineActor skinPreviewH;
  /**
   * Reset to zero by clearShared.
   */
  public static int skinCounter;
  public Bone bodyBone;
  public Bone princessBone;
  public Bone girlWarriorBone;
  /**
   * Gets every touch-down before pointer tracking starts, and is disposed in dispose.
   */
  public SpineStateBehaviour touchHandler;
  /**
   * Nine widgets built by createCharacterButtons; update, draw, hideAll and onTouchUp index it
   * without a null check, and onPause alone checks for null.
   */
  public StoreItemWidget[] characterButtons;
  public Player.Skin currentSkin;
  public TextureAtlas atlas;
  public SkeletonData skeletonData;
  /**
   * Passed to drawWithOptions together with the skeleton, and released in dispose.
   */
  public Position backdrop;
  public GameImage shadowA;
  public GameImage shadowB;
  public GameImage shadowC;
  public GameImage shadowD;
  public Bone adduBone;
  public Bone padduBone;
  public Bone warriorBone;
  public Bone mummyBone;
  public Bone santaBone;
  public Bone facebookBone;
  public Bone pirateBone;
  public Bone zombieBone;
  public Bone unusedBone;
  /**
   * True while dispose runs, so a nested call returns at once; it is cleared at the end so a later
   * call can run again.
   */
  public boolean disposing = false;

  /**
   * Extra vertical offset added to the two buttons that take it; it starts at 0 and the
   * constructor sets it to 15.
   */
  public int yOffset = 0;

  public StoreCharacterScreen(int screenId, View2 view)
  {
    super(screenId, view);
    this.screenName = "Character";
    // Runs before the SpineActor is built, because loadSkeleton is what fills atlas and
    // skeletonData.
    loadSkeleton();
    skeletonPlayer = new SpineActor(this, this.atlas, this.skeletonData);
    skeletonPlayer.skeleton.x(400.0F, 240.0F);
    GameRenderer.firstFrame = true;
    Targeting.setLockedName("boundingbox");
    this.yOffset = 15;
  }

  public static void disposeSharedAtlas() {
  }

  /**
   * Resets only the counter; the static actors stay until dispose.
   */
  public static void clearShared() {
    skinCounter = 0;
  }

  /**
   * Reads bones by name from skeletonPlayer, so it needs the constructor to have run;
   * createCharacterButtons calls it just before it reads these fields for positions.
   */
  private void loadBones() {
    this.adduBone = skeletonPlayer.skeleton.b("addu");
    this.padduBone = skeletonPlayer.skeleton.b("paddu");
    this.warriorBone = skeletonPlayer.skeleton.b("warrior");
    this.mummyBone = skeletonPlayer.skeleton.b("mummy");
    this.santaBone = skeletonPlayer.skeleton.b("santa");
    this.facebookBone = skeletonPlayer.skeleton.b("facebook");
    this.zombieBone = skeletonPlayer.skeleton.b("zombie");
    this.pirateBone = skeletonPlayer.skeleton.b("pirate");
    this.girlWarriorBone = skeletonPlayer.skeleton.b("girlWarrior");
    this.princessBone = skeletonPlayer.skeleton.b("princess");
  }

  /**
   * Only the first four buttons are compared, each against one skin; since one stored skin is
   * loaded, at most one of them is featured. A stored YELLOW marks only index 1.
   */
  public final void applySkinSelection() {
    Player.Skin skin = LevelInfo.loadStoredSkin();
    this.characterButtons[0].featured = (skin == Player.Skin.CLASSIC);
    this.characterButtons[1].featured = (skin == Player.Skin.YELLOW);
    this.characterButtons[2].featured = (skin == Player.Skin.WARRIOR);
    this.characterButtons[3].featured = (skin == Player.Skin.MUMMY);
  }

  public void updateAnimation()
  {
  }

  /**
   * Each resource is released only if it is non-null and then nulled, so a second call finds
   * nothing left to release; super.dispose runs last, after this class's resources are gone.
   */
  @Override
  public void dispose()
  {
    // Guards against re-entrant disposal.
    if (this.disposing)
      return;
    this.disposing = true;

    if (this.atlas != null)
      this.atlas.a();
    this.atlas = null;
    this.skeletonData = null;
    if (this.backdrop != null)
      this.backdrop.release();
    this.backdrop = null;
    // These are static, so disposing any instance releases the actors that every other instance
    // shares.
    if (skinPreviewA != null)
      skinPreviewA.dispose();
    skinPreviewA = null;
    if (skinPreviewB != null)
      skinPreviewB.dispose();
    skinPreviewB = null;
    if (skinPreviewC != null)
      skinPreviewC.dispose();
    skinPreviewC = null;
    if (skinPreviewD != null)
      skinPreviewD.dispose();
    skinPreviewD = null;
    if (skinPreviewE != null)
      skinPreviewE.dispose();
    skinPreviewE = null;
    if (skeletonPlayer != null)
      skeletonPlayer.dispose();
    skeletonPlayer = null;
    if (skinPreviewF != null)
      skinPreviewF.dispose();
    skinPreviewF = null;
    if (skinPreviewG != null)
      skinPreviewG.dispose();
    skinPreviewG = null;
    if (skinPreviewH != null)
      skinPreviewH.dispose();
    skinPreviewH = null;
    if (this.shadowA != null)
      this.shadowA.dispose();
    this.shadowA = null;
    if (this.shadowB != null)
      this.shadowB.dispose();
    this.shadowB = null;
    if (this.shadowC != null)
      this.shadowC.dispose();
    this.shadowC = null;
    if (this.shadowD != null)
      this.shadowD.dispose();
    this.shadowD = null;
    this.adduBone = null;
    this.padduBone = null;
    this.warriorBone = null;
    this.mummyBone = null;
    this.santaBone = null;
    this.facebookBone = null;
    this.pirateBone = null;
    this.zombieBone = null;
    this.unusedBone = null;
    this.bodyBone = null;
    if (this.touchHandler != null)
      this.touchHandler.dispose();
    this.touchHandler = null;
    this.characterButtons = null;
    this.currentSkin = null;
    super.dispose();
    // Clearing the flag lets a later call run, though by then every field it releases is already
    // null.
    this.disposing = false;
  }

  @Override
  public void animationEvent(int id, float value, String name)
  {
  }

  @Override
  public void animationStateComplete(int id)
  {
  }

  @Override
  public boolean matches(GameEntity entity)
  {
    Game.showScreen(null);
    return false;
  }

  @Override
  public boolean excludes(GameEntity entity) {
    return false;
  }

  /**
   * Only drops references to four previews, skeletonPlayer and the buttons; releasing the actors
   * is left to dispose.
   */
  @Override
  public void unloadAssets()
  {
    skinPreviewA = null;
    skinPreviewB = null;
    skinPreviewC = null;
    skinPreviewD = null;
    skeletonPlayer = null;
    this.characterButtons = null;
  }

  /**
   * Runs on every entry, so each visit replaces the previous button array and the preview actors.
   */
  @Override
  public void onEnter()
  {
    createCharacterButtons();
  }

  /**
   * Clears the flag that hideAll, onTouchUp and draw read.
   */
  @Override
  public void onExit() {
    GameController.inStoreView = false;
  }

  /**
   * When inStoreView is set, it only sets Game.closeRequested and returns, with no click sound;
   * otherwise it plays a click and sets every button to state 3, unless the first one already has
   * that state.
   */
  @Override
  public void hideAll() {
    if (GameController.inStoreView) {
      Game.closeRequested = true;
      return;
    }
    GameController.playClickSound();
    // Only index 0 is checked, which relies on all buttons sharing one state.
    if (this.characterButtons[0].getState() != 3) {
      int i = 0; for (int j = this.characterButtons.length; i < j; i++)
        this.characterButtons[i].setState(3);
    }
  }

  /**
   * The skeleton is drawn first, so the buttons appear on top of it; the title is drawn only in
   * store view.
   */
  @Override
  public void draw(PolygonSpriteBatch batch)
  {
    SpineActor.drawWithOptions(batch, skeletonPlayer.skeleton, this.backdrop);
    for (StoreItemWidget button : this.characterButtons)
      button.draw(batch);
    if (GameController.inStoreView)
    {
      // Centers the text around x 400: a width of 200 gives |100 - 400| = 300. The y value works
      // the same way, so a font height of 20 gives |10 - 38.4|, truncated to 28.
      int x = Math.abs(Game.font.textWidth("Select Avatar") / 2 - 400);
      int y = (int)Math.abs(Game.font.fontHeight() / 2 - 38.399998F);
      Game.font.drawFont(batch, "Select Avatar", x, y, 255, 255, 255, 255, 1.0F);
    }
  }

  /**
   * Only the pointer claimed in onTouchDown scrolls the buttons; moves from any other finger are
   * ignored.
   */
  @Override
  public void onDrag(int pointerId, int x, int y)
  {
    if (this.activePointerId == pointerId)
      scrollByDrag(x, y, this.characterButtons);
  }

  /**
   * -999 means no pointer is held, so the first finger down claims the drag and later fingers are
   * ignored until it lifts; touchHandler still gets every touch.
   */
  @Override
  public void onTouchDown(int pointerId, int x, int y)
  {
    if (this.touchHandler != null)
      this.touchHandler.triggerUpdate(pointerId, x, y);
    if (this.activePointerId == -999) {
      this.activePointerId = pointerId;
      this.lastTouchPosition = x;
      this.dragDistance = 0;
    }
  }

  /**
   * Lifting the active pointer after a drag longer than 10 ends the gesture with no tap; a short
   * drag or another pointer falls through to the tap checks. The back and menu checks are
   * independent, so one release can trigger both.
   */
  @Override
  public void onTouchUp(int pointerId, int x, int y)
  {
    if (this.activePointerId == pointerId) {
      this.activePointerId = -999;
      if (this.dragDistance > 10) {
        return;
      }
    }
    if (Game.backButton.containsPoint(x, y)) {
      hideAll();
    }
    if ((Game.menuButton.containsPoint(x, y)) && (!GameController.inStoreView)) {
      GameController.playClickSound();
      Game.showScreen(Game.mainMenuScreen);
    }
    StoreItemWidget[] buttons = this.characterButtons;
    // Tests each button with the release point and keeps going past any hit.
    for (StoreItemWidget button : buttons)
      button.containsPoint(x, y);
  }

  /**
   * The null check covers a pause before onEnter has built the buttons, or after unloadAssets or
   * dispose has cleared them.
   */
  @Override
  public void onPause()
  {
    if (this.characterButtons != null)
    {
      StoreItemWidget[] buttons = this.characterButtons;
      for (StoreItemWidget button : buttons)
        button.refreshSlots();
    }
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void update()
  {
    skeletonPlayer.update();
    StoreItemWidget[] buttons = this.characterButtons;
    for (StoreItemWidget button : buttons)
      button.update();
    if ((GameApp.instance.host.isPaused()) || (GameApp.instance.host.isLoading()) || (!GameState.enabled)) {
      updateAnimation();
    }
    // Auto-scroll with factor 0.1 runs only while no pointer is held, so it never works against a
    // finger drag.
    if (this.activePointerId == -999)
      scrollButtons(this.characterButtons, 0.1F);
  }

  /**
   * Each call makes six new actors from the shared palette atlas and skeleton and overwrites the
   * previous static references.
   */
  public final void createAnimations()
  {
    skinPreviewA = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);
    skinPreviewB = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);
    skinPreviewC = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);
    skinPreviewD = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);
    skinPreviewE = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);
    skinPreviewF = new SpineActor(this, Game.paletteAtlas, Game.paletteSkeleton);

    // The flag picks the idle animation only: "storeIdle" when set, "walkNormal" otherwise.
    if (GameController.showNewCharacterAnimInShop) {
      idleAnimId = PlatformService.hashString("storeIdle");
      walkAnimId = PlatformService.hashString("walkNormal");
    } else {
      idleAnimId = PlatformService.hashString("walkNormal");
      walkAnimId = PlatformService.hashString("walkNormal");
    }
  }

  /**
   * The order matters: createAnimations sets idleAnimId and loadBones fills the bone fields, and
   * both are read when each button is built.
   */
  public void createCharacterButtons()
  {
    StoreItemWidget[] buttons;
    createAnimations();
    loadBones();

    // Both branches build nine buttons; the xmas branch puts Santa first and builds two buttons
    // with createWithOffset and 12.0F.
    if (!GameController.xmasEdition)
    {
      buttons = new StoreItemWidget[9];
      // Every button's x is its bone's r() plus the skeleton's o(), and its y is the bone's
      // negated s() plus the skeleton's p(); the two princess and warrior-girl skin buttons also
      // add yOffset.
      buttons[0] = StoreItemWidget.createWithEquip(0, this.adduBone.r() + skeletonPlayer.skeleton.o(), -this.adduBone.s() + skeletonPlayer.skeleton.p(), this, Game.classicSkin, idleAnimId, new String[] { "Addu" }, "Addu");
      buttons[1] = StoreItemWidget.createWithEquip(301, this.princessBone.r() + skeletonPlayer.skeleton.o(), -this.princessBone.s() + skeletonPlayer.skeleton.p() + this.yOffset, this, Game.princessSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Ivy"}, "Ivy");
      buttons[2] = StoreItemWidget.createWithEquip(302, this.girlWarriorBone.r() + skeletonPlayer.skeleton.o(), -this.girlWarriorBone.s() + skeletonPlayer.skeleton.p() + this.yOffset, this, Game.girlWarriorSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Diana"}, "Diana");
      buttons[3] = StoreItemWidget.createWithEquip(1, this.mummyBone.r() + skeletonPlayer.skeleton.o(), -this.mummyBone.s() + skeletonPlayer.skeleton.p(), this, Game.yellowSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Addu's brother, Paddu."}, "Paddu");
      buttons[4] = StoreItemWidget.createWithEquip(2, this.padduBone.r() + skeletonPlayer.skeleton.o(), -this.padduBone.s() + skeletonPlayer.skeleton.p(), this, Game.warriorSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Warrior Addu."}, "Warrior");
      buttons[5] = StoreItemWidget.createWithEquip(3, this.warriorBone.r() + skeletonPlayer.skeleton.o(), -this.warriorBone.s() + skeletonPlayer.skeleton.p(), this, Game.mummySkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Mummy Addu."}, "Mummy");
      buttons[6] = StoreItemWidget.createWithEquip(40, this.facebookBone.r() + skeletonPlayer.skeleton.o(), -this.facebookBone.s() + skeletonPlayer.skeleton.p(), this, Game.santaSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Santa"}, "Santa");
      buttons[7] = StoreItemWidget.createWithEquip(36, this.santaBone.r() + skeletonPlayer.skeleton.o(), -this.santaBone.s() + skeletonPlayer.skeleton.p(), this, Game.pirateSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Pirate"}, "Pirate");
      buttons[8] = StoreItemWidget.createWithEquip(37, this.pirateBone.r() + skeletonPlayer.skeleton.o(), -this.pirateBone.s() + skeletonPlayer.skeleton.p(), this, Game.zombieSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Zombi"}, "Zombi");
      this.characterButtons = buttons;
    }
    else
    {
      buttons = new StoreItemWidget[9];
      buttons[0] = StoreItemWidget.createWithEquip(40, this.adduBone.r() + skeletonPlayer.skeleton.o(), -this.adduBone.s() + skeletonPlayer.skeleton.p(), this, Game.santaSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Santa"}, "Santa");
      buttons[1] = StoreItemWidget.createWithEquip(0, this.princessBone.r() + skeletonPlayer.skeleton.o(), -this.princessBone.s() + skeletonPlayer.skeleton.p(), this, Game.classicSkin, idleAnimId, new String[] { "Addu" }, "Addu");
      buttons[2] = StoreItemWidget.createWithOffset(302, this.girlWarriorBone.r() + skeletonPlayer.skeleton.o(), -this.girlWarriorBone.s() + skeletonPlayer.skeleton.p() + this.yOffset, this, Game.girlWarriorSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Diana"}, "Diana", 12.0F);
      buttons[3] = StoreItemWidget.createWithEquip(1, this.padduBone.r() + skeletonPlayer.skeleton.o(), -this.padduBone.s() + skeletonPlayer.skeleton.p(), this, Game.yellowSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Addu's brother, Paddu."}, "Paddu");
      buttons[4] = StoreItemWidget.createWithEquip(2, this.warriorBone.r() + skeletonPlayer.skeleton.o(), -this.warriorBone.s() + skeletonPlayer.skeleton.p(), this, Game.warriorSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Warrior Addu."}, "Warrior");
      buttons[5] = StoreItemWidget.createWithEquip(3, this.mummyBone.r() + skeletonPlayer.skeleton.o(), -this.mummyBone.s() + skeletonPlayer.skeleton.p(), this, Game.mummySkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Mummy Addu."}, "Mummy");
      buttons[6] = StoreItemWidget.createWithOffset(301, this.facebookBone.r() + skeletonPlayer.skeleton.o(), -this.facebookBone.s() + skeletonPlayer.skeleton.p() + this.yOffset, this, Game.princessSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Ivy"}, "Ivy", 12.0F);
      buttons[7] = StoreItemWidget.createWithEquip(36, this.santaBone.r() + skeletonPlayer.skeleton.o(), -this.santaBone.s() + skeletonPlayer.skeleton.p(), this, Game.pirateSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Pirate"}, "Pirate");
      buttons[8] = StoreItemWidget.createWithEquip(37, this.pirateBone.r() + skeletonPlayer.skeleton.o(), -this.pirateBone.s() + skeletonPlayer.skeleton.p(), this, Game.zombieSkin, idleAnimId, new String[] { LocalizationManager.g("Play as") + " Zombi"}, "Zombi");
      this.characterButtons = buttons;
    }

    // Only the first four buttons get a label, whichever branch built them.
    this.characterButtons[0].skinLabel = "ADDU SKIN";
    this.characterButtons[1].skinLabel = "PADDU SKIN";
    this.characterButtons[2].skinLabel = "WORRIOR SKIN";
    this.characterButtons[3].skinLabel = "MUMMY SKIN";

    // Needs the array assigned first, because it writes to the first four buttons.
    applySkinSelection();
    BaseScreen.layoutButtons(this.characterButtons);
    // Clears any pointer left over from before, so the next touch-down claims the drag again.
    this.activePointerId = -999;
  }

  /**
   * Loads only while atlas is null, so repeat calls reuse the data; dispose nulls atlas, so a call
   * after dispose loads it again.
   */
  public void loadSkeleton() {
    if (this.atlas == null) {
      this.atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/characters/skeleton.atlas");
      SkeletonBinary binary = new SkeletonBinary(this.atlas);
      binary.j(1.0F);
      this.skeletonData = binary.f(Gdx.e.a("Images/GUI/storeScreen/characters/skeleton.skel"));
    }
  }
}
