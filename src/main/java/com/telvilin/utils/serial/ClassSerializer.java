/*
 * Writes a Class as the binary name from getName, for example "java.util.Map$Entry".
 */
package com.telvilin.utils.serial;

public class ClassSerializer
    extends AbstractSerializer<Class>
{
    public ClassSerializer() {
        super(Class.class);
    }

    public String serialize(Class clazz) {
        return clazz.getName();
    }
}
