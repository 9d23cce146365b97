/*
 * A pull event of type 7 carrying a set of allowed names, which getAllowed returns as the same
 * reference the constructor received.
 */
package com.telvilin.base.renderer;

import com.telvilin.utils.xmlpull.PullEvent;

import java.util.Set;

public class PassThrough implements PullEvent {

    public static final int TYPE = 7;

    private final Set<String> allowed;

    public PassThrough( Set<String> allowed ) {
        this.allowed = allowed;
    }

    public Set<String> getAllowed() {
        return allowed;
    }

    @Override
    public short getType() {
        return TYPE;
    }


}
