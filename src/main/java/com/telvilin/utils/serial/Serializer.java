/*
 * Single-method contract that turns a value into a string. Implementations may throw
 * NullPointerException on null.
 */
package com.telvilin.utils.serial;

public interface Serializer<T> {
    public String serialize(T obj)
        throws NullPointerException;
}
