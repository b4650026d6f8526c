/*
 * Implements FileStorage on top of Gdx.files, reading, writing and checking files by path.
 * readText and exists strip one leading slash first, while writeText and saveText pass the path
 * unchanged. readText logs the path, then pulls the stream through readChunk into a byte buffer
 * until readChunk returns null, and builds the string from all the bytes at the end.
 */
package app.util;

import app.utility.Logger;
import storage.FileStorage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GdxFileAccess implements FileStorage {
    /**
     * Reads at most 1000 bytes and returns a copy trimmed to the count read, e.g. 300 bytes read
     * gives a 300-byte array; a result of -1 (end of stream) or 0 returns null, which readText
     * takes as the end.
     */
    public static byte[] readChunk(InputStream inputStream) throws IOException {
        byte[] bArr = new byte[1000];
        int read = inputStream.read(bArr, 0, 1000);
        if (read == 0 || read == -1) {
            return null;
        }
        byte[] bArr2 = new byte[read];
        System.arraycopy(bArr, 0, bArr2, 0, read);
        return bArr2;
    }

    @Override // storage.FileStorage
    public void writeText(String str, String str2, boolean z) {
        Gdx.files.i(str).writeString(str2, z);
    }

    @Override // storage.FileStorage
    public String readText(String str) throws IOException {
        if (str.startsWith("/")) {
            str = str.substring(1);
        }
        FileHandle handle = Gdx.files.i(str);
        Logger.log("Loading..." + str);
        InputStream stream = handle.read();
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        while (true) {
            byte[] readChunk = readChunk(stream);
            if (readChunk != null) {
                // Chunks are collected and decoded together with the platform default charset.
                sb.write(readChunk, 0, readChunk.length);
            } else {
                return new String(sb.toByteArray());
            }
        }
    }

    @Override // storage.FileStorage
    public boolean exists(String str) {
        if (str.startsWith("/")) {
            str = str.substring(1);
        }
        return Gdx.files.i(str).j();
    }

    @Override // storage.FileStorage
    public String getPlatformName() {
        return Gdx.a.getType().name().toLowerCase();
    }

    @Override // storage.FileStorage
    public void saveText(String str, String str2) {
        Gdx.files.i(str).writeString(str2, false);
    }
}
