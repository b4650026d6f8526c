/*
 * Reads text lines from a zlib-format compressed asset: the constructor opens the file and skips a
 * 15-byte header, and readLine pulls more data through fillBuffer, which inflates up to 1000 bytes
 * per call, decodes them as UTF-8 with bad input replaced, and appends the result to buffer.
 * buffer turns null at the end of the data, which readLine reports as null.
 */
package com.taltavik.platform;

import com.taltavik.ext_gamemanager.assetbundles.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class BinaryFileReader extends FileReader {

    public InputStream       stream;
    public final int       bufferSize = 1000;
    public String buffer="";
    public Inflater        inflater;
    public boolean done=false;
    private final CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public BinaryFileReader(String filepath) throws IOException {
        // For a skipped asset, stream and inflater stay null, so readLine returns null at once.
        if(AssetsBundleManager.shouldSkipAsset(filepath))return;
        stream = AssetsBundleManager.getFileHandle(filepath).read();
        // Skip the 15-byte header
        stream.read(new byte[15]);
        inflater = new Inflater();
    }

    @Override
    public void close() throws IOException {
        if(stream!=null) stream.close();
    }

    /**
     * Returns the text up to the first newline with the newline kept, e.g. a buffer of "a\nb"
     * yields "a\n" and leaves "b".
     */
    @Override
    public String readLine() throws IOException, DataFormatException {

        if(inflater==null)
        {
            return null;
        }
        while(buffer!=null && buffer.indexOf('\n')==-1)
        {
            fillBuffer(stream);
        }
        if(buffer == null)
        {
            return null;
        }
        String _return=buffer.substring(0, buffer.indexOf('\n'));
        buffer=buffer.substring(buffer.indexOf('\n')+1);
        return _return!=null?_return +"\n" :_return;
    }

    public final void fillBuffer(InputStream infs) throws IOException, DataFormatException {
        // After inflation ends, a non-blank remainder without a newline gets one so it comes back
        // as the last line; a blank remainder ends reading.
        if (inflater.finished())
        {
            if(buffer.trim().equals(""))
            {
                buffer=null;
            }
            else if(buffer.indexOf('\n')==-1)
            {
                buffer+="\n";
            }
        }
        else
        {
            if(inflater.needsInput())
            {
                byte[] _in=new byte[bufferSize];
                infs.read(_in);
                inflater.setInput(_in);
            }
            byte[] _out=new byte[bufferSize];
            int _n = inflater.inflate(_out);
            // pending holds the trailing bytes of a UTF-8 character split across chunks: decoding
            // with endOfInput false leaves them unconsumed in _bytes, which becomes pending for
            // the next call.
            ByteBuffer _bytes = ByteBuffer.allocate(pending.remaining() + _n);
            _bytes.put(pending).put(_out, 0, _n);
            _bytes.flip();
            CharBuffer _chars = CharBuffer.allocate(_bytes.remaining());
            decoder.decode(_bytes, _chars, false);
            _chars.flip();
            buffer+=_chars.toString();
            pending=_bytes;
        }

    }

}
