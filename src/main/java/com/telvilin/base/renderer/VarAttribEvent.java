package com.telvilin.base.renderer;

import com.telvilin.utils.xmlpull.AttributeEvent;

import java.util.List;

/**
 * A template attribute whose value holds variables. The pattern is a java.util.Formatter pattern
 * with %s for each variable, e.g. "btn ${styleClass}" gives "btn %s".
 */
public class VarAttribEvent extends AttributeEvent {

    /**
     * Must differ from every other TYPE used as a case in HtmlRenderer.write, or that switch does
     * not compile.
     */
    public static final short TYPE = 3;

    private final String pattern;
    private final List<String> properties;
    private final List<String> defaultValues;

    /**
     * value keeps the raw template text, and pattern is what gets formatted. The lists are kept as
     * given, not copied.
     */
    public VarAttribEvent( String name, String value, String pattern, List<String> properties, List<String> defaultValues ) {
        super(name, value);
        this.pattern = pattern;
        this.properties = properties;
        this.defaultValues = defaultValues;
    }

    public String getPattern() {
        return pattern;
    }

    public List<String> getProperties() {
        return properties;
    }

    /**
     * One entry for each property, null where the template gives no default.
     */
    public List<String> getDefaultValues() {
        return defaultValues;
    }

    @Override
    public short getType() {
        return TYPE;
    }
}
