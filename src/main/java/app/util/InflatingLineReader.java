package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.zip.Inflater;

/**
 * Reads newline-terminated text lines from a zlib stream that follows a 15-byte header in the
 * file.
 */
public class InflatingLineReader extends LineSource {

    // used to specify chunk sizes
    public final int chunkSize = 1000;

    public Inflater inflater;

    // For keeping track of an incomplete line
    public String pending = "";

    public InputStream stream;

    public boolean ended = false;

    // Bytes of a UTF-8 character split across two inflated chunks wait here for the rest
    private final CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    private ByteBuffer leftoverBytes = ByteBuffer.allocate(0);

    public InflatingLineReader(String filename) throws IOException {
        if (AssetBundleManager.instance.checkFileExists(filename)) {
            return;
        }
        stream = AssetBundleManager.instance.resolveHandle(filename).read();
        // Skip the 15-byte header
        byte[] garbage = new byte[15];
        stream.read(garbage);
        // The default Inflater expects a zlib wrapper right after the skipped header.
        inflater = new Inflater();
    }

    @Override
    public void close() {
        try {
            if (stream != null) stream.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String readLine() {
        // A skipped asset has no stream to read
        if (inflater == null) return null;
        // Keeps inflating until pending holds a full line or fillBuffer has set it to null at the
        // end of the data.
        while (pending != null && pending.indexOf('\n') == -1) {
            fillBuffer(stream);
        }

        // if pending has only half a line in it, we pull that out. Else, there may still be a full line
        // in it.
        String returnedLine;
        if (pending == null) {
            return null;
        } else {
            returnedLine = pending.substring(0, pending.indexOf('\n'));
            pending = pending.substring(pending.indexOf('\n') + 1); // in either case, we chop out the remaining stuff
        }

        // Each returned line keeps its trailing newline; null means no lines are left.
        return returnedLine != null ? returnedLine + '\n' : returnedLine;
    }

    public final void fillBuffer(InputStream is) {
        try {
            if (inflater.finished()) {
                // At the end, a remainder of only whitespace counts as end of data, so trailing
                // blank lines are never returned.
                if (pending.trim().equals("")) {
                    pending = null;
                } else if (pending.indexOf('\n') == -1) {
                    // Terminate a last line that has no newline
                    pending += "\n";
                }
            } else {
                if (inflater.needsInput()) {
                    // Compressed input is fed in chunks of up to chunkSize (1000) bytes, and only
                    // when the inflater has used up the previous chunk.
                    byte[] compressedChunk = new byte[chunkSize];
                    is.read(compressedChunk);
                    inflater.setInput(compressedChunk);
                }

                byte[] inflatedChunk = new byte[chunkSize];
                int howManyBytes = inflater.inflate(inflatedChunk);
                ByteBuffer bytes = ByteBuffer.allocate(leftoverBytes.remaining() + howManyBytes);
                bytes.put(leftoverBytes).put(inflatedChunk, 0, howManyBytes);
                bytes.flip();
                CharBuffer chars = CharBuffer.allocate(bytes.remaining());
                decoder.decode(bytes, chars, false);
                chars.flip();
                pending += chars.toString();
                leftoverBytes = bytes;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
