/*
 * Base for the simple serializers: it keeps the class each one handles, so
 * DomSerializerManagerImpl can register it under that key.
 */
package com.telvilin.utils.serial;

public abstract class AbstractSerializer<T>
    implements Serializer<T>
{
    private final Class<T> fromClass;

    public AbstractSerializer(Class<T> fromClass) {
        this.fromClass = fromClass;
    }

    public Class<T> getFromClass() {
        return fromClass;
    }
}
