package com.taltavik.platform;

import java.io.IOException;
import java.util.zip.DataFormatException;

/**
 * Abstract class that defines a syntax to read lines from different input sources
 */
public abstract class FileReader {

    /**
     * StringFileReader returns each line with its newline, or null at end of input.
     */
    public abstract String readLine() throws IOException, DataFormatException;
    public abstract void close() throws IOException;
}
