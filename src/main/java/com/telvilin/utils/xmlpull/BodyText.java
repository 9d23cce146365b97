/*
 * Pull event holding character data. Both constructors copy the input into a new builder. getText
 * exposes that live builder, so PullEventCollector can append later chunks of the same text run.
 */
package com.telvilin.utils.xmlpull;

public class BodyText
    implements PullEvent
{
    public static final short TYPE=4;
    private final StringBuilder text;

    public BodyText(char[] ch, int start, int len) {
        text = new StringBuilder();
        text.append(ch, start, len);
    }

    public BodyText(StringBuffer sb) {
        text = new StringBuilder(sb);
    }

    public StringBuilder getText() {
        return text;
    }

    public short getType() {
        return TYPE;
    }
}
