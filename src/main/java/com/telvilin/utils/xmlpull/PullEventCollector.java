/*
 * Parses an XML string in its constructor and records the SAX callbacks as a list of pull events,
 * which can then be iterated. The text is wrapped in a synthetic root element, so fragments with
 * several top-level elements, or bare text, still parse. The wrapper's own start and end events
 * are filtered out. Consecutive character callbacks are merged, so each run of text between tags
 * becomes one BodyText.
 */
package com.telvilin.utils.xmlpull;

import com.telvilin.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class PullEventCollector
    extends DefaultHandler
    implements ContentHandler, PullEventSource
{
    private static final String WRAPPER = "PullEventCollectorWrapper";
    /**
     * Shared reader chosen once: the two named parser classes are tried in order, then the default
     * reader.
     */
    private static final XMLReader READER;
    static {
        String[] toTry = {
            "org.apache.xerces.parsers.SAXParser",
            "org.apache.crimson.parser.XMLReaderImpl"
        };

        XMLReader reader = null;
        int i = 0;
        while ( reader == null && i < toTry.length ) {
            try {
                reader = XMLReaderFactory.createXMLReader(toTry[i++]);
            } catch (SAXException e) {
                // Try the next parser.
            }
        }

        // A failure here aborts class initialisation, so the class cannot be used at all.
        if ( reader == null )
            try {
                reader = XMLReaderFactory.createXMLReader();
            } catch (SAXException e) {
                throw new RuntimeException(e);
            }
        READER = reader;
    }

    /**
     * Filled only during the constructor's parse, in document order, and read afterwards through
     * iterator.
     */
    protected final LinkedList<PullEvent> events = new LinkedList<PullEvent>();

    public PullEventCollector(String text)
        throws IOException, SAXException
    {
        this(READER, text);
    }

    public PullEventCollector(XMLReader reader, String text)
        throws IOException, SAXException
    {
        // The default reader is shared, so one collector at a time parses with a reader.
        synchronized ( reader ) {
            reader.setContentHandler(this);
            // Example: the text "a<b x='1'/>c" yields BodyText a, StartElement b, AttributeEvent
            // x=1, EndElement b, then BodyText c.
            reader.parse(
                new InputSource(
                    new StringReader(
                        String.format("<%s>%s</%1$s>", WRAPPER, Utils.toString(text))
                    )
                )
            );
        }
    }

    /**
     * Names are recorded as qualified names, with any prefix included. Attribute events follow
     * their element's start event in the order SAX reports them. Any element with the wrapper's
     * name is skipped, not only the synthetic root.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ( !WRAPPER.equals(qName) ) {
            events.offer(new StartElement(qName));

            for ( int i=0; i < attributes.getLength(); ++i ) {
                events.offer(new AttributeEvent(attributes.getQName(i), attributes.getValue(i)));
            }
        }
    }

    /**
     * SAX may split one text run across several calls, for example "ab" as "a" and "b". Appending
     * to the last BodyText yields a single event "ab".
     */
    public void characters(char[] ch, int start, int length) {
        if ( isBodyText() ) {
            ((BodyText)events.getLast()).getText().append(ch, start, length);
        } else {
            events.offer(new BodyText(ch, start, length));
        }
    }

    protected boolean isBodyText() {
        return ! events.isEmpty() && events.getLast() instanceof BodyText;
    }

    /**
     * The same name filter as startElement keeps start and end events paired.
     */
    public void endElement(String uri, String localName, String qName) {
        if ( !WRAPPER.equals(qName) )
            events.offer(new EndElement(qName));
    }

    public Iterator<PullEvent> iterator() {
        return events.iterator();
    }
}
