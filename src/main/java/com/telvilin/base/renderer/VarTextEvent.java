/*
 * One text variable that HtmlRenderer.write looks up on the component, falling back to the
 * default.
 */
package com.telvilin.base.renderer;

import com.telvilin.utils.xmlpull.PullEvent;

/**
 * A ${property:default} variable in a template's text.
 */
public class VarTextEvent implements PullEvent {

    /**
     * Differs from VarAttribEvent's type, so write's switch can tell the two apart.
     */
    public static final short TYPE = 5;

    private final String property;
    /**
     * Null when the variable has no ":" part.
     */
    private final String defaultValue;

    public VarTextEvent( String property, String defaultValue ) {
        this.property = property;
        this.defaultValue = defaultValue;
    }

    public String getProperty() {
        return property;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public short getType() {
        return TYPE;
    }
}
