/*
 * Writes any CharSequence, such as a String or StringBuilder, through toString. A null argument
 * returns null instead of throwing.
 */
package com.telvilin.utils.serial;

public class CharSequenceSerializer
    extends AbstractSerializer<CharSequence>
{
    public CharSequenceSerializer() {
        super(CharSequence.class);
    }

    public String serialize(CharSequence obj) {
        return obj == null ? null : obj.toString();
    }
}
