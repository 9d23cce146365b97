package com.telvilin.base.renderer;

import com.telvilin.utils.xmlpull.AttributeEvent;
import com.telvilin.utils.xmlpull.PullEvent;

public class DecodeEvent extends AttributeEvent implements PullEvent {

    /**
     * Fixed at -1 so getType can tell decode events apart.
     */
    public static final short TYPE = -1;

    public DecodeEvent( String paramName ) {
        super("decode", paramName);
    }

    /**
     * @return the type of event, which for decode events is always TYPE.
     */
    @Override
    public short getType() {
        return TYPE;
    }
}
