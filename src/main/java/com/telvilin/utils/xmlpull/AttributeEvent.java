package com.telvilin.utils.xmlpull;

/**
 * An attribute of the element whose start event it follows.
 */
public class AttributeEvent
    implements PullEvent
{
    /**
     * Type code that getType returns for every attribute event, the same for all instances.
     */
    public static final short TYPE=1;
    private final String name;
    private final String value;

    public AttributeEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public short getType() {
        return TYPE;
    }
}
