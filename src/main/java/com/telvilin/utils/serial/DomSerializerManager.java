/*
 * Dispatch point used by DOM serializers: nextToDom renders a value as a node, and serialize
 * renders it as a plain string.
 */
package com.telvilin.utils.serial;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface DomSerializerManager
    extends Serializer<Object>
{
    Node nextToDom(Object obj, Document doc);

    String serialize(Object obj);
}
