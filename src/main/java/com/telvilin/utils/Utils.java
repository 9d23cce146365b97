package com.telvilin.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Static helpers shared by the generator and the run-time classes.
 */
public class Utils {

    private static final String DEFAULT_ENCODING = "UTF-8";

    public static void notNull(Object value, String name) {
        // The message names the argument, such as "template must not be null".
        if (value == null)
            throw new NullPointerException(name + " must not be null");
    }

    /**
     * Null and empty character sequences are empty; any other value is not.
     */
    public static boolean isEmpty(Object value) {
        // Other values count as not empty, including an empty collection and 0.
        return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object value, T defaultValue) {
        // The cast is unchecked. A non-empty value of another type fails only where the caller
        // uses it as T.
        return isEmpty(value) ? defaultValue : (T) value;
    }

    public static String toString(Object value) {
        return toString(value, "");
    }

    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    /**
     * A new modifiable set in argument order; a null array gives an empty set.
     */
    public static <T> Set<T> asSet(T... items) {
        Set<T> set = new LinkedHashSet<T>();
        if (items != null)
            set.addAll(Arrays.asList(items));
        return set;
    }

    public static String[] split(String text, String regex) {
        // Null text gives no items rather than an exception.
        return text == null ? new String[0] : text.split(regex);
    }

    public static String join(Iterator<?> items, String delimiter) {
        StringBuilder sb = new StringBuilder();
        while (items.hasNext()) {
            sb.append(items.next());
            if (items.hasNext())
                sb.append(delimiter);
        }
        return sb.toString();
    }

    /**
     * Joins |count| items from start, walking backwards when count is negative. A start past the
     * end begins at the last item, e.g. ({"com","acme"}, ".", 2, -2) gives "acme.com".
     */
    public static String join(Object[] items, String delimiter, int start, int count) {
        int step = count < 0 ? -1 : 1;
        // A negative start gives "", and so does a count of 0.
        int index = Math.min(start, items.length - 1);
        StringBuilder sb = new StringBuilder();
        // The walk stops at either end of the array, so fewer than |count| items may be joined.
        for (int i = 0; i < Math.abs(count) && index >= 0 && index < items.length; i++, index += step) {
            if (i > 0)
                sb.append(delimiter);
            sb.append(items[index]);
        }
        return sb.toString();
    }

    public static <T> T get(T[] array, int index, T defaultValue) {
        // A negative or too large index gives defaultValue. A null array throws
        // NullPointerException.
        return index >= 0 && index < array.length ? array[index] : defaultValue;
    }

    public static String capitalize(String text) {
        // Empty text throws StringIndexOutOfBoundsException.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public static String uncapitalize(String text) {
        return Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Camel case to upper case words joined by "_", e.g. "styleClass" gives "STYLE_CLASS".
     */
    public static String toConstantName(String name) {
        // Only a lower-case letter or a digit followed by an upper-case letter starts a new word.
        // So "URLPath" gives "URLPATH", and "item2Name" gives "ITEM2_NAME".
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
    }

    public static boolean createFileAndParents(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        // Returns false when the file already exists.
        return file.createNewFile();
    }

    /**
     * The whole text of a class path resource; a leading "/" is allowed.
     */
    public static String resourceToString(String resource, String encoding) throws IOException {
        if (resource == null)
            return null;
        // Class loaders take names without a leading "/".
        String name = resource.startsWith("/") ? resource.substring(1) : resource;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // The context class loader is tried first, so an application's resource comes before this
        // library's.
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null)
            in = Utils.class.getClassLoader().getResourceAsStream(name);
        if (in == null)
            throw new FileNotFoundException(resource);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1;)
                out.write(buffer, 0, read);
            // A null or empty encoding means UTF-8.
            return out.toString(getValue(encoding, DEFAULT_ENCODING));
        } finally {
            in.close();
        }
    }

    /**
     * Only a missing resource gives defaultValue. Other read errors still throw.
     */
    public static String resourceToString(String resource, String encoding, String defaultValue) throws IOException {
        if (resource == null)
            return defaultValue;
        try {
            return resourceToString(resource, encoding);
        } catch (FileNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * Java source of a string literal, or null.
     */
    public static String toStringConstant(String text) {
        // null gives the literal null, without quotes.
        if (text == null)
            return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            // Other control characters are copied as they are.
            default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Text for a quoted script string: each character but letters, digits and ".;_-" becomes its
     * four-digit unicode escape, so a quote or a tag in the text cannot end the string.
     */
    public static String toScriptString(String text) {
        StringBuilder sb = new StringBuilder();
        // Characters outside the Basic Multilingual Plane are escaped as their two surrogate
        // halves.
        for (char c : text.toCharArray())
            sb.append(Character.isLetterOrDigit(c) || ".;_-".indexOf(c) >= 0 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString();
    }

    /**
     * Java array initializer of string literals, e.g. {"a",null}.
     */
    public static String toStringConstantArray(Object[] items) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < items.length; i++) {
            if (i > 0)
                sb.append(',');
            // Items other than strings are written through toString, and null items as null.
            sb.append(toStringConstant(items[i] == null ? null : items[i].toString()));
        }
        return sb.append('}').toString();
    }

    public static boolean[] fill(boolean[] array, boolean value) {
        Arrays.fill(array, value);
        return array;
    }

    public static char[] toCharArray(int[] ints) {
        char[] chars = new char[ints.length];
        for (int i = 0; i < ints.length; i++)
            chars[i] = (char) ints[i];
        return chars;
    }

    /**
     * Writes the document pretty-printed as UTF-8 with an XML declaration, then closes out.
     */
    public static void write(Document doc, OutputStream out) throws IOException, ClassCastException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        try {
            // The "LS" feature asks the registry for a load-and-save implementation.
            DOMImplementationLS ls = (DOMImplementationLS) DOMImplementationRegistry.newInstance()
                    .getDOMImplementation("LS");
            LSSerializer serializer = ls.createLSSerializer();
            serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
            LSOutput output = ls.createLSOutput();
            // This encoding sets both the bytes written and the encoding named in the XML
            // declaration.
            output.setEncoding(DEFAULT_ENCODING);
            output.setByteStream(out);
            serializer.write(doc, output);
        } finally {
            // out is closed even when writing fails, so callers must not use it afterwards.
            out.close();
        }
    }
}
