/*
 * Reads bundled asset files by name through the asset bundle manager, after dropping one leading
 * slash so names with and without it resolve alike; readText pulls a whole file into memory
 * through readChunk.
 */
package com.taltavik.platform;

import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadResources {

    public static boolean exists(String name) {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        FileHandle file = AssetsBundleManager.getFileHandle(name);
        return file.exists();
    }

    public static String readText(String name) throws IOException {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        // A name the bundle manager reports missing yields null rather than an exception, so
        // callers must null-check.
        if (AssetsBundleManager.isMissing(name)){
            return null;
        }

        ByteArrayOutputStream s = new ByteArrayOutputStream();
        FileHandle file = AssetsBundleManager.getFileHandle(name);
        Debug.logLevel("Loading..." + name, (short) 64);
        try (InputStream in = file.read()) {
            byte[] chunk;
            while ((chunk = readChunk(in)) != null) {
                s.write(chunk, 0, chunk.length);
            }
        }
        // Decodes with the platform default charset.
        return new String(s.toByteArray());
    }

    public static byte[] readChunk(InputStream in) throws IOException {
        byte[] buffer = new byte[1000];
        int cnt = in.read(buffer, 0, buffer.length);
        // End of stream (-1) or a zero-byte read returns null and ends the loop in readText;
        // otherwise exactly the bytes read are copied, so a final read of 300 gives a 300-byte
        // array.
        if (cnt == 0 || cnt == -1) {
            return null;
        }
        byte[] bytes = new byte[cnt];
        System.arraycopy(buffer, 0, bytes, 0, cnt);
        return bytes;
    }
}
