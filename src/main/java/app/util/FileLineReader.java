/*
 * Reads text lines from a file resolved by AssetBundleManager through a BufferedReader, built
 * either with a named encoding or without one.
 */
package app.util;

import app.bundles.AssetBundleManager;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * LineSource implementation that reads lines from a file handled by AssetBundleManager.
 */
public class FileLineReader extends LineSource {

    public boolean closed = false;
    public BufferedReader reader;

    public FileLineReader(String fileName, String encoding) {
        // When checkFileExists returns true, construction ends here and reader stays null.
        if (AssetBundleManager.checkFileExists(fileName)) return;

        reader = new BufferedReader(AssetBundleManager.resolveHandle(fileName).D(encoding));
    }

    public FileLineReader(String fileName) {
        if (AssetBundleManager.checkFileExists(fileName)) return;

        reader = new BufferedReader(AssetBundleManager.resolveHandle(fileName).C());
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public String readLine() throws IOException {
        String line = reader.readLine();
        // A null at end of stream passes through unchanged. Otherwise the line terminator that
        // BufferedReader strips is put back as a newline, so abc becomes abc plus a newline, even
        // for a last line that had none.
        return line == null ? line : line + "\n";
    }
}
