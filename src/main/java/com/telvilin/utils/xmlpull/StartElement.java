/*
 * Pull event for an opening tag, carrying its qualified name, with type code 0. PullEventCollector
 * emits attribute events right after it.
 */
package com.telvilin.utils.xmlpull;

public class StartElement
    implements PullEvent
{
    public static final int TYPE=0;
    private final String name;

    public StartElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public short getType() {
        return TYPE;
    }
}
