/*
 * Reads from an underlying reader until a delimiter sequence and reports end of stream at that
 * point. Any partial match is pushed back so those characters are still returned. After the
 * delimiter or a real end, getMatch holds the matched characters (empty on a real end), and every
 * later read returns -1. Data past the delimiter stays in getReader. With the mask, a position can
 * require any character except the delimiter's.
 */
package com.telvilin.utils;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class DelimitedReader extends Reader {

    private final String delimeter;
    private final PushbackReader reader;
    private final boolean[] mask;
    private char[] match = null;

    public DelimitedReader (Reader in, String delimeter) {
        // The pushback capacity equals the delimiter length, which covers the most characters a
        // failed match unreads (length minus one).
        this(new PushbackReader(in, delimeter.length()), delimeter);
    }

    public DelimitedReader (PushbackReader in, String delimeter) {
        // An all-true mask means an exact match of every delimiter character.
        this(in, delimeter, Utils.fill(new boolean[delimeter.length()], true));
    }
    
    public DelimitedReader(PushbackReader in, String delimeter, boolean[] mask) {
        this.reader = in;
        this.delimeter = delimeter;
        this.mask = mask;
    }
    
    public DelimitedReader(Reader in, String delimeter, boolean[] mask) {
        this(new PushbackReader(in, delimeter.length()), delimeter, mask);
    }

    public int read () throws IOException {
        int read = -1;
        // Once match is set, this branch is skipped and -1 is returned for good.
        if (match == null) {
            read = reader.read();
            if (read == -1) {
                // An empty array marks a real end of stream, as opposed to a found delimiter.
                match = new char[0];
            } else if (matches(read, 0)) {
                int[] buf = new int[delimeter.length()];
                buf[0] = read;
                int i = 1;
                while (i < delimeter.length()) {
                    // Each character is stored before it is tested, so the failing character can
                    // be pushed back as well.
                    if (!matches(buf[i] = reader.read(), i))
                        break;
                    i++;
                }
                if (i == delimeter.length()) {
                    match = Utils.toCharArray(buf);
                    return -1;
                } else {
                    // Unreads from the failing index down to index 1 so the characters come back
                    // in order. buf[0] is returned now, and -1 values are skipped. For example,
                    // with delimiter "]]" and input "]a", this returns ']' and the next read gives
                    // 'a'.
                    for (int j = i; j > 0; j--)
                        if (buf[j] != -1)
                            reader.unread(buf[j]);
                    return read;
                }
            }
            return read;
        }
        return read;
    }

    /**
     * Where the mask is set, the character must equal the delimiter character at
     * that index; otherwise it must be any other character (but not end of stream).
     */
    protected boolean matches (int b, int index) {
        return  mask[index] ? 
                    delimeter.charAt(index) == b :
                    b != -1 && delimeter.charAt(index) != b;
    }

    @Override
    public void close () throws IOException {
        while (read() != -1);
    }

    public char[] getMatch () {
        return match;
    }

    public PushbackReader getReader () {
        return reader;
    }

    @Override
    public int read (char[] cbuf, int off, int len) throws IOException {
      int read = -1;
      int i;
      // Copies through single-character reads and stops at the delimiter. It returns -1 only when
      // nothing was copied.
      for (i = 0; i < len && (read = read()) != -1; i++) 
          cbuf[i + off] = (char) read;
      return read == -1 && i == 0 ? -1 : i;
    }
}
