/*
 * Parses the template through the superclass, then rewrites the inherited events list in place in
 * a single pass. Each body text is replaced by its literal and variable runs, and the two special
 * attributes are replaced by their own event types. Any other attribute whose value holds a
 * variable is replaced by its VarAttribEvent; attributes without a variable stay as they are.
 * HtmlRenderer reads the resulting list in order.
 */
package com.telvilin.base.renderer;

import com.telvilin.utils.Utils;
import com.telvilin.utils.xmlpull.AttributeEvent;
import com.telvilin.utils.xmlpull.BodyText;
import com.telvilin.utils.xmlpull.PullEvent;
import com.telvilin.utils.xmlpull.PullEventCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;

/**
 * Parses a renderer template into pull events: text and attribute values holding ${name} or
 * ${name:default} become variable events, and the decode and passThrough attributes become
 * DecodeEvent and PassThrough.
 */
public class RenderEventsCollector extends PullEventCollector {

    /**
     * Group 1 is the name and group 2 the optional default. "${title:None}" gives "title" and
     * "None"; "${title}" leaves group 2 null. A name cannot hold ":" and a default cannot hold
     * "}".
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}:]*)(?::([^}]*))?\\}");
    private static final String DECODE = "decode";
    private static final String PASS_THROUGH = "passThrough";

    public RenderEventsCollector( String text ) throws IOException, SAXException {
        super(text);
        // A ListIterator lets events be replaced while walking the list. Parts added through it go
        // in before the cursor, so next() does not visit them again.
        for ( ListIterator<PullEvent> it = events.listIterator(); it.hasNext(); ) {
            PullEvent event = it.next();
            if ( event instanceof BodyText ) {
                // The text is removed first, so its parts take its place in the same position.
                it.remove();
                for ( PullEvent part : splitText(((BodyText) event).getText().toString()) ) {
                    it.add(part);
                }
            } else if ( event instanceof AttributeEvent ) {
                AttributeEvent attribute = (AttributeEvent) event;
                if ( DECODE.equals(attribute.getName()) ) {
                    it.set(new DecodeEvent(attribute.getValue()));
                } else if ( PASS_THROUGH.equals(attribute.getName()) ) {
                    // "a, b ,c" gives {a, b, c}. An empty value gives a set holding only "".
                    it.set(new PassThrough(Utils.asSet(attribute.getValue().trim().split("\\s*,\\s*"))));
                } else {
                    VarAttribEvent var = convertToVarAttribute(attribute);
                    // Attributes without any variable stay plain AttributeEvents.
                    if ( var != null ) it.set(var);
                }
            }
        }
    }

    /**
     * Literal text and text variables in document order.
     */
    private static List<PullEvent> splitText( String text ) {
        List<PullEvent> parts = new ArrayList<PullEvent>();
        char[] chars = text.toCharArray();
        Matcher m = VARIABLE.matcher(text);
        int start = 0;
        while ( m.find() ) {
            if ( m.start() > start ) parts.add(new BodyText(chars, start, m.start() - start));
            // "Hi ${name}!" gives BodyText "Hi ", a variable "name", then BodyText "!". Empty text
            // gives no parts, so the event disappears.
            parts.add(new VarTextEvent(m.group(1), m.group(2)));
            start = m.end();
        }
        if ( start < chars.length ) parts.add(new BodyText(chars, start, chars.length - start));
        return parts;
    }

    /**
     * The variable form of an attribute, or null when its value holds no variable.
     */
    public static VarAttribEvent convertToVarAttribute( AttributeEvent event ) {
        String value = event.getValue();
        Matcher m = VARIABLE.matcher(value);
        StringBuilder pattern = new StringBuilder();
        List<String> properties = new ArrayList<String>();
        List<String> defaults = new ArrayList<String>();
        int start = 0;
        while ( m.find() ) {
            // Literal "%" is doubled so String.format keeps it; "50% ${w}" becomes "50%% %s".
            pattern.append(value.substring(start, m.start()).replace("%", "%%")).append("%s");
            properties.add(m.group(1));
            // A null default is added when the variable has none, so defaults stays aligned index
            // by index with properties.
            defaults.add(m.group(2));
            start = m.end();
        }
        if ( properties.isEmpty() ) return null;
        pattern.append(value.substring(start).replace("%", "%%"));
        // The original value is kept next to the pattern.
        return new VarAttribEvent(event.getName(), value, pattern.toString(), properties, defaults);
    }
}
