/*
 * Resolves image paths to sprites and draws them, along with text, lines, outlines, circles and
 * pie shapes, on a PolygonSpriteBatch. A constructor maps the path through assetMapping,
 * normalizes it, tries findRegion across the loaded or runtime-packed atlases in packages, and
 * only then loads a standalone texture file. Static fields hold the shared state: the atlas map,
 * two PackedAtlas packers, the font, pixelBitmap, the tint and the packing flags. Texture, atlas,
 * filter, wrap and dispose work runs on the main thread: other threads post a runnable with
 * Gdx.app.postRunnable and sleep in a loop until it sets a flag. Most draw helpers end in
 * drawBitmap, which calls GameRenderer.renderAt, then styles and draws a sprite, then draws any
 * attached text effects.
 */
package app.util;

import app.bundles.AssetBundleManager;
import app.core.GameRenderer;
import app.debug.DebugManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.gamemanager.Director;
import com.taltavik.gamemanager.GeometryUtils;
import com.taltavik.gamemanager.Position;
import com.taltavik.gamemanager.ResourceCache;
import com.taltavik.gamemanager.SpriteFont;
import com.taltavik.gamemanager.SpriteQuad;
import com.taltavik.newgameproject.GameController;
import game.text.spine.BoneTextAttachment;
import game.text.spine.StringsLoader;

import java.io.IOException;

public class Bitmap2 {
    /**
     * Package names that start with this prefix are runtime-packed atlases; findRegion looks a
     * path up in them unchanged, and unloadPackage removes them by bare name.
     */
    public static String runtimePrefix = "rt_";
    public static PackedAtlas primaryPacker; //For everything other than gameobject images
    public static PackedAtlas sharedPacker; //For gameObject images.
    /**
     * When true, findRegion packs any image it cannot find into a runtime package instead of
     * returning null, and loadAtlas rebases atlas entries onto a packed region; resetState sets it
     * back to false.
     */
    public static boolean usePackages = false;
    /**
     * Scale handed to the packers when images are packed at runtime.
     */
    public static float packerScale = 1;
    /**
     * Chooses both the packer (sharedPacker or primaryPacker) and the runtime package name
     * (gameObjectPackage or decorationPackage) used by findRegion and addBitmapToPackage.
     */
    public static boolean useGameObjectPackage = false;
    /**
     * One Color shared by every draw; drawBitmap overwrites its channels on each call and applies
     * it to the sprite being drawn.
     */
    public static Color tint;
    public static KeyValueMap assetMapping; //<asset_id, actual_file_name>
    /**
     * Handshake flags keyed by thread id: false while a posted atlas load is pending, true once
     * the main thread finishes it, removed after the waiting thread wakes.
     */
    public static ThreadSafeMap threadFlags;
    /**
     * Set from GameApp.instance in init; loadAtlas registers textures through its host and
     * drawSpriteOutlined draws polygons through its skeletonRenderer.
     */
    public static GameApp renderer;
    public static SpriteFont font;
    /**
     * A shared image that drawPixelRect and drawLine stretch through scale factors to fill
     * rectangles and draw lines.
     */
    public static Bitmap2 pixelBitmap;
    public static Bitmap2 selectionCorner;
    /**
     * Debug switch for outlines and path labels; the outline code sets it to false while drawing
     * an outline and sets it back afterwards, so the line and text draws made for the outline are
     * not outlined themselves.
     */
    public static boolean drawOutlines;
    /**
     * Maps an atlas path such as "ui/menu.atlas", or a runtime package name, to its TextureAtlas;
     * null until init, loadPackage or addBitmapToPackage creates it, and set back to null by
     * disposeAllPackages.
     */
    public static KeyValueMap packages;
    public static TextureAtlas loadingAtlas;
    public static String decorationPackage = runtimePrefix + "decoration";
    public static String gameObjectPackage = runtimePrefix + "gameObject";
    /**
     * Scratch sprite that drawBitmap reconfigures for every sub-rectangle draw; init creates it.
     */
    public static Sprite regionSprite;
    public boolean persistent = true;
    public Position origin = new Position();
    /**
     * Per-instance handshake flag: the constructor, setFilter and setWrap clear it, post work to
     * the main thread, and wait until the runnable sets it.
     */
    public boolean operationDone = false;
    /**
     * Set by dispose once the texture release has run; a dispose called from a worker thread waits
     * on it.
     */
    public boolean disposed = false;
    public boolean ready = false;
    /**
     * Taken from the static instanceCount counter, which init resets to 0.
     */
    public int instanceId;
    public Sprite sprite;
    public String path;
    /**
     * Text attachments found in StringsLoader.bitmapTexts under this bitmap's path without its
     * extension; drawBitmap draws each one after the sprite, and the first entry's
     * hideForNonEnglish can suppress the whole draw.
     */
    public BoneTextAttachment[] effects;
    public Texture texture;
    public static int instanceCount;

    /**
     * Creates an empty bitmap with no texture or sprite; subBitmap fills in path, texture and
     * sprite afterwards.
     */
    public Bitmap2() {
        ResourceCache.cacheRenderer(this);
        instanceId = instanceCount++;
    }

    /**
     * Wraps an existing texture in a sprite that spans the region from (0, 0) sized by the
     * texture's N() and d0() values; throws when texture is null.
     */
    public Bitmap2(Texture texture) throws Exception {
        if (texture == null) {
            throw new Exception("texture2d null");
        } else {
            this.texture = texture;
            sprite = new Sprite(texture, 0, 0, texture.N(), texture.d0());
        }
        sprite.a(false, true);
        instanceId = instanceCount++;
        ResourceCache.cacheRenderer(this);
    }

    public Bitmap2(String path) {
        // The lookup order is: the exact key, then the key plus ".png", then for a ".tex" path its
        // ".png" form. For example, "tiles/grass.tex" is looked up as "tiles/grass.png".
        String path1 = path.substring(0);
        if (assetMapping != null) {
            if (assetMapping.hasKey(path1)) {
                path1 = (String) assetMapping.getValue(path1);
                DebugManager.logInfo("/*-/*-/*-/-" + path + " found on location " + path1 + ".tex");
            } else if (assetMapping.hasKey(path1 + ".png")) {
                path1 = (String) assetMapping.getValue(path1 + ".png");
            } else if (path1.endsWith(".tex")) {
                path1 = (String) assetMapping.getValue(path1.replace(".tex", "") + ".png");
            }
        }


        // The parameter is replaced only when the mapping step produced a non-null value, so an
        // unmapped path keeps its original text.
        if (path1 != null) {
            path = path1;
        }


        // Adds a default extension, so "ui/button" becomes "ui/button.png".
        if (!(path.endsWith(".png") || path.endsWith(".tex"))) {
            path += ".png";
        }


        if (!(path.endsWith(".png") || path.endsWith(".tex"))) {
            path += ".png";
        }

        // replace drops every occurrence of "Content/", so "Content/ui/a.png" becomes "ui/a.png".
        if (path.startsWith("Content/")) {
            path = path.replace("Content/", "");
        }

        // Removes a leading slash, so "/ui/a.png" becomes "ui/a.png"; packages and bundles are
        // looked up without it.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        DebugManager.log("Loading" + " Bitmap..." + path, (short) 64);
        this.path = path;

        path.replace('/', '\\');
        // Effects are keyed by the path up to its last dot, so "ui/a.png" looks up "ui/a"; a dot
        // always exists because an extension was appended above. Each effect loads its font here,
        // before any draw.
        if (StringsLoader.bitmapTexts.hasKey(path.substring(0, path.lastIndexOf(".")))) {
            this.effects = (BoneTextAttachment[]) StringsLoader.bitmapTexts.getValue(path.substring(0, path.lastIndexOf(".")));
            for (int i = 0; i < effects.length; i++) {
                effects[i].loadFont();
            }
        }

        // Atlases are tried first. findRegion may also pack the image at runtime when usePackages
        // is set.
        TextureAtlas.AtlasRegion region = findRegion(path);

        if (region != null) {
            // When a region is found, the sprite reads from the atlas region, and the texture
            // field is set from the new sprite's f().
            sprite = new Sprite(region);
            this.texture = sprite.f();
        } else if (AssetBundleManager.checkFileExists(path)) {
            return;
        } else {
            // No atlas holds the image, so it is loaded from its own file as a standalone texture.
            final FileHandle fileHandle = AssetBundleManager.resolveHandle(path);
            // A worker thread cannot create the texture itself, so it posts the load and polls
            // every millisecond until the runnable sets operationDone. The main thread loads
            // directly, because a posted runnable only runs on the main thread's loop and waiting
            // for it there would never end.
            if (Thread.currentThread().getId() != GameApp.mainThreadId) {
                operationDone = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadTextureFromHandle(Bitmap2.this, fileHandle);
                        operationDone = true;
                    }
                });
                while (!operationDone) {
                    Utility.sleepThread(1);
                }
            } else {
                loadTexture(fileHandle);
            }
        }
        // Registration and the instance id come only after a sprite exists on one of the paths
        // above.
        ResourceCache.cacheRenderer(this);
        sprite.a(false, true);
        instanceId = instanceCount++;
    }

    /**
     * Cuts a bitmap into a grid of width × height equal cells, listed row by row; width and height
     * are cell counts, not pixels. For example, a 256×128 bitmap with width 4 and height 2 gives
     * 64×64 cells, and cell (x=1, y=1) sits at index 5, offset (64 + startX, 64 + startY). Integer
     * division drops any leftover: 250 / 4 gives 62-pixel cells, so 2 pixels go unused.
     */
    public static Bitmap2[] split2(Bitmap2 bitmap, int startX, int startY, int width, int height) {
        Bitmap2[] bitmaps = new Bitmap2[width * height];
        int indexer = 0;
        int newWidth = (int) (bitmap.getWidth3() / width);
        int newHeight = (int) (bitmap.getHeight3() / height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmaps[indexer] = subBitmap(bitmap, (x * newWidth) + startX, (y * newHeight) + startY, newWidth, newHeight);
                indexer++;
            }
        }
        return bitmaps;
    }

    /**
     * The sub-bitmap holds the same Texture object as the source. Only the sprite is new,
     * positioned from the source sprite's d() and e() values, the source height, and the offsets
     * given. Effects are not carried over.
     */
    public static Bitmap2 subBitmap(Bitmap2 bitmap, int x, int y, int width, int height) {
        Bitmap2 sub = new Bitmap2();
        sub.path = bitmap.path;
        sub.texture = bitmap.texture;
        sub.sprite = new Sprite(sub.texture, bitmap.sprite.d() + x, bitmap.sprite.e() - bitmap.getHeight3() + y, width, height);
        sub.sprite.a(false, true);
        return sub;
    }

    /**
     * Draws the frame shifted by the region's offsets, truncated to whole pixels, in untinted
     * white at full alpha.
     */
    public static void drawRegion(PolygonSpriteBatch g, SpriteSheetParser region, float finalX, float finalY, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawBitmap(g, region.frame, (int) (finalX + region.offsetX), (int) (finalY + region.offsetY), -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Covers the rectangle by passing width and height as the scale factors for pixelBitmap, with
     * no rotation and the origin at (0, 0).
     */
    public static void drawPixelRect(PolygonSpriteBatch g, float x, float y, float width, float height, int red, int green, int blue, int alpha) {
        drawBitmap(g, pixelBitmap, (int) x, (int) y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, width, height);
    }

    public static void drawPixelRectInt(PolygonSpriteBatch g, int x, int y, int width, int height, int red, int green, int blue, int alpha) {
        drawBitmap(g, pixelBitmap, x, y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, width, height);
    }

    /**
     * Draws with red 0xFF, green 0, blue 0 and alpha 0xFF, at coordinates truncated to int.
     */
    public static void drawText(PolygonSpriteBatch g, String text, float x, float y) {
        drawTextAtPixel(g, text, (int) x, (int) y, 0xFF, 0, 0, 0xFF);
    }

    public static void drawTextScaled(PolygonSpriteBatch g, String text, float x, float y, float scale) {
        font.drawScaledColored(text, g, x, y, 0xFF, 0, 0, 0xFF, scale);
    }

    public static void drawTextColored(PolygonSpriteBatch g, String text, float x, float y, int red, int green, int blue, int alpha) {
        font.drawPixelColored(text, g, (int) x, (int) y, red, green, blue, alpha);
    }

    public static void drawTextColoredScaled(PolygonSpriteBatch g, String text, float x, float y, int red, int green, int blue, int alpha, float scale) {
        font.drawScaledColored(text, g, x, y, red, green, blue, alpha, scale);
    }

    public static void drawTextFormatted(PolygonSpriteBatch g, String text, float x, float y, int red, int green, int blue, int alpha, float originX, float originY, float rotation, float scale) {
        font.drawRotatedAround(text, g, x, y, red, green, blue, alpha, originX, originY, rotation, scale);
    }

    /**
     * Truncates x and y to int before subtracting the offset, then draws with the same fixed color
     * as drawText.
     */
    public static void drawTextWithOffset(PolygonSpriteBatch g, String text, float x, float y, Position offset) {
        drawTextColored(g, text, (int) x - offset.x, (int) y - offset.y, 0xFF, 0, 0, 0xFF);
    }

    public static void drawTextAtPixel(PolygonSpriteBatch g, String text, int x, int y, int red, int green, int blue, int alpha) {
        font.drawPixelColored(text, g, x, y, red, green, blue, alpha);
    }

    //Font Stuff
    public static int getFontHeight() {
        return font.getLineHeight();
    }

    public static int getTextWidth(String text) {
        return font.measureWidth(text);
    }

    /**
     * The order matters. resetState runs first, so the bitmaps built here see usePackages false
     * and never reach the packers, which createPackers creates last. Only IOException is caught;
     * it is logged and reported, and every step after the failing one is skipped.
     */
    public static void init() {
        resetState();
        // packages is created before the first Bitmap2 is built, so findRegion scans an empty map
        // instead of returning null early.
        packages = new KeyValueMap();
        instanceCount = 0;
        Bitmap2.tint = new Color(Color.e);
        try {
            threadFlags = new ThreadSafeMap();
            pixelBitmap = new Bitmap2("donotdelete/pixel");
            font = new SpriteFont("/donotdelete/font", "A");
            selectionCorner = new Bitmap2("selectionCorner.png");
            selectionCorner.persistent = false;
            renderer = GameApp.instance;
            regionSprite = new Sprite();
            drawOutlines = false;
            createPackers();
        } catch (IOException ex) {
            DebugManager.logException("Bitmap->static initializer", ex);
            Utility.reportError("Bitmap->static initializer", ex);
        }
    }

    /**
     * Normalizes the name to an atlas path and loads it once into packages. For example,
     * "/ui/menu.png" becomes "ui/menu.atlas". Nothing is loaded when the path is already loaded,
     * does not exist, or is reported by checkFileExists.
     */
    public static void loadPackage(String path) {
        if (packages == null) {
            packages = new KeyValueMap();
        }
        if (path.endsWith(".png")) {
            path = path.replace(".png", "");
        }
        if (!path.endsWith(".atlas")) {
            path += ".atlas";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (packages.hasKey(path)) {
            DebugManager.log("***Package already loaded " + path, (short) 2);
            return;
        }
        if (!AssetUtils.exists(path)) {
            DebugManager.log("***Package does not exist***" + path, (short) 2);
            return;

        }
        final String packagePath = path;
        final long threadId = Thread.currentThread().getId();
        DebugManager.log("***Loading Package..." + path, (short) 1);
        if (AssetBundleManager.checkFileExists(path)) {
            return;
        }
        // A worker thread posts the atlas construction to the main thread and polls its own
        // threadFlags entry every millisecond. It removes the entry afterwards, so the same thread
        // can load again later.
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            threadFlags.putValue(threadId, false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    FileHandle handle = AssetBundleManager.resolveHandle(packagePath);
                    packages.put(packagePath, new TextureAtlas(handle));
                    threadFlags.putValue(threadId, true);
                }
            });
            while (!(boolean) threadFlags.getValue(threadId)) {
                Utility.sleepThread(1);
            }
            threadFlags.removeValue(threadId);
        } else {
            packages.put(path, new TextureAtlas(AssetBundleManager.resolveHandle(path)));
        }
        // Both branches have stored the atlas under the normalized path, so it is read back from
        // packages for the resource cache.
        ResourceCache.cacheAtlas((TextureAtlas) packages.getValue(path));
    }

    /**
     * Loads the atlas file. When packing is enabled, or a package already holds the image with the
     * same name minus ".atlas", each entry of the atlas is rewritten from the packed region's
     * values combined with its own, so the entries point into the packed image. For example,
     * "ui/menu.atlas" uses the packed region "ui/menu".
     */
    public static TextureAtlas loadAtlas(String path) {
        TextureAtlas localAtlas = loadTextureAtlas(path);
        if ((!usePackages) && (!containsRegion(path.replace(".atlas", "")))) {
            return localAtlas;
        }
        TextureRegion region = findRegion(path.replace(".atlas", ""));
        Array<TextureAtlas.AtlasRegion> atlasRegions = localAtlas.n();
        for (int i = 0; i < atlasRegions.size; i++) {
            TextureAtlas.AtlasRegion r = atlasRegions.get(i);
            int x = (int) (region.d() + r.d());
            int y = (int) (region.e() + r.e());
            int w = (int) r.c();
            int h = (int) r.b();
            r.q(region.f());
            r.n(x, y, w, h);
        }
        // Failures while registering the first texture under the ".png" name are ignored; the
        // atlas is still returned.
        try {
            renderer.host.registerTexture(path.replace(".atlas", ".png"), localAtlas.t().first());
        } catch (Exception ex) {

        }
        return localAtlas;
    }

    /**
     * Replaces both packers with fresh ones built from the same arguments. The old packers are not
     * disposed here; flushPackers is the method that disposes them.
     */
    public static void createPackers() {
        primaryPacker = null;
        sharedPacker = null;
        primaryPacker = new PackedAtlas(2048, 2048, 2, true);
        sharedPacker = new PackedAtlas(2048, 2048, 2, true);
    }

    /**
     * Applies the same path normalization as findRegion, but strips the package directory even for
     * runtime packages. For package "ui/menu.atlas" and path "ui\buttons\ok.png", the name tried
     * is "buttons/ok". A package name with no "/" gives an empty prefix, so the path is tried
     * unchanged.
     */
    public static boolean containsRegion(String path) {
        if (packages == null) {
            return false;
        }
        path = path.replace('\\', '/');
        path = path.replace(".png", "");

        Object[] packageNames = packages.getKeys();
        for (int i = 0; i < packageNames.length; i++) {
            TextureAtlas atlas = (TextureAtlas) packages.getValue((String) packageNames[i]);
            if (atlas.i(path.replace(((String) packageNames[i]).substring(0, ((String) packageNames[i]).lastIndexOf("/") + 1), "")) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first region found while walking the package keys. Backslashes become slashes
     * and ".png" is removed before matching.
     */
    public static TextureAtlas.AtlasRegion findRegion(String path) {
        TextureAtlas.AtlasRegion region = null;
        if (packages == null) {
            // With no packages loaded, packing is the only source. addBitmapToPackage creates the
            // packages map and packs the image under its raw, unnormalized path.
            if (usePackages) {
                addBitmapToPackage(path, useGameObjectPackage ? gameObjectPackage
                        : decorationPackage, packerScale);
            } else {
                return null;
            }
        }

        path = path.replace('\\', '/');
        path = path.replace(".png", "");

        Object[] packageNames = packages.getKeys();
        for (int i = 0; i < packageNames.length; i++) {
            TextureAtlas atlas = (TextureAtlas) packages.getValue((String) packageNames[i]);
            String bmp;
            // Runtime packages store images under their full path, so the path is used as is. File
            // atlases store names relative to the atlas directory, so that directory is stripped:
            // package "ui/menu.atlas" turns "ui/buttons/ok" into "buttons/ok".
            if (packageNames[i].toString().startsWith(runtimePrefix)) {
                bmp = path;
            } else {
                bmp = path.replace(((String) packageNames[i]).substring(0, ((String) packageNames[i]).lastIndexOf("/") + 1), "");
            }

            region = atlas.i(bmp);
            if (region != null) {
                DebugManager.log("***Found in package: Bitmap: " + path + ", Package:" + packageNames[i], (short) 64);

                return region;
            }
        }
        // On a miss with packing enabled, the normalized path is packed into the current runtime
        // package, and the region is looked up in that package by the same path.
        if (usePackages) {
            addBitmapToPackage(path, useGameObjectPackage ? gameObjectPackage
                    : decorationPackage, packerScale);
            return ((TextureAtlas) packages.getValue(useGameObjectPackage ? gameObjectPackage
                    : decorationPackage)).i(path);
        }
        return null;
    }

    /**
     * Reads only the first line of mapDataMapping.csv. Entries are separated by ";" and each has
     * the form "key>value", with both sides trimmed. For example,
     * "door>props/door.png;tree>props/tree.png" maps door to props/door.png. An entry without ">"
     * is logged and skipped, and text after a second ">" is ignored.
     */
    public static void loadAssetMapping() {
        String path = "mapDataMapping.csv";
        // A missing file leaves an empty mapping. A failure while opening or reading returns
        // before clear, so an earlier mapping stays in place.
        if (!AssetUtils.exists(path)) {
            assetMapping = new KeyValueMap();
            DebugManager.logInfo("Asset Mapping file not found");
            return;
        }
        FileLineReader reader = null;
        try {
            reader = new FileLineReader(path);
        } catch (Exception ex) {
            DebugManager.logInfo("Asset Mapping file not found");
            ex.printStackTrace();
            return;
        }
        String[] keyValue = null;
        try {
            keyValue = reader.readLine().split(";");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        if (assetMapping == null) {
            assetMapping = new KeyValueMap();
        }
        assetMapping.clear();
        for (int i = 0; i < keyValue.length; i++) {
            String[] pair = keyValue[i].split(">");
            if (pair.length < 2) {
                DebugManager.logInfo("Stop");
            } else {
                DebugManager.logInfo("Added " + pair[0] + " -> " + pair[1]);
                assetMapping.put(pair[0].trim(), pair[1].trim());
            }
        }
        try {
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * loadingAtlas is one static slot shared by all callers. It is cleared first, and each caller
     * returns its own loaded atlas. The method returns null when checkFileExists reports the path.
     */
    public static TextureAtlas loadTextureAtlas(final String path) {
        loadingAtlas = null;
        if (AssetBundleManager.checkFileExists(path)) {
            return null;
        }
        final long threadId = Thread.currentThread().getId();
        // A one-element array lets the posted runnable hand the atlas back to this method's frame.
        final TextureAtlas[] result = new TextureAtlas[1];
        // Same handshake as loadPackage, polling every 2 ms.
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            threadFlags.putValue(threadId, false);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    result[0] = new TextureAtlas(AssetBundleManager.resolveHandle(path));
                    loadingAtlas = result[0];
                    threadFlags.putValue(threadId, true);
                }
            });
            while (!(boolean) threadFlags.getValue(threadId)) {
                Utility.sleepThread(2);
            }
            threadFlags.removeValue(threadId);
        } else {
            result[0] = new TextureAtlas(AssetBundleManager.resolveHandle(path));
            loadingAtlas = result[0];
        }
        ResourceCache.cacheAtlas(result[0]);
        return result[0];
    }

    /**
     * Lets the anonymous runnable in the constructor load into the outer instance.
     */
    public static void loadTextureFromHandle(Bitmap2 bitmap2, FileHandle handle) {
        bitmap2.loadTexture(handle);
    }

    /**
     * Unloads every key returned by getKeys, then sets packages to null; the next loadPackage or
     * addBitmapToPackage creates a new map.
     */
    public static void disposeAllPackages() {
        if (packages == null) {
            return;
        }
        Object[] packageNames = packages.getKeys();
        for (int i = 0; i < packageNames.length; i++) {
            unloadPackage((String) packageNames[i]);
        }
        packages = null;
    }

    /**
     * The first image added to a package name is packed into a new atlas with the given scale.
     * Later images are repacked into the existing atlas using the static packerScale. The packer
     * is chosen by useGameObjectPackage, not by packageName.
     */
    public static void addBitmapToPackage(String bitmap, String packageName, float scale) {
        if (packages == null) {
            packages = new KeyValueMap();
        }
        TextureAtlas existingAtlasInPackage = (TextureAtlas) packages.getValue(packageName);
        if (existingAtlasInPackage == null) {
            PackedAtlas p = (useGameObjectPackage ? sharedPacker
                    : primaryPacker);
            TextureAtlas atlas = p.packAtlas(bitmap, scale);
            packages.put(packageName, atlas);
        } else {
            if (useGameObjectPackage) {
                sharedPacker.repackInto(bitmap, existingAtlasInPackage, packerScale);
            } else {
                primaryPacker.repackInto(bitmap, existingAtlasInPackage, packerScale);
            }
        }
        DebugManager.logInfo("Added bitmap " + bitmap + " to package " + packageName);
    }

    /**
     * A runtime package is removed by its bare name in the first block. Its name is then
     * normalized, for example "rt_decoration" to "rt_decoration.atlas", which is not a key, so the
     * not-found message is logged. A file package such as "ui/menu.png" is normalized to
     * "ui/menu.atlas" and removed in the try block.
     */
    public static void unloadPackage(String path) {

        if (path.startsWith(runtimePrefix) && packages.hasKey(path)) {
            TextureAtlas atlas = (TextureAtlas) packages.remove(path);
            try {
                atlas.a();
            } catch (Exception ex) {

            }
            DebugManager.logInfo("***Removed package");
        }
        if (path.endsWith(".png")) {
            path = path.replace(".png", "");
        }
        if (!path.endsWith(".atlas")) {
            path += ".atlas";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // The not-found exit is skipped when packages is null, so the remove in the try block
        // fails and its exception is printed.
        if (packages != null && packages.hasKey(path) == false) {
            DebugManager.log("***Package not found: " + path, (short) 2);
            return;
        }
        try {
            TextureAtlas atlas = (TextureAtlas) packages.remove(path);
            atlas.a();
            DebugManager.logInfo("***Removed package");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

    }

    /**
     * Clears only the color buffer; depth and stencil are left as they are.
     */
    public static void clearScreen() {
        Gdx.g.glClear(Gdx.g.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Shifts the position back by half the bitmap size and puts the origin at the center, so
     * scaling happens around the center. A 64×32 bitmap at (100, 100) is drawn at (68, 84) with
     * origin (32, 16); halves use integer division, so a width of 65 gives 32.
     */
    public static void drawCentered(PolygonSpriteBatch g, float finalX, float finalY, float scaleX, float scaleY, Bitmap2 bmp) {
        drawRotatedScaled(g, bmp, finalX - bmp.getWidth3() / 2, finalY - bmp.getHeight3() / 2, bmp.getWidth3() / 2, bmp.getHeight3() / 2, 0, scaleX, scaleY);
    }

    public static void drawComposite(PolygonSpriteBatch g, SpriteQuad quad, float finalX, float finalY) {
        // Draws each mesh at the same position with no rotation and scale 1, passing the quad's
        // channels in alpha, blue, green, red order.
        for (PolygonMesh mesh : quad.meshes) {
            mesh.draw(g, finalX, finalY, 0, 0, 1, 1, quad.alpha, quad.blue, quad.green, quad.red);
        }
    }

    public static void draw(PolygonSpriteBatch g, Bitmap2 bitmap, float finalX, float finalY) {
        drawBitmap(g, bitmap, (int) finalX, (int) finalY, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 1, 1);
    }

    /**
     * Draws the part of a bitmap swept by dst degrees around its center, as triangles over
     * vertices of five floats each: x, y, the redAll color value, u, v. Each case up to 90, 180,
     * 270 and 360 adds one more corner vertex before the arc vertex. A dst above 360 leaves both
     * arrays null.
     */
    public static void drawPie(PolygonSpriteBatch g, Bitmap2 bmp, int x, int y, float dst, float rotation, float scaleX, float scaleY, int red, int green, int blue, int alpha) {

        int bmpWidth = (int) (bmp.getWidth3() / 2);
        // The height is negated, so vertex y grows opposite to texture v.
        int bmpHeight = (int) (-bmp.getHeight3() / 2);
        float redAll = Color.l(1f, 1f, 1f, 1f);
        float[] g_vertices;
        short[] g_triangles;
        if (dst <= 90) {
            // For example, with a 64×64 bitmap and dst = 45, bmpWidth is 32 and bmpHeight is -32.
            // The arc vertex is then about (22.6, -22.6), with texture coordinates (0.854, 0.146).
            g_vertices = new float[]{0, 0, redAll, 0.5f, 0.5f, //center of texture
                bmpWidth, 0, redAll, 1f, 0.5f, // topright texture coordinates
                bmpWidth, bmpHeight, redAll, 1f, 0.0f, // buttom right
                bmpWidth * GeometryUtils.cosDeg(dst), bmpHeight * GeometryUtils.sinDeg(dst), redAll, 0.5f + GeometryUtils.cosDeg(dst) / 2f, 0.5f - GeometryUtils.sinDeg(dst) / 2f,};
            g_triangles = new short[]{0, 1, 3, 3, 1, 2};
        } else if (dst <= 180) {
            g_vertices = new float[]{0, 0, redAll, 0.5f, 0.5f, //center of texture
                bmpWidth, 0, redAll, 1f, 0.5f, // topright texture coordinates
                bmpWidth, bmpHeight, redAll, 1f, 0.0f, // buttom right
                -bmp.getWidth3() / 2, bmpHeight, redAll, 0.0f, 0f,
                bmpWidth * GeometryUtils.cosDeg(dst), bmpHeight * GeometryUtils.sinDeg(dst), redAll, 0.5f + GeometryUtils.cosDeg(dst) / 2f, 0.5f - GeometryUtils.sinDeg(dst) / 2f,};
            g_triangles = new short[]{4, 0, 1, 4, 1, 2, 3, 4, 2};
        } else if (dst <= 270) {
            g_vertices = new float[]{0, 0, redAll, 0.5f, 0.5f, //center of texture
                bmpWidth, 0, redAll, 1f, 0.5f, // topright texture coordinates
                bmpWidth, bmpHeight, redAll, 1f, 0.0f, // buttom right
                -bmp.getWidth3() / 2, bmpHeight, redAll, 0.0f, 0f,
                -bmp.getWidth3() / 2, bmp.getHeight3() / 2, redAll, 0.0f, 1.0f,
                bmpWidth * GeometryUtils.cosDeg(dst), bmpHeight * GeometryUtils.sinDeg(dst), redAll, 0.5f + GeometryUtils.cosDeg(dst) / 2f, 0.5f - GeometryUtils.sinDeg(dst) / 2f,};
            g_triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 5, 0, 3, 4, 5};

        } else if (dst <= 360) {
            g_vertices = new float[]{0, 0, redAll, 0.5f, 0.5f, //center of texture
                bmpWidth, 0, redAll, 1f, 0.5f, // topright texture coordinates
                bmpWidth, bmpHeight, redAll, 1f, 0.0f, // buttom right
                -bmp.getWidth3() / 2, bmpHeight, redAll, 0.0f, 0f,
                -bmp.getWidth3() / 2, bmp.getHeight3() / 2, redAll, 0.0f, 1.0f,
                bmpWidth, bmp.getHeight3() / 2, redAll, 1f, 1f,
                bmpWidth * GeometryUtils.cosDeg(dst), bmpHeight * GeometryUtils.sinDeg(dst), redAll, 0.5f + GeometryUtils.cosDeg(dst) / 2f, 0.5f - GeometryUtils.sinDeg(dst) / 2f,};
            g_triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 4, 0, 0, 4, 6, 6, 4, 5};
        } else {
            g_vertices = null;
            g_triangles = null;
        }
        // The pie is centered on the bitmap's center at (x, y).
        float mx = (x + bmp.getWidth3() / 2), my = (y + bmp.getHeight3() / 2);
        drawSpriteOutlined(g, g_vertices, mx, my, 0, rotation, scaleX, scaleY, g_triangles, bmp, red, green, blue, alpha);

    }

    public static void setDrawOutlines(boolean value) {
        drawOutlines = value;
    }

    /**
     * Draws the polygon through the renderer's skeletonRenderer. When outlines are on, and the
     * bitmap is not the pixel image, it also draws the polygon's bounding box and labels it with
     * the path.
     */
    public static void drawSpriteOutlined(PolygonSpriteBatch g, float[] g_vertices, float mx, float my, float pivot_x, float pivot_y, float scaleX, float scaleY, short[] g_triangles, Bitmap2 bmp, int red, int green, int blue, int alpha) {

        renderer.skeletonRenderer.drawPolygon(g, g_vertices, mx, my, pivot_x, pivot_y, scaleX, scaleY, g_triangles, bmp, red, green, blue, alpha);
        if (drawOutlines
                && (bmp.path.contains("pixel.png") == false)) {
            drawOutlines = false;

            int thickness = Math.round(1f / Director.resourceLoader.getScale());
            // The vertices use a stride of five floats, as built by drawPie, so x values sit at
            // indices 0, 5, 10… and y values at 1, 6, 11….
            float leftMost = g_vertices[0];
            for (int i = 5; i < g_vertices.length; i += 5) {
                if (g_vertices[i] < leftMost) {
                    leftMost = g_vertices[i];
                }
            }
            float rightMost = g_vertices[0];
            for (int i = 5; i < g_vertices.length; i += 5) {
                if (g_vertices[i] > rightMost) {
                    rightMost = g_vertices[i];
                }
            }

            float topMost = g_vertices[1];
            for (int i = 6; i < g_vertices.length; i += 5) {
                if (g_vertices[i] < topMost) {
                    topMost = g_vertices[i];
                }
            }
            float bottomMost = g_vertices[1];
            for (int i = 6; i < g_vertices.length; i += 5) {
                if (g_vertices[i] > bottomMost) {
                    bottomMost = g_vertices[i];
                }
            }
            // The box corners are offset by the draw position (mx, my), in order: top-left,
            // top-right, bottom-right, bottom-left.
            float[] pixelVertices = new float[]{leftMost + mx, topMost + my, rightMost + mx, topMost + my, rightMost + mx, bottomMost + my, leftMost + mx, bottomMost + my};
            drawPolygonLines(g, pixelVertices, thickness, 4, 226, 70, 226, 255, 0, 0);
            drawTextColoredScaled(g, bmp.path, mx, my, 0, 0, 0xFF, 0xFF, 0.5f);
            drawOutlines = true;
        }
    }

    /**
     * Stretches pixelBitmap to length × size from (x1, y1), with its origin at (0, 0). For (0, 0)
     * to (10, 10), the angle is atan2(10, 10) = 45°, passed as m = -45, and the length is about
     * 14.14. drawBitmap negates the angle again, so the sprite turns by the line's own angle.
     */
    public static void drawLine(PolygonSpriteBatch g, float x1, float y1, float x2, float y2, int size, int red, int green, int blue, int alpha) {
        double dy = y2 - y1;
        double dx = x2 - x1;
        float m = -(float) (Math.atan2(dy, dx) * 180 / 3.141592653589793);
        float length = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        drawBitmap(g, pixelBitmap, (int) x1, (int) y1, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, m, length, size);
    }

    public static void drawAt(PolygonSpriteBatch g, Bitmap2 bitmap, int finalX, int finalY, int red, int green, int blue, int alpha) {
        drawBitmap(g, bitmap, (int) finalX, (int) finalY, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, 1, 1);
    }

    /**
     * Truncates every coordinate to int before delegating.
     */
    public static void drawFilledRectFloat(PolygonSpriteBatch g, float x, float y, float width, float height, int alpha, int red, int green, int blue, int thickness) {
        drawFilledRect(g, (int) x, (int) y, (int) width, (int) height, alpha, red, green, blue, thickness);
    }

    /**
     * Builds the four corners starting at (x, y) and draws the closed edge loop between them with
     * the given thickness.
     */
    public static void drawFilledRect(PolygonSpriteBatch g, int x, int y, int width, int height, int alpha, int red, int green, int blue, int thickness) {
        float[] vertices = new float[]{x, y, x + width, y, x + width, y + height, x, y + height};
        drawPolygonLines(g, vertices, thickness, 4, alpha, red, green, blue, 0, 0);
    }

    /**
     * Places segmentCount points evenly, 2π / segmentCount apart, starting at angle 0, and joins
     * them into a loop. With 4 segments and radius 10 at (0, 0), the points are about (10, 0), (0,
     * 10), (-10, 0) and (0, -10). A count of 0 draws nothing.
     */
    public static void drawCircle(PolygonSpriteBatch g, com.badlogic.gdx.math.Vector2 finalPosition, float radius, int lineWeight, int segmentCount, int red, int green, int blue, int alpha) {
        com.badlogic.gdx.math.Vector2[] vertices = new com.badlogic.gdx.math.Vector2[segmentCount];
        double increment = 6.283185307179586 / segmentCount;
        double currentAngle = 0;
        for (int i = 0; i < segmentCount; i++) {
            com.badlogic.gdx.math.Vector2 currentVertex = new com.badlogic.gdx.math.Vector2();
            currentVertex.x = (float) Math.cos(currentAngle) * radius + finalPosition.x;
            currentVertex.y = (float) Math.sin(currentAngle) * radius + finalPosition.y;
            vertices[i] = currentVertex;
            currentAngle += increment;
        }
        drawVectorLoop(g, vertices, lineWeight, segmentCount, red, green, blue, alpha);
    }

    /**
     * Draws a fixed 5×5 rectangle with its top-left at the truncated point.
     */
    public static void drawMarker(PolygonSpriteBatch g, float x, float y) {
        drawPixelRectInt(g, (int) x, (int) y, 0x5, 0x5, 0x32, 0xFF, 0xFF, 0xFF);
    }

    public static void drawMarkerOffset(PolygonSpriteBatch g, float x, float y, Position offset) {
        drawMarker(g, x - offset.x, y - offset.y);
    }

    public static void drawMarkerAtPoint(PolygonSpriteBatch g, Position point) {
        drawMarker(g, point.x, point.y);
    }

    public static void drawMarkerDifference(PolygonSpriteBatch g, Position point, Position offset) {
        drawMarker(g, point.x - offset.x, point.y - offset.y);
    }

    /**
     * vertices holds x and y values interleaved. The method draws vertexCount - 1 edges, then one
     * edge from the last point back to the first, all shifted by (x, y). With 4 vertices, edges
     * start at indices 0, 2 and 4, then the closing edge runs from (v6, v7) to (v0, v1). A single
     * vertex draws a zero-length line.
     */
    public static void drawPolygonLines(PolygonSpriteBatch g, float[] vertices, int size, int vertexCount, int red, int green, int blue, int alpha, float x, float y) {
        if (vertexCount > 0) {
            for (int i = 0; i < vertexCount * 2 - 2; i += 2) {
                drawLine(g, x + vertices[i], y + vertices[i + 1], x + vertices[i + 2], y + vertices[i + 3], size, red, green, blue, alpha);
            }
            drawLine(g, x + vertices[vertexCount * 2 - 2], y + vertices[vertexCount * 2 - 1], x + vertices[0], y + vertices[1], size, red, green, blue, alpha);
        }
    }

    /**
     * Same loop as drawPolygonLines, but over Vector2 points with no offset.
     */
    public static void drawVectorLoop(PolygonSpriteBatch g, com.badlogic.gdx.math.Vector2[] vertices, int size, int vertexCount, int red, int green, int blue, int alpha) {
        if (vertexCount > 0) {
            for (int i = 0; i < vertexCount - 1; i++) {
                drawLine(g, vertices[i].x, vertices[i].y, vertices[i + 1].x, vertices[i + 1].y, size, red, green, blue, alpha);
            }
            drawLine(g, vertices[vertexCount - 1].x, vertices[vertexCount - 1].y, vertices[0].x, vertices[0].y, size, red, green, blue, alpha);
        }
    }

    /**
     * Same as drawVectorLoop but with Position points and an offset; the edge from last to first
     * is drawn only when close is true.
     */
    public static void drawPathLines(PolygonSpriteBatch g, Position[] points, int size, int pointCount, int red, int green, int blue, int alpha, float x, float y, boolean close) {
        if (pointCount > 0) {
            for (int i = 0; i < pointCount - 1; i++) {
                drawLine(g, x + points[i].x, y + points[i].y, x + points[i + 1].x, y + points[i + 1].y, size, red, green, blue, alpha);
            }
            if (close) {
                drawLine(g, x + points[pointCount - 1].x, y + points[pointCount - 1].y, x + points[0].x, y + points[0].y, size, red, green, blue, alpha);
            }
        }
    }

    /**
     * Draws selectionCorner at the four corners of a box centered on (x, y). Each corner is
     * mirrored about its own center: scale -1 on x for the right corners and on y for the top
     * corners.
     */
    public static void drawNineSlice(PolygonSpriteBatch g, float x, float y, float width, float height) {
        if (selectionCorner == null) {
            return;
        }
        float leftMost = x - width / 2 - selectionCorner.getWidth3() / 2;
        float rightMost = x + width / 2 - selectionCorner.getWidth3() / 2;
        float bottomMost = y - height / 2 - selectionCorner.getHeight3() / 2;
        float topMost = y + height / 2 - selectionCorner.getHeight3() / 2;
        drawBitmap(g, selectionCorner, (int) leftMost, (int) bottomMost, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, selectionCorner.getWidth3() / 2, selectionCorner.getHeight3() / 2, 0, 1, 1);
        drawBitmap(g, selectionCorner, (int) leftMost, (int) topMost, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, selectionCorner.getWidth3() / 2, selectionCorner.getHeight3() / 2, 0, 1, -1);
        drawBitmap(g, selectionCorner, (int) rightMost, (int) bottomMost, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, selectionCorner.getWidth3() / 2, selectionCorner.getHeight3() / 2, 0, -1, 1);
        drawBitmap(g, selectionCorner, (int) rightMost, (int) topMost, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, selectionCorner.getWidth3() / 2, selectionCorner.getHeight3() / 2, 0, -1, -1);
    }

    public static void drawRegionAt(PolygonSpriteBatch g, SpriteSheetParser region, float finalX, float finalY) {
        drawBitmap(g, region.frame, (int) (finalX + region.offsetX), (int) (finalY + region.offsetY), -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 1, 1);
    }

    /**
     * Only logs and drops the texture reference; the texture itself is not disposed here.
     */
    @Override
    public void finalize() {
        DebugManager.logInfo("GC : " + toString());
        texture = null;
    }

    /**
     * Creates the texture, so callers must be on the main thread; the constructor ensures this.
     * The sprite spans the whole texture, and setFilter(2, 2) selects Linear for both filters.
     */
    public final void loadTexture(FileHandle handle) {
        texture = new Texture(handle);
        sprite = new Sprite(texture, 0, 0, texture.N(), texture.d0());
        setFilter(2, 2);
    }

    /**
     * Does nothing when texture is null. On the main thread, a GdxRuntimeException is logged and
     * disposed stays unchanged. From a worker thread, the call waits until the posted runnable
     * runs; that runnable sets disposed even after an exception, so the wait always ends.
     */
    public void dispose() {
        if (texture != null) {
            if (Thread.currentThread().getId() == GameApp.mainThreadId) {
                try {
                    texture.a();
                    disposed = true;
                } catch (GdxRuntimeException ex) {
                    DebugManager.logInfo("Pixmap already disposed Exception");
                }
            } else {
                disposed = false;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            texture.a();
                        } catch (GdxRuntimeException ex) {
                            DebugManager.logInfo("Pixmap already disposed Exception");
                        }
                        disposed = true;
                    }
                });
                while (disposed == false) {
                    Utility.sleepThread(1);
                }
            }

        }
    }

    /**
     * A value of 1 selects Nearest and any other value selects Linear. Off the main thread the
     * change is posted and waited for through operationDone.
     */
    public void setFilter(final int minFilter, final int magFilter) {
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            operationDone = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    texture.R(minFilter == 1 ? Texture.TextureFilter.Nearest
                            : Texture.TextureFilter.Linear, magFilter == 1 ? Texture.TextureFilter.Nearest
                            : Texture.TextureFilter.Linear);
                    operationDone = true;
                }
            });
            while (operationDone == false) {
                Utility.sleepThread(1);
            }
        } else {
            texture.R(minFilter == 1 ? Texture.TextureFilter.Nearest
                    : Texture.TextureFilter.Linear, magFilter == 1 ? Texture.TextureFilter.Nearest
                    : Texture.TextureFilter.Linear);
        }

    }

    /**
     * A value of 1 selects Repeat and any other value selects ClampToEdge, with the same
     * main-thread handshake as setFilter.
     */
    public void setWrap(final int wrapS, final int wrapT) {
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            operationDone = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    texture.T(wrapS == 1 ? Texture.TextureWrap.Repeat
                            : Texture.TextureWrap.ClampToEdge, wrapT == 1 ? Texture.TextureWrap.Repeat
                            : Texture.TextureWrap.ClampToEdge);
                    operationDone = true;
                }
            });
            while (operationDone == false) {
                Utility.sleepThread(1);
            }
        } else {
            texture.T(wrapS == 1 ? Texture.TextureWrap.Repeat
                    : Texture.TextureWrap.ClampToEdge, wrapT == 1 ? Texture.TextureWrap.Repeat
                    : Texture.TextureWrap.ClampToEdge);
        }

    }

    /**
     * The sprite size is truncated toward zero.
     */
    public int getHeight3() {
        return (int) sprite.s();
    }

    public int getWidth3() {
        return (int) sprite.z();
    }

    @Override
    public String toString() {
        return super.toString() + " : " + path;
    }

    /**
     * Resets only the three packing settings; packages and the packers are left untouched.
     */
    public static void resetState() {
        usePackages = false;
        useGameObjectPackage = false;
        packerScale = 1.0f;
    }

    /**
     * Disposes both packers but keeps the references; createPackers installs new ones.
     */
    public static void flushPackers() {
        if (primaryPacker != null) {
            primaryPacker.dispose();
        }
        if (sharedPacker != null) {
            sharedPacker.dispose();
        }
    }

    /**
     * Passes float coordinates as they are, and uses one factor for both axes.
     */
    public static void drawScaled(PolygonSpriteBatch g, Bitmap2 b, float finalX, float finalY, float originX, float originY, float rotation, float factor) {
        drawBitmap(g, b, finalX, finalY, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, originX, originY, rotation, factor, factor);
    }

    public static void drawRotatedScaled(PolygonSpriteBatch g, Bitmap2 b, float finalX, float finalY, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawBitmap(g, b, (int) finalX, (int) finalY, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, 0xFF, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * alpha is expected on the 0–255 scale, since drawBitmap divides it by 255; the fraction is
     * truncated first.
     */
    public static void drawWithAlpha(PolygonSpriteBatch g, Bitmap2 b, float finalX, float finalY, float originX, float originY, float rotation, float scaleX, float scaleY, float alpha) {
        drawBitmap(g, b, (int) finalX, (int) finalY, -1, -1, -1, -1, 0xFF, 0xFF, 0xFF, (int) alpha, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * The -1 values for srcX, srcY, destX and destY mean the whole sprite. Any other value draws a
     * sub-rectangle through regionSprite, with destX and destY as its size. Draws are skipped
     * entirely when deco tutorials are disabled and the first effect has hideForNonEnglish set.
     */
    public static void drawBitmap(PolygonSpriteBatch g, Bitmap2 b, float finalX, float finalY, int srcX, int srcY, int destX, int destY, int red, int green, int blue, int alpha, float originX, float originY, float degrees, float scaleX, float scaleY) {
        if (!GameController.decoTutorialsEnabled && (b.effects != null && b.effects[0].hideForNonEnglish)) {
            return;
        }
        GameRenderer.renderAt(g, b, (int) finalX, (int) finalY, srcX, srcY, destX, destY, red, green, blue, alpha, originX, originY, degrees, scaleX, scaleY);
        if (!GameController.decoTutorialsEnabled && (b.effects != null && b.effects[0].hideForNonEnglish)) {
            return;
        }
        // The angle is negated before it is applied to the sprite; drawLine depends on this to
        // turn its pre-negated angle back.
        degrees = -degrees;
        // Each 0–255 channel is divided by 255 into the shared tint, so 128 becomes about 0.502.
        Bitmap2.tint.a = red / 255.0f;
        Bitmap2.tint.b = green / 255.0f;
        Bitmap2.tint.c = blue / 255.0f;
        Bitmap2.tint.d = alpha / 255.0f;

        if (srcX != -1 || srcY != -1 || destX != -1 || destY != -1) {

            // The two values read from b.sprite are restored after regionSprite is set up, so b's
            // own sprite is left as it was.
            boolean flip_x = b.sprite.k();
            boolean flip_y = b.sprite.l();
            b.sprite.H(false, false);

            regionSprite.q(b.texture);
            // The sub-rectangle is offset from b's sprite by srcX and srcY, with destX × destY as
            // its size; negative sizes are made positive before the sprite is sized.
            regionSprite.n(srcX + (int) b.sprite.d(), srcY + (int) b.sprite.e(), destX, destY);
            regionSprite.M(Math.abs(destX), Math.abs(destY));
            regionSprite.a(false, true);
            b.sprite.H(flip_x, flip_y);

            regionSprite.setColor(Bitmap2.tint);
            regionSprite.J(finalX, finalY);
            if (regionSprite.t() != originX || regionSprite.u() != originY) {
                regionSprite.I(originX, originY);
            }
            if (regionSprite.v() != degrees) {
                regionSprite.K(degrees);
            }
            if (regionSprite.w() != scaleX || regionSprite.x() != scaleY) {
                regionSprite.L(scaleX, scaleY);
            }
            regionSprite.draw(g);
            // Sub-rectangle draws return here, so they skip the outline, the debug counters and
            // the effects.
            return;

        } else {
            b.sprite.setColor(Bitmap2.tint);
            b.sprite.J(finalX, finalY);
            if (b.sprite.t() != originX || b.sprite.u() != originY) {
                b.sprite.I(originX, originY);
            }
            if (b.sprite.v() != degrees) {
                b.sprite.K(degrees);
            }
            if (b.sprite.w() != scaleX || b.sprite.x() != scaleY) {
                b.sprite.L(scaleX, scaleY);
            }
            b.sprite.draw(g);
            if (drawOutlines
                    && (b.path.contains("pixel.png") == false)
                    && b.path.contains("font") == false) {
                drawOutlines = false;
                // The outline uses the values at offsets 0, 1, 5, 6, 10, 11, 15 and 16 of the
                // array from y() as four corner pairs. It also skips font images and the pixel
                // image.
                float[] vertices = b.sprite.y();
                if (srcX != -1 || srcY != -1 || destX != -1 || destY != -1) {
                    vertices = regionSprite.y();
                }
                int thickness = Math.round(1f / Director.resourceLoader.getScale());
                float[] pixelVertices = new float[]{vertices[0], vertices[1], vertices[5], vertices[6], vertices[10], vertices[11], vertices[15], vertices[16]};
                drawPolygonLines(g, pixelVertices, thickness, 4, 226, 70, 226, 255, 0, 0);
                if (b.path != null) {
                    drawTextColoredScaled(g, b.path, finalX, finalY, 0, 0, 0xFF, 0xFF, 0.5f);
                }
                drawOutlines = true;
            }
        }

        // The debug counters add the drawn area and the unscaled area. A 32×16 bitmap at scale 2
        // adds 64 × 32 = 2048 to pixelFillSum and 512 to frameDrawCount.
        if (DebugManager.topLevelDebug) {
            if ((srcX != -1 || srcY != -1 || destX != -1 || destY != -1)) {
                GameApp.pixelFillSum += (destX * destY);
            } else {
                GameApp.pixelFillSum += b.getWidth3() * scaleX * b.getHeight3() * scaleY;
            }
            GameApp.frameDrawCount += b.getWidth3() * b.getHeight3();
        }

        // Effects are drawn last, on top of the sprite, with the same position and scale.
        if (b.effects != null) {
            for (int i = 0; i < b.effects.length; i++) {
                b.effects[i].draw(g, b, finalX, finalY, scaleX, scaleY);
            }
        }
    }
}
