/*
 * Writes a Boolean as "true" or "false", and a null argument throws NullPointerException.
 */
package com.telvilin.utils.serial;

public class BooleanSerializer
    extends AbstractSerializer<Boolean>
{
    public BooleanSerializer() {
        super(Boolean.class);
    }

    public String serialize(Boolean obj) {
        return obj.toString();
    }
}
