/*
 * Iterable stream of pull events, so a collector can be walked with a for-each loop.
 */
package com.telvilin.utils.xmlpull;

public interface PullEventSource
    extends Iterable<PullEvent>
{
}
