/*
 * Represents one game tile on a scrolling shelf. The constructor reads name, image, url, package
 * and stars from a JSON entry, builds a sprite centred from the given offset, and may defer
 * loading the real image. update eases the tile's x toward its start position and its scale toward
 * targetY, then re-centres it vertically from the owning GameShelf's currentOffset. draw uses the
 * screen position to decide whether to free or reload the texture, fires a one-time impression
 * event and renders. Much of the state is shared through static fields of MockStoreManager:
 * placeholderTexture, itemSpacing, spot, viewport size and margins.
 */
package app.mockstore;

import app.analytics.Analytics;
import app.bitmap.Bitmap2;
import app.bitmap.Camera2;
import app.bitmap.Clock;
import app.bitmap.GameManager;
import app.bitmap.MathUtil;
import app.bitmap.UiElement;
import app.collections.ObjectMap;
import app.utility.Utility;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.remoteConfig.RemoteConfigManager;

public class MoreGamesItem {
    /**
     * Compared against Utility.getDeviceRamCached(). At or above it, placeholder items load their
     * real image in a posted task. Below it, draw frees the textures of tiles scrolled off-screen
     * and reloads them when they come back.
     */
    public static float thresholdVersion = 1.5f;
    public final GameShelf entry;
    public final int slot;
    public final int index;
    public final boolean featured = true;
    public Camera2 currentPosition;
    public Bitmap2 icon;
    public UiElement sprite;
    public String name;
    public String packageName;
    public String url;
    public float stars;
    /**
     * This is a target scale, not a coordinate: update eases sprite.scale toward it. It starts at
     * MockStoreManager.itemSpacing and is changed through setTargetY.
     */
    public float targetY;
    public boolean showHighlight;
    public String mockstoreLink;
    public String imageName;
    public Camera2 startPosition;
    /**
     * Set after the first impression event, so draw sends at most one per item instance.
     */
    public boolean impressionSent;

    public MoreGamesItem(JsonValue level, Camera2 offset, boolean isPlaceholder, int slotIndex, int itemIndex, GameShelf storeEntry) {
        this.targetY = MockStoreManager.itemSpacing;
        this.imageName = level.getString("image");
        this.entry = storeEntry;
        this.slot = slotIndex;
        this.index = itemIndex;
        this.name = level.getString("name");
        this.stars = level.q("stars");
        this.url = level.getString("url");
        this.packageName = level.getString("packageName");

        // Placeholder items share MockStoreManager.placeholderTexture. Other items load their own
        // image, and the first such load also creates the shared placeholder as a separate Bitmap2
        // of the same image.
        if (isPlaceholder) {
            this.icon = MockStoreManager.placeholderTexture;
        } else {
            try {
                this.icon = new Bitmap2(level.getString("image"));
                if (MockStoreManager.placeholderTexture == null) {
                    MockStoreManager.placeholderTexture = new Bitmap2(level.getString("image"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The centre is the offset plus half the icon size scaled by itemSpacing. For example,
            // offset (10, 20), a 100×80 icon and itemSpacing 0.5 give a centre of (35, 40).
            this.sprite = UiElement.ofSpriteAt(Clock.nextId(1000), offset.x + icon.getWidth() * MockStoreManager.itemSpacing / 2, offset.y + icon.getHeight() * MockStoreManager.itemSpacing / 2, icon);
            this.sprite.setScale(MockStoreManager.itemSpacing);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // startPosition and currentPosition start equal but are separate objects, so easing
        // currentPosition in update leaves the rest position untouched.
        startPosition = new Camera2(
                offset.x + icon.getWidth() * MockStoreManager.itemSpacing / 2,
                offset.y + icon.getHeight() * MockStoreManager.itemSpacing / 2
        );
        currentPosition = new Camera2(
                offset.x + icon.getWidth() * MockStoreManager.itemSpacing / 2,
                offset.y + icon.getHeight() * MockStoreManager.itemSpacing / 2
        );

        // With enough cached RAM, a placeholder item loads its real image later through
        // MockStoreManager.postTask. The task checks sprite, so an item disposed before the task
        // runs is left alone.
        if (Utility.getDeviceRamCached() >= thresholdVersion && isPlaceholder) {
            MockStoreManager.postTask(new Runnable() {
                @Override
                public void run() {
                    if (sprite != null) {
                        try {
                            icon = new Bitmap2(level.getString("image"));
                            sprite.sprites[0] = icon;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // Joins fixed tags with the item name and the app name, each with spaces removed and
        // upper-cased, plus the current spot. For example, the name "Jungle Run" contributes
        // "JUNGLERUN".
        this.mockstoreLink = "mockstore_for" + name.replace(" ", "").toUpperCase() + "_AMAZON" + "from" + Utility.getAppName().replace(" ", "").toUpperCase() + "spot_" + MockStoreManager.spot;
    }

    /**
     * True only when the sprite lies wholly within 0..viewportWidth horizontally; the vertical
     * position is not checked.
     */
    public boolean isVisible() {
        return (sprite.getLeft() >= 0 && sprite.getRight() <= MockStoreManager.viewportWidth);
    }

    /**
     * Nulls sprite after freeing its textures. After that, update returns early and the deferred
     * load task skips its swap.
     */
    public void dispose() {
        sprite.disposeSprites();
        sprite = null;
    }

    /**
     * Refreshes the screen through GameManager, then logs moreGames_click with index, package,
     * shelf title, game name, spot and device id, and queues the same event to MockStoreManager.
     * Any exception inside is swallowed.
     */
    public void trackClick() {
        try {
            GameManager.updateScreen();
            ObjectMap attrs = new ObjectMap();
            attrs.put("index", index);
            attrs.put("packageName", packageName);
            attrs.put("catergory", this.entry.title);
            attrs.put("game_name", this.name);
            attrs.put("spot", MockStoreManager.spot);
            attrs.put("android_id", Utility.getAndroidId());

            // Stays "NA" only if the remote config lookup throws. Otherwise it takes the
            // configured value, with "default" as the lookup's fallback.
            String intentType = "NA";
            try {
                intentType = RemoteConfigManager.getString("intentTypeForMockstore", "default");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            attrs.put("intentType", intentType);
            Analytics.logEvent("moreGames_click", attrs, true);
            MockStoreManager.sendEventInBackground("moreGames_click", this);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same attributes and intentType lookup as trackClick but skips the screen refresh.
     * draw calls it once per item, when the tile first sits fully inside the margins.
     */
    public final void trackImpression() {
        try {
            ObjectMap attrs = new ObjectMap();
            attrs.put("index", index);
            attrs.put("packageName", packageName);
            attrs.put("catergory", this.entry.title);
            attrs.put("game_name", this.name);
            attrs.put("android_id", Utility.getAndroidId());
            attrs.put("spot", MockStoreManager.spot);

            String intentType = "NA";
            try {
                intentType = RemoteConfigManager.getString("intentTypeForMockstore",
                        "default");
            } catch (Exception e) {
                e.printStackTrace();
            }

            attrs.put("intentType", intentType);
            Analytics.logEvent("moreGames_impression", attrs, true);
            MockStoreManager.sendEventInBackground("moreGames_impression", this);
        } catch (Exception e) {
        }
    }

    /**
     * Splits the sprite's centre x into three zones: more than one scaled sprite width past the
     * left edge, more than that past the right edge, or in between. With a width of 100 and
     * itemSpacing 0.5, the limits are -50 and viewportWidth + 50.
     */
    public void draw(PolygonSpriteBatch g) {
        float centerX = sprite.getCenterX();
        // On low-memory devices, icons scrolled out of view are swapped back to the shared placeholder.
        if (centerX <= -sprite.width * MockStoreManager.itemSpacing) {
            if (Utility.getDeviceRamCached() < thresholdVersion) {
                // The identity check keeps the shared placeholder from being disposed; only the
                // item's own texture is freed after the swap.
                if (this.sprite.sprites[0] != MockStoreManager.placeholderTexture) {
                    Bitmap2 temp = this.sprite.sprites[0];
                    this.sprite.sprites[0] = MockStoreManager.placeholderTexture;
                    temp.dispose();
                }
            }
        } else if (sprite.getCenterX() >= MockStoreManager.viewportWidth + sprite.width * MockStoreManager.itemSpacing) {
            if (Utility.getDeviceRamCached() < thresholdVersion) {
                if (this.sprite.sprites[0] != MockStoreManager.placeholderTexture) {
                    Bitmap2 temp = this.sprite.sprites[0];
                    this.sprite.sprites[0] = MockStoreManager.placeholderTexture;
                    temp.dispose();
                }
            }
        } else {
            // An impression needs the sprite fully inside edgeMargin..viewportWidth horizontally
            // and topMargin..viewportHeight vertically, which is stricter than the draw zone.
            if (!impressionSent && sprite.getRight() <= MockStoreManager.viewportWidth && sprite.getLeft() >= MockStoreManager.edgeMargin && sprite.getBottom() >= MockStoreManager.topMargin && sprite.getTop() <= MockStoreManager.viewportHeight) {
                this.trackImpression();
                impressionSent = true;
            }
            if (this.showHighlight && ExtensionManager.IS_DEBUG_BUILD) {
                Bitmap2 border = MockStoreManager.borderTexture;
                Bitmap2.drawAt(g, border,
                        sprite.getCenterX() - border.getWidth() / 2.0f * MockStoreManager.gapScale,
                        sprite.getCenterY() - border.getHeight() / 2.0f * MockStoreManager.gapScale,
                        MockStoreManager.gapScale
                );
            }
            // When a low-RAM item comes back into the draw zone still showing the placeholder, its
            // own image is reloaded from imageName.
            if (Utility.getDeviceRamCached() < thresholdVersion && this.sprite.sprites[0] == MockStoreManager.placeholderTexture) {
                this.sprite.sprites[0] = new Bitmap2(imageName);
            }
            // A sprite still showing the placeholder is not drawn at all, so a tile appears only
            // once its real image is set.
            if (this.sprite.sprites[0] != MockStoreManager.placeholderTexture) {
                if (sprite != null) {
                    sprite.draw(g);
                }
            }
        }
    }

    public void setTargetY(float y) {
        this.targetY = y;
    }

    /**
     * x is interpolated toward startPosition.x with factor 0.25 and snaps once within 0.5.
     * Linearly, 100 heading to 0 steps to 75, then 56.25.
     */
    public void update() {
        if (this.currentPosition.x != this.startPosition.x) {
            this.currentPosition.x = MathUtil.lerp(this.currentPosition.x, this.startPosition.x, 0.25f);
            if (Math.abs(this.currentPosition.x - this.startPosition.x) < 0.5f) {
                this.currentPosition.x = this.startPosition.x;
            }
        }
        // Scale is interpolated toward targetY with factor 0.3 and snaps within 0.001, so the
        // inequality above eventually fails and the easing stops.
        if (this.sprite != null && this.sprite.scale != this.targetY) {
            float newScale = MathUtil.lerp(this.sprite.scale, this.targetY, 0.3f);
            if (Math.abs(newScale - this.targetY) < 0.001f) {
                newScale = this.targetY;
            }
            this.sprite.setScale(newScale);
        }
        if (this.sprite == null || this.entry == null || MockStoreManager.placeholderTexture == null) {
            return;
        }
        // y follows the shelf's currentOffset plus half the placeholder's scaled height, so
        // scrolling the shelf moves every item on it; x comes from the eased currentPosition.
        this.sprite.setCenter(this.currentPosition.x, this.entry.currentOffset + MockStoreManager.placeholderTexture.getHeight() * MockStoreManager.itemSpacing / 2);
    }
}
