package com.minotor.golfscoring3;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can be parsed more than once: the XML parser closes its input after each
 * parse, and close() here rewinds to the start instead of closing.
 */
public class ResetOnCloseInputStream extends InputStream {
    private final InputStream decorated;

    public ResetOnCloseInputStream(InputStream inputStream) {
        decorated = inputStream.markSupported() ? inputStream : new BufferedInputStream(inputStream);
        decorated.mark(Integer.MAX_VALUE);
    }

    @Override
    public int read() throws IOException {
        return decorated.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return decorated.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        decorated.reset();
    }
}
