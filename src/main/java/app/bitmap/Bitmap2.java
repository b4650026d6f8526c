/*
 * Loads images as libGDX textures and sprites, either from a region of an already loaded atlas
 * package or from a file, and offers static helpers that draw them through a PolygonSpriteBatch as
 * sprites, clipped sprites, lines, rectangles, polygon slices, selection corners and text.
 * Requested paths are first remapped through packageMap, then looked up in the atlases held in
 * atlasPackages, and only then loaded from disk. Work that must run on the main thread (texture
 * creation, filter and wrap changes, disposal, atlas creation) runs directly when the caller is
 * that thread or the game is single threaded. Otherwise it is posted with
 * GameManager.postToMainThread and the caller sleeps in a loop until a shared flag flips.
 * initStatics must run before any drawing helper, because those helpers rely on the static pixel
 * bitmap, tint color, clip sprite and font it creates.
 */
package app.bitmap;

import app.bundles.AssetBundleManager;
import app.collections.HashObjectMap;
import app.utility.Logger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Each instance owns a texture and a sprite over it, except copies made by copyWithOffset, which
 * share the source texture.
 */
public class Bitmap2 {
    /**
     * When true, filterFromIndex returns mipmap filters instead of plain Nearest or Linear.
     */
    public static boolean mipmaps;
    /**
     * Stretched and tinted by drawLine, drawOutline, drawPixelRect and drawPoint to draw solid
     * shapes.
     */
    public static Bitmap2 pixelBitmap;
    public Sprite sprite;
    public Texture texture;
    /**
     * Extra factor multiplied into both scales whenever drawSprite draws this bitmap.
     */
    public float scale = 1.0f;
    /**
     * Taken from instanceCount, so ids rise in construction order.
     */
    public int id;

    public String name = "";
    public static int instanceCount;
    public static SpriteFont font;
    public static boolean atlasLoaded;
    public static TextureAtlas atlas;
    /**
     * Handshake flag between a caller off the main thread and the Runnable it posts. It is cleared
     * before posting and set by the Runnable, while the caller sleeps until it is true. It is
     * volatile so that the set is seen by the waiting thread.
     */
    public volatile boolean busy = false;
    /**
     * Single shared sprite reused by every clipped draw in drawSprite, so clipped draws must not
     * overlap across threads.
     */
    public static Sprite clipSprite;
    public static boolean clipReady;
    public boolean ready;
    public boolean disposed = false;
    public static boolean atlasBusy;
    public boolean dirty;
    public static int maxTextureSize;
    public static Bitmap2 overlayBitmap;
    /**
     * Maps a requested image path, with or without ".png", to the path it is actually stored
     * under.
     */
    public static HashObjectMap packageMap;

    public static boolean hasOverlay() {
        return overlayBitmap != null;
    }

    /**
     * Resets the shared state and builds the built-in assets. Both maps are created before any
     * Bitmap2 is constructed here, so the constructors below look paths up in empty maps. Each
     * asset is built in its own try block, so a failure is logged and the remaining assets are
     * still attempted.
     */
    public static void initStatics() {
        overlayBitmap = null;
        clearScreen(Color2.BLACK);
        atlasBusy = false;
        instanceCount = 0;
        tintColor = new Color(Color.e);
        packageMap = new HashObjectMap();
        maxTextureSize = GameStats.getMaxTextureSize();
        atlasPackages = new HashObjectMap();
        try {
            clipSprite = new Sprite();
            clipReady = false;
        } catch (Exception e) {
            Logger.error("Bitmap->initStatics: clipSprite", e);
        }
        try {
            // Goes through the String constructor with wrap 2 and 2, so clamping applies on both
            // axes.
            pixelBitmap = new Bitmap2("donotdelete/pixel.png");
        } catch (Exception e2) {
            Logger.error("Bitmap->initStatics: pixelBitmap", e2);
        }
        try {
            font = new SpriteFont("/donotdelete/font");
            GameManager.prefs = font;
        } catch (Exception e3) {
            Logger.error("Bitmap->initStatics: font", e3);
        }
        try {
            defaultCorner = new Bitmap2("/extensionRequiredAssets/selectionCorner.png");
        } catch (Exception e4) {
            Logger.error("Bitmap->initStatics: defaultSelectionCorner", e4);
        }
    }

    /**
     * Static bridge so the anonymous Runnable in setFilter can reach the instance filter mapping.
     */
    public static Texture.TextureFilter filterOf(Bitmap2 bitmap2, int filter) {
        return bitmap2.filterFromIndex(filter);
    }

    /**
     * Gives 0 when no sprite exists yet; otherwise the sprite value truncated to an int.
     */
    public int getHeight() {
        if (sprite == null) {
            return 0;
        }
        return (int) sprite.s();
    }

    public int getWidth() {
        if (sprite == null) {
            return 0;
        }
        return (int) sprite.z();
    }

    /**
     * Bare instance with no texture or sprite, still tracked and numbered. copyWithOffset fills it
     * in afterwards.
     */
    public Bitmap2() {
        id = instanceCount++;
        GameObject2.trackBitmap(this);
    }

    /**
     * Loads the image with both wrap modes set to 2, which setWrap maps to ClampToEdge.
     */
    public Bitmap2(String file) {
        this(file, 2, 2);
    }

    /**
     * Resolves the path, then takes the image from an atlas region if one matches and loads the
     * file otherwise. wrapS and wrapT follow setWrap: 1 means Repeat, any other value ClampToEdge.
     * The id is assigned only at the end, after loading has finished.
     */
    public Bitmap2(String path, final int wrapS, final int wrapT) {
        GameObject2.trackBitmap(this);
        TextureAtlas.AtlasRegion r;
        String str = path.substring(0);
        // Tries three keys in order: the path as given, the path plus ".png", and, for a ".tex"
        // path, the same name with ".png". For example "ui/button" not in the map but with
        // "ui/button.png" mapped is rewritten to the mapped value.
        if (packageMap != null) {
            if (packageMap.containsKey(str)) {
                str = (String) packageMap.get(str);
                Logger.info("/*-/*-/*-/-" + path + " found on location " + str + ".tex");
            } else if (packageMap.containsKey(str + ".png")) {
                str = (String) packageMap.get(str + ".png");
            } else if (str.endsWith(".tex")) {
                str = (String) packageMap.get(str.replace(".tex", "") + ".png");
            }
        }
        // A failed ".tex" lookup leaves str null, and the original path is then kept.
        if (str != null) {
            path = str;
        }
        if (!path.endsWith(".png") && !path.endsWith(".tex")) {
            path = path + ".png";
        }
        if (!path.endsWith(".png") && !path.endsWith(".tex")) {
            path = path + ".png";
        }
        // Every "Content/" occurrence is removed, so "Content/ui/a.png" becomes "ui/a.png".
        if (path.startsWith("Content/")) {
            path = path.replace("Content/", "");
        }
        // Atlas region names and asset handles are relative, so "/donotdelete/pixel.png" becomes
        // "donotdelete/pixel.png".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Logger.log("Loading Bitmap..." + path, Logger.defaultLevel);
        this.name = path;
        path.replace('/', '\\');
        // sprite is still null in a fresh instance, so the choice rests on whether findRegion
        // locates the path in a loaded package.
        if (sprite != null || (r = findRegion(path)) == null) {
            // The GL texture can be built right here, and filter 2 gives Linear, or
            // MipMapLinearNearest when mipmaps is on.
            if (GameStats.isSingleThreaded() || Thread.currentThread().getId() == GameManager.threadId) {
                FileHandle fh = AssetBundleManager.resolveHandle(path);
                texture = new Texture(fh);
                sprite = new Sprite(texture, 0, 0, texture.N(), texture.d0());
                setFilter(2, 2);
                setWrap(wrapS, wrapT);
            } else {
                // Decode the image here, create the GL texture on the main thread and wait for it.
                busy = false;
                TextureData t;
                try {
                    // Reading the image data happens on the calling thread; a failure leaves
                    // textureData null, and the posted task then creates nothing.
                    t = TextureData.Factory.loadFromFile(AssetBundleManager.resolveHandle(path), false);
                    if (!t.c()) {
                        t.b();
                    }
                } catch (Exception e) {
                    t = null;
                }
                final TextureData textureData = t;
                // Only the Texture construction, sprite creation, filter and wrap run on the main
                // thread. The caller blocks below until the task ends.
                GameManager.postToMainThread(new Runnable() {
                    public boolean started = true;

                    @Override
                    public void run() {
                        try {
                            if (textureData != null) {
                                texture = new Texture(textureData);
                                sprite = new Sprite(Bitmap2.this.texture, 0, 0, Bitmap2.this.texture.N(), Bitmap2.this.texture.d0());
                                Bitmap2.this.setFilter(2, 2);
                                Bitmap2.this.setWrap(wrapS, wrapT);
                            }
                        } catch (Exception ex) {
                        } finally {
                            // Set in finally so the waiting thread is released even when texture
                            // creation throws.
                            busy = true;
                        }
                    }
                });
                // Polls every millisecond until the posted task has run.
                while (!busy) {
                    GameStats.sleep(1);
                }
            }
        } else {
            // A packaged image shares the package texture, and the sprite covers just its region.
            sprite = new Sprite(r);
            texture = r.getTexture();
            ready = true;
        }
        sprite.a(false, true);
        // Numbered here, after loading, unlike the no-argument constructor, which numbers first.
        id = instanceCount++;
    }

    /**
     * Wraps an existing texture with a sprite over the whole of it, and rejects null with a
     * checked exception before anything else is set.
     */
    public Bitmap2(Texture t) throws Exception {
        GameObject2.trackBitmap(this);
        if (t == null) {
            throw new Exception("texture2d null");
        }
        texture = t;
        sprite = new Sprite(texture, 0, 0, texture.N(), texture.d0());
        sprite.a(false, true);
        id = instanceCount++;
    }

    /**
     * Converts 0–255 channels to the 0–1 range glClearColor takes, so a channel value of 128
     * becomes about 0.502.
     */
    public static void clearScreen(Color2 color) {
        Gdx.g.glClearColor(((float) color.red) / 255.0f, ((float) color.green) / 255.0f, ((float) color.blue) / 255.0f, ((float) color.alpha) / 255.0f);
    }

    public static Bitmap2 defaultCorner;

    /**
     * A non-null overlay replaces defaultCorner as the corner image in drawSelection.
     */
    public static void setOverlay(Bitmap2 bitmap2) {
        overlayBitmap = bitmap2;
    }

    /**
     * One Color reused by every drawSprite call, so each draw overwrites it.
     */
    public static Color tintColor;
    /**
     * Scratch vertex array shared by all polygon draws. With 5 floats per vertex it holds at most
     * 100 vertices.
     */
    public static float[] vertexBuffer = new float[500];

    /**
     * Copies the vertices into vertexBuffer with the offset, color and texture mapping applied,
     * then issues one indexed draw of b's texture. The sine and cosine of originY in degrees,
     * together with scaleX and scaleY, transform each vertex about (x, y). originY is therefore
     * the angle in degrees, and drawRotatedPolygon passes its rotation there.
     */
    public static void drawVertices(PolygonSpriteBatch spriteBatch, float[] vertices, float x, float y, float originX, float originY, float scaleX, float scaleY, short[] indices, Bitmap2 b, int ir, int ig, int ib, int i1) {
        // Each input u becomes u * scaleUVX + uvx, and v likewise. For example, uvx 0.25 with
        // scaleUVX 0.5 turns u 0.5 into 0.5.
        float uvx = b.sprite.g();
        float uvy = b.sprite.j();
        float scaleUVX = b.sprite.h() - uvx;
        float scaleUVY = b.sprite.i() - uvy;
        // Computed once per call, not once per vertex.
        float so = MathUtil.sinDeg(originY);
        float co = MathUtil.cosDeg(originY);
        float sx, sy;
        float c;
        // Vertices are laid out as x, y, packed color, u, v.
        if (ir == 255 && ig == 255 && ib == 255 && i1 == 255) {
            for (int i = 0; i < vertices.length; i += 5) {
                vertexBuffer[i] = vertices[i] + x;
                vertexBuffer[i + 1] = vertices[i + 1] + y;
                vertexBuffer[i + 2] = vertices[i + 2];
                vertexBuffer[i + 3] = (vertices[i + 3] * scaleUVX) + uvx;
                vertexBuffer[i + 4] = (vertices[i + 4] * scaleUVY) + uvy;
                // The transform is skipped when the angle is 0 and both scales are 1, leaving the
                // plain translated position.
                if (originY != 0 || scaleX != 1f || scaleY != 1f) {
                    sx = vertexBuffer[i];
                    sy = vertexBuffer[i + 1];
                    vertexBuffer[i] = MathUtil.rotateXWithSinCos(x, y, sx, sy, so, co, scaleX, scaleY);
                    vertexBuffer[i + 1] = MathUtil.rotateYWithSinCos(x, y, sx, sy, so, co, scaleX, scaleY);
                }
            }
        } else {
            // With any tint below 255, this one value replaces the color slot of every vertex.
            // With full white, the color from the input array is kept.
            c = Color.m(ir, ig, ib, i1);
            for (int i = 0; i < vertices.length; i += 5) {
                vertexBuffer[i] = vertices[i] + x;
                vertexBuffer[i + 1] = vertices[i + 1] + y;
                vertexBuffer[i + 2] = c;
                vertexBuffer[i + 3] = (vertices[i + 3] * scaleUVX) + uvx;
                vertexBuffer[i + 4] = (vertices[i + 4] * scaleUVY) + uvy;
                if (originY != 0 || scaleX != 1f || scaleY != 1f) {
                    sx = vertexBuffer[i];
                    sy = vertexBuffer[i + 1];
                    vertexBuffer[i] = MathUtil.rotateXWithSinCos(x, y, sx, sy, so, co, scaleX, scaleY);
                    vertexBuffer[i + 1] = MathUtil.rotateYWithSinCos(x, y, sx, sy, so, co, scaleX, scaleY);
                }
            }
        }
        // Only the first vertices.length floats are drawn, so stale data later in the shared
        // buffer is ignored.
        spriteBatch.draw(b.texture, vertexBuffer, 0, vertices.length, indices, 0, indices.length);
    }

    /**
     * Whole-sprite draw with no tint, origin or rotation, and one uniform scale.
     */
    public static void drawAt(PolygonSpriteBatch spriteBatch, Bitmap2 bitmap2, float x, float y, float scale) {
        drawSprite(spriteBatch, bitmap2, x, y, -1f, -1f, -1f, -1f, 255, 255, 255, 255, 0f, 0f, 0f, scale, scale);
    }

    public static void drawTransformed(PolygonSpriteBatch batch, Bitmap2 bitmap2, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY) {
        drawSprite(batch, bitmap2, x, y, -1f, -1f, -1f, -1f, 255, 255, 255, 255, originX, originY, rotation, scaleX, scaleY);
    }

    public static void drawColored(PolygonSpriteBatch batch, Bitmap2 bitmap2, float x, float y, float originX, float originY, float rotation, float scaleX, float scaleY, int ir, int ig, int ib, int i1) {
        // Position is truncated to whole units before drawing, unlike drawTransformed.
        drawSprite(batch, bitmap2, (int) x, (int) y, -1f, -1f, -1f, -1f, ir, ig, ib, i1, originX, originY, rotation, scaleX, scaleY);
    }

    /**
     * Draws a pie-slice reveal of the bitmap: a fan from the centre covering angle degrees,
     * counter-clockwise from the right edge. Each range of 90 degrees adds one fixed corner
     * vertex, and the last vertex in each array is the moving edge point. Any angle up to 90,
     * negative ones included, takes the first branch.
     */
    public static void drawRotatedPolygon(PolygonSpriteBatch spriteBatch, Bitmap2 bitmap2, float x, float y, float angle, float rotation, float scaleX, float scaleY, int ir, int ig, int ib, int i1) {
        if (bitmap2 != null && bitmap2.sprite != null) {
            float[] vertices = null;
            int halfWidth = bitmap2.getWidth() / 2;
            // Negative, so at sinDeg(angle) > 0 the moving point sits at negative y, matching the
            // v values below it.
            int halfHeight = -bitmap2.getHeight() / 2;
            short[] indices = null;
            float whiteColor = Color.l(1f, 1f, 1f, 1f);
            // The visible slice grows by one corner vertex per quarter turn.
            if (angle <= 90) {
                // Example, a 64x32 bitmap at 45 degrees: halfWidth 32, halfHeight -16. The moving
                // vertex is (22.63, -11.31) with uv (0.854, 0.146), and the triangles are
                // centre–right–moving and moving–right–corner.
                vertices = new float[]{0, 0, whiteColor, 0.5f, 0.5f,
                        halfWidth, 0, whiteColor, 1, 0.5f,
                        halfWidth, halfHeight, whiteColor, 1, 0,
                        halfWidth * MathUtil.cosDeg(angle),
                        halfHeight * MathUtil.sinDeg(angle),
                        whiteColor, (0.5f) + (MathUtil.cosDeg(angle) / 2), (0.5f) - (MathUtil.sinDeg(angle) / 2)
                };
                indices = new short[]{0, 1, 3,
                        3, 1, 2
                };
            } else if (angle <= 180) {
                vertices = new float[]{0, 0, whiteColor, 0.5f, 0.5f,
                        halfWidth, 0, whiteColor, 1, 0.5f,
                        halfWidth, halfHeight, whiteColor, 1, 0,
                        -bitmap2.getWidth() / 2, halfHeight, whiteColor, 0, 0,
                        halfWidth * MathUtil.cosDeg(angle), halfHeight * MathUtil.sinDeg(angle),
                        whiteColor,
                        (0.5f) + (MathUtil.cosDeg(angle) / 2), (0.5f) - (MathUtil.sinDeg(angle) / 2)
                };
                indices = new short[]{4, 0, 1,
                        4, 1, 2,
                        3, 4, 2
                };
            } else if (angle <= 270) {
                vertices = new float[]{0, 0, whiteColor, 0.5f, 0.5f,
                        halfWidth, 0, whiteColor, 1, 0.5f,
                        halfWidth, halfHeight, whiteColor, 1, 0,
                        -bitmap2.getWidth() / 2, halfHeight, whiteColor, 0, 0,
                        -bitmap2.getWidth() / 2, bitmap2.getHeight() / 2, whiteColor, 0, 1,
                        halfWidth * MathUtil.cosDeg(angle), halfHeight * MathUtil.sinDeg(angle),
                        whiteColor,
                        (0.5f) + (MathUtil.cosDeg(angle) / 2), (0.5f) - (MathUtil.sinDeg(angle) / 2)
                };
                indices = new short[]{3, 0, 1,
                        3, 1, 2,
                        3, 5, 0,
                        3, 4, 5
                };
            } else if (angle <= 360) {
                vertices = new float[]{0, 0, whiteColor, 0.5f, 0.5f,
                        halfWidth, 0, whiteColor, 1, 0.5f,
                        halfWidth, halfHeight, whiteColor, 1, 0,
                        -bitmap2.getWidth() / 2, halfHeight, whiteColor, 0, 0,
                        -bitmap2.getWidth() / 2, bitmap2.getHeight() / 2, whiteColor, 0, 1,
                        halfWidth, bitmap2.getHeight() / 2, whiteColor, 1, 1,
                        halfWidth * MathUtil.cosDeg(angle), halfHeight * MathUtil.sinDeg(angle),
                        whiteColor,
                        (0.5f) + (MathUtil.cosDeg(angle) / 2), (0.5f) - (MathUtil.sinDeg(angle) / 2)
                };
                indices = new short[]{3, 0, 1,
                        3, 1, 2,
                        3, 4, 0,
                        0, 4, 6,
                        6, 4, 5
                };
            }
            // Offsets by half the size so the fan centre lands on the bitmap centre. rotation goes
            // into the slot drawVertices reads as the angle.
            drawPolygon(spriteBatch, vertices, x + halfWidth, y + (int) (bitmap2.getHeight() / 2), 0, rotation, scaleX, scaleY, indices, bitmap2, ir, ig, ib, i1);
        }
    }

    /**
     * Central sprite draw. A source rectangle of all -1 draws b.sprite itself; any other rectangle
     * goes through the shared clipSprite. Channels are 0–255 and divided by 255 into tintColor.
     * Calls with a null bitmap or a bitmap without a sprite draw nothing.
     */
    public static void drawSprite(PolygonSpriteBatch spriteBatch, Bitmap2 b, float left, float top, float x, float y, float w, float h, int ir, int ig, int ib, int i1, float originX, float originY, float rotation, float scaleX, float scaleY) {
        if (b != null) {
            Sprite sr = b.sprite;
            if (sr != null) {
                // The incoming angle is negated, so callers pass angles in the opposite sense to
                // the sprite's own.
                rotation = -rotation;
                tintColor.a = ((float) ir) / 255.0f;
                tintColor.b = ((float) ig) / 255.0f;
                tintColor.c = ((float) ib) / 255.0f;
                tintColor.d = ((float) i1) / 255.0f;
                // A source rectangle of all -1 draws the whole sprite; otherwise a clipped copy is drawn.
                if (x == -1.0f && y == -1.0f && w == -1.0f && h == -1.0f) {
                    sr.setColor(tintColor);
                    sr.J(left, top);
                    // Origin, rotation and scale are written only when they differ from the
                    // sprite's current values, since the same sprite is reused from draw to draw.
                    if (b.sprite.t() != originX || b.sprite.u() != originY) {
                        b.sprite.I(originX, originY);
                    }
                    if (b.sprite.v() != rotation) {
                        b.sprite.K(rotation);
                    }
                    // Scale is rewritten whenever b.scale is not 1, so b.scale 2 with scaleX 3
                    // gives 6.
                    if (!(b.sprite.w() == scaleX && b.sprite.x() == scaleY) || b.scale != 1.0f) {
                        b.sprite.L(b.scale * scaleX, b.scale * scaleY);
                    }
                    b.sprite.draw(spriteBatch);
                    return;
                }
                // The flip flags are saved and cleared so the clip region can be computed from an
                // unflipped sprite, then restored on b.sprite once the clip sprite is set up.
                boolean flipX = sr.k();
                boolean flipY = b.sprite.l();
                b.sprite.H(false, false);

                // The region starts at x and y shifted by values read from b.sprite, and it is w
                // by h in size.
                clipSprite.q(b.texture);
                int nx = (int) (x + b.sprite.d());
                clipSprite.setRegion(nx, (int) (y + b.sprite.e()), (int) w, (int) h);
                // w and h reach the region as given, but the following size call gets their
                // absolute values.
                clipSprite.M(Math.abs(w), Math.abs(h));
                clipSprite.a(false, true);
                b.sprite.H(flipX, flipY);
                clipSprite.setColor(tintColor);
                clipSprite.J(left, top);
                if (clipSprite.t() != originX || clipSprite.u() != originY) {
                    clipSprite.I(originX, originY);
                }
                if (clipSprite.v() != rotation) {
                    clipSprite.K(rotation);
                }
                if (!(clipSprite.w() == scaleX && clipSprite.x() == scaleY) || b.scale != 1.0f) {
                    clipSprite.L(b.scale * scaleX, b.scale * scaleY);
                }
                clipSprite.draw(spriteBatch);
            }
        }
    }

    /**
     * Draws a segment by rotating pixelBitmap about its corner and stretching it. The x scale is
     * the segment length and the y scale is lineWidth.
     */
    public static void drawLine(PolygonSpriteBatch spriteBatch, float sx, float sy, float dx, float dy, int lineWidth, int ir, int ig, int ib, int i1) {
        // Example from (0,0) to (3,4): angle 53.13 degrees and length 5. The -rotation passed here
        // is negated again inside drawSprite.
        float rotation = (float) ((Math.atan2((double) (dy - sy), (double) (dx - sx)) * 180.0d) / 3.141592653589793d);
        drawSprite(spriteBatch, pixelBitmap, (int) sx, (int) sy, -1.0f, -1.0f, -1.0f, -1.0f, ir, ig, ib, i1, 0.0f, 0.0f, -rotation, (float) Math.sqrt(Math.pow((double) (dx - sx), 2.0d) + Math.pow((double) (dy - sy), 2.0d)), (float) lineWidth);
    }

    public static void drawPoint(PolygonSpriteBatch spriteBatch, float vx, float vy) {
        drawPixelRect(spriteBatch, (int) vx, (int) vy, 5, 5, 255, 0, 0, 255);
    }

    /**
     * Draws a closed outline through vertexCount points stored as x,y pairs, each offset by (x,
     * y). A count of 0 draws nothing.
     */
    public static void drawPolyline(PolygonSpriteBatch spriteBatch, float[] vertices, int lineWidth, int vertexCount, int ir, int ig, int ib, int i1, float x, float y) {
        if (vertexCount > 0) {
            for (int i = 0; i < (vertexCount * 2) - 2; i += 2) {
                drawLine(spriteBatch, vertices[i] + x, vertices[i + 1] + y, vertices[i + 2] + x, vertices[i + 3] + y, lineWidth, ir, ig, ib, i1);
            }
            // Closing edge from the last point back to the first. With three points the loop draws
            // 0→1 and 1→2, and this line draws 2→0. A single point gives one zero-length line.
            drawLine(spriteBatch, vertices[(vertexCount * 2) - 2] + x, vertices[(vertexCount * 2) - 1] + y, vertices[0] + x, vertices[1] + y, lineWidth, ir, ig, ib, i1);
        }
    }

    /**
     * Draws the same corner image four times around a box centred at (x, y), mirroring it with
     * scales of ±1 so each copy faces its own corner.
     */
    public static void drawSelection(PolygonSpriteBatch batch, float x, float y, float width, float height) {
        Bitmap2 sel = defaultCorner;
        if (overlayBitmap != null) {
            sel = overlayBitmap;
        }
        IapState screen = GameManager.currentScreen;
        // Nothing is drawn when the current screen hides selections or no corner image is
        // available.
        if ((screen == null || !screen.isSelectionHidden()) && sel != null) {
            if (sel.sprite != null) {
                // Example: x 100, width 40 and a 16-wide corner give left 72 and right 112. The
                // integer division halves the corner size before subtracting.
                float left = x - (width / 2.0f) - (sel.getWidth() / 2);
                float right = x + (width / 2.0f) - (sel.getWidth() / 2);
                float top = y - (height / 2.0f) - (sel.getHeight() / 2);
                float bottom = y + (height / 2.0f) - (sel.getHeight() / 2);
                // One corner image, mirrored into each of the four corners.
                drawSprite(batch, sel, left, top, -1.0f, -1.0f, -1.0f, -1.0f, 255, 255, 255, 255, sel.getWidth() / 2, sel.getHeight() / 2, 0, 1, 1);
                drawSprite(batch, sel, left, bottom, -1.0f, -1.0f, -1.0f, -1.0f, 255, 255, 255, 255, sel.getWidth() / 2, sel.getHeight() / 2, 0, 1, -1);
                drawSprite(batch, sel, right, top, -1.0f, -1.0f, -1.0f, -1.0f, 255, 255, 255, 255, sel.getWidth() / 2, sel.getHeight() / 2, 0, -1, 1);
                drawSprite(batch, sel, right, bottom, -1.0f, -1.0f, -1.0f, -1.0f, 255, 255, 255, 255, sel.getWidth() / 2, sel.getHeight() / 2, 0, -1, -1);
            }
        }
    }

    public static void drawDebugText(PolygonSpriteBatch spriteBatch, String text, float x, float y) {
        drawFontDebug(spriteBatch, text, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static void drawFont(PolygonSpriteBatch polygonSpriteBatch, String text, float x, float y, int ir, int ig, int ib, int i1, float scale) {
        font.drawColored(text, polygonSpriteBatch, x, y, ir, ig, ib, i1, scale);
    }

    public static void drawFontWrapped(PolygonSpriteBatch polygonSpriteBatch, String str, float x, float y, int ir, int ig, int ib, int i1, float wrapWidth, float v, float v1, float maxRotPerCharacter) {
        font.drawRotatedSprites(str, polygonSpriteBatch, x, y, ir, ig, ib, i1, wrapWidth, v, v1, maxRotPerCharacter);
    }

    public static void drawFontDebug(PolygonSpriteBatch spriteBatch, String text, int x, int y, int ir, int ig, int ib, int i1) {
        font.drawAtInts(text, spriteBatch, x, y, ir, ig, ib, i1);
    }

    /**
     * Centres the text on (x, y) after subtracting the camera position, and always draws it red.
     * Example: text 50 wide at scale 2 gives tw 100, so the text starts 50 left of x.
     */
    public static void drawTextCentered(PolygonSpriteBatch spriteBatch, String text, float x, float y, Camera2 camera2, float scale) {
        int tw = (int) (font.getWidth(text) * scale);
        int th = (int) (((float) font.getLineHeight()) * scale);
        drawFont(spriteBatch, text, (int) x - camera2.x - (tw / 2), (int) y - camera2.y - (th / 2), 255, 0, 0, 255, scale);
    }

    /**
     * Right-aligns the text at x by shifting left by its scaled width.
     */
    public static void drawTextRight(PolygonSpriteBatch spriteBatch, String text, float x, float y, float scale) {
        float widthLeft = scale * ((float) font.getWidth(text));
        font.getLineHeight();
        font.draw(spriteBatch, text, x - widthLeft, y, scale);
    }

    public static void drawTextRightColor(PolygonSpriteBatch spriteBatch, String text, float x, float y, float scale, int r, int g, int b, int a) {
        float widthLeft = scale * ((float) font.getWidth(text));
        font.getLineHeight();
        font.drawTinted(spriteBatch, text, x - widthLeft, y, scale, r, g, b, a);
    }

    public static void drawPolygon(PolygonSpriteBatch spriteBatch, float[] vertices, float x, float y, float originX, float originY, float scaleX, float scaleY, short[] indices, Bitmap2 b, int ir, int ig, int ib, int i1) {
        drawVertices(spriteBatch, vertices, x, y, originX, originY, scaleX, scaleY, indices, b, ir, ig, ib, i1);
    }

    public static int fontHeight() {
        return font.getLineHeight();
    }

    public static int textWidth(String text) {
        return font.getWidth(text);
    }

    /**
     * Fills a solid width by height rectangle with pixelBitmap, identical to drawPixelRect apart
     * from the float-to-int position cast.
     */
    public static void drawOutline(PolygonSpriteBatch spriteBatch, float x, float y, float width, float height, int ir, int ig, int ib, int i1) {
        drawSprite(spriteBatch, pixelBitmap, (int) x, (int) y, -1f, -1f, -1f, -1f, ir, ig, ib, i1, 0f, 0f, 0f, width, height);
    }

    public static void drawPixelRect(PolygonSpriteBatch spriteBatch, int x, int y, int width, int height, int ir, int ig, int ib, int i1) {
        drawSprite(spriteBatch, pixelBitmap, x, y, -1f, -1f, -1f, -1f, ir, ig, ib, i1, 0f, 0f, 0f, width, height);
    }

    /**
     * Builds a bitmap over a sub-rectangle of b's texture, columns by rows in size. Its origin is
     * offset from b's sprite by (offsetCol, offsetRow), less b's height on the row axis.
     */
    public static Bitmap2 copyWithOffset(Bitmap2 b, int offsetCol, int offsetRow, int columns, int rows) {
        final Bitmap2 b2 = new Bitmap2();
        b2.name = b.name;
        b2.texture = b.texture;
        // Both bitmaps hold the same Texture object, so disposing either one affects the other.
        b2.sprite = new Sprite(b2.texture, b.sprite.d() + offsetCol, b.sprite.e() - b.getHeight() + offsetRow, columns, rows);
        b2.sprite.a(false, true);
        return b2;
    }

    /**
     * Loads a TextureAtlas with loads serialised through atlasBusy. A doubled slash in the path is
     * collapsed first. If the atlas's own page image is found inside a loaded package, every
     * region is moved onto that package's texture.
     */
    public static TextureAtlas loadAtlas(String path) {
        String atlasPath = path;
        if (path.contains("//")) {
            atlasPath = path.replace("//", "/");
        }
        long time = System.currentTimeMillis();
        Logger.info("loadTextuerAtlas: " + path);
        // Polls every 2 ms while another load holds the flag, then claims it.
        while (atlasBusy) {
            GameStats.sleep(2);
        }
        atlasBusy = true;
        final TextureAtlas atl;
        try {
            atl = createAtlas(atlasPath);
        } catch (RuntimeException e) {
            atlasBusy = false;
            throw e;
        }
        // If the atlas page itself is packed inside a loaded package, remap its regions onto that package.
        if (hasRegion(atlasPath.replace(".atlas", ".png"))) {
            final TextureRegion tr = findRegion(atlasPath.replace(".atlas", ".png"));
            Array<TextureAtlas.AtlasRegion> atlasArray = atl.getRegions();
            String[] ps = atlasPath.split("/");
            ps[ps.length - 2].replace("_skeleton", "");
            // Each region's position is shifted by the package region's position, and its size is
            // rounded up.
            for (int i = 0; i < atlasArray.size; i++) {
                TextureAtlas.AtlasRegion r = (TextureAtlas.AtlasRegion) atlasArray.get(i);
                float minX = MathUtil.rotateX(0.0f, 0.0f, r.d(), r.e(), 0.0f, 1.0f, 1.0f);
                float minY = MathUtil.rotateY(0.0f, 0.0f, r.d(), r.e(), 0.0f, 1.0f, 1.0f);
                int x = (int) Math.ceil((double) (tr.d() + minX));
                int y = (int) Math.ceil((double) (tr.e() + minY));
                // Both branches yield a factor of 1.0, since min(1.0, 0.96 / 0.5 = 1.92) is 1.0,
                // so w is the ceiling of r.c().
                int w = (int) Math.ceil((r.c() > 50.0f ? 1.0d : Math.min(1.0d, 1.0f * 0.96d / 0.5d)) * ((double) (r.c() * 1.0f)));
                int h = (int) Math.ceil((r.b() > 50.0f ? 1.0d : Math.min(1.0d, 1.0f * 0.96d / 0.5d)) * ((double) (r.b() * 1.0f)));
                // After this the region samples the package texture rather than the atlas's own
                // page.
                r.q(tr.getTexture());
                r.setRegion(x, y, w, h);
            }
            atlasBusy = false;
            return atl;
        }
        // Load time is logged only for atlases that were not remapped.
        Logger.info("ATLAS " + atlasPath + ":" + (System.currentTimeMillis() - time));
        atlasBusy = false;
        return atl;
    }

    public static HashObjectMap atlasPackages;

    /**
     * Reports whether any loaded package contains the image, using the same name matching as
     * findRegion.
     */
    public static boolean hasRegion(String bitmapPath) {
        String fileName = bitmapPath.replace('\\', '/');
        if (atlasPackages == null) {
            return false;
        }
        fileName = fileName.replace(".png", "");
        Object[] keys = atlasPackages.keys();
        for (int i = 0; i < keys.length; i++) {
            TextureAtlas atlas = (TextureAtlas) atlasPackages.get((String) keys[i]);
            // The package key's directory prefix is removed from the image name. Key
            // "packs/ui.atlas" and image "packs/icons/star.png" give region name "icons/star". A
            // key without "/" gives an empty prefix and leaves the name unchanged.
            String packageName = fileName.replace(((String) keys[i]).substring(0, ((String) keys[i]).lastIndexOf("/") + 1), "");
            if (atlas.findRegion(packageName) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first package region matching the path, in the order keys() yields the package
     * keys, or null when there are no packages or no match.
     */
    public static TextureAtlas.AtlasRegion findRegion(String path) {
        if (atlasPackages == null) {
            return null;
        }
        String fileName = path.replace('\\', '/').replace(".png", "");
        Object[] keys = atlasPackages.keys();
        for (int i = 0; i < keys.length; i++) {
            TextureAtlas atlas = (TextureAtlas) atlasPackages.get((String) keys[i]);
            String packageName = fileName.replace(((String) keys[i]).substring(0, ((String) keys[i]).lastIndexOf("/") + 1), "");
            if (atlas.findRegion(packageName) != null) {
                Logger.log("***Found in package: Bitmap: " + fileName + ", Package:" + keys[i], Logger.defaultLevel);
                return atlas.findRegion(packageName);
            }
        }
        return null;
    }

    /**
     * Builds the atlas into the static atlas field, on the main thread either directly or by
     * posting and polling every 10 ms. loadAtlas's atlasBusy flag keeps two callers from sharing
     * this field.
     */
    public static TextureAtlas createAtlas(final String path) {
        atlas = null;
        if (GameStats.isSingleThreaded() || Thread.currentThread().getId() == GameManager.threadId) {
            atlas = new TextureAtlas(AssetBundleManager.resolveHandle(path));
        } else {
            atlasLoaded = false;
            GameManager.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap2.atlas = new TextureAtlas(AssetBundleManager.resolveHandle(path));
                    } finally {
                        // Set in finally so the caller stops waiting even when construction
                        // throws. In that case atlas stays null, and the check below reports it.
                        Bitmap2.atlasLoaded = true;
                    }
                }
            });
            while (!atlasLoaded) {
                GameStats.sleep(10);
            }
            // A null result means construction failed on the main thread; it is turned into an
            // exception here.
            if (atlas == null) {
                throw new RuntimeException("Atlas could not be created: " + path);
            }
        }
        GameObject2.trackAtlas(atlas);
        return atlas;
    }

    /**
     * Applies filterFromIndex to both filters. Off the main thread, the change is posted and the
     * caller blocks on busy until it has run.
     */
    public void setFilter(final int minFilter, final int magFilter) {
        if (GameStats.isSingleThreaded() || Thread.currentThread().getId() == GameManager.threadId) {
            this.texture.setFilter(filterFromIndex(minFilter), filterFromIndex(magFilter));
            return;
        }
        // Same busy handshake as the constructor and setWrap.
        busy = false;
        GameManager.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Bitmap2.this.texture.setFilter(Bitmap2.filterOf(Bitmap2.this, minFilter), Bitmap2.filterOf(Bitmap2.this, magFilter));
                busy = true;
            }
        });
        while (!busy) {
            GameStats.sleep(1);
        }
    }

    /**
     * Index 1 selects nearest filtering and any other value linear. With mipmaps on, 1 gives
     * MipMapNearestNearest and others MipMapLinearNearest; for example index 2 without mipmaps
     * gives Linear.
     */
    public final Texture.TextureFilter filterFromIndex(int filter) {
        if (mipmaps) {
            if (filter == 1) {
                return Texture.TextureFilter.MipMapNearestNearest;
            }
            return Texture.TextureFilter.MipMapLinearNearest;
        } else if (filter == 1) {
            return Texture.TextureFilter.Nearest;
        } else {
            return Texture.TextureFilter.Linear;
        }
    }

    /**
     * 1 selects Repeat and any other value ClampToEdge on each axis. Off the main thread, the
     * change is posted and the caller waits on busy.
     */
    public void setWrap(final int wrapS, final int wrapT) {
        if (GameStats.isSingleThreaded() || Thread.currentThread().getId() == GameManager.threadId) {
            this.texture.setWrap(wrapS == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapT == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
            return;
        }
        busy = false;
        GameManager.postToMainThread(new Runnable() {
            @Override
            public void run() {
                Bitmap2.this.texture.setWrap(wrapS == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge, wrapT == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                busy = true;
            }
        });
        while (!busy) {
            GameStats.sleep(1);
        }
    }

    /**
     * Acts once per instance that has a texture. On the main thread it runs right away and logs
     * any exception it hits. Elsewhere it is posted, and the caller polls every millisecond until
     * disposed becomes true.
     */
    public void dispose() {
        if (this.texture != null && !this.disposed) {
            if (GameStats.isSingleThreaded() || Thread.currentThread().getId() == GameManager.threadId) {
                try {
                    this.texture.a();
                } catch (Exception e) {
                    Logger.info("Already disposed");
                }
                this.disposed = true;
                return;
            }
            this.disposed = false;
            GameManager.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap2.this.texture.a();
                    } catch (Exception e) {
                        Logger.info("Already disposed");
                    }
                    disposed = true;
                }
            });
            while (!this.disposed) {
                GameStats.sleep(1);
            }
        }
    }

    /**
     * Appends the resolved path stored in name, which is empty for bitmaps built from a Texture.
     */
    @Override
    public String toString() {
        return super.toString() + " : " + this.name;
    }
}
