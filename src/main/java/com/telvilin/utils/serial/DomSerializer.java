/*
 * Contract for types that build their own DOM node inside a given document. The manager is passed
 * in so nested values can be rendered recursively.
 */
package com.telvilin.utils.serial;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface DomSerializer<T> {
    Node toDom(T obj, Document doc, DomSerializerManager manager);
}
