package com.telvilin.utils;

/**
 * Primitive type helpers.
 */
public class ClassUtils {

    /**
     * Each row pairs a primitive with its wrapper. void is included, so box(void.class) gives
     * Void.
     */
    private static final Class<?>[][] PRIMITIVES = {
        { boolean.class, Boolean.class },
        { byte.class, Byte.class },
        { char.class, Character.class },
        { short.class, Short.class },
        { int.class, Integer.class },
        { long.class, Long.class },
        { float.class, Float.class },
        { double.class, Double.class },
        { void.class, Void.class }
    };

    /**
     * The wrapper of a primitive, e.g. Integer for int; any other class unchanged.
     */
    public static Class<?> box(Class<?> type) {
        for (Class<?>[] pair : PRIMITIVES)
            if (pair[0] == type)
                return pair[1];
        return type;
    }

    /**
     * The primitive class of a name such as "int", or null for any other name.
     */
    public static Class<?> forPrimitive(String name) {
        // Matches only the primitive's own name, so "Integer" or "java.lang.Integer" gives null.
        for (Class<?>[] pair : PRIMITIVES)
            if (pair[0].getName().equals(name))
                return pair[0];
        return null;
    }
}
