/*
 * Chooses, by runtime class, how each value becomes XML. Values with a string Serializer become
 * text nodes or attribute strings, and everything else goes to a DomSerializer that builds an
 * element. Both lookups use internalFind, which walks the superclass chain and then the class's
 * own interfaces. The constructor registers AnnotatedObjectDomSerializer under Object, so every
 * class without a closer match reaches it, and it calls back into nextToDom and serialize for
 * nested values.
 */
package com.telvilin.utils.serial;

import com.telvilin.utils.ClassUtils;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DomSerializerManagerImpl
    implements DomSerializerManager
{
    /**
     * Both maps are keyed by exact class, and inheritance is resolved at lookup time.
     */
    private Map<Class, Serializer> serializers = new HashMap<Class, Serializer>();
    private Map<Class, DomSerializer<?>> domSerializers = new HashMap<Class, DomSerializer<?>>();
    private DocumentBuilder builder;

    public DomSerializerManagerImpl()
        throws ParserConfigurationException
    {
        this(DocumentBuilderFactory.newInstance().newDocumentBuilder());
    }

    public DomSerializerManagerImpl(DocumentBuilder builder) {
        AbstractSerializer[] known = {
            new BooleanSerializer(),
            new CharSequenceSerializer(),
            new ClassSerializer(),
            new FileSerializer(),
            new NumberSerializer(),
            new URLSerializer()
        };
        // Each built-in serializer is registered under its own getFromClass. For example,
        // NumberSerializer is registered under Number and then serves Integer, Long and other
        // Number subclasses.
        for ( AbstractSerializer serializer : known ) {
            register(serializer.getFromClass(), serializer);
        }

        // This call resolves to the DomSerializer overload, so the serializer lands in
        // domSerializers as the fallback for every class.
        register(Object.class, new AnnotatedObjectDomSerializer());

        this.builder = builder;
    }

    /**
     * A later registration for the same class replaces the earlier one.
     */
    public <T> void register(Class<T> clazz, Serializer<T> serializer) {
        serializers.put(clazz, serializer);
    }

    public <T> void register(Class<T> clazz, DomSerializer<T> serializer) {
        domSerializers.put(clazz, serializer);
    }

    public Serializer findSerializer(Class clazz) {
        return internalFind(clazz, serializers);
    }

    /**
     * Interfaces are tried only after the whole superclass chain, so a superclass match wins over
     * any interface. Example: String misses String and Object in the walk, then matches
     * CharSequence among its interfaces.
     */
    protected <T> T internalFind(Class clazz, Map<Class, T> map) {
        if ( clazz.isPrimitive() )
            clazz = ClassUtils.box(clazz);

        // These are read before the loop reassigns clazz, so only interfaces declared directly on
        // the starting class are consulted.
        Class[] interfaces = clazz.getInterfaces();
        while ( clazz != null ) {
            T t = map.get(clazz);
            if ( t != null )
                return t;
            clazz = clazz.getSuperclass();
        }

        for ( Class _interface : interfaces ) {
            T t = map.get(_interface);
            if ( t != null )
                return t;
        }

        return null;
    }


    /**
     * Builds a fresh document and appends the rendered object as its root.
     */
    public Document toDocument(Object obj) {
        Document doc = builder.newDocument();
        doc.appendChild(nextToDom(obj, doc));
        return doc;
    }

    /**
     * A value with a string Serializer becomes a text node, so Integer 42 gives "42". Otherwise
     * its DomSerializer builds the node, and at worst that is the annotated-object one.
     */
    public Node nextToDom(Object obj, Document doc) {
        if ( obj == null )
            return null;

        Class<? extends Object> clazz = obj.getClass();
        Serializer serializer = findSerializer(clazz);
        if ( serializer == null )
            return findDomSerializer(clazz).toDom(obj, doc, this);

        return doc.createTextNode(serializer.serialize(obj));
    }


    public DomSerializer<Object> findDomSerializer(Class clazz) {
        return (DomSerializer<Object>) internalFind(clazz, domSerializers);
    }


    /**
     * Used for attribute values. Unlike nextToDom there is no DomSerializer fallback, so a type
     * with no Serializer throws.
     */
    public String serialize(Object obj) {
        if ( obj == null )
            return null;

        Class attribClass = obj.getClass();
        Serializer serializer = findSerializer(attribClass);
        if ( serializer == null )
            throw new IllegalArgumentException(attribClass+" does not have a Serializer!");

        return serializer.serialize(obj);
    }
}
