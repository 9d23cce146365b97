/*
 * Pull event for a closing tag, carrying the element's qualified name, with type code 6.
 */
package com.telvilin.utils.xmlpull;

public class EndElement
    implements PullEvent
{
    public static final int TYPE=6;
    private final String name;

    public EndElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public short getType() {
        return TYPE;
    }
}
