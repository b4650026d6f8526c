package app.util;

import java.io.IOException;

/**
 * Abstract class that defines a syntax to read lines from different input sources
 */
public abstract class LineSource {

    /**
     * FileLineReader returns each line with its newline, or null at end of input.
     */
    public abstract String readLine() throws IOException;
    public abstract void close() throws IOException;
}
