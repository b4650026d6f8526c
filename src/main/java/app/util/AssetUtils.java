package app.util;

import app.bundles.AssetBundleManager;
import app.debug.DebugManager;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {


    /**
     * One leading slash is stripped so the bundle sees a relative path.
     */
    public static boolean exists(String id) {

        if (id.startsWith("/"))
            id = id.substring(1);


        return AssetBundleManager.resolveHandle(id).exists();
    }


    /**
     * Read a text resource from game data file. Returns string holding
     * information of the resource.
     *
     * @param name A file path
     * @return The contents of the resource file as a string, or null if
     * AssetBundleManager.checkFileExists returns true for the name.
     */
    public static String readText(String name) throws IOException {

        if (name.startsWith("/"))
            name = name.substring(1);


        if (AssetBundleManager.checkFileExists(name))
            return null;

        FileHandle fileHandle = AssetBundleManager.resolveHandle(name);
        DebugManager.log("Loading..." + name, (short) 64);

        ByteArrayOutputStream res = new ByteArrayOutputStream();

        try (InputStream is = fileHandle.read()) {
            byte[] data;
            while ((data = readChunk(is)) != null) {
                res.write(data, 0, data.length);
            }
        }

        return new String(res.toByteArray());
    }

    /**
     * Reads at most 1000 bytes per call.
     */
    public static byte[] readChunk(InputStream is) throws IOException {
        byte[] bytes = new byte[1000];
        int readBytes = is.read(bytes, 0, bytes.length);

        // A read of 0 bytes is treated like end of stream, which ends readText.
        if (readBytes == 0 || readBytes == -1) return null;

        // Trimmed to the bytes actually read. A 350-byte read returns a 350-byte array.
        byte[] excatByte = new byte[readBytes];

        System.arraycopy(bytes, 0, excatByte, 0, readBytes);

        return excatByte;
    }


}
