/*
 * Forwards each call to whatever getStream returns at that moment, asking for it again every time.
 * OutputStream's write(byte[]) ends up in the three-argument write here.
 */
package com.telvilin.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Forwards every call to the stream that getStream gives.
 */
public abstract class DelegatingOutputStream extends OutputStream {

    protected abstract OutputStream getStream() throws IOException;

    @Override
    public void write(int b) throws IOException {
        getStream().write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        getStream().write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        getStream().flush();
    }

    @Override
    public void close() throws IOException {
        getStream().close();
    }
}
