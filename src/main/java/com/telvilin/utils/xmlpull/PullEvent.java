/*
 * Common event type; getType tells events apart, with 0 for a start tag, 4 for text and 6 for an
 * end tag.
 */
package com.telvilin.utils.xmlpull;

public interface PullEvent
{
    short getType();
}
