/*
 * Turns any bean whose class carries XmlElement into a DOM element, reading each JavaBeans
 * property through its getter. The manager does the rest of the work: serialize turns XmlAttribute
 * getters into attribute strings, and nextToDom renders XmlFollow and XmlCollection values as
 * child nodes. nextToDom comes back here for nested annotated beans. Getters with none of these
 * annotations add nothing to the element.
 */
package com.telvilin.utils.serial;

import com.telvilin.utils.Utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnnotatedObjectDomSerializer
    implements DomSerializer<Object>
{
    /**
     * A null object yields null. A class without XmlElement is rejected, because the element needs
     * its tag name.
     */
    public Node toDom(Object obj, Document doc, DomSerializerManager manager) {
        if ( obj == null )
            return null;

        Class<?extends Object> clazz = obj.getClass();
        XmlElement annotation = clazz.getAnnotation(XmlElement.class);
        if ( annotation == null ) {
            throw new IllegalArgumentException(
                clazz+" is not annotated and does not have a DomSerializer."
            );
        }

        Element element = doc.createElement(annotation.tagName());

        BeanInfo beanInfo;
        try {
            beanInfo = Introspector.getBeanInfo(clazz);
        } catch (IntrospectionException e) {
            throw new RuntimeException("Introspection failed on "+clazz, e);
        }
        // Attributes and children are added in the order the descriptors come back. The "class"
        // property that Introspector reports for getClass has none of the annotations, so it adds
        // nothing.
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            Object pValue;
            try {
                Method read = pd.getReadMethod();
                pValue = read.invoke(obj);
                // A null property value produces neither an attribute nor a child.
                if ( pValue != null ) {
                    XmlAttribute attrib = read.getAnnotation(XmlAttribute.class);
                    // An XmlAttribute getter takes precedence, and continue skips the follow and
                    // collection handling. Its value must have a simple Serializer, or
                    // manager.serialize throws.
                    if ( attrib != null ) {
                        element.setAttribute(
                            Utils.getValue(attrib.name(), pd.getName()),
                            manager.serialize(pValue)
                        );
                        continue;
                    }

                    // XmlFollow is checked before XmlCollection and appends the whole value as one
                    // child. For example, a nested annotated bean becomes a nested element.
                    XmlFollow follow = read.getAnnotation(XmlFollow.class);
                    if ( follow != null ) {
                        element.appendChild(manager.nextToDom(pValue, doc));
                    } else for ( Node child : tryCollection(doc, manager, pd, pValue) ) {
                        element.appendChild(child);
                    }
                }
            } catch (Exception e) {
                // Each exception from a getter or from nested serialization is wrapped again with
                // this property's name. This includes the IllegalArgumentException from
                // tryCollection. Deep failures therefore build a chain of causes, one per level.
                throw new RuntimeException("Error getting value of "+pd.getName(), e);
            }
        }

        return element;
    }

    /**
     * Returns an empty list when the getter lacks XmlCollection or the value is null, so callers
     * can always iterate the result.
     */
    protected List<Node> tryCollection(Document doc, DomSerializerManager manager, PropertyDescriptor pd, Object pValue)
        throws Exception
    {
        XmlCollection collection = pd.getReadMethod().getAnnotation(XmlCollection.class);
        List<Node> nodes = new ArrayList<Node>();
        if ( collection == null || pValue == null )
            return nodes;

        Class<?> cType = pValue.getClass();
        Collection items = null;
        if ( Collection.class.isAssignableFrom(cType) ) {
            items = (Collection)pValue;
        } else if ( Map.class.isAssignableFrom(cType) ) {
            items = ((Map)pValue).values();
        } else {
            throw new IllegalArgumentException("Argument is not a Collection or a Map");
        }

        String tag = collection.itemTag();
        // Example: itemTag "entry" and the list [1, 2] give <entry>1</entry><entry>2</entry>, and
        // NumberSerializer turns each number into text. When Utils.isEmpty accepts the tag, the
        // two text nodes are returned without wrappers.
        for ( Object item : items ) {
            if ( Utils.isEmpty(tag) ) {
                nodes.add(manager.nextToDom(item, doc));
            } else {
                Node itemNode = doc.createElement(tag);
                itemNode.appendChild(manager.nextToDom(item, doc));
                nodes.add(itemNode);
            }
        }

        return nodes;
    }
}
