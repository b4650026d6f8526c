/*
 * Packs single PNG images into a PixmapPacker and turns the packed pages into a TextureAtlas,
 * either a new one (packAtlas) or an existing one that is updated (repackInto). The loaded image
 * and the generated atlas live in static fields, so all instances share them, while each instance
 * owns its packer. When a method runs on a thread other than GameApp.mainThreadId, the image load
 * and the atlas build are posted to the main thread with Gdx.app.postRunnable. The caller then
 * blocks, polling a per-thread flag in Bitmap2.threadFlags, until each step has run. The loaded
 * pixmap is disposed once it is packed.
 */
package app.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class PackedAtlas {
    public static Pixmap pixmap;
    public static TextureAtlas atlas;
    /**
     * Owned by this instance; every packed image stays in it until dispose.
     */
    public PixmapPacker packer;
    public boolean loaded = false;
    public static TextureAtlas sharedAtlas;

    /**
     * The packer stores RGBA8888 pages of size by height pixels, using the given margin and the
     * pot flag.
     */
    public PackedAtlas(int size, int height, int margin, boolean pot) {
        packer = new PixmapPacker(size, height, Pixmap.Format.RGBA8888, margin, pot);
    }

    public static PixmapPacker getPacker(PackedAtlas packedAtlas) {
        return packedAtlas.packer;
    }

    public static void loadPixmapFor(PackedAtlas packedAtlas, String str, float f) {
        packedAtlas.loadPixmap(str, f);
    }

    public static void setSharedAtlas(TextureAtlas textureAtlas) {
        sharedAtlas = textureAtlas;
    }

    /**
     * Releases only the static image and atlases; each instance's packer is left alone.
     */
    public static void disposeAll() {
        Pixmap pixmap2 = pixmap;
        if (pixmap2 != null) {
            pixmap2.dispose();
        }
        pixmap = null;
        TextureAtlas textureAtlas = atlas;
        if (textureAtlas != null) {
            textureAtlas.dispose();
        }
        atlas = null;
        try {
            if (sharedAtlas != null) {
                sharedAtlas.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sharedAtlas = null;
    }

    /**
     * Also clears the static fields, so it releases the atlas last returned by packAtlas to any
     * caller.
     */
    public void dispose() {
        PixmapPacker pixmapPacker = packer;
        if (pixmapPacker != null) {
            try {
                pixmapPacker.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        packer = null;
        TextureAtlas textureAtlas = sharedAtlas;
        if (textureAtlas != null) {
            try {
                textureAtlas.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sharedAtlas = null;
        Pixmap pixmap2 = pixmap;
        if (pixmap2 != null) {
            try {
                pixmap2.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pixmap = null;
    }

    public TextureAtlas packAtlas(final String str, final float f) {
        // The statics are cleared first so that, if no image is loaded, pixmap stays null and
        // nothing is packed.
        atlas = null;
        pixmap = null;
        sharedAtlas = null;
        // The flag is keyed by thread id, so several loading threads can wait at the same time,
        // each on its own entry.
        final long id = Thread.currentThread().getId();
        // Off the main thread the pixmap work is posted to it and awaited
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            // It is set to false before posting, so the wait below cannot end on a value left over
            // from an earlier handoff.
            Bitmap2.threadFlags.set(id, Boolean.FALSE);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PackedAtlas.loadPixmapFor(PackedAtlas.this, str, f);
                    Bitmap2.threadFlags.set(id, Boolean.TRUE);
                }
            });
            while (!(Boolean) Bitmap2.threadFlags.get(id)) {
                PlatformService.sleepThread(5);
            }
            // Removing the entry after the wait keeps the flag map from growing with each call.
            Bitmap2.threadFlags.remove(id);
        } else {
            loadPixmap(str, f);
        }
        // Packing runs on the calling thread; only the pixmap load and the atlas creation are
        // handed to the main thread.
        if (pixmap != null) this.packer.pack(str, pixmap);
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            Bitmap2.threadFlags.set(id, Boolean.FALSE);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PixmapPacker packer = PackedAtlas.getPacker(PackedAtlas.this);
                    Texture.TextureFilter no = Texture.TextureFilter.Linear;
                    // Creating textures in libGDX needs the GL thread, hence this second handoff.
                    PackedAtlas.setSharedAtlas(packer.generateTextureAtlas(no, no, false));
                    Bitmap2.threadFlags.set(id, Boolean.TRUE);
                }
            });
            while (!(Boolean) Bitmap2.threadFlags.get(id)) {
                PlatformService.sleepThread(5);
            }
            Bitmap2.threadFlags.remove(id);
        } else {
            PixmapPacker pixmapPacker = this.packer;
            Texture.TextureFilter no = Texture.TextureFilter.Linear;
            sharedAtlas = pixmapPacker.generateTextureAtlas(no, no, false);
        }
        // pack copied the image into the packer's pages, so the pixmap can be freed here.
        Pixmap pixmap2 = pixmap;
        if (pixmap2 != null) {
            pixmap2.dispose();
            pixmap = null;
        }
        return sharedAtlas;
    }

    public final void loadPixmap(String str, float f) {
        // Example: "ui/icon" becomes "ui/icon.png", while "ui/icon.png" is kept as is.
        if (!str.endsWith(".png")) {
            str = str + ".png";
        }
        // When checkFileExists reports true, no pixmap is loaded here.
        if (AssetBundleManager.instance.checkFileExists(str)) {
            return;
        }
        pixmap = new Pixmap(AssetBundleManager.instance.resolveHandle(str));
    }

    /**
     * Uses the same two handoffs as packAtlas, but adds the new image to textureAtlas in place
     * through updateTextureAtlas and returns that same atlas; the static fields are not reset
     * first.
     */
    public TextureAtlas repackInto(final String str, final TextureAtlas textureAtlas, final float f) {
        final long id = Thread.currentThread().getId();
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            Bitmap2.threadFlags.set(id, Boolean.FALSE);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PackedAtlas.loadPixmapFor(PackedAtlas.this, str, f);
                    Bitmap2.threadFlags.set(id, Boolean.TRUE);
                }
            });
            while (!(Boolean) Bitmap2.threadFlags.get(id)) {
                PlatformService.sleepThread(5);
            }
            Bitmap2.threadFlags.remove(id);
        } else {
            loadPixmap(str, f);
        }
        if (pixmap != null) this.packer.pack(str, pixmap);
        if (Thread.currentThread().getId() != GameApp.mainThreadId) {
            Bitmap2.threadFlags.set(id, Boolean.FALSE);
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PackedAtlas.getPacker(PackedAtlas.this).updateTextureAtlas(textureAtlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
                    Bitmap2.threadFlags.set(id, Boolean.TRUE);
                }
            });
            while (!(Boolean) Bitmap2.threadFlags.get(id)) {
                PlatformService.sleepThread(5);
            }
            Bitmap2.threadFlags.remove(id);
        } else {
            this.packer.updateTextureAtlas(textureAtlas, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear, false);
        }
        Pixmap pixmap2 = pixmap;
        if (pixmap2 != null) {
            pixmap2.dispose();
        }
        pixmap = null;
        return textureAtlas;
    }
}
