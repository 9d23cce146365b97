/*
 * Tests that DeferedFileOutputStream creates its file only when data is written and that
 * DelimitedReader stops at its delimiter and reports what it matched. It also checks that
 * PullEventCollector yields start, attribute, text and end events in document order. A final test
 * builds collectors in two threads at once and checks that each one only sees its own document.
 */
package com.telvilin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvilin.utils.xmlpull.AttributeEvent;
import com.telvilin.utils.xmlpull.BodyText;
import com.telvilin.utils.xmlpull.EndElement;
import com.telvilin.utils.xmlpull.PullEvent;
import com.telvilin.utils.xmlpull.PullEventCollector;
import com.telvilin.utils.xmlpull.StartElement;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamsAndReadersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deferedFileOutputStreamCreatesTheFileOnFirstWrite() throws Exception {
        // Flushing and closing without writing must leave no file behind.
        File untouched = new File(tmp.getRoot(), "untouched.txt");
        DeferedFileOutputStream out = new DeferedFileOutputStream(untouched);
        out.flush();
        out.close();
        assertFalse(untouched.exists());

        File written = new File(tmp.getRoot(), "written.txt");
        out = new DeferedFileOutputStream(written);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("abc", new String(Files.readAllBytes(written.toPath()), "UTF-8"));
    }

    @Test
    public void delimitedReaderStopsAtTheDelimiter() throws Exception {
        // The first read returns the text before "--", and getMatch then holds the delimiter that
        // stopped it.
        DelimitedReader reader = new DelimitedReader(new StringReader("ab--cd"), "--");
        assertEquals("ab", read(reader));
        assertArrayEquals("--".toCharArray(), reader.getMatch());

        // A partial match is pushed back and read as text.
        reader = new DelimitedReader(new StringReader("a-b"), "--");
        // The lone '-' is followed by 'b', not by a second '-', so all three characters come back
        // and getMatch is empty.
        assertEquals("a-b", read(reader));
        assertEquals(0, reader.getMatch().length);
    }

    @Test
    public void pullEventCollectorGivesEventsInDocumentOrder() throws Exception {
        List<String> events = new ArrayList<String>();
        // Attribute events follow their start element and come before body text, and the
        // self-closing b still yields both a start and an end event.
        for (PullEvent event : new PullEventCollector("<a x=\"1\">t<b/></a>")) {
            if (event instanceof StartElement) events.add("start " + ((StartElement) event).getName());
            else if (event instanceof AttributeEvent) events.add(((AttributeEvent) event).getName() + "=" + ((AttributeEvent) event).getValue());
            else if (event instanceof BodyText) events.add("text " + ((BodyText) event).getText());
            else if (event instanceof EndElement) events.add("end " + ((EndElement) event).getName());
        }
        assertEquals("[start a, x=1, text t, start b, end b, end a]", events.toString());
    }

    @Test
    public void collectorsBuiltInTwoThreadsAtOnceKeepTheirOwnEvents() throws Exception {
        // Synchronized because both threads may add failures at the same time.
        final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            final String name = "e" + t;
            threads[t] = new Thread() {
                @Override
                public void run() {
                    // Repeating 500 times per thread makes it more likely that the two threads
                    // overlap. Each thread parses an element named after itself, "e0" or "e1", so
                    // state leaking between threads would show up as a wrong name or an exception.
                    for (int i = 0; i < 500; i++) {
                        try {
                            Iterator<PullEvent> events = new PullEventCollector("<" + name + "/>").iterator();
                            if (!name.equals(((StartElement) events.next()).getName()))
                                failures.add(name);
                        } catch (Exception e) {
                            // Exceptions are recorded instead of thrown, because an error in
                            // another thread would not fail this test by itself.
                            failures.add(e.toString());
                        }
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads)
            thread.join();
        assertEquals(0, failures.size());
    }

    /**
     * Makes a single read call of at most 16 characters, so each input must fit in one read; end
     * of stream (-1) is returned as an empty string.
     */
    private static String read(DelimitedReader reader) throws Exception {
        char[] buffer = new char[16];
        int count = reader.read(buffer, 0, buffer.length);
        return count == -1 ? "" : new String(buffer, 0, count);
    }
}
