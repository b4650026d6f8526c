/*
 * Builds one store entry as a Spine skeleton and keeps its icon, labels and slot values in step
 * with StoreManager state. create loads the shared atlas and skeleton data once, attaches the
 * skeleton, a stars actor and the title label, then fills the slots through refreshSlots and
 * updateSlots. Each update places the icon, icon actor, stars, title and description from the
 * header, products and description bones. containsPoint sets state 2 on a bounding-box hit, and
 * onAnimationEnd picks a purchase, grant, popup or message path. The static atlas, skeleton data
 * and offsetY are shared by every instance.
 */
package store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.SpineEntity;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.TextLabel;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.FruitWallet;
import com.taltavik.newgameproject.GameAssets;
import com.taltavik.newgameproject.GameController;
import com.taltavik.newgameproject.StoreManager;
import app.collections.ObjectMap;
import app.store.StorePopup;
import app.util.Bitmap2;
import app.util.Filter;
import app.util.GameApp;
import app.util.PlatformService;
import app.util.SpineActor;

import java.io.IOException;

public class StoreItemWidget extends SpineEntity {
    public String itemName;
    /**
     * Per-level texts; create replaces each entry with its LocalizationManager.g result, and
     * refreshSlots shows entry level+1, clamped to the last entry.
     */
    public String[] desciptions;
    /**
     * Shared by all instances, loaded once by loadAssets; releaseAssets disposes it, while
     * resetStatics only drops the reference.
     */
    public static TextureAtlas atlas;

    public static SkeletonData skeletonData;
    public Position spareOffset = new Position();
    public Position descriptionPosition = new Position();
    public Position descriptionOffset = new Position();
    public Bone descriptionBone;

    /**
     * create passes this array to resolveAnimationIds before the skeleton is built.
     */
    public static final String animations[] = {"entry", "idle", "clicked", "exit"};
    /**
     * Indexed by equip status 0 to 2 in updateSlots; index 0 is null.
     */
    public static final String equipSlotValues[] = {null, "equippedGreen", "availableYellow"};
    /**
     * Indexed by updateSlots from purchase state and upgrade status; index 8 is used only for id
     * 35.
     */
    public static final String purchaseSlotValues[] = {"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow", "unlockGrey", "unlockYellow", "facebookLogin"};
    /**
     * refreshSlots uses index 1 with "palette" inside the store view and index 0 elsewhere.
     */
    public static final String[] skinNames = {"palette", "panal"};

    public Bitmap2 icon;
    public Position iconPosition = new Position();
    public Position iconSize = new Position();

    /**
     * Each constructor sets this to 50, and update reads it every frame, so one new instance
     * changes icon-actor placement for all existing ones.
     */
    public static float offsetY = 0;

    public Position titlePosition = new Position();

    /**
     * After this the next loadAssets call reloads both the atlas and the skeleton data.
     */
    public static void releaseAssets() {
        if (atlas != null)
            atlas.dispose();
        atlas = null;
        skeletonData = null;
    }

    public static void resetStatics() {
        offsetY = 0;
        atlas = null;
        skeletonData = null;
    }

    public StoreItemWidget(int id) {
        super(id);
        offsetY = 50;
        loadAssets();
    }

    /**
     * Order matters: the skeleton must exist before SpineCollider wraps it, the bones must be
     * found before setState and update read them, and the font must exist before nameLabel and
     * refreshSlots build labels.
     */
    public static StoreItemWidget create(int id, float x, float y, BaseScreen screen, Bitmap2 icon, String[] desciptions, String title) {
        title = LocalizationManager.g(title);
        // The caller's array is rewritten in place, so it holds the translated strings afterward.
        if (desciptions != null) {
            for (int i = 0; i < desciptions.length; i++) {
                desciptions[i] = LocalizationManager.g(desciptions[i]);
            }
        }
        StoreItemWidget instance = new StoreItemWidget(id);
        instance.resolveAnimationIds(animations);

        instance.skeleton = new SpineActor(instance, atlas, skeletonData);
        instance.skeleton.update();
        instance.animState = new SpineCollider(instance.skeleton.skeleton);

        instance.setPosition((int) x, (int) y);
        // screen must also implement Filter, otherwise the cast throws ClassCastException; a null
        // screen leaves both listeners unset, which disables most of onAnimationEnd.
        if (screen != null) {
            instance.listener = (Filter) screen;
            instance.listener2 = screen;
        }

        instance.icon = icon;


        instance.headerBone = instance.skeleton.skeleton.findBone("header");
        instance.productsBone = instance.skeleton.skeleton.findBone("products");
        instance.setState(0);

        GameAssets.loadStarsAnimation();
        instance.starsActor = new SpineActor(instance, GameAssets.starsAtlas, GameAssets.starsAnimationData);
        instance.starsActor.playAnimationByName("stars", true);

        instance.featured = StoreManager.isLocked(id);

        instance.descriptionBone = instance.skeleton.skeleton.findBone("description");
        instance.itemName = title;
        instance.desciptions = desciptions;

        // The font is created once and shared through ViewStore.storeFont; on IOException the
        // trace is printed and the font stays null.
        if (ViewStore.storeFont == null) {
            try {
                ViewStore.storeFont = new SpriteFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        instance.nameLabel = new TextLabel(ViewStore.storeFont, instance.labelWidth, 100, title, instance.labelScale);
        instance.nameLabel.setAlignH(1);


        // Runs after desciptions is set because refreshSlots picks the level text from it and
        // creates infoLabel, which update needs once descriptionBone is non-null.
        instance.refreshSlots();
        // Three update passes compute titlePosition and the other positions before the first draw;
        // while delayTimer is positive, each pass only counts it down instead.
        instance.update();
        instance.update();
        instance.update();
        return instance;
    }

    /**
     * Builds the widget with no bitmap icon and places the given SpineActor at the products bone
     * plus offsetY; a failure during placement is printed and ignored, and slotIndex is played
     * looping.
     */
    public static StoreItemWidget createWithEquip(int id, float x, float y, BaseScreen screen, SpineActor icon, int slotIndex, String[] desciptions, String title) {
        StoreItemWidget instance = StoreItemWidget.create(id, x, y, screen, null, desciptions, title);
        instance.iconActor = icon;
        try {
            icon.skeleton.x(instance.productsBone.r() + instance.skeleton.skeleton.o(), -instance.productsBone.s() + instance.skeleton.skeleton.p() + offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance.slotIndex = slotIndex;
        instance.iconActor.playAnimation(slotIndex, true);
        return instance;
    }

    public boolean featured;

    public float extraOffsetY;

    /**
     * Same as createWithEquip but adds extraOffsetY to the vertical term and lets placement
     * exceptions propagate; with offsetY 50 and extraOffsetY 20 the term grows by 70.
     */
    public static StoreItemWidget createWithOffset(int id, float x, float y, BaseScreen screen, SpineActor icon, int slotIndex, String[] desciptions, String title, float extraOffsetY) {
        StoreItemWidget instance = StoreItemWidget.create(id, x, y, screen, null, desciptions, title);
        instance.extraOffsetY = extraOffsetY;
        instance.iconActor = icon;
        icon.skeleton.x(instance.productsBone.r() + instance.skeleton.skeleton.o(), -instance.productsBone.s() + instance.skeleton.skeleton.p() + offsetY + extraOffsetY);
        instance.slotIndex = slotIndex;
        instance.iconActor.playAnimation(slotIndex, true);
        return instance;
    }

    public static void loadAssets() {
        // Guarded by atlas alone, so skeletonData is read only together with a new atlas at scale
        // 1.0.
        if (atlas == null) {
            atlas = GameAssets.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(1.0f);
            skeletonData = json.readSkeletonData(Gdx.files.a("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }

    }


    @Override
    public void draw(PolygonSpriteBatch spriteBatch) {
        // Nothing is drawn while update is still counting down delayTimer.
        if (delayTimer > 0) return;

        // Later draws cover earlier ones: skeleton, title, stars, bitmap icon, collider paint,
        // icon actor, then the info text.
        SpineActor.draw(spriteBatch, skeleton.skeleton);
        nameLabel.draw(spriteBatch, titlePosition.x, titlePosition.y);


        if (starsActor != null) {
            SpineActor.draw(spriteBatch, starsActor.skeleton);
        }
        if (icon != null) {
            // The bitmap pivots at half its width and half of getHeight3, unrotated, with size
            // taken from iconSize.
            Bitmap2.drawRotatedScaled(spriteBatch, icon, iconPosition.x, iconPosition.y, icon.getWidth() / 2, icon.getHeight3() / 2, 0, iconSize.x, iconSize.y);
        }

        animState.paint(spriteBatch, Position.ZERO);


        if (iconActor != null)
            SpineActor.draw(spriteBatch, iconActor.skeleton);
        // infoLabel is drawn only when levelLabel exists and the StoreManager item index is not
        // -1.
        if (levelLabel != null) {

            if (StoreManager.getItem(id).getIndex() != -1) {
                infoLabel.draw(spriteBatch, descriptionPosition.x, descriptionPosition.y);
            }

        }

    }

    /**
     * Sends the item name and current currency under "StoreItemClick" through GameApp.runAsync;
     * any exception is printed, not rethrown.
     */
    public final void trackClick() {
        try {
            ObjectMap hashMap = new ObjectMap();
            hashMap.put("itemName", itemName);
            hashMap.put("currency", FruitWallet.getCurrency());
            GameApp.runAsync("StoreItemClick", hashMap, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void update() {
        // Counts down by 16.6666 per call; starting at 40, calls leave 23.33, 6.67 and -10 and all
        // return early, and the fourth call proceeds.
        if (delayTimer > 0) {
            delayTimer -= 16.6666f;
            return;
        }
        // Each of bits 4, 8 and 0x10 enables one independent step copying values from bone onto
        // the skeleton; flags 0x0C run only the first two.
        if (boneFlags != 0 && bone != null) {

            if ((boneFlags & 4) != 0) {
                skeleton.skeleton.m().y(bone.h(), bone.i());
            }
            if ((boneFlags & 8) != 0) {
                skeleton.skeleton.m().w(bone.g());
            }
            if ((boneFlags & 0x10) != 0) {
                skeleton.skeleton.t(bone.j().i());
            }
        }

        if (icon != null) {
            // The top-left shifts by half the width but a quarter of getHeight3 before iconOffset
            // is added; width 100 and getHeight3 80 subtract 50 and 20.
            iconPosition.x = productsBone.r() + skeleton.skeleton.o() - icon.getWidth() / 2 + iconOffset.x;
            iconPosition.y = -productsBone.s() + skeleton.skeleton.p() - icon.getHeight3() / 4 + iconOffset.y;
            iconSize.x = productsBone.h();
            iconSize.y = productsBone.i();
        }

        if (iconActor != null) {
            iconActor.update();
            // Repeats the placement from createWithEquip and createWithOffset every frame, with
            // both offsetY and extraOffsetY, so the actor follows the products bone.
            iconActor.skeleton.x(productsBone.r() + skeleton.skeleton.o(), -productsBone.s() + skeleton.skeleton.p() + offsetY + extraOffsetY);
            iconActor.skeleton.m().y(productsBone.h(), productsBone.i());
        }
        if (starsActor != null) {
            // The stars follow the skeleton itself, not a bone, with 30 subtracted from the second
            // value.
            starsActor.skeleton.x(skeleton.skeleton.o(), skeleton.skeleton.p() - 30);
            starsActor.update();
        }


        // currentAnim -999 freezes the skeleton and collider and leaves the title where it was.
        if (currentAnim != -999) {
            skeleton.update();
            animState.update();

            // Centers the title on the header bone: labelWidth 130 moves it 65 left, and 24 is
            // added vertically.
            titlePosition.x = (headerBone.r() + skeleton.skeleton.o()) - (labelWidth / 2);
            titlePosition.y = -headerBone.s() + skeleton.skeleton.p() + 24;
        }

        if (descriptionBone != null) {
            // Centers the text using infoLabel.maxWidth, so infoLabel must already exist;
            // refreshSlots creates it in both branches.
            descriptionPosition.x = (descriptionBone.r() + skeleton.skeleton.o()) - (infoLabel.maxWidth / 2) + descriptionOffset.x;
            descriptionPosition.y = -descriptionBone.s() + skeleton.skeleton.p() + descriptionOffset.y + 20;
            infoLabel.fontScale = descriptionBone.h();
        }
    }

    /**
     * Decides what a finished click does, from the item id and StoreManager state.
     */
    @Override
    public void onAnimationEnd() {


        super.onAnimationEnd();
        // Analytics are sent only for a real id with a screen attached.
        if (id != -1) {
            if (listener2 != null)
                trackClick();
        }
        switch (id) {

            case 206:
                // Item 206 always goes straight to purchase with a confirm popup, bypassing all
                // checks below.
                StoreManager.purchaseItem(id, StorePopup.createConfirmPopup(id, listener2, levelLabel, infoLabel.clone()), listener2.screenName);
                return;

            case 35:
                // Item 35 continues only when its upgrade status is 2; otherwise an alert or the
                // no-internet popup is shown and the method returns.
                if (!PlatformService.isReady() && StoreManager.getUpgradeStatus(id) != 2) {
                    PlatformService.showAlert("No Internet Connection", "Please Connect to Internet");
                    return;
                }
                if (StoreManager.getUpgradeStatus(id) != 2) {
                    GameController.showNoInternetPopup();
                    return;
                }
                break;
        }

        if (listener2 != null) {
            int equipStatus = StoreManager.getEquipStatus(id);
            // Equip status is checked before ownership, so any item with equip status 1 or 2 is
            // granted and the overlay closed.
            if (equipStatus == 1 || equipStatus == 2) {
                StorePopup.grantItem(id, false);
                if (listener2 != null)
                    listener2.onPause();
                ViewStore.setOverlay(null);
                return;
            }
            if (GameController.inStoreView && StoreManager.isOwned(id)) {
                // Owned items in the store view are re-applied through a map of id to "1".
                ObjectMap map = new ObjectMap();
                map.put("" + id, "1");
                StorePopup.applyStoredItems(map, false, 1);
                if (listener2 != null)
                    listener2.onPause();
                ViewStore.setOverlay(null);
                return;
            }
            // Any upgrade status other than 2 opens a popup: a confirm popup when description
            // texts exist, otherwise a plain store popup, and owned items just close the overlay.
            if (StoreManager.getUpgradeStatus(id) != 2) {
                if (StoreManager.isOwned(id)) {
                    ViewStore.setOverlay(null);
                    return;
                }
                if (id == 35) {
                    StoreManager.purchaseItem(id, StorePopup.createConfirmPopup(id, listener2, levelLabel, infoLabel.clone()), "screenCharacter");
                    return;
                }
                if (desciptions != null && desciptions.length > 0) {
                    ViewStore.setOverlay(
                            StorePopup.createConfirmPopup(id, listener2, levelLabel, infoLabel.clone())
                    );
                    return;
                }
                ViewStore.setOverlay(
                        StorePopup.createStorePopup(id, listener2)
                );
                return;
            }
            // Purchase state 0 or 1 and 2 show different messages, another value shows none, and
            // the overlay is cleared in every case.
            int purchaseStatus = StoreManager.getPurchaseState(id);
            if (purchaseStatus == 0 || purchaseStatus == 1) {
                PlatformService.showOptionsDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
            } else if (purchaseStatus == 2) {
                PlatformService.showOptionsDialog("Hurray!!!", "You have upgraded this item to maximum level.", new String[]{"OK"});
            }
            ViewStore.setOverlay(null);
        }

    }

    public Position spare = new Position();
    public Position infoPosition = new Position();
    public TextLabel infoLabel, levelLabel;
    public TextLabel nameLabel;

    /**
     * Used for nameLabel and, through labelWidth, for centering the title.
     */
    public float labelScale = .6f;
    public int labelWidth = 130;
    public int[] itemStatus;

    /**
     * Order is fixed as purchase state, upgrade status, equip status; updateSlots reads it by
     * index.
     */
    public int[] getItemStatus(int id) {
        int purchaseStatus = StoreManager.getPurchaseState(id);
        int upgradeStatus = StoreManager.getUpgradeStatus(id);
        int equipStatus = StoreManager.getEquipStatus(id);
        return new int[]{purchaseStatus, upgradeStatus, equipStatus};
    }

    public void refreshSlots() {
        // A negative id clears both slots and gets an empty infoLabel; levelLabel is left as it
        // was.
        if (id < 0) {
            skeleton.skeleton.q("equipSlot", null);
            skeleton.skeleton.q("purchaseSlot", null);
            infoLabel = new TextLabel(ViewStore.storeFont, 150, 100, "", 1f);
            return;
        } else {
            itemStatus = getItemStatus(id);
            String cost = StoreManager.getItemLabel(id) + "";
            int level = StoreManager.getItemLevel(id);

            int displayLevel;
            displayLevel = level + 1;
            String text = "";
            // With three texts, level 0 shows index 1, and level 2 gives displayLevel 3, clamped
            // to index 2.
            if (desciptions != null && desciptions.length > 0) {
                if (displayLevel >= desciptions.length) {
                    text = "" + desciptions[desciptions.length - 1];
                } else {
                    text = "" + desciptions[displayLevel];
                }
            }

            levelLabel = new TextLabel(ViewStore.storeFont, 300, 140, text, .7f);
            levelLabel.setAlignH(1);

            String label;
            // Purchase state 2 shows the next level, level+2, when a cost exists; without one it
            // shows level+1.
            if (itemStatus[0] == 2) {
                if (!cost.contains("-1")) {
                    label = LocalizationManager.g("Level:") + (level + 2) + "\n";
                } else {
                    label = LocalizationManager.g("Level:") + (displayLevel) + "\n";
                }

            } else {
                label = "" + " \n";
            }
            // Any cost string containing "-1", e.g. "-1" or "-10", adds no cost line; "Free"
            // replaces the whole label with a newline and "Free".
            if (!cost.contains("-1")) {
                if (cost.equalsIgnoreCase(" "))
                    label = " ";
                if (cost.equalsIgnoreCase("Free")) {
                    label = "\n" + cost;
                } else
                    label += LocalizationManager.g("Cost:") + cost;
            }

            // Owned items in the store view show no cost or level text.
            if (GameController.inStoreView && StoreManager.isOwned(id)) {
                label = "";
            }


            // Built at scale 0.9 and rebuilt at 0.8 when the text wraps to more than two lines.
            infoLabel = new TextLabel(ViewStore.storeFont, 130, 100, label, .9f);
            if (infoLabel.lines.size() > 2)
                infoLabel = new TextLabel(ViewStore.storeFont, 130, 100, label, .8f);

            infoLabel.setAlignH(1);

            // Needs itemStatus, set above, and then applies the skin for the current view.
            updateSlots();
            if (GameController.inStoreView)
                skeleton.skeleton.q("palette", skinNames[1]);
            else
                skeleton.skeleton.q("palette", skinNames[0]);
        }

    }


    /**
     * Guards against re-entry while dispose runs and is reset at the end, so a later call runs
     * again with the fields already null.
     */
    public boolean disposing6 = false;

    /**
     * The other methods do not null-check these fields, so the widget must not be updated or drawn
     * after this.
     */
    @Override
    public void dispose() {
        if (disposing6) return;
        disposing6 = true;
        itemStatus = null;
        if (iconPosition != null) iconPosition.release();
        iconPosition = null;
        if (iconSize != null)
            iconSize.release();
        iconSize = null;

        if (titlePosition != null) titlePosition.release();
        titlePosition = null;
        if (infoPosition != null) infoPosition.release();
        infoPosition = null;
        if (spareOffset != null)
            spareOffset.release();
        spareOffset = null;
        if (descriptionPosition != null) descriptionPosition.release();
        descriptionPosition = null;
        if (descriptionOffset != null) descriptionOffset.release();
        descriptionOffset = null;
        if (iconOffset != null) iconOffset.release();
        iconOffset = null;
        if (starsActor != null)
            starsActor.dispose();
        starsActor = null;
        if (spare != null) spare.release();
        spare = null;
        headerBone = null;
        productsBone = null;
        descriptionBone = null;
        if (iconActor != null) iconActor.dispose();
        iconActor = null;

        if (icon != null) {
            icon.dispose();

        }
        icon = null;
        if (infoLabel != null)
            infoLabel.dispose();
        infoLabel = null;
        if (levelLabel != null) {
            levelLabel.dispose();
        }
        levelLabel = null;
        if (nameLabel != null) nameLabel.dispose();
        nameLabel = null;

        desciptions = null;
        if (listener2 != null) listener2.dispose();
        listener2 = null;
        super.dispose();
        disposing6 = false;
    }


    // itemStatus holds {purchase state, upgrade status, equip status}
    public final void updateSlots() {
        // A purchase state or upgrade status outside the listed cases leaves the purchase slot
        // unchanged.
        switch (itemStatus[0]) {
            case 0:
            case 1:
                switch (itemStatus[1]) {
                    case 0:
                        // Status 0 picks index 7 in the store view and 0 elsewhere, except id 35,
                        // which always gets index 8.
                        if (GameController.inStoreView) {
                            if (id == 35)
                                skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[8]);
                            else
                                skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[7]);
                        } else {
                            if (id == 35)
                                skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[8]);
                            else
                                skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[0]);
                        }
                        break;
                    case 2:
                        if (!GameController.inStoreView)
                            skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[4]);
                        else
                            skeleton.skeleton.q("purchaseSlot", null);
                        break;

                    case 1:
                        if (GameController.inStoreView)
                            skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[6]);
                        else
                            skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[2]);
                        break;


                }
                // Ownership in the store view overrides the choices above by clearing the slot.
                if (StoreManager.isOwned(id)) {
                    if (GameController.inStoreView)
                        skeleton.skeleton.q("purchaseSlot", null);
                }
                break;
            // Purchase state 2 picks indexes 1, 5 or 3 for upgrade status 0, 2 or 1, regardless of
            // view.
            case 2:
                switch (itemStatus[1]) {
                    case 0:
                        skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[1]);
                        break;
                    case 2:
                        skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[5]);

                        break;
                    case 1:
                        skeleton.skeleton.q("purchaseSlot", purchaseSlotValues[3]);
                        break;
                }
                break;
        }

        // Equip statuses 1 and 2 show a value only outside the store view.
        switch (itemStatus[2]) {
            case 0:
                skeleton.skeleton.q("equipSlot", equipSlotValues[0]);
                break;
            case 1:
                if (!GameController.inStoreView)
                    skeleton.skeleton.q("equipSlot", equipSlotValues[1]);
                else
                    skeleton.skeleton.q("equipSlot", null);
                break;
            case 2:
                if (!GameController.inStoreView)
                    skeleton.skeleton.q("equipSlot", equipSlotValues[2]);
                else
                    skeleton.skeleton.q("equipSlot", null);
                break;

        }
        // Applied last, so item 206 always shows "watch" whatever its state.
        if (id == 206)
            skeleton.skeleton.q("purchaseSlot", "watch");
    }

    public BaseScreen listener2;


    /**
     * Besides testing the point, a hit starts state 2 and plays the click sound, so a call is not
     * free of side effects.
     */
    @Override
    public boolean containsPoint(int x, int y) {
        boolean objectHit = false;
        String objName;
        objName = animState.getHitBoxName(x, y);
        // Only the hitbox named "boundingbox" counts as a hit.
        if ("boundingbox".equals(objName)) {
            objectHit = true;
            setState(2);
            GameController.playClickSound();
        }
        return objectHit;
    }

    /**
     * Set in create and read every frame by update; dispose nulls them.
     */
    public Bone headerBone;
    public Bone productsBone;
    public SpineActor starsActor;

    public SpineActor iconActor;
    public int slotIndex;
    /**
     * Added only to the bitmap icon's position in update.
     */
    public Position iconOffset = new Position();
}
