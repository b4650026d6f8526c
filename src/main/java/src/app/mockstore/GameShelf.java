/*
 * Builds and runs one horizontal row of store game items. The constructor reads a title and a
 * games array from JSON, creates a MoreGamesItem for each entry, and sets up a ScrollPhysics along
 * the x axis. Each update steps the scroller, shifts every item's startPosition.x by the
 * scroller's per-update displacement, then lets each item update. The layout methods chain item
 * centres so that neighbours sit half a scaled width each plus a fixed gap apart. Rendering either
 * draws the items, a dimming outline and the title, or, when the row lies past the top or bottom
 * edge, can release item textures on low-RAM devices.
 */
package app.mockstore;

import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.MathUtil;
import app.bitmap.SpriteFont;
import app.bitmap.UiElement;
import app.collections.ObjectList;
import app.utility.Utility;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;

public class GameShelf {
    public final boolean enabled = true;
    public ObjectList items;
    public String title;
    /**
     * Shelf index from the constructor; it is compared with the selected game's slot to decide
     * dimming and title size.
     */
    public int tier;
    /**
     * Vertical offset; currentOffset eases toward targetOffset by 40% of the remaining gap on each
     * update.
     */
    public float targetOffset;
    public float currentOffset;
    /**
     * Shared by all shelves and loaded by the first constructor that finds it null; a load failure
     * is only printed, which leaves it null.
     */
    public static SpriteFont font;
    public ScrollPhysics scroller;
    /**
     * Title position, recomputed from the first item's sprite at the end of every update.
     */
    public float titleY;
    public boolean scrolling;

    public GameShelf(JsonValue shelfData, float yOffset, int index) {
        this.tier = index;
        this.currentOffset = yOffset;
        this.targetOffset = yOffset;
        try {
            if (font == null) {
                font = new SpriteFont("extensionRequiredAssets/mockStoreDefault/fonts/fonts");
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }

        this.title = shelfData.getString("title");
        this.items = new ObjectList();
        JsonValue jsonValue = shelfData.m("games");
        float xOffset = MockStoreManager.edgeMargin;

        for (int i = 0; i < jsonValue.size; i++) {
            JsonValue item = jsonValue.l(i);
            // Only the first six items (i from 0 to 5) of the first four shelves (index 0 to 3)
            // count as preload; the negated flag is passed to the item.
            boolean isPreload = index <= 3 && i <= 5;
            MoreGamesItem moreGamesItem =
                    new MoreGamesItem(item, new Camera2(xOffset, yOffset), !isPreload, index, i, this);
            this.items.add(moreGamesItem);
            // Every step uses the first item's icon width: with width 200, itemSpacing 1 and
            // titleOffsetY 20, items start at edgeMargin, edgeMargin + 220, edgeMargin + 440, and
            // so on.
            xOffset += ((MoreGamesItem) this.items.get(0)).icon.getWidth()*MockStoreManager.itemSpacing + MockStoreManager.titleOffsetY;
        }

        // maxScrollX becomes the smaller of the viewport width and the last item's right edge, or
        // the viewport width when there are no items; e.g. a 1080 viewport and an edge at 2500
        // give 1080.
        float maxScrollX = 0;
        if(items.size() == 0 || MockStoreManager.viewportWidth<((MoreGamesItem)items.get(items.size()-1)).sprite.getRight()) {
            maxScrollX = MockStoreManager.viewportWidth;
        }else{
            maxScrollX = ((MoreGamesItem)items.get(items.size()-1)).sprite.getRight();
        }

        // The scroller is always created so that touch forwarding works, but it is started only
        // when there are items. Its upper bound is 4% of the viewport width, the same x the title
        // uses, and its span reaches the last item's right edge less the margin.
        this.scroller = new ScrollPhysics();
        if (this.items.size() > 0) {
            this.scroller.start(MockStoreManager.viewportWidth*0.04f, maxScrollX, ((MoreGamesItem)items.get(items.size()-1)).sprite.getRight()-MockStoreManager.edgeMargin, true, true);
            this.scroller.setSmoothing(0.2f);
        }
        this.layoutForward();
    }

    /**
     * Tests only the first item's vertical band, padded by half the row gap above and below; x is
     * ignored, and at least one item must exist.
     */
    public boolean isWithinBounds(final float x, final float y) {
        return y > ((MoreGamesItem) this.items.get(0)).sprite.getBottom() - MockStoreManager.rowGap / 2.0f && y < ((MoreGamesItem) this.items.get(0)).sprite.getTop() + MockStoreManager.rowGap / 2.0f;
    }

    public void onPan(final float x, final float y) {
    }

    public void onTouchDown(final int pointer, final int x, int y) {
        this.scroller.onTouchDown(pointer, x, y);
    }

    public void onTouchUp(final int pointer, final int x, int y) {
        this.scroller.onTouchUp(pointer, x, y);
    }

    /**
     * Treats positions as centres: each target is the previous one plus half of each neighbour's
     * width scaled by targetY, plus the titleOffsetY gap. For example, two 100-wide items at
     * targetY 1 with a gap of 20 sit 120 apart. currentPosition is left untouched.
     */
    public void layoutForward() {
        if (this.items.size() > 0) {
            ((MoreGamesItem) this.items.get(0)).startPosition.x = ((MoreGamesItem) this.items.get(0)).currentPosition.x;
            for (int i = 1; i < this.items.size(); i++) {
                ((MoreGamesItem) this.items.get(i)).startPosition.x = ((MoreGamesItem) this.items.get(i - 1)).startPosition.x
                        + (((MoreGamesItem) this.items.get(i - 1)).sprite.width
                        * ((MoreGamesItem) this.items.get(i - 1)).targetY * 0.5f)
                        + (((MoreGamesItem) this.items.get(i)).sprite.width
                        * ((MoreGamesItem) this.items.get(i)).targetY * 0.5f)
                        + MockStoreManager.titleOffsetY;
            }
        }
    }

    /**
     * Same chaining as layoutForward, but written into currentPosition and then copied into
     * startPosition, so items are placed at once with nothing left to move toward.
     */
    public void layoutBackward() {
        if (this.items.size() > 0) {
            ((MoreGamesItem) this.items.get(0)).currentPosition.x = ((MoreGamesItem) this.items
                    .get(0)).startPosition.x;
            for (int i = 1; i < this.items.size(); i++) {
                ((MoreGamesItem) this.items.get(i)).currentPosition.x = ((MoreGamesItem) this.items.get(i - 1)).currentPosition.x
                        + (((MoreGamesItem) this.items.get(i - 1)).sprite.width
                        * ((MoreGamesItem) this.items.get(i - 1)).targetY * 0.5f)
                        + (((MoreGamesItem) this.items.get(i)).sprite.width
                        * ((MoreGamesItem) this.items.get(i)).targetY * 0.5f)
                        + MockStoreManager.titleOffsetY;
                ((MoreGamesItem) this.items.get(i)).startPosition.x = ((MoreGamesItem) this.items
                        .get(i)).currentPosition.x;
            }
        }
    }

    /**
     * Puts the first item's left edge at edgeMargin, meaning its centre sits half its scaled width
     * further right, then lays out the rest immediately.
     */
    public void resetLayout() {
        if (items.size() > 0) {
            ((MoreGamesItem) items.get(0)).currentPosition.x = MockStoreManager.edgeMargin + ((MoreGamesItem) items.get(0)).sprite.width * ((MoreGamesItem) items.get(0)).targetY / 2;
            ((MoreGamesItem) items.get(0)).startPosition.x = ((MoreGamesItem) items.get(0)).currentPosition.x;
            layoutBackward();
        }
    }

    /**
     * Shifts the selected game's left edge to edgeMargin. The shift is limited so the last item's
     * right edge stays at or past viewportWidth minus edgeMargin and the first left edge stays at
     * or before edgeMargin. The upper limit is applied last, so it wins on narrow rows. Example:
     * viewport 1000, margin 40, first left 40, last right 1500, selected left 900 give -860,
     * clamped to -540. This needs a selected game and items.
     */
    public final void clampScroll() {
        MoreGamesItem selectedItem = MockStoreManager.selectedGame;
        float offset = -(selectedItem.startPosition.x - (selectedItem.sprite.width * selectedItem.targetY / 2) - MockStoreManager.edgeMargin);

        MoreGamesItem firstElement = (MoreGamesItem) items.get(0);
        MoreGamesItem lastElement = (MoreGamesItem) items.get(items.size() - 1);

        float offsetel1 = firstElement.startPosition.x - firstElement.sprite.width * firstElement.targetY / 2;
        float offsetel2 = lastElement.startPosition.x + (lastElement.sprite.width * lastElement.targetY / 2);

        float minBound = (MockStoreManager.viewportWidth - MockStoreManager.edgeMargin) - offsetel2;
        float maxBound = MockStoreManager.edgeMargin - offsetel1;

        if (offset < minBound) offset = minBound;
        if (offset > maxBound) offset = maxBound;

        // The shift reaches the items through the scroller's deltaOffset on a later update, not
        // directly here.
        scroller.moveBy(offset);
    }

    public void clampScrollAfterTouch() {
        clampScroll();
    }

    public void clampScrollAfterRelease() {
        clampScroll();
    }

    public void computeTitleY() {
        titleY = (((MoreGamesItem) items.get(0)).sprite.getCenterY()) - (((MoreGamesItem) items.get(0)).sprite.height * (MockStoreManager.selectedScale + 0.1f) * MockStoreManager.itemSpacing) / 2 - 13 * MockStoreManager.worldScale;
    }

    public void update() {

        if (this.scroller != null) {
            this.scroller.update();
            // This is the scroller's position change since its previous update, including any
            // moveBy, so all items move equally and their spacing is kept.
            final float displacement = this.scroller.getDeltaOffset();
            if (displacement != 0.0f) {
                for (int j = 0; j < this.items.size(); ++j) {
                    ((MoreGamesItem) this.items.get(j)).startPosition.x += displacement;
                }
            }
        }

        // Moves 40% of the way each time: from 0 toward 100 it goes 40, 64, 78.4.
        this.currentOffset = MathUtil.lerp(this.currentOffset, this.targetOffset, 0.4f);

        for (int i = 0; i < this.items.size(); ++i) {
            ((MoreGamesItem) this.items.get(i)).update();
        }
        // Runs after the item updates so the title follows the first item's new position.
        computeTitleY();
    }

    public void render(final PolygonSpriteBatch polygonSpriteBatch) {
        if (items.size() > 0) {
            // Shelf is off screen: on low-RAM devices swap item textures for the placeholder and free them
            if (((MoreGamesItem) items.get(0)).sprite.getTop() < MockStoreManager.topMargin) {
                if (Utility.getDeviceRamCached() < MoreGamesItem.thresholdVersion) {
                    for (int i = 0; i < items.size(); i++) {
                        if (((MoreGamesItem) items.get(i)).sprite.sprites[0] != MockStoreManager.placeholderTexture) {
                            // Swapping in the placeholder before disposing, together with the
                            // placeholder check above, keeps an already released item from being
                            // disposed twice.
                            Bitmap2 tmpBmp = ((MoreGamesItem) items.get(i)).sprite.sprites[0];
                            ((MoreGamesItem) items.get(i)).sprite.sprites[0] = MockStoreManager.placeholderTexture;
                            tmpBmp.dispose();
                        }
                    }
                }
            } else if (((MoreGamesItem) items.get(items.size() - 1)).sprite.getBottom() > MockStoreManager.viewportHeight) {
                if (Utility.getDeviceRamCached() < MoreGamesItem.thresholdVersion) {
                    for (int i = 0; i < items.size(); i++) {
                        if (((MoreGamesItem) items.get(i)).sprite.sprites[0] != MockStoreManager.placeholderTexture) {
                            Bitmap2 tmpBmp = ((MoreGamesItem) items.get(i)).sprite.sprites[0];
                            ((MoreGamesItem) items.get(i)).sprite.sprites[0] = MockStoreManager.placeholderTexture;
                            tmpBmp.dispose();
                        }
                    }
                }
            } else {
                for (int j = 0; j < this.items.size(); ++j) {
                    ((MoreGamesItem) this.items.get(j)).draw(polygonSpriteBatch);
                }
                // When a game is selected on another shelf, every item here gets an outline
                // coloured 0, 0, 0 with alpha 130; the test does not depend on i, so either all
                // items are outlined or none are.
                if (MockStoreManager.selectedGame != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (MockStoreManager.selectedGame.slot != tier) {
                            UiElement element = ((MoreGamesItem) items.get(i)).sprite;
                            Bitmap2.drawOutline(polygonSpriteBatch,
                                    element.getLeft(),
                                    element.getBottom(),
                                    element.getRight() - element.getLeft() + 1,
                                    element.getTop() - element.getBottom() + 1,
                                    0, 0, 0, 130);
                        }
                    }
                }
                // The title is drawn at 4% of the viewport width. It is small and at titleY when
                // nothing is selected or the selection is elsewhere, and larger (0.48 versus 0.28)
                // and 22 world units lower when this shelf holds the selection.
                float scale = 0.28f * MockStoreManager.worldScale;
                float yOffset = titleY - 22 * MockStoreManager.worldScale;
                MoreGamesItem selectedGame = MockStoreManager.selectedGame;
                if (selectedGame == null || selectedGame.slot != tier) {
                    yOffset += 22 * MockStoreManager.worldScale;
                } else {
                    scale = 0.48f * MockStoreManager.worldScale;
                }
                font.draw(polygonSpriteBatch,
                        title,
                        MockStoreManager.viewportWidth * 0.04f,
                        yOffset,
                        scale);
            }
        }
    }
}
