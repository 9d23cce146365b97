/*
 * Writes a File as its path exactly as getPath gives it, relative or absolute. A null argument
 * throws NullPointerException.
 */
package com.telvilin.utils.serial;

import java.io.File;

public class FileSerializer
    extends AbstractSerializer<File>
{
    public FileSerializer() {
        super(File.class);
    }

    public String serialize(File obj) {
        return obj.getPath();
    }
}
