/*
 * Writes any Number through its toString, for example "42" or "2.5". A null argument throws
 * NullPointerException.
 */
package com.telvilin.utils.serial;

public class NumberSerializer
    extends AbstractSerializer<Number>
{
    public NumberSerializer() {
        super(Number.class);
    }

    public String serialize(Number obj) {
        return obj.toString();
    }
}
