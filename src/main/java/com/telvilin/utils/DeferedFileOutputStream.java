/*
 * Opens the file only when the delegating stream first asks for its target stream. Opening
 * truncates any existing file. flush and close skip the superclass while nothing has been opened,
 * so an unused stream creates no file.
 */
package com.telvilin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DeferedFileOutputStream extends DelegatingOutputStream {
    
    private final File file;
    private FileOutputStream out;

    public DeferedFileOutputStream (String filename) {
        this(new File(filename));
    }
    
    public DeferedFileOutputStream(File file) {
        this.file = file;
    }

    @Override
    protected OutputStream getStream () throws IOException {
        if (out == null)
            out = new FileOutputStream(file);
        return out;
    }
    
    @Override
    public void flush () throws IOException {
        if (null != out) super.flush();
    }
    
    @Override
    public void close () throws IOException {
        if (out != null) super.close();
    }

}
