/*
 * Shows one store item as an animated Spine panel with a title, price text, a looping stars
 * skeleton and either an icon or a separate product skeleton, and turns a finished click into a
 * purchase, a dialog or a popup. The static factory create builds the panel: it loads the shared
 * atlas and skeleton data, creates the panel skeleton and its collider, fills the text boxes
 * through refreshTexts, then runs update. createPalette and createOffsetPalette build on create
 * and pin a product skeleton to the panel's products bone. Each update re-derives every drawn
 * position from the header, products and description bones, and draw uses those positions.
 * contains starts the clicked animation, and onComplete reads StoreHouse state to decide what the
 * click does.
 */
package com.taltavik.newgameproject.gui.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.SpineCollider;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.PlayerBackpack;
import com.taltavik.newgameproject.StoreHouse;
import com.taltavik.newgameproject.gui.store.popup.ConfirmationPopup;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.IOException;

public class GUIObjectPalette extends GUIObjectAnimated {
    /**
     * Shared by every palette and added to the product skeleton's y position; each constructor
     * call sets it to 50, and resetStaticAssets sets it back to 0.
     */
    public static float baseYOffset;
    /**
     * The atlas and skeleton data are shared by all palettes and loaded once by loadAssets, which
     * only loads when atlas is null.
     */
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;

    /**
     * Animation index that the product skeleton loops, set by createPalette and
     * createOffsetPalette.
     */
    public int trackIndex;
    /**
     * Separate skeleton drawn over the products bone; update moves it there and copies that bone's
     * scale onto its root every frame.
     */
    public SpineSkeleton paletteSkeleton;
    /**
     * Extra y shift for the product skeleton, nonzero only when built through createOffsetPalette.
     */
    public float extraYOffset;

    /**
     * Listed in animation-state order, so state 2 is the clicked animation that contains starts.
     */
    public static final String[] animationNames = new String[]{"entry", "idle", "clicked", "exit"};
    /**
     * Index 0 is null, which hides the equip slot; refreshSlots picks the entry from the item
     * state.
     */
    public static final String[] equipSlotAttachments = new String[]{null, "equippedGreen", "availableYellow"};
    /**
     * refreshSlots picks an entry by index from ownership state, block code and whether the store
     * was opened directly; index 8 is used only for item 35.
     */
    public static final String[] purchaseSlotAttachments = new String[]{"buyGreen", "upgradeGreen", "buyGray", "upgradeGray", "purchasedYellow", "upgradedYellow", "unlockGrey", "unlockYellow", "facebookLogin"};
    /**
     * Index 1 is used when the store was opened directly, index 0 otherwise.
     */
    public static final String[] paletteAttachments = new String[]{"palette", "panal"};

    public TextBox priceBox;
    public TextBox nextLevelBox;
    public TextBox titleBox;
    public String[] levelDescriptions;

    public Bone headerBone;
    public Bone productsBone;
    public Bone descriptionBone;
    public Point headerOffset;
    /**
     * Filled by getItemStatus as ownership state, upgrade block code and item state, in that
     * order; refreshSlots reads these three entries.
     */
    public int[] itemStatus;
    public Bitmap icon;
    /**
     * Recomputed on every update from the products bone so the icon follows the panel.
     */
    public Point iconPosition;
    public Point iconOffset;
    /**
     * Holds the products bone's scale rather than a point, and draw passes it as the last two
     * arguments when it draws the icon.
     */
    public Point iconOrigin;
    public boolean owned;
    public Point textOffset;
    public SpineSkeleton starsSkeleton;

    public String itemName;
    public ShopScreen screen;
    public Point subtitlePosition;
    public Point pricePosition;
    public Point priceOffset;
    public Point titlePosition;
    /**
     * Scale and width of the title box; textWidth is also halved in update to center the title
     * over the header bone.
     */
    public float textScale;
    public int textWidth;
    /**
     * Guard flag that makes a nested release call return at once.
     */
    public boolean disposingGUIObjectPalette;
    public String boneName;
    public String productKey;
    public String skinName;

    /**
     * Each instance resets the shared baseYOffset to 50 and makes sure the shared atlas and
     * skeleton data are loaded before a factory builds the skeleton from them.
     */
    public GUIObjectPalette(final int id) {
        super(id);
        this.disposingGUIObjectPalette = false;
        this.headerOffset = new Point();
        this.iconPosition = new Point();
        this.iconOffset = new Point();
        this.iconOrigin = new Point();
        this.textOffset = new Point();
        this.subtitlePosition = new Point();
        this.pricePosition = new Point();
        this.priceOffset = new Point();
        this.titlePosition = new Point();
        GUIObjectPalette.baseYOffset = 50;
        this.textScale = 0.6f;
        this.textWidth = 130;
        loadAssets();
    }

    /**
     * Disposes the shared atlas and clears both static references, so the next constructor call
     * reloads them from files.
     */
    public static void disposeAssets() {
        if (GUIObjectPalette.atlas != null) {
            GUIObjectPalette.atlas.dispose();
        }
        GUIObjectPalette.skeletonData = null;
        GUIObjectPalette.atlas = null;
    }

    /**
     * Clears the shared references without disposing the atlas and sets baseYOffset to 0 until the
     * next palette is constructed.
     */
    public static void resetStaticAssets() {
        GUIObjectPalette.baseYOffset = 0;
        GUIObjectPalette.atlas = null;
        GUIObjectPalette.skeletonData = null;
    }

    /**
     * Builds a complete palette; the order matters because refreshTexts must create priceBox
     * before update reads it, and the bones must be looked up before update uses them.
     */
    public static GUIObjectPalette create(final int id, float xVal, float yVal, final ShopScreen screen, final Bitmap icon, final String[] levelDescriptions, final String name) {
        final String localizedTitle = LocalizationManager.localize(name);
        // This is the caller's array, not a copy, so the loop below overwrites the caller's
        // entries with their localized text and the palette keeps that same array.
        String[] localizedDescriptions = levelDescriptions;
        if (levelDescriptions != null) {
            for (int i = 0; i < levelDescriptions.length; ++i) {
                levelDescriptions[i] = LocalizationManager.localize(levelDescriptions[i]);
            }
        }
        final GUIObjectPalette palette = new GUIObjectPalette(id);
        // Animations are loaded before the skeleton exists; the collider is built from the new
        // skeleton so hit tests follow its attachments.
        palette.loadAnimations(GUIObjectPalette.animationNames);
        palette.skeleton = new SpineSkeleton(palette, GUIObjectPalette.atlas, GUIObjectPalette.skeletonData);
        palette.skeleton.update();
        palette.collision = new SpineCollider(palette.skeleton.skeleton);
        palette.setPosition((int) xVal, (int) yVal);
        if (screen != null) {
            palette.eventListener = (GUIObjectEventListener) screen;
            palette.screen = screen;
        }
        palette.icon = icon;
        palette.headerBone = palette.skeleton.skeleton.findBone("header");
        palette.productsBone = palette.skeleton.skeleton.findBone("products");
        // State 0 starts the entry animation.
        palette.setAnimationState(0);
        BitmapCacher.loadStarsScreen();
        (palette.starsSkeleton = new SpineSkeleton(palette, BitmapCacher.starsAtlas, BitmapCacher.starsSkeletonData)).setAnimationByNameLooped("stars", true);
        // owned takes the value of StoreHouse.isLocked for this id.
        palette.owned = StoreHouse.isLocked(id);
        palette.descriptionBone = palette.skeleton.skeleton.findBone("description");
        palette.itemName = localizedTitle;
        palette.levelDescriptions = localizedDescriptions;
        // The store font is created on first use and shared through ViewStore; if loading fails
        // the error is only printed and the text boxes get whatever storeFont holds.
        if (ViewStore.storeFont == null) {
            try {
                ViewStore.storeFont = new GameFont("Images/GUI/storeScreen/font/storeFont1", "VS");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        palette.titleBox = new TextBox(ViewStore.storeFont, palette.textWidth, 100, localizedTitle, palette.textScale);
        palette.titleBox.setHorizontalAlign(TextBox.ALIGN_CENTER);
        palette.refreshTexts();
        // Three update calls advance the skeleton and recompute the title, icon, product and price
        // positions before the first draw; while delayTimer is positive each call only counts the
        // delay down.
        palette.update();
        palette.update();
        palette.update();
        return palette;
    }

    /**
     * Builds a palette with no icon and attaches a product skeleton at the products bone, shifted
     * up by baseYOffset; the bone's y is negated because it is measured the other way from the
     * panel skeleton's y.
     */
    public static GUIObjectPalette createPalette(final int id, final float xVal, final float yVal, final ShopScreen screen, final SpineSkeleton paletteSkeleton, final int trackIndex, final String[] levelDescriptions, final String name) {
        final GUIObjectPalette palette = create(id, xVal, yVal, screen, null, levelDescriptions, name);
        palette.paletteSkeleton = paletteSkeleton;
        try {
            // Any exception during placement is printed and construction continues; the next
            // update places the skeleton again anyway.
            paletteSkeleton.skeleton.setPosition(palette.productsBone.getX() + palette.skeleton.skeleton.getX(), -palette.productsBone.getY() + palette.skeleton.skeleton.getY() + GUIObjectPalette.baseYOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        palette.trackIndex = trackIndex;
        palette.paletteSkeleton.setAnimationLooped(trackIndex, true);
        return palette;
    }

    /**
     * Same as createPalette, but the product skeleton sits yOffset lower or higher as well; for
     * example baseYOffset 50 and yOffset 20 put it 70 above the products bone.
     */
    public static GUIObjectPalette createOffsetPalette(final int id, final float xVal, final float yVal, final ShopScreen screen, final SpineSkeleton paletteSkeleton, final int trackIndex, final String[] levelDescriptions, final String name, final float yOffset) {
        final GUIObjectPalette palette = create(id, xVal, yVal, screen, null, levelDescriptions, name);
        // Stored so that update keeps adding the same offset on every frame; without it, the first
        // update would drop it. Unlike createPalette, an exception here propagates.
        palette.extraYOffset = yOffset;
        palette.paletteSkeleton = paletteSkeleton;
        paletteSkeleton.skeleton.setPosition(palette.productsBone.getX() + palette.skeleton.skeleton.getX(), -palette.productsBone.getY() + palette.skeleton.skeleton.getY() + GUIObjectPalette.baseYOffset + yOffset);
        palette.trackIndex = trackIndex;
        palette.paletteSkeleton.setAnimationLooped(trackIndex, true);
        return palette;
    }

    /**
     * The palette status is its animation state: 0 entry, 1 idle, 2 clicked, 3 exit.
     */
    public int getStatus() {
        return getAnimationState();
    }

    public void setStatus(int status) {
        setAnimationState(status);
    }

    public int getState() {
        return getAnimationState();
    }

    public void setState(int state) {
        setAnimationState(state);
    }

    /**
     * Loads the atlas first because SkeletonJson resolves the skeleton's attachments from it; both
     * are read at scale 1.
     */
    public static void loadAssets() {
        if (GUIObjectPalette.atlas == null) {
            GUIObjectPalette.atlas = BitmapCacher.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
            final SkeletonJson skeletonJson = new SkeletonJson(GUIObjectPalette.atlas);
            skeletonJson.setScale(1.0f);
            GUIObjectPalette.skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
        }
    }

    @Override
    public void update() {
        // count the delay down by one frame (in milliseconds) before updating
        if (this.delayTimer > 0.0f) {
            // For example a delay of 20 skips two calls: it falls to 3.3334, then to -13.3332, and
            // the third call goes on to update.
            this.delayTimer -= 16.6666f;
            return;
        }
        // When this palette follows a bone from another skeleton, flag bits choose what to copy
        // onto the root: 0x4 scale, 0x8 rotation, 0x10 the color of that bone's skeleton.
        if (this.flags != 0 && this.bone != null) {
            if ((this.flags & 0x4) != 0x0) {
                this.skeleton.skeleton.getRootBone().setScale(this.bone.getScaleX(), this.bone.getScaleY());
            }
            if ((this.flags & 0x8) != 0x0) {
                this.skeleton.skeleton.getRootBone().setRotation(this.bone.getRotation());
            }
            if ((this.flags & 0x10) != 0x0) {
                this.skeleton.skeleton.setColor(this.bone.getSkeleton().getColor());
            }
        }
        if (this.icon != null) {
            // Centers the icon on the products bone horizontally and raises it by a quarter of its
            // height, plus iconOffset; for example bone x 40, skeleton x 200 and icon width 64
            // give x 208.
            this.iconPosition.x = this.productsBone.getX() + this.skeleton.skeleton.getX() - this.icon.getWidth() / 2 + this.iconOffset.x;
            this.iconPosition.y = -this.productsBone.getY() + this.skeleton.skeleton.getY() - this.icon.getHeight() / 4 + this.iconOffset.y;
            this.iconOrigin.x = this.productsBone.getScaleX();
            this.iconOrigin.y = this.productsBone.getScaleY();
        }
        if (this.paletteSkeleton != null) {
            // The product skeleton is advanced first, then moved and scaled to match the products
            // bone, so it keeps following the bone while the panel animates.
            this.paletteSkeleton.update();
            this.paletteSkeleton.skeleton.setPosition(this.productsBone.getX() + this.skeleton.skeleton.getX(), -this.productsBone.getY() + this.skeleton.skeleton.getY() + GUIObjectPalette.baseYOffset + this.extraYOffset);
            this.paletteSkeleton.skeleton.getRootBone().setScale(this.productsBone.getScaleX(), this.productsBone.getScaleY());
        }
        if (this.starsSkeleton != null) {
            // The stars sit 30 units below the panel origin.
            this.starsSkeleton.skeleton.setPosition(this.skeleton.skeleton.getX(), this.skeleton.skeleton.getY() - 30.0f);
            this.starsSkeleton.update();
        }
        // Skeleton and collider only advance while currentAnimation is not -999; the title still
        // uses the last bone positions.
        if (this.currentAnimation != -999) {
            this.skeleton.update();
            this.collision.updateBounds();
            // textWidth / 2 is integer division, 65 for the default 130, so the 130-wide title box
            // is centered on the header bone: header x 40 and skeleton x 200 give 175.
            this.titlePosition.x = this.headerBone.getX() + this.skeleton.skeleton.getX() - this.textWidth / 2;
            this.titlePosition.y = -this.headerBone.getY() + this.skeleton.skeleton.getY() + 24.0f;
        }
        if (this.descriptionBone != null) {
            // Centers priceBox on the description bone and scales its text with the bone's x
            // scale; priceBox must already exist, which create ensures by calling refreshTexts
            // first.
            this.pricePosition.x = this.descriptionBone.getX() + this.skeleton.skeleton.getX() - this.priceBox.width / 2 + this.priceOffset.x;
            this.pricePosition.y = -this.descriptionBone.getY() + this.skeleton.skeleton.getY() + this.priceOffset.y + 20.0f;
            this.priceBox.textScale = this.descriptionBone.getScaleX();
        }
    }

    @Override
    public void onComplete() {
        // Runs when the current animation finishes; after the clicked animation this is where the
        // click takes effect.
        super.onComplete();
        if (this.objectId != -1 && this.screen != null) {
            this.logItemClick();
        }
        // Item 206 always starts a purchase with a popup. Item 35 only continues when its upgrade
        // block code is 2: without a ready service it shows the connection message, with one it
        // shows the game's no-internet message.
        switch (this.objectId) {
            case 206: {
                StoreHouse.startPurchase(this.objectId, ConfirmationPopup.createWithBoxes(this.objectId, this.screen, this.nextLevelBox, this.priceBox.clone()), this.screen.name);
                return;
            }
            case 35: {
                if (!PlatformService.isServiceReady() && StoreHouse.getUpgradeBlockCode(35) != 2) {
                    PlatformService.showMessage("No Internet Connection", "Please Connect to Internet");
                    return;
                }
                if (StoreHouse.getUpgradeBlockCode(35) != 2) {
                    Game.showNoInternetMessage();
                    return;
                }
                break;
            }
        }
        if (this.screen != null) {
            // Item states 1 and 2 complete the purchase with no popup, resume the screen and clear
            // any popup.
            final int itemState = StoreHouse.getItemState(this.objectId);
            switch (itemState) {
                case 1:
                case 2: {
                    ConfirmationPopup.fulfillPurchase(this.objectId, false);
                    if (this.screen != null) {
                        this.screen.onResume();
                    }
                    ViewStore.setPopup(null);
                    break;
                }
                default: {
                    // When the store was opened directly and the item is enabled, it is applied as
                    // a one-unit purchase; for id 12 the map holds "12" with "1".
                    if (Game.storeOpenedDirectly && StoreHouse.isItemEnabled(this.objectId)) {
                        final DictionaryKeyValue dictionaryKeyValue2 = new DictionaryKeyValue();
                        dictionaryKeyValue2.put(this.objectId + "", "1");
                        ConfirmationPopup.applyPurchases(dictionaryKeyValue2, false, 1);
                        if (this.screen != null) {
                            this.screen.onResume();
                        }
                        ViewStore.setPopup(null);
                        break;
                    }
                    // Block code 2 means nothing more can be bought: ownership 0 or 1 shows the
                    // already-purchased dialog and 2 shows the maximum-level dialog.
                    if (StoreHouse.getUpgradeBlockCode(this.objectId) == 2) {
                        final int ownershipState = StoreHouse.getOwnershipState(this.objectId);
                        switch (ownershipState) {
                            case 0:
                            case 1:
                                PlatformService.showButtonDialog("Hurray!!!", "You have already purchased this item.", new String[]{"OK"});
                                break;
                            case 2:
                                PlatformService.showButtonDialog("Hurray!!!", "You have upgraded this item to maximum level.", new String[]{"OK"});
                                break;
                        }
                        ViewStore.setPopup(null);
                        break;
                    } else if (StoreHouse.isItemEnabled(this.objectId)) {
                        ViewStore.setPopup(null);
                        break;
                    } else {
                        if (this.objectId == 35) {
                            StoreHouse.startPurchase(this.objectId, ConfirmationPopup.createWithBoxes(this.objectId, this.screen, this.nextLevelBox, this.priceBox.clone()), "screenCharacter");
                            break;
                        }
                        // Items with level descriptions get a popup built with the next-level and
                        // price boxes; other items get the plain confirmation popup.
                        if (this.levelDescriptions != null && this.levelDescriptions.length > 0) {
                            ViewStore.setPopup(ConfirmationPopup.createWithBoxes(this.objectId, this.screen, this.nextLevelBox, this.priceBox.clone()));
                            break;
                        }
                        ViewStore.setPopup(ConfirmationPopup.create(this.objectId, this.screen));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the StoreItemClick analytics event with the item name and current currency; any
     * exception is printed so the click handling goes on.
     */
    public final void logItemClick() {
        try {
            final DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();
            dictionaryKeyValue.put("itemName", this.itemName);
            dictionaryKeyValue.put("currency", PlayerBackpack.getCurrency());
            GameGDX.logAnalyticsEvent("StoreItemClick", dictionaryKeyValue, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ownership state, upgrade block code and item state, the order refreshSlots relies
     * on.
     */
    public int[] getItemStatus(final int id) {
        return new int[]{StoreHouse.getOwnershipState(id), StoreHouse.getUpgradeBlockCode(id), StoreHouse.getItemState(id)};
    }

    /**
     * Rebuilds the next-level and price boxes from StoreHouse and sets the slot and panel
     * attachments; call it again after the item's state changes.
     */
    public void refreshTexts() {
        boolean refresh = false;
        // Negative ids hide both slots, get an empty price box and return before nextLevelBox is
        // built, so draw never shows their price.
        if (this.objectId < 0) {
            this.skeleton.skeleton.setAttachment("equipSlot", null);
            this.skeleton.skeleton.setAttachment("purchaseSlot", null);
            this.priceBox = new TextBox(ViewStore.storeFont, 150, 100, "", 1.0f);
            return;
        }
        this.itemStatus = this.getItemStatus(this.objectId);
        final String itemPriceLabel = "" + StoreHouse.getItemPriceLabel(this.objectId);
        final int itemLevel = StoreHouse.getItemLevel(this.objectId);
        final int nextLevel = itemLevel + 1;
        final StringBuilder sb = new StringBuilder();
        if (this.levelDescriptions != null && this.levelDescriptions.length > 0) {
            // Shows the description for the next level, clamped to the last entry: with three
            // descriptions, level 1 shows entry 2 and level 2 also shows entry 2.
            if (nextLevel >= this.levelDescriptions.length) {
                sb.append(this.levelDescriptions[this.levelDescriptions.length - 1]);
            } else {
                sb.append(this.levelDescriptions[nextLevel]);
            }
        }
        (this.nextLevelBox = new TextBox(ViewStore.storeFont, 300, 140, sb.toString(), 0.7f)).setHorizontalAlign(TextBox.ALIGN_CENTER);
        final StringBuilder sb2 = new StringBuilder();
        // Only ownership state 2 shows a level line. With a real price it shows itemLevel + 2,
        // otherwise nextLevel: level 1 shows Level:3 with price 500 and Level:2 when the label
        // contains -1.
        switch (this.itemStatus[0]) {
            case 2: {
                if (!itemPriceLabel.contains("-1")) {
                    sb2.append(LocalizationManager.localize("Level:") + (itemLevel + 2) + "\n");
                    break;
                }
                sb2.append(LocalizationManager.localize("Level:") + nextLevel + "\n");
                break;
            }
            default: {
                sb2.append("" + " \n");
                break;
            }
        }
        // A label containing -1 adds no price. A single space replaces the level line with a
        // space, then the cost text is still added. Free replaces everything with a new line and
        // Free, and any other label adds the cost after the level line.
        if (!itemPriceLabel.contains("-1")) {
            if (itemPriceLabel.equalsIgnoreCase(" ")) {
                sb2.delete(0, sb2.length());
                sb2.append(" ");
            }
            if (itemPriceLabel.equalsIgnoreCase("Free")) {
                sb2.delete(0, sb2.length());
                sb2.append("\n" + itemPriceLabel);
            } else {
                sb2.append(LocalizationManager.localize("Cost:") + itemPriceLabel);
            }
        }
        String string = sb2.toString();
        // The price text is kept unless the store was opened directly and the item is already
        // enabled; in that case the box is empty.
        if (!Game.storeOpenedDirectly || !StoreHouse.isItemEnabled(this.objectId)) {
            refresh = true;
        }
        if (!refresh) {
            string = "";
        }
        this.priceBox = new TextBox(ViewStore.storeFont, 130, 100, string, 0.9f);
        // Text that wraps to more than two lines at scale 0.9 is rebuilt at 0.8 in the same
        // 130-wide box.
        if (this.priceBox.lines.size() > 2) {
            this.priceBox = new TextBox(ViewStore.storeFont, 130, 100, string, 0.8f);
        }
        this.priceBox.setHorizontalAlign(TextBox.ALIGN_CENTER);
        this.refreshSlots();
        if (Game.storeOpenedDirectly) {
            this.skeleton.skeleton.setAttachment("palette", GUIObjectPalette.paletteAttachments[1]);
            return;
        }
        this.skeleton.skeleton.setAttachment("palette", GUIObjectPalette.paletteAttachments[0]);
    }

    public final void refreshSlots() {
        // Ownership 0 or 1 picks the purchase slot from the block code: 0 shows buy or unlock,
        // except the login attachment for item 35; 1 shows the gray variants; 2 shows purchased,
        // or nothing when opened directly.
        switch (this.itemStatus[0]) {
            case 0:
            case 1: {
                switch (this.itemStatus[1]) {
                    case 0: {
                        if (!Game.storeOpenedDirectly) {
                            if (this.objectId == 35) {
                                this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[8]);
                                break;
                            }
                            this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[0]);
                            break;
                        }
                        if (this.objectId == 35) {
                            this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[8]);
                            break;
                        }
                        this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[7]);
                        break;
                    }
                    case 1: {
                        if (!Game.storeOpenedDirectly) {
                            this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[2]);
                            break;
                        }
                        this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[6]);
                        break;
                    }
                    case 2: {
                        if (!Game.storeOpenedDirectly) {
                            this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[4]);
                        }
                        else {
                            this.skeleton.skeleton.setAttachment("purchaseSlot", null);
                        }
                        break;
                    }
                }
                // In the direct store an enabled item always hides its purchase slot, whatever the
                // block code chose above.
                if (StoreHouse.isItemEnabled(this.objectId) && Game.storeOpenedDirectly) {
                    this.skeleton.skeleton.setAttachment("purchaseSlot", null);
                    break;
                }
                break;
            }
            // Ownership 2 shows the upgrade variants: green for block code 0, gray for 1 and
            // upgraded for 2.
            case 2: {
                switch (this.itemStatus[1]) {
                    case 0: {
                        this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[1]);
                        break;
                    }
                    case 1: {
                        this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[3]);
                        break;
                    }
                    case 2: {
                        this.skeleton.skeleton.setAttachment("purchaseSlot", GUIObjectPalette.purchaseSlotAttachments[5]);
                        break;
                    }
                }
                break;
            }
        }
        // Item state 0 hides the equip slot; states 1 and 2 show equipped or available, but only
        // when the store was not opened directly.
        switch (this.itemStatus[2]) {
            case 0: {
                this.skeleton.skeleton.setAttachment("equipSlot", GUIObjectPalette.equipSlotAttachments[0]);
                break;
            }
            case 1: {
                if (!Game.storeOpenedDirectly) {
                    this.skeleton.skeleton.setAttachment("equipSlot", GUIObjectPalette.equipSlotAttachments[1]);
                    break;
                }
                this.skeleton.skeleton.setAttachment("equipSlot", null);
                break;
            }
            case 2: {
                if (!Game.storeOpenedDirectly) {
                    this.skeleton.skeleton.setAttachment("equipSlot", GUIObjectPalette.equipSlotAttachments[2]);
                    break;
                }
                this.skeleton.skeleton.setAttachment("equipSlot", null);
                break;
            }
        }
        // Runs last, so item 206 always shows this attachment whatever the cases above picked.
        if(this.objectId == 206){
            this.skeleton.skeleton.setAttachment("purchaseSlot", "watch");
        }
    }

    @Override
    public void release() {
        if (this.disposingGUIObjectPalette) {
            return;
        }
        this.disposingGUIObjectPalette = true;
        this.itemStatus = null;
        if (this.iconPosition != null) {
            this.iconPosition.unlock();
        }
        this.iconPosition = null;
        if (this.iconOrigin != null) {
            this.iconOrigin.unlock();
        }
        this.iconOrigin = null;
        if (this.titlePosition != null) {
            this.titlePosition.unlock();
        }
        this.titlePosition = null;
        if (this.textOffset != null) {
            this.textOffset.unlock();
        }
        this.textOffset = null;
        if (this.subtitlePosition != null) {
            this.subtitlePosition.unlock();
        }
        this.subtitlePosition = null;
        if (this.pricePosition != null) {
            this.pricePosition.unlock();
        }
        this.pricePosition = null;
        if (this.priceOffset != null) {
            this.priceOffset.unlock();
        }
        this.priceOffset = null;
        if (this.iconOffset != null) {
            this.iconOffset.unlock();
        }
        this.iconOffset = null;
        if (this.starsSkeleton != null) {
            this.starsSkeleton.dispose();
        }
        this.starsSkeleton = null;
        if (this.headerOffset != null) {
            this.headerOffset.unlock();
        }
        this.headerOffset = null;
        this.headerBone = null;
        this.productsBone = null;
        this.descriptionBone = null;
        if (this.paletteSkeleton != null) {
            this.paletteSkeleton.dispose();
        }
        this.paletteSkeleton = null;
        if (this.icon != null) {
            this.icon.dispose();
        }
        this.icon = null;
        if (this.priceBox != null) {
            this.priceBox.dispose();
        }
        this.priceBox = null;
        if (this.nextLevelBox != null) {
            this.nextLevelBox.dispose();
        }
        this.nextLevelBox = null;
        if (this.titleBox != null) {
            this.titleBox.dispose();
        }
        this.titleBox = null;
        this.levelDescriptions = null;
        // Releasing a palette also disposes the ShopScreen it was created with.
        if (this.screen != null) {
            this.screen.dispose();
        }
        this.screen = null;
        super.release();
        // Clearing the flag after super.release lets a later release run again; the early return
        // only blocks nested calls.
        this.disposingGUIObjectPalette = false;
    }

    @Override
    public boolean contains(int x, int y) {
        final boolean equals = "boundingbox".equals(this.collision.getAttachmentAt(x, y));

        if (equals) {
            this.setAnimationState(2);
            Game.playClickSound();
        }

        return equals;
    }

    @Override
    public void draw(final PolygonSpriteBatch polygonSpriteBatch) {
        // Skips drawing for as long as update is counting the delay down.
        if (this.delayTimer > 0.0f) {
            return;
        }
        // Draw order sets layering: panel, title, stars, icon, collider, product skeleton, then
        // price text.
        SpineSkeleton.render(polygonSpriteBatch, this.skeleton.skeleton);
        this.titleBox.drawText(polygonSpriteBatch, this.titlePosition.x, this.titlePosition.y);
        if (this.starsSkeleton != null) {
            SpineSkeleton.render(polygonSpriteBatch, this.starsSkeleton.skeleton);
        }
        if (this.icon != null) {
            Bitmap.drawBitmapRotated(polygonSpriteBatch, this.icon, this.iconPosition.x, this.iconPosition.y, this.icon.getWidth() / 2, this.icon.getHeight() / 2, 0.0f, this.iconOrigin.x, this.iconOrigin.y);
        }
        this.collision.draw(polygonSpriteBatch, Point.ZERO);
        if (this.paletteSkeleton != null) {
            SpineSkeleton.render(polygonSpriteBatch, this.paletteSkeleton.skeleton);
        }
        // The price is drawn only when refreshTexts built nextLevelBox and the item still has a
        // next price other than -1.
        if (this.nextLevelBox != null && StoreHouse.getItem(this.objectId).getNextPrice() != -1) {
            this.priceBox.drawText(polygonSpriteBatch, this.pricePosition.x, this.pricePosition.y);
        }
    }
}
