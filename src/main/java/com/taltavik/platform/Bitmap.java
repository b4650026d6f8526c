package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.taltavik.ButtonExtractor;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;
import com.taltavik.gamemanager.BitmapBuffer;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.localizations.StringOnBitmap;
import com.taltavik.localizations.StringsOnBitmapManager;
import com.taltavik.newgameproject.Game;

import java.io.IOException;

/**
 * A drawable image backed either by a region of a loaded atlas package or by a texture read from
 * its own file. The statics hold the packages, the packers, the font and one Color that every draw
 * call overwrites.
 */
public class Bitmap
{
    /**
     * Package keys starting with this prefix belong to the runtime packers. findRegion does not
     * strip a path from their region names, and unloadPackage removes them by their exact key
     * before normalizing the name.
     */
    public static  String runtimePrefix = "rt_";
    public static boolean dynamicLoad = false; //enables fallback for on the fly package creation when region not found in packages
    public static boolean useAltPacker = false; //selects the game object packer and package instead of the decoration ones
    public static String decorationPackage = runtimePrefix + "decoration";
    public static String gameObjectPackage = runtimePrefix + "gameObject";
    /**
     * An atlas created during the texture loading process.
     */
    public static TextureAtlas currentAtlas;
    public static GameFont font;
    public static Color tintColor;
    public static Bitmap pixelBitmap;
    public static float scaleFactor = 1.0f;
    /**
     * Incremented once per registered bitmap to give instanceId, and reset to zero by initStatics.
     */
    public static int instanceCount = 0;
    public static GameGDX gameInstance;
    /**
     * Wait flags keyed by thread id, so several loader threads waiting in loadPackage or loadAtlas
     * each poll only their own entry.
     */
    public static DictionaryKeyValueConcurrent threadResults;
    public static Sprite scratchSprite;
    public static boolean drawDebugBounds;
    public static Bitmap selectionCornerBitmap;
    public static AtlasPacker packer; //for packaging regions in decorations
    public static AtlasPacker altPacker; //for packaging regions in gameObjects
    /**
     * Set once work posted to the render thread has finished.
     */
    public boolean textureReady = false;
    public Point origin = new Point();
    public String fileName;
    public StringOnBitmap[] strings;
    public boolean disposeDone = false;
    public int instanceId;
    public boolean dirty = false;
    public boolean enabled = true;
    public Texture texture;
    public Sprite sprite;
    /**
     * Keys are normalized ".atlas" paths for loaded packages, or the runtime package names. This
     * is null until initStatics, loadPackage or addToPackage creates it, and unloadAllPackages
     * sets it back to null.
     */
    public static DictionaryKeyValue<String, TextureAtlas> packages;
    /**
     * Filled by loadAssetMapping. It maps a requested bitmap name to the file that is actually
     * loaded.
     */
    public static DictionaryKeyValue<String, String> assetMapping;

    public Bitmap()
    {
        // This constructor leaves texture and sprite null for the caller to fill, as subBitmap
        // does, but the bitmap is still registered for disposal.
        ListsToDisposeLists.addBitmap(this);
        instanceId = instanceCount++;
    }

    /**
     * Load a bitmap from a loaded atlas package or from its own file.
     * @param fileName (String) path of the bitmap, with or without extension
     */
    public Bitmap(String fileName)
    {
        // Resolution order: mapping, extension, prefix and slash normalization, then the atlas
        // packages, and only then the bitmap's own file. When AssetsBundleManager skips the name,
        // the bitmap keeps no sprite or texture, is not registered for disposal and gets no
        // instanceId.
        String f = new String(fileName.substring(0));


        // The mapping is tried with the exact name, then with ".png" appended, then for a ".tex"
        // name through its ".png" key. For example, "bg/sky" maps if either "bg/sky" or
        // "bg/sky.png" is a key.
        if (assetMapping != null)
        {
            if (assetMapping.containsKey(f))
            {

                f = assetMapping.get(f);

                Debug.log("/*-/*-/*-/-" + fileName + " found on location " + f + ".tex");
            }
            else if (assetMapping.containsKey(f + ".png"))
            {
                f = assetMapping.get(f + ".png");
            }
            else if (f.endsWith(".tex"))
            {
                f = assetMapping.get(f.replace(".tex", "") + ".png");
            }

        }

        // A null lookup result keeps the requested name.
        if (f != null)
        {
            fileName = f;
        }

        // A name without an extension is treated as a png, so "donotdelete/pixel" becomes
        // "donotdelete/pixel.png".
        if (!fileName.endsWith(".png") && !fileName.endsWith(".tex"))
        {
            fileName += ".png";
        }

        if (!fileName.endsWith(".png") && !fileName.endsWith(".tex"))
        {
            fileName += ".png";
        }

        // replace removes every occurrence of "Content/", not only the leading one.
        if (fileName.startsWith("Content/"))
        {
            fileName = fileName.replace("Content/", "");
        }
        /*
         * Use a relative path
         */
        if (fileName.startsWith("/"))
        {
            fileName = fileName.substring(1);
        }

        Debug.logLevel("Loading Bitmap..." + fileName, (short) 64);
        this.fileName = fileName;

        fileName.replace('/', '\\');

        // Localized strings are keyed by the name without its last extension, so "ui/title.png" is
        // looked up as "ui/title". The extension step above guarantees there is a dot.
        if (StringsOnBitmapManager.stringsOnBitmaps.containsKey(fileName.substring(0, fileName.lastIndexOf("."))))
        {
            strings = (StringOnBitmap[]) StringsOnBitmapManager.stringsOnBitmaps.get(fileName.substring(0, fileName.lastIndexOf(".")));

            for (int i = 0; i < strings.length; i++)
            {
                strings[i].prepare();
            }
        }

        // A region found in a package wins, so no separate file is read for it.
        TextureAtlas.AtlasRegion atlaslookup = findRegion(fileName);

        if (atlaslookup != null)
        {
            sprite = new Sprite(atlaslookup);
            texture = sprite.getTexture();
        }
        else if (AssetsBundleManager.shouldSkip(fileName)) {
            return;
        }
        else
        {
            // Textures can only be created on the thread that owns the GL context. Any other
            // thread hands the load to the runnable and spins until it sets textureReady.
            final FileHandle fileHandle = AssetsBundleManager.getFileHandle(fileName);

                if (Thread.currentThread().getId() != GameGDX.mainThreadId)
                {
                    textureReady = false;
                    Gdx.app.postRunnable(new Runnable()
                    {
                        public void run()
                        {
                            loadBitmapFromHandle(Bitmap.this, fileHandle);
                            textureReady = true;
                        }
                    });

                    while (!textureReady)
                    {
                        PlatformService.sleepThread(1);
                    }
                }
                else
                {
                    loadFromFileHandle(fileHandle);
                }
        }

        // Registration happens only once a region or texture has been obtained.
        ListsToDisposeLists.addBitmap(this);
        sprite.flip(false, true);
        instanceId = instanceCount++;
    }

    /**
     * The new bitmap shares the source texture, so disposing either one disposes the texture both
     * of them draw from. fileName is copied so debug labels and the pixel and font name checks
     * still work.
     */
    public static Bitmap subBitmap(Bitmap image, int offsetX, int offsetY, int width, int height)
    {
        Bitmap b = new Bitmap();
        b.fileName = image.fileName;
        b.texture = image.texture;

        b.sprite = new Sprite(b.texture, image.sprite.getRegionX() + offsetX, image.sprite.getRegionY() - image.getHeight() + offsetY, width, height);
        b.sprite.flip(false, true);

        return b;
    }

    /**
     * Packages are searched in key order and the first package that holds the region wins. With
     * dynamicLoad on, a region found nowhere is packed into the runtime package chosen by
     * useAltPacker and returned from there; with it off, the result is null.
     */
    public static TextureAtlas.AtlasRegion findRegion(String regionName)
    {
        // With dynamicLoad on, addToPackage creates the packages dictionary, so the loop below
        // always has one to read.
        if (packages == null) {
            if (dynamicLoad) {
                addToPackage(regionName, useAltPacker ? gameObjectPackage : decorationPackage, scaleFactor);
            }
            else {
                return null;
            }
        }

        //use forward slashes in the file path for each region
        String formattedRegionName = regionName.replace('\\', '/');
        // replace drops ".png" anywhere in the name, so "ui\btn.png" becomes "ui/btn".
        formattedRegionName = formattedRegionName.replace(".png", ""); // atlas regions dont have png appended
        //go through each atlas in the collection and check for the specified entry
        Object[] keys = packages.keysArray();
        for(int i=0; i < keys.length; i++)
        {
            TextureAtlas atlas = packages.get((String)keys[i]);
            String regionInPackage = formattedRegionName;
            //remove the package path info from the file name
            if(!keys[i].toString().startsWith(runtimePrefix)) // do not sanitize path of packer generated atlases
                regionInPackage = formattedRegionName.replace(((String)keys[i]).substring(0,((String)keys[i]).lastIndexOf("/") + 1), "");

            //check for the bitmap in the atlas
            if(atlas.findRegion(regionInPackage) != null)
            {
                Debug.logLevel("***Found in package: Bitmap: " + formattedRegionName + ", Package:" + keys[i], (short) 64);
                return atlas.findRegion(regionInPackage);
            }
        }
        // Both calls pass scaleFactor, so a new package and later additions to it use the same
        // scale.
        if(dynamicLoad) {
            addToPackage(formattedRegionName, useAltPacker ? gameObjectPackage : decorationPackage, scaleFactor);
            return packages.get(useAltPacker ? gameObjectPackage : decorationPackage).findRegion(formattedRegionName);
        }
        else {
            return null;
        }
    }

    /**
     * Dispose the underlying <code>Texture</code>.
     */
    public void dispose()
    {
        // Off the main thread, the texture is freed in a runnable and the caller spins on
        // disposeDone. A GdxRuntimeException from a texture that is already disposed is logged and
        // swallowed.
        if (texture != null)
        {
            if (Thread.currentThread().getId() != GameGDX.mainThreadId)
            {
                disposeDone = false;
                Gdx.app.postRunnable(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            texture.dispose();
                        }
                        catch (GdxRuntimeException e)
                        {
                            Debug.log("Pixmap already disposed Exception");
                        }
                        disposeDone = true;
                    }
                });

                while (!disposeDone)
                {
                    PlatformService.sleepThread(1);
                }
            }
            else
            {
                try
                {
                    texture.dispose();
                    disposeDone = true;
                }
                catch (GdxRuntimeException e)
                {
                    Debug.log("Pixmap already disposed Exception");
                }
            }
        }
    }

    public static int getFontHeight()
    {
        return font.getLineHeight() ;
    }

    public static int getStringWidth(String str)
    {
        return font.getStringWidth(str);
    }

    public static void drawText(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y)
    {
        // Truncates to int and draws in opaque red.
        drawTextColorInt(polygonSpriteBatch, text, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static void drawTextScaled(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, float scale)
    {
        font.drawTinted(text, polygonSpriteBatch, x, y, 255, 0, 0, 255, scale);
    }

    public static void drawTextColor(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, int red, int green, int blue, int alpha)
    {
        font.drawIntTinted(text, polygonSpriteBatch, (int) x, (int) y, red, green, blue, alpha);
    }

    public static void drawTextColorScaled(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, int red, int green, int blue, int alpha, float scale)
    {
        font.drawTinted(text, polygonSpriteBatch, x, y, red, green, blue, alpha, scale);
    }

    public static void drawTextColorTransformed(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, int red, int green, int blue, int alpha,
                                                float scaleX, float scaleY, float originX, float originY)
    {
        font.drawRotatedTinted(text, polygonSpriteBatch, x, y, red, green, blue, alpha, scaleX, scaleY, originX, originY, 0);
    }

    public static void drawTextOffset(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, Point offset)
    {
        // The offset is subtracted after truncation, so a camera offset moves the text by whole
        // pixels.
        drawTextColor(polygonSpriteBatch, text, (int) x - offset.x, (int) y - offset.y, 255, 0, 0, 255);
    }

    public static void drawTextColorInt(PolygonSpriteBatch polygonSpriteBatch, String text, int x, int y, int red, int green, int blue, int alpha)
    {
        font.drawIntTinted(text, polygonSpriteBatch, x, y, red, green, blue, alpha);
    }

    public static void drawTextInt(PolygonSpriteBatch polygonSpriteBatch, String text, int x, int y, int red, int green, int blue, int alpha)
    {
        drawTextColorInt(polygonSpriteBatch, text, x, y, red, green, blue, alpha);
    }

    public static void drawTextFull(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, int red, int green, int blue, int alpha,
                                    float scale, float originX, float originY, float angle)
    {
        font.drawRotatedTinted(text, polygonSpriteBatch, x, y, red, green, blue, alpha, scale, scale, originX, originY, angle);
    }

    public static void initStatics()
    {
        // resetStatics runs first so dynamicLoad is off. The bitmaps loaded below therefore come
        // from packages or their own files and are never packed. The packers are created last. An
        // IOException skips every step after the one that threw.
        resetStatics();
        // A new dictionary replaces any previous one without unloading it.
        packages = new DictionaryKeyValue<>();
        instanceCount = 0;
        tintColor = new Color(Color.WHITE);

        try
        {
            threadResults = new DictionaryKeyValueConcurrent<>();
            pixelBitmap = new Bitmap("donotdelete/pixel");
            font = new GameFont("/donotdelete/font", "A");
            selectionCornerBitmap = new Bitmap("selectionCorner.png");
            selectionCornerBitmap.enabled = false;
            gameInstance = GameGDX.instance;
            scratchSprite = new Sprite();
            drawDebugBounds = false;
            createPackers();
        }
        catch (IOException e)
        {
            Debug.logException("Bitmap->static initializer", e);
            PlatformService.logSafely("Bitmap->static initializer", e);
        }
    }

    /**
     * Load a texture atlas package so that bitmaps can find their regions in it.
     * @param filename (String) package path, with or without the .png or .atlas extension
     */
    public static void loadPackage(String filename)
    {
        // The name is normalized the same way unloadPackage does it, so "/ui/menu.png" becomes
        // "ui/menu.atlas". A package that is already loaded, or one whose file does not exist, is
        // logged and ignored.
        if (packages == null)
        {
            packages = new DictionaryKeyValue<>();
        }
        if (filename.endsWith(".png"))
        {
            filename = filename.replace(".png", "");
        }
        if (!filename.endsWith(".atlas"))
        {
            filename = filename + ".atlas";
        }
        if (filename.startsWith("/"))
        {
            filename = filename.substring(1);
        }
        if (packages.containsKey(filename))
        {
            Debug.logLevel("***Package already loaded " + filename, (short) 2);
            return;
        }
        if (!LoadResources.exists(filename))
        {
            Debug.logLevel("***Package does not exist***" + filename, (short) 2);
            return;
        }
        Debug.logLevel("***Loading Package..." + filename, (short) 1);
        if (AssetsBundleManager.shouldSkip(filename))
        {
            return;
        }
        long threadId = Thread.currentThread().getId();
        if (Thread.currentThread().getId() != GameGDX.mainThreadId)
        {
            // The false entry is stored before the runnable is handed over, so the wait loop
            // always finds a value to unbox.
            threadResults.put(threadId, false);
            final String path = filename;
            Gdx.app.postRunnable(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        FileHandle f = AssetsBundleManager.getFileHandle(path);
                        packages.put(path, new TextureAtlas(f));
                    }
                    finally
                    {
                        threadResults.put(threadId, true);
                    }
                }
            });

            while (!((Boolean)threadResults.get(threadId)))
            {
                PlatformService.sleepThread(1);
            }
            // The entry is removed so the next load on this thread starts from a fresh flag.
            threadResults.remove(threadId);
        }
        else
        {
            packages.put(filename, new TextureAtlas(AssetsBundleManager.getFileHandle(filename)));
        }
        // Runs after either branch has stored the atlas under the normalized name.
        ListsToDisposeLists.addAtlas(packages.get(filename));
    }

    /**
     * The package common to the GUI views. loadPackage skips it when the file is absent, and the
     * bitmaps then load from their own files.
     */
    public static void loadCommonPackages()
    {
        loadPackage("Images/GUI/common/package");
    }

    /**
     * The package the menu shares with the screens opened over it; skipped like the common one
     * when absent.
     */
    public static void loadSharedPackages()
    {
        loadPackage("Images/GUI/shared/package");
    }

    public static TextureAtlas loadPackageRegions(String package_) {
        // The loaded atlas holds regions positioned relative to a parent region that has the same
        // name as the package, minus ".atlas". Each region is moved onto the parent's texture,
        // with x and y being the sums of the parent and child values; a parent at 512,256 and a
        // child at 10,20 give 522,276. With dynamicLoad on, the parent is packed first if no
        // package has it.
        TextureAtlas atlas = loadAtlas(package_);
        if (dynamicLoad || hasRegion(package_.replace(".atlas", ""))) {
            TextureAtlas.AtlasRegion originalDecoration = findRegion(package_.replace(".atlas", ""));
            Array<TextureAtlas.AtlasRegion> packedDecorations = atlas.getRegions();
            for (int i = 0; i < packedDecorations.size; i++) {
                TextureAtlas.AtlasRegion d = packedDecorations.get(i);
                int x = originalDecoration.getRegionX() + d.getRegionX();
                int y = originalDecoration.getRegionY() + d.getRegionY();
                int width = d.getRegionWidth();
                int height = d.getRegionHeight();
                d.setTexture(originalDecoration.getTexture());
                d.setRegion(x, y, width, height);
            }
            try {
                // Any failure to register the texture is ignored; the rebased atlas is returned
                // either way.
                gameInstance.platformUtilities.saveTexture(package_.replace(".atlas", ".png"), atlas.getTextures().first());
            }
            catch(Exception e) { }
        }
        return atlas;
    }

    /**
     * Creates two independent 2048 by 2048 packers: packer for decorations and altPacker for game
     * objects.
     */
    public static void createPackers() {
        packer = null;
        altPacker = null;
        packer = new AtlasPacker(2048, 2048, 2, true);
        altPacker = new AtlasPacker(2048, 2048, 2, true);
    }

    /**
     * Unlike findRegion, this never packs a missing region. It also strips the key's path from the
     * name for runtime packages too.
     */
    public static boolean hasRegion(String regionName) {
        if (packages == null) {
            return false;
        }

        //use forward slashes in the file path for each region
        String formattedRegionName = regionName.replace('\\', '/');
        formattedRegionName = formattedRegionName.replace(".png", ""); // atlas regions dont have png appended
        //go through each atlas in the collection and check for the specified entry
        Object[] keys = packages.keysArray();
        for(int i=0; i < keys.length; i++)
        {
            TextureAtlas atlas = packages.get((String)keys[i]);
            //remove the package path info from the file name
            String regionInPackage = formattedRegionName.replace(((String)keys[i]).substring(0,((String)keys[i]).lastIndexOf("/") + 1), "");

            //check for the bitmap in the atlas
            if(atlas.findRegion(regionInPackage) != null)
            {
                return true;
            }
        }
        return false;
    }

    public static void loadAssetMapping()
    {
        // The file holds one line of ";"-separated "from>to" entries, for example
        // "old.png>new.tex;a>b". Both sides are trimmed, entries without ">" are skipped, and
        // anything after a second ">" is ignored. A missing file leaves an empty mapping. A
        // failure while opening or reading returns before clear, so the previous mapping stays.
        StringFileReader reader = null;
        if (!LoadResources.exists("mapDataMapping.csv"))
        {
            assetMapping = new DictionaryKeyValue<>();
            Debug.log("Asset Mapping file not found");

            return;
        }
        try
        {
            reader = new StringFileReader("mapDataMapping.csv");
        }
        catch (Exception e)
        {
            Debug.log("Asset Mapping file not found");
            e.printStackTrace();
            return;
        }
        String[] data = null;
        try
        {
            data = reader.readLine().split(";");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        if (assetMapping == null)
        {
            assetMapping = new DictionaryKeyValue<>();
        }
        assetMapping.clear();
        for (int i = 0; i < data.length; i++)
        {
            String[] line = data[i].split(">");
            if (line.length < 2)
            {
                Debug.log("Stop");
            }
            else
            {
                Debug.log("Added " + line[0] + " -> " + line[1]);
                assetMapping.put(line[0].trim(), line[1].trim());
            }
        }

        try
        {
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public static TextureAtlas loadAtlas(final String path)
    {
        // currentAtlas is cleared first, so a skipped path returns null and leaves it null. The
        // atlas is not stored in packages; it is only registered for disposal. Other threads poll
        // every 2 ms.
        currentAtlas = null;
        if (AssetsBundleManager.shouldSkip(path))
        {
            return null;
        }

        long threadId = Thread.currentThread().getId();
        final TextureAtlas[] result = new TextureAtlas[1];
        if (Thread.currentThread().getId() != GameGDX.mainThreadId)
        {
            threadResults.put(threadId, false);
            Gdx.app.postRunnable(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        FileHandle f = AssetsBundleManager.getFileHandle(path);
                        result[0] = new TextureAtlas(f);
                        currentAtlas = result[0];
                    }
                    finally
                    {
                        threadResults.put(threadId, true);
                    }
                }
            });

            while (!((Boolean)threadResults.get(threadId)))
            {
                PlatformService.sleepThread(2);
            }

            threadResults.remove(threadId);
        }
        else
        {

            result[0] = new TextureAtlas(AssetsBundleManager.getFileHandle(path));
            currentAtlas = result[0];
        }
        ListsToDisposeLists.addAtlas(result[0]);
        return result[0];
    }

    public static void unloadAllPackages()
    {
        // Every package is disposed through unloadPackage. packages is left null, so findRegion
        // returns null until a package is loaded again, unless dynamicLoad is on.
        if (packages == null)
        {
            return;
        }
        Object[] keys = packages.keysArray();
        for(int i=0; i < keys.length; i++)
        {
            unloadPackage((String)keys[i]);
        }
        packages = null;
    }

    public final void loadFromFileHandle(FileHandle fileHandle)
    {
        // Must run on the main thread. The sprite covers the whole texture, and setFilter(2, 2)
        // selects linear filtering for scaling in both directions.
        texture = new Texture(fileHandle);
        sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
        setFilter(2, 2);
    }

    public static void loadBitmapFromHandle(Bitmap bitmap, FileHandle fileHandle)
    {
        bitmap.loadFromFileHandle(fileHandle);
    }

    /**
     * Attempt to unload a package.
     * @param filename package file name, with or without the .png or .atlas extension
     */
    public static void unloadPackage(String filename)
    {
        // A runtime package is disposed by its exact key first. The name then still goes through
        // normalization, and when nothing matches the normalized form, "Package not found" is
        // logged.
        if(filename.startsWith(runtimePrefix)) {
            if(packages.containsKey(filename)) {
                TextureAtlas atlas = packages.remove(filename);
                try {
                    //dispose textures backing atlas to free up memory
                     atlas.dispose();
                }catch(Exception e) {}
                Debug.log("***Removed package");
            }
        }

        if(filename.endsWith(".png"))
        {
            filename = filename.replace(".png", "");
        }
        if(!filename.endsWith(".atlas"))
        {
            filename = filename + ".atlas";
        }
        if(filename.startsWith("/"))
        {
            filename = filename.substring(1);
        }
        if (packages != null && !packages.containsKey(filename))
        {
            Debug.logLevel("***Package not found: " + filename, (short) 2);
            return;
        }
        {
            try
            {
                packages.remove(filename).dispose();

                Debug.log("***Removed package");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void addToPackage(String filename, String package_, float scale)
    {
        // The first region for a package creates its atlas at the given scale; later regions are
        // packed into it at scaleFactor. useAltPacker picks the packer whatever the package name
        // is.
        if (packages == null)
        {
            packages = new DictionaryKeyValue<>();
        }

        TextureAtlas atlas = packages.get(package_);
        if (atlas == null){
            TextureAtlas createdAtlas = (useAltPacker ? altPacker : packer).createAtlas(filename, scale);
            packages.put(package_, createdAtlas);
            ListsToDisposeLists.addAtlas(createdAtlas);
        }else {
            if (useAltPacker) altPacker.packInto(filename, atlas, scaleFactor);
            else packer.packInto(filename, atlas, scaleFactor);
        }
        Debug.log("Added bitmap "+filename+" to package " + package_);
    }

    public static void disposePackers() {
        // The packer references are kept; createPackers replaces them.
        if (packer != null) packer.dispose();
        if (altPacker != null) altPacker.dispose();
    }

    /**
     * Clear the screen for the new frame
     */
    public static void clearScreen()
    {
        // Only the color buffer bit is passed, so depth and stencil keep their contents.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void beginPaint()
    {
        clearScreen();
    }

    public static void resetDrawState()
    {
        clearScreen();
    }

    public static void clearLoaded()
    {
        unloadAllPackages();
    }

    /**
     * Reset static variables
     */
    public static void resetStatics()
    {
        // Packages, packers and bitmaps are left untouched.
        dynamicLoad = false;
        useAltPacker = false;
        scaleFactor = 1.0f;
    }

    /**
     * Draw a bitmap centered on the given point.
     * @param sx (float) x coordinate of the center
     * @param sy (float) y coordinate of the center
     * @param scaleX (float) horizontal scale
     * @param scaleY (float) vertical scale
     * @param p (Bitmap) bitmap to draw
     */
    public static void drawBitmapCentered(PolygonSpriteBatch polygonSpriteBatch, float sx, float sy, float scaleX, float scaleY, Bitmap p)
    {
        // The origin is the bitmap centre. A 64 by 32 bitmap centred at 100,100 is drawn from 68,84
        // with origin 32,16. Half sizes use integer division, so a width of 65 gives 32.
        drawBitmapRotated(polygonSpriteBatch, p, sx - p.getWidth() / 2, sy - p.getHeight() / 2, p.getWidth() / 2, p.getHeight() / 2, 0, scaleX, scaleY);
    }

    public static void setDebugBounds(boolean b)
    {
        drawDebugBounds = b;
    }

    /**
     * Set the filtering for the texture when scaling down or up. 1 selects nearest, anything else linear.
     * @param minFilter Filter used for scaling down.
     * @param magFilter Filter used for scaling up.
     */
    public void setFilter(int minFilter, int magFilter)
    {
        // Off the main thread this waits on textureReady, the same flag the constructor uses.
        if (Thread.currentThread().getId() != GameGDX.mainThreadId)
        {
            textureReady = false;
            Gdx.app.postRunnable(new Runnable()
            {
                public void run()
                {
                    texture.setFilter((minFilter == 1) ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear, (magFilter == 1) ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear);
                    textureReady = true;
                }
            });
            while (!textureReady)
            {
                PlatformService.sleepThread(1);
            }
        }
        else
        {
            texture.setFilter((minFilter == 1) ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear, (magFilter == 1) ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear);
        }
    }

    /**
     * Set the wrapping direction for the texture. 1 selects repeat, anything else clamp to edge.
     * @param u Direction to wrap for x.
     * @param v Direction to wrap for y.
     */
    public void setWrap(int u, int v)
    {
        // Uses the same textureReady handshake as setFilter.
        if (Thread.currentThread().getId() != GameGDX.mainThreadId)
        {
            textureReady = false;
            Gdx.app.postRunnable(new Runnable()
            {
                public void run()
                {
                    texture.setWrap((u == 1) ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, (v == 1) ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                    textureReady = true;
                }
            });

            while (!textureReady)
            {
                PlatformService.sleepThread(1);
            }
        }
        else
        {
            texture.setWrap((u == 1) ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, (v == 1) ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
        }
    }

    /**
     * Draw a BitmapBuffer.
     * @param bb (com.taltavik.gamemanager.BitmapBuffer) the buffer to draw to the screen
     */
    public static void drawBuffer(PolygonSpriteBatch polygonSpriteBatch, BitmapBuffer bb, float x, float y)
    {
        // Every face is drawn at the same offset with unit scale and the buffer's color.
        for (PolygonFace pf : bb.faces)
        {
            pf.draw(polygonSpriteBatch, x, y, 0, 0, 1, 1,  bb.alpha,  bb.blue, bb.green, bb.red);
        }
    }

    /**
     * Draw a bitmap.
     * @param b (Bitmap) bitmap to draw to the screen
     * @param x (float) x location to draw the bitmap at
     * @param y (float) y location to draw the bitmap at
     */
    public static void drawBitmap(PolygonSpriteBatch polygonSpriteBatch, Bitmap b, float x, float y)
    {
        // Position is truncated to whole pixels. The -1 source values select the whole bitmap,
        // drawn with no rotation and an origin at 0,0.
        drawBitmapFull(polygonSpriteBatch, b, (int)x, (int)y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    /**
     * Draw a bitmap.
     * @param b (Bitmap) bitmap to draw to the screen
     * @param x (float) x location to draw the bitmap at
     * @param y (float) y location to draw the bitmap at
     * @param scale (float) scale for both axes
     */
    public static void drawBitmapScaled(PolygonSpriteBatch polygonSpriteBatch, Bitmap b, float x, float y, float centerX, float centerY, float angle, float scale)
    {
        // Unlike the other wrappers, this keeps the fractional position.
        drawBitmapFull(polygonSpriteBatch, b, x, y, -1, -1, -1, -1, 255, 255, 255, 255, centerX, centerY, angle, scale, scale);
    }

    public static void drawBitmapRotated(PolygonSpriteBatch polygonSpriteBatch, Bitmap p, float x, float y, float centerX, float centerY, float angle, float scaleX, float scaleY)
    {
        drawBitmapFull(polygonSpriteBatch, p, (int)x, (int)y, -1, -1, -1, -1, 255, 255, 255, 255, centerX, centerY, angle, scaleX, scaleY);
    }

    public static void drawBitmapAlpha(PolygonSpriteBatch polygonSpriteBatch, Bitmap b, float x, float y, float centerX, float centerY, float angle, float scaleX, float scaleY, float alpha)
    {
        // alpha is truncated to an int on the 0 to 255 scale.
        drawBitmapFull(polygonSpriteBatch, b, (int)x, (int)y, -1, -1, -1, -1, 255, 255, 255, (int)alpha, centerX, centerY, angle, scaleX, scaleY);
    }

    /**
     * Draw a rotated, scaled, partial, colored bitmap.
     * @param p (Bitmap) bitmap to be drawn
     * @param x (float) x location for the bitmap to be drawn at
     * @param y (float) y location for the bitmap to be drawn at
     * @param srcx (int) x location of the sub-bitmap to be drawn from within a larger bitmap, -1 for the whole bitmap
     * @param srcy (int) y location of the sub-bitmap to be drawn from within a larger bitmap, -1 for the whole bitmap
     * @param srcw (int) sub-bitmap width to draw from within a larger bitmap, -1 for the whole bitmap
     * @param srch (int) sub-bitmap height to draw from within a larger bitmap, -1 for the whole bitmap
     * @param red (int) red value to multiply the image color by
     * @param green (int) green value to multiply the image color by
     * @param blue (int) blue value to multiply the image color by
     * @param alpha (int) alpha value for drawing the bitmap with transparency
     * @param centerX (float) x of the rotation and scaling origin
     * @param centerY (float) y of the rotation and scaling origin
     * @param angle (float) angle in degrees to rotate the bitmap
     * @param scaleX (float) horizontal scale
     * @param scaleY (float) vertical scale
     */
    public static void drawBitmapFull(PolygonSpriteBatch polygonSpriteBatch, Bitmap p, float x, float y, int srcx, int srcy, int srcw, int srch, int red, int green, int blue, int alpha, float centerX, float centerY, float angle, float scaleX, float scaleY)
    {
        // When tutorials are off, a bitmap whose first string is tutorial-only is not drawn at
        // all. A non-null strings array must have at least one entry.
        if (!Game.tutorialsAllowed && p.strings != null && p.strings[0].tutorialOnly)
        {
            return;
        }
        // ButtonExtractor gets the truncated position and the caller's angle before it is negated
        // below.
        ButtonExtractor.positionBitmap(polygonSpriteBatch, p, (int)x, (int)y, srcx, srcy, srcw, srch, red, green, blue, alpha, centerX, centerY, angle, scaleX, scaleY);
        if (!Game.tutorialsAllowed && p.strings != null && p.strings[0].tutorialOnly)
        {
            return;
        }

        angle = -angle;

        // tintColor is one shared instance that every call overwrites, so it always holds the last
        // draw's color. Channels are divided by 255, so 128 becomes about 0.502.
        Color color = tintColor;
        color.r = (float) red / 255f;
        color.g = (float) green / 255f;
        color.b = (float) blue / 255f;
        color.a = (float) alpha / 255f;

        // Any source value other than -1 selects the partial path, so all four should be given
        // together. The partial frame is drawn through the shared scratchSprite so that p.sprite
        // keeps its own setup.
        if (srcx != -1 || srcy != -1 || srcw != -1 || srch != -1)
        {
            boolean flipX = p.sprite.isFlipX();// remember the flip state
            boolean flipY = p.sprite.isFlipY();

            p.sprite.setFlip(false, false);// set flip false while drawing partial frame
            scratchSprite.setTexture(p.texture);
            scratchSprite.setRegion(p.sprite.getRegionX() + srcx, p.sprite.getRegionY() + srcy, srcw, srch);
            scratchSprite.setSize(Math.abs(srcw), Math.abs(srch));

            scratchSprite.flip(false, true); // flip y like the full bitmaps

            p.sprite.setFlip(flipX, flipY);
            scratchSprite.setColor(tintColor);
            scratchSprite.setPosition(x, y);
            if ((((scratchSprite.getOriginX())) != (((centerX)))) || (((scratchSprite.getOriginY())) != (((centerY)))))
            {
                scratchSprite.setOrigin(centerX, centerY);
            }
            if ((((scratchSprite.getRotation())) != (((angle)))))
            {
                scratchSprite.setRotation(angle);
            }
            if ((((scratchSprite.getScaleX())) != (((scaleX)))) || (((scratchSprite.getScaleY())) != (((scaleY)))))
            {
                scratchSprite.setScale(scaleX, scaleY);

            }
            scratchSprite.draw(polygonSpriteBatch);

        }
        else
        {
            p.sprite.setColor(color);
            p.sprite.setPosition(x, y);

            if ((((p.sprite.getOriginX())) != (((centerX)))) || (((p.sprite.getOriginY())) != (((centerY)))))
            {
                p.sprite.setOrigin(centerX, centerY);
            }

            if ((p.sprite.getRotation()) != (angle))
            {
                p.sprite.setRotation(angle);
            }

            if ((p.sprite.getScaleX()) != (scaleX) || (p.sprite.getScaleY()) != (scaleY))
            {
                p.sprite.setScale(scaleX, scaleY);
            }
            p.sprite.draw(polygonSpriteBatch);

            // The flag is cleared while the outline and label are drawn, because drawLine and the
            // text go back through drawBitmapFull. Without this, every outline line would draw its
            // own outline. The pixel and font bitmaps are excluded so outlines and labels are not
            // outlined again.
            if(drawDebugBounds && !p.fileName.contains("pixel.png") && !p.fileName.contains("font"))
            {

                drawDebugBounds = false;
                float[] q = p.sprite.getVertices();

                if (srcx != -1 || srcy != -1 || srcw != -1 || srch != -1)
                {
                    q = scratchSprite.getVertices();
                }

                // The line width is round(1 / zoom): zoom 0.5 gives 2, and zoom 3 gives 0.
                float ts=1/ GameManager.camera.getZoom();
                // Takes the first two floats of each five-float group, which gives four corners.
                float[] points = {q[0], q[1], q[5], q[6], q[10], q[11], q[15], q[16]};
                Bitmap.drawClosedLines(polygonSpriteBatch, points, Math.round(ts), 4, 226, 70, 226, 255, 0, 0);
                if(p.fileName != null) Bitmap.drawTextColorScaled(polygonSpriteBatch, p.fileName, x , y  , 0, 0, 255, 255, 0.5f);
                drawDebugBounds = true;
            }

            // Fill is counted at the drawn scale, draw count at the unscaled size. A 64 by 32
            // bitmap at scale 2 adds 8192 and 2048.
            if(Debug.topLevelEnabled){
                if (srcx != -1 || srcy != -1 || srcw != -1 || srch != -1){
                    GameGDX.pixelFillTotal += (double)(srcw * srch );
                }else {
                    GameGDX.pixelFillTotal += (double)(p.getWidth() * scaleX * p.getHeight() * scaleY );
                }
                GameGDX.drawCount += p.getWidth() * p.getHeight();
            }

            // Strings are drawn after the sprite so they lie on top of it.
            if(p.strings!=null)
                for (int j = 0; j < p.strings.length; j++)
                {
                    p.strings[j].draw(polygonSpriteBatch, p, x, y, scaleX, scaleY);
                }
        }

    }

    /**
     * Draws the mesh's triangles with the bitmap's texture: each vertex (x, y, colour, u, v) is
     * scaled, rotated by rotation degrees and moved to (x, y); u and v, from 0 to 1 over the
     * bitmap, are mapped into its texture region, and the tint replaces the vertex colour.
     */
    public static void drawTexturedMesh(PolygonSpriteBatch polygonSpriteBatch, float[] vertices, float x, float y, float rotation, float scaleX, float scaleY, short[] triangles, Bitmap p, int red, int green, int blue, int alpha)
    {
        float[] placed = new float[vertices.length];
        float cos = Utility.cosDeg(rotation);
        float sin = Utility.sinDeg(rotation);
        float tint = Color.toFloatBits(red, green, blue, alpha);
        float u1 = p.sprite.getU(), u2 = p.sprite.getU2(), v1 = p.sprite.getV(), v2 = p.sprite.getV2();
        for (int i = 0; i + 4 < vertices.length; i += 5)
        {
            float vx = vertices[i] * scaleX;
            float vy = vertices[i + 1] * scaleY;
            placed[i] = x + vx * cos - vy * sin;
            placed[i + 1] = y + vx * sin + vy * cos;
            placed[i + 2] = tint;
            placed[i + 3] = u1 + vertices[i + 3] * (u2 - u1);
            placed[i + 4] = v1 + vertices[i + 4] * (v2 - v1);
        }
        polygonSpriteBatch.draw(p.sprite.getTexture(), placed, 0, placed.length, triangles, 0, triangles.length);
    }

    /**
     * Draw a mesh through the skeleton renderer, with a debug outline and name when debug bounds are on.
     * @param vertices (float array) five floats per vertex: x, y, packed color, u, v
     * @param x (float) x offset of the mesh
     * @param y (float) y offset of the mesh
     * @param triangles (short array) vertex indices of the triangles
     * @param p (Bitmap) Bitmap to draw
     */
    public static void drawMesh(PolygonSpriteBatch polygonSpriteBatch, float[] vertices, float x, float y, float angle, float rotation, float scaleX, float scaleY, short[] triangles, Bitmap p, int red, int green, int blue, int alpha)
    {
        // Each vertex is five floats, so x values sit at 0, 5, 10 and y values at 1, 6, 11. The
        // box is seeded from the first vertex, so vertices needs at least one. The same recursion
        // guard as in drawBitmapFull applies here. fileName must be non-null.
        drawTexturedMesh(polygonSpriteBatch, vertices, x, y, rotation, scaleX, scaleY, triangles, p, red, green, blue, alpha);
        if (drawDebugBounds && !p.fileName.contains("pixel.png"))
        {
            drawDebugBounds = false;

            float minX = vertices[0];
            float maxX = vertices[0];
            float minY = vertices[1];
            float maxY = vertices[1];

            for (int i = 5; i < vertices.length; i += 5)
            {
                if (vertices[i] < minX)
                {
                    minX = vertices[i];
                }
                if (vertices[i] > maxX)
                {
                    maxX = vertices[i];
                }
            }

            for (int i = 6; i < vertices.length; i += 5)
            {
                if (vertices[i] < minY)
                {
                    minY = vertices[i];
                }
                if (vertices[i] > maxY)
                {
                    maxY = vertices[i];
                }
            }

            float q[] = new float[8];
            q[0] = x + minX;
            q[1] = y + minY;
            q[2] = x + maxX;
            q[3] = y + minY;
            q[4] = x + maxX;
            q[5] = y + maxY;
            q[6] = x + minX;
            q[7] = y + maxY;
            float ts=1/ GameManager.camera.getZoom();
            Bitmap.drawClosedLines(polygonSpriteBatch, q,Math.round(ts), 4, 226, 70, 226, 255, 0, 0);
            Bitmap.drawTextColorScaled(polygonSpriteBatch, p.fileName, x , y  , 0, 0, 255, 255, 0.5f);
            drawDebugBounds = true;
        }
    }

    /**
     * Draw a pie-shaped part of a bitmap, swept up to the given angle in degrees, as a mesh centered on the bitmap.
     * @param p (Bitmap) bitmap to draw
     * @param x (int) x location of the bitmap
     * @param y (int) y location of the bitmap
     * @param angle (float) sweep angle in degrees, up to 360
     */
    public static void drawSector(PolygonSpriteBatch polygonSpriteBatch, Bitmap p, int x, int y,
                                  float angle, float angle2, float b, float w, int red, int green, int blue, int alpha)
    {
        // The fan is centred at vertex 0 with uv 0.5,0.5. It adds one fixed corner per quadrant
        // swept (three up to 90, up to six up to 360), and the last vertex is the arc point. An
        // angle above 360 matches no branch and leaves the mesh null.
        short[] triangle = null;
        float[] sector = null;
        int cx = p.getWidth() / 2;
        // cy is negative, so positive sine values move up on screen.
        int cy = -(p.getHeight() / 2);


        int halfHeight = p.getHeight() / 2;
        float white = Color.toFloatBits(1, 1, 1, 1);

        if (angle <= 90)
        {
            // The arc point lies on the ellipse with half axes cx and |cy|. For 100 by 60 at 45
            // degrees it is 35.36,-21.21 with uv 0.854,0.146.
            sector = new float[]{
                    //right
                    0, 0, white, 0.5f, 0.5f,
                    cx, 0, white, 1, 0.5f,
                    cx, cy, white, 1, 0,

                    Utility.cosDegrees(angle) * cx,
                    Utility.sinDegrees(angle) * cy,
                    white,
                    (float) (0.5f + 0.5 * Utility.cosDegrees(angle)),
                    (float) (0.5f - 0.5 * Utility.sinDegrees(angle))
            };
            triangle = new short[]{0, 1, 3, 3, 1, 2};
        }
        else if (angle <= 180)
        {
            sector = new float[]{
                    //right
                    0, 0, white, 0.5f, 0.5f, //0
                    cx, 0, white, 1, 0.5f, //1
                    cx, cy, white, 1, 0,//2
                    -p.getWidth() / 2, cy, white, 0, 0,//3

                    Utility.cosDegrees(angle) * cx,
                    Utility.sinDegrees(angle) * cy,
                    white,
                    (float) (0.5f + 0.5 * Utility.cosDegrees(angle)),
                    (float) (0.5f - 0.5 * Utility.sinDegrees(angle))
            };
            triangle = new short[]{4, 0, 1, 4, 1, 2,
                    3, 4, 2};
        }
        else if (angle <= 270)
        {
            sector = new float[]{
                    //				   vx    vy     c     tx     ty
                    0, 0, white, 0.5f, 0.5f, //0
                    cx, 0, white, 1, 0.5f, //1
                    cx, cy, white, 1, 0, //2
                    -p.getWidth() / 2, cy, white, 0, 0,//3
                    -p.getWidth() / 2, halfHeight, white, 0, 1,//4


                    Utility.cosDegrees(angle) * cx,
                    Utility.sinDegrees(angle) * cy,
                    white,
                    (float) (0.5f + 0.5 * Utility.cosDegrees(angle)),
                    (float) (0.5f - 0.5 * Utility.sinDegrees(angle))
            };

            triangle = new short[]{3, 0, 1, 3, 1, 2,
                    3, 5, 0, 3, 4, 5};

        }
        else if (angle <= 360)
        {
            sector = new float[]{
                    //				   vx    vy     c     tx     ty
                    0, 0, white, 0.5f, 0.5f, //0
                    cx, 0, white, 1, 0.5f, //1
                    cx, cy, white, 1, 0, //2
                    -p.getWidth() / 2, cy, white, 0, 0, //3
                    -p.getWidth() / 2, halfHeight, white, 0, 1, //4
                    cx, halfHeight, white, 1, 1, //5


                    Utility.cosDegrees(angle) * cx,
                    Utility.sinDegrees(angle) * cy,
                    white,
                    (float) (0.5f + 0.5 * Utility.cosDegrees(angle)),
                    (float) (0.5f - 0.5 * Utility.sinDegrees(angle))
            };
            triangle = new short[]{3, 0, 1, 3, 1, 2,
                    3, 4, 0, 0, 4, 6, 6, 4, 5};

        }

        // The mesh origin is the bitmap centre. The fixed 0 and the three values passed through go
        // to drawMesh unchanged.
        Bitmap.drawMesh(polygonSpriteBatch, sector, x + p.getWidth() / 2, y + p.getHeight() / 2, 0, angle2, b, w, triangle, p, red, green, blue, alpha);
    }

    /**
     * Draw a bitmap tinted with the given color.
     * @param p (Bitmap) bitmap to draw to the screen
     * @param x (int) x location to draw the bitmap at
     * @param y (int) y location to draw the bitmap at
     */
    public static void drawBitmapInt(PolygonSpriteBatch polygonSpriteBatch, Bitmap p, int x, int y, int red, int green, int blue,
                                     int alpha)
    {
        drawBitmapFull(polygonSpriteBatch, p, x + 0, y + 0, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, 1, 1);
    }

    /**
     * Every value is truncated before drawing.
     */
    public static void drawRectFloat(PolygonSpriteBatch polygonSpriteBatch, float x, float y, float w, float h, int red, int green, int blue, int alpha, int lineWidth)
    {
        drawRect(polygonSpriteBatch, (int) x, (int) y, (int) w, (int) h, red, green, blue, alpha, lineWidth);
    }

    /**
     * Draws a rectangular outline
     *
     * @param x left
     * @param y top
     * @param w rectangle width
     * @param h rectangle height
     * @param r Red component of the rectangle outline
     * @param g Green component of the rectangle outline
     * @param b Blue component of the rectangle outline
     * @param a Transparency component of the rectangle outline
     * @param lineWidth width of the line of the rectangular outline
     */
    public static void drawRect(PolygonSpriteBatch polygonSpriteBatch, int x, int y, int w, int h, int r, int g, int b, int a, int lineWidth)
    {
        // The corners run from x,y through x+w,y and x+w,y+h to x,y+h, and the last corner is
        // joined back to the first.
        float q[] = new float[8];
        q[0] = x;
        q[1] = y;
        q[2] = x + w;
        q[3] = y;
        q[4] = x + w;
        q[5] = y + h;
        q[6] = x;
        q[7] = y + h;
        drawClosedLines(polygonSpriteBatch, q, lineWidth, 4, r, g, b, a, 0, 0);
    }

    /**
     * Draws a circular outline
     *
     * @param center vector cointaining the x and y center of where the circle will be drawn
     * @param radius Radius of circle
     * @param lineWidth width of the line of the circular outline
     * @param iterations number of calculated points to draw lines contained between said points
     * @param r Red component of the circle outline
     * @param g Green component of the circle outline
     * @param b Blue component of the circle outline
     * @param a Transparency component of the circle outline
     */
    public static void drawCircle(PolygonSpriteBatch polygonSpriteBatch, Vector2 center, float radius, int lineWidth, int iterations, int r, int g, int b, int a)
    {
        // Points start at angle 0 and are spaced 2π/iterations apart, so 4 iterations give a
        // diamond. An iterations value of 0 gives an empty array and nothing is drawn.
        Vector2[] polyPoints = new Vector2[iterations];
        double angleDif = 2 * Math.PI / iterations;
        double angle = 0;
        for (int i = 0; i < iterations; i++)
        {
            polyPoints[i] = new Vector2((float) Math.cos(angle) * radius + center.x, (float) Math.sin(angle) * radius + center.y);
            angle += angleDif;
        }
        drawPolygonLines(polygonSpriteBatch, polyPoints, lineWidth, iterations, r, g, b, a);
    }

    /**
     * Draw a line
     * @param x1 (float) point 1 x coordinate
     * @param y1 (float) point 1 y coordinate
     * @param x2 (float) point 2 x coordinate
     * @param y2 (float) point 2 y coordinate
     * @param lineWidth (int) thickness of the line
     * @param r (int) red channel
     * @param g (int) green channel
     * @param b (int) blue channel
     * @param a (int) alpha channel
     */
    public static void drawLine(PolygonSpriteBatch polygonSpriteBatch, float x1, float y1, float x2, float y2, int lineWidth, int r, int g, int b, int a)
    {
        // The pixel bitmap is stretched with length as the x scale and lineWidth as the y scale,
        // about an origin at the start point, so thickness grows to one side only. For (0,0) to
        // (3,4), the length is 5 and tempAngle is -53.13, which drawBitmapFull negates back to
        // 53.13.
        double tempAngle = -(Math.atan2(y2 - y1, x2 - x1) * 180 / Math.PI);
        float tempDis = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        drawBitmapFull(polygonSpriteBatch, pixelBitmap, (int) x1, (int) y1, -1, -1, -1, -1, r, g, b, a, 0, 0, (float) tempAngle, tempDis, lineWidth);
    }

    public static void drawPoint(PolygonSpriteBatch polygonSpriteBatch, float x, float y)
    {
        // Draws a 5 by 5 square with its top-left at x,y, red 50, full green, blue and alpha.
        Bitmap.drawPixelInt(polygonSpriteBatch, (int) x, (int) y, 5, 5, 50, 255, 255, 255);
    }

    public static void drawPointOffset(PolygonSpriteBatch polygonSpriteBatch, float x, float y, Point cam)
    {
        drawPoint(polygonSpriteBatch, x - cam.x, y - cam.y);
    }

    public static void drawPointAt(PolygonSpriteBatch polygonSpriteBatch, Point p0)
    {
        drawPoint(polygonSpriteBatch, p0.x, p0.y);
    }

    public static void drawPointDifference(PolygonSpriteBatch polygonSpriteBatch, Point p0, Point p1)
    {
        drawPoint(polygonSpriteBatch, p0.x - p1.x, p0.y - p1.y);
    }

    /**
     * Draw a closed lines shape

     * @param lineWidth a thickness for the polygon
     * @param vertices an array of points to render between
     * @param numPoints the number of vertices
     * @param r (int) red channel
     * @param g (int) green channel
     * @param b (int) blue channel
     * @param a (int) alpha channel
     */
    public static void drawClosedLines(PolygonSpriteBatch polygonSpriteBatch, float[] vertices, int lineWidth, int numPoints, int r, int g, int b, int a, float centerX, float centerY)
    {
        // vertices holds interleaved x,y pairs and needs at least numPoints * 2 floats. For 4
        // points this draws 0-1, 1-2, 2-3 and then 3-0. A single point draws a zero-length line.
        if (numPoints > 0)
        {
            for (int i = 0; i < (numPoints * 2) - 2; i += 2)
            {
                drawLine(polygonSpriteBatch, vertices[i] + centerX, vertices[i + 1] + centerY, vertices[i + 2] + centerX, vertices[i + 3] + centerY, lineWidth, r, g, b, a);
            }

            drawLine(polygonSpriteBatch, vertices[(numPoints * 2) - 2] + centerX, vertices[(numPoints * 2) - 1] + centerY, vertices[0] + centerX, vertices[1] + centerY, lineWidth, r, g, b, a);
        }
    }

    /**
     * Draws a closed lines path based on a Vector of points
     * @param points vector of points to draw from
     * @param lineWidth strength in pixels of the lines being drawn
     * @param numPoints the number of vertices representing the polygon
     * @param r (int) red channel
     * @param g (int) green channel
     * @param b (int) blue channel
     * @param a (int) alpha channel
     */
    public static void drawPolygonLines(PolygonSpriteBatch polygonSpriteBatch, Vector2[] points, int lineWidth, int numPoints, int r, int g, int b, int a)
    {
        // Same closing rule as drawClosedLines, with Vector2 points in place of float pairs.
        if (numPoints > 0)
        {
            for (int i = 0; i < (numPoints) - 1; i++)
            {
                drawLine(polygonSpriteBatch, points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, lineWidth, r, g, b, a);
            }

            drawLine(polygonSpriteBatch, points[(numPoints) - 1].x, points[numPoints - 1].y, points[0].x, points[0].y, lineWidth, r, g, b, a);
        }
    }

    public static void drawPointsPath(PolygonSpriteBatch polygonSpriteBatch, Point[] points, int lineWidth, int numPoints, int r, int g, int b, int a, float centerX, float centerY, boolean drawClosedLoop)
    {
        // The path stays open unless drawClosedLoop is set.
        if (numPoints > 0)
        {
            for (int i = 0; i < numPoints - 1; i++)
            {
                drawLine(polygonSpriteBatch, points[i].x + centerX, points[i].y + centerY, points[i + 1].x + centerX, points[i + 1].y + centerY, lineWidth, r, g, b, a);
            }
            if (drawClosedLoop)
                drawLine(polygonSpriteBatch, points[numPoints - 1].x + centerX, points[numPoints - 1].y + centerY, points[0].x + centerX, points[0].y + centerY, lineWidth, r, g, b, a);
        }
    }

    public static void drawSelectionFrame(PolygonSpriteBatch polygonSpriteBatch, float cx, float cy, float width, float height)
    {
        if (selectionCornerBitmap == null)
        {
            return;
        }

        // Each corner bitmap is centred on a frame corner: cx 100, width 40 and a 16-wide corner
        // give left 72 and right 112, centres 80 and 120. The negative scales mirror the bitmap
        // about its centre for the other three corners.
        float left = cx - width / 2 - selectionCornerBitmap.getWidth() / 2;
        float right = cx + width / 2 - selectionCornerBitmap.getWidth() / 2;

        float top = cy - height / 2 - selectionCornerBitmap.getHeight() / 2;
        float bottom = cy + height / 2 - selectionCornerBitmap.getHeight() / 2;

        drawBitmapFull(polygonSpriteBatch, selectionCornerBitmap, (int) left, (int) top, -1, -1, -1, -1, 255, 255, 255, 255, selectionCornerBitmap.getWidth() / 2, selectionCornerBitmap.getHeight() / 2, 0, 1, 1);
        drawBitmapFull(polygonSpriteBatch, selectionCornerBitmap, (int) left, (int) bottom, -1, -1, -1, -1, 255, 255, 255, 255, selectionCornerBitmap.getWidth() / 2, selectionCornerBitmap.getHeight() / 2, 0, 1, -1);
        drawBitmapFull(polygonSpriteBatch, selectionCornerBitmap, (int) right, (int) top, -1, -1, -1, -1, 255, 255, 255, 255, selectionCornerBitmap.getWidth() / 2, selectionCornerBitmap.getHeight() / 2, 0, -1, 1);
        drawBitmapFull(polygonSpriteBatch, selectionCornerBitmap, (int) right, (int) bottom, -1, -1, -1, -1, 255, 255, 255, 255, selectionCornerBitmap.getWidth() / 2, selectionCornerBitmap.getHeight() / 2, 0, -1, -1);

    }

    public static void drawPixelScaled(PolygonSpriteBatch polygonSpriteBatch, float x, float y, float scaleX, float scaleY, int red, int green, int blue, int alpha)
    {
        drawBitmapFull(polygonSpriteBatch, pixelBitmap, (int) x, (int) y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, scaleX, scaleY);
    }

    /**
     * Draw a pixel scaled to a rectangle.
     * @param x (int) x coordinate to draw the pixel at
     * @param y (int) y coordinate to draw the pixel at
     * @param width (int) width of the rectangle
     * @param height (int) height of the rectangle
     * @param red (int) red channel of the pixel
     * @param green (int) green channel of the pixel
     * @param blue (int) blue channel of the pixel
     * @param alpha (int) alpha channel of the pixel
     */
    public static void drawPixelInt(PolygonSpriteBatch polygonSpriteBatch, int x, int y, int width, int height, int red, int green, int blue, int alpha)
    {
        drawBitmapFull(polygonSpriteBatch, pixelBitmap, x, y, -1, -1, -1, -1, red, green, blue, alpha, 0, 0, 0, width, height);
    }

    public static void drawFrame(PolygonSpriteBatch polygonSpriteBatch, SpriteFrame f, float x, float y)
    {
        // Trim offsets are added before truncation.
        drawBitmapFull(polygonSpriteBatch, f.bitmap, (int) (x + f.trimX), (int) (y + f.trimY), -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawFrameTransformed(PolygonSpriteBatch polygonSpriteBatch, SpriteFrame f, float x, float y, float centerX, float centerY, float angle, float scaleX, float scaleY)
    {
        drawBitmapFull(polygonSpriteBatch, f.bitmap, (int) (x + f.trimX), (int) (y + f.trimY), -1, -1, -1, -1, 255, 255, 255, 255, centerX, centerY, angle, scaleX, scaleY);
    }

    public static Bitmap[] splitIntoFrames(Bitmap p, int x, int y, int amountAcross, int amountDown)
    {
        // Frames are filled row by row. Integer division drops leftover pixels, so 100 pixels
        // across 3 frames gives 33 each and the last column is unused. A count of zero throws
        // ArithmeticException.
        Bitmap[] frames = new Bitmap[amountAcross * amountDown];
        int w = p.getWidth() / amountAcross;
        int h = p.getHeight() / amountDown;

        int i = 0;
        for (int row = 0; row < amountDown; row++)
        {
            for (int col = 0; col < amountAcross; col++)
            {
                frames[i] = subBitmap(p, x + col * w, y + row * h, w, h);
                i += 1;
            }
        }

        return frames;
    }

    public int getHeight()
    {
        return (int)sprite.getHeight();
    }

    public int getWidth()
    {
        return (int)sprite.getWidth();
    }

    @Override
    public void finalize()
    {
        // Only logs and drops the reference; the texture is not disposed here.
        Debug.log("GC : " + this.toString());
        texture = null;
    }

    @Override
    public String toString()
    {
        return super.toString() + " : " + fileName;
    }
}
